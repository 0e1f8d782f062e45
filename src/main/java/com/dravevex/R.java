package com.dravevex;

public final class R {

    public static final class attr {
        public static final int draw_bg = 2130772001;
        public static final int indicator_number = 2130772000;
        public static final int normal_color = 2130771997;
        public static final int radius = 2130771999;
        public static final int sel_color = 2130771998;
        public static final int tag_bgcolor = 2130771996;
        public static final int tag_margin = 2130771994;
        public static final int tag_padding = 2130771995;
        public static final int tag_textSize = 2130771993;
    }

    public static final class drawable {
        public static final int btn_style_red = 2130837558;
        public static final int btn_style_zero_focused = 2130837559;
        public static final int btn_style_zero_normal = 2130837560;
        public static final int btn_style_zero_pressed = 2130837561;
        public static final int ic_launcher = 2130837646;
        public static final int ic_preference_first_normal = 2130837648;
        public static final int ic_preference_first_pressed = 2130837649;
        public static final int ic_preference_last_normal = 2130837650;
        public static final int ic_preference_last_pressed = 2130837651;
        public static final int ic_preference_normal = 2130837652;
        public static final int ic_preference_pressed = 2130837653;
        public static final int ic_preference_single_normal = 2130837654;
        public static final int ic_preference_single_pressed = 2130837655;
        public static final int ic_pulltorefresh_arrow = 2130837656;
        public static final int mm_title_btn_focused = 2130837703;
        public static final int mm_title_btn_normal = 2130837704;
        public static final int mm_title_btn_pressed = 2130837705;
        public static final int preference_first_item = 2130837723;
        public static final int preference_item = 2130837724;
        public static final int preference_last_item = 2130837725;
        public static final int preference_single_item = 2130837726;
        public static final int pull_to_refresh_header_background = 2130837732;
        public static final int bg_blue = 2130837540;
        public static final int pending_concern_text_color = 2130837845;
        public static final int pending_concern_list_color = 2130837846;
        public static final int gzit_title_btn_normal = 2130837636;
        public static final int gzit_title_btn_pressed = 2130837637;
        public static final int gzit_title_btn_focused = 2130837635;
        public static final int gzit_title_btn_right = 2130837638;
        public static final int gzit_del_icon = 2130837631;
        public static final int bg_org = 2130837543;
        public static final int arrow_down = 2130837530;
        public static final int gzit_submenu = 2130837632;
        public static final int gzit_submenu_normal = 2130837633;
        public static final int gzit_submenu_pressed = 2130837634;
        public static final int transparent_background = 2130837847;
        public static final int title_bar = 2130837812;
    }

    public static final class id {
        public static final int pull_to_refresh_text = 2131099838;
        public static final int pull_to_refresh_image = 2131099837;
        public static final int pull_to_refresh_progress = 2131099836;
        public static final int pull_to_refresh_updated_at = 2131099839;
        public static final int gzit_id_name = 2131099651;
        public static final int fullscreen_loading_indicator = 2131099793;
        public static final int loading_text = 2131099794;
        public static final int title = 2131099725;
        public static final int head_rootLayout = 2131099818;
        public static final int head_contentLayout = 2131099819;
        public static final int head_arrowImageView = 2131099820;
        public static final int head_progressBar = 2131099821;
        public static final int head_tipsTextView = 2131099822;
        public static final int head_lastUpdatedTextView = 2131099823;
    }

    public static final class layout {
        public static final int main_tab_settings = 2130903082;
        public static final int new_pull_down = 2130903084;
        public static final int pull_to_refresh_header = 2130903089;
        public static final int fullscreen_loading_indicator = 2130903077;
        public static final int main = 2130903081;
    }

    public static final class string {
        public static final int app_name = 2131230733;
        public static final int hello = 2131230746;
        public static final int pull_to_refresh_pull_label = 2131230720;
        public static final int pull_to_refresh_refreshing_label = 2131230722;
        public static final int pull_to_refresh_release_label = 2131230721;
        public static final int pull_to_refresh_tap_label = 2131230723;
        public static final int gzit_pull_to_refresh_refreshing_label = 2131230744;
        public static final int gzit_pull_to_refresh_release_label = 2131230743;
        public static final int gzit_pull_to_refresh_tap_label = 2131230745;
        public static final int gzit_pull_to_refresh_pull_label = 2131230742;
        public static final int gzit_dialog_pic_abandon = 2131230740;
        public static final int gzit_dialog_pic_save = 2131230739;
        public static final int gzit_loading_dialog_content = 2131230741;
        public static final int gzit_dialog_alert_cancel = 2131230738;
        public static final int gzit_dialog_alert_ok = 2131230737;
        public static final int gzit_dialog_alert_title = 2131230736;
        public static final int gzit_dialog_back = 2131230735;
        public static final int gzit_pic_chooser_title = 2131230734;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131296257;
        public static final int AppTheme = 2131296258;
    }

    public static final class styleable {
        public static final int[] FlipIndicatorView = {R.attr.normal_color, R.attr.sel_color, R.attr.radius, R.attr.indicator_number, R.attr.draw_bg};
        public static final int FlipIndicatorView_normal_color = 0;
        public static final int FlipIndicatorView_sel_color = 1;
        public static final int FlipIndicatorView_radius = 2;
        public static final int FlipIndicatorView_indicator_number = 3;
        public static final int FlipIndicatorView_draw_bg = 4;
        public static final int[] TagGroupView = {R.attr.tag_textSize, R.attr.tag_margin, R.attr.tag_padding, R.attr.tag_bgcolor};
        public static final int TagGroupView_tag_textSize = 0;
        public static final int TagGroupView_tag_margin = 1;
        public static final int TagGroupView_tag_padding = 2;
        public static final int TagGroupView_tag_bgcolor = 3;
    }
}
