package edu.cmu.pocketsphinx.demo;

public final class R {
    private R() {
    }

    public static final class anim {
        private anim() {
        }

        public static final int slide_in = 2130772012;
        public static final int slide_in_right = 2130772013;
        public static final int slide_out = 2130772014;
        public static final int slide_out_left = 2130772015;
    }

    public static final class array {
        private array() {
        }

        public static final int language = 2130903040;
        public static final int lean_language = 2130903041;
        public static final int lib_list = 2130903042;
    }

    public static final class color {
        private color() {
        }

        public static final int black = 2131099681;
        public static final int darkGre = 2131099694;
        public static final int gray = 2131099741;
        public static final int ic_launcher_background = 2131099744;
        public static final int lavender = 2131099745;
        public static final int momo_green = 2131100342;
        public static final int momo_red = 2131100343;
        public static final int momo_yellow = 2131100344;
        public static final int purple_200 = 2131100410;
        public static final int purple_500 = 2131100411;
        public static final int purple_700 = 2131100412;
        public static final int teal_200 = 2131100425;
        public static final int teal_700 = 2131100426;
        public static final int transparent = 2131100429;
        public static final int white = 2131100430;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int aklogo = 2131230839;
        public static final int alert_avatar = 2131230840;
        public static final int baseline_add_24 = 2131230843;
        public static final int baseline_arrow_back_ios_24 = 2131230844;
        public static final int baseline_cast_connected_24 = 2131230845;
        public static final int baseline_clear_24 = 2131230846;
        public static final int baseline_exit_to_app_24 = 2131230847;
        public static final int baseline_home_24 = 2131230848;
        public static final int baseline_info_24 = 2131230849;
        public static final int baseline_local_phone_24 = 2131230850;
        public static final int baseline_lock_24 = 2131230851;
        public static final int baseline_mic_24 = 2131230852;
        public static final int baseline_person_24 = 2131230853;
        public static final int baseline_search_24 = 2131230854;
        public static final int baseline_settings_24 = 2131230855;
        public static final int baseline_share_24 = 2131230856;
        public static final int baseline_subscriptions_24 = 2131230857;
        public static final int baseline_upload_24 = 2131230858;
        public static final int baseline_video_library_24 = 2131230859;
        public static final int baseline_volume_up_24 = 2131230860;
        public static final int baseline_wb_sunny_test_24 = 2131230861;
        public static final int baseline_whatshot_24 = 2131230862;
        public static final int border = 2131230863;
        public static final int button_shape_corner = 2131230872;
        public static final int circle_progress_with_background = 2131230873;
        public static final int custom_progress_02 = 2131230874;
        public static final int custom_progress_03 = 2131230875;
        public static final int custom_progress_04 = 2131230876;
        public static final int custom_progress_05 = 2131230877;
        public static final int custom_progress_bar = 2131230878;
        public static final int custom_progressbar = 2131230879;
        public static final int custom_progressbar_cover = 2131230880;
        public static final int dialog_background = 2131230886;
        public static final int dialogbkg = 2131230887;
        public static final int head = 2131230888;
        public static final int head_1 = 2131230889;
        public static final int head_10 = 2131230890;
        public static final int head_2 = 2131230891;
        public static final int head_3 = 2131230892;
        public static final int head_4 = 2131230893;
        public static final int head_5 = 2131230894;
        public static final int head_6 = 2131230895;
        public static final int head_7 = 2131230896;
        public static final int head_8 = 2131230897;
        public static final int head_9 = 2131230898;
        public static final int headerbkg = 2131230899;
        public static final int icon = 2131230912;
        public static final int image1 = 2131230913;
        public static final int image2 = 2131230914;
        public static final int image3 = 2131230915;
        public static final int image_not_found = 2131230916;
        public static final int input_text_shape = 2131230917;
        public static final int lock = 2131230918;
        public static final int loginbkg = 2131230919;
        public static final int transparent_button_bg = 2131230994;
        public static final int transparent_button_bg_red = 2131230995;
        public static final int transparent_button_yellow = 2131230996;
        public static final int white_nothing = 2131230997;
    }

