package com.alipay.mobile.beevideo;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int str_continue_play = 2131829053;
        public static final int app_name = 2131821049;
        public static final int str_retry = 2131829080;
        public static final int str_start_play_video = 2131829083;
        public static final int str_stop_play_video = 2131829084;
        public static final int str_using_mobile_network = 2131829085;
        public static final int str_video_thumb = 2131829091;
        public static final int str_brightness = 2131829050;
        public static final int str_failed_network_error = 2131829064;
        public static final int str_failed_other_reason = 2131829065;
        public static final int str_using_mobile_network_with_size = 2131829086;
        public static final int str_using_mobile_network_without_size = 2131829087;
        public static final int str_volume = 2131829092;

        private string() {
        }
    }


    public static final class dimen {
        public static final int register_num_textsize = 2131166938;
        public static final int watermark_margin_right = 2131167399;
        public static final int watermark_margin_top = 2131167400;
        public static final int exclusive_watermark_height = 2131165924;
        public static final int exclusive_watermark_width = 2131165925;
        public static final int watermark_height = 2131167398;
        public static final int watermark_width = 2131167401;

        private dimen() {
        }
    }

    public static final class color {
        public static final int thin_progress_thumb = 2131101107;
        public static final int watermark_border_text = 2131101482;

        private color() {
        }
    }

    public static final class drawable {
        public static final int ic_video_pause = 2131232687;
        public static final int video_thin_progress = 2131234391;
        public static final int video_bottom_seekbar_progress = 2131234381;
        public static final int video_play = 2131234386;
        public static final int video_pause = 2131234385;
        public static final int video_center_gesture = 2131234383;
        public static final int video_mobile_prompt_btn = 2131234384;
        public static final int exclusive_water_mark = 2131232254;
        public static final int ic_seek_dot = 2131232660;
        public static final int ic_stream_video_shadow2 = 2131232665;
        public static final int ic_video_top_shadow = 2131232689;
        public static final int play_water_mark = 2131233488;
        public static final int ic_stream_video_shadow = 2131232664;
        public static final int ic_video_play = 2131232688;
        public static final int ic_refresh = 2131232652;
        public static final int ic_video_brightness = 2131232684;
        public static final int ic_play_error = 2131232642;
        public static final int ic_video_volume = 2131232690;

        private drawable() {
        }
    }

    public static final class id {
        public static final int ll_speed_container = 2131299745;
        public static final int tv_error_hint = 2131302234;
        public static final int sb_progress = 2131301004;
        public static final int rl_time_progress = 2131300891;
        public static final int iv_cover_play = 2131299095;
        public static final int fl_bee_player_view_container = 2131298032;
        public static final int pb_buffering = 2131300319;
        public static final int tex_view = 2131301584;
        public static final int license_num = 2131299383;
        public static final int iv_top_finish_play = 2131299276;
        public static final int rl_cover_poster = 2131300738;
        public static final int iv_bottom_mute_btn = 2131299065;
        public static final int rl_player_poster = 2131300829;
        public static final int iv_prompt = 2131299219;
        public static final int ll_control_bar = 2131299545;
        public static final int tv_adjust_speed = 2131301980;
        public static final int iv_cover_poster = 2131299096;
        public static final int iv_bottom_play_btn = 2131299067;
        public static final int fl_stream_play_content = 2131298086;
        public static final int ll_error_hint = 2131299572;
        public static final int iv_full_screen_btn = 2131299146;
        public static final int fl_play_view_container = 2131298071;
        public static final int tv_mobile_network_hint = 2131302404;
        public static final int tv_video_duration = 2131302760;
        public static final int fl_container = 2131298045;
        public static final int rl_container = 2131300728;
        public static final int water_mark = 2131303130;
        public static final int iv_place_holder = 2131299213;
        public static final int tv_video_played_time = 2131302762;
        public static final int youku_num = 2131303206;
        public static final int fl_player_container = 2131298072;
        public static final int rl_watermark = 2131300909;
        public static final int iv_top_back_btn = 2131299275;
        public static final int bee_player_view = 2131296654;
        public static final int tv_time_progress = 2131302695;
        public static final int tv_prompt = 2131302485;
        public static final int rl_volume_brightness = 2131300906;
        public static final int ll_hint_text = 2131299607;
        public static final int sb_line_progress = 2131301003;
        public static final int ll_continue_play = 2131299544;
        public static final int ll_watermark_container = 2131299796;
        public static final int sb_progress_control = 2131301005;
        public static final int iv_center_play_btn = 2131299074;
        public static final int ll_right_controller = 2131299710;

        private id() {
        }
    }

    public static final class layout {
        public static final int layout_bee_video_player_view = 2131494439;
        public static final int layout_player_activity = 2131494581;
        public static final int layout_top_toolbar_view = 2131494626;
        public static final int layout_player_slice_progress = 2131494585;
        public static final int layout_youku_player_view = 2131494641;
        public static final int layout_network_hint = 2131494569;
        public static final int layout_adjust_play_speed_view = 2131494433;
        public static final int layout_buffering_view = 2131494442;
        public static final int layout_player_err_hint = 2131494583;
        public static final int layout_center_gesture_prompt = 2131494474;
        public static final int activity_youku_player_test = 2131493258;
        public static final int layout_player_content_security = 2131494582;
        public static final int layout_place_holder = 2131494580;
        public static final int layout_player_toolbar = 2131494586;
        public static final int layout_live_push_view = 2131494556;
        public static final int layout_bee_player_wrapper = 2131494438;
        public static final int layout_mf_live_player_view = 2131494563;
        public static final int layout_center_toolbar = 2131494475;
        public static final int layout_player_watermark_container = 2131494588;
        public static final int layout_player_watermark = 2131494587;
        public static final int layout_mobilenet_prompt = 2131494564;
        public static final int layout_close_btn_view = 2131494493;
        public static final int layout_player_poster = 2131494584;

        private layout() {
        }
    }

    public static final class style {
        public static final int mp_beevideo_sty_video_progress_seek = 2131886982;

        private style() {
        }
    }
}
