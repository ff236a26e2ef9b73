/*
 * Holds the app's images in public static fields shared by every screen, so each stays null until
 * something assigns it. The launcher test clears them and checks that one start fills all of them
 * again. soundNames lists the three clip files in the app's assets.
 */
package com.FenraDor.SpiritBoxSG2;

import java.util.Arrays;
import java.util.List;

import lib.game.framework.Image;

/**
 * The images AssetLoaderScreen loads, and the clips shipped in the app's assets.
 */
public class Assets {
    public static Image play1, play2;
    public static Image stop1, stop2, stop3;
    public static Image next1, next2;
    public static Image previous1, previous2;
    public static Image logo, logo3, logo300, useRecorder, title, sweepLogo;
    public static Image spectrumGraph, waveform, reverb, background, knob;
    public static Image facebook, twitter, web, youtube;
    public static Image amazonAppImage, googleAppImage, rateApp, remindMeLater, dontShowAgain;
    public static Image downloadSoundBank, watchVideo, maybeLater;
    public static Image subscription, monthly, yearly, threePound, twentyFivePound;
    public static Image googlePlaySubscribe, addTax, pleaseSubscribe;
    public static Image alreadyHaveMonthly, alreadyHaveYearly, perMonth, perYear;
    public static Image download, removeAds, clickBack;

    /**
     * Arrays.asList gives a fixed-size list, so set works here but add and remove throw.
     */
    public static List<String> soundNames = Arrays.asList("clip1.wav", "clip2.wav", "clip3.wav");
}