    public static final class id {
        private id() {
        }

        public static final int auto_audio_disable = 2131296343;
        public static final int auto_audio_enable = 2131296344;
        public static final int bottomAppBar = 2131296352;
        public static final int bottomNavigationView = 2131296353;
        public static final int btn_5 = 2131296358;
        public static final int btn_50 = 2131296359;
        public static final int btn_500 = 2131296360;
        public static final int btn_activation_back = 2131296361;
        public static final int btn_activation_submit = 2131296362;
        public static final int btn_audio_test = 2131296363;
        public static final int btn_audio_test_old = 2131296364;
        public static final int btn_back = 2131296365;
        public static final int btn_change_back = 2131296366;
        public static final int btn_change_comfirm = 2131296367;
        public static final int btn_change_get_code = 2131296368;
        public static final int btn_change_password = 2131296369;
        public static final int btn_clean_cache = 2131296370;
        public static final int btn_confirm_character = 2131296371;
        public static final int btn_create_account = 2131296372;
        public static final int btn_create_character = 2131296373;
        public static final int btn_delete_cache = 2131296374;
        public static final int btn_delete_zip = 2131296375;
        public static final int btn_down = 2131296376;
        public static final int btn_download = 2131296377;
        public static final int btn_get_code = 2131296378;
        public static final int btn_go_character_activity = 2131296379;
        public static final int btn_gold = 2131296380;
        public static final int btn_gold_change_back = 2131296381;
        public static final int btn_gold_change_reset = 2131296382;
        public static final int btn_gold_change_submit = 2131296383;
        public static final int btn_gold_to_exp = 2131296384;
        public static final int btn_home_category = 2131296385;
        public static final int btn_image_random = 2131296386;
        public static final int btn_level = 2131296387;
        public static final int btn_login = 2131296388;
        public static final int btn_logout = 2131296389;
        public static final int btn_progress_max_add = 2131296390;
        public static final int btn_progress_max_reduce = 2131296391;
        public static final int btn_ran_bobby = 2131296392;
        public static final int btn_ran_name = 2131296393;
        public static final int btn_rank = 2131296394;
        public static final int btn_rank_back = 2131296395;
        public static final int btn_register_back = 2131296396;
        public static final int btn_register_confirm = 2131296397;
        public static final int btn_register_phone = 2131296398;
        public static final int btn_send_code = 2131296399;
        public static final int btn_show_word = 2131296400;
        public static final int btn_start = 2131296401;
        public static final int btn_start_rec = 2131296402;
        public static final int btn_stop_rec = 2131296403;
        public static final int btn_test = 2131296404;
        public static final int btn_test_btn = 2131296405;
        public static final int btn_threshold_confirm = 2131296406;
        public static final int btn_unlock = 2131296407;
        public static final int btn_unzip = 2131296408;
        public static final int btn_up = 2131296409;
        public static final int btn_use_activation_code = 2131296410;
        public static final int btn_word_select_confirm = 2131296411;
        public static final int btn_word_select_random = 2131296412;
        public static final int btn_word_select_sequence = 2131296413;
        public static final int cancelButton = 2131296417;
        public static final int caption_text = 2131296419;
        public static final int checkbox_auto_login = 2131296430;
        public static final int checkbox_image_show = 2131296431;
        public static final int checkbox_image_translate = 2131296432;
        public static final int checkbox_image_word = 2131296433;
        public static final int checkbox_remember_me = 2131296434;
        public static final int createText = 2131296456;
        public static final int date_picker_birthday = 2131296462;
        public static final int dialog_message = 2131296475;
        public static final int drawer_layout = 2131296491;
        public static final int edit_activation_account = 2131296498;
        public static final int edit_activation_code = 2131296499;
        public static final int edit_activation_password = 2131296500;
        public static final int edit_change_code = 2131296501;
        public static final int edit_change_confirm = 2131296502;
        public static final int edit_change_phone = 2131296503;
        public static final int edit_change_pwd = 2131296504;
        public static final int edit_character_hobby = 2131296505;
        public static final int edit_character_name = 2131296506;
        public static final int edit_code = 2131296507;
        public static final int edit_gold_change = 2131296508;
        public static final int edit_home_search = 2131296509;
        public static final int edit_password = 2131296510;
        public static final int edit_password_confirm = 2131296511;
        public static final int edit_phone = 2131296512;
        public static final int edit_progress_max = 2131296513;
        public static final int edit_threshold = 2131296515;
        public static final int edit_username = 2131296516;
        public static final int fab = 2131296526;
        public static final int frame_layout = 2131296542;
        public static final int have_no_id_go_register = 2131296553;
        public static final int home = 2131296556;
        public static final int image_login_bkg = 2131296566;
        public static final int image_mic = 2131296567;
        public static final int image_word = 2131296568;
        public static final int img_category_lock = 2131296569;
        public static final int img_head = 2131296570;
        public static final int img_head_main = 2131296571;
        public static final int img_head_main_change = 2131296572;
        public static final int item_only_image = 2131296580;
        public static final int item_only_word = 2131296581;
        public static final int item_word_and_image = 2131296583;
        public static final int layoutLive = 2131296588;
        public static final int layoutShorts = 2131296589;
        public static final int layoutVideo = 2131296590;
        public static final int library = 2131296594;
        public static final int list_lib_item = 2131296600;
        public static final int list_lib_item_study = 2131296601;
        public static final int list_rank_item = 2131296602;
        public static final int list_text_character_level = 2131296603;
        public static final int list_text_character_name = 2131296604;
        public static final int list_text_character_use_day = 2131296605;
        public static final int list_view_character = 2131296606;
        public static final int list_words_item = 2131296607;
        public static final int main = 2131296609;
        public static final int menu_group1 = 2131296635;
        public static final int menu_group2 = 2131296636;
        public static final int mine = 2131296639;
        public static final int nav_about = 2131296672;
        public static final int nav_home = 2131296673;
        public static final int nav_logout = 2131296674;
        public static final int nav_settings = 2131296675;
        public static final int nav_share = 2131296676;
        public static final int nav_view = 2131296677;
        public static final int popup_cancel = 2131296728;
        public static final int popup_delete = 2131296729;
        public static final int private_back_button = 2131296733;
        public static final int progress_bar_home = 2131296734;
        public static final int progress_bar_main = 2131296735;
        public static final int progress_bar_word = 2131296736;
        public static final int progress_cover = 2131296738;
        public static final int progress_exp_character = 2131296739;
        public static final int progress_exp_character_change = 2131296740;
        public static final int progress_exp_character_inner_text = 2131296741;
        public static final int progress_exp_character_inner_text_change = 2131296742;
        public static final int progress_first_completed_ratio = 2131296743;
        public static final int progress_first_completed_ratio_custom = 2131296744;
        public static final int progress_hp_character = 2131296746;
        public static final int progress_hp_character_change = 2131296747;
        public static final int progress_hp_character_inner_text = 2131296748;
        public static final int progress_hp_character_inner_text_change = 2131296749;
        public static final int progress_second_completed_ratio = 2131296750;
        public static final int progress_second_completed_ratio_custom = 2131296751;
        public static final int progress_word_list = 2131296752;
        public static final int progress_word_list_change = 2131296753;
        public static final int progress_word_list_inner_text = 2131296754;
        public static final int progress_word_list_inner_text_change = 2131296755;
        public static final int radio_btn_agree = 2131296757;
        public static final int radio_btn_english = 2131296758;
        public static final int radio_btn_japanese = 2131296759;
        public static final int radio_group_auto_audio_tips = 2131296760;
        public static final int radio_group_language = 2131296761;
        public static final int radio_group_show_image_or_word = 2131296762;
        public static final int recycler_image = 2131296765;
        public static final int recycler_text_view = 2131296766;
        public static final int relative_image_layout = 2131296767;
        public static final int seek_bar_recognizer = 2131296796;
        public static final int service_back_button = 2131296800;
        public static final int shop = 2131296803;
        public static final int show_image = 2131296808;
        public static final int show_image_word = 2131296809;
        public static final int show_word = 2131296810;
        public static final int special_go = 2131296822;
        public static final int spinner_career = 2131296823;
        public static final int spinner_country = 2131296824;
        public static final int spinner_gender = 2131296825;
        public static final int spinner_high = 2131296826;
        public static final int spinner_language = 2131296827;
        public static final int spinner_target_language = 2131296828;
        public static final int study = 2131296847;
        public static final int test_image_view_text = 2131296865;
        public static final int text_btn_gold = 2131296873;
        public static final int text_btn_level = 2131296874;
        public static final int text_btn_name = 2131296875;
        public static final int text_btn_rank = 2131296876;
        public static final int text_career = 2131296877;
        public static final int text_category = 2131296878;
        public static final int text_category_cn = 2131296879;
        public static final int text_category_level = 2131296880;
        public static final int text_code = 2131296881;
        public static final int text_exp_remain = 2131296882;
        public static final int text_gesture = 2131296883;
        public static final int text_gold = 2131296884;
        public static final int text_gold_character = 2131296885;
        public static final int text_gold_character_change = 2131296886;
        public static final int text_gold_remain = 2131296887;
        public static final int text_language_eng = 2131296891;
        public static final int text_level = 2131296892;
        public static final int text_level_character = 2131296893;
        public static final int text_level_character_change = 2131296894;
        public static final int text_level_remain = 2131296895;
        public static final int text_login = 2131296896;
        public static final int text_msg = 2131296897;
        public static final int text_name = 2131296898;
        public static final int text_private_protocol = 2131296899;
        public static final int text_progress_bar_word = 2131296900;
        public static final int text_race = 2131296901;
        public static final int text_rank = 2131296902;
        public static final int text_recognizer = 2131296903;
        public static final int text_service_protocol = 2131296904;
        public static final int text_test_text = 2131296905;
        public static final int text_time = 2131296906;
        public static final int text_time_cost_hour = 2131296907;
        public static final int text_time_cost_minute = 2131296908;
        public static final int text_time_cost_second = 2131296909;
        public static final int text_view_gesture_test = 2131296910;
        public static final int text_word = 2131296911;
        public static final int text_word_cn = 2131296912;
        public static final int title_category = 2131296922;
        public static final int toolbar = 2131296925;
        public static final int toolbar_title = 2131296926;
        public static final int user_preference = 2131296943;
        public static final int viewPager_image_loop = 2131296945;
        public static final int viewPager_image_show = 2131296946;
        public static final int view_image_recycler = 2131296947;
        public static final int view_text_content = 2131296949;
        public static final int view_text_title = 2131296950;
        public static final int view_word_list = 2131296956;
        public static final int word_flag_corrected_first = 2131296963;
        public static final int word_flag_corrected_second = 2131296964;
        public static final int word_flag_corrected_third = 2131296965;
    }

