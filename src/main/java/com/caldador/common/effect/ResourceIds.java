package com.caldador.common.effect;

/**
 * Resource id constants grouped by kind and passed straight to resource lookups, findViewById and
 * setContentView in this package; each value has to equal the id the app's resources assign.
 */
public final class ResourceIds { 
	public 	static final class AnimIds { 
		public 	static final int
			fade_in = 0x7f040001, // anim.fade_in;
			fade_out = 0x7f040002; // anim.fade_out;
	}
	
	/**
	 * Preview box size read by EffectDialog and thumbnail size read by EffectThumbAdapter.
	 */
	public static final class DimenIds{
		public static final int
			size_unit = 0x7f08002f,
			effect_thumb_height = 0x7f080022,
			effect_thumb_width = 0x7f080023,
			preview_height = 0x7f08002c,
			preview_width = 0x7f08002d;
	}

	/**
	 * Declaration order does not matter here: the dialog's arrays list effect_0 to effect_11 and
	 * overlay_none, overlay_1 to overlay_25 by number, so list positions follow the numbers.
	 */
	public static final class DrawableIds { 
		public static final int
			cmn_button_bg = 0x7f02009e,
			effect_0 = 0x7f0200c3,
			effect_1 = 0x7f0200c4,
			effect_10 = 0x7f0200c5,
			effect_11 = 0x7f0200c6,
			effect_2 = 0x7f0200c7,
			effect_3 = 0x7f0200c8,
			effect_4 = 0x7f0200c9,
			effect_5 = 0x7f0200ca,
			effect_6 = 0x7f0200cb,
			effect_7 = 0x7f0200cc,
			effect_8 = 0x7f0200cd,
			effect_9 = 0x7f0200ce,
			playicon = 0x7f02010d,
			thumb = 0x7f020120,
			thumb_bg = 0x7f020121,
			custom_seekbar_progress = 0x7f0200bb,
			stub = 0x7f02011f,
			overlay_1 = 0x7f0200f0,
			overlay_10 = 0x7f0200f1,
			overlay_11 = 0x7f0200f2,
			overlay_12 = 0x7f0200f3,
			overlay_13 = 0x7f0200f4;

		/**
		 * overlay_1 to overlay_25 are also copied by extractOverlays to the files overlay_0 to
		 * overlay_24.
		 */
		public static final int overlay_14 = 0x7f0200f5;

		public static final int overlay_15 = 0x7f0200f6;

		public static final int overlay_16 = 0x7f0200f7;

		public static final int overlay_17 = 0x7f0200f8;

		public static final int overlay_18 = 0x7f0200f9;

		public static final int overlay_19 = 0x7f0200fa;

		public static final int overlay_2 = 0x7f0200fb;

		public static final int overlay_20 = 0x7f0200fc;

		public static final int overlay_21 = 0x7f0200fd;

		public static final int overlay_22 = 0x7f0200fe;

		public static final int overlay_23 = 0x7f0200ff;

		public static final int overlay_24 = 0x7f020100;

		public static final int overlay_25 = 0x7f020101;

		public static final int overlay_3 = 0x7f020102;

		public static final int overlay_4 = 0x7f020103;

		public static final int overlay_5 = 0x7f020104;

		public static final int overlay_6 = 0x7f020105;

		public static final int overlay_7 = 0x7f020106;

		public static final int overlay_8 = 0x7f020107;

		public static final int overlay_9 = 0x7f020108;

		/**
		 * The first thumbnail of the overlay list, standing for no overlay.
		 */
		public static final int overlay_none = 0x7f020109;
	}

	public static final class ImageIds { 
		public static final int
			btn_image_normal = 0x7f07000a,
			btn_image_pressed = 0x7f07000b,
			btn_image_selected = 0x7f07000c,
			progress_end = 0x7f070021,
			progress_start = 0x7f070022;
	}

	/**
	 * effect_dlg is the dialog's content view; effect_thumb is inflated for each thumbnail row.
	 */
	public static final class LayoutIds { 
		public static final int
			effect_dlg = 0x7f030023,
			effect_thumb = 0x7f030024;
	}

	public static final class StringIds { 
		public static final int
			app_name = 0x7f0b0013,
			details_ok = 0x7f0b0037,
			pirated_msg = 0x7f0b0039,
			update_msg = 0x7f0b0045;
	}

	/**
	 * BtnOK and BtnCancel are matched against the clicked view's id; ImgPattern is looked up
	 * inside effect_thumb and the rest inside effect_dlg.
	 */
	public static final class ViewIds { 
		public static final int
			BtnCancel = 0x7f0900c5,
			BtnOK = 0x7f0900c4,
			EffectList = 0x7f0900c7,
			ImgPattern = 0x7f0900c9,
			ImgPreview = 0x7f0900c6,
			OverlayList = 0x7f0900c8;
	}
}
