package com.vellalor.internet.speed.meter;

public final class R {

    public static final class dimen {
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131230858;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131230859;
        public static final int item_touch_helper_swipe_escape_velocity = 2131230860;
        public static final int fastscroll_default_thickness = 2131230848;
        public static final int fastscroll_margin = 2131230849;
        public static final int fastscroll_minimum_range = 2131230850;
    }


    public static final class styleable {
        public static final int[] RecyclerView = new int[]{16842948, 16842993, 2130772219, 2130772220, 2130772221, 2130772222, 2130772223, 2130772224, 2130772225, 2130772226, 2130772227};
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_android_descendantFocusability = 1;
        public static final int RecyclerView_layoutManager = 2;
        public static final int RecyclerView_spanCount = 3;
        public static final int RecyclerView_reverseLayout = 4;
        public static final int RecyclerView_stackFromEnd = 5;
        public static final int RecyclerView_fastScrollEnabled = 6;
        public static final int RecyclerView_fastScrollVerticalThumbDrawable = 7;
        public static final int RecyclerView_fastScrollVerticalTrackDrawable = 8;
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 9;
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 10;
    }
}
