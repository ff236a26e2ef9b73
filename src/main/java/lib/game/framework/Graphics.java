/*
 * Every call draws into the frame buffer in frame-buffer pixels, whatever the view's size. Images
 * come from newImage by asset file name. RGB565 is the only format, and with it the decoder
 * produces a 16-bit bitmap with no alpha.
 */
package lib.game.framework;

import android.graphics.Paint;

public interface Graphics {
    public static enum ImageFormat {
        RGB565
    }

    public Image newImage(String fileName, ImageFormat format);

    public void clearScreen(int color);

    public void drawLine(int x, int y, int x2, int y2, int color);

    /**
     * A filled rectangle.
     */
    public void drawRect(int x, int y, int width, int height, int color);

    /**
     * A filled dark box with a 3 px light border.
     */
    public void drawPanel(int x, int y, int width, int height);

    public void drawImage(Image image, int x, int y);

    /**
     * The caller's Paint sets colour, size and alignment. x and y are the text origin, as in
     * Canvas.drawText.
     */
    public void drawString(String text, int x, int y, Paint paint);

    public int getWidth();

    public int getHeight();
}
