/*
 * Runs a playback screen. While switched on, it keeps starting clips, leaves a knob-controlled gap
 * between them, turns each clip's FFT and waveform bytes into line segments, and draws those with
 * a sweep line, buttons and a reverb room label. update passes touches to updateState, which
 * changes the shared fields: player, clipActive, restartPending, the line arrays, and the knob and
 * button flags. paint reads the same fields through drawScreen and drawGrid. Nothing is updated or
 * drawn unless the inherited active flag is set, and the constructor reads image sizes from
 * Assets, so those images must already be loaded.
 */
package com.FenraDor.SpiritBoxSG2;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;

import java.util.List;
import java.util.Random;

import lib.game.framework.AudioPlayer;
import lib.game.framework.Game;
import lib.game.framework.Graphics;
import lib.game.framework.Image;
import lib.game.framework.Input;
import lib.game.framework.Screen;

public class SpiritBoxView extends Screen {
    private boolean spareFlagA = false;
    private boolean spareFlagB = false;
    private boolean spareFlagC = false;
    private boolean spareFlagD = false;

    Game engine;

    /**
     * Player for the current clip, or null between clips. releasePlayer and the finished-clip
     * branch of updateState set it to null, and updateState launches a PlaybackStarter whenever it
     * is null while powered on.
     */
    AudioPlayer player;

    Random random = new Random();
    Random randomAlt  = new Random();

    private String version = "V1.0.6";

    /**
     * Spectrum bars as packed segments, four floats each (x0, y0, x1, y1), in pixels relative to
     * spectrumRect; drawScreen adds the panel offset when drawing.
     */
    private float spectrumLines[] = null;
    /**
     * Waveform segments in the same four-float layout, relative to waveRect.
     */
    private float waveLines[] = null;
    /**
     * Up to three earlier waveLines frames. Each clip update shifts them one step older by copying
     * into new arrays, so none of them shares an array with waveLines.
     */
    private float waveLinesHistory1[] = null;
    private float waveLinesHistory2[] = null;
    private float waveLinesHistory3[] = null;

    /**
     * Offset of the sweep line inside the grid panel, kept between 0 and graphWidth - 4.
     * sweepDirection 0 moves it right; any other value moves it left.
     */
    private int sweepPosition = 0;
    private int sweepDirection = 0;
    private boolean scanning = false;
    private boolean enabled = true;

    /**
     * Set from knobPercent on each powered update and clamped to 0..0.09.
     */
    double volume = 0.0;

    private byte spectrumBytes[];
    private byte waveBytes[];

    private Rect spectrumRect = new Rect();
    private Rect waveRect = new Rect();

    int counter = 0;

    /**
     * Spectrum bytes are read in groups of this size, one bar per group, so the bar count is
     * spectrumBytes.length / 2.
     */
    private int channelStride = 2;

    float gain = 1.0f;

    /**
     * Left edge of the knob image in pixels. knobPercent is derived from it and sets both the gap
     * between clips and the sweep speed.
     */
    int knobX = 0;
    int knobPercent = 0;
    /**
     * Counts powered updates while no clip is active; a new clip becomes active once the count
     * passes knobPercent.
     */
    int ticksSinceSwitch = 0;

    int spareCounterA = 0;
    int spareCounterB = 0;

    int randomDelay = 0;

    boolean knobDragged = false;

    boolean stopPressed = false;
    boolean nextPressed = false;
    boolean previousPressed = false;

    /**
     * True from the end of a gap until the player reports the clip finished. Spectrum and waveform
     * lines are drawn only while it is true.
     */
    boolean clipActive =  false;

    boolean ready = false;

    /**
     * Set by releasing over play and cleared by releasing over stop. updateState does no playback
     * work while it is false, though touches are still handled.
     */
    boolean powerOn = false;

    /**
     * Selected reverb room, 0 to 6, wrapping at both ends; drawScreen maps it to a name.
     */
    int roomIndex = 0;

