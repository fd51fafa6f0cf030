/*
 * Drives a USB receipt printer through static helpers over the native AutoReplyPrint library. Each
 * method that reaches the printer first goes through openPortIfNotOpened, which checks the shared
 * static printerHandle and, if the connection is gone, reopens it by trying three USB ID strings
 * in order. Most print helpers ignore the results of the individual library calls and report only
 * whether the port is still open afterwards; cutPaper, setAlignment, printBitmap and
 * printColumnsString return the library call's own result instead. Text and barcodes are sent as
 * printer commands, while dotted lines and table rows are drawn into Android bitmaps sized to the
 * printable width and printed as raster images.
 */
package com.bratatix.autoreplyprint.ipprint;

import android.graphics.Bitmap;

import com.bratatix.autoreplyprint.AutoReplyPrint;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;

import java.util.Locale;

public class IPInterPrinter {

    /**
     * Shared by all methods. It stays Pointer.NULL until a USB port opens and is replaced whenever
     * openPortIfNotOpened finds the connection invalid.
     */
    private static Pointer printerHandle = Pointer.NULL;

    /**
     * 获取 设备品牌型号
     *
     * @return 设备品牌型号
     */
    public static String getDeviceModel() {
        return "";
    }

    /**
     * 获取 打印机固件版本
     *
     * @return 打印机固件版本
     */
    public static String getPrinterVersion() {
        if (!openPortIfNotOpened()) {
            return "";
        }
        // Concatenating with an empty string turns the helper's return value into a String before
        // trimming, and a null result becomes the text null.
        String firmware_version = "" + AutoReplyPrint.CP_Printer_GetPrinterFirmwareVersion_Helper.GetPrinterFirmwareVersion(printerHandle);
        return firmware_version.trim();
    }

    /**
     * 获取 打印机序列号
     *
     * @return 打印机序列号
     */
    public static String getPrinterSerialNo() {
        return "";
    }

    /**
     * 获取 打印纸纸张宽度
     *
     * @return 打印纸纸张宽度 【58mm】
     */
    public static String getPrinterPaper() {
        if (!openPortIfNotOpened()) {
            return "";
        }
        IntByReference dpiX = new IntByReference();
        IntByReference dpiY = new IntByReference();
        IntByReference printableWidthMm = new IntByReference();
        // The call fills all three references but only printableWidthMm is used. A failed query
        // yields an empty string rather than a width.
        boolean ret = AutoReplyPrint.INSTANCE.CP_Printer_GetPrinterResolutionInfo(printerHandle, dpiX, dpiY, printableWidthMm);
        if (!ret) {
            return "";
        }
        // A printable width of 58, for example, is returned as 58mm.
        return String.format(Locale.CHINA,"%dmm", printableWidthMm.getValue());
    }

    /**
     * 获取 最大打印宽度
     *
     * @return 打印纸纸张最大打印宽度 【384】
     */
    private static int getPrintableWidth() {
        // Falls back to 384 dots when the port cannot be opened or the resolution query fails, so
        // the bitmap builders still get a width to draw at.
        if (!openPortIfNotOpened()) {
            return 384;
        }
        IntByReference dpiX = new IntByReference();
        IntByReference dpiY = new IntByReference();
        IntByReference printableWidthMm = new IntByReference();
        boolean ret = AutoReplyPrint.INSTANCE.CP_Printer_GetPrinterResolutionInfo(printerHandle, dpiX, dpiY, printableWidthMm);
        if (!ret) {
            return 384;
        }
        // Dots per inch times inches of width, so 203 dpi and 48 mm give 384 dots.
        int printableWidthDot = (int) Math.round(dpiX.getValue() * printableWidthMm.getValue() / 25.4);
        return printableWidthDot;
    }

