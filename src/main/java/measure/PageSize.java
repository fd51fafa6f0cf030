package measure;

/**
 * A page size in pixels, as measured by SizeMeasureDevice.
 */
public class PageSize {
    public int width, height;
}
