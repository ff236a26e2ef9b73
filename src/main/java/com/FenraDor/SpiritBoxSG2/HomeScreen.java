/*
 * Draws the home screen into the frame buffer and checks each batch of touches for a release
 * inside the 300 logo. A release there switches the game to a new SpiritBoxView without disposing
 * this screen. The logo's position is worked out from the frame-buffer and image sizes on every
 * call, so paint and the hit test always agree. Back finishes the host activity.
 */
package com.FenraDor.SpiritBoxSG2;

import android.app.Activity;
import android.view.MotionEvent;

import lib.game.framework.Game;
import lib.game.framework.Graphics;
import lib.game.framework.Input.TouchEvent;
import lib.game.framework.Screen;

/**
 * The home screen: a touch released on the 300 logo opens the spirit box, back leaves the app.
 */
public class HomeScreen extends Screen {
    /**
     * True when the screen comes from the loader, false on the way back from the spirit box.
     */
    boolean firstArrival;

    public HomeScreen(Game game) {
        this(game, true);
    }

    public HomeScreen(Game game, boolean firstArrival) {
        super(game);
        this.firstArrival = firstArrival;
    }

    /**
     * Centres the logo horizontally. With the 1080-wide frame buffer and a 300-wide image, x is
     * 540 - 150 = 390, so the hit box spans 390 to 690.
     */
    private int logo300X() {
        return game.getGraphics().getWidth() / 2 - Assets.logo300.getWidth() / 2;
    }

    private int logo300Y() {
        return game.getGraphics().getHeight() / 2 - Assets.logo300.getHeight() / 2;
    }

    @Override
    public void update(float interval) {
        for (TouchEvent event : game.getInput().getTouchEvents()) {
            // Only releases count, and both edges are inclusive. Presses and drags never switch
            // screens, even on the logo.
            if (event.type == MotionEvent.ACTION_UP
                    && event.x >= logo300X() && event.x <= logo300X() + Assets.logo300.getWidth()
                    && event.y >= logo300Y() && event.y <= logo300Y() + Assets.logo300.getHeight()) {
                // dispose is false, so the game neither pauses nor disposes this screen. The
                // return drops any later events from the same batch.
                game.setScreen(new SpiritBoxView(game), false);
                return;
            }
        }
    }

    @Override
    public void paint(float interval) {
        Graphics graphics = game.getGraphics();
        int width = graphics.getWidth();
        graphics.drawImage(Assets.background, 0, 0);
        // Logo and title are centred at fixed y offsets, and the 300 logo is drawn last so it lies
        // on top.
        graphics.drawImage(Assets.logo, width / 2 - Assets.logo.getWidth() / 2, 20);
        graphics.drawImage(Assets.title, width / 2 - Assets.title.getWidth() / 2, 130);
        graphics.drawImage(Assets.logo300, logo300X(), logo300Y());
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void dispose() {

    }

    /**
     * Casts the Game to Activity, which holds for AndroidGame hosts. Finishing closes the app
     * rather than going back to an earlier screen.
     */
    @Override
    public void backButton() {
        ((Activity) game).finish();
    }
}
