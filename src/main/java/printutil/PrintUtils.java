/*
 * Static helpers tie together app settings, file access, page rendering and the printer job.
 * Settings live in SharedPreferences files named by group. createPrintOptions turns the
 * PrintOption group into a PrintSettings that printJob then consumes. printJob connects the
 * printer and measures pages with getPdfPageCount and getPageSize, optionally narrowing them with
 * getContentRect and scaling them to the paper width. For each selected page it renders with
 * loadPageBitmap, trims with cropContent and sends the bitmap, polling printer status before every
 * send. Rendering rests on renderWholePage, which draws a PDF page or decoded image onto white,
 * and findContent, which locates the non-white pixels.
 */
package printutil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Size;
import android.view.View;

import com.bratatix.autoreplyprint.AutoReplyPrint;
import com.bratatix.autoreplyprint.NZPrivate;
import com.bratatix.autoreplyprint.caprint.CAPrintCommon;
import com.bratatix.autoreplyprint.caprint.CAPrinterConnector;
import com.bratatix.autoreplyprint.caprint.CAPrinterDevice;
import com.bratatix.autoreplyprint.caprint.CAPrinterResolution;
import com.bratatix.autoreplyprint.caprint.CAPrinterStatus;
import com.bratatix.editprint.common.dslabel.DSItemView;
import com.bratatix.editprint.common.dslabel.DSPageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import app.path.CurveToCmd;
import app.path.LineToCmd;
import app.path.MoveToCmd;
import app.path.PathCmd;
import app.printfile.CancelFlag;
import app.printfile.PrintSettings;
import app.printfile.ResultInfo;
import app.ui.listeners.FileLogger;
import label.editor.Bounds;
import label.editor.PointD;
import measure.PageSize;
import pdf.render.PdfPageRenderer;

/**
 * Shared helpers of the app: settings, cached files, page rendering, paper sizes, the print
 * service job and small label-editor geometry.
 */
public abstract class PrintUtils {
    // Log of the print service; java.io.tmpdir is the app's cache folder on Android
    public static FileLogger logger = new FileLogger(System.getProperty("java.io.tmpdir") + "/log");

    // Each settings group is a SharedPreferences file of that name
    private static SharedPreferences prefs(Context context, String group) {
        // The same group name always yields the same file, so the getter and setter of one group
        // read and write the same values.
        return context.getSharedPreferences(group, Context.MODE_PRIVATE);
    }

    public static String getStringSetting(Context context, String group, String key) {
        // An unset key yields an empty string rather than null.
        return prefs(context, group).getString(key, "");
    }

    public static void setStringSetting(Context context, String group, String key, String value) {
        // apply() writes to disk in the background, but the new value is visible at once to later
        // reads in this process.
        prefs(context, group).edit().putString(key, value).apply();
    }

    /**
     * The default comes before the key here, unlike getBooleanSetting, where the key comes first.
     */
    public static int getIntSetting(Context context, String group, int defaultValue, String key) {
        return prefs(context, group).getInt(key, defaultValue);
    }

    /**
     * The value comes before the key, mirroring getIntSetting.
     */
    public static void setIntSetting(Context context, String group, int value, String key) {
        prefs(context, group).edit().putInt(key, value).apply();
    }

    public static boolean getBooleanSetting(Context context, String group, String key, boolean defaultValue) {
        return prefs(context, group).getBoolean(key, defaultValue);
    }

    public static void setBooleanSetting(Context context, String group, String key, boolean value) {
        prefs(context, group).edit().putBoolean(key, value).apply();
    }

    public static float getPrintPdfFloatSetting(Context context, String key, float defaultValue) {
        return prefs(context, "PrintPDFActivity").getFloat(key, defaultValue);
    }

    public static void setPrintPdfFloatSetting(Context context, String key, float value) {
        prefs(context, "PrintPDFActivity").edit().putFloat(key, value).apply();
    }

    public static String getCachePath(Context context) {
        return context.getCacheDir().getPath();
    }

