/*
 * A loaded bitmap seen only through its size, which screens use to centre images and to hit-test
 * them.
 */
package lib.game.framework;

public interface Image {
    public int getWidth();

    public int getHeight();
}
