package com.priviren.xunlei_lib;

public final class R {

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131361808;
        public static final int activity_vertical_margin = 2131361809;

        public dimen() {
        }
    }

    public static final class drawable {
        public static final int ic_launcher = 2130837703;

        public drawable() {
        }
    }

    public static final class id {
        public static final int action_settings = 2131100329;

        public id() {
        }
    }

    public static final class layout {
        public static final int activity_main = 2130903066;

        public layout() {
        }
    }

    public static final class menu {
        public static final int main = 2131623937;

        public menu() {
        }
    }

    public static final class string {
        public static final int action_settings = 2131296328;
        public static final int app_name = 2131296258;
        public static final int hello_world = 2131296327;

        public string() {
        }
    }

    public static final class style {
        public static final int AppBaseTheme = 2131492864;
        public static final int AppTheme = 2131492865;

        public style() {
        }
    }

    public R() {
    }
}
