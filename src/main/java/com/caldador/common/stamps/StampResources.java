/*
 * Holds the integer resource ids used by the stamp code, grouped by kind into nested classes. They
 * are literal numbers rather than references, so they only match while the packaged resources keep
 * the same ids. The styleable part pairs attribute id arrays with index constants that give each
 * attribute's position in its array.
 */
package com.caldador.common.stamps;

public final class StampResources {

    /**
     * Attribute ids. The same values appear again, in order, in the styleable arrays below.
     */
    public static final class AttrIds {
        public static final int cacheColorHint = 2130772117;
        public static final int columnWidth = 2130772124;
        public static final int drawSelectorOnTop = 2130772113;
        public static final int gravity = 2130771972;
        public static final int gridViewStyle = 2130771973;
        public static final int horizontalSpacing = 2130772121;
        public static final int listSelector = 2130772112;
        public static final int numColumns = 2130772126;
        public static final int numRows = 2130772127;
        public static final int rowHeight = 2130772125;
        public static final int scrollDirectionLandscape = 2130772120;
        public static final int scrollDirectionPortrait = 2130772119;
        public static final int scrollingCache = 2130772115;
        public static final int smoothScrollbar = 2130772118;
        public static final int stackFromBottom = 2130772114;
        public static final int stretchMode = 2130772123;
        public static final int transcriptMode = 2130772116;
        public static final int verticalSpacing = 2130772122;
    }

    /**
     * Resources passed to setBackgroundResource and setImageResource by the stamp panel, including
     * the placeholder used by the thumbnail loader.
     */
    public static final class ColorIds {
        public static final int color_bg_normal = 2130837663;
        public static final int color_bg_selected = 2130837664;
        public static final int custom_seekbar_progress = 2130837691;
        public static final int playicon = 2130837773;
        public static final int spinner_black_76 = 2130837788;

        public static final int black = 2130837635;
        public static final int blue = 2130837636;
        public static final int brown = 2130837637;
        public static final int green = 2130837717;
        public static final int grays = 2130837716;
        public static final int light_green = 2130837725;
        public static final int orange = 2130837743;
        public static final int red = 2130837779;
        public static final int stub = 2130837791;
        public static final int yellow = 2130837807;
        public static final int white_blue = 2130837805;
        public static final int white_yellow = 2130837806;

        public static final int cmn_button_bg = 2130837662;
        public static final int down = 2130837692;
        public static final int thumb = 2130837792;
        public static final int thumb_bg = 2130837793;
    }

    /**
     * Sizes read with getDimensionPixelSize for the stamp and color thumbnails.
     */
    public static final class DimenIds {
        public static final int color_thumb_height = 2131230738;
        public static final int color_thumb_width = 2131230739;
        public static final int size_unit = 2131230767;
        public static final int stamp_thumb_height = 2131230769;
        public static final int stamp_thumb_width = 2131230770;

    }

    /**
     * Opened with openRawResource in init, where it is read as the JSON list of stamp data.
     */
    public static final class IntegerIds {
        public static final int stamps = 2131034113;
    }

    public static final class ImageIds {
        public static final int btn_image_normal = 2131165194;
        public static final int btn_image_pressed = 2131165195;
        public static final int btn_image_selected = 2131165196;
        public static final int progress_end = 2131165217;
        public static final int progress_start = 2131165218;
    }

    /**
     * Layouts inflated for the panel, the spinner rows and the grid cells.
     */
    public static final class LayoutIds {
        public static final int spinner_item = 2130903093;
        public static final int stamp_panel = 2130903094;
        public static final int stamp_thumb = 2130903095;
    }

    public static final class AnimIds {
        public static final int fade_in = 2130968577;
        public static final int fade_out = 2130968578;
    }

    public static final class StringIds {
        public static final int app_name = 2131427347;
        public static final int details_ok = 2131427383;
        public static final int pirated_msg = 2131427385;
        public static final int update_msg = 2131427397;
    }

    /**
     * View ids searched with findViewById in the stamp panel and thumbnail layouts.
     */
    public static final class ViewIds {
        public static final int bottom = 2131296262;
        public static final int center = 2131296263;
        public static final int center_horizontal = 2131296264;
        public static final int center_vertical = 2131296265;


        public static final int clip_horizontal = 2131296266;
        public static final int clip_vertical = 2131296267;
        public static final int fill = 2131296268;
        public static final int fill_horizontal = 2131296269;
        public static final int fill_vertical = 2131296270;
        public static final int left = 2131296271;
        public static final int right = 2131296272;
        public static final int none = 2131296274;
        public static final int top = 2131296273;

        public static final int disabled = 2131296294;
        public static final int horizontal = 2131296295;
        public static final int vertical = 2131296296;
        public static final int auto_fit = 2131296300;
        public static final int normal = 2131296279;
        public static final int spacingWidth = 2131296298;
        public static final int spacingWidthUniform = 2131296299;
        public static final int alwaysScroll = 2131296293;
        public static final int columnWidth = 2131296297;

        public static final int BtnCloseStamp = 2131296518;
        public static final int CollectionPanel = 2131296516;
        public static final int CollectionSpinner = 2131296517;
        public static final int ColorPanel = 2131296520;
        public static final int ColorPanelScroll = 2131296519;
        public static final int StampGridview = 2131296521;

        public static final int cust_view = 2131296515;
        public static final int ImgPattern = 2131296457;
    }

    /**
     * Each index constant is a position in the matching array. TwoWayAbsListView_listSelector is
     * 0, and element 0 of TwoWayAbsListView equals AttrIds.listSelector.
     */
    public static final class TwoWayAbsListViewStyleable {
        public static final int TwoWayAbsListView_listSelector = 0;
        public static final int TwoWayAbsListView_drawSelectorOnTop = 1;
        public static final int TwoWayAbsListView_stackFromBottom = 2;
        public static final int TwoWayAbsListView_scrollingCache = 3;
        public static final int TwoWayAbsListView_transcriptMode = 4;
        public static final int TwoWayAbsListView_cacheColorHint = 5;
        public static final int TwoWayAbsListView_smoothScrollbar = 6;
        public static final int TwoWayAbsListView_scrollDirectionPortrait = 7;
        public static final int TwoWayAbsListView_scrollDirectionLandscape = 8;

        public static final int[] TwoWayAbsListView = { 2130772112,
            2130772113, 2130772114, 2130772115, 2130772116, 2130772117,
            2130772118, 2130772119, 2130772120 };

        public static final int TwoWayGridView_gravity = 0;
        public static final int TwoWayGridView_horizontalSpacing = 1;
        public static final int TwoWayGridView_verticalSpacing = 2;
        public static final int TwoWayGridView_stretchMode = 3;
        public static final int TwoWayGridView_columnWidth = 4;
        public static final int TwoWayGridView_rowHeight = 5;
        public static final int TwoWayGridView_numColumns = 6;
        public static final int TwoWayGridView_numRows = 7;

        /**
         * The same pairing holds here: TwoWayGridView_gravity is 0 and its element equals
         * AttrIds.gravity, and index 1 matches AttrIds.horizontalSpacing.
         */
        public static final int[] TwoWayGridView = { 2130771972,
            2130772121, 2130772122, 2130772123, 2130772124, 2130772125,
            2130772126, 2130772127 };
    }
}