    /**
     * Takes the intent data first, as an open-with intent carries it; otherwise it uses
     * EXTRA_STREAM, as a share intent carries it.
     */
    public static Uri getIntentUri(Intent intent) {
        Uri uri = intent.getData();
        return uri != null ? uri : (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    /**
     * The display name the content resolver gives, else the last path segment of the uri.
     */
    public static String getFileName(Context context, Uri uri) {
        // Any failure, including a refused query, falls through to the uri's own path segment.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                return cursor.getString(0);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return uri.getLastPathSegment();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        // Copies in 8 KB chunks until read reports the end of the stream.
        for (int count; (count = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, count);
        }
    }

    /**
     * The target file is created or overwritten in the cache folder; false is returned on any
     * failure, in which case a partly written file can remain.
     */
    public static boolean saveUriToCache(Context context, Uri uri, String fileName) {
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(new File(getCachePath(context), fileName))) {
            copy(in, out);
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The whole file is loaded into memory; null means it could not be read.
     */
    public static byte[] readFileBytes(String path) {
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return out.toByteArray();
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void appendToFile(String text, String fileName) throws IOException {
        File file = new File(fileName);
        // Missing parent folders are created first, and the writer opens in append mode, so each
        // call adds to the end of the file.
        file.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(text);
        }
    }

    public static void saveBitmapPng(Bitmap bitmap, String path) {
        try (OutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality value has no effect; errors are only printed.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static CAPrinterDevice getSelectedPrinter(Context context) {
        // The selected printer is stored as a uid string under the ConnectActivity group.
        return CAPrinterDevice.fromUidString(getStringSetting(context, "ConnectActivity", "SelectedPrinter"));
    }

    /**
     * Settings for one job from the saved print options; a null path is a print-service job.
     */
    public static PrintSettings createPrintOptions(Context context, String filePath) {
        String group = "PrintOption";
        // The binaryzation default depends on the source: 2 for a print-service job, 1 for a PDF
        // and 2 for an image, each kept under its own key.
        boolean isPdf = isPdf(filePath);
        PrintSettings settings = new PrintSettings();
        settings.filePath = filePath;
        settings.cachePath = getCachePath(context);
        if (filePath == null) {
            settings.binaryzationMethod = getIntSetting(context, group, 2, "DriverFileImageBinaryzationMethod");
        } else if (isPdf) {
            settings.binaryzationMethod = getIntSetting(context, group, 1, "PDFFileImageBinaryzationMethod");
        } else {
            settings.binaryzationMethod = getIntSetting(context, group, 2, "ImageFileImageBinaryzationMethod");
        }
        settings.printAlignment = getIntSetting(context, group, 1, "PrintAlignment");
        settings.paperType = getIntSetting(context, group, 2, "PaperType");
        settings.autoRotate = false;
        settings.printSpeed = getIntSetting(context, group, 150, "PrintSpeed");
        settings.printDensity = getIntSetting(context, group, 7, "PrintDensity");
        settings.middlePageFeed = getIntSetting(context, group, 0, "MiddlePagePrintFinishedFeed");
        settings.middlePageCut = getIntSetting(context, group, 1, "MiddlePagePrintFinishedCut");
        settings.middlePageWait = getBooleanSetting(context, group, "MiddlePageWaitPrintFinished", true);
        settings.lastPageFeed = getIntSetting(context, group, 0, "LastPagePrintFinishedFeed");
        settings.lastPageCut = getIntSetting(context, group, 1, "LastPagePrintFinishedCut");
        settings.lastPageWait = getBooleanSetting(context, group, "LastPageWaitPrintFinished", true);
        settings.autoCrop = getBooleanSetting(context, group, "StripLRMargins", true);
        // With the custom width disabled the width is 0, which printJob reads as using the
        // printer's full printable width.
        settings.paperWidthMm = getBooleanSetting(context, group, "CustomizePaperWidthEnabled", true) ? getIntSetting(context, group, 95, "CustomizedPaperWidth") : 0;
        settings.fitToPage = true;
        // The render method is only read for PDFs; every other file uses method 0.
        settings.pdfPageRenderMethod = isPdf ? getIntSetting(context, group, 0, "PDFFilePageRenderMethod") : 0;
        settings.pageRotation = 0;
        settings.copies = 1;
        settings.copiesPerPage = 1;
        settings.pageRanges = new PageRange[]{PageRange.ALL_PAGES};
        // 0 leaves printJob to derive the width from the printer.
        settings.maxPrintableWidth = 0;
        return settings;
    }

    /**
     * Prints a print-service job the way the file print flow does, without any UI.
     */
    public static ResultInfo printJob(CAPrinterConnector connector, CAPrinterDevice device, PrintSettings settings, CancelFlag cancel) throws InterruptedException {
        if (device == null) {
            return new ResultInfo(false, "no printer");
        }
        // If the printer is connected on a different port, it is dropped first so the requested
        // device can be connected.
        if (connector.isCurrentConnectedPrinter() && !CAPrinterDevice.isPortEqual(connector.getCurrentPrinterDevice(), device)) {
            connector.disconnectPrinter();
        }
        if (!connector.isCurrentConnectedPrinter()) {
            // The connect call blocks; success is judged by checking the connection state again
            // afterwards.
            connector.connectPrinterSync(device);
            if (!connector.isCurrentConnectedPrinter()) {
                return new ResultInfo(false, "connect failed " + device.port_address);
            }
        }
        // A PDF job with a render method other than 0 is refused unless the printer's
        // CP_TripleDES_GetEncryptionResult check returns true for the current handle.
        if (isPdf(settings.filePath) && settings.pdfPageRenderMethod != 0 && !NZPrivate.INSTANCE.CP_TripleDES_GetEncryptionResult(connector.getCurrentPrinterHandle())) {
            return new ResultInfo(false, "the printer does not support this render type");
        }
        CAPrinterResolution resolution = CAPrintCommon.getPrinterResolution(connector);
        if (resolution == null) {
            return new ResultInfo(false, "unable to retrieve printer info");
        }
        if (settings.maxPrintableWidth <= 0) {
            // Printable width in dots, for example 8 dots per mm times 72 mm gives 576; the next
            // check falls back to 384 when the printer reports nothing usable.
            settings.maxPrintableWidth = resolution.getDotsPerMM() * resolution.getWidthMM();
        }
        if (settings.maxPrintableWidth <= 0) {
            settings.maxPrintableWidth = 384;
        }
        // Paper width in dots, for example 95 mm at 8 dots per mm gives 760; a width of 0 mm falls
        // back to the full printable width.
        int paperWidthPx = (int) Math.round(settings.paperWidthMm * resolution.getDotsPerMM());
        if (paperWidthPx <= 0) {
            paperWidthPx = settings.maxPrintableWidth;
        }
        int pageCount = getPdfPageCount(settings.filePath);
        Size size = getPageSize(settings.filePath);
        // An unreadable PDF gives 0 pages and an unreadable file gives a 0x0 size, so both stop
        // the job here.
        if (pageCount <= 0 || size.getWidth() <= 0 || size.getHeight() <= 0) {
            return new ResultInfo(false, "unable to retrieve print page");
        }
        // The crop is measured across all pages, not only the selected ranges, and is in page
        // units (points for a PDF, pixels for an image).
        Rect content = settings.autoCrop ? getContentRect(settings.filePath, new PageRange[]{PageRange.ALL_PAGES}, cancel) : new Rect(0, 0, size.getWidth(), size.getHeight());
        // Fit the content to the paper width
        double factor = paperWidthPx / (double) content.width();
        // For example, content 200 wide on 760-dot paper gives a factor of 3.8, so a 300x400 page
        // becomes 1140x1520 and the content spans the paper.
        size = new Size((int) Math.round(size.getWidth() * factor), (int) Math.round(size.getHeight() * factor));
        // Each edge is rounded separately, so the scaled content width can differ from the paper
        // width by one dot.
        content = new Rect((int) Math.round(content.left * factor), (int) Math.round(content.top * factor), (int) Math.round(content.right * factor), (int) Math.round(content.bottom * factor));
        // Finds the last selected page, which later gets the last-page feed, cut and wait; when no
        // page is selected it stays -1, nothing prints and the job still reports success.
        int lastPage = -1;
        for (int page = 0; page < pageCount; page++) {
            if (isPageInRanges(page, settings.pageRanges)) {
                lastPage = page;
            }
        }
        // Copies are collated: the whole selected set is printed once per copy, and copiesPerPage
        // repeats each page's bitmap back to back.
        for (int copy = 0; copy < settings.copies; copy++) {
            for (int page = 0; page <= lastPage; page++) {
                if (!isPageInRanges(page, settings.pageRanges)) {
                    continue;
                }
                // The page is rendered again for every copy.
                Bitmap bitmap = loadPageBitmap(settings.filePath, page, size, content, settings.pageRotation);
                if (bitmap != null && bitmap.getWidth() > settings.maxPrintableWidth) {
                    // Too wide a page is cut from its middle; for example, 760 wide with 576
                    // printable starts at column 92.
                    int left = (bitmap.getWidth() - settings.maxPrintableWidth) / 2;
                    bitmap = Bitmap.createBitmap(bitmap, left, 0, settings.maxPrintableWidth, bitmap.getHeight());
                }
                if (bitmap == null) {
                    return new ResultInfo(false, "unable to retrieve print page");
                }
                // For paper types other than 2 and 3, the blank rows above and below the content
                // are trimmed; for types 2 and 3 the full page height is kept.
                bitmap = cropContent(bitmap, settings.paperType != 2 && settings.paperType != 3);
                for (int copyInPage = 0; copyInPage < settings.copiesPerPage; copyInPage++) {
                    // The very last printed page uses the alternative feed, cut and wait
                    boolean last = page == lastPage && copy == settings.copies - 1 && copyInPage == settings.copiesPerPage - 1;
                    CAPrinterStatus status;
                    // Polls every 10 ms while the printer reports an error, until the error clears
                    // or the job is canceled; a null status ends the wait at once.
                    while ((status = CAPrintCommon.getPrinterStatus(connector)) != null && status.ERROR_OCCURED() && !cancel.canceled) {
                        Thread.sleep(10);
                    }
                    // Cancel is checked before the null status, so a canceled job reports canceled
                    // even if the status query also failed.
                    if (cancel.canceled) {
                        return new ResultInfo(false, "canceled");
                    }
                    if (status == null) {
                        return new ResultInfo(false, "unable to get printer status");
                    }
                    if (!CAPrintCommon.printBitmap(connector, bitmap, settings.driverBinaryzationMethod, settings.printAlignment, settings.paperType, settings.autoRotate, settings.printSpeed, settings.printDensity, false, last ? settings.lastPageFeed : settings.middlePageFeed, last ? settings.lastPageCut : settings.middlePageCut, 0)) {
                        return new ResultInfo(false, "write failed");
                    }
                    // When waiting is enabled, up to 180000 ms (three minutes) are allowed for the
                    // printer to report the result.
                    if ((last ? settings.lastPageWait : settings.middlePageWait) && !AutoReplyPrint.INSTANCE.CP_Pos_QueryPrintResult(connector.getCurrentPrinterHandle(), 180000)) {
                        return new ResultInfo(false, "print failed");
                    }
                }
            }
        }
        return new ResultInfo(true, "print success");
    }

    public static boolean isPageInRanges(int page, PageRange[] ranges) {
        // Both ends of each range are inclusive; an empty array matches no page.
        for (PageRange range : ranges) {
            if (page >= range.getStart() && page <= range.getEnd()) {
                return true;
            }
        }
        return false;
    }

    /**
     * "3" or "2-5", pages counted from 1, to a zero-based PageRange; null when it is no range.
     */
    public static PageRange parsePageRange(String text) {
        try {
            // The -1 limit keeps trailing empty parts, so "2-" fails to parse instead of passing
            // as "2". For example, "2-5" gives 1 to 4 and "3" gives 2 to 2, while "5-2", "0" and
            // "1-2-3" give null, as does a null text through the catch.
            String[] parts = text.trim().split("-", -1);
            int start = Integer.parseInt(parts[0].trim());
            int end = parts.length == 2 ? Integer.parseInt(parts[1].trim()) : start;
            if (parts.length > 2 || start < 1 || end < start) {
                return null;
            }
            return new PageRange(start - 1, end - 1);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * The custom paper sizes, kept in mm as "80x40;100x50" in the print service settings.
     */
    public static ArrayList<Size> getCustomPaperSizes(Context context) {
        ArrayList<Size> sizes = new ArrayList<>();
        for (String size : getStringSetting(context, "PrintService", "CustomPaperSizes").split(";")) {
            // Empty pieces, such as the one from an unset setting or from ";;", are skipped.
            if (!size.isEmpty()) {
                sizes.add(Size.parseSize(size));
            }
        }
        return sizes;
    }

    public static void saveCustomPaperSizes(Context context, ArrayList<Size> sizes) {
        // Each Size is written through its toString, as "80x40", which is the form Size.parseSize
        // reads back.
        setStringSetting(context, "PrintService", "CustomPaperSizes", TextUtils.join(";", sizes));
    }

    /**
     * The custom paper sizes as media sizes, in their saved order. Their ids differ from the fixed
     * sizes of createMediaSize, so a size in both lists is not marked default twice.
     */
    public static ArrayList<PrintAttributes.MediaSize> getMediaSizes(Context context) {
        ArrayList<PrintAttributes.MediaSize> mediaSizes = new ArrayList<>();
        for (Size size : getCustomPaperSizes(context)) {
            // The ids are prefixed CUSTOM_, where createMediaSize uses LABEL_.
            mediaSizes.add(mediaSize("CUSTOM_", size.getWidth(), size.getHeight()));
        }
        return mediaSizes;
    }

    public static PrintAttributes.MediaSize createMediaSize(int widthMm, int heightMm) {
        return mediaSize("LABEL_", widthMm, heightMm);
    }

    // The id stays the same for the same size, so a saved id finds its size again
    private static PrintAttributes.MediaSize mediaSize(String idPrefix, int widthMm, int heightMm) {
        // MediaSize takes thousandths of an inch, so for example 80 mm becomes 80 / 25.4 * 1000 =
        // 3149.6, rounded to 3150, with id LABEL_80x40mm and label "80 x 40 mm".
        return new PrintAttributes.MediaSize(idPrefix + widthMm + "x" + heightMm + "mm", widthMm + " x " + heightMm + " mm",
                (int) Math.round(widthMm / 25.4 * 1000), (int) Math.round(heightMm / 25.4 * 1000));
    }

    public static int dpToPx(Context context, float dp) {
        // For example, 16 dp at density 2.5 gives 40 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    private static boolean isPdf(String path) {
        // The extension check ignores case; a null path, as in a print-service job, is never
        // treated as a PDF.
        return path != null && path.toLowerCase().endsWith(".pdf");
    }

    /**
     * Pages of a PDF, 0 when it cannot be read; any other file is one page.
     */
    public static int getPdfPageCount(String path) {
        if (!isPdf(path)) {
            return 1;
        }
        try {
            // Any failure opening the PDF gives 0 pages, which printJob treats as no printable
            // page.
            PdfPageRenderer renderer = new PdfPageRenderer(path);
            renderer.close();
            return renderer.pageCount;
        } catch (Throwable e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Size of the first page: points for a PDF, pixels for an image, 0x0 when unreadable.
     */
    public static Size getPageSize(String path) {
        return pageSize(path, 0);
    }

    private static Size pageSize(String path, int page) {
        try {
            if (isPdf(path)) {
                PdfPageRenderer renderer = new PdfPageRenderer(path);
                try {
                    renderer.loadPage(page);
                    // The size is the width and height of the page bounds, rounded, so for example
                    // 595.3 points becomes 595.
                    return new Size(Math.round(renderer.page.getBounds().x1 - renderer.page.getBounds().x0), Math.round(renderer.page.getBounds().y1 - renderer.page.getBounds().y0));
                } finally {
                    // The renderer is closed even when loading the page throws.
                    renderer.close();
                }
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Only the image header is read, not its pixels; the sizes come back in outWidth and
            // outHeight, and an unreadable image gives -1, which Math.max turns into 0.
            options.inJustDecodeBounds = true;
            decodeImage(path, options);
            return new Size(Math.max(options.outWidth, 0), Math.max(options.outHeight, 0));
        } catch (Throwable e) {
            e.printStackTrace();
            return new Size(0, 0);
        }
    }

    /**
     * Preview of one page: a PDF page at twice its size in points, an image at its own size, both
     * at most 2048 pixels on the longer side.
     */
    public static Bitmap loadScaledBitmap(String path, int page) {
        Size size = pageSize(path, page);
        if (size.getWidth() <= 0 || size.getHeight() <= 0) {
            return null;
        }
        // For example, a 595x842 PDF page uses min(2, 2048/842) = 2 and renders at 1190x1684,
        // while a 4000x3000 image uses 0.512 and renders at 2048x1536; Math.max keeps each side at
        // least 1 pixel.
        double factor = Math.min(isPdf(path) ? 2 : 1, 2048.0 / Math.max(size.getWidth(), size.getHeight()));
        Size scaled = new Size((int) Math.max(1, Math.round(size.getWidth() * factor)), (int) Math.max(1, Math.round(size.getHeight() * factor)));
        return loadPageBitmap(path, page, scaled, new Rect(0, 0, scaled.getWidth(), scaled.getHeight()), 0);
    }

    private static Bitmap decodeImage(String path, BitmapFactory.Options options) throws IOException {
        try (InputStream in = new FileInputStream(path)) {
            // A null options decodes the full image; with inJustDecodeBounds set, no bitmap is
            // returned and only the size fields are filled.
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    // The whole page drawn into width x height on white
    private static Bitmap renderWholePage(String path, int page, int width, int height) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The white fill comes first, so transparent areas of a PDF page or image print as white.
        bitmap.eraseColor(Color.WHITE);
        if (isPdf(path)) {
            PdfPageRenderer renderer = new PdfPageRenderer(path);
            try {
                renderer.renderPage(bitmap, page, width, height);
            } finally {
                renderer.close();
            }
            return bitmap;
        }
        Bitmap image = decodeImage(path, null);
        if (image == null) {
            return null;
        }
        // The image is stretched to exactly width x height, so its aspect ratio is not kept unless
        // the two sizes match; the filter flag smooths the scaling.
        new Canvas(bitmap).drawBitmap(image, null, new Rect(0, 0, width, height), new Paint(Paint.FILTER_BITMAP_FLAG));
        return bitmap;
    }

    /**
     * The content rect of a page rendered at size, turned by rotation degrees; null on failure.
     */
    public static Bitmap loadPageBitmap(String path, int page, Size size, Rect contentRect, int rotation) {
        try {
            Bitmap bitmap = renderWholePage(path, page, size.getWidth(), size.getHeight());
            // Works on a copy so the caller's rect is left unchanged. intersect clips it to the
            // bitmap, so (-10,0,50,20) on a 40x20 bitmap becomes (0,0,40,20); with no overlap at
            // all, null is returned.
            Rect rect = new Rect(contentRect);
            if (bitmap == null || !rect.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) {
                return null;
            }
            return rotateBitmap(Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height()), rotation);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    // Bounds of the pixels that are not (nearly) white, or null for a blank bitmap
    private static Rect findContent(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Reads all pixels into one array, four bytes per pixel of memory.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int left = width, top = height, right = -1, bottom = -1;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int c = pixels[y * width + x];
                // A pixel counts as content when its red, green and blue values sum below 720;
                // pure white sums to 765, so light grey such as 240,240,240 (sum 720) still counts
                // as blank. Alpha is ignored.
                if (((c >> 16) & 0xFF) + ((c >> 8) & 0xFF) + (c & 0xFF) < 720) {
                    left = Math.min(left, x);
                    top = Math.min(top, y);
                    right = Math.max(right, x);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        // The +1 makes right and bottom exclusive, as Rect expects.
        return right < 0 ? null : new Rect(left, top, right + 1, bottom + 1);
    }

    /**
     * The page area without the blank left and right margins that all pages in the ranges share,
     * in the units of getPageSize; the whole page when nothing is found.
     */
    public static Rect getContentRect(String path, PageRange[] ranges, CancelFlag cancel) {
        Size size = getPageSize(path);
        // left starts at the page width and right at 0, so every page with content can only widen
        // the span.
        int left = size.getWidth(), right = 0, pageCount = getPdfPageCount(path);
        for (int page = 0; page < pageCount && !cancel.canceled; page++) {
            if (isPageInRanges(page, ranges)) {
                // Every page is rendered at the first page's size.
                Bitmap bitmap = loadPageBitmap(path, page, size, new Rect(0, 0, size.getWidth(), size.getHeight()), 0);
                Rect content = bitmap == null ? null : findContent(bitmap);
                if (content != null) {
                    left = Math.min(left, content.left);
                    right = Math.max(right, content.right);
                }
            }
        }
        // For example, content spanning 20 to 180 on one page and 40 to 200 on another gives 20 to
        // 200 at full height. Canceling stops the loop early and returns what was found so far.
        return left < right ? new Rect(left, 0, right, size.getHeight()) : new Rect(0, 0, size.getWidth(), size.getHeight());
    }

    /**
     * When crop is set, drops the blank rows above and below the content (continuous paper).
     */
    public static Bitmap cropContent(Bitmap bitmap, boolean crop) {
        Rect content = crop ? findContent(bitmap) : null;
        if (content == null) {
            return bitmap;
        }
        // Only rows are trimmed; the full width is kept.
        return Bitmap.createBitmap(bitmap, 0, content.top, bitmap.getWidth(), content.height());
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        // Multiples of 360, including 0 and negative ones, return the same bitmap.
        if (bitmap == null || degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // The output bounds are fitted to the turned image, so a 90-degree turn swaps width and
        // height; true smooths the result.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Page for PDF render method 1: the recorded paths in black on a white bitmap of the measured
     * size, fills filled and strokes stroked.
     */
    public static Bitmap renderPage(PageSize pageSize, Activity activity) {
        Bitmap bitmap = Bitmap.createBitmap(pageSize.width, pageSize.height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        // One Paint is reused, with its style and stroke width reset for each path.
        for (PageSize.RecordedPath recorded : pageSize.paths) {
            Path path = new Path();
            for (PathCmd cmd : recorded.cmds) {
                if (cmd instanceof MoveToCmd) {
                    path.moveTo(((MoveToCmd) cmd).x, ((MoveToCmd) cmd).y);
                } else if (cmd instanceof LineToCmd) {
                    path.lineTo(((LineToCmd) cmd).x, ((LineToCmd) cmd).y);
                } else if (cmd instanceof CurveToCmd) {
                    CurveToCmd c = (CurveToCmd) cmd;
                    path.cubicTo(c.cx1, c.cy1, c.cx2, c.cy2, c.ex, c.ey);
                } else {
                    path.close();
                }
            }
            paint.setStyle(recorded.filled ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setStrokeWidth(recorded.strokeWidth);
            canvas.drawPath(path, paint);
        }
        return bitmap;
    }

    public static ArrayList<DSItemView> getSelectedItems(DSPageView page) {
        ArrayList<DSItemView> items = new ArrayList<>();
        for (int i = 0; i < page.getChildCount(); i++) {
            View child = page.getChildAt(i);
            // Only selected DSItemView children count, in child order; other views are skipped.
            if (child instanceof DSItemView && child.isSelected()) {
                items.add((DSItemView) child);
            }
        }
        return items;
    }

    /**
     * Turns point around center by degrees.
     */
    public static PointD rotatePoint(PointD center, PointD point, double degrees) {
        double radians = Math.toRadians(degrees);
        double dx = point.x - center.x;
        double dy = point.y - center.y;
        // In screen coordinates, where y grows downward, positive degrees turn clockwise. For
        // example, (1,0) around (0,0) by 90 degrees gives about (0,1).
        return new PointD(center.x + dx * Math.cos(radians) - dy * Math.sin(radians), center.y + dx * Math.sin(radians) + dy * Math.cos(radians));
    }

    /**
     * The box around all items, in mm.
     */
    public static Bounds unionBounds(ArrayList<DSItemView> items) {
        // With no items the starting values remain, so x and y are Double.MAX_VALUE and width and
        // height are negative infinity.
        double left = Double.MAX_VALUE, top = Double.MAX_VALUE, right = -Double.MAX_VALUE, bottom = -Double.MAX_VALUE;
        for (DSItemView item : items) {
            left = Math.min(left, item.offsetXMm);
            top = Math.min(top, item.offsetYMm);
            right = Math.max(right, item.offsetXMm + item.widthMm);
            bottom = Math.max(bottom, item.offsetYMm + item.heightMm);
        }
        Bounds bounds = new Bounds();
        bounds.x = left;
        bounds.y = top;
        bounds.width = right - left;
        bounds.height = bottom - top;
        return bounds;
    }

    public static Typeface getDefaultTypeface(Context context) {
        // The context is not used; the result is always the platform default typeface.
        return Typeface.DEFAULT;
    }
}