    /**
     * 打印机打印机例程
     *
     * @return 是否正常
     */
    public static boolean printExample() {
        // Prints a demonstration receipt using the other helpers, each of which reopens the port
        // if needed. The result only tells whether the port is still open at the end, not whether
        // each step succeeded.
        if (!openPortIfNotOpened()) {
            return false;
        }
        //打开钱箱
        openCashBox();

        //画一排虚线
        printDottedLine();

        //打印固件版本
        printText("固件版本: " + getPrinterVersion() + "\n", 24, false, false);

        //打印打印机宽度
        printText("打印宽度: " + getPrinterPaper() + "\n", 24, false, false);

        //打印正常模式的字符
        printText("printText 正常\n", 24, false, false);
        //打印加粗模式的字符
        printText("printText 加粗\n", 24, true, false);
        //打印下划线字符
        printText("printText 下划线\n", 24, false, true);

        //打印 右对齐字符串
        setAlignment(2);
        printText("setAlignment 右对齐\n", 24, false, false);
        //打印 中对齐字符串
        setAlignment(1);
        printText("setAlignment 中对齐\n", 24, false, false);
        //打印 左对齐字符串
        setAlignment(0);
        printText("setAlignment 左对齐\n", 24, false, false);

        printDottedLine();
        printDottedLine();

        //打印UPC_A
        printText("UPC_A: 12345678901\n", 24, false, false);
        // Barcode types 0 to 8 go in the order UPC_A, UPC_E, EAN_13, EAN_8, CODE_39, ITF, CODABAR,
        // CODE_93, CODE_128, matching the label printed above each. Height 50, unit width 2 and
        // text position 2 are the same for all of them.
        printBarCode("12345678901", 0, 50, 2, 2);
        lineWrap(1);
        //打印UPC_E
        printText("UPC_E: 123456\n", 24, false, false);
        printBarCode("123456", 1, 50, 2, 2);
        lineWrap(1);
        //打印EAN_13
        printText("EAN_13: 123456789012\n", 24, false, false);
        printBarCode("123456789012", 2, 50, 2, 2);
        lineWrap(1);
        //打印EAN_8
        printText("EAN_8: 1234567\n", 24, false, false);
        printBarCode("1234567", 3, 50, 2, 2);
        lineWrap(1);
        //打印CODE_39
        printText("CODE_39: 39\n", 24, false, false);
        printBarCode("39", 4, 50, 2, 2);
        lineWrap(1);
        //打印ITF
        printText("ITF: 25\n", 24, false, false);
        printBarCode("25", 5, 50, 2, 2);
        lineWrap(1);
        //打印CODABAR
        printText("CODABAR: A123456A\n", 24, false, false);
        printBarCode("A123456A", 6, 50, 2, 2);
        lineWrap(1);
        //打印CODE_93
        printText("CODE_93: 93\n", 24, false, false);
        printBarCode("93", 7, 50, 2, 2);
        lineWrap(1);
        //打印CODE_128
        printText("CODE_128: No.123456\n", 24, false, false);
        printBarCode("No.123456", 8, 50, 2, 2);
        lineWrap(1);

        //打印图片
        setAlignment(2);
        // Setting the alignment just before each 100-dot-wide dotted bitmap places it at the
        // right, centre and left in turn.
        printBitmap(IPPrintUtils.getDottedLineBitmap(100, 2));
        lineWrap(1);
        //打印图片
        setAlignment(1);
        printBitmap(IPPrintUtils.getDottedLineBitmap(100, 2));
        lineWrap(1);
        //打印图片
        setAlignment(0);
        printBitmap(IPPrintUtils.getDottedLineBitmap(100, 2));
        lineWrap(1);


        //打印表格内容
        String[] strs1 = new String[]{"商品名称", "单价", "数量"};
        // With a 384-dot printable width, weights 2,1,1 give columns of 192, 96 and 96 dots, and
        // aligns 0,1,2 make them left, centred and right aligned.
        int[] flex1 = new int[]{2, 1, 1};
        int[] aligns1 = new int[]{0, 1, 2};
        printColumnsString(strs1, flex1, aligns1);
        String[] strs2 = new String[]{"海鲜汤", "78", "1"};
        printColumnsString(strs2, flex1, aligns1);
        String[] strs3 = new String[]{"南瓜汤", "58", "1"};
        printColumnsString(strs3, flex1, aligns1);
        String[] strs4 = new String[]{"法式焗蜗牛", "88", "1"};
        printColumnsString(strs4, flex1, aligns1);
        String[] strs5 = new String[]{"吞拿鱼尼斯沙拉", "68", "1"};
        printColumnsString(strs5, flex1, aligns1);
        String[] strs6 = new String[]{"海鲜意粉", "98", "1"};
        printColumnsString(strs6, flex1, aligns1);
        String[] strs7 = new String[]{"罗西尼菲力牛排", "188", "1"};
        printColumnsString(strs7, flex1, aligns1);
        String[] strs8 = new String[]{"草莓挞", "32", "1"};
        printColumnsString(strs8, flex1, aligns1);
        String[] strs9 = new String[]{"香煎三文鱼排配大虾", "128", "1"};
        printColumnsString(strs9, flex1, aligns1);
        String[] strs10 = new String[]{"清蒸帝王蟹", "3888", "99"};
        printColumnsString(strs10, flex1, aligns1);

        //换行
        lineWrap(1);

        //走纸
        feedPaper();

        //切纸
        cutPaper();

        return AutoReplyPrint.INSTANCE.CP_Port_IsOpened(printerHandle);
    }

