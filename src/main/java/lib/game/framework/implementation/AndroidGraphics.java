/*
 * Implements Graphics on a single Canvas over the frame buffer, so every draw lands in the bitmap
 * that the render view later scales to the screen. One shared Paint is recoloured for each line or
 * rectangle, while drawString uses the caller's own Paint. Images are decoded from assets and
 * wrapped in AndroidImage.
 */
package lib.game.framework.implementation;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.IOException;
import java.io.InputStream;

import lib.game.framework.Graphics;
import lib.game.framework.Image;

/**
 * Draws on the frame buffer's canvas.
 */
public class AndroidGraphics implements Graphics {
    AssetManager assets;
    Bitmap frameBuffer;
    Canvas canvas;
    Paint paint = new Paint();

    public AndroidGraphics(AssetManager assets, Bitmap frameBuffer) {
        this.assets = assets;
        this.frameBuffer = frameBuffer;
        this.canvas = new Canvas(frameBuffer);
    }

    @Override
    public Image newImage(String fileName, ImageFormat format) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Any other format falls back to the decoder's default config.
        if (format == ImageFormat.RGB565) {
            options.inPreferredConfig = Bitmap.Config.RGB_565;
        }

        // try-with-resources closes the stream whether decoding returns or throws.
        try (InputStream in = assets.open(fileName)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            // decodeStream returns null rather than throwing on data it cannot decode. That case
            // is turned into the same exception as a read failure.
            if (bitmap == null) {
                throw new RuntimeException("Couldn't load bitmap from asset '" + fileName + "'");
            }
            return new AndroidImage(bitmap);
        } catch (IOException e) {
            throw new RuntimeException("Couldn't load bitmap from asset '" + fileName + "'", e);
        }
    }

    @Override
    public void clearScreen(int color) {
        canvas.drawColor(color);
    }

    @Override
    public void drawLine(int x, int y, int x2, int y2, int color) {
        paint.setColor(color);
        canvas.drawLine(x, y, x2, y2, paint);
    }

    @Override
    public void drawRect(int x, int y, int width, int height, int color) {
        paint.setColor(color);
        // Width and height become right and bottom edges. drawRect(10, 20, 30, 40) fills x 10 to
        // 40 and y 20 to 60.
        canvas.drawRect(x, y, x + width, y + height, paint);
    }

    @Override
    public void drawPanel(int x, int y, int width, int height) {
        // The border comes from overdraw. Light grey fills the whole box, then a dark box 6 px
        // smaller each way covers all but a 3 px rim. A 100x50 panel at (0, 0) gets its dark fill
        // at (3, 3), sized 94x44.
        drawRect(x, y, width, height, Color.LTGRAY);
        drawRect(x + 3, y + 3, width - 6, height - 6, Color.rgb(20, 20, 20));
    }

    @Override
    public void drawImage(Image image, int x, int y) {
        // The cast means only images made by newImage can be drawn. The bitmap is drawn unscaled
        // with its top-left at x, y.
        canvas.drawBitmap(((AndroidImage) image).bitmap, x, y, null);
    }

    @Override
    public void drawString(String text, int x, int y, Paint paint) {
        canvas.drawText(text, x, y, paint);
    }

    @Override
    public int getWidth() {
        // These are the frame buffer's sizes, not the view's, so layouts stay fixed at 1080x1920.
        return frameBuffer.getWidth();
    }

    @Override
    public int getHeight() {
        return frameBuffer.getHeight();
    }
}
