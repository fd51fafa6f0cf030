/*
 * Captures the vector paths of a page run through this MuPDF device so they can be redrawn later
 * without the document. Each fill or stroke becomes one RecordedPath, whose commands are copied by
 * walking the path. That RecordedPath is then appended to the PageSize shared with the caller, in
 * the order the device receives the calls.
 */
package measure;

import com.artifex.mupdf.fitz.Device;
import com.artifex.mupdf.fitz.Path;
import com.artifex.mupdf.fitz.PathWalker;

import app.path.ClosePathCmd;
import app.path.CurveToCmd;
import app.path.LineToCmd;
import app.path.MoveToCmd;

/**
 * Records the paths of a page run through it into the PageSize it was given; the size given is
 * kept as is.
 */
public class SizeMeasureDevice extends Device {
    public final PageSize size;

    public SizeMeasureDevice(PageSize size) {
        this.size = size;
    }

    @Override
    public void fillPath(Path path) {
        // Fills get a stroke width of 0, which only matters when a path is stroked.
        record(path, true, 0);
    }

    @Override
    public void strokePath(Path path, float lineWidth) {
        record(path, false, lineWidth);
    }

    private void record(Path path, boolean filled, float strokeWidth) {
        final PageSize.RecordedPath recorded = new PageSize.RecordedPath();
        recorded.filled = filled;
        recorded.strokeWidth = strokeWidth;
        // The walker turns each segment into the matching app.path command, in path order, so the
        // list can be replayed as the same outline.
        path.walk(new PathWalker() {
            @Override
            public void moveTo(float x, float y) {
                recorded.cmds.add(new MoveToCmd(x, y));
            }

            @Override
            public void lineTo(float x, float y) {
                recorded.cmds.add(new LineToCmd(x, y));
            }

            @Override
            public void curveTo(float cx1, float cy1, float cx2, float cy2, float ex, float ey) {
                recorded.cmds.add(new CurveToCmd(cx1, cy1, cx2, cy2, ex, ey));
            }

            @Override
            public void closePath() {
                recorded.cmds.add(new ClosePathCmd());
            }
        });
        // Paths are appended only after their walk finishes, so the list order matches the drawing
        // order.
        size.paths.add(recorded);
    }
}
