/*
 * Screens reach every service through this interface. The host keeps a single current screen:
 * setScreen replaces it at once, and getCurrentScreen returns it to the frame loop.
 */
package lib.game.framework;

/**
 * The host a screen runs in: it hands out graphics, input and audio and shows one screen at a time.
 */
public interface Game {
    public Graphics getGraphics();

    public Input getInput();

    public Audio getAudio();

    /**
     * With dispose true the outgoing screen is paused and disposed first; with false it is left as
     * it is, for callers that clean up themselves.
     */
    public void setScreen(Screen screen, boolean dispose);

    public Screen getCurrentScreen();
}
