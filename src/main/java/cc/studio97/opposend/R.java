package cc.studio97.opposend;

public final class R {
    private R() {
    }

    public static final class anim {
        public static int anim_click_down = 2130771980;
        public static int anim_click_down_side = 2130771981;
        public static int anim_click_up = 2130771982;
        public static int anim_click_up_side = 2130771983;
        public static int anim_hide = 2130771984;
        public static int anim_hide_size = 2130771985;
        public static int anim_hide_watch = 2130771986;
        public static int anim_show = 2130771987;
        public static int anim_show_size = 2130771988;
        public static int anim_show_watch = 2130771989;

        private anim() {
        }
    }

    public static final class attr {
        public static int seekBarRotation = 2130903919;

        private attr() {
        }
    }

    public static final class color {
        public static int aim = 2131034139;
        public static int back = 2131034142;
        public static int back_c = 2131034143;
        public static int back_head = 2131034144;
        public static int but_aim = 2131034155;
        public static int but_aim_c = 2131034156;
        public static int but_black = 2131034157;
        public static int but_black_c = 2131034158;
        public static int but_black_text = 2131034159;
        public static int but_red = 2131034160;
        public static int but_red_c = 2131034161;
        public static int ic_launcher_background = 2131034218;
        public static int item_def = 2131034219;
        public static int item_def_c = 2131034220;
        public static int item_opt = 2131034221;
        public static int item_opt_c = 2131034222;
        public static int red = 2131034887;
        public static int text = 2131034900;
        public static int text_hide = 2131034901;
        public static int title = 2131034902;

        private color() {
        }
    }

    public static final class drawable {
        public static int cs_head = 2131165314;
        public static int help_head = 2131165320;
        public static int ic_launcher_background = 2131165331;
        public static int ic_launcher_foreground = 2131165332;
        public static int ico_add = 2131165341;
        public static int ico_folder = 2131165342;
        public static int ico_settings = 2131165343;
        public static int ico_watch = 2131165344;
        public static int logo = 2131165346;
        public static int my_dialog = 2131165405;
        public static int pan_button_aim = 2131165420;
        public static int pan_button_back = 2131165421;
        public static int pan_button_black = 2131165422;
        public static int pan_button_bottom_del = 2131165423;
        public static int pan_button_bottom_left = 2131165424;
        public static int pan_button_bottom_right = 2131165425;
        public static int pan_button_bottom_watch = 2131165426;
        public static int pan_button_make_file = 2131165427;
        public static int pan_button_make_input = 2131165428;
        public static int pan_button_watch = 2131165429;
        public static int pan_cs = 2131165430;
        public static int pan_device_def = 2131165431;
        public static int pan_edit = 2131165432;
        public static int pan_item_def = 2131165433;
        public static int pan_item_opt = 2131165434;
        public static int seekbar_bg = 2131165435;
        public static int sursor = 2131165436;

        private drawable() {
        }
    }

    public static final class id {
        public static int CW270 = 2131230724;
        public static int CW90 = 2131230725;
        public static int cs_but = 2131230838;
        public static int cs_but1_pan = 2131230839;
        public static int cs_but2_pan = 2131230840;
        public static int cs_but_l = 2131230841;
        public static int cs_but_r = 2131230842;
        public static int cs_ing = 2131230843;
        public static int cs_pb = 2131230844;
        public static int device_a = 2131230859;
        public static int device_n = 2131230860;
        public static int device_root = 2131230861;
        public static int dialog_close = 2131230863;
        public static int dialog_make_file = 2131230864;
        public static int dialog_make_folder = 2131230865;
        public static int dialog_make_input = 2131230866;
        public static int dialog_pb = 2131230867;
        public static int dialog_root = 2131230868;
        public static int dialog_text = 2131230869;
        public static int help2_but = 2131230923;
        public static int help_root = 2131230924;
        public static int home_a = 2131230929;
        public static int home_a_watch = 2131230930;
        public static int home_b = 2131230931;
        public static int home_b_all = 2131230932;
        public static int home_b_copy = 2131230933;
        public static int home_b_del = 2131230934;
        public static int home_b_move = 2131230935;
        public static int home_b_rename = 2131230936;
        public static int home_c = 2131230937;
        public static int home_c_n = 2131230938;
        public static int home_c_y = 2131230939;
        public static int home_make = 2131230940;
        public static int home_none = 2131230941;
        public static int home_rv = 2131230942;
        public static int home_settings = 2131230943;
        public static int home_title = 2131230944;
        public static int home_watch = 2131230945;
        public static int home_watch_name = 2131230946;
        public static int home_watch_name_pan = 2131230947;
        public static int home_xc = 2131230948;
        public static int home_xc_n = 2131230949;
        public static int home_xc_y = 2131230950;
        public static int input_edit = 2131230960;
        public static int input_n = 2131230961;
        public static int input_show = 2131230962;
        public static int input_title = 2131230963;
        public static int input_y = 2131230964;
        public static int item_folder = 2131230968;
        public static int item_name = 2131230969;
        public static int item_root = 2131230970;
        public static int item_watch = 2131230972;
        public static int read_head_pan = 2131231095;
        public static int read_head_text = 2131231096;
        public static int read_left = 2131231097;
        public static int read_page = 2131231098;
        public static int read_right = 2131231099;
        public static int read_sb = 2131231100;
        public static int read_sv = 2131231101;
        public static int read_text = 2131231102;
        public static int read_watch = 2131231103;
        public static int set_open = 2131231136;
        public static int set_open_left = 2131231137;
        public static int set_open_right = 2131231138;
        public static int set_pan_del = 2131231139;
        public static int set_pan_fk = 2131231140;
        public static int set_pan_help = 2131231141;
        public static int set_pan_help2 = 2131231142;
        public static int set_pan_ysq = 2131231143;
        public static int set_show = 2131231144;
        public static int set_show_left = 2131231145;
        public static int set_show_right = 2131231146;
        public static int set_size = 2131231147;
        public static int set_size_left = 2131231148;
        public static int set_size_right = 2131231149;
        public static int set_version = 2131231150;
        public static int set_watch = 2131231151;
        public static int set_watch_left = 2131231152;
        public static int set_watch_right = 2131231153;
        public static int txt_edit = 2131231235;
        public static int txt_exit = 2131231236;
        public static int txt_head_pan = 2131231237;
        public static int txt_head_text = 2131231238;
        public static int txt_save = 2131231239;
        public static int txt_sb = 2131231240;
        public static int txt_sv = 2131231241;
        public static int txt_watch = 2131231242;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_cs = 2131427356;
        public static int activity_help = 2131427357;
        public static int activity_help2 = 2131427358;
        public static int activity_home = 2131427359;
        public static int activity_input = 2131427360;
        public static int activity_main = 2131427361;
        public static int activity_read = 2131427362;
        public static int activity_settings = 2131427363;
        public static int activity_txt = 2131427364;
        public static int dialog_ing = 2131427381;
        public static int dialog_make = 2131427382;
        public static int dialog_opt = 2131427383;
        public static int dialog_text = 2131427384;
        public static int holder_item = 2131427385;
        public static int include_device = 2131427388;

        private layout() {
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
        public static int app_name = 2131689500;
        public static int main_content = 2131689543;

        private string() {
        }
    }

    public static final class style {
        public static int AppTheme = 2131755019;
        public static int MyAlert = 2131755319;

        private style() {
        }
    }

    public static final class styleable {
        public static int[] VerticalSeekBar = new int[]{2130903919};
        public static int VerticalSeekBar_seekBarRotation = 0;

        private styleable() {
        }
    }
}
