package com.zenvovex;

public final class R {
    public static final class anim {

        public static final int fsr_popup_enter = 0x7f050000;

        public static final int fsr_popup_exit = 0x7f050001;

        public static final int fsr_slide_in_left = 0x7f050002;

        public static final int fsr_slide_in_right = 0x7f050003;

        public static final int fsr_slide_out_left = 0x7f050004;

        public static final int fsr_slide_out_right = 0x7f050005;
    }
    public static final class attr {

        public static final int actionClass = 0x7f010003;

        public static final int color = 0x7f010001;

        public static final int noDataTips = 0x7f010002;

        public static final int pageMethod = 0x7f010004;

        public static final int pageSize = 0x7f010005;

        public static final int rightPadding = 0x7f010000;
    }
    public static final class color {

        public static final int aliceblue = 0x7f080000;

        public static final int antiquewhite = 0x7f080001;

        public static final int aqua = 0x7f080002;

        public static final int aquamarine = 0x7f080003;

        public static final int azure = 0x7f080004;

        public static final int beige = 0x7f080005;

        public static final int bisque = 0x7f080006;

        public static final int black = 0x7f080007;

        public static final int blanchedalmond = 0x7f080008;

        public static final int blueviolet = 0x7f080009;

        public static final int brown = 0x7f08000a;

        public static final int burlywood = 0x7f08000b;

        public static final int cadetblue = 0x7f08000c;

        public static final int chartreuse = 0x7f08000d;

        public static final int chocolate = 0x7f08000e;

        public static final int contents_text = 0x7f08000f;

        public static final int coral = 0x7f080010;

        public static final int cornflowerblue = 0x7f080011;

        public static final int cornsilk = 0x7f080012;

        public static final int crimson = 0x7f080013;

        public static final int cyan = 0x7f080014;

        public static final int dark = 0x7f080015;

        public static final int dark_5 = 0x7f080016;

        public static final int darkblue = 0x7f080017;

        public static final int darkcyan = 0x7f080018;

        public static final int darkgoldenrod = 0x7f080019;

        public static final int darkgray = 0x7f08001a;

        public static final int darkgreen = 0x7f08001b;

        public static final int darkkhaki = 0x7f08001c;

        public static final int darkmagenta = 0x7f08001d;

        public static final int darkolivegreen = 0x7f08001e;

        public static final int darkorange = 0x7f08001f;

        public static final int darkorchid = 0x7f080020;

        public static final int darkred = 0x7f080021;

        public static final int darksalmon = 0x7f080022;

        public static final int darkseagreen = 0x7f080023;

        public static final int darkslateblue = 0x7f080024;

        public static final int darkslategray = 0x7f080025;

        public static final int darkslategrey = 0x7f080026;

        public static final int darkturquoise = 0x7f080027;

        public static final int darkviolet = 0x7f080028;

        public static final int deep_gray = 0x7f080029;

        public static final int deep_grey = 0x7f08002a;

        public static final int deeppink = 0x7f08002b;

        public static final int deepskyblue = 0x7f08002c;

        public static final int dimgray = 0x7f08002d;

        public static final int dimgrey = 0x7f08002e;

        public static final int dodgerblue = 0x7f08002f;

        public static final int encode_view = 0x7f080030;

        public static final int firebrick = 0x7f080031;

        public static final int floralwhite = 0x7f080032;

        public static final int forestgreen = 0x7f080033;

        public static final int fsr_drop_item_selector = 0x7f0800b2;

        public static final int fsr_tab_btn_text_selector = 0x7f0800b3;

        public static final int fuchsia = 0x7f080034;

        public static final int gainsboro = 0x7f080035;

        public static final int ghostwhite = 0x7f080036;

        public static final int gold = 0x7f080037;

        public static final int goldenrod = 0x7f080038;

        public static final int gray = 0x7f080039;

        public static final int green = 0x7f08003a;

        public static final int greenyellow = 0x7f08003b;

        public static final int grey = 0x7f08003c;

        public static final int head_bg = 0x7f08003d;

        public static final int help_button_view = 0x7f08003e;

        public static final int help_view = 0x7f08003f;

        public static final int honeydew = 0x7f080040;

        public static final int hotpink = 0x7f080041;

        public static final int indianred = 0x7f080042;

        public static final int indigo = 0x7f080043;

        public static final int ivory = 0x7f080044;

        public static final int khaki = 0x7f080045;

