/*
 * Loads every bitmap the app draws into the static fields of Assets, then hands control to the
 * next screen. All loading happens in one pass inside update, and that same call ends by setting a
 * new screen. Screens built afterwards can therefore read Assets fields and image sizes in their
 * constructors without null checks. paint draws nothing and the other lifecycle methods are empty.
 * Which screen follows depends only on whether the game carries startup data.
 */
package com.FenraDor.SpiritBoxSG2;

import lib.game.framework.Game;
import lib.game.framework.Graphics;
import lib.game.framework.Graphics.ImageFormat;
import lib.game.framework.Screen;
import lib.game.framework.implementation.AndroidGame;

/**
 * Holds no state of its own; the loading work and the screen change both sit in update.
 */
public class AssetLoaderScreen extends Screen {
    public AssetLoaderScreen(Game game) {
        super(game);
    }

    /**
     * Back, dispose, pause and resume are left empty, so none of them touches the images loaded in
     * update.
     */
    @Override
    public void backButton() {

    }

    @Override
    public void dispose() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void paint(float interval) {

    }

    @Override
    public void update(float interval) {
        // Each newImage call reads one named file through the game's graphics and stores it in a
        // static Assets field. Later screens such as SpiritBoxView read image widths and heights
        // in their constructors, so every assignment here must finish before setScreen runs.
        Graphics graphics = game.getGraphics();

        // RGB565 is a 16-bit colour layout with no alpha channel, so every image here is loaded
        // without transparency.
        Assets.play1 = graphics.newImage("play1.png", ImageFormat.RGB565);
        Assets.play2 = graphics.newImage("play2.png", ImageFormat.RGB565);

        Assets.stop1 = graphics.newImage("stop1.png", ImageFormat.RGB565);
        Assets.stop2 = graphics.newImage("stop2.png", ImageFormat.RGB565);
        Assets.stop3 = graphics.newImage("stop3.png", ImageFormat.RGB565);

        Assets.next1 = graphics.newImage("next1.png", ImageFormat.RGB565);
        Assets.next2 = graphics.newImage("next2.png", ImageFormat.RGB565);

        Assets.previous1 = graphics.newImage("previous1.png", ImageFormat.RGB565);
        Assets.previous2 = graphics.newImage("previous2.png", ImageFormat.RGB565);

        Assets.logo = graphics.newImage("logo.png", ImageFormat.RGB565);
        Assets.logo3 = graphics.newImage("logo3.png", ImageFormat.RGB565);

        // File names do not always match field names, for example those that begin with a digit.
        // Look an image up by its file name, not by its field.
        Assets.logo300 = graphics.newImage("300logo.png", ImageFormat.RGB565);
        Assets.useRecorder = graphics.newImage("userecorder.png", ImageFormat.RGB565);

        Assets.title = graphics.newImage("title.png", ImageFormat.RGB565);

        Assets.sweepLogo = graphics.newImage("sweeplogo.png", ImageFormat.RGB565);

        Assets.spectrumGraph = graphics.newImage("spectrumgraph.png", ImageFormat.RGB565);
        Assets.waveform = graphics.newImage("waveform.png", ImageFormat.RGB565);
        Assets.reverb = graphics.newImage("reverb.png", ImageFormat.RGB565);

        Assets.background = graphics.newImage("background.png", ImageFormat.RGB565);
        Assets.knob = graphics.newImage("knob.png", ImageFormat.RGB565);

        Assets.facebook = graphics.newImage("facebook.png", ImageFormat.RGB565);
        Assets.twitter = graphics.newImage("twitter.png", ImageFormat.RGB565);
        Assets.web = graphics.newImage("web.png", ImageFormat.RGB565);
        Assets.youtube = graphics.newImage("youtube.png", ImageFormat.RGB565);

        Assets.amazonAppImage = graphics.newImage("amazonappimage.png", ImageFormat.RGB565);
        Assets.googleAppImage = graphics.newImage("googleappimage.png", ImageFormat.RGB565);
        Assets.rateApp = graphics.newImage("rateapp.png", ImageFormat.RGB565);
        Assets.remindMeLater = graphics.newImage("remindmelater.png", ImageFormat.RGB565);
        Assets.dontShowAgain = graphics.newImage("dontshowagain.png", ImageFormat.RGB565);
        Assets.downloadSoundBank = graphics.newImage("downloadsoundbank.png", ImageFormat.RGB565);
        Assets.watchVideo = graphics.newImage("watchvideo.png", ImageFormat.RGB565);
        Assets.maybeLater = graphics.newImage("maybelater.png", ImageFormat.RGB565);

        Assets.subscription = graphics.newImage("subscription.png", ImageFormat.RGB565);
        Assets.monthly = graphics.newImage("monthly.png", ImageFormat.RGB565);
        Assets.yearly = graphics.newImage("yearly.png", ImageFormat.RGB565);
        Assets.threePound = graphics.newImage("3pound.png", ImageFormat.RGB565);
        Assets.twentyFivePound = graphics.newImage("25pound.png", ImageFormat.RGB565);
        Assets.googlePlaySubscribe = graphics.newImage("googleplaysubscribe.png", ImageFormat.RGB565);
        Assets.addTax = graphics.newImage("addtax.png", ImageFormat.RGB565);
        Assets.pleaseSubscribe = graphics.newImage("pleasesubscribe.png", ImageFormat.RGB565);
        Assets.alreadyHaveMonthly = graphics.newImage("alreadyhavemonthly.png", ImageFormat.RGB565);
        Assets.alreadyHaveYearly = graphics.newImage("alreadyhaveyearly.png", ImageFormat.RGB565);
        Assets.perMonth = graphics.newImage("permonth.png", ImageFormat.RGB565);
        Assets.perYear = graphics.newImage("peryear.png", ImageFormat.RGB565);

        Assets.download = graphics.newImage("download.png", ImageFormat.RGB565);
        Assets.removeAds = graphics.newImage("removeads.png", ImageFormat.RGB565);
        Assets.clickBack = graphics.newImage("clickback.png", ImageFormat.RGB565);

        // The cast requires the game to be an AndroidGame; otherwise a ClassCastException is
        // thrown before either screen is set. A non-null startupData routes to StartupScreen, and
        // null routes to HomeScreen.
        if (((AndroidGame) game).startupData != null) {
            game.setScreen(new StartupScreen(game), false);
        } else {
            game.setScreen(new HomeScreen(game), false);
        }
    }
}
