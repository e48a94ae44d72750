/*
 * Maps drawable names to fixed int ids, one public static final int per name, in a final class
 * with no methods and no instance state. Callers read a field such as DrawableIds.tt_mute wherever
 * an int id is needed, so the class only supplies values and takes no part in control flow. Every
 * value is a constant expression, so Java copies it into each referencing class at compile time,
 * and editing a number changes nothing for a caller until that caller is recompiled. Values rise
 * strictly from each declaration to the next and fall into three blocks separated by unused
 * numbers.
 */
package app.resources;

/**
 * Because these fields are constant variables, they can serve as case labels in a switch on an int
 * id. Two fields sharing a value would then clash as duplicate labels, and would also be
 * impossible to tell apart anywhere else, so each number must stay unique. Nothing here is
 * computed at run time, and no field can be reassigned.
 */
public final class DrawableIds {
    /**
     * The first block spans 2131230746 to 2131230826, a range of 81 values that holds 72 names.
     * That leaves 9 numbers inside the range that belong to no field here.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230746;
    public static final int abc_action_bar_item_background_material = 2131230747;
    public static final int abc_btn_borderless_material = 2131230748;
    public static final int abc_btn_check_material = 2131230749;
    /**
     * The jump from 2131230749 to 2131230751 leaves 2131230750 unnamed, the first of the 9 holes
     * in this block. Two more single holes follow, at 2131230756 just before the radio id and at
     * 2131230759 just before the switch ids.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230751;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230752;
    public static final int abc_btn_colored_material = 2131230753;
    public static final int abc_btn_default_mtrl_shape = 2131230754;
    public static final int abc_btn_radio_material = 2131230755;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230757;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230758;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230760;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230761;
    public static final int abc_cab_background_internal_bg = 2131230762;
    public static final int abc_cab_background_top_material = 2131230763;
    public static final int abc_cab_background_top_mtrl_alpha = 2131230764;
    public static final int abc_control_background_material = 2131230765;
    public static final int abc_dialog_material_background = 2131230766;
    public static final int abc_edit_text_material = 2131230767;
    public static final int abc_ic_ab_back_material = 2131230768;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230769;
    public static final int abc_ic_clear_material = 2131230770;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230771;
    public static final int abc_ic_go_search_api_material = 2131230772;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230773;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230774;
    public static final int abc_ic_menu_overflow_material = 2131230775;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230776;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230777;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131230778;
    public static final int abc_ic_search_api_material = 2131230779;
    public static final int abc_ic_voice_search_api_material = 2131230780;
    public static final int abc_item_background_holo_dark = 2131230781;
    public static final int abc_item_background_holo_light = 2131230782;
    /**
     * The step from 2131230782 to 2131230784 leaves 2131230783 unnamed, the fourth hole in this
     * block.
     */
    public static final int abc_list_divider_material = 2131230784;
    public static final int abc_list_divider_mtrl_alpha = 2131230785;
    public static final int abc_list_focused_holo = 2131230786;
    public static final int abc_list_longpressed_holo = 2131230787;
    public static final int abc_list_pressed_holo_dark = 2131230788;
    public static final int abc_list_pressed_holo_light = 2131230789;
    public static final int abc_list_selector_background_transition_holo_dark = 2131230790;
    public static final int abc_list_selector_background_transition_holo_light = 2131230791;
    public static final int abc_list_selector_disabled_holo_dark = 2131230792;
    public static final int abc_list_selector_disabled_holo_light = 2131230793;
    public static final int abc_list_selector_holo_dark = 2131230794;
    public static final int abc_list_selector_holo_light = 2131230795;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230796;
    public static final int abc_popup_background_mtrl_mult = 2131230797;
    public static final int abc_ratingbar_indicator_material = 2131230798;
    public static final int abc_ratingbar_material = 2131230799;
    public static final int abc_ratingbar_small_material = 2131230800;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230801;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230802;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230803;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131230804;
    public static final int abc_scrubber_track_mtrl_alpha = 2131230805;
    public static final int abc_seekbar_thumb_material = 2131230806;
    public static final int abc_seekbar_tick_mark_material = 2131230807;
    public static final int abc_seekbar_track_material = 2131230808;
    public static final int abc_spinner_mtrl_am_alpha = 2131230809;
    public static final int abc_spinner_textfield_background_material = 2131230810;
    /**
     * The step from 2131230810 to 2131230813 skips two values, 2131230811 and 2131230812.
     */
    public static final int abc_switch_thumb_material = 2131230813;
    public static final int abc_switch_track_mtrl_alpha = 2131230814;
    public static final int abc_tab_indicator_material = 2131230815;
    public static final int abc_tab_indicator_mtrl_alpha = 2131230816;
    public static final int abc_text_cursor_material = 2131230817;
    /**
     * The step from 2131230817 to 2131230821 skips three values, 2131230818 through 2131230820.
     * With the four single holes and the pair above, these make up the 9 unnamed numbers of the
     * first block.
     */
    public static final int abc_textfield_activated_mtrl_alpha = 2131230821;
    public static final int abc_textfield_default_mtrl_alpha = 2131230822;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230823;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131230824;
    public static final int abc_textfield_search_material = 2131230825;
    /**
     * This is the last value of the first block, 2131230826. The next field starts at 2131231112,
     * so the 285 numbers between the two blocks have no name in this class.
     */
    public static final int abc_vector_test = 2131230826;
    /**
     * The second block holds twelve names from 2131231112 to 2131231123 with no gap. 2131231123
     * minus 2131231112 is 11, so twelve fields fill exactly those 12 values.
     */
    public static final int notification_action_background = 2131231112;
    public static final int notification_bg = 2131231113;
    public static final int notification_bg_low = 2131231114;
    public static final int notification_bg_low_normal = 2131231115;
    public static final int notification_bg_low_pressed = 2131231116;
    public static final int notification_bg_normal = 2131231117;
    public static final int notification_bg_normal_pressed = 2131231118;
    public static final int notification_icon_background = 2131231119;
    public static final int notification_template_icon_bg = 2131231120;
    public static final int notification_template_icon_low_bg = 2131231121;
    public static final int notification_tile_bg = 2131231122;
    /**
     * After 2131231123 the values jump to 2131231143, leaving 19 numbers unnamed before the
     * tooltip pair.
     */
    public static final int notify_panel_notification_icon_bg = 2131231123;
    /**
     * The two tooltip ids, 2131231143 and 2131231144, run straight on into the gapless block
     * below, whose first value is 2131231145. From here to the end of the class, 129 consecutive
     * numbers all carry names.
     */
    public static final int tooltip_frame_dark = 2131231143;
    public static final int tooltip_frame_light = 2131231144;
    /**
     * From here to the end the ids run without a gap, from 2131231145 to 2131231271, a span of 127
     * values for 127 names.
     */
    public static final int tt_ad_backup_bg_top_right = 2131231145;
    /**
     * In a gapless run, a field's value minus 2131231145 gives its place after the run's first
     * name. Here tt_ad_backup_bk at 2131231146 is place 1 and tt_ad_backup_bk2 at 2131231147 is
     * place 2. Keeping that property while adding a name mid-run means renumbering every later
     * field, and every caller must then be recompiled to pick up the shifted values.
     */
    public static final int tt_ad_backup_bk = 2131231146;
    public static final int tt_ad_backup_bk2 = 2131231147;
    public static final int tt_ad_closed_background_300_250 = 2131231148;
    public static final int tt_ad_closed_background_320_50 = 2131231149;
    public static final int tt_ad_closed_logo_red = 2131231150;
    public static final int tt_ad_cover_btn_begin_bg = 2131231151;
    public static final int tt_ad_cover_btn_draw_begin_bg = 2131231152;
    public static final int tt_ad_download_progress_bar_horizontal = 2131231153;
    public static final int tt_ad_logo = 2131231154;
    public static final int tt_ad_logo_background = 2131231155;
    public static final int tt_ad_logo_new = 2131231156;
    public static final int tt_ad_logo_reward_full = 2131231157;
    public static final int tt_ad_skip_btn_bg = 2131231158;
    public static final int tt_back_video = 2131231159;
    public static final int tt_backup_btn_1 = 2131231160;
    public static final int tt_backup_btn_2 = 2131231161;
    public static final int tt_browser_download_selector = 2131231162;
    public static final int tt_browser_progress_style = 2131231163;
    public static final int tt_circle_solid_mian = 2131231164;
    public static final int tt_close_move_detail = 2131231165;
    public static final int tt_close_move_details_normal = 2131231166;
    public static final int tt_close_move_details_pressed = 2131231167;
    public static final int tt_comment_tv = 2131231168;
    public static final int tt_custom_dialog_bg = 2131231169;
    public static final int tt_detail_video_btn_bg = 2131231170;
    public static final int tt_dislike_bottom_seletor = 2131231171;
    public static final int tt_dislike_cancle_bg_selector = 2131231172;
    public static final int tt_dislike_dialog_bg = 2131231173;
    public static final int tt_dislike_icon = 2131231174;
    public static final int tt_dislike_icon2 = 2131231175;
    public static final int tt_dislike_middle_seletor = 2131231176;
    public static final int tt_dislike_top_bg = 2131231177;
    public static final int tt_dislike_top_seletor = 2131231178;
    public static final int tt_download_corner_bg = 2131231179;
    public static final int tt_draw_back_bg = 2131231180;
    public static final int tt_enlarge_video = 2131231181;
    public static final int tt_forward_video = 2131231182;
    public static final int tt_install_bk = 2131231183;
    public static final int tt_install_btn_bk = 2131231184;
    public static final int tt_leftbackbutton_titlebar_photo_preview = 2131231185;
    public static final int tt_leftbackicon_selector = 2131231186;
    public static final int tt_leftbackicon_selector_for_dark = 2131231187;
    public static final int tt_lefterbackicon_titlebar = 2131231188;
    public static final int tt_lefterbackicon_titlebar_for_dark = 2131231189;
    public static final int tt_lefterbackicon_titlebar_press = 2131231190;
    public static final int tt_lefterbackicon_titlebar_press_for_dark = 2131231191;
    /**
     * tt_mute at 2131231192 gives 2131231192 minus 2131231145, which is 47. That matches the 47 tt
     * names declared before it in this run.
     */
    public static final int tt_mute = 2131231192;
    public static final int tt_mute_btn_bg = 2131231193;
    public static final int tt_new_pause_video = 2131231194;
    public static final int tt_new_pause_video_press = 2131231195;
    public static final int tt_new_play_video = 2131231196;
    public static final int tt_normalscreen_loading = 2131231197;
    public static final int tt_pangle_ad_banner_logo_bg = 2131231198;
    public static final int tt_pangle_ad_close_btn_bg = 2131231199;
    public static final int tt_pangle_ad_close_drawable = 2131231200;
    public static final int tt_pangle_ad_logo_bg = 2131231201;
    public static final int tt_pangle_ad_mute_btn_bg = 2131231202;
    public static final int tt_pangle_ad_ratingbar_style = 2131231203;
    public static final int tt_pangle_banner_btn_bg = 2131231204;
    public static final int tt_pangle_btn_bg = 2131231205;
    public static final int tt_pangle_close_icon = 2131231206;
    public static final int tt_pangle_logo_white = 2131231207;
    /**
     * tt_pangle_star_empty_bg at 2131231208 has offset 63, the middle of the 127 offsets 0 to 126
     * that the run covers.
     */
    public static final int tt_pangle_star_empty_bg = 2131231208;
    public static final int tt_pangle_star_full_bg = 2131231209;
    public static final int tt_play_movebar_textpage = 2131231210;
    public static final int tt_playable_btn_bk = 2131231211;
    public static final int tt_playable_progress_style = 2131231212;
    public static final int tt_privacy_back_icon = 2131231213;
    public static final int tt_privacy_bg = 2131231214;
    public static final int tt_privacy_btn_bg = 2131231215;
    public static final int tt_privacy_webview_bg = 2131231216;
    public static final int tt_refreshing_video_textpage = 2131231217;
    public static final int tt_refreshing_video_textpage_normal = 2131231218;
    public static final int tt_refreshing_video_textpage_pressed = 2131231219;
    public static final int tt_reward_countdown_bg = 2131231220;
    public static final int tt_reward_dislike_icon = 2131231221;
    public static final int tt_reward_full_new_bar_bg = 2131231222;
    public static final int tt_reward_full_new_bar_btn_bg = 2131231223;
    public static final int tt_reward_full_video_backup_btn_bg = 2131231224;
    public static final int tt_reward_video_download_btn_bg = 2131231225;
    /**
     * The seek ids from 2131231226 through 2131231232 are seven consecutive values. Any arithmetic
     * over ids, such as a range test on them, holds only while no name is inserted into or removed
     * from that stretch.
     */
    public static final int tt_seek_progress = 2131231226;
    public static final int tt_seek_thumb = 2131231227;
    public static final int tt_seek_thumb_fullscreen = 2131231228;
    public static final int tt_seek_thumb_fullscreen_press = 2131231229;
    public static final int tt_seek_thumb_fullscreen_selector = 2131231230;
    public static final int tt_seek_thumb_normal = 2131231231;
    public static final int tt_seek_thumb_press = 2131231232;
    public static final int tt_shadow_btn_back = 2131231233;
    public static final int tt_shadow_btn_back_withoutnight = 2131231234;
    public static final int tt_shadow_fullscreen_top = 2131231235;
    public static final int tt_shadow_lefterback_titlebar = 2131231236;
    public static final int tt_shadow_lefterback_titlebar_press = 2131231237;
    public static final int tt_shadow_lefterback_titlebar_press_withoutnight = 2131231238;
    public static final int tt_shadow_lefterback_titlebar_withoutnight = 2131231239;
    public static final int tt_shrink_fullscreen = 2131231240;
    public static final int tt_shrink_video = 2131231241;
    public static final int tt_skip_text_bg = 2131231242;
    public static final int tt_splash_mute = 2131231243;
    public static final int tt_splash_rock = 2131231244;
    public static final int tt_splash_slide_up_arrow = 2131231245;
    public static final int tt_splash_slide_up_bg = 2131231246;
    public static final int tt_splash_slide_up_circle = 2131231247;
    public static final int tt_splash_slide_up_finger = 2131231248;
    public static final int tt_splash_unmute = 2131231249;
    public static final int tt_star = 2131231250;
    public static final int tt_star_thick = 2131231251;
    public static final int tt_stop_movebar_textpage = 2131231252;
    public static final int tt_suggestion_logo = 2131231253;
    public static final int tt_titlebar_close = 2131231254;
    public static final int tt_titlebar_close_drawable = 2131231255;
    public static final int tt_titlebar_close_for_dark = 2131231256;
    public static final int tt_titlebar_close_press = 2131231257;
    public static final int tt_titlebar_close_press_for_dark = 2131231258;
    public static final int tt_titlebar_close_seletor = 2131231259;
    public static final int tt_titlebar_close_seletor_for_dark = 2131231260;
    public static final int tt_unmute = 2131231261;
    public static final int tt_user = 2131231262;
    public static final int tt_video_black_desc_gradient = 2131231263;
    public static final int tt_video_close = 2131231264;
    public static final int tt_video_close_drawable = 2131231265;
    public static final int tt_video_loading_progress_bar = 2131231266;
    public static final int tt_video_progress = 2131231267;
    public static final int tt_video_progress_drawable = 2131231268;
    public static final int tt_video_traffic_continue_play_bg = 2131231269;
    public static final int tt_white_lefterbackicon_titlebar = 2131231270;
    /**
     * This is the highest id in the class, 2131231271, at offset 126 in the run. A name appended
     * after it with the next value, 2131231272, would keep both the strictly ascending order and
     * the gapless run intact.
     */
    public static final int tt_white_lefterbackicon_titlebar_press = 2131231271;
}
