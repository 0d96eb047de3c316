package androidx.cardview;

public final class R {
    private R() {}

    public static final class attr {
        public static int cardBackgroundColor = 0x7f0400a5;
        public static int cardCornerRadius = 0x7f0400a6;
        public static int cardElevation = 0x7f0400a7;
        public static int cardMaxElevation = 0x7f0400a9;
        public static int cardPreventCornerOverlap = 0x7f0400aa;
        public static int cardUseCompatPadding = 0x7f0400ab;
        public static int cardViewStyle = 0x7f0400ac;
        public static int contentPadding = 0x7f04014d;
        public static int contentPaddingBottom = 0x7f04014e;
        public static int contentPaddingLeft = 0x7f040150;
        public static int contentPaddingRight = 0x7f040151;
        public static int contentPaddingTop = 0x7f040153;

        private attr() {}
    }

    public static final class color {
        public static int cardview_dark_background = 0x7f06002c;
        public static int cardview_light_background = 0x7f06002d;
        public static int cardview_shadow_end_color = 0x7f06002e;
        public static int cardview_shadow_start_color = 0x7f06002f;

        private color() {}
    }

    public static final class dimen {
        public static int cardview_compat_inset_shadow = 0x7f070052;
        public static int cardview_default_elevation = 0x7f070053;
        public static int cardview_default_radius = 0x7f070054;

        private dimen() {}
    }

    public static final class style {
        public static int Base_CardView = 0x7f110010;
        public static int CardView = 0x7f110120;
        public static int CardView_Dark = 0x7f110121;
        public static int CardView_Light = 0x7f110122;

        private style() {}
    }

    public static final class styleable {
        public static int[] CardView;
        public static int CardView_android_minHeight = 1;
        public static int CardView_android_minWidth = 0;
        public static int CardView_cardBackgroundColor = 2;
        public static int CardView_cardCornerRadius = 3;
        public static int CardView_cardElevation = 4;
        public static int CardView_cardMaxElevation = 5;
        public static int CardView_cardPreventCornerOverlap = 6;
        public static int CardView_cardUseCompatPadding = 7;
        public static int CardView_contentPadding = 8;
        public static int CardView_contentPaddingBottom = 9;
        public static int CardView_contentPaddingLeft = 10;
        public static int CardView_contentPaddingRight = 11;
        public static int CardView_contentPaddingTop = 12;

        private styleable() {}

        static {
          CardView = new int[] {0x0101013f, 0x01010140, 0x7f0400a5, 0x7f0400a6, 0x7f0400a7, 0x7f0400a9, 0x7f0400aa, 0x7f0400ab, 0x7f04014d, 0x7f04014e, 0x7f040150, 0x7f040151, 0x7f040153};
        }
    }
}
