package me.dm7.barcodescanner.zxing;

public final class R {

    private R() {}

    public static final class attr {

        private attr() {}

        public static final int shouldScaleToFill = 2130969013;
    }

    public static final class color {

        private color() {}

        public static final int viewfinder_border = 2131100184;
        public static final int viewfinder_laser = 2131100185;
        public static final int viewfinder_mask = 2131100186;
    }

    public static final class integer {

        private integer() {}

        public static final int viewfinder_border_length = 2131427344;
        public static final int viewfinder_border_width = 2131427345;
    }

    public static final class styleable {

        private styleable() {}

        public static final int[] BarcodeScannerView = { 2130969013 };
        public static final int BarcodeScannerView_shouldScaleToFill = 0;
    }
}
