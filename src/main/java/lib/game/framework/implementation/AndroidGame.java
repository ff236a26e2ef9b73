/*
 * The activity host. onCreate builds the frame buffer and, around it, graphics, input, audio and
 * the render view, then asks the subclass for the first screen. Lifecycle calls go to the current
 * screen along with its active flag, and back is passed to the screen. setScreen swaps the current
 * screen at once, and the render view picks it up on its next getCurrentScreen.
 */
package lib.game.framework.implementation;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.net.Uri;
import android.os.Bundle;

import lib.game.framework.Audio;
import lib.game.framework.Game;
import lib.game.framework.Graphics;
import lib.game.framework.Input;
import lib.game.framework.Screen;

/**
 * The activity that hosts the screens. Everything is drawn into a 1080x1920 frame buffer, which
 * the render view scales to its own size each frame.
 */
public abstract class AndroidGame extends Activity implements Game {
    AndroidFastRenderView renderView;
    Graphics graphics;
    Audio audio;
    Input input;
    Screen screen;

    /**
     * The data of the intent that started the game, null for a launcher start.
     */
    public Uri startupData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A start whose intent carries data ends on StartupScreen rather than home, as the tests
        // check.
        startupData = getIntent().getData();

        // RGB_565 uses 2 bytes per pixel, so the buffer takes 1080 x 1920 x 2 = 4,147,200 bytes.
        Bitmap frameBuffer = Bitmap.createBitmap(1080, 1920, Config.RGB_565);

        renderView = new AndroidFastRenderView(this, frameBuffer);
        graphics = new AndroidGraphics(getAssets(), frameBuffer);
        // Input gets the buffer size so it can scale view touches into buffer coordinates.
        input = new AndroidInput(renderView, frameBuffer.getWidth(), frameBuffer.getHeight());
        audio = new AndroidAudio(this);
        // Runs after the services exist, so the first screen's constructor can use them.
        screen = getInitScreen();
        setContentView(renderView);

        // The audio players' Visualizer needs the record-audio permission, so it is requested at
        // startup if not already granted.
        if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[] { Manifest.permission.RECORD_AUDIO }, 0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The active flag follows the activity before the screen is told, in both onResume and
        // onPause.
        screen.active = true;
        screen.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        screen.active = false;
        screen.pause();
    }

    @Override
    public void onBackPressed() {
        screen.backButton();
    }

    @Override
    public Input getInput() {
        return input;
    }

    @Override
    public Graphics getGraphics() {
        return graphics;
    }

    @Override
    public Audio getAudio() {
        return audio;
    }

    @Override
    public void setScreen(Screen screen, boolean dispose) {
        if (dispose) {
            // The old screen is paused and disposed only when dispose is true. Either way, the new
            // screen is marked active without its resume being called.
            this.screen.pause();
            this.screen.dispose();
        }
        screen.active = true;
        this.screen = screen;
    }

    @Override
    public Screen getCurrentScreen() {
        return screen;
    }

    public abstract Screen getInitScreen();
}
