/*
 * Listens for touches on the render view and turns down, up and move actions into TouchEvents in
 * frame-buffer coordinates, adding them to a queue. getTouchEvents swaps that queue for a fresh
 * list. Both methods lock this object, so adding and swapping never interleave.
 */
package lib.game.framework.implementation;

import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import lib.game.framework.Input;

/**
 * Collects the render view's touches, scaled from view to frame-buffer coordinates, until the
 * screen asks for them.
 */
public class AndroidInput implements Input, View.OnTouchListener {
    List<TouchEvent> touchEvents = new ArrayList<TouchEvent>();
    int frameWidth;
    int frameHeight;

    public AndroidInput(View view, int frameWidth, int frameHeight) {
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        view.setOnTouchListener(this);
    }

    @Override
    public synchronized boolean onTouch(View view, MotionEvent event) {
        // getActionMasked strips the pointer index. Cancel and secondary-pointer actions are
        // dropped, and only the first pointer's position is used.
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_MOVE) {
            TouchEvent touchEvent = new TouchEvent();
            touchEvent.type = action;
            // Multiplies before dividing in float. A touch at x 270 on a 540-wide view gives 270 *
            // 1080 / 540 = 540.
            touchEvent.x = (int) (event.getX() * frameWidth / view.getWidth());
            touchEvent.y = (int) (event.getY() * frameHeight / view.getHeight());
            touchEvents.add(touchEvent);
        }
        // Returning true claims every touch, so the view keeps receiving the rest of the gesture.
        return true;
    }

    @Override
    public synchronized List<TouchEvent> getTouchEvents() {
        // The old list is handed out whole and never touched here again, so the caller owns it.
        List<TouchEvent> events = touchEvents;
        touchEvents = new ArrayList<TouchEvent>();
        return events;
    }
}
