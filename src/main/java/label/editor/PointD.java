/*
 * Immutable pair of doubles, used for screen points and measured sizes.
 */
package label.editor;

public final class PointD {

    public final double x;

    public final double y;

    public PointD(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
