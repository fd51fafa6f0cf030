package com.bratatix.cpprintservice;

public final class R {
  /**
   * Holds the int identifier of every string resource in the app, one constant per name. Code passes
   * these to resource lookups such as getString or setText instead of holding text itself, so the
   * words shown to the user can change per locale without touching Java. Every value shares the high
   * bytes 0x7f0d: 0x7f marks the application's own package and 0x0d the string type, while the low
   * 16 bits are an entry index that runs 0x0000, 0x0001, and so on in alphabetical order of the
   * names. Adding or removing a string shifts the index of every later name, so 0x7f0d001b for
   * app_name holds only for this exact set. A number stored outside the process, such as in
   * preferences or a saved state, can therefore point at a different string, or none, after the next
   * build. Match on the constant name, never on its number.
   */
  public static final class string {
    /**
     * The abc_ entries come from the appcompat support library, which supplies labels for action
     * bars, menus and search views. They sit in the same block as the app's own strings only because
     * the library's resources are merged into the package. Removing one can break a library widget
     * that looks it up by this identifier.
     */
    public static final int abc_action_bar_home_description = 0x7f0d0000;
    public static final int abc_action_bar_up_description = 0x7f0d0001;
    public static final int abc_action_menu_overflow_description = 0x7f0d0002;
    public static final int abc_action_mode_done = 0x7f0d0003;
    public static final int abc_activity_chooser_view_see_all = 0x7f0d0004;
    public static final int abc_activitychooserview_choose_application = 0x7f0d0005;
    public static final int abc_capital_off = 0x7f0d0006;
    public static final int abc_capital_on = 0x7f0d0007;
    public static final int abc_menu_alt_shortcut_label = 0x7f0d0008;
    public static final int abc_menu_ctrl_shortcut_label = 0x7f0d0009;
    public static final int abc_menu_delete_shortcut_label = 0x7f0d000a;
    public static final int abc_menu_enter_shortcut_label = 0x7f0d000b;
    public static final int abc_menu_function_shortcut_label = 0x7f0d000c;
    public static final int abc_menu_meta_shortcut_label = 0x7f0d000d;
    public static final int abc_menu_shift_shortcut_label = 0x7f0d000e;
    public static final int abc_menu_space_shortcut_label = 0x7f0d000f;
    public static final int abc_menu_sym_shortcut_label = 0x7f0d0010;
    public static final int abc_prepend_shortcut_label = 0x7f0d0011;
    public static final int abc_search_hint = 0x7f0d0012;
    public static final int abc_searchview_description_clear = 0x7f0d0013;
    public static final int abc_searchview_description_query = 0x7f0d0014;
    public static final int abc_searchview_description_search = 0x7f0d0015;
    public static final int abc_searchview_description_submit = 0x7f0d0016;
    public static final int abc_searchview_description_voice = 0x7f0d0017;
    public static final int abc_shareactionprovider_share_with = 0x7f0d0018;
    public static final int abc_shareactionprovider_share_with_application = 0x7f0d0019;
    public static final int abc_toolbar_collapse_description = 0x7f0d001a;
    public static final int app_name = 0x7f0d001b;
    /**
     * The dialog_ entries hold the shared labels for the confirm and dismiss buttons, kept apart
     * from any single screen.
     */
    public static final int dialog_cancel = 0x7f0d001c;
    public static final int dialog_ok = 0x7f0d001d;
    /**
     * These two are the labels under which the app is offered when another app asks to open or print
     * a file. The manifest uses them by resource name, so renaming one has to be done there too.
     */
    public static final int intent_filter_label_OpenFile = 0x7f0d001e;
    public static final int intent_filter_label_PrintFile = 0x7f0d001f;
    public static final int mainui_navigation_activity_PrintImage = 0x7f0d0020;
    public static final int mainui_navigation_activity_PrintPDF = 0x7f0d0021;
    public static final int mainui_navigation_activity_PrintTXT = 0x7f0d0022;
    public static final int mainui_navigation_activity_Settings = 0x7f0d0023;
    public static final int mainui_print_image_activity_PleaseSelectImageFile = 0x7f0d0024;
    public static final int mainui_print_image_activity_PrintImage = 0x7f0d0025;
    public static final int mainui_print_image_activity_RotateImage = 0x7f0d0026;
    public static final int mainui_print_image_activity_SelectImage = 0x7f0d0027;
    public static final int mainui_print_pdf_activity_NextPage = 0x7f0d0028;
    public static final int mainui_print_pdf_activity_PleaseSelectPDFFile = 0x7f0d0029;
    public static final int mainui_print_pdf_activity_PrevPage = 0x7f0d002a;
    public static final int mainui_print_pdf_activity_PrintPDF = 0x7f0d002b;
    public static final int mainui_print_pdf_activity_SelectPDF = 0x7f0d002c;
    public static final int mainui_print_pdf_activity_SetPagePrintArea = 0x7f0d002d;
    public static final int mainui_print_pdf_activity_SetPagePrintRotation = 0x7f0d002e;
    public static final int mainui_print_pdf_activity_StartPrint = 0x7f0d002f;
    public static final int mainui_print_txt_activity_PleaseSelectTXTFile = 0x7f0d0030;
    public static final int mainui_print_txt_activity_PrintTXT = 0x7f0d0031;
    public static final int mainui_print_txt_activity_SelectTXT = 0x7f0d0032;
    /**
     * The prefixes group strings by the screen or helper that shows them: mainui_, print_activity_,
     * print_service_ and print_utils_. The segment after the prefix names the activity or dialog,
     * and the last part is the text key.
     */
    public static final int print_activity_connect_printer_activity_CalibrateLabelPaper = 0x7f0d0033;
    public static final int print_activity_connect_printer_activity_ConnectingPleaseWait = 0x7f0d0034;
    public static final int print_activity_connect_printer_activity_DisableLabelMode = 0x7f0d0035;
    public static final int print_activity_connect_printer_activity_Disabled = 0x7f0d0036;
    public static final int print_activity_connect_printer_activity_Disconnect = 0x7f0d0037;
    public static final int print_activity_connect_printer_activity_EnableLabelMode = 0x7f0d0038;
    public static final int print_activity_connect_printer_activity_Enabled = 0x7f0d0039;
    public static final int print_activity_connect_printer_activity_FirmwareVersion = 0x7f0d003a;
    public static final int print_activity_connect_printer_activity_LabelMode = 0x7f0d003b;
    public static final int print_activity_connect_printer_activity_LabelModeDisabledHint = 0x7f0d003c;
    public static final int print_activity_connect_printer_activity_LabelModeEnabledHint = 0x7f0d003d;
    public static final int print_activity_connect_printer_activity_MaxPrintableWidth = 0x7f0d003e;
    public static final int print_activity_connect_printer_activity_PrintSelfTestPage = 0x7f0d003f;
    public static final int print_activity_connect_printer_activity_Printer = 0x7f0d0040;
    public static final int print_activity_connect_printer_activity_SearchPrinter = 0x7f0d0041;
    public static final int print_activity_connect_printer_activity_StopSearch = 0x7f0d0042;
    public static final int print_activity_print_file_activity_InputPrintCopies = 0x7f0d0043;
    public static final int print_activity_print_file_activity_NextPage = 0x7f0d0044;
    public static final int print_activity_print_file_activity_NoPrinterIsCurrentlySelectedWhetherToSelectPrinter = 0x7f0d0045;
    public static final int print_activity_print_file_activity_PrevPage = 0x7f0d0046;
    public static final int print_activity_print_file_activity_RotateImage = 0x7f0d0047;
    public static final int print_activity_print_file_activity_SelectFile = 0x7f0d0048;
    public static final int print_activity_print_file_activity_SelectFilePrint = 0x7f0d0049;
    public static final int print_activity_print_file_activity_SelectImage = 0x7f0d004a;
    public static final int print_activity_print_file_activity_SelectPDF = 0x7f0d004b;
    public static final int print_activity_print_option_dialog_Copies = 0x7f0d004c;
    public static final int print_activity_print_option_dialog_Pages = 0x7f0d004d;
    public static final int print_activity_settings_activity_NotConnected = 0x7f0d004e;
    public static final int print_activity_settings_activity_PrintOptions = 0x7f0d004f;
    public static final int print_activity_settings_activity_Printer = 0x7f0d0050;
    public static final int print_activity_settings_activity_PrintingPreferences = 0x7f0d0051;
    public static final int print_activity_settings_activity_Settings = 0x7f0d0052;
    public static final int print_activity_settings_activity_Version = 0x7f0d0053;
    public static final int print_service_advanced_print_options_activity_AutomaticallyAdjustAccordingToContent = 0x7f0d0054;
    public static final int print_service_advanced_print_options_activity_CutPaperAfterPrint = 0x7f0d0055;
    public static final int print_service_advanced_print_options_activity_CutPaperAfterPrint_DontCut = 0x7f0d0056;
    public static final int print_service_advanced_print_options_activity_CutPaperAfterPrint_FullCut = 0x7f0d0057;
    public static final int print_service_advanced_print_options_activity_CutPaperAfterPrint_HalfCut = 0x7f0d0058;
    public static final int print_service_advanced_print_options_activity_DriverFileImageBinaryzationMethod = 0x7f0d0059;
    public static final int print_service_advanced_print_options_activity_FeedPaperAfterPrint = 0x7f0d005a;
    public static final int print_service_advanced_print_options_activity_GapPaper = 0x7f0d005b;
    public static final int print_service_advanced_print_options_activity_ImageBinaryzationMethod_Dithering = 0x7f0d005c;
    public static final int print_service_advanced_print_options_activity_ImageBinaryzationMethod_ErrorDiffusion = 0x7f0d005d;
    public static final int print_service_advanced_print_options_activity_ImageBinaryzationMethod_Thresholding = 0x7f0d005e;
    public static final int print_service_advanced_print_options_activity_ImageCompressionLevel = 0x7f0d005f;
    public static final int print_service_advanced_print_options_activity_ImageFileImageBinaryzationMethod = 0x7f0d0060;
    public static final int print_service_advanced_print_options_activity_LastPagePrintFinished = 0x7f0d0061;
    public static final int print_service_advanced_print_options_activity_MiddlePagePrintFinished = 0x7f0d0062;
    public static final int print_service_advanced_print_options_activity_NotSet = 0x7f0d0063;
    public static final int print_service_advanced_print_options_activity_PDFFileImageBinaryzationMethod = 0x7f0d0064;
    public static final int print_service_advanced_print_options_activity_PDFFilePageRenderMethod = 0x7f0d0065;
    public static final int print_service_advanced_print_options_activity_PDFFilePageRenderMethod_Common = 0x7f0d0066;
    public static final int print_service_advanced_print_options_activity_PDFFilePageRenderMethod_Special_1 = 0x7f0d0067;
    public static final int print_service_advanced_print_options_activity_PaperType = 0x7f0d0068;
    public static final int print_service_advanced_print_options_activity_PaperWidth = 0x7f0d0069;
    public static final int print_service_advanced_print_options_activity_PaperWidthCustomize = 0x7f0d006a;
    public static final int print_service_advanced_print_options_activity_PaperWidthFull = 0x7f0d006b;
    public static final int print_service_advanced_print_options_activity_PrintAlignment = 0x7f0d006c;
    public static final int print_service_advanced_print_options_activity_PrintAlignmentCenter = 0x7f0d006d;
    public static final int print_service_advanced_print_options_activity_PrintAlignmentLeft = 0x7f0d006e;
    public static final int print_service_advanced_print_options_activity_PrintAlignmentRight = 0x7f0d006f;
    public static final int print_service_advanced_print_options_activity_PrintDensity = 0x7f0d0070;
    public static final int print_service_advanced_print_options_activity_PrintSpeed = 0x7f0d0071;
    public static final int print_service_advanced_print_options_activity_RemovePageLeftRightSpace = 0x7f0d0072;
    public static final int print_service_advanced_print_options_activity_SerialPaper = 0x7f0d0073;
    public static final int print_service_advanced_print_options_activity_Title = 0x7f0d0074;
    public static final int print_service_advanced_print_options_activity_WaitPagePrintFinished = 0x7f0d0075;
    public static final int print_service_advanced_print_options_activity_WaitPrintFinished = 0x7f0d0076;
    public static final int print_service_customize_paper_sizes_activity_AddPaperSize = 0x7f0d0077;
    public static final int print_service_customize_paper_sizes_activity_DeletePaperSize = 0x7f0d0078;
    public static final int print_service_customize_paper_sizes_activity_Title = 0x7f0d0079;
    public static final int print_service_input_paper_size_dialog_PaperHeight = 0x7f0d007a;
    public static final int print_service_input_paper_size_dialog_PaperSizeExceedLimit = 0x7f0d007b;
    public static final int print_service_input_paper_size_dialog_PaperWidth = 0x7f0d007c;
    public static final int print_utils_Cancel = 0x7f0d007d;
    public static final int print_utils_Canceled = 0x7f0d007e;
    public static final int print_utils_ConnectFailed = 0x7f0d007f;
    public static final int print_utils_Connecting = 0x7f0d0080;
    public static final int print_utils_ConnectionMaybeInvalidBecauseStatusNotReported = 0x7f0d0081;
    public static final int print_utils_Disconnected = 0x7f0d0082;
    /**
     * The ERROR_ keys are one message per printer fault: cover up, cutter, engine, flash, marker,
     * motor, no paper, overheat and voltage. They sit beside the printerstatus_ keys further down,
     * which also cover cover up, marker error and no paper.
     */
    public static final int print_utils_ERROR_COVERUP = 0x7f0d0083;
    public static final int print_utils_ERROR_CUTTER = 0x7f0d0084;
    public static final int print_utils_ERROR_ENGINE = 0x7f0d0085;
    public static final int print_utils_ERROR_FLASH = 0x7f0d0086;
    public static final int print_utils_ERROR_MARKER = 0x7f0d0087;
    public static final int print_utils_ERROR_MOTOR = 0x7f0d0088;
    public static final int print_utils_ERROR_NOPAPER = 0x7f0d0089;
    public static final int print_utils_ERROR_OVERHEAT = 0x7f0d008a;
    public static final int print_utils_ERROR_VOLTAGE = 0x7f0d008b;
    public static final int print_utils_InvalidParameters = 0x7f0d008c;
    public static final int print_utils_NoPrinterIsCurrentlySelectedWhetherToSelectPrinter = 0x7f0d008d;
    public static final int print_utils_PleaseWait = 0x7f0d008e;
    /**
     * The key names are spelled as they stand, for example PortColosed, Writting and Retrive. Code
     * refers to them by exactly these spellings, so correcting one means renaming every reference to
     * it as well.
     */
    public static final int print_utils_PortColosed = 0x7f0d008f;
    public static final int print_utils_PrintFailed = 0x7f0d0090;
    public static final int print_utils_PrintSuccess = 0x7f0d0091;
    public static final int print_utils_PrinterErrorStatus = 0x7f0d0092;
    public static final int print_utils_Printing = 0x7f0d0093;
    public static final int print_utils_Processing = 0x7f0d0094;
    public static final int print_utils_QueryPrintResult = 0x7f0d0095;
    public static final int print_utils_ThePrinterNotSupportThisRenderType = 0x7f0d0096;
    public static final int print_utils_UnableGetPrinterStatusInfo = 0x7f0d0097;
    public static final int print_utils_UnableRetrivePrintPage = 0x7f0d0098;
    public static final int print_utils_UnableRetrivePrinterInfo = 0x7f0d0099;
    public static final int print_utils_UserCanceled = 0x7f0d009a;
    public static final int print_utils_WriteFailed = 0x7f0d009b;
    public static final int print_utils_WriteSuccess = 0x7f0d009c;
    public static final int print_utils_Writting = 0x7f0d009d;
    public static final int printerstatus_CoverUp = 0x7f0d009e;
    public static final int printerstatus_MarkerError = 0x7f0d009f;
    public static final int printerstatus_NoPaper = 0x7f0d00a0;
    public static final int search_menu_title = 0x7f0d00a1;
    public static final int status_bar_notification_info_overflow = 0x7f0d00a2;
    /**
     * The titlebar_ entries are the connection-state and navigation words shown in the title bar,
     * apart from the fuller status text under print_utils_.
     */
    public static final int titlebar_Connected = 0x7f0d00a3;
    public static final int titlebar_NotConnected = 0x7f0d00a4;
    public static final int titlebar_PrinterConnected = 0x7f0d00a5;
    public static final int titlebar_PrinterNotConnected = 0x7f0d00a6;
    public static final int titlebar_back = 0x7f0d00a7;
    public static final int titlebar_confirm = 0x7f0d00a8;
    public static final int titlebar_return = 0x7f0d00a9;
  }

  /**
   * Holds identifiers for the XML files in res/xml, in type 0x10 and in alphabetical order. The
   * manifest and the print service declaration look these files up by name.
   */
  public static final class xml {
    public static final int backup_descriptor = 0x7f100000;
    public static final int file_provider_paths = 0x7f100001;
    public static final int network_security_config = 0x7f100002;
    public static final int printservice = 0x7f100003;
  }
}