    public SpiritBoxView(Game game) {
        super(game);
        this.engine = game;

        labelPaint = new Paint();
        labelPaint.setTextSize(30);
        labelPaint.setTextAlign(Paint.Align.LEFT);
        labelPaint.setAntiAlias(true);
        labelPaint.setColor(Color.WHITE);

        roomPaint = new Paint();
        roomPaint.setTextSize(60);
        roomPaint.setTextAlign(Paint.Align.LEFT);
        roomPaint.setAntiAlias(true);
        roomPaint.setColor(Color.GREEN);

        blackSmallPaint = new Paint();
        blackSmallPaint.setTextSize(30);
        blackSmallPaint.setTextAlign(Paint.Align.LEFT);
        blackSmallPaint.setAntiAlias(true);
        blackSmallPaint.setColor(Color.BLACK);

        blackBigPaint = new Paint();
        blackBigPaint.setTextSize(80);
        blackBigPaint.setTextAlign(Paint.Align.CENTER);
        blackBigPaint.setAntiAlias(true);
        blackBigPaint.setColor(Color.BLACK);

        blackCenterPaint = new Paint();
        blackCenterPaint.setTextSize(30);
        blackCenterPaint.setTextAlign(Paint.Align.CENTER);
        blackCenterPaint.setAntiAlias(true);
        blackCenterPaint.setColor(Color.BLACK);

        whiteMediumPaint = new Paint();
        whiteMediumPaint.setTextSize(40);
        whiteMediumPaint.setTextAlign(Paint.Align.LEFT);
        whiteMediumPaint.setAntiAlias(true);
        whiteMediumPaint.setColor(Color.WHITE);

        whiteBigPaint = new Paint();
        whiteBigPaint.setTextSize(100);
        whiteBigPaint.setTextAlign(Paint.Align.CENTER);
        whiteBigPaint.setAntiAlias(true);
        whiteBigPaint.setColor(Color.WHITE);

        whiteCenterPaint = new Paint();
        whiteCenterPaint.setTextSize(30);
        whiteCenterPaint.setTextAlign(Paint.Align.CENTER);
        whiteCenterPaint.setAntiAlias(true);
        whiteCenterPaint.setColor(Color.WHITE);

        brownPaint = new Paint();
        brownPaint.setColor(Color.rgb(101, 67, 33));

        lightBrownPaint = new Paint();
        lightBrownPaint.setColor(Color.rgb(151, 117, 83));

        // The layout below is computed once here from the screen size and image sizes.
        screenWidth = engine.getGraphics().getWidth();
        screenHeight = engine.getGraphics().getHeight();

        {
            // Centres the knob on screen. For screenWidth 720 and a 60-px knob, knobX = 360 - 30 =
            // 330. knobPercent = (330 - 110 + 30) / (720 - 200 - 30) = 250 / 490, which gives 51.
            knobX = screenWidth / 2 - Assets.knob.getWidth() / 2;
            knobPercent = (int) (((double) (knobX - 110 + Assets.knob.getWidth() / 2) / (screenWidth - 200 - Assets.knob.getWidth() / 2)) * 100);
        }

        spectrumX = 10;
        spectrumY = 320;
        spectrumWidth = screenWidth - 20;
        spectrumHeight = 150;
        // The drawing rect is inset 3 px on every side of the panel. With screenWidth 720 it runs
        // from (13, 323) to (707, 467), which is 694 by 144.
        spectrumRect.set(
                spectrumX +3,
                spectrumY +3,
                spectrumX +3 + spectrumWidth - 6,
                spectrumY +3 + spectrumHeight - 6
                );

        playX = 10;
        // Play sits 20 px below the spectrum panel, and stop sits 20 px to its right on the same
        // row.
        playY = spectrumY + spectrumHeight + 20;

        stopX = 10 + Assets.play1.getWidth() + 20;
        stopY = playY;

        // The knob track is 100 px below the bottom of the play button.
        knobY =  stopY + Assets.play1.getHeight() + 100;

        margin = 10;

        graphX = stopX + Assets.stop1.getWidth() + 20;
        graphY = stopY;
        // The grid fills the rest of the button row. Its right edge is stopX + stopW + 20 +
        // (screenWidth - stopX - stopW - 30) = screenWidth - 10, which matches the 10-px side
        // margins.
        graphWidth = screenWidth - stopX - Assets.stop1.getWidth() - 30;
        graphHeight = Assets.stop1.getHeight();

        previousX = playX;
        // Leaves room above the room buttons for the reverb image, which drawScreen places at
        // previousY - 10 - its height.
        previousY = knobY + 70 + 10 + Assets.reverb.getHeight() + 10;

        nextX = previousX + Assets.previous1.getWidth() + 20;
        nextY = previousY;

        waveX = 10;
        // The wave panel sits 80 px below the room buttons, which leaves space for the waveform
        // image drawn 50 px above it in paint.
        waveY = nextY + Assets.next1.getHeight() + 80;
        waveWidth = screenWidth - 20;
        waveHeight = 150;
        waveRect.set(
                waveX +3,
                waveY +3,
                waveX +3 + waveWidth - 6,
                waveY +3 + waveHeight - 6
        );

    }

