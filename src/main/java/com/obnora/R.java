package com.obnora;

public final class R {

    public static final class anim {
        public static int grow_from_middle=0x7f040000;
        public static int shrink_to_middle=0x7f040001;
    }
    public static final class attr {
        public static int adSize=0x7f010000;
        public static int adSizes=0x7f010001;
        public static int adUnitId=0x7f010002;
        public static int mapType=0x7f010003;
        public static int cameraBearing=0x7f010004;
        public static int cameraTargetLat=0x7f010005;
        public static int cameraTargetLng=0x7f010006;
        public static int cameraTilt=0x7f010007;
        public static int cameraZoom=0x7f010008;
        public static int uiCompass=0x7f010009;
        public static int uiRotateGestures=0x7f01000a;
        public static int uiScrollGestures=0x7f01000b;
        public static int uiTiltGestures=0x7f01000c;
        public static int uiZoomGestures=0x7f01000e;
        public static int uiZoomControls=0x7f01000d;
        public static int useViewLifecycle=0x7f01000f;
        public static int zOrderOnTop=0x7f010010;
        public static int menuDrawerStyle=0x7f010011;
        public static int mdContentBackground=0x7f010012;
        public static int mdMenuBackground=0x7f010013;
        public static int mdMenuSize=0x7f010014;
        public static int mdActiveIndicator=0x7f010015;
        public static int mdDropShadowEnabled=0x7f010016;
        public static int mdDropShadowSize=0x7f010017;
        public static int mdDropShadowColor=0x7f010018;
        public static int mdDropShadow=0x7f010019;
        public static int mdTouchBezelSize=0x7f01001a;
        public static int mdAllowIndicatorAnimation=0x7f01001b;
        public static int mdMaxAnimationDuration=0x7f01001c;
        public static int gameItemStyleTheme=0x7f01001d;
        public static int generalBackgroundColor=0x7f01001e;
        public static int customButtonTheme=0x7f01001f;
        public static int frameDuration=0x7f010020;
        public static int framesCount=0x7f010021;
    }
    public static final class color {
        public static int app_background=0x7f060048;
        public static int badge_red=0x7f060029;
        public static int bar_gradient_1=0x7f060035;
        public static int bar_gradient_2=0x7f060036;
        public static int black=0x7f060015;
        public static int black_with_50_percent_transparency=0x7f06001a;
        public static int black_with_80_percent_transparency=0x7f060016;
        public static int black_with_90_percent_transparency=0x7f06001b;
        public static int blu=0x7f06000b;
        public static int blu_chiaro=0x7f06000e;
        public static int blu_scuro=0x7f06000f;
        public static int call_topbar_gray=0x7f060024;
        public static int chat_quote_color=0x7f060013;
        public static int chat_typing_indicator=0x7f06001c;
        public static int common_action_bar_splitter=0x7f060009;
        public static int common_signin_btn_dark_text_default=0x7f060000;
        public static int common_signin_btn_dark_text_disabled=0x7f060002;
        public static int common_signin_btn_dark_text_focused=0x7f060003;
        public static int common_signin_btn_dark_text_pressed=0x7f060001;
        public static int common_signin_btn_default_background=0x7f060008;
        public static int common_signin_btn_light_text_default=0x7f060004;
        public static int common_signin_btn_light_text_disabled=0x7f060006;
        public static int common_signin_btn_light_text_focused=0x7f060007;
        public static int common_signin_btn_light_text_pressed=0x7f060005;
        public static int common_signin_btn_text_dark=0x7f060051;
        public static int common_signin_btn_text_light=0x7f060052;
        public static int dark_blu=0x7f060011;
        public static int dark_gray=0x7f06002b;
        public static int dark_red=0x7f06004a;
        public static int darker_gray=0x7f06002c;
        public static int dialer_button_text_grey=0x7f060028;
        public static int dialer_name_text=0x7f060032;
        public static int edit_text_gradient_end=0x7f06003a;
        public static int edit_text_gradient_start=0x7f060039;
        public static int edit_text_title_separator=0x7f06003b;
        public static int font_small=0x7f060026;
        public static int font_small_with_50_percent_transparency=0x7f06001d;
        public static int font_smaller=0x7f060027;
        public static int general_black=0x7f060022;
        public static int general_gray=0x7f06002e;
        public static int general_white=0x7f060021;
        public static int gradient_end=0x7f060045;
        public static int gradient_end_no_selction=0x7f060047;
        public static int gradient_start=0x7f060044;
        public static int gradient_start_no_selection=0x7f060046;
        public static int gray=0x7f060010;
        public static int gray_line=0x7f06002d;
        public static int green_color=0x7f06003f;
        public static int grigio_chiaro=0x7f06000d;
        public static int grigio_scuro=0x7f06000c;
        public static int header_color=0x7f060040;
        public static int home_icon_grid_background=0x7f060020;
        public static int image_border_center=0x7f060043;
        public static int image_border_end=0x7f060042;
        public static int image_border_start=0x7f060041;
        public static int infobox_content_grey=0x7f060025;
        public static int led_color=0x7f060038;
        public static int light_blu=0x7f060012;
        public static int light_gray=0x7f06002a;
        public static int light_red=0x7f060049;
        public static int lighter_black=0x7f060023;
        public static int link=0x7f06003e;
        public static int list_separator=0x7f06001e;
        public static int md__defaultBackground=0x7f06000a;
        public static int md__transparent=0x7f060050;
        public static int notification_text=0x7f060031;
        public static int orange=0x7f06004b;
        public static int orange_with_80_percent_transparency=0x7f06004c;
        public static int profile_bg_gradient_1=0x7f06003c;
        public static int profile_bg_gradient_2=0x7f06003d;
        public static int scrollbar_color=0x7f06004f;
        public static int sync_list_cache_color=0x7f060037;
        public static int tabs_caption_pressed_and_selected=0x7f060034;
        public static int tabs_caption_unselected=0x7f060033;
        public static int text_tab_selected=0x7f06004d;
        public static int text_tab_unselected=0x7f06004e;
        public static int toolbar_background=0x7f06001f;
        public static int translucent=0x7f06002f;
        public static int transparent=0x7f060030;
        public static int white=0x7f060014;
        public static int white_with_50_percent_transparency=0x7f060018;
        public static int white_with_70_percent_transparency=0x7f060019;
        public static int white_with_80_percent_transparency=0x7f060017;
    }
    public static final class drawable {
        public static int accessories_ear=0x7f020000;
        public static int accessories_hair=0x7f020001;
        public static int alex=0x7f020002;
        public static int alfred=0x7f020003;
        public static int angry=0x7f020004;
        public static int anita=0x7f020005;
        public static int anne=0x7f020006;
        public static int antony=0x7f020007;
        public static int bald=0x7f020008;
        public static int beard=0x7f020009;
        public static int bernard=0x7f02000a;
        public static int bill=0x7f02000b;
        public static int bt_game_screen_1=0x7f02000c;
        public static int bt_game_screen_2=0x7f02000d;
        public static int bt_game_screen_3=0x7f02000e;
        public static int button=0x7f02000f;
        public static int button_pressed=0x7f020010;
        public static int charles=0x7f020011;
        public static int claire=0x7f020012;
        public static int common_button_bg=0x7f020013;
        public static int common_signin_btn_icon_dark=0x7f020014;
        public static int common_signin_btn_icon_disabled_dark=0x7f020015;
        public static int common_signin_btn_icon_disabled_focus_dark=0x7f020016;
        public static int common_signin_btn_icon_disabled_focus_light=0x7f020017;
        public static int common_signin_btn_icon_disabled_light=0x7f020018;
        public static int common_signin_btn_icon_focus_dark=0x7f020019;
        public static int common_signin_btn_icon_focus_light=0x7f02001a;
        public static int common_signin_btn_icon_light=0x7f02001b;
        public static int common_signin_btn_icon_normal_dark=0x7f02001c;
        public static int common_signin_btn_icon_normal_light=0x7f02001d;
        public static int common_signin_btn_icon_pressed_dark=0x7f02001e;
        public static int common_signin_btn_icon_pressed_light=0x7f02001f;
        public static int common_signin_btn_text_dark=0x7f020020;
        public static int common_signin_btn_text_disabled_dark=0x7f020021;
        public static int common_signin_btn_text_disabled_focus_dark=0x7f020022;
        public static int common_signin_btn_text_disabled_focus_light=0x7f020023;
        public static int common_signin_btn_text_disabled_light=0x7f020024;
        public static int common_signin_btn_text_focus_dark=0x7f020025;
        public static int common_signin_btn_text_focus_light=0x7f020026;
        public static int common_signin_btn_text_light=0x7f020027;
        public static int common_signin_btn_text_normal_dark=0x7f020028;
        public static int common_signin_btn_text_normal_light=0x7f020029;
        public static int common_signin_btn_text_pressed_dark=0x7f02002a;
        public static int common_signin_btn_text_pressed_light=0x7f02002b;
        public static int cover_item_background=0x7f02002c;
        public static int delete=0x7f02002d;
        public static int eyes_color_black=0x7f02002e;
        public static int eyes_color_blue=0x7f02002f;
        public static int eyes_color_brown=0x7f020030;
        public static int eyes_size_big=0x7f020031;
        public static int eyes_size_small=0x7f020032;
        public static int frame=0x7f020033;
        public static int game_board=0x7f020034;
        public static int game_screen_1=0x7f020035;
        public static int game_screen_2=0x7f020036;
        public static int game_screen_3=0x7f020037;
        public static int game_screen_4=0x7f020038;
        public static int game_table_background=0x7f020039;
        public static int glasses=0x7f02003a;
        public static int hair_color_black=0x7f02003b;
        public static int hair_color_blonde=0x7f02003c;
        public static int hair_color_brown=0x7f02003d;
        public static int hair_color_red=0x7f02003e;
        public static int hair_color_white=0x7f02003f;
        public static int hair_measure_long=0x7f020040;
        public static int hair_measure_short=0x7f020041;
        public static int hair_style_curly=0x7f020042;
        public static int hair_style_smooth=0x7f020043;
        public static int hat=0x7f020044;
        public static int help=0x7f020045;
        public static int i_know_icon=0x7f020046;
        public static int ic_plusone_medium_off_client=0x7f020047;
        public static int ic_plusone_small_off_client=0x7f020048;
        public static int ic_plusone_standard_off_client=0x7f020049;
        public static int ic_plusone_tall_off_client=0x7f02004a;
        public static int icon=0x7f02004b;
        public static int indra=0x7f02004c;
        public static int joe=0x7f02004d;
        public static int jun=0x7f02004e;
        public static int locked=0x7f02004f;
        public static int logo=0x7f020050;
        public static int logo_null=0x7f020051;
        public static int logo_small=0x7f020052;
        public static int lose=0x7f020053;
        public static int lucy=0x7f020054;
        public static int main_background=0x7f020055;
        public static int maria=0x7f020056;
        public static int max=0x7f020057;
        public static int moustaches=0x7f020058;
        public static int mouth_open=0x7f020059;
        public static int mouth_rouge=0x7f02005a;
        public static int mute=0x7f02005b;
        public static int my_border=0x7f02005c;
        public static int next_icon=0x7f02005d;
        public static int ok=0x7f02005e;
        public static int paul=0x7f02005f;
        public static int philip=0x7f020060;
        public static int pointy_chin=0x7f020061;
        public static int question_icon=0x7f020062;
        public static int richard=0x7f020063;
        public static int robert=0x7f020064;
        public static int sam=0x7f020065;
        public static int samuel=0x7f020066;
        public static int scrollbars=0x7f020067;
        public static int sex_female=0x7f020068;
        public static int sex_male=0x7f020069;
        public static int skin_black=0x7f02006a;
        public static int skin_brown=0x7f02006b;
        public static int skin_white=0x7f02006c;
        public static int skin_yellow=0x7f02006d;
        public static int sound=0x7f02006e;
        public static int start=0x7f02006f;
        public static int start_bt=0x7f020070;
        public static int susan=0x7f020071;
        public static int table=0x7f020072;
        public static int tom=0x7f020073;
        public static int toolbar_button=0x7f020074;
        public static int toolbar_button_bg=0x7f020075;
        public static int toolbar_button_pressed=0x7f020076;
        public static int tutorial_text_bg=0x7f020077;
        public static int winner=0x7f020078;
        public static int zhu=0x7f020079;
    }
    public static final class id {
        public static int associated_image_view=0x7f07000c;
        public static int button_scan=0x7f070011;
        public static int button_wait=0x7f070012;
        public static int change_turn_button=0x7f070022;
        public static int content=0x7f07001d;
        public static int device_name_text_view=0x7f07000b;
        public static int dialog_title=0x7f070013;
        public static int help_button=0x7f070076;
        public static int help_text_view=0x7f070077;
        public static int helpwebview=0x7f07006e;
        public static int hybrid=0x7f070004;
        public static int image=0x7f070014;
        public static int image_character=0x7f07001f;
        public static int img_step=0x7f07001e;
        public static int item_1=0x7f070025;
        public static int item_10=0x7f070040;
        public static int item_11=0x7f070043;
        public static int item_12=0x7f070046;
        public static int item_13=0x7f070049;
        public static int item_14=0x7f07004c;
        public static int item_15=0x7f07004f;
        public static int item_16=0x7f070052;
        public static int item_17=0x7f070055;
        public static int item_18=0x7f070058;
        public static int item_19=0x7f07005b;
        public static int item_2=0x7f070028;
        public static int item_20=0x7f07005e;
        public static int item_21=0x7f070061;
        public static int item_22=0x7f070064;
        public static int item_23=0x7f070067;
        public static int item_24=0x7f07006a;
        public static int item_3=0x7f07002b;
        public static int item_4=0x7f07002e;
        public static int item_5=0x7f070031;
        public static int item_6=0x7f070034;
        public static int item_7=0x7f070037;
        public static int item_8=0x7f07003a;
        public static int item_9=0x7f07003d;
        public static int item_delete_1=0x7f070027;
        public static int item_delete_10=0x7f070042;
        public static int item_delete_11=0x7f070045;
        public static int item_delete_12=0x7f070048;
        public static int item_delete_13=0x7f07004b;
        public static int item_delete_14=0x7f07004e;
        public static int item_delete_15=0x7f070051;
        public static int item_delete_16=0x7f070054;
        public static int item_delete_17=0x7f070057;
        public static int item_delete_18=0x7f07005a;
        public static int item_delete_19=0x7f07005d;
        public static int item_delete_2=0x7f07002a;
        public static int item_delete_20=0x7f070060;
        public static int item_delete_21=0x7f070063;
        public static int item_delete_22=0x7f070066;
        public static int item_delete_23=0x7f070069;
        public static int item_delete_24=0x7f07006c;
        public static int item_delete_3=0x7f07002d;
        public static int item_delete_4=0x7f070030;
        public static int item_delete_5=0x7f070033;
        public static int item_delete_6=0x7f070036;
        public static int item_delete_7=0x7f070039;
        public static int item_delete_8=0x7f07003c;
        public static int item_delete_9=0x7f07003f;
        public static int item_image_1=0x7f070026;
        public static int item_image_10=0x7f070041;
        public static int item_image_11=0x7f070044;
        public static int item_image_12=0x7f070047;
        public static int item_image_13=0x7f07004a;
        public static int item_image_14=0x7f07004d;
        public static int item_image_15=0x7f070050;
        public static int item_image_16=0x7f070053;
        public static int item_image_17=0x7f070056;
        public static int item_image_18=0x7f070059;
        public static int item_image_19=0x7f07005c;
        public static int item_image_2=0x7f070029;
        public static int item_image_20=0x7f07005f;
        public static int item_image_21=0x7f070062;
        public static int item_image_22=0x7f070065;
        public static int item_image_23=0x7f070068;
        public static int item_image_24=0x7f07006b;
        public static int item_image_3=0x7f07002c;
        public static int item_image_4=0x7f07002f;
        public static int item_image_5=0x7f070032;
        public static int item_image_6=0x7f070035;
        public static int item_image_7=0x7f070038;
        public static int item_image_8=0x7f07003b;
        public static int item_image_9=0x7f07003e;
        public static int main_content=0x7f07007a;
        public static int mdActiveViewPosition=0x7f07000a;
        public static int mdContent=0x7f070005;
        public static int mdMenu=0x7f070006;
        public static int md__content=0x7f070007;
        public static int md__drawer=0x7f070009;
        public static int md__menu=0x7f070008;
        public static int message_text_view=0x7f070016;
        public static int new_devices=0x7f070010;
        public static int none=0x7f070000;
        public static int normal=0x7f070001;
        public static int ok_button=0x7f070015;
        public static int pager=0x7f07007d;
        public static int paired_devices=0x7f07000e;
        public static int play_bluetooth_button=0x7f070075;
        public static int play_button=0x7f070073;
        public static int play_text_view=0x7f070074;
        public static int promotion_layout=0x7f070071;
        public static int promotion_scroll_view=0x7f070070;
        public static int promotion_super_layout=0x7f07006f;
        public static int question_button=0x7f070021;
        public static int question_image=0x7f070018;
        public static int question_layout=0x7f070079;
        public static int question_suggestion=0x7f07001b;
        public static int response_button=0x7f070023;
        public static int response_frame_layout=0x7f070017;
        public static int response_layout=0x7f07001c;
        public static int result_image=0x7f070019;
        public static int revert_button=0x7f07001a;
        public static int satellite=0x7f070002;
        public static int scrollView=0x7f070078;
        public static int sound_button=0x7f070072;
        public static int suggestion_text_view=0x7f070024;
        public static int table_opponent=0x7f070020;
        public static int terrain=0x7f070003;
        public static int textViewHeader=0x7f07007b;
        public static int textViewHeader1=0x7f07007c;
        public static int title_new_devices=0x7f07000f;
        public static int title_paired_devices=0x7f07000d;
        public static int wait_text_view=0x7f07006d;
    }
    public static final class integer {
        public static int google_play_admob_delay=0x7f090001;
        public static int google_play_services_version=0x7f090000;
    }
    public static final class layout {
        public static int device_item_layout=0x7f030000;
        public static int device_list=0x7f030001;
        public static int device_name=0x7f030002;
        public static int dialog_character=0x7f030003;
        public static int dialog_final_result=0x7f030004;
        public static int dialog_message=0x7f030005;
        public static int dialog_question=0x7f030006;
        public static int dialog_response=0x7f030007;
        public static int dialog_table=0x7f030008;
        public static int fragment_screen_slide_page=0x7f030009;
        public static int game_table=0x7f03000a;
        public static int help=0x7f03000b;
        public static int main=0x7f03000c;
        public static int menu_scrollview=0x7f03000d;
        public static int tutorial_slide=0x7f03000e;
    }
    public static final class raw {
        public static int angry=0x7f050000;
        public static int click=0x7f050001;
        public static int flip=0x7f050002;
        public static int lose=0x7f050003;
        public static int winner=0x7f050004;
    }
    public static final class string {
        public static int accessories_ear=0x7f080051;
        public static int accessories_hair=0x7f080050;
        public static int adMobInterstitialUnitId=0x7f08001c;
        public static int adMobUnitId=0x7f08001b;
        public static int bald=0x7f080041;
        public static int beard=0x7f080049;
        public static int blutooth_label=0x7f080067;
        public static int bt_not_enabled_leaving=0x7f080057;
        public static int button_scan=0x7f080061;
        public static int button_wait=0x7f080062;
        public static int choose_your_character_label=0x7f080037;
        public static int close_label=0x7f080024;
        public static int close_message_label=0x7f080025;
        public static int connect=0x7f080063;
        public static int connection_error=0x7f080065;
        public static int crash_toast_text=0x7f08007d;
        public static int discoverable=0x7f080064;
        public static int eyes_color_black=0x7f08004c;
        public static int eyes_color_blue=0x7f08004b;
        public static int eyes_color_brown=0x7f08004a;
        public static int eyes_size_big=0x7f08004d;
        public static int eyes_size_small=0x7f08004e;
        public static int glasses=0x7f080055;
        public static int hair_color_black=0x7f08003c;
        public static int hair_color_blonde=0x7f08003e;
        public static int hair_color_brown=0x7f08003d;
        public static int hair_color_red=0x7f080040;
        public static int hair_color_white=0x7f08003f;
        public static int hair_measure_long=0x7f080046;
        public static int hair_measure_short=0x7f080047;
        public static int hair_style_curly=0x7f080044;
        public static int hair_style_smooth=0x7f080045;
        public static int hat=0x7f080054;
        public static int help_label=0x7f080068;
        public static int help_text=0x7f080069;
        public static int i_admit_label=0x7f080030;
        public static int lie_label=0x7f08002f;
        public static int lose_label=0x7f08002e;
        public static int mmAdId=0x7f08001d;
        public static int moustaches=0x7f080048;
        public static int mouth_open=0x7f080042;
        public static int mouth_rouge=0x7f080043;
        public static int no_label=0x7f080022;
        public static int none_found=0x7f08005e;
        public static int none_paired=0x7f08005d;
        public static int not_connected=0x7f080056;
        public static int ok_label=0x7f08001e;
        public static int opponent_no_answer_label=0x7f080033;
        public static int opponent_question_label=0x7f080026;
        public static int opponent_wait_label=0x7f08002a;
        public static int opponent_yes_answer_label=0x7f080032;
        public static int play_label=0x7f080066;
        public static int player_attempt_response_label=0x7f080029;
        public static int player_question_label=0x7f080027;
        public static int player_turn_label=0x7f08002b;
        public static int pointy_chin=0x7f08004f;
        public static int question_label=0x7f080031;
        public static int question_suggestion=0x7f080034;
        public static int response_label=0x7f08002c;
        public static int revert_label=0x7f08001f;
        public static int scanning=0x7f08005b;
        public static int select_device=0x7f08005c;
        public static int send_label=0x7f080023;
        public static int sex_female=0x7f080052;
        public static int sex_male=0x7f080053;
        public static int skin_black=0x7f080038;
        public static int skin_brown=0x7f080039;
        public static int skin_white=0x7f08003b;
        public static int skin_yellow=0x7f08003a;
        public static int suggestion_label=0x7f080028;
        public static int title_connected_to=0x7f080059;
        public static int title_connecting=0x7f080058;
        public static int title_not_connected=0x7f08005a;
        public static int title_other_devices=0x7f080060;
        public static int title_paired_devices=0x7f08005f;
        public static int tutorial_step=0x7f08006a;
        public static int tutorial_step1_text=0x7f08006c;
        public static int tutorial_step1_title=0x7f08006b;
        public static int tutorial_step2_text=0x7f08006e;
        public static int tutorial_step2_title=0x7f08006d;
        public static int tutorial_step3_text=0x7f080070;
        public static int tutorial_step3_title=0x7f08006f;
        public static int tutorial_step4_text=0x7f080072;
        public static int tutorial_step4_title=0x7f080071;
        public static int tutorial_step5_text=0x7f080074;
        public static int tutorial_step5_title=0x7f080073;
        public static int tutorial_step6_text=0x7f080076;
        public static int tutorial_step6_title=0x7f080075;
        public static int tutorial_step7_text=0x7f080078;
        public static int tutorial_step7_title=0x7f080077;
        public static int tutorial_step8_text=0x7f08007a;
        public static int tutorial_step8_title=0x7f080079;
        public static int tutorial_step9_text=0x7f08007c;
        public static int tutorial_step9_title=0x7f08007b;
        public static int waiting_label=0x7f080020;
        public static int winner_label=0x7f08002d;
        public static int yes_label=0x7f080021;
        public static int your_character_label=0x7f080035;
        public static int your_character_response_label=0x7f080036;
        public static int app_name=0x7f08001a;
        public static int common_google_play_services_enable_button=0x7f080006;
        public static int common_google_play_services_enable_title=0x7f080004;
        public static int common_google_play_services_enable_text=0x7f080005;
        public static int common_google_play_services_update_text=0x7f080008;
        public static int common_google_play_services_install_title=0x7f080000;
        public static int common_google_play_services_install_text_tablet=0x7f080002;
        public static int common_google_play_services_install_text_phone=0x7f080001;
        public static int common_google_play_services_install_button=0x7f080003;
        public static int common_signin_button_text=0x7f080012;
        public static int common_signin_button_text_long=0x7f080013;
        public static int common_google_play_services_unsupported_date_text=0x7f080010;
        public static int common_google_play_services_unsupported_text=0x7f08000f;
        public static int common_google_play_services_unsupported_title=0x7f08000e;
        public static int common_google_play_services_invalid_account_text=0x7f08000c;
        public static int common_google_play_services_network_error_text=0x7f08000a;
        public static int common_google_play_services_network_error_title=0x7f080009;
        public static int common_google_play_services_invalid_account_title=0x7f08000b;
        public static int common_google_play_services_unknown_issue=0x7f08000d;
        public static int common_google_play_services_update_button=0x7f080011;
        public static int common_google_play_services_update_title=0x7f080007;
        public static int auth_client_using_bad_version_title=0x7f080014;
        public static int auth_client_needs_enabling_title=0x7f080015;
        public static int auth_client_needs_installation_title=0x7f080016;
        public static int auth_client_play_services_err_notification_msg=0x7f080018;
        public static int auth_client_requested_by_msg=0x7f080019;
        public static int auth_client_needs_update_title=0x7f080017;
    }
    public static final class style {
        public static int Animations=0x7f0a0002;
        public static int MenuDrawer=0x7f0a0003;
        public static int MenuDrawer_Widget=0x7f0a0004;
        public static int MenuDrawer_Widget_Category=0x7f0a0005;
        public static int MyLightTheme=0x7f0a0006;
        public static int MyLightTheme_NoShadow=0x7f0a0007;
        public static int Widget=0x7f0a0000;
        public static int Widget_MenuDrawer=0x7f0a0001;
        public static int GuessWhooTheme=0x7f0a0008;
        public static int GuessWhoo_blu=0x7f0a0009;
        public static int game_item_style=0x7f0a000a;
        public static int general_background_color_style=0x7f0a000b;
        public static int custom_button_style_blu=0x7f0a000c;
    }
    public static final class styleable {
        public static final int[] AdsAttrs={
					0x7f010000, 0x7f010001,
					0x7f010002
        };
        /**
          <p>This symbol is the offset where the {@link com.obnora.R.attr#adSize}
          attribute's value can be found in the {@link #AdsAttrs} array.
         */
        public static int AdsAttrs_adSize=0;
        /**
          <p>This symbol is the offset where the {@link com.obnora.R.attr#adSizes}
          attribute's value can be found in the {@link #AdsAttrs} array.
         */
        public static int AdsAttrs_adSizes=1;
        /**
          <p>This symbol is the offset where the {@link com.obnora.R.attr#adUnitId}
          attribute's value can be found in the {@link #AdsAttrs} array.
         */
        public static int AdsAttrs_adUnitId=2;
        public static final int[] AnimatedRotateDrawable={
					0x7f010020, 0x7f010021
        };
        /**
          <p>This symbol is the offset where the {@link com.obnora.R.attr#frameDuration}
          attribute's value can be found in the {@link #AnimatedRotateDrawable} array.
         */
        public static int AnimatedRotateDrawable_frameDuration=0;
        /**
          <p>This symbol is the offset where the {@link com.obnora.R.attr#framesCount}
          attribute's value can be found in the {@link #AnimatedRotateDrawable} array.
         */
        public static int AnimatedRotateDrawable_framesCount=1;
        public static final int[] MapAttrs={
					0x7f010003, 0x7f010004,
					0x7f010005, 0x7f010006,
					0x7f010007, 0x7f010008,
					0x7f010009, 0x7f01000a,
					0x7f01000b, 0x7f01000c,
					0x7f01000d, 0x7f01000e,
					0x7f01000f, 0x7f010010
        };
        /**
          <p>This symbol is the offset where the {@link com.obnora.R.attr#mapType}
          attribute's value can be found in the {@link #MapAttrs} array.
         */
        public static int MapAttrs_mapType=0;
        /**
          <p>This symbol is the offset where the {@link com.obnora.R.attr#cameraBearing}
          attribute's value can be found in the {@link #MapAttrs} array.
         */
        public static int MapAttrs_cameraBearing=1;
        /**
          <p>This symbol is the offset where the {@link com.obnora.R.attr#cameraTargetLat}
          attribute's value can be found in the {@link #MapAttrs} array.
         */
        public static int MapAttrs_cameraTargetLat=2;
        /**
          <p>This symbol is the offset where the {@link com.obnora.R.attr#cameraTargetLng}
          attribute's value can be found in the {@link #MapAttrs} array.
         */
        public static int MapAttrs_cameraTargetLng=3;
        /**
          <p>This symbol is the offset where the {@link com.obnora.R.attr#cameraTilt}
          attribute's value can be found in the {@link #MapAttrs} array.
         */
        public static int MapAttrs_cameraTilt=4;
        /**
          <p>This symbol is the offset where the {@link com.obnora.R.attr#cameraZoom}
          attribute's value can be found in the {@link #MapAttrs} array.
         */
        public static int MapAttrs_cameraZoom=5;
        /**
          <p>This symbol is the offset where the {@link com.obnora.R.attr#uiCompass}
          attribute's value can be found in the {@link #MapAttrs} array.
         */
        public static int MapAttrs_uiCompass=6;
        /**
          <p>This symbol is the offset where the {@link com.obnora.R.attr#uiRotateGestures}
          attribute's value can be found in the {@link #MapAttrs} array.
         */
        public static int MapAttrs_uiRotateGestures=7;
        /**
          <p>This symbol is the offset where the {@link com.obnora.R.attr#uiScrollGestures}
          attribute's value can be found in the {@link #MapAttrs} array.
         */
        public static int MapAttrs_uiScrollGestures=8;
        /**
          <p>This symbol is the offset where the {@link com.obnora.R.attr#uiTiltGestures}
          attribute's value can be found in the {@link #MapAttrs} array.
         */
        public static int MapAttrs_uiTiltGestures=9;
        /**
          <p>This symbol is the offset where the {@link com.obnora.R.attr#uiZoomControls}
          attribute's value can be found in the {@link #MapAttrs} array.
         */
        public static int MapAttrs_uiZoomControls=10;
        /**
          <p>This symbol is the offset where the {@link com.obnora.R.attr#uiZoomGestures}
          attribute's value can be found in the {@link #MapAttrs} array.
         */
        public static int MapAttrs_uiZoomGestures=11;
        /**
          <p>This symbol is the offset where the {@link com.obnora.R.attr#useViewLifecycle}
          attribute's value can be found in the {@link #MapAttrs} array.
         */
        public static int MapAttrs_useViewLifecycle=12;
        /**
          <p>This symbol is the offset where the {@link com.obnora.R.attr#zOrderOnTop}
          attribute's value can be found in the {@link #MapAttrs} array.
         */
        public static int MapAttrs_zOrderOnTop=13;

