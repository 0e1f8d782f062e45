package com.dornemex.emp.base;

public final class R {

    public static final class anim {
        public static final int pophidden_anim = 2130968583;
        public static final int popshow_anim = 2130968584;
        public static final int push_left_in = 2130968591;
        public static final int push_left_out = 2130968592;
        public static final int push_right_in = 2130968593;
        public static final int push_right_out = 2130968594;
    }

    public static final class attr {
        public static final int autoResize = 2130771971;
        public static final int behindFadeDegree = 2130771990;
        public static final int behindFadeEnabled = 2130771989;
        public static final int behindOffset = 2130771982;
        public static final int behindScrollScale = 2130771984;
        public static final int behindWidth = 2130771983;
        public static final int columnWidth = 2130771976;
        public static final int currentColor = 2130771973;
        public static final int draw_bg = 2130772001;
        public static final int indicator_number = 2130772000;
        public static final int isAnimationOpen = 2130771970;
        public static final int isLoadMore = 2130771968;
        public static final int normal_color = 2130771997;
        public static final int pageSize = 2130771969;
        public static final int pointRadius = 2130771979;
        public static final int radius = 2130771999;
        public static final int sel_color = 2130771998;
        public static final int selectColor = 2130771974;
        public static final int selectorDrawable = 2130771992;
        public static final int selectorEnabled = 2130771991;
        public static final int shadowDrawable = 2130771987;
        public static final int shadowWidth = 2130771988;
        public static final int space = 2130771978;
        public static final int spaceBetweenColumn = 2130771977;
        public static final int tag_bgcolor = 2130771996;
        public static final int tag_margin = 2130771994;
        public static final int tag_padding = 2130771995;
        public static final int tag_textSize = 2130771993;
        public static final int targetColor = 2130771972;
        public static final int textColor = 2130771975;
        public static final int touchModeAbove = 2130771985;
        public static final int touchModeBehind = 2130771986;
        public static final int viewAbove = 2130771980;
        public static final int viewBehind = 2130771981;
    }

    public static final class dimen {
        public static final int datepicker_text_size = 2131165184;
    }

    public static final class drawable {
        public static final int arrow_down = 2130837530;
        public static final int bg_blue = 2130837540;
        public static final int bg_org = 2130837543;
        public static final int btn_style_red = 2130837558;
        public static final int btn_style_zero_focused = 2130837559;
        public static final int btn_style_zero_normal = 2130837560;
        public static final int btn_style_zero_pressed = 2130837561;
        public static final int datepicker_bg = 2130837571;
        public static final int datepicker_button = 2130837572;
        public static final int datepicker_button_bg = 2130837573;
        public static final int gzit_del_icon = 2130837631;
        public static final int gzit_submenu = 2130837632;
        public static final int gzit_submenu_normal = 2130837633;
        public static final int gzit_submenu_pressed = 2130837634;
        public static final int gzit_title_btn_focused = 2130837635;
        public static final int gzit_title_btn_normal = 2130837636;
        public static final int gzit_title_btn_pressed = 2130837637;
        public static final int gzit_title_btn_right = 2130837638;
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
        public static final int icon = 2130837678;
        public static final int layout_bg = 2130837682;
        public static final int mm_title_btn_focused = 2130837703;
        public static final int mm_title_btn_normal = 2130837704;
        public static final int mm_title_btn_pressed = 2130837705;
        public static final int pending_concern_list_color = 2130837846;
        public static final int pending_concern_text_color = 2130837845;
        public static final int preference_first_item = 2130837723;
        public static final int preference_item = 2130837724;
        public static final int preference_last_item = 2130837725;
        public static final int preference_single_item = 2130837726;
        public static final int pull_to_refresh_header_background = 2130837732;
        public static final int refresh_progress = 2130837734;
        public static final int title_bar = 2130837812;
        public static final int transparent_background = 2130837847;
        public static final int wheel_bg = 2130837842;
        public static final int wheel_val = 2130837843;
    }

