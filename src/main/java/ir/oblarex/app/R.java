package ir.oblarex.app;

public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}
        public static int ic_ch_aparat    = 0x7f040007;
        public static int ic_ch_bale      = 0x7f040008;
        public static int ic_ch_castbox   = 0x7f040009;
        public static int ic_ch_instagram = 0x7f04000a;
        public static int ic_ch_linkedin  = 0x7f04000b;
        public static int ic_ch_mail      = 0x7f04000c;
        public static int ic_ch_shenoto   = 0x7f04000d;
        public static int ic_ch_telegram  = 0x7f04000e;
        public static int ic_ch_website   = 0x7f04000f;
        public static int ic_ch_youtube   = 0x7f040010;
        public static int ic_stat_shoa    = 0x7f040011;
        public static int shoa_logo       = 0x7f04006b;
    }

    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher            = 0x7f090000;
        public static int ic_launcher_round      = 0x7f090002;
        public static int ic_launcher_foreground = 0x7f090001;
    }

    public static final class color {
        private color() {}
        public static int ic_launcher_background = 0x7f020004;
    }

    public static final class string {
        private string() {}
        public static int app_name = 0x7f0a0001;
    }

    public static final class style {
        private style() {}
        public static int Theme_Oblarex = 0x7f0b000d;
    }

    public static final class font {
        private font() {}
        public static int vazirmatn_regular = 0x7f050002;
        public static int vazirmatn_medium  = 0x7f050001;
        public static int vazirmatn_bold    = 0x7f050000;
    }

    public static final class xml {
        private xml() {}
        public static int network_security_config = 0x7f0d0000;
    }
}
