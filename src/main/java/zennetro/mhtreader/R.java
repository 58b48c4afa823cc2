package zennetro.mhtreader;

public final class R {

    public static final class color {
        public static int colorAccent = 2131034162;
        public static int colorPrimary = 2131034163;
        public static int colorPrimaryDark = 2131034164;
        public static int colorSecondary = 2131034165;
        public static int colorSurface = 2131034166;
        public static int colorSurfaceNight = 2131034167;
        public static int ic_launcher_background = 2131034227;
        public static int textColor = 2131034390;
        public static int textColorNight = 2131034391;
        public static int tintColor = 2131034392;

        private color() {
        }
    }

    private R() {
    }

    public static final class dimen {
        public static int image_button_size = 2131099802;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int bg_bot_chbx = 2131165275;
        public static int ic_add = 2131165311;
        public static int ic_back = 2131165312;
        public static int ic_blank = 2131165313;
        public static int ic_close = 2131165314;
        public static int ic_dark = 2131165315;
        public static int ic_delete = 2131165316;
        public static int ic_file = 2131165317;
        public static int ic_folder = 2131165318;
        public static int ic_fullscreen = 2131165319;
        public static int ic_launcher_background = 2131165320;
        public static int ic_launcher_foreground = 2131165321;
        public static int ic_more = 2131165322;
        public static int ic_next = 2131165327;
        public static int ic_next_page = 2131165328;
        public static int ic_no_ads = 2131165329;
        public static int ic_pdf = 2131165330;
        public static int ic_prev = 2131165331;
        public static int ic_save = 2131165332;
        public static int ic_search = 2131165333;
        public static int ic_share = 2131165334;
        public static int search_bg = 2131165519;
        public static int show_topbar_bg = 2131165520;

        private drawable() {
        }
    }

    public static final class id {
        public static int actionNoAds = 2131230763;
        public static int action_rv_delete = 2131230780;
        public static int action_rv_share = 2131230781;
        public static int adContainer = 2131230785;
        public static int adsMessage = 2131230789;
        public static int fileManagerRecycler = 2131230855;
        public static int itemIcon = 2131230885;
        public static int itemText = 2131230886;
        public static int mainButtonPerms = 2131230897;
        public static int mainButtonSave = 2131230898;
        public static int mainButtonsContainer = 2131230899;
        public static int mainFragmentsContainer = 2131230900;
        public static int mainItemPath = 2131230901;
        public static int mainItemTitle = 2131230902;
        public static int mainOpenStorage = 2131230903;
        public static int mainRecyclerView = 2131230904;
        public static int removeAdsQuery = 2131231145;
        public static int remove_ads = 2131231146;
        public static int restore_purch = 2131231147;
        public static int saveBack = 2131231153;
        public static int saveButton = 2131231154;
        public static int saveInputLayout = 2131231155;
        public static int saveMore = 2131231156;
        public static int saveProgressBar = 2131231157;
        public static int saveUrlEditText = 2131231158;
        public static int saveWebView = 2131231159;
        public static int save_refresh = 2131231162;
        public static int save_stop = 2131231163;
        public static int showAdContainer = 2131231184;
        public static int showBackButton = 2131231185;
        public static int showBarContainer = 2131231186;
        public static int showCloseSearch = 2131231187;
        public static int showFullscreen = 2131231189;
        public static int showMainCoordinator = 2131231191;
        public static int showNextButton = 2131231192;
        public static int showNextSearch = 2131231193;
        public static int showPrevSearch = 2131231194;
        public static int showPrintButton = 2131231195;
        public static int showProgress = 2131231196;
        public static int showSearchButton = 2131231197;
        public static int showSearchContainer = 2131231198;
        public static int showSearchInput = 2131231199;
        public static int showTheme = 2131231200;
        public static int showWebView = 2131231202;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_main = 2131427356;
        public static int dialog_view_ads = 2131427376;
        public static int file_recycler_item = 2131427377;
        public static int fragment_filemanager = 2131427378;
        public static int fragment_main = 2131427379;
        public static int fragment_main_item = 2131427380;
        public static int fragment_permission = 2131427381;
        public static int fragment_save = 2131427382;
        public static int fragment_show = 2131427383;
        public static int show_top_container = 2131427467;
        public static int show_top_search = 2131427468;

        private layout() {
        }
    }

    public static final class menu {
        public static int main_menu = 2131492864;
        public static int main_rv_menu = 2131492865;
        public static int save_menu = 2131492866;

        private menu() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131558400;
        public static int ic_launcher_foreground = 2131558401;
        public static int ic_launcher_round = 2131558402;

        private mipmap() {
        }
    }

    public static final class string {
        public static int app_name = 2131755036;
        public static int back = 2131755038;
        public static int banner = 2131755039;
        public static int cancel = 2131755044;
        public static int check_int_conn = 2131755048;
        public static int close = 2131755051;
        public static int data_null = 2131755073;
        public static int del_or_moved = 2131755077;
        public static int delete = 2131755078;
        public static int error_file_decode = 2131755097;
        public static int error_file_save = 2131755098;
        public static int error_link = 2131755100;
        public static int exit = 2131755101;
        public static int exit_message = 2131755102;
        public static int ext_storage = 2131755104;
        public static int file_icon = 2131755110;
        public static int file_manager = 2131755111;
        public static int file_unsupp = 2131755112;
        public static int file_unsupp_bot = 2131755113;
        public static int force_dark = 2131755114;
        public static int fullscreen = 2131755115;
        public static int interstitial = 2131755120;
        public static int next = 2131755195;
        public static int next_folder = 2131755196;
        public static int no = 2131755197;
        public static int not_supp_file_format = 2131755199;
        public static int perm_butt_provide = 2131755218;
        public static int perm_text = 2131755219;
        public static int print = 2131755220;
        public static int purc_ads = 2131755221;
        public static int ra_not_found = 2131755222;
        public static int ra_pending = 2131755223;
        public static int ra_purchased = 2131755224;
        public static int ra_restored = 2131755225;
        public static int rate_later = 2131755228;
        public static int rate_message = 2131755229;
        public static int rate_no = 2131755230;
        public static int rate_okay = 2131755231;
        public static int rate_title = 2131755232;
        public static int recent = 2131755233;
        public static int refresh = 2131755234;
        public static int remove_ads = 2131755235;
        public static int remove_ads_message_tmp = 2131755236;
        public static int restore_prev_purchase = 2131755237;
        public static int save = 2131755245;
        public static int search_for = 2131755246;
        public static int share = 2131755249;
        public static int stop = 2131755251;
        public static int stop_loading_message = 2131755252;
        public static int stop_loading_title = 2131755253;
        public static int unable_conn = 2131755256;
        public static int use_system_file_manager = 2131755257;
        public static int yes = 2131755259;

        private string() {
        }
    }

    public static final class style {
        public static int AppTheme = 2131820553;
        public static int ProgressDialogStyle = 2131820800;

        private style() {
        }
    }

    public static final class xml {
        public static int provider_paths = 2131951619;

        private xml() {
        }
    }
}
