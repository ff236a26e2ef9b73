/*
 * Drives the whole game loop from onDraw. Each draw measures the time since the previous frame,
 * runs the current screen's update and then its paint into the shared frame buffer, and stretches
 * that bitmap over the view. It then invalidates itself, so frames keep coming as long as the view
 * is shown.
 */
package lib.game.framework.implementation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

/**
 * Each onDraw is one frame: the current screen updates and paints into the frame buffer, which is
 * then drawn scaled to the view, and the view asks for the next frame.
 */
public class AndroidFastRenderView extends View {
    AndroidGame game;
    Bitmap frameBuffer;
    Rect dstRect = new Rect();
    long startTime = System.nanoTime();

    public AndroidFastRenderView(AndroidGame game, Bitmap frameBuffer) {
        super(game);
        this.game = game;
        this.frameBuffer = frameBuffer;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The interval is the time since the last frame, in seconds.
        float interval = (System.nanoTime() - startTime) / 1000000000.0f;
        // startTime is reset only after the interval is taken, so the first frame's interval
        // covers the time from construction to the first draw.
        startTime = System.nanoTime();

        // getCurrentScreen is read twice, so if update switches screens, the new screen paints in
        // this same frame.
        game.getCurrentScreen().update(interval);
        game.getCurrentScreen().paint(interval);

        // The null source rect takes the whole 1080x1920 buffer and scales it to the view's size,
        // independently in x and y.
        dstRect.set(0, 0, getWidth(), getHeight());
        canvas.drawBitmap(frameBuffer, null, dstRect, null);

        invalidate();
    }
}
