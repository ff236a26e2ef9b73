/*
 * Boots SpiritBoxGame under Robolectric and drives it as a device would. Each frame() draws the
 * render view so the real loop runs once, and touches are dispatched as MotionEvents scaled from
 * frame-buffer positions. Assertions read the lines and text recorded on the frame buffer's
 * canvas, or the view's package fields. MediaPlayer shadows are set before each test so clips last
 * 1000 ms and invalid-state calls fail. Players are built on PlaybackStarter threads, so tests
 * poll view.player and then idle the main looper by hand to deliver prepare and completion
 * callbacks.
 */
package com.FenraDor.SpiritBoxSG2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Visualizer;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import lib.game.framework.AudioPlayer;
import lib.game.framework.Image;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas.LinePaintHistoryEvent;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVisualizer;

/**
 * Runs SpiritBoxGame as Robolectric starts it. A frame is one draw of the render view; touches go
 * to the render view at frame-buffer positions (1080x1920) scaled to the view.
 */
@RunWith(RobolectricTestRunner.class)
public class SpiritBoxGameTest {
    // Frame-buffer positions of the controls, from the layout in SpiritBoxView and HomeScreen.
    static final int LOGO300_X = 540, LOGO300_Y = 960;
    /**
     * Control centres in frame-buffer pixels. A tap hits only while these stay inside the
     * rectangles SpiritBoxView tests against.
     */
    static final int PLAY_X = 85, STOP_X = 255, BUTTON_Y = 565;
    static final int PREVIOUS_X = 85, NEXT_X = 255, ROOM_Y = 925;
    static final int KNOB_Y = 745;
    /**
     * sweepPosition treats the line that starts at y SWEEP_TOP as the sweep and subtracts
     * SWEEP_LEFT from its start x.
     */
    static final int SWEEP_LEFT = 352, SWEEP_TOP = 494;

    ActivityController<SpiritBoxGame> controller;
    SpiritBoxGame game;
    View renderView;
    /**
     * Every MediaPlayer made during a test, in creation order, so index 0 is the first clip's
     * player.
     */
    List<MediaPlayer> mediaPlayers = new ArrayList<>();

