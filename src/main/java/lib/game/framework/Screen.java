/*
 * Base of every screen. AndroidGame calls update and then paint once per frame, pause and resume
 * with the activity, and backButton on back. dispose runs only when setScreen is asked to dispose.
 */
package lib.game.framework;

public abstract class Screen {
    protected final Game game;

    /**
     * Set by the game: true while this screen is current and the activity is resumed.
     */
    public boolean active = false;

    public Screen(Game game) {
        this.game = game;
    }

    public abstract void update(float interval);

    public abstract void paint(float interval);

    public abstract void pause();

    public abstract void resume();

    public abstract void dispose();

    public abstract void backButton();
}
