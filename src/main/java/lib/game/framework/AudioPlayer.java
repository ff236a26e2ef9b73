/*
 * Controls one clip's playback and exposes its analysis bytes. isPrepared tells when play can
 * start, and isFinished reports a natural end. In the Android implementation, stop followed by
 * play starts the clip over, and the byte getters refill and return the same arrays on every call.
 */
package lib.game.framework;

public interface AudioPlayer {
    public void play();

    public void stop();

    public void dispose();

    public boolean isPlaying();

    public boolean isPrepared();

    public boolean isFinished();

    public int getCurrentPosition();

    /**
     * In milliseconds.
     */
    public int getDuration();

    public void setVolume(float volume);

    /**
     * A PresetReverb preset, NONE (0) to PLATE (6).
     */
    public void setReverb(int preset);

    public byte[] getFftBytes();

    public byte[] getWaveformBytes();
}
