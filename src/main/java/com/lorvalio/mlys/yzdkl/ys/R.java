package com.lorvalio.mlys.yzdkl.ys;

public final class R {
    public static final class string {
        public static final int app_name = 0x7f060000;
        public static final int comm_cancle_wcancle = 0x7f060001;
        public static final int comm_sure_wreal = 0x7f060002;
        public static final int comm_wsure_titile = 0x7f060003;
    }
    public static final class xml {
        public static final int network_security_config = 0x7f040000;
    }

    public static final class drawable {
        public static final int comm_circular_bg = 0x7f020000;
        public static final int comm_custom_progress = 0x7f020001;
        public static final int comm_loadingdialog = 0x7f020002;
        public static final int comm_message = 0x7f020003;
        public static final int comm_mobile = 0x7f020004;
        public static final int comm_mobile_getcode = 0x7f020005;
        public static final int comm_mobile_key = 0x7f020006;
        public static final int comm_teenager_frame_style = 0x7f020007;
        public static final int comm_user_new = 0x7f020008;
        public static final int comm_wreal_c = 0x7f020009;
        public static final int comm_wreal_s = 0x7f02000a;
        public static final int icon_launcher = 0x7f02000b;
        public static final int splansh = 0x7f02000c;
        public static final int startbg = 0x7f02000d;
    }

    public static final class id {
        public static final int bgImg = 0x7f080001;
        public static final int comm_real_cancle = 0x7f08000f;
        public static final int comm_real_cancle_without_phone = 0x7f08001a;
        public static final int comm_real_confirm = 0x7f080010;
        public static final int comm_real_confirm_without_phone = 0x7f08001b;
        public static final int comm_real_line = 0x7f080003;
        public static final int comm_real_line_without_phone = 0x7f080011;
        public static final int comm_real_middle = 0x7f08000e;
        public static final int comm_real_middle_without_phone = 0x7f080019;
        public static final int comm_real_mobile_getcodeBtn = 0x7f08000c;
        public static final int comm_real_mobile_message = 0x7f08000d;
        public static final int comm_real_mobile_num = 0x7f08000b;
        public static final int comm_real_people_lileft = 0x7f080008;
        public static final int comm_real_people_lileft_without_phone = 0x7f080016;
        public static final int comm_real_people_liright = 0x7f08000a;
        public static final int comm_real_people_liright_without_phone = 0x7f080018;
        public static final int comm_real_people_readline = 0x7f080009;
        public static final int comm_real_people_readline_without_phone = 0x7f080017;
        public static final int comm_real_prople = 0x7f080007;
        public static final int comm_real_prople_without_phone = 0x7f080015;
        public static final int comm_real_user_lileft = 0x7f080004;
        public static final int comm_real_user_lileft_without_phone = 0x7f080012;
        public static final int comm_real_user_liright = 0x7f080006;
        public static final int comm_real_user_liright_without_phone = 0x7f080014;
        public static final int comm_real_user_readline = 0x7f080005;
        public static final int comm_real_user_readline_without_phone = 0x7f080013;
        public static final int comm_teenager_confirm_message = 0x7f08001d;
        public static final int comm_teenager_confirm_no = 0x7f08001f;
        public static final int comm_teenager_confirm_title = 0x7f08001c;
        public static final int comm_teenager_confirm_yes = 0x7f08001e;
        public static final int textView = 0x7f080002;
        public static final int webView = 0x7f080000;
    }
    public static final class layout {
        public static final int activity_main = 0x7f030000;
        public static final int comm_loading_dialog = 0x7f030001;
        public static final int comm_real_view = 0x7f030002;
        public static final int comm_real_view_without_phone = 0x7f030003;
        public static final int comm_teenager_confirm_layout = 0x7f030004;
    }
    public static final class style {
        public static final int CommTeenagerConfirmDialog = 0x7f070000;
        public static final int comm_login_dialog = 0x7f070001;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f050000;
        public static final int activity_vertical_margin = 0x7f050001;
    }

    public static final class attr {
    }
}