    /**
     * 打印机切纸 半切
     *
     * @return 是否正常
     */
    public static boolean cutPaper() {
        if (!openPortIfNotOpened()) {
            return false;
        }
        // Unlike the feed helpers, this returns the half-cut call's own result.
        return AutoReplyPrint.INSTANCE.CP_Pos_HalfCutPaper(printerHandle);
    }

    /**
     * 打印机走纸 默认走纸 3行
     *
     * @return 是否正常
     */
    public static boolean feedPaper() {
        return lineWrap(3);
    }

    /**
     * 打印机走纸 走纸 countLine行
     *
     * @return 是否正常
     */
    public static boolean lineWrap(int countLine) {
        if (!openPortIfNotOpened()) {
            return false;
        }
        // Each line is taken as 32 dots, so lineWrap(1) feeds 32 dots and feedPaper's three lines
        // feed 96.
        int dpi_y = 32;
        AutoReplyPrint.INSTANCE.CP_Pos_FeedDot(printerHandle, 0);
        AutoReplyPrint.INSTANCE.CP_Pos_FeedDot(printerHandle, countLine * dpi_y);
        return AutoReplyPrint.INSTANCE.CP_Port_IsOpened(printerHandle);
    }

    /**
     * 打印机打开钱箱
     *
     * @return 是否正常
     */
    public static boolean openCashBox() {
        if (!openPortIfNotOpened()) {
            return false;
        }
        byte m = 0;
        int t1 = 100;
        int t2 = 100;
        //依次对钱箱 0 和 1 发送脉冲
        AutoReplyPrint.INSTANCE.CP_Pos_KickOutDrawer(printerHandle, m, t1, t2);
        // m + 1 is int arithmetic and selects drawer 1 with the same pulse timings. The method's
        // return value reflects only whether the port stays open.
        AutoReplyPrint.INSTANCE.CP_Pos_KickOutDrawer(printerHandle, m + 1, t1, t2);
        return AutoReplyPrint.INSTANCE.CP_Port_IsOpened(printerHandle);
    }

    /**
     * 打印一排虚线
     *
     * @return 是否正常
     */
    public static boolean printDottedLine() {
        if (!openPortIfNotOpened()) {
            return false;
        }
        // The dotted line spans the full printable width and is 2 dots high. The 10 dots of feed
        // before and after it leave space from the surrounding content.
        Bitmap bitmap = IPPrintUtils.getDottedLineBitmap(getPrintableWidth(), 2);
        AutoReplyPrint.INSTANCE.CP_Pos_FeedDot(printerHandle, 0);
        AutoReplyPrint.INSTANCE.CP_Pos_FeedDot(printerHandle, 10);
        AutoReplyPrint.CP_Pos_PrintRasterImageFromData_Helper.PrintRasterImageFromBitmap(
                printerHandle,
                bitmap.getWidth(),
                bitmap.getHeight(),
                bitmap,
                2,
                0);
        AutoReplyPrint.INSTANCE.CP_Pos_FeedDot(printerHandle, 10);
        return AutoReplyPrint.INSTANCE.CP_Port_IsOpened(printerHandle);
    }

    /**
     * 打印机打印表格内容
     *
     * @param content 打印内容
     * @param flex    对应打印内容各个字符串 所对应的宽度 flex 相对比例
     * @param aligns  对应打印内容各个字符串 所对应的对齐方式 1 居中 2 右对齐
     * @return 是否正常
     */
    public static boolean printColumnsString(String[] content, int[] flex, int[] aligns) {
        if (!openPortIfNotOpened()) {
            return false;
        }
        // Each row becomes one bitmap as wide as the printable width. Long cell text wraps inside
        // its column, and the row grows as tall as its tallest cell. content and aligns need at
        // least as many entries as flex.
        Bitmap bitmap = IPPrintUtils.getColumnsStringBitmap(getPrintableWidth(), content, flex, aligns);
        return AutoReplyPrint.CP_Pos_PrintRasterImageFromData_Helper.PrintRasterImageFromBitmap(
                printerHandle,
                bitmap.getWidth(),
                bitmap.getHeight(),
                bitmap,
                1,
                0);
    }

    /**
     * 打印机打印位图
     *
     * @return 是否正常
     */
    public static boolean printBitmap(Bitmap bitmap) {
        if (!openPortIfNotOpened()) {
            return false;
        }
        // Returns the raster helper's result directly rather than the port state.
        return AutoReplyPrint.CP_Pos_PrintRasterImageFromData_Helper.PrintRasterImageFromBitmap(
                printerHandle,
                bitmap.getWidth(),
                bitmap.getHeight(),
                bitmap,
                2,
                0);
    }

