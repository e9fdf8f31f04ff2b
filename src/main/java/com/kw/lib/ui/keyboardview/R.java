package com.kw.lib.ui.keyboardview;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int deleteBackground = 2130968766;
        public static final int deleteColor = 2130968767;
        public static final int deleteDrawable = 2130968768;

        private attr() {
        }
    }

    public static final class color {
        public static final int btn_color_white_disable = 2131099699;
        public static final int btn_color_white_normal = 2131099700;
        public static final int btn_color_white_pressed = 2131099701;
        public static final int key_ok_color = 2131099769;
        public static final int key_ok_color_pressed = 2131099770;

        private color() {
        }
    }

    public static final class drawable {
        public static final int bg_keyboardview = 2131230825;
        public static final int bg_keyboardview_yes = 2131230826;
        public static final int blue_51a6ff_line_7_radius_bg = 2131230830;
        public static final int icon_delete_32dp = 2131230926;
        public static final int icon_enter_32dp = 2131230927;
        public static final int icon_hide_keyboard = 2131230928;
        public static final int img_keyboard_normal = 2131230929;
        public static final int img_keyboard_pressed = 2131230930;
        public static final int selector_key_background = 2131230994;
        public static final int selector_key_backspace_background = 2131230995;
        public static final int sym_keyboard_delete = 2131231008;

        private drawable() {
        }
    }

    public static final class id {
        public static final int keyboard_view = 2131296748;

        private id() {
        }
    }

    public static final class layout {
        public static final int include_keyboardview = 2131493004;
        public static final int key_preview_layout = 2131493034;

        private layout() {
        }
    }

    public static final class xml {
        public static final int english = 2132017153;
        public static final int keyboard_number = 2132017155;
        public static final int provice = 2132017156;
        public static final int qwerty = 2132017157;
        public static final int qwerty_without_chinese = 2132017158;
        public static final int qwerty_without_chinese_last = 2132017159;

        private xml() {
        }
    }

    public static final class string {
        public static final int app_name = 2131820609;

        private string() {
        }
    }

    public static final class styleable {
        public static final int XKeyboardView_deleteBackground = 0;
        public static final int XKeyboardView_deleteColor = 1;
        public static final int XKeyboardView_deleteDrawable = 2;
        public static final int[] XKeyboardView = {R.attr.deleteBackground, R.attr.deleteColor, R.attr.deleteDrawable};

        private styleable() {
        }
    }
}
