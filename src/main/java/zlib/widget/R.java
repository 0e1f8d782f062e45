package zlib.widget;

public final class R {
	public static final class anim {
		public static final int pophidden_anim = 0x7f040007;
		public static final int popshow_anim = 0x7f040008;
		public static final int push_left_in = 0x7f04000f;
		public static final int push_left_out = 0x7f040010;
		public static final int push_right_in = 0x7f040011;
		public static final int push_right_out = 0x7f040012;
	}
	public static final class attr {
		public static final int autoResize = 0x7f010003;
		public static final int behindFadeDegree = 0x7f010016;
		public static final int behindFadeEnabled = 0x7f010015;
		public static final int behindOffset = 0x7f01000e;
		public static final int behindScrollScale = 0x7f010010;
		public static final int behindWidth = 0x7f01000f;
		public static final int columnWidth = 0x7f010008;
		public static final int currentColor = 0x7f010005;
		public static final int isAnimationOpen = 0x7f010002;
		public static final int isLoadMore = 0x7f010000;
		public static final int pageSize = 0x7f010001;
		public static final int pointRadius = 0x7f01000b;
		public static final int selectColor = 0x7f010006;
		public static final int selectorDrawable = 0x7f010018;
		public static final int selectorEnabled = 0x7f010017;
		public static final int shadowDrawable = 0x7f010013;
		public static final int shadowWidth = 0x7f010014;
		public static final int space = 0x7f01000a;
		public static final int spaceBetweenColumn = 0x7f010009;
		public static final int targetColor = 0x7f010004;
		public static final int textColor = 0x7f010007;
		public static final int touchModeAbove = 0x7f010011;
		public static final int touchModeBehind = 0x7f010012;
        public static final int viewAbove = 0x7f01000c;
        public static final int viewBehind = 0x7f01000d;
	}
	public static final class dimen {
        public static final int datepicker_text_size = 0x7f070000;
	}
	public static final class drawable {
        public static final int datepicker_bg = 0x7f020043;
		public static final int datepicker_button = 0x7f020044;
        public static final int datepicker_button_bg = 0x7f020045;
		public static final int ic_pulltorefresh_arrow = 0x7f020098;
        public static final int icon = 0x7f0200ae;
        public static final int layout_bg = 0x7f0200b2;
		public static final int pull_to_refresh_header_background = 0x7f0200e4;
		public static final int refresh_progress = 0x7f0200e6;
		public static final int wheel_bg = 0x7f020152;
        public static final int wheel_val = 0x7f020153;
	}
	public static final class id {
		public static final int btn_datetime_cancel = 0x7f060141;
		public static final int btn_datetime_sure = 0x7f060140;
		public static final int btn_mix = 0x7f0600bb;
		public static final int city = 0x7f060023;
		public static final int content = 0x7f06010c;
		public static final int country = 0x7f060022;
		public static final int day = 0x7f060144;
		public static final int empty = 0x7f060026;
		public static final int fullscreen = 0x7f060001;
		public static final int hour = 0x7f060145;
		public static final int list_item_textview = 0x7f060094;
		public static final int margin = 0x7f060000;
        public static final int mins = 0x7f060146;
		public static final int month = 0x7f060143;
		public static final int passw_1 = 0x7f0600b6;
		public static final int passw_2 = 0x7f0600b7;
		public static final int passw_3 = 0x7f0600b8;
		public static final int passw_4 = 0x7f0600b9;
		public static final int pull_to_refresh_image = 0x7f0600bd;
		public static final int pull_to_refresh_progress = 0x7f0600bc;
		public static final int pull_to_refresh_text = 0x7f0600be;
		public static final int pull_to_refresh_updated_at = 0x7f0600bf;
		public static final int pwd_status = 0x7f0600ba;
        public static final int selected_view = 0x7f060002;
		public static final int xlistview_footer_content = 0x7f060149;
		public static final int xlistview_footer_hint_textview = 0x7f06014b;
		public static final int xlistview_footer_progressbar = 0x7f06014a;
		public static final int xlistview_header_arrow = 0x7f06014d;
		public static final int xlistview_header_content = 0x7f06014c;
		public static final int xlistview_header_hint_textview = 0x7f060150;
        public static final int xlistview_header_last_time = 0x7f060151;
        public static final int xlistview_header_progressbar = 0x7f06014e;
		public static final int xlistview_header_text = 0x7f06014f;
		public static final int year = 0x7f060142;
	}
	public static final class layout {
		public static final int cities_layout = 0x7f030007;
		public static final int empty_layout = 0x7f03000a;
		public static final int list_item = 0x7f030027;
		public static final int passw_layout = 0x7f03002f;
		public static final int pull_to_refresh = 0x7f030030;
		public static final int pull_to_refresh_header = 0x7f030031;
		public static final int tab_content = 0x7f03004b;
		public static final int wheeldate_layout = 0x7f03005a;
		public static final int xlistview_footer = 0x7f03005c;
		public static final int xlistview_header = 0x7f03005d;
	}
	public static final class string {
        public static final int cancel = 0x7f08000c;
		public static final int loading_more_label = 0x7f080004;
		public static final int ok = 0x7f08000b;
		public static final int pull_to_refresh_pull_label = 0x7f080000;
		public static final int pull_to_refresh_refreshing_label = 0x7f080002;
		public static final int pull_to_refresh_release_label = 0x7f080001;
		public static final int pull_to_refresh_tap_label = 0x7f080003;
		public static final int xlistview_footer_hint_normal = 0x7f080009;
		public static final int xlistview_footer_hint_ready = 0x7f08000a;
		public static final int xlistview_header_hint_loading = 0x7f080007;
		public static final int xlistview_header_hint_normal = 0x7f080005;
		public static final int xlistview_header_hint_ready = 0x7f080006;
        public static final int xlistview_header_last_time = 0x7f080008;
	}
	public static final class style {
		public static final int popwindow_anim_style = 0x7f090000;
	}
	public static final class styleable {
		public static final int[] ChartView = { 0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b };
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
		public static final int[] LoadMoreListView = { 0x7f010000, 0x7f010001 };
		public static final int LoadMoreListView_isLoadMore = 0;
		public static final int LoadMoreListView_pageSize = 1;
		public static final int[] SlidingMenu = { 0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010, 0x7f010011, 0x7f010012, 0x7f010013, 0x7f010014, 0x7f010015, 0x7f010016, 0x7f010017, 0x7f010018 };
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
	}
}