    public static final class id {
        public static final int btn_datetime_cancel = 2131099969;
        public static final int btn_datetime_sure = 2131099968;
        public static final int btn_mix = 2131099835;
        public static final int city = 2131099683;
        public static final int content = 2131099916;
        public static final int country = 2131099682;
        public static final int day = 2131099972;
        public static final int empty = 2131099686;
        public static final int fullscreen = 2131099649;
        public static final int fullscreen_loading_indicator = 2131099793;
        public static final int gzit_id_name = 2131099651;
        public static final int head_arrowImageView = 2131099820;
        public static final int head_contentLayout = 2131099819;
        public static final int head_lastUpdatedTextView = 2131099823;
        public static final int head_progressBar = 2131099821;
        public static final int head_rootLayout = 2131099818;
        public static final int head_tipsTextView = 2131099822;
        public static final int hour = 2131099973;
        public static final int list_item_textview = 2131099796;
        public static final int loading_text = 2131099794;
        public static final int margin = 2131099648;
        public static final int mins = 2131099974;
        public static final int month = 2131099971;
        public static final int passw_1 = 2131099830;
        public static final int passw_2 = 2131099831;
        public static final int passw_3 = 2131099832;
        public static final int passw_4 = 2131099833;
        public static final int pull_to_refresh_image = 2131099837;
        public static final int pull_to_refresh_progress = 2131099836;
        public static final int pull_to_refresh_text = 2131099838;
        public static final int pull_to_refresh_updated_at = 2131099839;
        public static final int pwd_status = 2131099834;
        public static final int selected_view = 2131099650;
        public static final int title = 2131099725;
        public static final int xlistview_footer_content = 2131099977;
        public static final int xlistview_footer_hint_textview = 2131099979;
        public static final int xlistview_footer_progressbar = 2131099978;
        public static final int xlistview_header_arrow = 2131099981;
        public static final int xlistview_header_content = 2131099980;
        public static final int xlistview_header_hint_textview = 2131099984;
        public static final int xlistview_header_last_time = 2131099985;
        public static final int xlistview_header_progressbar = 2131099982;
        public static final int xlistview_header_text = 2131099983;
        public static final int year = 2131099970;
    }

    public static final class layout {
        public static final int cities_layout = 2130903047;
        public static final int empty_layout = 2130903050;
        public static final int fullscreen_loading_indicator = 2130903077;
        public static final int list_item = 2130903079;
        public static final int main = 2130903081;
        public static final int main_tab_settings = 2130903082;
        public static final int new_pull_down = 2130903084;
        public static final int passw_layout = 2130903087;
        public static final int pull_to_refresh = 2130903088;
        public static final int pull_to_refresh_header = 2130903089;
        public static final int tab_content = 2130903115;
        public static final int wheeldate_layout = 2130903130;
        public static final int xlistview_footer = 2130903132;
        public static final int xlistview_header = 2130903133;
    }

    public static final class string {
        public static final int app_name = 2131230733;
        public static final int cancel = 2131230732;
        public static final int gzit_dialog_alert_cancel = 2131230738;
        public static final int gzit_dialog_alert_ok = 2131230737;
        public static final int gzit_dialog_alert_title = 2131230736;
        public static final int gzit_dialog_back = 2131230735;
        public static final int gzit_dialog_pic_abandon = 2131230740;
        public static final int gzit_dialog_pic_save = 2131230739;
        public static final int gzit_loading_dialog_content = 2131230741;
        public static final int gzit_pic_chooser_title = 2131230734;
        public static final int gzit_pull_to_refresh_pull_label = 2131230742;
        public static final int gzit_pull_to_refresh_refreshing_label = 2131230744;
        public static final int gzit_pull_to_refresh_release_label = 2131230743;
        public static final int gzit_pull_to_refresh_tap_label = 2131230745;
        public static final int hello = 2131230746;
        public static final int loading_more_label = 2131230724;
        public static final int ok = 2131230731;
        public static final int pull_to_refresh_pull_label = 2131230720;
        public static final int pull_to_refresh_refreshing_label = 2131230722;
        public static final int pull_to_refresh_release_label = 2131230721;
        public static final int pull_to_refresh_tap_label = 2131230723;
        public static final int xlistview_footer_hint_normal = 2131230729;
        public static final int xlistview_footer_hint_ready = 2131230730;
        public static final int xlistview_header_hint_loading = 2131230727;
        public static final int xlistview_header_hint_normal = 2131230725;
        public static final int xlistview_header_hint_ready = 2131230726;
        public static final int xlistview_header_last_time = 2131230728;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131296257;
        public static final int AppTheme = 2131296258;
        public static final int popwindow_anim_style = 2131296256;
    }

