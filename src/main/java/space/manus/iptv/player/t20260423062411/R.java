package space.manus.iptv.player.t20260423062411;

public final class R {
    private R() {}
    public static final class color {
        private color() {}
        public static int colorPrimary = 0x7F060036;
        public static int colorPrimaryDark = 0x7F060037;
        public static int iconBackground = 0x7F06007A;
        public static int splashscreen_background = 0x7F06031A;
    }
    public static final class drawable {
        private drawable() {}
        public static int assets_images_icon = 0x7F080077;
        public static int ic_launcher_background = 0x7F0800FC;
        public static int node_modules_exporouter_assets_arrow_down = 0x7F08018F;
        public static int node_modules_exporouter_assets_error = 0x7F080190;
        public static int node_modules_exporouter_assets_file = 0x7F080191;
        public static int node_modules_exporouter_assets_forward = 0x7F080192;
        public static int node_modules_exporouter_assets_pkg = 0x7F080193;
        public static int node_modules_exporouter_assets_sitemap = 0x7F080194;
        public static int node_modules_exporouter_assets_unmatched = 0x7F080195;
        public static int node_modules_reactnavigation_elements_lib_module_assets_backicon = 0x7F080196;
        public static int node_modules_reactnavigation_elements_lib_module_assets_backiconmask = 0x7F080197;
        public static int node_modules_reactnavigation_elements_lib_module_assets_clearicon = 0x7F080198;
        public static int node_modules_reactnavigation_elements_lib_module_assets_closeicon = 0x7F080199;
        public static int node_modules_reactnavigation_elements_lib_module_assets_searchicon = 0x7F08019A;
        public static int rn_edit_text_material = 0x7F0801AC;
        public static int splashscreen_logo = 0x7F0801B4;
    }
    public static final class integer {
        private integer() {}
        public static int react_native_dev_server_port = 0x7F0B0046;
    }
    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher = 0x7F0F0000;
        public static int ic_launcher_background = 0x7F0F0001;
        public static int ic_launcher_foreground = 0x7F0F0002;
        public static int ic_launcher_monochrome = 0x7F0F0003;
        public static int ic_launcher_round = 0x7F0F0004;
    }
    public static final class raw {
        private raw() {}
        public static int keep = 0x7F110001;
        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_materialicons = 0x7F110002;
    }
    public static final class string {
        private string() {}
        public static int app_name = 0x7F12001D;
        public static int expo_splash_screen_resize_mode = 0x7F1200AE;
        public static int expo_splash_screen_status_bar_translucent = 0x7F1200AF;
        public static int expo_system_ui_user_interface_style = 0x7F1200B0;
        public static int react_native_dev_server_ip = 0x7F12013D;
    }
    public static final class style {
        private style() {}
        public static int AppTheme = 0x7F13000D;
        public static int Theme_App_SplashScreen = 0x7F130243;
    }
}
