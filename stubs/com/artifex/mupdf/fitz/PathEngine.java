// Stands in for MuPDF's Java binding (com.artifex.mupdf.fitz), handing the work to PDFBox.
package com.artifex.mupdf.fitz;

import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.io.IOException;

import org.apache.fontbox.ttf.TrueTypeFont;
import org.apache.pdfbox.contentstream.PDFGraphicsStreamEngine;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDCIDFontType2;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDSimpleFont;
import org.apache.pdfbox.pdmodel.font.PDTrueTypeFont;
import org.apache.pdfbox.pdmodel.font.PDType0Font;
import org.apache.pdfbox.pdmodel.font.PDVectorFont;
import org.apache.pdfbox.pdmodel.graphics.image.PDImage;
import org.apache.pdfbox.pdmodel.graphics.state.RenderingMode;
import org.apache.pdfbox.util.Vector;

/**
 * Walks a page's content and hands its filled and stroked paths, and its text as filled glyph
 * outlines, to a device in device pixels: the run's scale, origin top-left, turned by the page's
 * rotation. Images, colours and clipping are left out.
 */
final class PathEngine extends PDFGraphicsStreamEngine {
    private final Device device;
    private final AffineTransform toDevice;
    private final GeneralPath linePath = new GeneralPath();

    PathEngine(PDPage page, Matrix ctm, Device device) {
        super(page);
        this.device = device;
        PDRectangle crop = page.getCropBox();
        int rotation = page.getRotation();
        toDevice = AffineTransform.getScaleInstance(ctm.a, ctm.d);
        double tx = rotation == 90 ? crop.getHeight() : rotation == 180 ? crop.getWidth() : 0;
        double ty = rotation == 270 ? crop.getWidth() : rotation == 180 ? crop.getHeight() : 0;
        toDevice.translate(tx, ty);
        toDevice.rotate(Math.toRadians(rotation));
        toDevice.translate(0, crop.getHeight());
        toDevice.scale(1, -1);
        toDevice.translate(-crop.getLowerLeftX(), -crop.getLowerLeftY());
    }

    private Path devicePath() {
        Path path = new Path(toDevice.createTransformedShape(linePath));
        linePath.reset();
        return path;
    }

    /** The line width in device pixels. */
    private float lineWidth() {
        double scale = getGraphicsState().getCurrentTransformationMatrix().createAffineTransform().getDeterminant() * toDevice.getDeterminant();
        return getGraphicsState().getLineWidth() * (float) Math.sqrt(Math.abs(scale));
    }

    @Override
    public void appendRectangle(Point2D p0, Point2D p1, Point2D p2, Point2D p3) {
        linePath.moveTo(p0.getX(), p0.getY());
        linePath.lineTo(p1.getX(), p1.getY());
        linePath.lineTo(p2.getX(), p2.getY());
        linePath.lineTo(p3.getX(), p3.getY());
        linePath.closePath();
    }

    @Override
    public void moveTo(float x, float y) {
        linePath.moveTo(x, y);
    }

    @Override
    public void lineTo(float x, float y) {
        linePath.lineTo(x, y);
    }

    @Override
    public void curveTo(float x1, float y1, float x2, float y2, float x3, float y3) {
        linePath.curveTo(x1, y1, x2, y2, x3, y3);
    }

    @Override
    public Point2D getCurrentPoint() {
        return linePath.getCurrentPoint();
    }

    @Override
    public void closePath() {
        linePath.closePath();
    }

    @Override
    public void endPath() {
        linePath.reset();
    }

    @Override
    public void strokePath() {
        // Only the line width reaches the device here, while MuPDF's strokePath receives a full
        // stroke state with caps, joins and dashes, plus transform and colour.
        device.strokePath(devicePath(), lineWidth());
    }

    @Override
    public void fillPath(int windingRule) {
        // The winding rule is dropped, so even-odd and nonzero fills reach the device alike;
        // MuPDF's fillPath also receives the even-odd flag, transform and colour.
        device.fillPath(devicePath());
    }

    @Override
    public void fillAndStrokePath(int windingRule) {
        Path path = devicePath();
        device.fillPath(path);
        device.strokePath(path, lineWidth());
    }

    @Override
    protected void showFontGlyph(org.apache.pdfbox.util.Matrix textRenderingMatrix, PDFont font, int code, Vector displacement) throws IOException {
        RenderingMode mode = getGraphicsState().getTextState().getRenderingMode();
        GeneralPath glyph = font instanceof PDVectorFont ? ((PDVectorFont) font).getPath(code)
                : font instanceof PDSimpleFont ? ((PDSimpleFont) font).getPath(((PDSimpleFont) font).getEncoding().getName(code)) : null;
        if (glyph == null || !mode.isFill() && !mode.isStroke()) {
            return;
        }
        AffineTransform at = new AffineTransform(toDevice);
        at.concatenate(textRenderingMatrix.createAffineTransform());
        at.concatenate(font.getFontMatrix().createAffineTransform());
        // TrueType outlines are in font units, not the thousandths of an em the font matrix expects
        TrueTypeFont ttf = font instanceof PDTrueTypeFont ? ((PDTrueTypeFont) font).getTrueTypeFont()
                : font instanceof PDType0Font && ((PDType0Font) font).getDescendantFont() instanceof PDCIDFontType2
                ? ((PDCIDFontType2) ((PDType0Font) font).getDescendantFont()).getTrueTypeFont() : null;
        if (ttf != null) {
            at.scale(1000.0 / ttf.getUnitsPerEm(), 1000.0 / ttf.getUnitsPerEm());
        }
        // A stroke-only text mode still sends the glyph to fillPath here, where MuPDF would call
        // strokeText.
        device.fillPath(new Path(at.createTransformedShape(glyph)));
    }

    @Override
    public void clip(int windingRule) {
    }

    @Override
    public void drawImage(PDImage pdImage) {
    }

    @Override
    public void shadingFill(COSName shadingName) {
    }
}
