/*
 * Holds fixed int constants grouped by kind in nested classes; code elsewhere reads them by name,
 * such as ResourceIds.Drawables.stub.
 */
package com.caldador.common.n;

/**
 * Being static final primitives, these values are copied into each caller at compile time, so
 * changing one here takes effect only after callers are recompiled.
 */
public final class ResourceIds {
    public static final class Dimens {
        public static final int size_unit = 2131230767;
    }

    public static final class Drawables {
        public static final int cmn_button_bg = 2130837662;
        public static final int custom_seekbar_progress = 2130837691;
        public static final int playicon = 2130837773;
        public static final int stub = 2130837791;
        public static final int thumb = 2130837792;
    }

    public static final class Strings {
        public static final int app_name = 2131427347;
        public static final int details_ok = 2131427383;
        public static final int pirated_msg = 2131427385;
        public static final int update_msg = 2131427397;
    }

    public static final class Ids {
        public static final int btn_image_normal = 2131165194;
        public static final int btn_image_pressed = 2131165195;
        public static final int btn_image_selected = 2131165196;
        public static final int progress_end = 2131165217;
        public static final int progress_start = 2131165218;
    }

    public static final class Anims {
        public static final int fade_in = 2130968577;
        public static final int fade_out = 2130968578;
    }
}