    @Before
    public void giveClipsADuration() {
        // Every data source reports 1000 ms, so one second of idled looper time plays a clip to
        // its end.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            // As on a device, a call in the wrong state is an error rather than ignored.
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
            mediaPlayers.add(player);
        });
    }

    void start(Intent intent) {
        // setup runs create, start and resume, so the first screen is already active before the
        // first frame.
        controller = Robolectric.buildActivity(SpiritBoxGame.class, intent).setup();
        game = controller.get();
        // The render view is the content view's only child, put there by setContentView.
        renderView = ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        // One frame runs the loader's update, which the launcher test shows is enough to reach the
        // home or startup screen.
        frame();
    }

    void frame() {
        // History is cleared first, so the checks see only what this frame drew.
        frameCanvas().resetCanvasHistory();
        // The target bitmap only gives the draw somewhere to go. Only the frame buffer canvas's
        // history is inspected.
        Bitmap screen = Bitmap.createBitmap(renderView.getWidth(), renderView.getHeight(), Bitmap.Config.ARGB_8888);
        renderView.draw(new Canvas(screen));
    }

    void frames(int count) {
        for (int i = 0; i < count; i++) {
            frame();
        }
    }

    void touch(int action, int x, int y) {
        // Converts to view pixels so that AndroidInput's scaling maps back to the same
        // frame-buffer position, up to integer truncation.
        renderView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action,
                x * renderView.getWidth() / 1080f, y * renderView.getHeight() / 1920f, 0));
    }

    void tap(int x, int y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        // Both events are queued before the frame, so the screen sees the press and the release in
        // one update.
        frame();
    }

    static Object field(Object owner, String name) {
        try {
            // Finds only fields declared on the object's own class, including private and package
            // ones.
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The legacy shadow of the frame buffer's canvas records what the last frame drew. */
    ShadowLegacyCanvas frameCanvas() {
        return Shadow.extract(field(game.getGraphics(), "canvas"));
    }

    List<LinePaintHistoryEvent> drawnLines() {
        List<LinePaintHistoryEvent> lines = new ArrayList<>();
        for (int i = 0; i < frameCanvas().getLinePaintHistoryCount(); i++) {
            // Each getDrawnLine call is one recorded drawLine from the current frame, in drawing
            // order.
            lines.add(frameCanvas().getDrawnLine(i));
        }
        return lines;
    }

    boolean drewLine(float startX, float startY, float stopX, float stopY) {
        for (LinePaintHistoryEvent line : drawnLines()) {
            if (line.startX == startX && line.startY == startY && line.stopX == stopX && line.stopY == stopY) {
                return true;
            }
        }
        return false;
    }

    boolean drewText(String text) {
        for (int i = 0; i < frameCanvas().getTextHistoryCount(); i++) {
            if (frameCanvas().getDrawnTextEvent(i).text.equals(text)) {
                return true;
            }
        }
        return false;
    }

    int sweepPosition() {
        for (LinePaintHistoryEvent line : drawnLines()) {
            // The first line starting at SWEEP_TOP counts as the sweep. A frame that drew none
            // fails the test.
            if (line.startY == SWEEP_TOP) {
                return (int) line.startX - SWEEP_LEFT;
            }
        }
        throw new AssertionError("no sweep line drawn");
    }

    SpiritBoxView openSpiritBox() {
        start(null);
        // The centre of the 300 logo. A release here opens the spirit box.
        tap(LOGO300_X, LOGO300_Y);
        return (SpiritBoxView) game.getCurrentScreen();
    }

    /** Waits for PlaybackStarter's player, then lets the main looper deliver its prepared call. */
    AudioPlayer awaitPlayer(SpiritBoxView view) throws InterruptedException {
        // Polls up to 500 times at 10 ms, about five seconds, for the background thread to publish
        // the player.
        for (int i = 0; view.player == null && i < 500; i++) {
            Thread.sleep(10);
        }
        assertNotNull(view.player);
        // Idling the main looper delivers onPrepared, which is what sets isPrepared.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view.player.isPrepared());
        return view.player;
    }

    AudioPlayer startPlaying(SpiritBoxView view) throws InterruptedException {
        tap(PLAY_X, BUTTON_Y);
        frame();
        AudioPlayer player = awaitPlayer(view);
        // Playback begins knobPercent + 1 frames after the player is ready, so at the default 51
        // that is 52 frames.
        frames(view.knobPercent + 1);
        assertTrue(player.isPlaying());
        return player;
    }

    @Test
    public void launcherStartLoadsEveryImageAndShowsHome() throws Exception {
        // Clears every Image field first, so the non-null checks below can pass only if this start
        // assigns them.
        for (Field field : Assets.class.getFields()) {
            if (field.getType() == Image.class) {
                field.set(null, null);
            }
        }
        start(null);

        assertTrue(game.getCurrentScreen() instanceof HomeScreen);
        for (Field field : Assets.class.getFields()) {
            if (field.getType() == Image.class) {
                assertNotNull(field.getName(), field.get(null));
            }
        }
        // HomeScreen's centring and LOGO300_X both depend on this 300 px width.
        assertEquals(300, Assets.logo300.getWidth());

        game.onBackPressed();
        assertTrue(game.isFinishing());
    }

    @Test
    public void startWithDataShowsStartupScreenAndBackGoesHome() {
        start(new Intent(Intent.ACTION_VIEW, Uri.parse("content://recordings/1")));
        assertTrue(game.getCurrentScreen() instanceof StartupScreen);

        game.onBackPressed();
        frame();
        assertTrue(game.getCurrentScreen() instanceof HomeScreen);
        assertFalse(game.isFinishing());
    }

    @Test
    public void releaseOnLogo300OpensSpiritBox() {
        start(null);
        // A release away from the logo keeps the home screen.
        tap(100, 1800);
        assertTrue(game.getCurrentScreen() instanceof HomeScreen);

        tap(LOGO300_X, LOGO300_Y);
        assertTrue(game.getCurrentScreen() instanceof SpiritBoxView);
    }

    @Test
    public void playPlaysClipsWithTheKnobsGapBetweenThem() throws Exception {
        SpiritBoxView view = openSpiritBox();
        tap(PLAY_X, BUTTON_Y);
        assertTrue(view.powerOn);

        frame();
        AudioPlayer first = awaitPlayer(view);
        // Still silent after knobPercent frames, and the next frame starts it.
        frames(view.knobPercent);
        assertFalse(first.isPlaying());
        frame();
        assertTrue(first.isPlaying());

        // One second of looper time reaches the 1000 ms duration and delivers onCompletion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(first.isFinished());
        // The frame after completion disposes the finished player and clears view.player. END is a
        // MediaPlayer's state after release.
        frame();
        assertNull(view.player);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(mediaPlayers.get(0)).getState());

        frame();
        // For the second clip, play starts on the knobPercent-th frame after it is ready, one
        // frame sooner than the first.
        AudioPlayer second = awaitPlayer(view);
        frames(view.knobPercent - 1);
        assertFalse(second.isPlaying());
        frame();
        assertTrue(second.isPlaying());
    }

    @Test
    public void stopPowersDownReleasesThePlayerAndResetsTheSweep() throws Exception {
        SpiritBoxView view = openSpiritBox();
        startPlaying(view);
        assertTrue(sweepPosition() > 0);

        // Stop clears power, releases the player and puts the sweep back at 0 in the tap's own
        // frame, and later frames keep it there.
        tap(STOP_X, BUTTON_Y);
        assertFalse(view.powerOn);
        assertNull(view.player);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(mediaPlayers.get(0)).getState());
        assertEquals(0, sweepPosition());

        frame();
        assertNull(view.player);
        assertEquals(0, sweepPosition());
    }

    void dragKnobFully(SpiritBoxView view, int step) {
        // Presses 50 px right of knobX, then moves by step and runs a frame, 25 times. The
        // assertions show the knob stops at 60 and 930.
        touch(MotionEvent.ACTION_DOWN, view.knobX + 50, KNOB_Y);
        for (int i = 0; i < 25; i++) {
            touch(MotionEvent.ACTION_MOVE, view.knobX + 50 + step, KNOB_Y);
            frame();
        }
    }

    @Test
    public void knobSetsPercentAndSweepSpeed() {
        SpiritBoxView view = openSpiritBox();
        assertEquals(51, view.knobPercent);

        // A press at x 500 sets knobX to 450 and the percent to 46.
        touch(MotionEvent.ACTION_DOWN, 500, KNOB_Y);
        frame();
        assertEquals(450, view.knobX);
        assertEquals(46, view.knobPercent);

        dragKnobFully(view, -45);
        assertEquals(60, view.knobX);
        assertEquals(0, view.knobPercent);

        // With no new press, a move that jumps far from the knob leaves it at 60.
        touch(MotionEvent.ACTION_MOVE, 500, KNOB_Y);
        frame();
        assertEquals(60, view.knobX);

        tap(PLAY_X, BUTTON_Y);
        frame();
        int before = sweepPosition();
        frame();
        // At 0 percent the sweep advances 20 px a frame, and at 100 percent it advances 2.
        assertEquals(20, sweepPosition() - before);

        dragKnobFully(view, 45);
        assertEquals(930, view.knobX);
        assertEquals(100, view.knobPercent);
        before = sweepPosition();
        frame();
        assertEquals(2, sweepPosition() - before);
    }

    @Test
    public void roomButtonsWrapAndTheNextClipCarriesThatReverb() throws Exception {
        SpiritBoxView view = openSpiritBox();
        assertTrue(drewText("NONE"));

        // Previous from room 0 wraps to 6, and next from 6 wraps back to 0.
        tap(PREVIOUS_X, ROOM_Y);
        assertEquals(6, view.roomIndex);
        assertTrue(drewText("Plate"));

        tap(NEXT_X, ROOM_Y);
        assertEquals(0, view.roomIndex);
        tap(NEXT_X, ROOM_Y);
        assertEquals(1, view.roomIndex);
        assertTrue(drewText("Small Room"));

        // Sliding off a room button and releasing elsewhere lifts it and keeps the room.
        for (int x : new int[] {PREVIOUS_X, NEXT_X}) {
            touch(MotionEvent.ACTION_DOWN, x, ROOM_Y);
            touch(MotionEvent.ACTION_MOVE, x, ROOM_Y + 300);
            touch(MotionEvent.ACTION_UP, x, ROOM_Y + 300);
        }
        frame();
        assertFalse(view.previousPressed || view.nextPressed);
        assertEquals(1, view.roomIndex);

        AudioPlayer player = startPlaying(view);
        PresetReverb reverb = (PresetReverb) field(player, "reverb");
        // Room 1 reaches the new player as the SMALLROOM preset through PlaybackStarter's
        // setReverb.
        assertEquals(PresetReverb.PRESET_SMALLROOM, reverb.getPreset());
    }

    @Test
    public void sweepMovesOnlyWhilePoweredAndTurnsAtTheEnds() {
        SpiritBoxView view = openSpiritBox();
        // Without power the sweep stays at 0 across frames.
        frames(3);
        assertEquals(0, sweepPosition());

        tap(PLAY_X, BUTTON_Y);
        // The step for the current knob, with integer division. At the default 51 it is 2 * (10 -
        // 5) = 10 px.
        int step = 2 * (10 - view.knobPercent / 10);
        frame();
        assertEquals(step, sweepPosition());
        // The sweep rises strictly each frame and lands exactly on 716. The next frame reverses by
        // one step, and it then falls strictly to 0 before stepping up again.
        for (int position = step; position < 716; position = sweepPosition()) {
            frame();
            assertTrue(sweepPosition() > position);
        }
        assertEquals(716, sweepPosition());

        frame();
        assertEquals(716 - step, sweepPosition());
        for (int position = 716 - step; position > 0; position = sweepPosition()) {
            frame();
            assertTrue(sweepPosition() < position);
        }
        frame();
        assertEquals(step, sweepPosition());
    }

    @Test
    public void spectrumAndWaveLinesComeFromThePlayersVisualizer() throws Exception {
        SpiritBoxView view = openSpiritBox();
        AudioPlayer player = startPlaying(view);
        Visualizer visualizer = (Visualizer) field(player, "visualizer");
        ((ShadowVisualizer) Shadow.extract(visualizer)).setSource(new ShadowVisualizer.VisualizerSource() {
            @Override
            public int getFft(byte[] fft) {
                // Every FFT pair is (3, 4), a complex value whose magnitude is 5.
                for (int i = 0; i < fft.length; i += 2) {
                    fft[i] = 3;
                    fft[i + 1] = 4;
                }
                return Visualizer.SUCCESS;
            }

            @Override
            public int getWaveForm(byte[] waveform) {
                for (int i = 0; i < waveform.length; i++) {
                    // Stored as signed bytes, (byte) 255 is -1 and (byte) 128 is -128.
                    waveform[i] = (byte) (i % 2 == 0 ? 255 : 128);
                }
                return Visualizer.SUCCESS;
            }
        });

        frame();
        // Spectrum rect starts at (13, 323) and is 144 px high: a 44 px bar from its floor at 143.
        assertTrue(drewLine(13, 466, 13, 422));
        // Bars are 2 px apart, so bar 511 sits at x 1035.
        assertTrue(drewLine(13 + 2 * 511, 466, 13 + 2 * 511, 422));
        // Wave rect starts at (13, 1058): byte 255 gives 143 and byte 128 gives 72.
        assertTrue(drewLine(13, 1058 + 143, 14, 1058 + 72));
    }

    @Test
    public void backReleasesThePlayerAndShowsHome() throws Exception {
        SpiritBoxView view = openSpiritBox();
        startPlaying(view);

        // Back releases the player at once, before any frame runs.
        game.onBackPressed();
        assertNull(view.player);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(mediaPlayers.get(0)).getState());
        frame();
        assertTrue(game.getCurrentScreen() instanceof HomeScreen);
    }

    @Test
    public void pauseStopsTheClipAndResumePlaysItAgain() throws Exception {
        SpiritBoxView view = openSpiritBox();
        AudioPlayer player = startPlaying(view);

        // Pausing the activity stops the clip at once, and a frame while paused does not restart
        // it. Resume plays it again and marks the view active.
        controller.pause();
        assertFalse(player.isPlaying());
        frame();
        assertFalse(player.isPlaying());

        controller.resume();
        assertTrue(player.isPlaying());
        assertTrue(view.active);
    }
}
