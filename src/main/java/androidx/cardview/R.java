package androidx.cardview;

public final class R {

    private R() {}

    public static final class attr {
        public static final int cardBackgroundColor = 0x7f04007a;
        public static final int cardCornerRadius = 0x7f04007b;
        public static final int cardElevation = 0x7f04007c;
        public static final int cardMaxElevation = 0x7f04007e;
        public static final int cardPreventCornerOverlap = 0x7f04007f;
        public static final int cardUseCompatPadding = 0x7f040080;
        public static final int cardViewStyle = 0x7f040081;
        public static final int contentPadding = 0x7f0400dc;
        public static final int contentPaddingBottom = 0x7f0400dd;
        public static final int contentPaddingLeft = 0x7f0400df;
        public static final int contentPaddingRight = 0x7f0400e0;
        public static final int contentPaddingTop = 0x7f0400e2;

        private attr() {}
    }

    public static final class color {
        public static final int cardview_dark_background = 0x7f060030;
        public static final int cardview_light_background = 0x7f060031;
        public static final int cardview_shadow_end_color = 0x7f060032;
        public static final int cardview_shadow_start_color = 0x7f060033;

        private color() {}
    }

    public static final class dimen {
        public static final int cardview_compat_inset_shadow = 0x7f070053;
        public static final int cardview_default_elevation = 0x7f070054;
        public static final int cardview_default_radius = 0x7f070055;

        private dimen() {}
    }

    public static final class style {
        public static final int Base_CardView = 0x7f10000f;
        public static final int CardView = 0x7f1000e7;
        public static final int CardView_Dark = 0x7f1000e8;
        public static final int CardView_Light = 0x7f1000e9;

        private style() {}
    }

    public static final class styleable {

        /**
         * <p>Attributes that can be used with a CardView.
         * @see #CardView_android_minWidth
         * @see #CardView_android_minHeight
         * @see #CardView_cardBackgroundColor
         * @see #CardView_cardCornerRadius
         * @see #CardView_cardElevation
         * @see #CardView_cardMaxElevation
         * @see #CardView_cardPreventCornerOverlap
         * @see #CardView_cardUseCompatPadding
         * @see #CardView_contentPadding
         * @see #CardView_contentPaddingBottom
         * @see #CardView_contentPaddingLeft
         * @see #CardView_contentPaddingRight
         * @see #CardView_contentPaddingTop
         */
        public static final int[] CardView = new int[] {
            0x0101013f,
            0x01010140,
            0x7f04007a, 0x7f04007b, 0x7f04007c, 0x7f04007e, 0x7f04007f, 0x7f040080,
            0x7f0400dc, 0x7f0400dd, 0x7f0400df, 0x7f0400e0, 0x7f0400e2
        };
        /**
         * <p>This symbol is the offset where the {@link android.R.attr#minWidth}
         * attribute's value can be found in the {@link #CardView} array.
         */
        public static final int CardView_android_minWidth = 0;
        /**
         * <p>This symbol is the offset where the {@link android.R.attr#minHeight}
         * attribute's value can be found in the {@link #CardView} array.
         */
        public static final int CardView_android_minHeight = 1;
        /**
         * <p>This symbol is the offset where the {@link R.attr#cardBackgroundColor}
         * attribute's value can be found in the {@link #CardView} array.
         */
        public static final int CardView_cardBackgroundColor = 2;
        /**
         * <p>This symbol is the offset where the {@link R.attr#cardCornerRadius}
         * attribute's value can be found in the {@link #CardView} array.
         */
        public static final int CardView_cardCornerRadius = 3;
        /**
         * <p>This symbol is the offset where the {@link R.attr#cardElevation}
         * attribute's value can be found in the {@link #CardView} array.
         */
        public static final int CardView_cardElevation = 4;
        /**
         * <p>This symbol is the offset where the {@link R.attr#cardMaxElevation}
         * attribute's value can be found in the {@link #CardView} array.
         */
        public static final int CardView_cardMaxElevation = 5;
        /**
         * <p>This symbol is the offset where the {@link R.attr#cardPreventCornerOverlap}
         * attribute's value can be found in the {@link #CardView} array.
         */
        public static final int CardView_cardPreventCornerOverlap = 6;
        /**
         * <p>This symbol is the offset where the {@link R.attr#cardUseCompatPadding}
         * attribute's value can be found in the {@link #CardView} array.
         */
        public static final int CardView_cardUseCompatPadding = 7;
        /**
         * <p>This symbol is the offset where the {@link R.attr#contentPadding}
         * attribute's value can be found in the {@link #CardView} array.
         */
        public static final int CardView_contentPadding = 8;
        /**
         * <p>This symbol is the offset where the {@link R.attr#contentPaddingBottom}
         * attribute's value can be found in the {@link #CardView} array.
         */
        public static final int CardView_contentPaddingBottom = 9;
        /**
         * <p>This symbol is the offset where the {@link R.attr#contentPaddingLeft}
         * attribute's value can be found in the {@link #CardView} array.
         */
        public static final int CardView_contentPaddingLeft = 10;
        /**
         * <p>This symbol is the offset where the {@link R.attr#contentPaddingRight}
         * attribute's value can be found in the {@link #CardView} array.
         */
        public static final int CardView_contentPaddingRight = 11;
        /**
         * <p>This symbol is the offset where the {@link R.attr#contentPaddingTop}
         * attribute's value can be found in the {@link #CardView} array.
         */
        public static final int CardView_contentPaddingTop = 12;

        private styleable() {}
    }
}
