package com.game.sdk;

public final class R {
    private R() {}

    public static final class xml {
        public static final int ouni_file_paths = 0x7f080000;

        private xml() {}
    }
    public static final class styleable {
        public static final int HorizontalProgressBarWithNumber_progress_reached_bar_height = 0;
        public static final int HorizontalProgressBarWithNumber_progress_reached_color = 1;
        public static final int HorizontalProgressBarWithNumber_progress_text_color = 2;
        public static final int HorizontalProgressBarWithNumber_progress_text_offset = 3;
        public static final int HorizontalProgressBarWithNumber_progress_text_size = 4;
        public static final int HorizontalProgressBarWithNumber_progress_text_visibility = 5;
        public static final int HorizontalProgressBarWithNumber_progress_unreached_bar_height = 6;
        public static final int HorizontalProgressBarWithNumber_progress_unreached_color = 7;
        public static final int[] HorizontalProgressBarWithNumber = {0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
                0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007};

        private styleable() {}
    }
    public static final class attr {
        public static final int progress_reached_bar_height=0x7f010000;
        public static final int progress_reached_color=0x7f010001;
        public static final int progress_text_color=0x7f010002;
        public static final int progress_text_offset=0x7f010003;
        public static final int progress_text_size=0x7f010004;
        public static final int progress_text_visibility=0x7f010005;
        public static final int progress_unreached_bar_height=0x7f010006;
        public static final int progress_unreached_color=0x7f010007;

        private attr() {}
    }
    public static final class layout {
        public static final int huo_sdk_activity_update=0x7f040000;
        public static final int huo_sdk_dialog_loading=0x7f040001;
        public static final int ouni_auth_layout=0x7f040004;
        public static final int ouni_updata_layout=0x7f040005;
        public static final int ouni_upload_loading_view=0x7f040006;

        private layout() {}
    }
    public static final class string {
        public static final int app_name=0x7f050000;

        private string() {}
    }
    public static final class style {
        public static final int huo_sdk_customDialog=0x7f060002;

        private style() {}
    }
    public static final class drawable {
        public static final int huo_sdk_ttw_loading=0x7f020000;
        public static final int huo_sdk_ttw_quilogin_bg=0x7f020001;
        public static final int huo_sdk_update_bg=0x7f020002;
        public static final int huosdk_uc_update=0x7f020003;
        public static final int ouni_loading_01 = 0x7f020005;
        public static final int ouni_loading_02 = 0x7f020006;
        public static final int ouni_loading_03 = 0x7f020007;
        public static final int ouni_loading_04 = 0x7f020008;
        public static final int ouni_loading_05 = 0x7f020009;
        public static final int ouni_loading_06 = 0x7f02000a;
        public static final int ouni_loading_07 = 0x7f02000b;
        public static final int ouni_loading_08 = 0x7f02000c;
        public static final int ouni_loading_09 = 0x7f02000d;
        public static final int ouni_updata_background = 0X7f02000e;
        public static final int ouni_updata_bt = 0x7f02000f;
        public static final int ouni_updata_icon = 0x7f020010;
        public static final int ouni_updata_loading = 0x7f020011;
        public static final int ouni_updata_loading1 = 0x7f020012;
        public static final int ouni_updata_loading2 = 0x7f020013;



        public static final int ouni_upload_loading = 0x7f020014;
        public static final int ouni_upload_loading_bg = 0x7f020015;

        private drawable() {}
    }
    public static final class id {
        public static final int huo_sdk_btn_cancel=0x7f030015;
        public static final int huo_sdk_btn_confirm=0x7f030016;
        public static final int huo_sdk_iv_circle=0x7f030017;
        public static final int huo_sdk_mid_line=0x7f030018;
        public static final int huo_sdk_pb_down=0x7f030019;
        public static final int huo_sdk_tv_downContent=0x7f03001a;
        public static final int huo_sdk_tv_msg=0x7f03001b;
        public static final int huo_sdk_tv_updateContent=0x7f03001c;
        public static final int huo_sdk_tv_updateDesc=0x7f03001d;
        public static final int huo_sdk_tv_updateTitle=0x7f03001e;
        public static final int huo_sdk_up_line=0x7f03001f;
        public static final int huo_sdk_update_root=0x7f030020;
        public static final int invisible=0x7f030021;
        public static final int ll_btn_root=0x7f030022;
        public static final int ouni_auth_bottom_tip1 = 0x7f030023;
        public static final int ouni_auth_bottom_tip2 = 0x7f030024;
        public static final int ouni_auth_bottom_tip3 = 0x7f030025;
        public static final int ouni_auth_bottom_tip4 = 0x7f030026;
        public static final int ouni_auth_logo = 0x7f030027;
        public static final int ouni_auth_logolayout = 0x7f030028;
        public static final int ouni_auth_rootlayout = 0x7f030029;
        public static final int ouni_auth_tip1 = 0x7f03002a;
        public static final int ouni_auth_tip2 = 0x7f03002b;
        public static final int ouni_auth_tip3 = 0x7f03002c;
        public static final int ouni_auth_tip4 = 0x7f03002d;
        public static final int ouni_auth_tiplayout = 0x7f03002e;
        public static final int ouni_auth_tiplayout_bottom = 0x7f03002f;

        public static final int ouni_updata_content=0x7f030030;
        public static final int ouni_updata_download=0x7f030031;
        public static final int ouni_updata_loading_img=0x7f030032;
        public static final int ouni_updata_real=0x7f030033;
        public static final int ouni_updata_speed=0x7f030034;
        public static final int ouni_updata_sum=0x7f030035;



        public static final int ouni_upload_loading_iv = 0x7f030036;
        public static final int ouni_upload_loading_llay = 0x7f030037;
        public static final int ouni_upload_loading_tv = 0x7f030038;

        public static final int visible=0x7f030049;

        private id() {}
    }
}
