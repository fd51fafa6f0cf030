package measure;

import app.path.PathCmd;

import java.util.ArrayList;

/**
 * A page size in pixels, with the page's paths as measured by SizeMeasureDevice.
 */
public class PageSize {
    /**
     * SizeMeasureDevice only appends to paths; these stay as the caller set them.
     */
    public int width, height;
    public final ArrayList<RecordedPath> paths = new ArrayList<>();

    /**
     * One path in pixels: filled, or stroked strokeWidth pixels wide.
     */
    public static class RecordedPath {
        public final ArrayList<PathCmd> cmds = new ArrayList<>();
        public boolean filled;
        /**
         * 0 for fills.
         */
        public float strokeWidth;
    }
}
