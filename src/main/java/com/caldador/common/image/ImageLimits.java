/*
 * Picks a maximum image side and a bitmap config once, at class load, from the VM heap limit; both
 * are public mutable statics.
 */
package com.caldador.common.image;

import android.graphics.Bitmap;

public class ImageLimits {

    public static Bitmap.Config config = Bitmap.Config.RGB_565;
    public static int maxSize = 1024;

    static {
        long available = Runtime.getRuntime().maxMemory();
        // e.g. a 48 MiB heap gives 1024 with RGB_565; only above 64 MiB is ARGB_8888 chosen.
        if (available > (64 * 1048576)) {
            maxSize = 1280;
            config = Bitmap.Config.ARGB_8888;
        } else if (available > (40 * 1048576)) {
            maxSize = 1024;
        } else if (available > (24 * 1048576)) {
            maxSize = 960;
        } else if (available > (16 * 1048576)) {
            maxSize = 800;
        } else {
            maxSize = 720;
        }
    }
}
