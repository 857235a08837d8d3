/*
 * Holds a flat table of named int constants, each a fixed identifier whose upper sixteen bits are
 * 0x7f0a and whose lower bits rise in declaration order. The class has no state or behaviour of
 * its own, and callers only read its fields statically.
 */
package com.draribex.tvfit.hz;

/**
 * The class is final and its only constructor is private, so it acts purely as a namespace for
 * constants and cannot be subclassed or created from outside.
 */
public final class R$integer {

    /**
     * Each field is a compile-time constant, so Java copies its value into any class that reads
     * it. A changed value reaches those classes only after they are recompiled.
     */
    public static final int abc_config_activityDefaultDur = 0x7f0a0000;
    public static final int abc_config_activityShortDur = 0x7f0a0001;
    public static final int cancel_button_image_alpha = 0x7f0a0002;
    public static final int config_tooltipAnimTime = 0x7f0a0003;
    public static final int lb_browse_headers_transition_delay = 0x7f0a0007;
    public static final int lb_browse_headers_transition_duration = 0x7f0a0008;
    public static final int lb_browse_rows_anim_duration = 0x7f0a0009;
    public static final int lb_card_activated_animation_duration = 0x7f0a000a;
    public static final int lb_card_selected_animation_delay = 0x7f0a000b;
    public static final int lb_card_selected_animation_duration = 0x7f0a000c;
    public static final int lb_details_description_body_max_lines = 0x7f0a000d;
    public static final int lb_details_description_body_min_lines = 0x7f0a000e;
    public static final int lb_details_description_subtitle_max_lines = 0x7f0a000f;
    public static final int lb_details_description_title_max_lines = 0x7f0a0010;
    public static final int lb_error_message_max_lines = 0x7f0a0011;
    public static final int lb_guidedactions_item_animation_duration = 0x7f0a0012;
    public static final int lb_guidedactions_item_description_min_lines = 0x7f0a0013;
    public static final int lb_guidedactions_item_title_max_lines = 0x7f0a0014;
    public static final int lb_guidedactions_item_title_min_lines = 0x7f0a0015;
    public static final int lb_guidedstep_activity_background_fade_duration_ms = 0x7f0a0016;
    public static final int lb_onboarding_header_description_delay = 0x7f0a0017;
    public static final int lb_onboarding_header_title_delay = 0x7f0a0018;
    public static final int lb_playback_bg_fade_in_ms = 0x7f0a0019;
    public static final int lb_playback_bg_fade_out_ms = 0x7f0a001a;
    public static final int lb_playback_controls_fade_in_ms = 0x7f0a001b;
    public static final int lb_playback_controls_fade_out_ms = 0x7f0a001c;
    public static final int lb_playback_controls_show_time_ms = 0x7f0a001d;
    public static final int lb_playback_controls_tickle_timeout_ms = 0x7f0a001e;
    public static final int lb_playback_description_fade_in_ms = 0x7f0a001f;
    public static final int lb_playback_description_fade_out_ms = 0x7f0a0020;
    public static final int lb_playback_rows_fade_delay_ms = 0x7f0a0021;
    public static final int lb_playback_rows_fade_in_ms = 0x7f0a0022;
    public static final int lb_playback_rows_fade_out_ms = 0x7f0a0023;
    public static final int lb_search_bar_speech_mode_background_alpha = 0x7f0a0024;
    public static final int lb_search_bar_text_mode_background_alpha = 0x7f0a0025;
    public static final int lb_search_orb_pulse_duration_ms = 0x7f0a0026;
    public static final int lb_search_orb_scale_duration_ms = 0x7f0a0027;
    /**
     * The values are not contiguous: this one follows 0x7f0a0027 with 0x7f0a0029. Code must not
     * derive an identifier by adding an offset to its neighbour's value.
     */
    public static final int slideEdgeEnd = 0x7f0a0029;
    public static final int slideEdgeStart = 0x7f0a002a;
    public static final int status_bar_notification_info_maxnum = 0x7f0a002b;

    /**
     * Only this class could call this constructor, and it never does, so no instances are ever
     * created.
     */
    private R$integer() {
    }
}
