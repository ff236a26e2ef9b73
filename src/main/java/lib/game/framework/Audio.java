/*
 * Builds audio players from asset file names. Each call makes a separate player, and each player
 * is released through its own dispose.
 */
package lib.game.framework;

public interface Audio {
    /**
     * A player for a clip in the app's assets.
     */
    public AudioPlayer newAudioPlayer(String fileName);
}
