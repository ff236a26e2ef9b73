/*
 * Hands a screen the touches gathered since the previous call. Each call empties the queue, so
 * touches that one screen never reads wait for whichever screen reads next.
 */
package lib.game.framework;

import java.util.List;

public interface Input {
    /**
     * A touch in frame-buffer coordinates; type 0 pressed, 1 released, 2 dragged, as MotionEvent's
     * ACTION_DOWN, ACTION_UP and ACTION_MOVE.
     */
    public static class TouchEvent {
        public int type;
        public int x;
        public int y;
    }

    /**
     * The touch events since the last call.
     */
    public List<TouchEvent> getTouchEvents();
}
