package com.taobao.android.abilitykit;

public final class R {
    private R() {}

    public static final class anim {
        public static final int mega_anim_bottom_in = 2130772033;
        public static final int mega_anima_bottom_out = 2130772034;

        private anim() {}
    }
    
    public static final class dimen {
        public static final int std_pop_title_height = 2131165585;
        
        private dimen() {}
    }

    public static final class drawable {
        public static final int ability_kit_progress_bg = 2131230806;
        public static final int bg_ability_toast_m_corner = 2131230852;
        public static final int bg_ability_toast_s_corner = 2131230853;
        public static final int btn_close = 2131230873;

        private drawable() {
        }
    }
    
    public static final class id {
        public static final int ability_toast_ll = 2131361815;
        public static final int ability_toast_tv = 2131361816;
        public static final int mega_loading_text = 2131362293;
        public static final int mega_pb_progress = 2131362294;
        public static final int std_pop_fragment_container = 2131362524;
        public static final int std_pop_title = 2131362525;
        public static final int std_pop_title_bar = 2131362526;
        public static final int std_pop_title_bar_close = 2131362527;
        public static final int title_bar_pop_title = 2131362637;
        public static final int title_bar_close = 2131362636;

        private id() {}
    }

    public static final class layout {
        public static final int ability_kit_loading = 2131558428;
        public static final int ability_kit_toast = 2131558430;
        public static final int ability_kit_title_bar = 2131558429;
        public static final int std_pop_fragment_container = 2131558547;

        private layout() {}
    }
    
    public static final class string {
        public static final int app_i_know = 2131820630;
        public static final int app_share = 2131820638;
        public static final int app_save_to_album = 2131820637;
        public static final int app_message = 2131820635;
        public static final int app_load_failed = 2131820633;
        public static final int taobao_app_1012_1_21179 = 2131820967;
        public static final int taobao_app_1012_1_21180 = 2131820968;
        public static final int app_loading_progress = 2131820634;
        public static final int app_confirm = 2131820627;
        public static final int app_copy_success = 2131820628;
        public static final int app_cancel = 2131820625;
        public static final int app_cart = 2131820626;
        public static final int app_homepage = 2131820629;
        public static final int app_image_saved_success = 2131820632;
        public static final int ak_alert_confirm = 2131820584;

        private string() {}
    }

    public static final class style {
        public static final int Dialog_Status_Container = 2131886301;


        private style() {}
    }
}
