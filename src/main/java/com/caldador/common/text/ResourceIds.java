/*
 * Groups literal int resource ids by resource kind in nested static classes. Because the values
 * are fixed numbers, each must equal the id the packaged app gives that resource; a stale value
 * makes a layout, view or dimension lookup fail or return a different resource.
 */
package com.caldador.common.text;

/**
 * Resource ids used by the text editing classes
 */

public final class ResourceIds
{
    public static final class ImageIds
    {

        public static final int btn_image_normal = 2131165194;
        public static final int btn_image_pressed = 2131165195;
        public static final int btn_image_selected = 2131165196;
        public static final int progress_end = 2131165217;
        public static final int progress_start = 2131165218;
    }
    public static final class AnimIds
    {
        public static final int fade_in = 2130968577;
        public static final int fade_out = 2130968578;
    }
    /**
     * text_edit is the content view of TextEditDialog and font_item the row inflated by
     * FontAdapter.
     */
    public static final class LayoutIds
    {
        public static final int dialog_color_picker = 2130903072;
        public static final int font_item = 2130903077;
        public static final int text_edit = 2130903097;
    }
    /**
     * FontList, Preview, Text, ImgTextColor, ImgStrokeColor, BtnOK and BtnCancel are looked up in
     * the text_edit layout by TextEditDialog; text1 is the label inside each font_item row.
     */
    public static final class ViewIds
    {
        public static final int new_color_panel = 2131296437;
        public static final int old_color_panel = 2131296436;
        public static final int color_picker_view = 2131296435;
        public static final int Row1 = 2131296363;
        public static final int ImgStrokeColor = 2131296367;
        public static final int Row2 = 2131296365;
        public static final int Row3 = 2131296368;
        public static final int Row4 = 2131296407;
        public static final int Preview = 2131296501;
        public static final int FontList = 2131296446;
        public static final int Text = 2131296526;
        public static final int ImgTextColor = 2131296527;
        public static final int BtnOK = 2131296452;
        public static final int BtnCancel = 2131296453;
        public static final int text1 = 2131296458;
    }
    /**
     * font_size_unit is read as a pixel size by SampleTextView and multiplied by 30 to give the
     * preview text size.
     */
    public static final class DimenIds
    {
        public static final int button_text_size = 2131230737;
        public static final int size_unit = 2131230767;
        public static final int font_size_unit = 2131230756;
    }public static final class DrawableIds{
        /**
         * These are written in hex and the others in decimal; both are plain int values.
         */
        public static final int thumb = 0x7f020120;
        public static final int cmn_button_bg = 0x7f02009e;
        public static final int stub = 0x7f02011f;
        public static final int custom_seekbar_progress = 0x7f0200bb;
        public static final int playicon = 0x7f02010d;
    }


    public static final class StringIds
    {
        public static final int details_ok = 2131427383;
        public static final int pirated_msg = 2131427385;
        public static final int app_name = 2131427347;
        public static final int update_msg = 2131427397;
    }
}
