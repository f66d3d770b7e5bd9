package ch.calnotec.oncam.base;

public final class R {
    public static final class array {
        public static final int lstUnits=0x7f050000;
        public static final int lst_detail_progress=0x7f050001;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int red=0x7f060005;
        public static final int sky_blue1=0x7f060004;
        public static final int sky_dark_blue=0x7f060000;
        public static final int sky_grey=0x7f060003;
        public static final int sky_light_blue=0x7f060002;
        public static final int sky_middle_blue=0x7f060001;
    }
    public static final class drawable {
        public static final int an_refresh=0x7f020000;
        public static final int btn_close_normal=0x7f020001;
        public static final int btn_close_pressed=0x7f020002;
        public static final int btn_close_selected=0x7f020003;
        public static final int btn_zoom_down_normal=0x7f020004;
        public static final int btn_zoom_up_normal=0x7f020005;
        public static final int ic_btn_search=0x7f020006;
        public static final int ic_lock_airplane_mode=0x7f020007;
        public static final int ic_lock_airplane_mode_off=0x7f020008;
        public static final int ic_lock_silent_mode=0x7f020009;
        public static final int ic_lock_silent_mode_off=0x7f02000a;
        public static final int ic_lock_silent_mode_vibrate=0x7f02000b;
        public static final int ic_menu_close_clear_cancel=0x7f02000c;
        public static final int ic_menu_help=0x7f02000d;
        public static final int ic_menu_mapmode=0x7f02000e;
        public static final int ic_menu_preferences=0x7f02000f;
        public static final int ic_menu_refresh=0x7f020010;
        public static final int ic_menu_refresh0=0x7f020011;
        public static final int ic_menu_refresh1=0x7f020012;
        public static final int ic_menu_refresh2=0x7f020013;
        public static final int ic_menu_refresh3=0x7f020014;
        public static final int ic_menu_refresh4=0x7f020015;
        public static final int ic_menu_refresh6=0x7f020016;
        public static final int ic_tab_camera_off=0x7f020017;
        public static final int ic_tab_camera_on=0x7f020018;
        public static final int ic_tab_detail=0x7f020019;
        public static final int ic_tab_list=0x7f02001a;
        public static final int ic_tab_list_off=0x7f02001b;
        public static final int ic_tab_list_on=0x7f02001c;
        public static final int ic_webcam_24x24=0x7f02001d;
        public static final int icon=0x7f02001e;
        public static final int iconlite=0x7f02001f;
        public static final int list_selector=0x7f020020;
        public static final int list_selector_background_transition=0x7f020021;
        public static final int logo_randonneurs_188x45=0x7f020022;
        public static final int logo_travel_125x30=0x7f020023;
        public static final int logo_travel_188x45=0x7f020024;
        public static final int notes=0x7f020025;
        public static final int stat_ecb_mode=0x7f020026;
        public static final int stat_notify_car_mode=0x7f020027;
        public static final int stat_sys_signal_flightmode=0x7f020028;
        public static final int stat_sys_tty_mode=0x7f020029;
        public static final int status_bar_close_on=0x7f02002a;
    }
    public static final class id {
        public static final int btnRefresh=0x7f0a000a;
        public static final int btnSearch=0x7f0a000b;
        public static final int detail=0x7f0a000d;
        public static final int imgWebcam=0x7f0a0005;
        public static final int mainlayout=0x7f0a0007;
        public static final int mapview=0x7f0a0008;
        public static final int menu_about=0x7f0a0012;
        public static final int menu_close_all_tabs=0x7f0a000f;
        public static final int menu_market=0x7f0a0011;
        public static final int menu_preferences=0x7f0a0010;
        public static final int menu_refresh=0x7f0a0014;
        public static final int mnu_delete_database=0x7f0a0013;
        public static final int provider=0x7f0a000e;
        public static final int title=0x7f0a000c;
        public static final int tmp=0x7f0a0009;
        public static final int txtAboutAuthorMail=0x7f0a0003;
        public static final int txtAboutAuthorName=0x7f0a0002;
        public static final int txtAboutText=0x7f0a0001;
        public static final int txtAppName=0x7f0a0000;
        public static final int txtLegal=0x7f0a0006;
        public static final int txtProviders=0x7f0a0004;
    }
    public static final class layout {
        public static final int about=0x7f030000;
        public static final int detail=0x7f030001;
        public static final int fsimage=0x7f030002;
        public static final int list=0x7f030003;
        public static final int map=0x7f030004;
        public static final int preferences=0x7f030005;
        public static final int search=0x7f030006;
        public static final int tabhost=0x7f030007;
        public static final int webcamlist_item=0x7f030008;
    }
    public static final class menu {
        public static final int tabwidget_menu=0x7f090000;
        public static final int webcamlist_menu=0x7f090001;
    }
    public static final class string {
        public static final int about_body=0x7f070014;
        public static final int about_head=0x7f070013;
        public static final int app_name=0x7f070000;
        public static final int app_version=0x7f070001;
        public static final int author_mail=0x7f070003;
        public static final int author_name=0x7f070002;
        public static final int loading_webcam_list=0x7f070020;
        public static final int mnu_about=0x7f070004;
        public static final int mnu_browser=0x7f070007;
        public static final int mnu_clean_database=0x7f070021;
        public static final int mnu_close_all_tabs=0x7f07000f;
        public static final int mnu_delete_database=0x7f070011;
        public static final int mnu_favorites=0x7f070010;
        public static final int mnu_fullscreen=0x7f070005;
        public static final int mnu_gmap=0x7f070009;
        public static final int mnu_gmap_ext=0x7f070008;
        public static final int mnu_list=0x7f07000b;
        public static final int mnu_market=0x7f07000c;
        public static final int mnu_preferences=0x7f07000e;
        public static final int mnu_radar=0x7f07000a;
        public static final int mnu_refresh=0x7f07000d;
        public static final int mnu_save=0x7f070006;
        public static final int no=0x7f07001f;
        public static final int preferences_firstfix_summary=0x7f07001c;
        public static final int preferences_firstfix_title=0x7f07001b;
        public static final int preferences_gps_summary=0x7f070018;
        public static final int preferences_gps_title=0x7f070017;
        public static final int preferences_network_summary=0x7f07001a;
        public static final int preferences_network_title=0x7f070019;
        public static final int preferences_units_summary=0x7f070016;
        public static final int preferences_units_title=0x7f070015;
        public static final int provider_activation_question=0x7f07001d;
        public static final int search_hint=0x7f070012;
        public static final int yes=0x7f07001e;
    }
    public static final class style {
        public static final int AppTitle=0x7f080000;
        public static final int AppTitle_text=0x7f080001;
        public static final int MyDefaultTextAppearance=0x7f080007;
        public static final int MyListView=0x7f080008;
        public static final int MyTheme=0x7f080006;
        public static final int list_content=0x7f080002;
        public static final int list_item_detail=0x7f080004;
        public static final int list_item_provider=0x7f080005;
        public static final int list_item_title=0x7f080003;
    }
    public static final class xml {
        public static final int searchable=0x7f040000;
    }
}