    public static final class layout {
        private layout() {
        }

        public static final int activity_activation_code = 2131492892;
        public static final int activity_change_pwd = 2131492893;
        public static final int activity_character = 2131492894;
        public static final int activity_error = 2131492895;
        public static final int activity_gesture = 2131492896;
        public static final int activity_gesture_test = 2131492897;
        public static final int activity_gold_change = 2131492898;
        public static final int activity_login = 2131492899;
        public static final int activity_loop = 2131492900;
        public static final int activity_main = 2131492901;
        public static final int activity_private_protocol = 2131492902;
        public static final int activity_progress_bar = 2131492903;
        public static final int activity_rank = 2131492904;
        public static final int activity_register = 2131492905;
        public static final int activity_register_fast = 2131492906;
        public static final int activity_role_create = 2131492907;
        public static final int activity_service_protocol = 2131492908;
        public static final int activity_sidebar = 2131492909;
        public static final int activity_viewpager = 2131492910;
        public static final int activity_words = 2131492911;
        public static final int bottomsheetlayout = 2131492912;
        public static final int custom_dialog = 2131492913;
        public static final int fragment_home = 2131492929;
        public static final int fragment_libraray = 2131492930;
        public static final int fragment_me = 2131492931;
        public static final int fragment_pocket_sphinx = 2131492932;
        public static final int fragment_shop = 2131492933;
        public static final int fragment_study = 2131492934;
        public static final int layout_list_item_word = 2131492935;
        public static final int list_item_layout_character = 2131492936;
        public static final int list_item_layout_rank = 2131492937;
        public static final int list_item_recycler = 2131492938;
        public static final int main = 2131492944;
        public static final int main_back = 2131492945;
        public static final int main_backup = 2131492946;
        public static final int my_category_item_layout = 2131492993;
        public static final int nav_header = 2131492994;
        public static final int recycler_layout = 2131493001;
    }

