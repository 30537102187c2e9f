package app.drasanor;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class attr {
        public static final int mapType=0x7f010000;
        public static final int cameraBearing=0x7f010001;
        public static final int cameraTargetLat=0x7f010002;
        public static final int cameraTargetLng=0x7f010003;
        public static final int cameraTilt=0x7f010004;
        public static final int cameraZoom=0x7f010005;
        public static final int uiCompass=0x7f010006;
        public static final int uiRotateGestures=0x7f010007;
        public static final int uiScrollGestures=0x7f010008;
        public static final int uiTiltGestures=0x7f010009;
        public static final int uiZoomControls=0x7f01000a;
        public static final int uiZoomGestures=0x7f01000b;
        public static final int useViewLifecycle=0x7f01000c;
        public static final int zOrderOnTop=0x7f01000d;
    }
    public static final class color {
        public static final int black=0x7f050013;
        public static final int blue=0x7f050016;
        public static final int blue_bar=0x7f050026;
        public static final int common_action_bar_splitter=0x7f050009;
        public static final int common_signin_btn_dark_text_default=0x7f050000;
        public static final int common_signin_btn_dark_text_disabled=0x7f050002;
        public static final int common_signin_btn_dark_text_focused=0x7f050003;
        public static final int common_signin_btn_dark_text_pressed=0x7f050001;
        public static final int common_signin_btn_default_background=0x7f050008;
        public static final int common_signin_btn_light_text_default=0x7f050004;
        public static final int common_signin_btn_light_text_disabled=0x7f050006;
        public static final int common_signin_btn_light_text_focused=0x7f050007;
        public static final int common_signin_btn_light_text_pressed=0x7f050005;
        public static final int common_signin_btn_text_dark=0x7f050030;
        public static final int common_signin_btn_text_light=0x7f050031;
        public static final int dark_Grey=0x7f050020;
        public static final int dark_blue=0x7f050021;
        public static final int dark_red=0x7f050027;
        public static final int description=0x7f050028;
        public static final int description_color=0x7f05002e;
        public static final int green_bar=0x7f050025;
        public static final int grey=0x7f050019;
        public static final int header=0x7f050029;
        public static final int heading=0x7f050015;
        public static final int home_bg_color=0x7f05000b;
        public static final int image_background=0x7f050014;
        public static final int light_gray=0x7f050017;
        public static final int login_title_color=0x7f05000d;
        public static final int more_to_login_color=0x7f05000e;
        public static final int opaque_red=0x7f050011;
        public static final int orange=0x7f05001c;
        public static final int orange_bar=0x7f050023;
        public static final int pink=0x7f05001b;
        public static final int pink_bar=0x7f050024;
        public static final int purple=0x7f05001d;
        public static final int tab_indicator_text=0x7f050032;
        public static final int tab_selected_color=0x7f05000a;
        public static final int text_color=0x7f050033;
        public static final int textcolor=0x7f05002b;
        public static final int title_text_color=0x7f05000c;
        public static final int titlecolor=0x7f05002a;
        public static final int tran_white=0x7f05001e;
        public static final int trans_black=0x7f050010;
        public static final int trans_green=0x7f050018;
        public static final int translucent_red=0x7f05000f;
        public static final int transparent=0x7f05001f;
        public static final int white=0x7f050012;
        public static final int yellow=0x7f05001a;
        public static final int yellow_green=0x7f050022;
        public static final int bg_trans=0x7f05002c;
        public static final int black_transparent=0x7f05002d;
        public static final int message_bar=0x7f05002f;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f080000;
        public static final int activity_vertical_margin=0x7f080001;
    }
    public static final class drawable {
        public static final int add_btn=0x7f020000;
        public static final int alert_title=0x7f020001;
        public static final int alertbg=0x7f020002;
        public static final int alertbtn=0x7f020003;
        public static final int alertimage=0x7f020004;
        public static final int alerttive=0x7f020005;
        public static final int appicon=0x7f020006;
        public static final int arow=0x7f020007;
        public static final int arrow=0x7f020008;
        public static final int badgebackground=0x7f020009;
        public static final int ballon=0x7f02000a;
        public static final int balloon_overlay_close=0x7f02000b;
        public static final int barbase9patch=0x7f02000c;
        public static final int bellicon=0x7f02000d;
        public static final int bellicon_active=0x7f02000e;
        public static final int bg=0x7f02000f;
        public static final int black_bg=0x7f020010;
        public static final int bottom_row=0x7f020011;
        public static final int btn_alert_selector=0x7f020012;
        public static final int btn_cancel=0x7f020013;
        public static final int btn_delete=0x7f020014;
        public static final int btn_done=0x7f020015;
        public static final int btn_done_selector=0x7f020016;
        public static final int btn_drop_down_selector=0x7f020017;
        public static final int btn_grey_done_selector=0x7f020018;
        public static final int btn_location_selector=0x7f020019;
        public static final int btn_main_alert_selector=0x7f02001a;
        public static final int btn_notification_selector=0x7f02001b;
        public static final int btn_settings_selector=0x7f02001c;
        public static final int btn_track_loc_selector=0x7f02001d;
        public static final int call_layout=0x7f02001e;
        public static final int callicon=0x7f02001f;
        public static final int cancel_btn=0x7f020020;
        public static final int checkbox_selector=0x7f020021;
        public static final int cheked=0x7f020022;
        public static final int common_signin_btn_icon_dark=0x7f020023;
        public static final int common_signin_btn_icon_disabled_dark=0x7f020024;
        public static final int common_signin_btn_icon_disabled_focus_dark=0x7f020025;
        public static final int common_signin_btn_icon_disabled_focus_light=0x7f020026;
        public static final int common_signin_btn_icon_disabled_light=0x7f020027;
        public static final int common_signin_btn_icon_focus_dark=0x7f020028;
        public static final int common_signin_btn_icon_focus_light=0x7f020029;
        public static final int common_signin_btn_icon_light=0x7f02002a;
        public static final int common_signin_btn_icon_normal_dark=0x7f02002b;
        public static final int common_signin_btn_icon_normal_light=0x7f02002c;
        public static final int common_signin_btn_icon_pressed_dark=0x7f02002d;
        public static final int common_signin_btn_icon_pressed_light=0x7f02002e;
        public static final int common_signin_btn_text_dark=0x7f02002f;
        public static final int common_signin_btn_text_disabled_dark=0x7f020030;
        public static final int common_signin_btn_text_disabled_focus_dark=0x7f020031;
        public static final int common_signin_btn_text_disabled_focus_light=0x7f020032;
        public static final int common_signin_btn_text_disabled_light=0x7f020033;
        public static final int common_signin_btn_text_focus_dark=0x7f020034;
        public static final int common_signin_btn_text_focus_light=0x7f020035;
        public static final int common_signin_btn_text_light=0x7f020036;
        public static final int common_signin_btn_text_normal_dark=0x7f020037;
        public static final int common_signin_btn_text_normal_light=0x7f020038;
        public static final int common_signin_btn_text_pressed_dark=0x7f020039;
        public static final int common_signin_btn_text_pressed_light=0x7f02003a;
        public static final int consicon=0x7f02003b;
        public static final int consicon_active=0x7f02003c;
        public static final int contactname_cell=0x7f02003d;
        public static final int custom_alert=0x7f02003e;
        public static final int delete_img=0x7f02003f;
        public static final int devider=0x7f020040;
        public static final int done_btn=0x7f020041;
        public static final int done_btn_disabled=0x7f020042;
        public static final int donebtn=0x7f020043;
        public static final int donebtn_disable=0x7f020044;
        public static final int donebtn_disable1=0x7f020045;
        public static final int dot=0x7f020046;
        public static final int dropdown=0x7f020047;
        public static final int dropup=0x7f020048;
        public static final int edit_icon=0x7f020049;
        public static final int editdetail_cell=0x7f02004a;
        public static final int girl_default=0x7f02004b;
        public static final int greenpin=0x7f02004c;
        public static final int grey_cell=0x7f02004d;
        public static final int header=0x7f02004e;
        public static final int header_profile=0x7f02004f;
        public static final int headerbase=0x7f020050;
        public static final int helpicon=0x7f020051;
        public static final int ic_launcher=0x7f020052;
        public static final int icon=0x7f020053;
        public static final int img_default=0x7f020054;
        public static final int left_bg=0x7f020055;
        public static final int left_bottom_bg=0x7f020056;
        public static final int left_top_bg=0x7f020057;
        public static final int location_title=0x7f020058;
        public static final int man_default=0x7f020059;
        public static final int mappointicon=0x7f02005a;
        public static final int mappointicon_active=0x7f02005b;
        public static final int maroon_bg=0x7f02005c;
        public static final int message_base=0x7f02005d;
        public static final int message_dropdwnbase=0x7f02005e;
        public static final int mid_row=0x7f02005f;
        public static final int name=0x7f020060;
        public static final int notification_midcelldark=0x7f020061;
        public static final int notification_midcelllight=0x7f020062;
        public static final int notification_title=0x7f020063;
        public static final int notification_topcell=0x7f020064;
        public static final int number_bg=0x7f020065;
        public static final int phone=0x7f020066;
        public static final int pin=0x7f020067;
        public static final int popcell_base=0x7f020068;
        public static final int profile=0x7f020069;
        public static final int profile_base=0x7f02006a;
        public static final int profile_base2=0x7f02006b;
        public static final int profile_cell=0x7f02006c;
        public static final int profile_pic=0x7f02006d;
        public static final int rakhsaadd_cell=0x7f02006e;
        public static final int drasanor=0x7f02006f;
        public static final int redpin=0x7f020070;
        public static final int right_bg=0x7f020071;
        public static final int right_bottom_bg=0x7f020072;
        public static final int right_top_bg=0x7f020073;
        public static final int settingicon=0x7f020074;
        public static final int settingicon_active=0x7f020075;
        public static final int settings_title=0x7f020076;
        public static final int single_row=0x7f020077;
        public static final int splash_screen=0x7f020078;
        public static final int status2_box=0x7f020079;
        public static final int status2_cancel=0x7f02007a;
        public static final int status2_divider=0x7f02007b;
        public static final int status2_icon1=0x7f02007c;
        public static final int status2_icon2=0x7f02007d;
        public static final int top_row=0x7f02007e;
        public static final int track_location=0x7f02007f;
        public static final int transparent_white_bg=0x7f020080;
        public static final int uncheck=0x7f020081;
        public static final int uparrowicon=0x7f020082;
        public static final int uparrowicon_active=0x7f020083;
        public static final int whereru_textbase=0x7f020084;
        public static final int white_bg=0x7f020085;
        public static final int white_cell=0x7f020086;
    }
    public static final class id {
        public static final int ImageView01=0x7f060070;
        public static final int LinearLayout01=0x7f06006f;
        public static final int RelativeLayout1=0x7f060005;
        public static final int SMScheckbox=0x7f060052;
        public static final int action_settings=0x7f060072;
        public static final int balloon_main_layout=0x7f06005d;
        public static final int btnCancel=0x7f060014;
        public static final int btnCearAll=0x7f060017;
        public static final int btnClose=0x7f06004d;
        public static final int btnRefersh=0x7f060064;
        public static final int button1=0x7f060020;
        public static final int button1_cancel=0x7f060062;
        public static final int button1_cancel_message=0x7f060033;
        public static final int button1_done=0x7f060061;
        public static final int button2=0x7f06002d;
        public static final int button_alarm=0x7f06000c;
        public static final int button_cancel=0x7f06002a;
        public static final int button_contact=0x7f060026;
        public static final int button_delete=0x7f06005b;
        public static final int button_invite=0x7f060027;
        public static final int button_reviewCancel=0x7f06006e;
        public static final int button_reviewInvite=0x7f06006d;
        public static final int button_send=0x7f060030;
        public static final int button_submit=0x7f06001d;
        public static final int chat_img_button=0x7f06005f;
        public static final int checkbox=0x7f060056;
        public static final int divider=0x7f06005c;
        public static final int editText1=0x7f060009;
        public static final int editText_name=0x7f06001b;
        public static final int editText_phno=0x7f06001c;
        public static final int editText_reviewMessage=0x7f06006b;
        public static final int editText_reviewNumbers=0x7f06006a;
        public static final int emptyRow=0x7f060024;
        public static final int help=0x7f060074;
        public static final int hybrid=0x7f060004;
        public static final int icon=0x7f060071;
        public static final int imageView1=0x7f06004b;
        public static final int imageView_hasApp=0x7f060066;
        public static final int imageView_user=0x7f06001a;
        public static final int ivAlert=0x7f06003e;
        public static final int ivDelete=0x7f060037;
        public static final int ivEditIcon=0x7f060008;
        public static final int ivListItem=0x7f06000b;
        public static final int ivLocation=0x7f060040;
        public static final int ivNotification=0x7f060044;
        public static final int ivSetting=0x7f060047;
        public static final int ivTrackLocation=0x7f060042;
        public static final int iv_ProfilePic=0x7f060039;
        public static final int iv_icon=0x7f060048;
        public static final int layoutLinear1=0x7f06004e;
        public static final int layoutLinear11=0x7f06005a;
        public static final int linearLayout1=0x7f060069;
        public static final int linearLayout2=0x7f06006c;
        public static final int linearl=0x7f060057;
        public static final int listView1=0x7f060023;
        public static final int listViewWE_contactlist=0x7f060011;
        public static final int listView_contactlist=0x7f060063;
        public static final int llOptionsMenu=0x7f06003c;
        public static final int llPhoneNumber=0x7f060036;
        public static final int lvOptionsVlaues=0x7f06000e;
        public static final int lv_camera=0x7f06004a;
        public static final int lv_gallery=0x7f06004c;
        public static final int mapFragment=0x7f060013;
        public static final int new_game=0x7f060073;
        public static final int none=0x7f060000;
        public static final int normal=0x7f060001;
        public static final int progressBar2=0x7f060015;
        public static final int relativeLayout=0x7f060067;
        public static final int relativeLayout1=0x7f060010;
        public static final int relativeLayout12=0x7f060053;
        public static final int relativeLayout2=0x7f06000f;
        public static final int relativeLayout3=0x7f060006;
        public static final int relativeLayout4=0x7f060022;
        public static final int relativeLayout5=0x7f06001e;
        public static final int relativeLayout_viewforgone=0x7f060031;
        public static final int rlAlert=0x7f06003d;
        public static final int rlCustomMessage=0x7f060007;
        public static final int rlDropDown=0x7f06000a;
        public static final int rlListView=0x7f060021;
        public static final int rlLocation=0x7f06003f;
        public static final int rlNotification=0x7f060043;
        public static final int rlOptions=0x7f06003a;
        public static final int rlParentNotification=0x7f060016;
        public static final int rlProfileData=0x7f060035;
        public static final int rlProfileParent=0x7f060034;
        public static final int rlSetting=0x7f060046;
        public static final int rlSmsCheck=0x7f06004f;
        public static final int rlTopNav=0x7f060038;
        public static final int rlTrackLocation=0x7f060041;
        public static final int satellite=0x7f060002;
        public static final int scrolView=0x7f06002b;
        public static final int snippet=0x7f060060;
        public static final int terrain=0x7f060003;
        public static final int textView1=0x7f060019;
        public static final int textView1_SMSname=0x7f060050;
        public static final int textView1_name=0x7f060054;
        public static final int textView2=0x7f06000d;
        public static final int textView2_SMSph=0x7f060051;
        public static final int textView2_ph=0x7f060055;
        public static final int textView3=0x7f060032;
        public static final int textView4=0x7f060025;
        public static final int textView_Notification=0x7f060018;
        public static final int textView_name=0x7f060058;
        public static final int textView_pending=0x7f060068;
        public static final int textView_phno=0x7f060059;
        public static final int textView_where_msg=0x7f06002c;
        public static final int textView_zeorsize=0x7f060065;
        public static final int textView_zeorsize1=0x7f060012;
        public static final int textview_editdetail=0x7f06001f;
        public static final int title=0x7f06005e;
        public static final int tvCounter=0x7f060029;
        public static final int tvName=0x7f06002e;
        public static final int tvNoti=0x7f060045;
        public static final int tvNotification=0x7f06003b;
        public static final int tvPhoneNumber=0x7f06002f;
        public static final int tvTitle=0x7f060028;
        public static final int tv_name=0x7f060049;
    }
    public static final class layout {
        public static final int activity_alert=0x7f030000;
        public static final int activity_contacts=0x7f030001;
        public static final int activity_location=0x7f030002;
        public static final int activity_main=0x7f030003;
        public static final int activity_notification=0x7f030004;
        public static final int activity_profile=0x7f030005;
        public static final int activity_registration_edit_profile=0x7f030006;
        public static final int activity_setting=0x7f030007;
        public static final int activity_splash=0x7f030008;
        public static final int activity_track_alert=0x7f030009;
        public static final int activity_trackmylocation=0x7f03000a;
        public static final int activity_update_profile=0x7f03000b;
        public static final int activity_women_safety_app=0x7f03000c;
        public static final int crop_selector=0x7f03000d;
        public static final int custom=0x7f03000e;
        public static final int inflatesms=0x7f03000f;
        public static final int inflatewherearewe=0x7f030010;
        public static final int list_contact_view=0x7f030011;
        public static final int main=0x7f030012;
        public static final int map_popup=0x7f030013;
        public static final int mycontactlist=0x7f030014;
        public static final int mycontactlistadapter=0x7f030015;
        public static final int mycontactlistadapter2=0x7f030016;
        public static final int pendinglistadapter=0x7f030017;
        public static final int sms_review=0x7f030018;
        public static final int tab_container=0x7f030019;
        public static final int tab_indicator1=0x7f03001a;
        public static final int view_friends_pin_overlay=0x7f03001b;
        public static final int view_list_row=0x7f03001c;
        public static final int view_needy_pin_overlay=0x7f03001d;
    }
    public static final class menu {
        public static final int main=0x7f0a0000;
    }
    public static final class raw {
        public static final int notification_wave=0x7f040000;
    }
    public static final class string {
        public static final int AlertMessage=0x7f070046;
        public static final int accept=0x7f070019;
        public static final int action_settings=0x7f070016;
        public static final int addmore=0x7f070028;
        public static final int alert=0x7f07006a;
        public static final int alert_cancelled=0x7f070031;
        public static final int alertrequestcancel=0x7f070022;
        public static final int allow=0x7f07005e;
        public static final int alreadyinalertmode=0x7f070023;
        public static final int alreadysendalertinwhereru=0x7f07002b;
        public static final int alreadysendwhereru=0x7f07002a;
        public static final int app_error=0x7f070060;
        public static final int app_name=0x7f070015;
        public static final int app_name_launcher=0x7f070034;
        public static final int app_prob=0x7f070061;
        public static final int application_error=0x7f07005f;
        public static final int auth_client_availability_notification_title=0x7f07000f;
        public static final int auth_client_play_services_err_notification_msg=0x7f070010;
        public static final int auth_client_requested_by_msg=0x7f070011;
        public static final int buy_button=0x7f070064;
        public static final int cancel=0x7f070018;
        public static final int cancelalert=0x7f070048;
        public static final int cancelrequestmessage=0x7f070033;
        public static final int cancelwhereru=0x7f070049;
        public static final int cant_add_more=0x7f070056;
        public static final int check_license=0x7f07005b;
        public static final int checking_license=0x7f07005c;
        public static final int clearlist=0x7f07004c;
        public static final int common_google_play_services_enable_button=0x7f070006;
        public static final int common_google_play_services_enable_text=0x7f070005;
        public static final int common_google_play_services_enable_title=0x7f070004;
        public static final int common_google_play_services_install_button=0x7f070003;
        public static final int common_google_play_services_install_text_phone=0x7f070001;
        public static final int common_google_play_services_install_text_tablet=0x7f070002;
        public static final int common_google_play_services_install_title=0x7f070000;
        public static final int common_google_play_services_unknown_issue=0x7f070009;
        public static final int common_google_play_services_unsupported_text=0x7f07000b;
        public static final int common_google_play_services_unsupported_title=0x7f07000a;
        public static final int common_google_play_services_update_button=0x7f07000c;
        public static final int common_google_play_services_update_text=0x7f070008;
        public static final int common_google_play_services_update_title=0x7f070007;
        public static final int common_signin_button_text=0x7f07000d;
        public static final int common_signin_button_text_long=0x7f07000e;
        public static final int conform=0x7f07001b;
        public static final int continu=0x7f07001a;
        public static final int correctmessage=0x7f070043;
        public static final int countrycode=0x7f07003a;
        public static final int currentalertcancel=0x7f070057;
        public static final int currentwhererucancel=0x7f070058;
        public static final int deletecontact=0x7f07004b;
        public static final int done=0x7f070073;
        public static final int dont_allow=0x7f07005d;
        public static final int edit_your_detail=0x7f07006f;
        public static final int entercorrectfield=0x7f07003c;
        public static final int errorinalertsend=0x7f070055;
        public static final int hello_world=0x7f070017;
        public static final int hint_user_mobile=0x7f07006d;
        public static final int hint_user_name=0x7f07006c;
        public static final int info=0x7f070059;
        public static final int invite_message_send=0x7f070066;
        public static final int invite_your_friend=0x7f070071;
        public static final int loading=0x7f070039;
        public static final int location=0x7f070067;
        public static final int location_client_ulr_inactive_age_under_13=0x7f070012;
        public static final int location_client_ulr_inactive_age_unknown=0x7f070013;
        public static final int location_client_ulr_inactive_unknown_restriction=0x7f070014;
        public static final int loginfirst=0x7f07004f;
        public static final int loginfirst_alert=0x7f070050;
        public static final int loginfirstwhere_alert=0x7f070051;
        public static final int message=0x7f070047;
        public static final int messagelimit=0x7f070044;
        public static final int networkerror=0x7f070040;
        public static final int no=0x7f07001e;
        public static final int no_contact_added=0x7f070072;
        public static final int no_gps_nt=0x7f07003f;
        public static final int nonotification=0x7f070035;
        public static final int notaccepted=0x7f070042;
        public static final int notclearlist=0x7f070020;
        public static final int notification=0x7f07006b;
        public static final int notlessthen1=0x7f070054;
        public static final int ok=0x7f07001c;
        public static final int opengps=0x7f07001f;
        public static final int ownrestriction=0x7f070025;
        public static final int pendingrequest=0x7f07002c;
        public static final int please_share_your_loc=0x7f070074;
        public static final int promotion=0x7f07005a;
        public static final int quit_button=0x7f070065;
        public static final int drasanor_alert_contact=0x7f070070;
        public static final int refersh_contacts=0x7f070076;
        public static final int reg_succ=0x7f070036;
        public static final int reg_unsuc=0x7f070038;
        public static final int registation=0x7f07003b;
        public static final int request_assist=0x7f070037;
        public static final int request_cancel=0x7f070030;
        public static final int seeall=0x7f07002f;
        public static final int seelocation=0x7f070026;
        public static final int selectcontact=0x7f070045;
        public static final int sendalert=0x7f07004a;
        public static final int sendanother_alert=0x7f070052;
        public static final int sendanother_alert_cancel_where=0x7f070053;
        public static final int sendemptymsg=0x7f07004e;
        public static final int senderendmessage=0x7f07004d;
        public static final int settings=0x7f070068;
        public static final int sizezero=0x7f070024;
        public static final int smsmsg=0x7f070027;
        public static final int tap_to_send_alert=0x7f07006e;
        public static final int track_location=0x7f070069;
        public static final int tryagain=0x7f070041;
        public static final int unlicensed_dialog_body=0x7f070063;
        public static final int unlicensed_dialog_title=0x7f070062;
        public static final int vol_alert_message=0x7f070075;
        public static final int where_cancelled=0x7f070032;
        public static final int whereareyou_request_accepted=0x7f07002e;
        public static final int whereareyou_request_cancel=0x7f07002d;
        public static final int wheremessage=0x7f070029;
        public static final int whererequestcancel=0x7f070021;
        public static final int wrongemail=0x7f07003e;
        public static final int wrongnumber=0x7f07003d;
        public static final int yes=0x7f07001d;
    }
    public static final class style {
        public static final int Theme_Transparent=0x7f090001;
        public static final int tabIndicatorText=0x7f090000;
    }
    public static final class styleable {
        public static final int[] MapAttrs = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
            0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
            0x7f01000c, 0x7f01000d
        };
        /**
          <p>This symbol is the offset where the {@link app.drasanor.R.attr#cameraBearing}
          attribute's value can be found in the {@link #MapAttrs} array.
        */
        public static final int MapAttrs_cameraBearing = 1;
        /**
          <p>This symbol is the offset where the {@link app.drasanor.R.attr#cameraTargetLat}
          attribute's value can be found in the {@link #MapAttrs} array.
        */
        public static final int MapAttrs_cameraTargetLat = 2;
        /**
          <p>This symbol is the offset where the {@link app.drasanor.R.attr#cameraTargetLng}
          attribute's value can be found in the {@link #MapAttrs} array.
        */
        public static final int MapAttrs_cameraTargetLng = 3;
        /**
          <p>This symbol is the offset where the {@link app.drasanor.R.attr#cameraTilt}
          attribute's value can be found in the {@link #MapAttrs} array.
        */
        public static final int MapAttrs_cameraTilt = 4;
        /**
          <p>This symbol is the offset where the {@link app.drasanor.R.attr#cameraZoom}
          attribute's value can be found in the {@link #MapAttrs} array.
        */
        public static final int MapAttrs_cameraZoom = 5;
        /**
          <p>This symbol is the offset where the {@link app.drasanor.R.attr#mapType}
          attribute's value can be found in the {@link #MapAttrs} array.
        */
        public static final int MapAttrs_mapType = 0;
        /**
          <p>This symbol is the offset where the {@link app.drasanor.R.attr#uiCompass}
          attribute's value can be found in the {@link #MapAttrs} array.
        */
        public static final int MapAttrs_uiCompass = 6;
        /**
          <p>This symbol is the offset where the {@link app.drasanor.R.attr#uiRotateGestures}
          attribute's value can be found in the {@link #MapAttrs} array.
        */
        public static final int MapAttrs_uiRotateGestures = 7;
        /**
          <p>This symbol is the offset where the {@link app.drasanor.R.attr#uiScrollGestures}
          attribute's value can be found in the {@link #MapAttrs} array.
        */
        public static final int MapAttrs_uiScrollGestures = 8;
        /**
          <p>This symbol is the offset where the {@link app.drasanor.R.attr#uiTiltGestures}
          attribute's value can be found in the {@link #MapAttrs} array.
        */
        public static final int MapAttrs_uiTiltGestures = 9;
        /**
          <p>This symbol is the offset where the {@link app.drasanor.R.attr#uiZoomControls}
          attribute's value can be found in the {@link #MapAttrs} array.
        */
        public static final int MapAttrs_uiZoomControls = 10;
        /**
          <p>This symbol is the offset where the {@link app.drasanor.R.attr#uiZoomGestures}
          attribute's value can be found in the {@link #MapAttrs} array.
        */
        public static final int MapAttrs_uiZoomGestures = 11;
        /**
          <p>This symbol is the offset where the {@link app.drasanor.R.attr#useViewLifecycle}
          attribute's value can be found in the {@link #MapAttrs} array.
        */
        public static final int MapAttrs_useViewLifecycle = 12;
        /**
          <p>This symbol is the offset where the {@link app.drasanor.R.attr#zOrderOnTop}
          attribute's value can be found in the {@link #MapAttrs} array.
        */
        public static final int MapAttrs_zOrderOnTop = 13;
    };
}
