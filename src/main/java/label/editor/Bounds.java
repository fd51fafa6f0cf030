package label.editor;

/**
 * Bounding box of one or more items, in mm: left, top, width and height.
 */
public final class Bounds {
    /**
     * Same mm as the DSItemView offsets and sizes that unionBounds reads.
     */
    public double x;
    public double y;
    public double width;
    public double height;
}
