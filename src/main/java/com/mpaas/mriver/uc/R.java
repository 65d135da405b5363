package com.mpaas.mriver.uc;

public final class R {
    private R() {
    }

    public static final class xml {
        public final static int mriveruc_input_num = 0x7f150008;

        private xml() {
        }
    }

    public static final class layout {
        public final static int mp_mriveruc_h5_keyboard = 0x7f0c072a;

        private layout() {
        }
    }

    public static final class id {
        public final static int keyboard_layout = 0x7f090bde;

        public final static int keyboard_view = 0x7f090bdf;

        private id() {
        }
    }

    public static final class drawable {
        public final static int mriveruc_btn_keyboard_key = 0x7f0809e4;

        public final static int mriveruc_ic_ime_delete = 0x7f0809e5;

        public final static int mriveruc_iconfont_enter = 0x7f0809e6;

        private drawable() {
        }
    }

    public static final class color {
        public final static int UIControlStateHighlighted = 0x7f06004a;

        public final static int black = 0x7f060102;

        public final static int gray = 0x7f060285;

        public final static int mriver_ui_color_black = 0x7f06035e;

        public final static int mriver_ui_color_gray = 0x7f06035f;

        private color() {
        }
    }
}
