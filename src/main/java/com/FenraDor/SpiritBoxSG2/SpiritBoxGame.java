/*
 * Supplies AssetLoaderScreen as the first screen. AndroidGame.onCreate calls getInitScreen only
 * after graphics, input and audio exist, so the loader can use them.
 */
package com.FenraDor.SpiritBoxSG2;

import lib.game.framework.Screen;
import lib.game.framework.implementation.AndroidGame;

/**
 * The launcher activity: it starts on the asset loader.
 */
public class SpiritBoxGame extends AndroidGame {
    @Override
    public Screen getInitScreen() {
        return new AssetLoaderScreen(this);
    }
}