    public static final class styleable {
        public static final int ChartView_autoResize = 1;
        public static final int ChartView_columnWidth = 6;
        public static final int ChartView_currentColor = 3;
        public static final int ChartView_isAnimationOpen = 0;
        public static final int ChartView_pointRadius = 9;
        public static final int ChartView_selectColor = 4;
        public static final int ChartView_space = 8;
        public static final int ChartView_spaceBetweenColumn = 7;
        public static final int ChartView_targetColor = 2;
        public static final int ChartView_textColor = 5;
        public static final int FlipIndicatorView_draw_bg = 4;
        public static final int FlipIndicatorView_indicator_number = 3;
        public static final int FlipIndicatorView_normal_color = 0;
        public static final int FlipIndicatorView_radius = 2;
        public static final int FlipIndicatorView_sel_color = 1;
        public static final int LoadMoreListView_isLoadMore = 0;
        public static final int LoadMoreListView_pageSize = 1;
        public static final int SlidingMenu_behindFadeDegree = 10;
        public static final int SlidingMenu_behindFadeEnabled = 9;
        public static final int SlidingMenu_behindOffset = 2;
        public static final int SlidingMenu_behindScrollScale = 4;
        public static final int SlidingMenu_behindWidth = 3;
        public static final int SlidingMenu_selectorDrawable = 12;
        public static final int SlidingMenu_selectorEnabled = 11;
        public static final int SlidingMenu_shadowDrawable = 7;
        public static final int SlidingMenu_shadowWidth = 8;
        public static final int SlidingMenu_touchModeAbove = 5;
        public static final int SlidingMenu_touchModeBehind = 6;
        public static final int SlidingMenu_viewAbove = 0;
        public static final int SlidingMenu_viewBehind = 1;
        public static final int TagGroupView_tag_bgcolor = 3;
        public static final int TagGroupView_tag_margin = 1;
        public static final int TagGroupView_tag_padding = 2;
        public static final int TagGroupView_tag_textSize = 0;
        public static final int[] ChartView = {R.attr.isAnimationOpen, R.attr.autoResize, R.attr.targetColor, R.attr.currentColor, R.attr.selectColor, R.attr.textColor, R.attr.columnWidth, R.attr.spaceBetweenColumn, R.attr.space, R.attr.pointRadius};
        public static final int[] FlipIndicatorView = {R.attr.normal_color, R.attr.sel_color, R.attr.radius, R.attr.indicator_number, R.attr.draw_bg};
        public static final int[] LoadMoreListView = {R.attr.isLoadMore, R.attr.pageSize};
        public static final int[] SlidingMenu = {R.attr.viewAbove, R.attr.viewBehind, R.attr.behindOffset, R.attr.behindWidth, R.attr.behindScrollScale, R.attr.touchModeAbove, R.attr.touchModeBehind, R.attr.shadowDrawable, R.attr.shadowWidth, R.attr.behindFadeEnabled, R.attr.behindFadeDegree, R.attr.selectorEnabled, R.attr.selectorDrawable};
        public static final int[] TagGroupView = {R.attr.tag_textSize, R.attr.tag_margin, R.attr.tag_padding, R.attr.tag_bgcolor};
    }
}