        public static final int lavender = 0x7f080046;

        public static final int lavenderblush = 0x7f080047;

        public static final int lawngreen = 0x7f080048;

        public static final int lemonchiffon = 0x7f080049;

        public static final int light_gray = 0x7f08004a;

        public static final int light_gray2 = 0x7f08004b;

        public static final int lightblues = 0x7f08004c;

        public static final int lightcoral = 0x7f08004d;

        public static final int lightcyan = 0x7f08004e;

        public static final int lightgoldenrodyellow = 0x7f08004f;

        public static final int lightgray = 0x7f080050;

        public static final int lightgreen = 0x7f080051;

        public static final int lightgrey = 0x7f080052;

        public static final int lightpink = 0x7f080053;

        public static final int lightsalmon = 0x7f080054;

        public static final int lightseagreen = 0x7f080055;

        public static final int lightskyblue = 0x7f080056;

        public static final int lightslategray = 0x7f080057;

        public static final int lightslategrey = 0x7f080058;

        public static final int lightsteelblue = 0x7f080059;

        public static final int lightyellow = 0x7f08005a;

        public static final int lime = 0x7f08005b;

        public static final int limegreen = 0x7f08005c;

        public static final int linen = 0x7f08005d;

        public static final int magenta = 0x7f08005e;

        public static final int maroon = 0x7f08005f;

        public static final int mediumaquamarine = 0x7f080060;

        public static final int mediumblue = 0x7f080061;

        public static final int mediumorchid = 0x7f080062;

        public static final int mediumpurple = 0x7f080063;

        public static final int mediumseagreen = 0x7f080064;

        public static final int mediumslateblue = 0x7f080065;

        public static final int mediumspringgreen = 0x7f080066;

        public static final int mediumturquoise = 0x7f080067;

        public static final int mediumvioletred = 0x7f080068;

        public static final int midnightblue = 0x7f080069;

        public static final int mintcream = 0x7f08006a;

        public static final int mistyrose = 0x7f08006b;

        public static final int moccasin = 0x7f08006c;

        public static final int navajowhite = 0x7f08006d;

        public static final int navy = 0x7f08006e;

        public static final int oldlace = 0x7f08006f;

        public static final int olive = 0x7f080070;

        public static final int olivedrab = 0x7f080071;

        public static final int orange_little = 0x7f080072;

        public static final int orangered = 0x7f080073;

        public static final int orchid = 0x7f080074;

        public static final int palegoldenrod = 0x7f080075;

        public static final int palegreen = 0x7f080076;

        public static final int paleturquoise = 0x7f080077;

        public static final int palevioletred = 0x7f080078;

        public static final int papayawhip = 0x7f080079;

        public static final int peachpuff = 0x7f08007a;

        public static final int peru = 0x7f08007b;

        public static final int pink = 0x7f08007c;

        public static final int plum = 0x7f08007d;

        public static final int possible_result_points = 0x7f08007e;

        public static final int powderblue = 0x7f08007f;

        public static final int purple = 0x7f080080;

        public static final int red = 0x7f080081;

        public static final int result_image_border = 0x7f080082;

        public static final int result_minor_text = 0x7f080083;

        public static final int result_points = 0x7f080084;

        public static final int result_text = 0x7f080085;

        public static final int result_view = 0x7f080086;

        public static final int rosybrown = 0x7f080087;

        public static final int royalblue = 0x7f080088;

        public static final int saddlebrown = 0x7f080089;

        public static final int salmon = 0x7f08008a;

        public static final int sandybrown = 0x7f08008b;

        public static final int sbc_header_text = 0x7f08008c;

        public static final int sbc_header_view = 0x7f08008d;

        public static final int sbc_layout_view = 0x7f08008e;

        public static final int sbc_list_item = 0x7f08008f;

        public static final int sbc_page_number_text = 0x7f080090;

        public static final int sbc_snippet_text = 0x7f080091;

        public static final int seagreen = 0x7f080092;

        public static final int seashell = 0x7f080093;

        public static final int share_text = 0x7f080094;

        public static final int share_view = 0x7f080095;

        public static final int sienna = 0x7f080096;

        public static final int silver = 0x7f080097;

        public static final int skyblue = 0x7f080098;

        public static final int slateblue = 0x7f080099;

        public static final int slategray = 0x7f08009a;

        public static final int slategrey = 0x7f08009b;

