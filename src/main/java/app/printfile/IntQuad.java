/*
 * Holds four fixed integer edges of a rectangle: top, left, bottom and right.
 */
package app.printfile;

public final class IntQuad {
    public final int top;
    public final int left;
    public final int bottom;
    public final int right;

    public IntQuad(int top, int left, int bottom, int right) {
        this.top = top;
        this.left = left;
        this.bottom = bottom;
        this.right = right;
    }
}