    /**
     * 设置对齐方式
     *
     * @param type 打印内容 1 居中 2 右对齐
     * @return 是否正常
     */
    public static boolean setAlignment(int type) {
        if (!openPortIfNotOpened()) {
            return false;
        }
        // In printExample, 0 is used for left, 1 for centre and 2 for right.
        return AutoReplyPrint.INSTANCE.CP_Pos_SetAlignment(printerHandle, type);
    }

    /**
     * 打印文字
     *
     * @return 是否正常
     */
    public static boolean printText(String text, float fontSize, boolean isBold, boolean isUnderLine) {
        if (!openPortIfNotOpened()) {
            return false;
        }
        // Adds a trailing newline when it is missing, so each call prints on its own line.
        if (!text.endsWith("\n")) {
            text = text + "\n";
        }
        // Multi-byte mode, encoding 1, bold and underline are all set on every call, so one call's
        // styling does not carry over to the next.
        AutoReplyPrint.INSTANCE.CP_Pos_SetMultiByteMode(printerHandle);
        AutoReplyPrint.INSTANCE.CP_Pos_SetMultiByteEncoding(printerHandle, 1);
        AutoReplyPrint.INSTANCE.CP_Pos_SetTextBold(printerHandle, isBold ? 1 : 0);
        AutoReplyPrint.INSTANCE.CP_Pos_SetTextUnderline(printerHandle, isUnderLine ? 1 : 0);
        AutoReplyPrint.INSTANCE.CP_Pos_PrintText(printerHandle, text);
        return AutoReplyPrint.INSTANCE.CP_Port_IsOpened(printerHandle);
    }

    /**
     * 打印条形码
     *
     * @param content   条形码内容
     * @param type      条形码类型
     * @param height    条形码高度
     * @param uintWidth 条形码宽度
     * @param location  条形码附加内容的位置
     * @return 是否正常
     */
    public static boolean printBarCode(String content, int type, int height, int uintWidth, int location) {
        if (!openPortIfNotOpened()) {
            return false;
        }
        AutoReplyPrint.INSTANCE.CP_Pos_SetBarcodeHeight(printerHandle, height);
        AutoReplyPrint.INSTANCE.CP_Pos_SetBarcodeUnitWidth(printerHandle, uintWidth);
        AutoReplyPrint.INSTANCE.CP_Pos_SetBarcodeReadableTextPosition(printerHandle, location);
        // The caller's type is offset by 65, so 0 is sent as 65 and 8 as 73.
        AutoReplyPrint.INSTANCE.CP_Pos_PrintBarcode(printerHandle, type + 65, content);
        return AutoReplyPrint.INSTANCE.CP_Port_IsOpened(printerHandle);
    }

    /**
     * Runs under the class lock. If the library reports the connection invalid, the old handle is
     * closed and cleared, and then each USB ID string is tried with flag 1, each later attempt
     * only while the handle is still not open. A valid connection skips all of this, and the
     * result is whether the handle is open.
     */
    private static synchronized boolean openPortIfNotOpened() {
        if (!AutoReplyPrint.INSTANCE.CP_Port_IsConnectionValid(printerHandle)) {
            AutoReplyPrint.INSTANCE.CP_Port_Close(printerHandle);
            printerHandle = Pointer.NULL;

            //依次尝试打开已知的 USB 打印机
            if (!AutoReplyPrint.INSTANCE.CP_Port_IsOpened(printerHandle)) {
                String vid_pid_s0 = "VID:0x4B43,PID:0x3538";
                printerHandle = AutoReplyPrint.INSTANCE.CP_Port_OpenUsb(vid_pid_s0,1);

            }
            if (!AutoReplyPrint.INSTANCE.CP_Port_IsOpened(printerHandle)) {
                String vid_pid_s1 = "VID:0x4B43,PID:0x3830";
                printerHandle = AutoReplyPrint.INSTANCE.CP_Port_OpenUsb(vid_pid_s1,1);

            }
            if (!AutoReplyPrint.INSTANCE.CP_Port_IsOpened(printerHandle)) {
                String vid_pid_s2 = "VID:0x0FE6,PID:0x811E";
                printerHandle = AutoReplyPrint.INSTANCE.CP_Port_OpenUsb(vid_pid_s2,1);
            }
        }
        return AutoReplyPrint.INSTANCE.CP_Port_IsOpened(printerHandle);
    }

}