        public static final int snow = 0x7f08009c;

        public static final int springgreen = 0x7f08009d;

        public static final int status_text = 0x7f08009e;

        public static final int status_view = 0x7f08009f;

        public static final int steelblue = 0x7f0800a0;

        public static final int tan = 0x7f0800a1;

        public static final int teal = 0x7f0800a2;

        public static final int text_color = 0x7f0800a3;

        public static final int theme_deep_blue = 0x7f0800a4;

        public static final int thistle = 0x7f0800a5;

        public static final int title_color = 0x7f0800a6;

        public static final int tomato = 0x7f0800a7;

        public static final int trans_white = 0x7f0800a8;

        public static final int transparent = 0x7f0800a9;

        public static final int turquoise = 0x7f0800aa;

        public static final int viewfinder_frame = 0x7f0800ab;

        public static final int viewfinder_laser = 0x7f0800ac;

        public static final int viewfinder_mask = 0x7f0800ad;

        public static final int violet = 0x7f0800ae;

        public static final int wheat = 0x7f0800af;

        public static final int white = 0x7f0800b0;

        public static final int whitesmoke = 0x7f0800b1;

    }
    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f070000;
        public static final int activity_vertical_margin = 0x7f070001;
    }
    public static final class drawable {
        public static final int fsr_alert_dialog_bg = 0x7f020000;

        public static final int fsr_border = 0x7f020001;

        public static final int fsr_btn_blue_selector = 0x7f020002;

        public static final int fsr_btn_deep_blue_selector = 0x7f020003;

        public static final int fsr_btn_gray_g_selector = 0x7f020004;

        public static final int fsr_btn_gray_selector = 0x7f020005;

        public static final int fsr_btn_green_selector = 0x7f020006;

        public static final int fsr_btn_orange_selector = 0x7f020007;

        public static final int fsr_btn_qr_selector = 0x7f020008;

        public static final int fsr_btn_red_selector = 0x7f020009;

        public static final int fsr_btn_selector = 0x7f02000a;

        public static final int fsr_checkall_btn_selector = 0x7f02000b;

        public static final int fsr_confirm_dialog_bg = 0x7f02000c;

        public static final int fsr_custom_progress_bar = 0x7f02000d;

        public static final int fsr_custom_tips_border = 0x7f02000e;

        public static final int fsr_dialog_bg = 0x7f02000f;

        public static final int fsr_drop_item_selector = 0x7f020010;

        public static final int fsr_drop_menu_bg = 0x7f020011;

        public static final int fsr_edit_text_bg = 0x7f020012;

        public static final int fsr_edit_text_bg_l = 0x7f020013;

        public static final int fsr_flat_gray_btn_selector = 0x7f020014;

        public static final int fsr_flat_green_btn_selector = 0x7f020015;

        public static final int fsr_flat_red_btn_selector = 0x7f020016;

        public static final int fsr_image_gray_border = 0x7f020017;

        public static final int fsr_list_item_selector = 0x7f020018;

        public static final int fsr_list_item_selector_lightblue = 0x7f020019;

        public static final int fsr_radius_text_bg = 0x7f02001a;

        public static final int fsr_tab_left_btn_selector = 0x7f02001b;

        public static final int fsr_tab_middle_btn_selector = 0x7f02001c;

        public static final int fsr_tab_radio_btn_selector = 0x7f02001d;

        public static final int fsr_tab_right_btn_selector = 0x7f02001e;

        public static final int fsr_toast_bg = 0x7f02001f;

        public static final int fsr_toggle_btn_selector = 0x7f020020;

    }
    public static final class id {
        public static final int adminCode_error = 0x7f090000;
        public static final int arrow = 0x7f090076;
        public static final int auto_focus = 0x7f090001;
        public static final int barcode_error = 0x7f090002;
        public static final int bodyLayout = 0x7f090066;
        public static final int btnGroupLayout = 0x7f090067;
        public static final int confirmBtn = 0x7f090082;
        public static final int ct_item_text = 0x7f09006d;
        public static final int decode = 0x7f090003;
        public static final int decode_failed = 0x7f090004;
        public static final int decode_succeeded = 0x7f090005;
        public static final int dialog_title_image = 0x7f090081;
        public static final int drug_info_fail = 0x7f090006;
        public static final int drug_info_success = 0x7f090007;
        public static final int eg_content_detail_text = 0x7f090068;
        public static final int encode_failed = 0x7f090008;
        public static final int encode_succeeded = 0x7f090009;
        public static final int fsr_content_item_image = 0x7f090069;
        public static final int fsr_content_item_summary = 0x7f09006b;
        public static final int fsr_content_item_title = 0x7f09006a;
        public static final int fsr_content_list_view = 0x7f09004d;
        public static final int fsr_default_loading_msg = 0x7f09007b;
        public static final int fsr_refresh_pbar = 0x7f090078;
        public static final int fsr_selector_list_view = 0x7f09006e;
        public static final int fsr_tb_add_btn = 0x7f090084;
        public static final int fsr_tb_back_btn = 0x7f090083;
        public static final int fsr_tb_header = 0x7f09003d;
        public static final int fsr_tb_more_btn = 0x7f090085;
        public static final int fsr_toast_icon = 0x7f090086;
        public static final int itemTextView = 0x7f09006c;
        public static final int lastUpdate = 0x7f09007a;
        public static final int launch_product_query = 0x7f09000a;
        public static final int layout = 0x7f090077;
        public static final int loadFullTextView = 0x7f090071;
        public static final int loadMoreLayout = 0x7f09006f;
        public static final int loadMoreTextView = 0x7f090073;
        public static final int loadingProgressBar = 0x7f090070;
        public static final int messageTextView = 0x7f090047;
        public static final int network_not_found = 0x7f09000b;
        public static final int noDataTextView = 0x7f090072;
        public static final int ppwItemList = 0x7f09007c;
        public static final int preview_view = 0x7f09007f;
        public static final int progressTextView = 0x7f09007e;
        public static final int progressbar = 0x7f09007d;
        public static final int query_success = 0x7f09000c;
        public static final int quit = 0x7f09000d;
        public static final int restart_preview = 0x7f09000e;
        public static final int retryBtn = 0x7f090075;
        public static final int retryLayout = 0x7f090074;
        public static final int return_scan_result = 0x7f09000f;
        public static final int rootDialogView = 0x7f090064;
        public static final int search_book_contents_failed = 0x7f090010;
        public static final int search_book_contents_succeeded = 0x7f090011;
        public static final int server_error = 0x7f090012;
        public static final int tip = 0x7f090079;
        public static final int tips_msg = 0x7f090087;
        public static final int titleTextView = 0x7f090065;
        public static final int viewfinder_view = 0x7f090080;
    }
    public static final class integer {
        public static final int abc_max_action_buttons = 0x7f0a0000;
        public static final int config_slideAnimTime = 0x7f0a0001;
    }
    public static final class layout {
        public static final int fsr_base_dialog = 0x7f04001e;

        public static final int fsr_content_detail = 0x7f04001f;

        public static final int fsr_content_easy_list = 0x7f040020;

        public static final int fsr_content_list = 0x7f040021;

        public static final int fsr_content_list_add = 0x7f040022;

        public static final int fsr_content_list_base = 0x7f040023;

        public static final int fsr_content_list_item = 0x7f040024;

        public static final int fsr_content_list_item_no_image = 0x7f040025;

        public static final int fsr_content_list_no_title = 0x7f040026;

        public static final int fsr_item_simple = 0x7f040027;

        public static final int fsr_item_spinner = 0x7f040028;

        public static final int fsr_list_selector = 0x7f040029;

        public static final int fsr_list_view_footer = 0x7f04002a;

        public static final int fsr_list_view_header = 0x7f04002b;

        public static final int fsr_list_view_load_error = 0x7f04002c;

        public static final int fsr_loading_dialog = 0x7f04002d;

        public static final int fsr_ppw_list_view = 0x7f04002e;

        public static final int fsr_progress_dialog_content = 0x7f04002f;

        public static final int fsr_qr_capture = 0x7f040030;

        public static final int fsr_tips_dialog = 0x7f040031;

        public static final int fsr_titlebar = 0x7f040032;

        public static final int fsr_titlebar_add = 0x7f040033;

        public static final int fsr_titlebar_base = 0x7f040034;

        public static final int fsr_titlebar_more = 0x7f040035;

        public static final int fsr_toast = 0x7f040036;

    }
    public static final class mipmap {
        public static final int btn_qr = 0x7f030000;

        public static final int btn_qr_press = 0x7f030001;

        public static final int ic_add = 0x7f030002;

        public static final int ic_checkall = 0x7f030004;

        public static final int ic_left_arrow = 0x7f03000b;

        public static final int ic_menu = 0x7f03000e;

        public static final int ic_more = 0x7f03000f;

        public static final int ic_off = 0x7f030011;

        public static final int ic_on = 0x7f030012;

        public static final int ic_right_arrow = 0x7f030014;

        public static final int ic_uncheckall = 0x7f030019;

        public static final int loading_0 = 0x7f03001b;

        public static final int loading_1 = 0x7f03001c;

        public static final int loading_2 = 0x7f03001d;

        public static final int loading_3 = 0x7f03001e;

        public static final int login_pwd_icon = 0x7f03001f;

        public static final int login_user_icon = 0x7f030020;

        public static final int pull_to_refresh_arrow = 0x7f030021;

        public static final int transparent = 0x7f030023;

    }
    public static final class raw {
        public static final int beep = 0x7f060000;

        public static final int msg = 0x7f060001;

        public static final int realm_properties = 0x7f060002;

    }
    public static final class string {
        public static final int actionPrefix = 0x7f0b0000;

        public static final int app_name = 0x7f0b0001;

        public static final int app_run_code_error = 0x7f0b0003;

        public static final int contextPath = 0x7f0b0004;

        public static final int fsr_copyright = 0x7f0b0005;

        public static final int fsr_exit = 0x7f0b0006;

        public static final int fsr_load_full = 0x7f0b0007;

        public static final int fsr_load_more = 0x7f0b0008;

        public static final int fsr_loading = 0x7f0b0009;

        public static final int fsr_no_data = 0x7f0b000a;

        public static final int fsr_pull_to_refresh = 0x7f0b000b;

        public static final int fsr_release_to_refresh = 0x7f0b000c;

        public static final int fsr_scan_dbar_code_tips = 0x7f0b000d;

        public static final int host = 0x7f0b000e;

        public static final int http_exception_error = 0x7f0b000f;

        public static final int http_status_code_error = 0x7f0b0010;

        public static final int io_exception_error = 0x7f0b0011;

        public static final int network_not_connected = 0x7f0b0013;

        public static final int port = 0x7f0b0015;

        public static final int socket_exception_error = 0x7f0b0016;

        public static final int xml_parser_failed = 0x7f0b0017;

    }
    public static final class style {
        public static final int AppTheme = 0x7f0c0000;

        public static final int PopupAnimation = 0x7f0c0001;

        public static final int customProgressBar = 0x7f0c0002;

        public static final int custom_dialog = 0x7f0c0003;

        public static final int fsr_base_dialog = 0x7f0c0004;
        public static final int fsr_btn_blue = 0x7f0c0005;
        public static final int fsr_btn_deep_blue = 0x7f0c0006;
        public static final int fsr_btn_gray = 0x7f0c0007;
        public static final int fsr_btn_gray_g = 0x7f0c0008;
        public static final int fsr_btn_green = 0x7f0c0009;
        public static final int fsr_btn_orange = 0x7f0c000a;
        public static final int fsr_btn_red = 0x7f0c000b;
        public static final int fsr_drop_item = 0x7f0c000c;
        public static final int fsr_eidt_text = 0x7f0c000d;
        public static final int fsr_eidt_text_l = 0x7f0c000e;
        public static final int fsr_label_text = 0x7f0c000f;
        public static final int fsr_line = 0x7f0c0010;
        public static final int fsr_list_line = 0x7f0c0011;
        public static final int fsr_loading_dialog = 0x7f0c0012;
        public static final int fsr_tab_left_btn = 0x7f0c0013;
        public static final int fsr_tab_middle_btn = 0x7f0c0014;
        public static final int fsr_tab_right_btn = 0x7f0c0015;
        public static final int fsr_text_disabled = 0x7f0c0016;
        public static final int fsr_toast_icon_style = 0x7f0c0017;
    }
    public static final class styleable {

        public static final int[] ColorImageView = {

            0x7f010001
        };

        public static final int ColorImageView_color = 0;

        public static final int[] ScrollPageView = {

            0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005
        };

        public static final int ScrollPageView_actionClass = 1;

        public static final int ScrollPageView_noDataTips = 0;

        public static final int ScrollPageView_pageMethod = 2;

        public static final int ScrollPageView_pageSize = 3;

        public static final int[] SlidingMenu = {

            0x7f010000
        };

        public static final int SlidingMenu_rightPadding = 0;
    }
}
