/*
 * Paints a fixed column of three images on the background and ignores every touch. The only way on
 * is the back button, which makes a fresh HomeScreen current without disposing this one.
 */
package com.FenraDor.SpiritBoxSG2;

import lib.game.framework.Game;
import lib.game.framework.Graphics;
import lib.game.framework.Image;
import lib.game.framework.Screen;

/**
 * Shown instead of the home screen when the game was started with data; back goes on to the home
 * screen.
 */
public class StartupScreen extends Screen {
    public StartupScreen(Game game) {
        super(game);
    }

    @Override
    public void update(float interval) {
        // Touches here do nothing; dropping them keeps them from reaching the next screen.
        game.getInput().getTouchEvents();
    }

    @Override
    public void paint(float interval) {
        Graphics graphics = game.getGraphics();
        graphics.drawImage(Assets.background, 0, 0);
        // Each image is centred horizontally. y starts at 200 and moves down by the image's height
        // plus 100 px, so a 400-high first image puts the second at 700.
        int y = 200;
        for (Image image : new Image[] { Assets.logo3, Assets.useRecorder, Assets.clickBack }) {
            graphics.drawImage(image, graphics.getWidth() / 2 - image.getWidth() / 2, y);
            y += image.getHeight() + 100;
        }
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

    @Override
    public void backButton() {
        // The one-argument constructor marks the new home screen as a first arrival.
        game.setScreen(new HomeScreen(game), false);
    }
}