        public static final int[] MenuDrawer={
					0x7f010012, 0x7f010013,
					0x7f010014, 0x7f010015,
					0x7f010016, 0x7f010017,
					0x7f010018, 0x7f010019,
					0x7f01001a, 0x7f01001b,
					0x7f01001c
        };
        /**
          <p>This symbol is the offset where the {@link com.obnora.R.attr#mdAllowIndicatorAnimation}
          attribute's value can be found in the {@link #MenuDrawer} array.
         */
        public static int MenuDrawer_mdAllowIndicatorAnimation=9;
        /**
          <p>This symbol is the offset where the {@link com.obnora.R.attr#mdContentBackground}
          attribute's value can be found in the {@link #MenuDrawer} array.
         */
        public static int MenuDrawer_mdContentBackground=0;
        /**
          <p>This symbol is the offset where the {@link com.obnora.R.attr#mdActiveIndicator}
          attribute's value can be found in the {@link #MenuDrawer} array.
         */
        public static int MenuDrawer_mdActiveIndicator=3;
        /**
          <p>This symbol is the offset where the {@link com.obnora.R.attr#mdDropShadowColor}
          attribute's value can be found in the {@link #MenuDrawer} array.
         */
        public static int MenuDrawer_mdDropShadowColor=6;
        /**
          <p>This symbol is the offset where the {@link com.obnora.R.attr#mdDropShadow}
          attribute's value can be found in the {@link #MenuDrawer} array.
         */
        public static int MenuDrawer_mdDropShadow=7;
        /**
          <p>This symbol is the offset where the {@link com.obnora.R.attr#mdDropShadowEnabled}
          attribute's value can be found in the {@link #MenuDrawer} array.
         */
        public static int MenuDrawer_mdDropShadowEnabled=4;
        /**
          <p>This symbol is the offset where the {@link com.obnora.R.attr#mdDropShadowSize}
          attribute's value can be found in the {@link #MenuDrawer} array.
         */
        public static int MenuDrawer_mdDropShadowSize=5;
        /**
          <p>This symbol is the offset where the {@link com.obnora.R.attr#mdMaxAnimationDuration}
          attribute's value can be found in the {@link #MenuDrawer} array.
         */
        public static int MenuDrawer_mdMaxAnimationDuration=10;
        /**
          <p>This symbol is the offset where the {@link com.obnora.R.attr#mdMenuBackground}
          attribute's value can be found in the {@link #MenuDrawer} array.
         */
        public static int MenuDrawer_mdMenuBackground=1;
        /**
          <p>This symbol is the offset where the {@link com.obnora.R.attr#mdMenuSize}
          attribute's value can be found in the {@link #MenuDrawer} array.
         */
        public static int MenuDrawer_mdMenuSize=2;
        /**
          <p>This symbol is the offset where the {@link com.obnora.R.attr#mdTouchBezelSize}
          attribute's value can be found in the {@link #MenuDrawer} array.
         */
        public static int MenuDrawer_mdTouchBezelSize=8;
         public static final int[] customattr={
					0x7f01001d, 0x7f01001e,
					0x7f01001f
        };
        /**
          <p>This symbol is the offset where the {@link com.obnora.R.attr#customButtonTheme}
          attribute's value can be found in the {@link #customattr} array.
         */
        public static int customattr_customButtonTheme=2;
        /**
          <p>This symbol is the offset where the {@link com.obnora.R.attr#gameItemStyleTheme}
          attribute's value can be found in the {@link #customattr} array.
         */
        public static int customattr_gameItemStyleTheme=0;
        /**
          <p>This symbol is the offset where the {@link com.obnora.R.attr#generalBackgroundColor}
          attribute's value can be found in the {@link #customattr} array.
         */
        public static int customattr_generalBackgroundColor=1;
    }
}
