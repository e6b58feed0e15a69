package com.caldador.common.drw;

public final class R {
    public static final class Dimens {
        public static final int button_text_size=0x7f080011;
        public static final int font_size_unit=0x7f080024;
        public static final int size_unit=0x7f08002f;
    }
    public static final class Drawables {
        public static final int cmn_button_bg=0x7f02009e;
        public static final int custom_seekbar_progress=0x7f0200bb;
        public static final int draw_button_bg=0x7f0200bd;
        public static final int playicon=0x7f02010d;
        public static final int stub=0x7f02011f;
        public static final int thumb=0x7f020120;
        public static final int undo=0x7f020123;
    }
    public static final class Layouts {
        public static final int dialog_color_picker=0x7f030020;
        public static final int drawing_panel=0x7f030021;
        public static final int pen_edit=0x7f03002f;
    }
    public static final class Ids {
        public static final int BtnCancel=0x7f0900c5;
        public static final int BtnOK=0x7f0900c4;
        public static final int BtnPen=0x7f0900b6;
        public static final int BtnUndo=0x7f0900b7;
        public static final int ImgOutlineColor=0x7f0900f6;
        public static final int ImgStrokeColor=0x7f09006f;
        public static final int Preview=0x7f0900f5;
        public static final int Row1=0x7f09006b;
        public static final int Row2=0x7f09006d;
        public static final int Row3=0x7f090070;
        public static final int Row4=0x7f090097;
        public static final int StrokeWidthSeekBar=0x7f090071;
        public static final int color_picker_view=0x7f0900b3;
        public static final int new_color_panel=0x7f0900b5;
        public static final int old_color_panel=0x7f0900b4;
    }
    public static final class Images {
        public static final int btn_image_normal=0x7f07000a;
        public static final int btn_image_pressed=0x7f07000b;
        public static final int btn_image_selected=0x7f07000c;
        public static final int progress_end=0x7f070021;
        public static final int progress_start=0x7f070022;
    }
    public static final class Anims {
        public static final int fade_in=0x7f040001;
        public static final int fade_out=0x7f040002;
    }
    public static final class Strings {
        public static final int app_name=0x7f0b0013;
        public static final int details_ok=0x7f0b0037;
        public static final int pirated_msg=0x7f0b0039;
        public static final int update_msg=0x7f0b0045;
    }
}
