/*
 * Builds AndroidAudioPlayer objects from files in the app's assets. Each file is opened as a file
 * descriptor so MediaPlayer can read it in place. Volume keys are tied to the music stream.
 */
package lib.game.framework.implementation;

import android.app.Activity;
import android.content.res.AssetManager;
import android.media.AudioManager;

import java.io.IOException;

import lib.game.framework.Audio;
import lib.game.framework.AudioPlayer;

public class AndroidAudio implements Audio {
    AssetManager assets;

    public AndroidAudio(Activity activity) {
        // While this activity is in front, the hardware volume keys change the music stream.
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        this.assets = activity.getAssets();
    }

    @Override
    public AudioPlayer newAudioPlayer(String fileName) {
        try {
            // openFd works only for assets stored uncompressed in the package.
            return new AndroidAudioPlayer(assets.openFd(fileName));
        } catch (IOException e) {
            // A missing or unreadable clip becomes an unchecked exception naming the file. It is
            // thrown on the calling thread, which for PlaybackStarter is its own thread.
            throw new RuntimeException("Couldn't load clip '" + fileName + "'", e);
        }
    }
}
