/*
 * Runs once per clip on its own thread and reads roomIndex when it runs, so a room change made
 * before then still reaches this clip. The player is published through view.player only once it
 * carries that reverb.
 */
package com.FenraDor.SpiritBoxSG2;

import lib.game.framework.AudioPlayer;

/**
 * Makes the next clip's player off the UI thread and hands it to the view, which plays it once it
 * is prepared.
 */
public class PlaybackStarter extends Thread {
    SpiritBoxView view;

    public PlaybackStarter(SpiritBoxView view) {
        this.view = view;
    }

    @Override
    public void run() {
        AudioPlayer player = view.engine.getAudio().newAudioPlayer(view.randomSoundName());
        // Reverb is applied before the assignment below, so the view never sees this player
        // without its room's preset.
        player.setReverb(view.roomIndex);
        view.player = player;
    }
}
