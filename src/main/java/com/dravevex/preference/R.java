package com.dravevex.preference;

public final class R {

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
        public static final int mm_title_btn_focused = 2130837703;
        public static final int mm_title_btn_normal = 2130837704;
        public static final int mm_title_btn_pressed = 2130837705;
        public static final int preference_first_item = 2130837723;
        public static final int preference_item = 2130837724;
        public static final int preference_last_item = 2130837725;
        public static final int preference_single_item = 2130837726;
        public static final int gzit_submenu_normal = 2130837633;
        public static final int gzit_title_btn_normal = 2130837636;
        public static final int gzit_title_btn_pressed = 2130837637;
        public static final int gzit_title_btn_focused = 2130837635;
        public static final int gzit_title_btn_right = 2130837638;
        public static final int gzit_submenu = 2130837632;
        public static final int gzit_submenu_pressed = 2130837634;
        public static final int title_bar = 2130837812;
    }

    public static final class id {
        public static final int title = 2131099725;
    }

    public static final class layout {
        public static final int main_tab_settings = 2130903082;
    }

    public static final class string {
        public static final int app_name = 2131230733;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131296257;
        public static final int AppTheme = 2131296258;
    }
}
