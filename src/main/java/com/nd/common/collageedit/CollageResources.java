/*
 * Gathers the collage editor's layout, view, dimension and drawable ids into nested holder
 * classes, each field copying the R id of the same name, so code can refer to them by group. There
 * is no logic here; every member is an int constant.
 */
package com.nd.common.collageedit;

/**
 * Resource ids of the collage editor screens, taken from the generated R.
 */
public final class CollageResources {
	/**
	 * Layout resource ids, one field per layout file of the same name.
	 */
	public static final class CollageLayoutIds {
		public static final int abs_gallery = R.layout.abs_gallery;
		public static final int abs_menu = R.layout.abs_menu;
		public static final int abs_result = R.layout.abs_result;
		public static final int collage_edit = R.layout.collage_edit;
		public static final int collage_page = R.layout.collage_page;
		public static final int collages = R.layout.collages;
		public static final int gallery_item = R.layout.gallery_item;
		public static final int pattern_item = R.layout.pattern_item;
		public static final int sherlock_spinner_dropdown_item = R.layout.sherlock_spinner_dropdown_item;
		public static final int sherlock_spinner_item = R.layout.sherlock_spinner_item;
	}
	/**
	 * View ids looked up by findViewById; CollageEditTest uses EditorView, Collage1 and Collage3
	 * through R.id with the same names.
	 */
	public static final class CollageViewIds {
		public static final int BtnDelete = R.id.BtnDelete;
		public static final int BtnHome = R.id.BtnHome;
		public static final int BtnRotate = R.id.BtnRotate;
		public static final int BtnShare = R.id.BtnShare;
		/**
		 * Collage, CollageLock and Wrapper each come as twenty ids numbered 1 to 20; Row5 is the
		 * only numbered Row id in this holder.
		 */
		public static final int Collage1 = R.id.Collage1;
		public static final int Collage2 = R.id.Collage2;
		public static final int Collage3 = R.id.Collage3;
		public static final int Collage4 = R.id.Collage4;
		public static final int Collage5 = R.id.Collage5;
		public static final int Collage6 = R.id.Collage6;
		public static final int Collage7 = R.id.Collage7;
		public static final int Collage8 = R.id.Collage8;
		public static final int Collage9 = R.id.Collage9;
		public static final int Collage10 = R.id.Collage10;
		public static final int Collage11 = R.id.Collage11;
		public static final int Collage12 = R.id.Collage12;
		public static final int Collage13 = R.id.Collage13;
		public static final int Collage14 = R.id.Collage14;
		public static final int Collage15 = R.id.Collage15;
		public static final int Collage16 = R.id.Collage16;
		public static final int Collage17 = R.id.Collage17;
		public static final int Collage18 = R.id.Collage18;
		public static final int Collage19 = R.id.Collage19;
		public static final int Collage20 = R.id.Collage20;
		public static final int CollageLock1 = R.id.CollageLock1;
		public static final int CollageLock2 = R.id.CollageLock2;
		public static final int CollageLock3 = R.id.CollageLock3;
		public static final int CollageLock4 = R.id.CollageLock4;
		public static final int CollageLock5 = R.id.CollageLock5;
		public static final int CollageLock6 = R.id.CollageLock6;
		public static final int CollageLock7 = R.id.CollageLock7;
		public static final int CollageLock8 = R.id.CollageLock8;
		public static final int CollageLock9 = R.id.CollageLock9;
		public static final int CollageLock10 = R.id.CollageLock10;
		public static final int CollageLock11 = R.id.CollageLock11;
		public static final int CollageLock12 = R.id.CollageLock12;
		public static final int CollageLock13 = R.id.CollageLock13;
		public static final int CollageLock14 = R.id.CollageLock14;
		public static final int CollageLock15 = R.id.CollageLock15;
		public static final int CollageLock16 = R.id.CollageLock16;
		public static final int CollageLock17 = R.id.CollageLock17;
		public static final int CollageLock18 = R.id.CollageLock18;
		public static final int CollageLock19 = R.id.CollageLock19;
		public static final int CollageLock20 = R.id.CollageLock20;
		public static final int EditorView = R.id.EditorView;
		public static final int GalleryItem = R.id.GalleryItem;
		public static final int Gridview = R.id.Gridview;
		public static final int ImgPattern = R.id.ImgPattern;
		public static final int ResultImage = R.id.ResultImage;
		public static final int RootView = R.id.RootView;
		public static final int Row5 = R.id.Row5;
		public static final int Wrapper1 = R.id.Wrapper1;
		public static final int Wrapper2 = R.id.Wrapper2;
		public static final int Wrapper3 = R.id.Wrapper3;
		public static final int Wrapper4 = R.id.Wrapper4;
		public static final int Wrapper5 = R.id.Wrapper5;
		public static final int Wrapper6 = R.id.Wrapper6;
		public static final int Wrapper7 = R.id.Wrapper7;
		public static final int Wrapper8 = R.id.Wrapper8;
		public static final int Wrapper9 = R.id.Wrapper9;
		public static final int Wrapper10 = R.id.Wrapper10;
		public static final int Wrapper11 = R.id.Wrapper11;
		public static final int Wrapper12 = R.id.Wrapper12;
		public static final int Wrapper13 = R.id.Wrapper13;
		public static final int Wrapper14 = R.id.Wrapper14;
		public static final int Wrapper15 = R.id.Wrapper15;
		public static final int Wrapper16 = R.id.Wrapper16;
		public static final int Wrapper17 = R.id.Wrapper17;
		public static final int Wrapper18 = R.id.Wrapper18;
		public static final int Wrapper19 = R.id.Wrapper19;
		public static final int Wrapper20 = R.id.Wrapper20;
		public static final int indicator = R.id.indicator;
		public static final int pager = R.id.pager;
	}
	/**
	 * Dimension ids; view_padding is held both here and in CollageDimenIds, with the same R value
	 * in each.
	 */
	public static final class CollageDimens {
		public static final int editor_top_padding = R.dimen.editor_top_padding;
		public static final int region_shadow_size = R.dimen.region_shadow_size;
		public static final int size_unit = R.dimen.size_unit;
		public static final int view_padding = R.dimen.view_padding;
	}
	/**
	 * A second dimension holder; abs__action_bar_default_height keeps its R name unchanged.
	 */
	public static final class CollageDimenIds {
		public static final int abs__action_bar_default_height = R.dimen.abs__action_bar_default_height;
		public static final int padding_bottom = R.dimen.padding_bottom;
		public static final int view_padding = R.dimen.view_padding;
	}
	/**
	 * Drawable ids, two in all.
	 */
	public static final class CollageDrawableIds {
		public static final int favorite = R.drawable.favorite;
		public static final int loading = R.drawable.loading;
	}
}