    Paint labelPaint;
    Paint roomPaint;
    Paint blackSmallPaint;
    Paint blackBigPaint;
    Paint blackCenterPaint;
    Paint whiteMediumPaint;
    Paint whiteBigPaint;
    Paint whiteCenterPaint;

    Paint brownPaint;
    Paint lightBrownPaint;

    /**
     * releasePlayer runs first so the clip is stopped and disposed before the home screen replaces
     * this one.
     */
    @Override
    public void backButton() {
        // Stop playback and go back to the home screen.
        releasePlayer();

        this.engine.setScreen(new HomeScreen(engine, false), false);

    }

    @Override
    public void paint(float interval) {
        Graphics graphics = engine.getGraphics();
        graphics.clearScreen(Color.BLACK);

        // active is inherited from Screen; while it is false the frame stays plain black.
        if (active) {
            graphics.drawImage(Assets.background, 0, 0);

            Image logo = Assets.logo;
            graphics.drawImage(logo, screenWidth / 2 - logo.getWidth() / 2, 20);

            Image title = Assets.title;
            graphics.drawImage(title, screenWidth / 2 - title.getWidth() / 2, 130);

            graphics.drawRect(10, 250, screenWidth - 20, 5, Color.BLACK);

            graphics.drawImage(Assets.spectrumGraph, -28, 265);
            graphics.drawImage(Assets.waveform, 0, waveY - 50);

            // Knob track
            graphics.drawRect(100, knobY, screenWidth - 200, 10, Color.BLACK);

            Image sweepLogo = Assets.sweepLogo;
            graphics.drawImage(sweepLogo, screenWidth / 2 - sweepLogo.getWidth() / 2, knobY - Assets.knob.getHeight() / 2 - Assets.sweepLogo.getHeight() + 15);

            Image knob = Assets.knob;
            graphics.drawImage(knob, knobX, knobY - knob.getHeight() / 2 + 5);

            // drawScreen goes last so its panels, buttons and lines sit above the background
            // images. An exception there is logged and leaves whatever had been drawn before it.
            try {
                drawScreen();
            } catch (Exception ex) {
                Log.e("DRAW EXCEPTION ERROR", ex.getMessage());
            }
        }
    }

    @Override
    public void dispose() {
        releasePlayer();

    }

    @Override
    public void update(float interval) {
        // Iterate over each frame.
        List<Input.TouchEvent> touchEvents = this.engine.getInput().getTouchEvents();

        // Any exception from updateState is dropped. This also skips the rest of that frame's
        // playback work and touch handling.
        if(active) {
            try {
                // Get user input and update the world.
                updateState(touchEvents, interval);
            } catch (Exception ex) {

            }
        }

    }

