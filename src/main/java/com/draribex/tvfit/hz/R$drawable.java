/*
 * Holds int identifiers for drawable resources as public static final constants, so other code can
 * pass them to Android APIs that take a drawable resource id, such as View.setBackgroundResource
 * or Resources.getDrawable. The class carries no state or behavior: the private constructor blocks
 * instances and the final modifier blocks subclasses, so the fields are only reached statically.
 * Each value is a compile-time constant, so javac copies it into any class that reads it, and a
 * changed value here reaches a caller only after that caller is recompiled. Values rise with
 * declaration order but skip numbers in several places, so no id should be computed from another.
 */
package com.draribex.tvfit.hz;

/**
 * The fields are plain int rather than a typed handle, so the compiler cannot stop a drawable id
 * from being passed where a string, layout or fraction id is expected. Such a mix compiles cleanly
 * but can fail at run time when the resource lookup finds no matching entry of the requested type.
 */
public final class R$drawable {
    /**
     * From here through abc_vector_test the ids step by exactly one, from 2131165184 up to
     * 2131165267. That is 84 values with no gap, the longest unbroken run in this class.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131165184;
    public static final int abc_action_bar_item_background_material = 2131165185;
    public static final int abc_btn_borderless_material = 2131165186;
    public static final int abc_btn_check_material = 2131165187;
    /**
     * The numeric suffixes in names such as _000 and _015 bear no relation to the id values. These
     * two fields differ by one (2131165188 and 2131165189), not by fifteen.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131165188;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131165189;
    public static final int abc_btn_colored_material = 2131165190;
    public static final int abc_btn_default_mtrl_shape = 2131165191;
    public static final int abc_btn_radio_material = 2131165192;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131165193;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131165194;
    /**
     * As with the check and radio pairs above, the suffixes _00001 and _00012 say nothing about
     * the ids. The two values are adjacent, 2131165195 and 2131165196.
     */
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131165195;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131165196;
    public static final int abc_cab_background_internal_bg = 2131165197;
    public static final int abc_cab_background_top_material = 2131165198;
    public static final int abc_cab_background_top_mtrl_alpha = 2131165199;
    public static final int abc_control_background_material = 2131165200;
    public static final int abc_dialog_material_background = 2131165201;
    public static final int abc_edit_text_material = 2131165202;
    public static final int abc_ic_ab_back_material = 2131165203;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131165204;
    public static final int abc_ic_clear_material = 2131165205;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131165206;
    public static final int abc_ic_go_search_api_material = 2131165207;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131165208;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131165209;
    public static final int abc_ic_menu_overflow_material = 2131165210;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131165211;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131165212;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131165213;
    public static final int abc_ic_search_api_material = 2131165214;
    public static final int abc_ic_star_black_16dp = 2131165215;
    public static final int abc_ic_star_black_36dp = 2131165216;
    public static final int abc_ic_star_black_48dp = 2131165217;
    public static final int abc_ic_star_half_black_16dp = 2131165218;
    public static final int abc_ic_star_half_black_36dp = 2131165219;
    public static final int abc_ic_star_half_black_48dp = 2131165220;
    public static final int abc_ic_voice_search_api_material = 2131165221;
    public static final int abc_item_background_holo_dark = 2131165222;
    public static final int abc_item_background_holo_light = 2131165223;
    public static final int abc_list_divider_material = 2131165224;
    public static final int abc_list_divider_mtrl_alpha = 2131165225;
    public static final int abc_list_focused_holo = 2131165226;
    public static final int abc_list_longpressed_holo = 2131165227;
    public static final int abc_list_pressed_holo_dark = 2131165228;
    public static final int abc_list_pressed_holo_light = 2131165229;
    public static final int abc_list_selector_background_transition_holo_dark = 2131165230;
    public static final int abc_list_selector_background_transition_holo_light = 2131165231;
    public static final int abc_list_selector_disabled_holo_dark = 2131165232;
    public static final int abc_list_selector_disabled_holo_light = 2131165233;
    public static final int abc_list_selector_holo_dark = 2131165234;
    public static final int abc_list_selector_holo_light = 2131165235;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131165236;
    public static final int abc_popup_background_mtrl_mult = 2131165237;
    public static final int abc_ratingbar_indicator_material = 2131165238;
    public static final int abc_ratingbar_material = 2131165239;
    public static final int abc_ratingbar_small_material = 2131165240;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131165241;
    /**
     * The _000 and _005 suffixes again do not track the values, which are the neighbours
     * 2131165242 and 2131165243.
     */
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131165242;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131165243;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131165244;
    public static final int abc_scrubber_track_mtrl_alpha = 2131165245;
    public static final int abc_seekbar_thumb_material = 2131165246;
    public static final int abc_seekbar_tick_mark_material = 2131165247;
    public static final int abc_seekbar_track_material = 2131165248;
    public static final int abc_spinner_mtrl_am_alpha = 2131165249;
    public static final int abc_spinner_textfield_background_material = 2131165250;
    public static final int abc_switch_thumb_material = 2131165251;
    public static final int abc_switch_track_mtrl_alpha = 2131165252;
    public static final int abc_tab_indicator_material = 2131165253;
    public static final int abc_tab_indicator_mtrl_alpha = 2131165254;
    public static final int abc_text_cursor_material = 2131165255;
    public static final int abc_text_select_handle_left_mtrl_dark = 2131165256;
    public static final int abc_text_select_handle_left_mtrl_light = 2131165257;
    public static final int abc_text_select_handle_middle_mtrl_dark = 2131165258;
    public static final int abc_text_select_handle_middle_mtrl_light = 2131165259;
    public static final int abc_text_select_handle_right_mtrl_dark = 2131165260;
    public static final int abc_text_select_handle_right_mtrl_light = 2131165261;
    public static final int abc_textfield_activated_mtrl_alpha = 2131165262;
    public static final int abc_textfield_default_mtrl_alpha = 2131165263;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131165264;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131165265;
    public static final int abc_textfield_search_material = 2131165266;
    /**
     * This field ends the unbroken run. The next declared value is 2131165270, three higher, so
     * adding one to 2131165267 does not give the id of the following field.
     */
    public static final int abc_vector_test = 2131165267;
    /**
     * From here on the step between neighbours varies. For example, avatar_02 is 2131165273 but
     * the field after it is 2131165276, and that one is followed by 2131165281.
     */
    public static final int alipay_icn = 2131165270;
    public static final int alipay_logo_icn = 2131165271;
    public static final int avatar_01 = 2131165272;
    public static final int avatar_02 = 2131165273;
    /**
     * Sits three above avatar_02 (2131165276 against 2131165273), so code cannot reach it by
     * offsetting from the numbered avatar fields.
     */
    public static final int avatar_vip = 2131165276;
    public static final int bg_price = 2131165281;
    public static final int bg_profile = 2131165282;
    public static final int btn_lazy_plan_focus = 2131165290;
    public static final int btn_lazy_plan_selector = 2131165291;
    public static final int btn_log_out = 2131165292;
    public static final int btn_privacy_services_selector = 2131165293;
    public static final int btn_selector = 2131165294;
    public static final int btn_selector_c6 = 2131165295;
    public static final int btn_selector_c8 = 2131165296;
    /**
     * Jumps from 2131165296 to 2131165299, a gap of three after the two numbered selector ids just
     * above.
     */
    public static final int btn_selector_with_bottom_corner = 2131165299;
    public static final int cardview_mask = 2131165300;
    public static final int category_tab_normal_bg = 2131165301;
    public static final int category_tab_selected_bg = 2131165302;
    public static final int coast_icn = 2131165304;
    public static final int complet_tra_icn = 2131165305;
    /**
     * Jumps eleven from the previous value, 2131165305 to 2131165316. This is why arrays of ids
     * should be built from the named fields rather than from a base plus an index.
     */
    public static final int default_usericon = 2131165316;
    public static final int delete_focus_icn = 2131165317;
    public static final int delete_highlight_icn = 2131165318;
    public static final int delete_normal_icn = 2131165319;
    public static final int dialog_bg = 2131165321;
    public static final int done_icn = 2131165327;
    public static final int drawable_progress = 2131165329;
    public static final int email_icn = 2131165330;
    public static final int failed_icn = 2131165331;
    public static final int fire_icn = 2131165335;
    /**
     * focus_normal (2131165337) and focus_rectangle (2131165339) differ by two, while the three
     * focus_rectangle fields that follow run contiguously up to 2131165341.
     */
    public static final int focus_normal = 2131165337;
    public static final int focus_rectangle = 2131165339;
    public static final int focus_rectangle2 = 2131165340;
    public static final int focus_rectangle_black = 2131165341;
    /**
     * After the focus fields the values jump twenty-two, from 2131165341 to 2131165363. The four
     * fields here then run contiguously to 2131165366.
     */
    public static final int huantv_all_icn = 2131165363;
    public static final int huantv_data_icn = 2131165364;
    public static final int huantv_hd_icn = 2131165365;
    public static final int huantv_speed_icn = 2131165366;
    /**
     * These three ids step by two: 2131165390, 2131165392, 2131165394. The next field then jumps
     * fifteen to 2131165409.
     */
    public static final int ic_launcher = 2131165390;
    public static final int ic_marker = 2131165392;
    public static final int ic_net_error = 2131165394;
    public static final int icon_lesson_holder = 2131165409;
    public static final int icon_lesson_holder_def = 2131165410;
    public static final int icon_red_bag = 2131165411;
    public static final int imag_defualt_icn = 2131165413;
    /**
     * The six keyboard-related selector ids run contiguously from 2131165414 to 2131165419. After
     * them, lazy_plan_bottom_border skips one to 2131165421.
     */
    public static final int kb_delete_selector = 2131165414;
    public static final int kb_swift_selector = 2131165415;
    public static final int kb_swift_upper_selector = 2131165416;
    public static final int keyboard_button_bg_selector = 2131165417;
    public static final int keyboard_done_button_selector = 2131165418;
    public static final int keyboard_special_button_bg_selector = 2131165419;
    public static final int lazy_plan_bottom_border = 2131165421;
    /**
     * Starts a contiguous run from 2131165422 through lb_text_dot_two_small at 2131165471, fifty
     * values in declaration order.
     */
    public static final int lb_action_bg = 2131165422;
    public static final int lb_action_bg_focused = 2131165423;
    public static final int lb_background = 2131165424;
    public static final int lb_card_foreground = 2131165425;
    public static final int lb_card_shadow_focused = 2131165426;
    public static final int lb_card_shadow_normal = 2131165427;
    public static final int lb_control_button_primary = 2131165428;
    public static final int lb_control_button_secondary = 2131165429;
    public static final int lb_headers_right_fading = 2131165430;
    public static final int lb_ic_actions_right_arrow = 2131165431;
    public static final int lb_ic_cc = 2131165432;
    public static final int lb_ic_fast_forward = 2131165433;
    public static final int lb_ic_fast_rewind = 2131165434;
    public static final int lb_ic_guidedactions_item_chevron = 2131165435;
    public static final int lb_ic_hq = 2131165436;
    public static final int lb_ic_in_app_search = 2131165437;
    public static final int lb_ic_loop = 2131165438;
    public static final int lb_ic_loop_one = 2131165439;
    public static final int lb_ic_more = 2131165440;
    public static final int lb_ic_nav_arrow = 2131165441;
    public static final int lb_ic_pause = 2131165442;
    public static final int lb_ic_pip = 2131165443;
    public static final int lb_ic_play = 2131165444;
    public static final int lb_ic_play_fit = 2131165445;
    public static final int lb_ic_playback_loop = 2131165446;
    public static final int lb_ic_replay = 2131165447;
    public static final int lb_ic_sad_cloud = 2131165448;
    public static final int lb_ic_search_mic = 2131165449;
    public static final int lb_ic_search_mic_out = 2131165450;
    public static final int lb_ic_shuffle = 2131165451;
    public static final int lb_ic_skip_next = 2131165452;
    public static final int lb_ic_skip_previous = 2131165453;
    public static final int lb_ic_stop = 2131165454;
    public static final int lb_ic_thumb_down = 2131165455;
    public static final int lb_ic_thumb_down_outline = 2131165456;
    public static final int lb_ic_thumb_up = 2131165457;
    public static final int lb_ic_thumb_up_outline = 2131165458;
    public static final int lb_in_app_search_bg = 2131165459;
    public static final int lb_in_app_search_shadow_focused = 2131165460;
    public static final int lb_in_app_search_shadow_normal = 2131165461;
    public static final int lb_onboarding_start_button_background = 2131165462;
    public static final int lb_playback_now_playing_bar = 2131165463;
    public static final int lb_playback_progress_bar = 2131165464;
    public static final int lb_search_orb = 2131165465;
    public static final int lb_selectable_item_rounded_rect = 2131165466;
    public static final int lb_speech_orb = 2131165467;
    public static final int lb_text_dot_one = 2131165468;
    public static final int lb_text_dot_one_small = 2131165469;
    public static final int lb_text_dot_two = 2131165470;
    public static final int lb_text_dot_two_small = 2131165471;
    /**
     * loading_0 is 2131165473, but loading_1 is 2131165522, forty-nine higher. Code must not
     * assume loading_0 plus n is loading_n.
     */
    public static final int loading_0 = 2131165473;
    /**
     * Starts a contiguous run of forty-five ids, loading_00000 through loading_00044. Within it
     * the frame with suffix k has id 2131165474 + k, so k = 44 gives 2131165518, which matches the
     * last field. The relation holds only inside this run.
     */
    public static final int loading_00000 = 2131165474;
    public static final int loading_00001 = 2131165475;
    public static final int loading_00002 = 2131165476;
    public static final int loading_00003 = 2131165477;
    public static final int loading_00004 = 2131165478;
    public static final int loading_00005 = 2131165479;
    public static final int loading_00006 = 2131165480;
    public static final int loading_00007 = 2131165481;
    public static final int loading_00008 = 2131165482;
    public static final int loading_00009 = 2131165483;
    public static final int loading_00010 = 2131165484;
    public static final int loading_00011 = 2131165485;
    public static final int loading_00012 = 2131165486;
    public static final int loading_00013 = 2131165487;
    public static final int loading_00014 = 2131165488;
    public static final int loading_00015 = 2131165489;
    public static final int loading_00016 = 2131165490;
    public static final int loading_00017 = 2131165491;
    public static final int loading_00018 = 2131165492;
    public static final int loading_00019 = 2131165493;
    public static final int loading_00020 = 2131165494;
    public static final int loading_00021 = 2131165495;
    public static final int loading_00022 = 2131165496;
    public static final int loading_00023 = 2131165497;
    public static final int loading_00024 = 2131165498;
    public static final int loading_00025 = 2131165499;
    public static final int loading_00026 = 2131165500;
    public static final int loading_00027 = 2131165501;
    public static final int loading_00028 = 2131165502;
    public static final int loading_00029 = 2131165503;
    public static final int loading_00030 = 2131165504;
    public static final int loading_00031 = 2131165505;
    public static final int loading_00032 = 2131165506;
    public static final int loading_00033 = 2131165507;
    public static final int loading_00034 = 2131165508;
    public static final int loading_00035 = 2131165509;
    public static final int loading_00036 = 2131165510;
    public static final int loading_00037 = 2131165511;
    public static final int loading_00038 = 2131165512;
    public static final int loading_00039 = 2131165513;
    public static final int loading_00040 = 2131165514;
    public static final int loading_00041 = 2131165515;
    public static final int loading_00042 = 2131165516;
    public static final int loading_00043 = 2131165517;
    public static final int loading_00044 = 2131165518;
    /**
     * loading_1 through loading_9 are contiguous, so loading_n equals 2131165521 + n for n from 1
     * to 9. For example, n = 9 gives 2131165530. The formula does not extend to loading_0, which
     * sits forty-nine lower.
     */
    public static final int loading_1 = 2131165522;
    public static final int loading_2 = 2131165523;
    public static final int loading_3 = 2131165524;
    public static final int loading_4 = 2131165525;
    public static final int loading_5 = 2131165526;
    public static final int loading_6 = 2131165527;
    public static final int loading_7 = 2131165528;
    public static final int loading_8 = 2131165529;
    public static final int loading_9 = 2131165530;
    /**
     * Jumps twenty-eight from loading_9 (2131165530 to 2131165558). The two failure ids are
     * adjacent, and the next field skips one to 2131165561.
     */
    public static final int loading_failure2 = 2131165558;
    public static final int loading_failure3 = 2131165559;
    public static final int lock_icn = 2131165561;
    public static final int login_icn = 2131165563;
    /**
     * The login fields from login_method_arrow to login_wx_selector are contiguous, 2131165564
     * through 2131165571. Each selector id is simply the value after its selected variant.
     */
    public static final int login_method_arrow = 2131165564;
    public static final int login_method_item_bg = 2131165565;
    public static final int login_phone_normal = 2131165566;
    public static final int login_phone_selected = 2131165567;
    public static final int login_phone_selector = 2131165568;
    public static final int login_wx_normal = 2131165569;
    public static final int login_wx_selected = 2131165570;
    public static final int login_wx_selector = 2131165571;
    public static final int logout_icn = 2131165574;
    /**
     * marker and ic_marker are separate ids, 2131165580 and 2131165392, so swapping one for the
     * other compiles but points at a different resource.
     */
    public static final int marker = 2131165580;
    public static final int mask_album = 2131165581;
    public static final int month_vip_icn = 2131165582;
    public static final int my_lock_icn = 2131165584;
    public static final int no_qrcode = 2131165588;
    public static final int no_video = 2131165589;
    public static final int noconnect_icn = 2131165590;
    /**
     * Starts a contiguous run of twelve ids, 2131165593 through 2131165604, ending at
     * notify_panel_notification_icon_bg.
     */
    public static final int notification_action_background = 2131165593;
    public static final int notification_bg = 2131165594;
    public static final int notification_bg_low = 2131165595;
    public static final int notification_bg_low_normal = 2131165596;
    public static final int notification_bg_low_pressed = 2131165597;
    public static final int notification_bg_normal = 2131165598;
    public static final int notification_bg_normal_pressed = 2131165599;
    public static final int notification_icon_background = 2131165600;
    public static final int notification_template_icon_bg = 2131165601;
    public static final int notification_template_icon_low_bg = 2131165602;
    public static final int notification_tile_bg = 2131165603;
    public static final int notify_panel_notification_icon_bg = 2131165604;
    /**
     * Starts a contiguous run of seventeen ids, 2131165606 through popup_highlight_vip at
     * 2131165622. It follows a one-value skip after 2131165604.
     */
    public static final int pay_list_page_bg = 2131165606;
    public static final int pay_loading = 2131165607;
    public static final int pay_model_month_bg = 2131165608;
    public static final int pay_model_qua_bg = 2131165609;
    public static final int pay_model_year_bg = 2131165610;
    public static final int pay_package_page_bg = 2131165611;
    public static final int pay_tips_bg = 2131165612;
    public static final int phone_alipayt = 2131165613;
    public static final int phone_num_bg = 2131165614;
    public static final int phone_sms_bg = 2131165615;
    public static final int phone_wechat = 2131165616;
    public static final int phone_wechat_big = 2131165617;
    public static final int plan_item_bg = 2131165618;
    public static final int plan_item_transparent_bg = 2131165619;
    public static final int plan_subject_selector = 2131165620;
    public static final int popup_highlight_normal = 2131165621;
    public static final int popup_highlight_vip = 2131165622;
    /**
     * After the contiguous run, the steps here are irregular: 2131165625, then 2131165627, then
     * 2131165630, then 2131165631.
     */
    public static final int progressbar = 2131165625;
    public static final int qua_vip_icn = 2131165627;
    public static final int real_pay_rq_bg = 2131165630;
    public static final int redownload = 2131165631;
    /**
     * rotate, sad_icn and selected_icn are adjacent (2131165633 to 2131165635). The field after
     * them jumps six to 2131165641.
     */
    public static final int rotate = 2131165633;
    public static final int sad_icn = 2131165634;
    public static final int selected_icn = 2131165635;
    public static final int shadow_popup1 = 2131165641;
    public static final int shape_edit_text_bg = 2131165645;
    public static final int shape_error_edit_bg = 2131165646;
    public static final int shape_my_border_with_top_corner = 2131165647;
    /**
     * The four shift fields run contiguously from 2131165650 to 2131165653, then the next value
     * jumps five to 2131165658.
     */
    public static final int shift_focus_icn = 2131165650;
    public static final int shift_highlight_focus_icn = 2131165651;
    public static final int shift_highlight_icn = 2131165652;
    public static final int shift_normal_icn = 2131165653;
    public static final int special_btn_layout_bg = 2131165658;
    /**
     * Starts a contiguous run of ten ids, 2131165669 through training_icn at 2131165678.
     */
    public static final int third_pay_all_icn = 2131165669;
    public static final int third_pay_data_icn = 2131165670;
    public static final int third_pay_hd_icn = 2131165671;
    public static final int third_pay_package_bg = 2131165672;
    public static final int third_pay_speed_icn = 2131165673;
    public static final int time_icn = 2131165674;
    public static final int tooltip_frame_dark = 2131165675;
    public static final int tooltip_frame_light = 2131165676;
    public static final int tra_time_icn = 2131165677;
    public static final int training_icn = 2131165678;
    /**
     * The three update fields are contiguous, 2131165681 to 2131165683. The run that follows
     * starts at 2131165685.
     */
    public static final int update_button_selector = 2131165681;
    public static final int update_dialog_bg = 2131165682;
    public static final int update_icn = 2131165683;
    /**
     * Starts a contiguous run of ten ids, 2131165685 through weixin_login_bg at 2131165694.
     */
    public static final int vip_bg = 2131165685;
    public static final int vip_bg_month_shape = 2131165686;
    public static final int vip_bg_quarter_shape = 2131165687;
    public static final int vip_bg_year_shape = 2131165688;
    public static final int vip_bind_phone_bg = 2131165689;
    public static final int vip_card_bg = 2131165690;
    public static final int vip_icn = 2131165691;
    public static final int wechat_logo_icn = 2131165692;
    public static final int wechatpay_icn = 2131165693;
    public static final int weixin_login_bg = 2131165694;
    /**
     * Jumps five to 2131165699. year_vip_icn then sits two higher at 2131165701, not one.
     */
    public static final int wk_banner = 2131165699;
    public static final int year_vip_icn = 2131165701;
    /**
     * Jumps sixty-two from 2131165701 to 2131165763. With yuanjiao at 2131165764, these are the
     * highest values in the class.
     */
    public static final int yoga_ic_launcher = 2131165763;
    public static final int yuanjiao = 2131165764;

    /**
     * Private so no instance can be created; every member is a static constant, so an instance
     * would hold nothing.
     */
    private R$drawable() {
    }
}
