/*
 * Fixed integer resource identifiers, grouped by resource type in nested holder classes. Because
 * they are literals, each one points at the intended resource only while it equals the identifier
 * the app build assigns to that resource. Names that also appear in MoreResources carry the same
 * values there.
 */
package com.caldador.common.ads2;

public final class ResourceIds {
	public static final class AnimRes {
		public static final int fade_in=0x7f040001;
		public static final int fade_out=0x7f040002;
	}
	public static final class ButtonImageRes {
		public static final int btn_image_normal=0x7f07000a;
		public static final int btn_image_pressed=0x7f07000b;
		public static final int btn_image_selected=0x7f07000c;
		public static final int progress_end=0x7f070021;
		public static final int progress_start=0x7f070022;
	}
	public static final class DimenRes {
		public static final int size_unit=0x7f08002f;
	}
	public static final class DrawableRes {
		public static final int cmn_button_bg=0x7f02009e;
		public static final int custom_seekbar_progress=0x7f0200bb;
		public static final int playicon=0x7f02010d;
		public static final int stub=0x7f02011f;	
		public static final int thumb=0x7f020120;
	}
	
	public static final class StringRes {
		public static final int app_name=0x7f0b0013;
		public static final int details_ok=0x7f0b0037;
		public static final int pirated_msg=0x7f0b0039;
		public static final int update_msg=0x7f0b0045;	
	}
}
