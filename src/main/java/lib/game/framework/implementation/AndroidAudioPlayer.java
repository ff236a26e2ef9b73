/*
 * Wraps one MediaPlayer whose preparation runs asynchronously. The constructor starts
 * prepareAsync, and the listener callbacks set the volatile prepared and finished flags that other
 * threads poll. A Visualizer on the same audio session fills reused FFT and waveform arrays. A
 * PresetReverb is created on the first setReverb and reused after that. dispose releases the
 * visualizer, the reverb and the player.
 */
package lib.game.framework.implementation;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Visualizer;

import java.io.IOException;

import lib.game.framework.AudioPlayer;

/**
 * A MediaPlayer on one clip, prepared asynchronously, with a Visualizer on its audio session for
 * the FFT and waveform bytes.
 */
public class AndroidAudioPlayer implements AudioPlayer, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {
    MediaPlayer mediaPlayer;
    Visualizer visualizer;
    PresetReverb reverb;
    byte[] fftBytes;
    byte[] waveformBytes;
    /**
     * Volatile because the flags are written by MediaPlayer callbacks and read from the frame loop
     * and the test thread.
     */
    volatile boolean prepared = false;
    volatile boolean finished = false;

    public AndroidAudioPlayer(AssetFileDescriptor descriptor) {
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            // The descriptor is closed right after setDataSource. On failure the MediaPlayer is
            // released before the exception is rethrown, so no player is left open.
            descriptor.close();
        } catch (IOException e) {
            mediaPlayer.release();
            throw new RuntimeException("Couldn't load clip", e);
        }
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        // Returns at once. isPrepared stays false until onPrepared runs on a looper thread, which
        // in the tests means idling the main looper.
        mediaPlayer.prepareAsync();

        // Bound to this player's session id, so it captures only this clip's output. The arrays
        // are sized from getCaptureSize, so they match the size actually in effect rather than the
        // 1024 requested.
        visualizer = new Visualizer(mediaPlayer.getAudioSessionId());
        visualizer.setCaptureSize(1024);
        visualizer.setEnabled(true);
        fftBytes = new byte[visualizer.getCaptureSize()];
        waveformBytes = new byte[visualizer.getCaptureSize()];
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        prepared = true;
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        finished = true;
    }

    /**
     * A stopped player is prepared again first, so play after stop starts the clip over.
     */
    @Override
    public void play() {
        try {
            // stop clears prepared, and a stopped MediaPlayer must be prepared again before start,
            // so play does that synchronously here.
            if (!prepared) {
                mediaPlayer.prepare();
                prepared = true;
            }
        } catch (IOException e) {
            throw new RuntimeException("Couldn't prepare clip", e);
        }
        // Cleared on every start, so isFinished reports only the end of the current run.
        finished = false;
        mediaPlayer.start();
    }

    @Override
    public void stop() {
        mediaPlayer.stop();
        prepared = false;
    }

    @Override
    public void dispose() {
        // The visualizer and reverb are released before the player whose session they are attached
        // to.
        visualizer.release();
        if (reverb != null) {
            reverb.release();
        }
        mediaPlayer.release();
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    @Override
    public boolean isPrepared() {
        return prepared;
    }

    @Override
    public boolean isFinished() {
        return finished;
    }

    @Override
    public int getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return mediaPlayer.getDuration();
    }

    @Override
    public void setVolume(float volume) {
        mediaPlayer.setVolume(volume, volume);
    }

    @Override
    public void setReverb(int preset) {
        if (reverb == null) {
            // Priority 0 on the player's session. The effect is made once, so later calls only
            // change the preset.
            reverb = new PresetReverb(0, mediaPlayer.getAudioSessionId());
        }
        // The int is narrowed to short. Presets 0 to 6 fit with no loss.
        reverb.setPreset((short) preset);
        reverb.setEnabled(true);
    }

    @Override
    public byte[] getFftBytes() {
        // Fills the reused array in place, so the caller gets the same array each time and the
        // next call overwrites it.
        visualizer.getFft(fftBytes);
        return fftBytes;
    }

    @Override
    public byte[] getWaveformBytes() {
        visualizer.getWaveForm(waveformBytes);
        return waveformBytes;
    }
}
