/*
 * Holds a decoded Bitmap. AndroidGraphics reads the package-private bitmap field to draw it, and
 * width and height come straight from the bitmap.
 */
package lib.game.framework.implementation;

import android.graphics.Bitmap;

import lib.game.framework.Image;

public class AndroidImage implements Image {
    Bitmap bitmap;

    public AndroidImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public int getWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getHeight() {
        return bitmap.getHeight();
    }
}