    public static final class menu {
        public static final int bottom_menu = 2131623936;
        public static final int nav_menu = 2131623937;
        public static final int option_menu = 2131623938;
        public static final int popup_menu = 2131623939;

        private menu() {
        }
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static final int ic_launcher = 2131689472;
        public static final int ic_launcher_foreground = 2131689473;
        public static final int ic_launcher_round = 2131689474;
    }

    public static final class raw {
        private raw() {
        }

        public static final int bingo = 2131820544;
        public static final int black = 2131820545;
        public static final int elephant = 2131820546;
        public static final int player_by_hit = 2131820547;
        public static final int player_hit = 2131820548;
        public static final int record_start = 2131820549;
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 2131886108;
        public static final int chose_a_language = 2131886119;
        public static final int close_nav = 2131886121;
        public static final int digits_caption = 2131886122;
        public static final int exp = 2131886125;
        public static final int forecast_caption = 2131886129;
        public static final int gold = 2131886130;
        public static final int hello_blank_fragment = 2131886131;
        public static final int hp_12288 = 2131886133;
        public static final int kws_caption = 2131886136;
        public static final int level = 2131886137;
        public static final int login = 2131886138;
        public static final int menu_caption = 2131886177;
        public static final int next = 2131886240;
        public static final int open_nav = 2131886241;
        public static final int password = 2131886242;
        public static final int pb = 2131886248;
        public static final int phone_caption = 2131886249;
        public static final int pre = 2131886250;
        public static final int start = 2131886257;
        public static final int stop = 2131886259;
        public static final int use_product_key = 2131886260;
        public static final int user_instructions = 2131886261;
        public static final int username = 2131886262;
    }

    public static final class style {
        public static final int AppTheme_Dark = 2131951627;
        public static final int AppTheme_Light = 2131951628;
        public static final int Base_Theme_MyApplication = 2131951738;
        public static final int Base_Theme_MyTheme = 2131951739;
        public static final int ButtonStyleMy = 2131951907;
        public static final int CustomActivityAnimation = 2131951911;
        public static final int DialogAnimation = 2131951912;
        public static final int MyEditTextStyle = 2131951933;
        public static final int MybtnStyle = 2131951934;
        public static final int Theme_MyApplication = 2131952250;
        public static final int Theme_NavBotDialog = 2131952251;
        public static final int button_style_light = 2131952743;

        private style() {
        }
    }

    public static final class xml {
        private xml() {
        }

        public static final int backup_rules = 2132082688;
        public static final int data_extraction_rules = 2132082689;
    }
}