    /**
     * Stops the player rather than pausing it. Each call is wrapped so a player that throws cannot
     * escape the lifecycle method.
     */
    @Override
    public void pause() {
        try {
            if (player != null) {
                if (player.isPlaying()) {
                    player.stop();
                }
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Restarts the player only if it exists and is not already playing; errors are dropped.
     */
    @Override
    public void resume() {
        try {
            if (player != null) {
                if (!player.isPlaying()) {
                    player.play();
                }
            }
        } catch (Exception ex) {

        }
    }


    /**
     * Stops and drops the player and clears both drawn line sets. restartPending is cleared so
     * that, once powerOn is set again, the next powered update launches a new starter.
     * sweepDirection, clipActive and the wave history are left as they are.
     */
    public void reset() {
        releasePlayer();

        sweepPosition = 0;

        spectrumLines = null;
        waveLines = null;

        restartPending = false;

    }

    /**
     * Each step has its own try, so a failing isPlaying or stop still reaches dispose. player is
     * set to null in every case, even when dispose throws.
     */
    public void releasePlayer() {
        if (player != null) {
            boolean playing = false;
            try {
                playing = player.isPlaying();
            } catch (Exception ex) {
            }

            if (playing) {
                try {
                    player.stop();
                } catch (Exception ex) {
                }
            }
            try {
                player.dispose();
            } catch (Exception ex) {
            }
        }

        player = null;
    }

    /**
     * Picks an index uniformly from Assets.soundNames; the index stays 0 if nextInt throws.
     */
    public String randomSoundName() {

        int index = 0;
        try {
            index = random.nextInt(Assets.soundNames.size());
        } catch (Exception ex) {

        }

        return Assets.soundNames.get(index);
    }

    /**
     * Separate generator for the per-clip choice of muting the second half.
     */
    Random randomFlag = new Random();
    private boolean muteSecondHalf = false;

    /**
     * Set when a PlaybackStarter is launched and cleared only when a clip finishes or reset runs.
     * While player stays null, no second starter is launched.
     */
    boolean restartPending = false;

    /**
     * Runs the playback steps first, only while powerOn, and then the touch events. A power change
     * from a release this frame therefore takes effect on the next call.
     */
    private void updateState(List<Input.TouchEvent> touchEvents, float interval) {
        int touchCount = touchEvents.size();

        if(powerOn) {
            if (player == null) {
                if (!restartPending) {
                    restartPending = true;
                    // restartPending is set before the starter runs, so later updates do not
                    // launch another while player is still null.
                    new PlaybackStarter(this).start();
                }
            } else {
                // When a clip ends, everything tied to it is cleared. clipActive = false starts
                // the gap count, and restartPending = false lets the next frame start another
                // clip.
                if (player.isFinished()) {
                    player.dispose();

                    restartPending = false;

                    player = null;
                    clipActive = false;

                    spectrumLines = null;
                    waveLines = null;
                    waveBytes = null;
                    spectrumBytes = null;

                }
            }

            if (!clipActive) {
                ticksSinceSwitch++;
                // Sets the gap length in updates. With knobPercent 51 the count runs 1..52 and the
                // clip becomes active at 52; with knobPercent 0 it becomes active on the first
                // update.
                if (ticksSinceSwitch > knobPercent) {
                    ticksSinceSwitch = 0;
                    gain = 1.0f;
                    randomDelay = random.nextInt(25);
                    clipActive = true;
                }
            } else {
                if (player != null) {
                    // A prepared clip that is not playing is started here, and the mute choice is
                    // drawn once for each such start.
                    if (player.isPrepared() && !player.isPlaying()) {
                        muteSecondHalf = randomFlag.nextBoolean();
                        player.play();
                    }

                    // Past the halfway point the volume drops to 0 for the rest of the clip, and
                    // the call repeats on every update after that. With a duration of 4000, muting
                    // begins once the position exceeds 2000.
                    if (muteSecondHalf && player.getCurrentPosition() > (player.getDuration() / 2)) {
                        player.setVolume(0.0f);
                        Log.e("VOL", "Setting play to half a second");
                    }
                }
            }

            // knobPercent 51 gives 0.051; any value from 90 up is clamped to 0.09.
            volume = knobPercent / 1000.0;

            if (volume > 0.09) {
                volume = 0.09;
            }
            if (volume < 0.0) {
                volume = 0.0;
            }

            // Higher knob values slow the sweep. knobPercent 0 gives a rate of 10, so it moves 20
            // px per update; 51 gives 5 and 10 px; 100 gives 0, raised to 1, and 2 px.
            int sweepRate = 10 - (knobPercent / 10);

            if (sweepRate < 1) {
                sweepRate = 1;
            }

            // Move the sweep line back and forth across the graph.
            if (sweepDirection == 0) {
                sweepPosition = sweepPosition + (sweepRate * 2);

                // The line bounces. It is clamped at graphWidth - 4 and at 0, and the direction
                // flips at each end.
                if (sweepPosition > (graphWidth - 4)) {
                    sweepPosition = graphWidth - 4;
                    sweepDirection = 1;
                }
            } else {
                sweepPosition = sweepPosition - (sweepRate * 2);
                if (sweepPosition < 0) {
                    sweepPosition = 0;
                    sweepDirection = 0;
                }
            }

            // Both buffers are cleared first so a frame without a player holds no old bytes. The
            // clones give this frame its own copies, which the player cannot change while the
            // loops below read them.
            spectrumBytes = null;
            waveBytes = null;

            if (player != null) {
                spectrumBytes = player.getFftBytes().clone();
                waveBytes = player.getWaveformBytes().clone();
            }

            // Lines are rebuilt only while the player is playing and a clip is active; otherwise
            // the arrays keep their last contents.
            if (player != null) {
                if (player.isPlaying()) {
                    if (spectrumBytes != null) {
                        if (clipActive) {
                            try {

                                // The array is regrown only when too small, so a later, shorter
                                // FFT leaves older bars past its end. 1024 bytes give 512 bars and
                                // 2048 floats.
                                if (spectrumLines == null || spectrumLines.length < (((spectrumBytes.length / channelStride) * 4))) {
                                    spectrumLines = new float[(spectrumBytes.length / channelStride) * 4];
                                }

                                // Bar i sits at x = 2i and rises level * 4 px, where level =
                                // int(8 * log10(a² + b²)). For a = 3 and b = 4, log10(25) = 1.40,
                                // level = 11 and the bar is 44 px tall. The bytes widen to int, so
                                // the squares cannot overflow.
                                for (int i = 0; i < spectrumBytes.length / channelStride; i++) {
                                    // Each bar is vertical: both ends share x = 2i.
                                    spectrumLines[(i * 4) + 0] = (i * 2);
                                    spectrumLines[(i * 4) + 2] = (i * 2);

                                    byte first = spectrumBytes[(i * channelStride) + 0];
                                    byte second = spectrumBytes[(i * channelStride) + 1];

                                    int level = (int) (Math.log10(first * first + second * second) * 8.0f);

                                    // Bars start on the bottom row of the rect.
                                    spectrumLines[(i * 4) + 1] = spectrumRect.height() - 1;

                                    // The top y is capped at height - 2, so every bar is at least
                                    // one pixel tall. When both bytes are 0, log10(0) is negative
                                    // infinity, the cast gives Integer.MIN_VALUE, and level * 4
                                    // wraps to 0, which leaves that one-pixel bar.
                                    spectrumLines[(i * 4) + 3] = spectrumRect.height() - 1 - (level * 4) < (spectrumRect.height() - 2) ? spectrumRect.height() - 1 - (level * 4) : spectrumRect.height() - 2;

                                }

                                // Shifts the history oldest first (2 into 3, then 1 into 2, then
                                // the current waveLines into 1) before waveLines is rebuilt.
                                // waveLinesHistory1 therefore ends up holding the previous frame.
                                if (waveLinesHistory2 != null) {
                                    waveLinesHistory3 = new float[waveLinesHistory2.length];
                                    for (int i = 0; i < waveLinesHistory2.length; i++) {
                                        waveLinesHistory3[i] = waveLinesHistory2[i];
                                    }
                                }

                                if (waveLinesHistory1 != null) {
                                    waveLinesHistory2 = new float[waveLinesHistory1.length];
                                    for (int i = 0; i < waveLinesHistory1.length; i++) {
                                        waveLinesHistory2[i] = waveLinesHistory1[i];
                                    }
                                }

                                if (waveLines != null) {
                                    waveLinesHistory1 = new float[waveLines.length];

                                    for (int i = 0; i < waveLines.length; i++) {
                                        waveLinesHistory1[i] = waveLines[i];
                                    }

                                }


                                // Sized for waveBytes.length segments, though the loop fills one
                                // fewer, because each segment joins sample i to sample i + 1.
                                if (waveLines == null || waveLines.length < (waveBytes.length * 4)) {
                                    waveLines = new float[waveBytes.length * 4];
                                }

                                for (int i = 0; i < waveBytes.length - 1; i++) {
                                    // Spreads samples across the width with integer division. For
                                    // width 694 and 1024 bytes, sample 1 maps to 694 / 1023 = 0
                                    // and sample 1023 maps to 694.
                                    waveLines[(i * 4) + 0] = (waveRect.width() * i / (waveBytes.length - 1));

                                    // Adding 128 and casting back to byte turns an unsigned sample
                                    // u into u - 128, so 128 lies on the centre line. With height
                                    // 144, u = 192 gives 64 * 72 / 128 = 36 and y = 108; u = 128
                                    // gives y = 72; u = 0 gives y = 0.
                                    waveLines[(i * 4) + 1] = waveRect.height() / 2 + ((byte) (waveBytes[i] + 128) * (waveRect.height() / 2)) / 128;

                                    waveLines[(i * 4) + 2] = (waveRect.width() * (i + 1) / (waveBytes.length - 1));
                                    waveLines[(i * 4) + 3] = waveRect.height() / 2 + ((byte) (waveBytes[i + 1] + 128) * (waveRect.height() / 2)) / 128;
                                }
                            } catch (Exception ex) {

                            }
                        }
                    }
                }
            }
        }



        // Releases trigger the button actions. Presses and drags only update highlights and the
        // knob.
        for(int i = 0; i < touchCount; ++i) {
            Input.TouchEvent touchEvent = touchEvents.get(i);

            // Touch released
            if (touchEvent.type == MotionEvent.ACTION_UP) {
                // A release anywhere lifts the room buttons, even after the finger slid off them.
                previousPressed = false;
                nextPressed = false;
                // Hit tests include both edges of each button image.
                if ((touchEvent.x >= previousX && touchEvent.x <= (previousX + Assets.previous1.getWidth()))) {
                    if ((touchEvent.y >= previousY && touchEvent.y <= (previousY + Assets.previous1.getHeight()))) {
                        {
                            previousPressed = false;
                            // Stepping back from 0 wraps to 6, and stepping forward from 6 wraps
                            // to 0, so roomIndex stays within 0..6.
                            roomIndex--;
                            if(roomIndex < 0) {
                                roomIndex = 6;
                            }
                        }

                    }
                }

                if ((touchEvent.x >= nextX && touchEvent.x <= (nextX + Assets.previous1.getWidth()))) {
                    if ((touchEvent.y >= nextY && touchEvent.y <= (nextY + Assets.previous1.getHeight()))) {
                        {
                            nextPressed = false;
                            roomIndex++;
                            if(roomIndex > 6) {
                                roomIndex = 0;
                            }
                        }
                    }
                }

                if ((touchEvent.x >= stopX && touchEvent.x <= (stopX + Assets.stop1.getWidth()))) {
                    if ((touchEvent.y >= stopY && touchEvent.y <= (stopY + Assets.stop1.getHeight()))) {
                        {
                            stopPressed = false;
                            // Clearing power and calling reset together stop the player and clear
                            // the drawn lines. A release over play later in the same event list
                            // would switch power back on.
                            powerOn = false;
                            reset();
                        }
                    }
                }

                if ((touchEvent.x >= playX && touchEvent.x <= (playX + Assets.play1.getWidth()))) {
                    if ((touchEvent.y >= playY && touchEvent.y <= (playY + Assets.play1.getHeight()))) {
                        {
                            // Only the flag changes here; the next powered updateState launches
                            // the clip.
                            powerOn = true;
                        }
                    }
                }

            }


                // Touch pressed
                if(touchEvent.type == MotionEvent.ACTION_DOWN) {

                    // A press sets or clears the stop highlight but only ever sets the room
                    // highlights, which the next release clears.
                    if ((touchEvent.x >= stopX && touchEvent.x <= (stopX + Assets.stop1.getWidth()))) {
                        if ((touchEvent.y >= stopY && touchEvent.y <= (stopY + Assets.stop1.getHeight()))) {
                            stopPressed = true;
                        } else {
                            stopPressed = false;
                        }
                    } else {
                        stopPressed = false;
                    }

                    if ((touchEvent.x >= previousX && touchEvent.x <= (previousX + Assets.previous1.getWidth()))) {
                        if ((touchEvent.y >= previousY && touchEvent.y <= (previousY + Assets.previous1.getHeight()))) {
                            previousPressed = true;
                        }
                    }

                    if ((touchEvent.x >= nextX && touchEvent.x <= (nextX + Assets.previous1.getWidth()))) {
                        if ((touchEvent.y >= nextY && touchEvent.y <= (nextY + Assets.previous1.getHeight()))) {
                            nextPressed = true;
                        }
                    }



                    // The press must land strictly inside the knob's drawn box, using the same
                    // vertical offset as paint. The knob is then re-centred under the finger.
                    if (touchEvent.x > knobX && touchEvent.x < knobX + Assets.knob.getWidth() && touchEvent.y > knobY - Assets.knob.getHeight() / 2 + 5 && touchEvent.y < (knobY - Assets.knob.getHeight() / 2 + 5) + Assets.knob.getHeight()) {
                        knobDragged = true;
                        knobX = touchEvent.x - Assets.knob.getWidth() / 2;
                        // The left clamp puts the knob centre at x = 110, which gives knobPercent
                        // 0. The right clamp is followed by a cap at 100.
                        if (knobX < 110 - Assets.knob.getWidth() / 2) {
                            knobX = 110 - Assets.knob.getWidth() / 2;
                        }
                        if (knobX > screenWidth - 200 + Assets.knob.getWidth() / 2) {
                            knobX = screenWidth - 200 + Assets.knob.getWidth() / 2;
                        }
                        // For screenWidth 720, a 60-px knob and a finger at x = 500: knobX = 470,
                        // and (470 - 110 + 30) / 490 gives 79.
                        knobPercent = (int) (((double) (knobX - 110 + Assets.knob.getWidth() / 2) / (screenWidth - 200 - Assets.knob.getWidth() / 2)) * 100);
                        if (knobPercent > 100) {
                            knobPercent = 100;
                        }
                    }
                }

            // Touch dragged
            if(touchEvent.type == MotionEvent.ACTION_MOVE) {

                // While dragging, the stop highlight follows the finger on and off the button;
                // room highlights are not changed by moves.
                if(touchEvent.x >= stopX && touchEvent.x <= (stopX+Assets.stop1.getWidth()) ) {
                    if (touchEvent.y >= stopY && touchEvent.y <= (stopY+Assets.stop1.getHeight()) ) {
                        stopPressed = true;
                    } else {
                        stopPressed = false;
                    }
                }
                else {
                    stopPressed = false;
                }

                // A move counts only if it lands inside the knob's current box, so the knob
                // follows the finger only while the finger stays over it.
                if(touchEvent.x > knobX && touchEvent.x < knobX + Assets.knob.getWidth() && touchEvent.y > knobY - Assets.knob.getHeight()/2 + 5 && touchEvent.y < (knobY - Assets.knob.getHeight()/2 + 5) + Assets.knob.getHeight()) {
                    knobDragged = true;
                    knobX = touchEvent.x - Assets.knob.getWidth()/2;
                    if(knobX < 110 - Assets.knob.getWidth()/2) {
                        knobX = 110 - Assets.knob.getWidth()/2;
                    }
                    if(knobX > screenWidth - 200 + Assets.knob.getWidth()/2) {
                        knobX = screenWidth - 200 + Assets.knob.getWidth()/2;
                    }
                    knobPercent = (int) (((double)(knobX-110+ Assets.knob.getWidth()/2)/((screenWidth-200)- Assets.knob.getWidth()/2))*100);
                    if(knobPercent > 100) {
                        knobPercent = 100;
                    }
                }

            }
            

        }
    }

    /**
     * Layout values, set once in the constructor and read by paint, drawScreen, drawGrid and the
     * touch tests.
     */
    int screenWidth;
    int screenHeight;

    private int spectrumX;
    private int spectrumY;
    private int spectrumWidth;
    private int spectrumHeight;

    private int playX;
    private int playY;

    private int stopX;
    private int stopY;

    private int knobY;

    private int margin;

    private int graphX;
    private int graphY;
    private int graphWidth;
    private int graphHeight;

    private int previousX;
    private int previousY;

    private int nextX;
    private int nextY;

    private int waveX;
    private int waveY;
    private int waveWidth;
    private int waveHeight;

    /**
     * Draws the panels and grid first, then buttons, labels and the sweep line, and finally the
     * clip's lines on top.
     */
    private void drawScreen() {

        Graphics graphics = this.engine.getGraphics();

        graphics.drawPanel(spectrumX, spectrumY, spectrumWidth, spectrumHeight);
        graphics.drawPanel(waveX, waveY, waveWidth, waveHeight);

        drawGrid(graphics);

        graphics.drawImage(powerOn ? Assets.play2 : Assets.play1, playX, playY);

        graphics.drawImage(Assets.reverb, previousX, previousY - 10 - Assets.reverb.getHeight());

        graphics.drawImage(nextPressed ? Assets.next2 : Assets.next1, nextX, nextY);
        graphics.drawImage(previousPressed ? Assets.previous2 : Assets.previous1, previousX, previousY);

        // The room-name panel fills the row to the right of the next button and leaves a 10-px
        // right margin.
        graphics.drawPanel(nextX + Assets.next1.getWidth() + 20, nextY, screenWidth - nextX - Assets.next1.getWidth() - 20 - 10, Assets.next1.getHeight());

        String roomName = "";

        // roomIndex starts at 0 and only changes through the wrap in updateState, so one of these
        // names always matches.
        if(roomIndex == 0) {
            roomName = "NONE";
        }
        if(roomIndex == 1) {
            roomName = "Small Room";
        }
        if(roomIndex == 2) {
            roomName = "Medium Room";
        }
        if(roomIndex == 3) {
            roomName = "Large Room";
        }
        if(roomIndex == 4) {
            roomName = "Medium Hall";
        }
        if(roomIndex == 5) {
            roomName = "Large Hall";
        }
        if(roomIndex == 6) {
            roomName = "Plate";
        }

        graphics.drawString(roomName, nextX + Assets.next1.getWidth() + 20 + 20, nextY + 70, roomPaint);

        // stop2 shows whenever stop is pressed; otherwise stop3 shows while powered and stop1
        // while off.
        graphics.drawImage(powerOn ? (!stopPressed ? Assets.stop3 : Assets.stop2) : (!stopPressed ? Assets.stop1 : Assets.stop2), stopX, stopY);

        // The line runs from graphX + 2 to at most graphX + graphWidth - 2, which keeps it inside
        // the panel border.
        graphics.drawLine(graphX + 2 + sweepPosition, graphY + 4, graphX + 2 + sweepPosition, graphY + graphHeight - 5, Color.GREEN);

        if(clipActive) {
            try {
                if (spectrumLines != null) {
                    for (int c = 0; c < spectrumLines.length / 4; c++) {
                        // Bars at or beyond the rect width - 6 are skipped. For width 694, only
                        // bars with x below 688 are drawn, which is the first 344.
                        if (((int) spectrumLines[c * 4 + 0]) < (spectrumRect.width() - 6)) {
                            // Adds the panel's position plus the 3-px inset to turn rect-relative
                            // points into screen points.
                            graphics.drawLine(spectrumX + 3 + (int) spectrumLines[c * 4 + 0], spectrumY + 3 + (int) spectrumLines[c * 4 + 1], spectrumX + 3 + (int) spectrumLines[c * 4 + 2], spectrumY + 3 + (int) spectrumLines[c * 4 + 3], Color.RED);
                        }
                    }
                }

                if (waveLines != null) {
                    for (int c = 0; c < waveLines.length / 4; c++) {
                        graphics.drawLine(waveX + 3 + (int) waveLines[c * 4 + 0], waveY + 3 + (int) waveLines[c * 4 + 1], waveX + 3 + (int) waveLines[c * 4 + 2], waveY + 3 + (int) waveLines[c * 4 + 3], Color.YELLOW);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }



    }

    public void drawGrid(Graphics graphics) {

        // Draws the grid panel, then dark green lines at a 20-px pitch inside it.
        graphics.drawPanel(graphX, graphY, graphWidth, graphHeight);

        int w = 20;
        int h = 20;

        // Vertical lines are placed at each multiple of 20 strictly inside the width. A graphWidth
        // of 400 gives i = 1..19, so 19 lines.
        for(int i = 1; i < graphWidth / w; i++) {
            graphics.drawLine(graphX + i * w, graphY + 2, graphX + i * w, graphY + graphHeight - 2, Color.rgb(0, 80, 0));
        }

        // There are always four horizontal lines, at 20, 40, 60 and 80 px below graphY, whatever
        // graphHeight is.
        for(int i = 1; i < 5; i++) {
            graphics.drawLine(graphX + 2, graphY + i * h, graphX + graphWidth - 2, graphY + i * h, Color.rgb(0, 80, 0));
        }

    }

}
