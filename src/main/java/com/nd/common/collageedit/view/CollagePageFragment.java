/*
 * Builds one page of a template picker grid. Each page shows up to CollageConfig.maxCollages
 * thumbnails from the hosting BaseCollagesListActivity's template list, starting at pageIndex
 * times that count. Thumbnails load through an ImageLoader sized to CollageConfig.cellSize. A tap
 * on a cell opens the editor for its template. A long press toggles the template's favorite flag,
 * hands the template to the activity's store and refreshes the cell's favorite icon. Cells past
 * the end of the list are blanked, and pages must be created through newInstance so the page index
 * survives a re-creation by the system.
 */
package com.nd.common.collageedit.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.nd.common.collageedit.BaseCollagesListActivity;
import com.nd.common.collageedit.CollageResources.CollageDrawableIds;
import com.nd.common.collageedit.CollageResources.CollageLayoutIds;
import com.nd.common.collageedit.CollageResources.CollageViewIds;
import com.nd.common.collageedit.js.JsTemplate;
import com.caldador.common.image2.ImageLoader;
import com.caldador.common.image2.ImageLoader.ImageSource;

public class CollagePageFragment extends Fragment {
	/**
	 * Zero-based page number; it selects which slice of the activity's templates this page shows
	 * and is passed back to openEditor.
	 */
	int pageIndex = 0;
	public ImageLoader imageLoader;
	/**
	 * Inclusive range of template indices shown by this page, computed in onCreateView, with
	 * pageEnd clamped to the last template.
	 */
	int pageStart;
	int pageEnd;
	public CollagePageFragment() {
		
	}
	
	/**
	 * Per-cell views indexed by cell position on the page, not by template index; lockViews show
	 * the favorite marker and wrapperViews are resized to the cell size.
	 */
	ImageView collageViews[];
	ImageView lockViews[];
	Context context;
	View wrapperViews[];
	int pageFlag;
	int templateCount;

	/**
	 * The page index also goes into the arguments Bundle, which the system keeps when it re-creates
	 * the page with the no-argument constructor.
	 */
	public static CollagePageFragment newInstance( Context context, int index) {
		CollagePageFragment f = new CollagePageFragment();
	
		
		f.pageIndex = index;
		f.context= context;
		Bundle args = new Bundle();
		args.putInt("pageIndex", index);
		f.setArguments(args);
		
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pageIndex = getArguments().getInt("pageIndex");
		context = getActivity();
		// Uses the square cell size as the target width and height for every thumbnail on this
		// page.
		imageLoader = ImageLoader.getInstance(context, CollageConfig.cellSize,
				CollageConfig.cellSize);
		

	}

	@Override
	public void onActivityCreated (Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);	
	}
	
	public void setPageIndex(int index) {
		pageIndex = index;
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// The host must be a BaseCollagesListActivity, otherwise this cast throws
		// ClassCastException.
		final BaseCollagesListActivity activity = (BaseCollagesListActivity) getActivity();
		
		// Without a template list no grid is built and the base Fragment's view is returned
		// instead.
		if (activity.templates==null){
			return super.onCreateView(inflater, container, savedInstanceState);
		}
		
		templateCount = activity.templates.size();

		// Inflated without a parent, so layout attributes on the root of collage_page are not
		// applied here.
		View rootView = inflater.inflate(CollageLayoutIds.collage_page, null);
		
			// init some ui objects
			collageViews = new ImageView[16];
			lockViews = new ImageView[16];
			wrapperViews = new View[16];

			// Writes the shared static, so any other code reading CollageConfig.maxCollages sees
			// 16 cells per page once a page has been built.
			CollageConfig.maxCollages = 16;

			collageViews[0] = (ImageView) rootView
					.findViewById(CollageViewIds.Collage1);

			collageViews[1] = (ImageView) rootView
					.findViewById(CollageViewIds.Collage2);

			collageViews[2] = (ImageView) rootView
					.findViewById(CollageViewIds.Collage3);

			collageViews[3] = (ImageView) rootView
					.findViewById(CollageViewIds.Collage4);
			collageViews[4] = (ImageView) rootView
					.findViewById(CollageViewIds.Collage5);

			collageViews[5] = (ImageView) rootView
					.findViewById(CollageViewIds.Collage6);
			collageViews[6] = (ImageView) rootView
					.findViewById(CollageViewIds.Collage7);

			collageViews[7] = (ImageView) rootView
					.findViewById(CollageViewIds.Collage8);
			collageViews[8] = (ImageView) rootView
					.findViewById(CollageViewIds.Collage9);

			collageViews[9] = (ImageView) rootView
					.findViewById(CollageViewIds.Collage10);
			collageViews[10] = (ImageView) rootView
					.findViewById(CollageViewIds.Collage11);

			collageViews[11] = (ImageView) rootView
					.findViewById(CollageViewIds.Collage12);

			collageViews[12] = (ImageView) rootView
					.findViewById(CollageViewIds.Collage13);

			collageViews[13] = (ImageView) rootView
					.findViewById(CollageViewIds.Collage14);
			collageViews[14] = (ImageView) rootView
					.findViewById(CollageViewIds.Collage15);
			collageViews[15] = (ImageView) rootView
					.findViewById(CollageViewIds.Collage16);

			
			lockViews[0] = (ImageView) rootView
					.findViewById(CollageViewIds.CollageLock1);

			lockViews[1] = (ImageView) rootView
					.findViewById(CollageViewIds.CollageLock2);

			lockViews[2] = (ImageView) rootView
					.findViewById(CollageViewIds.CollageLock3);

			lockViews[3] = (ImageView) rootView
					.findViewById(CollageViewIds.CollageLock4);
			lockViews[4] = (ImageView) rootView
					.findViewById(CollageViewIds.CollageLock5);

			lockViews[5] = (ImageView) rootView
					.findViewById(CollageViewIds.CollageLock6);
			lockViews[6] = (ImageView) rootView
					.findViewById(CollageViewIds.CollageLock7);

			lockViews[7] = (ImageView) rootView
					.findViewById(CollageViewIds.CollageLock8);
			lockViews[8] = (ImageView) rootView
					.findViewById(CollageViewIds.CollageLock9);

			lockViews[9] = (ImageView) rootView
					.findViewById(CollageViewIds.CollageLock10);
			lockViews[10] = (ImageView) rootView
					.findViewById(CollageViewIds.CollageLock11);

			lockViews[11] = (ImageView) rootView
					.findViewById(CollageViewIds.CollageLock12);

			lockViews[12] = (ImageView) rootView
					.findViewById(CollageViewIds.CollageLock13);

			lockViews[13] = (ImageView) rootView
					.findViewById(CollageViewIds.CollageLock14);
			lockViews[14] = (ImageView) rootView
					.findViewById(CollageViewIds.CollageLock15);
			lockViews[15] = (ImageView) rootView
					.findViewById(CollageViewIds.CollageLock16);

			
			wrapperViews[0] = rootView
					.findViewById(CollageViewIds.Wrapper1);

			wrapperViews[1] = rootView
					.findViewById(CollageViewIds.Wrapper2);

			wrapperViews[2] = rootView
					.findViewById(CollageViewIds.Wrapper3);

			wrapperViews[3] = rootView
					.findViewById(CollageViewIds.Wrapper4);
			wrapperViews[4] = rootView
					.findViewById(CollageViewIds.Wrapper5);

			wrapperViews[5] = rootView
					.findViewById(CollageViewIds.Wrapper6);
			wrapperViews[6] = rootView
					.findViewById(CollageViewIds.Wrapper7);

			wrapperViews[7] = rootView
					.findViewById(CollageViewIds.Wrapper8);
			wrapperViews[8] = rootView
					.findViewById(CollageViewIds.Wrapper9);

			wrapperViews[9] = rootView
					.findViewById(CollageViewIds.Wrapper10);
			wrapperViews[10] = rootView
					.findViewById(CollageViewIds.Wrapper11);

			wrapperViews[11] = rootView
					.findViewById(CollageViewIds.Wrapper12);

			wrapperViews[12] = rootView
					.findViewById(CollageViewIds.Wrapper13);

			wrapperViews[13] = rootView
					.findViewById(CollageViewIds.Wrapper14);
			wrapperViews[14] = rootView
					.findViewById(CollageViewIds.Wrapper15);
			wrapperViews[15] = rootView
					.findViewById(CollageViewIds.Wrapper16);
			

			if (CollageConfig.maxCollages == 20) {
				collageViews[16] = (ImageView) rootView
						.findViewById(CollageViewIds.Collage17);
				collageViews[17] = (ImageView) rootView
						.findViewById(CollageViewIds.Collage18);
				collageViews[18] = (ImageView) rootView
						.findViewById(CollageViewIds.Collage19);
				collageViews[19] = (ImageView) rootView
						.findViewById(CollageViewIds.Collage20);
				
				lockViews[16] = (ImageView) rootView
						.findViewById(CollageViewIds.CollageLock17);
				lockViews[17] = (ImageView) rootView
						.findViewById(CollageViewIds.CollageLock18);
				lockViews[18] = (ImageView) rootView
						.findViewById(CollageViewIds.CollageLock19);
				lockViews[19] = (ImageView) rootView
						.findViewById(CollageViewIds.CollageLock20);
				
				wrapperViews[16] = rootView
						.findViewById(CollageViewIds.Wrapper17);
				wrapperViews[17] = rootView
						.findViewById(CollageViewIds.Wrapper18);
				wrapperViews[18] = rootView
						.findViewById(CollageViewIds.Wrapper19);
				wrapperViews[19] = rootView
						.findViewById(CollageViewIds.Wrapper20);
				
			} else{
				// When the page does not use 20 cells, the Row5 container is hidden.
				rootView.findViewById(CollageViewIds.Row5).setVisibility(View.GONE);
			}

			// set dimension for collages
			
			for (int i = 0; i < CollageConfig.maxCollages; i++) {
				// Makes every wrapper a square of cellSize pixels; because these are LinearLayout
				// params, each wrapper's parent must be a LinearLayout for them to apply.
				wrapperViews[i]
						.setLayoutParams(new LinearLayout.LayoutParams(
								CollageConfig.cellSize, CollageConfig.cellSize));				
			}


		// render bitmaps and actions for collages
			
			pageStart = pageIndex*CollageConfig.maxCollages;
			// Example with 16 cells and 40 templates: page 2 gives pageStart 32 and pageEnd 47,
			// which is clamped to 39, so count is 8. Page 3 gives pageStart 48 and pageEnd 39, so
			// count is negative and is forced to 0 below.
			pageEnd = pageStart +CollageConfig.maxCollages-1;
			if (pageEnd>=templateCount) pageEnd = templateCount-1;
			int count = pageEnd-pageStart+1;
			
			if (count<0) count = 0;
			
			
			
			for (int j = 0; j < count; j++) {
				
				// Copy of j captured by the long-press listener so that it updates this cell's
				// favorite icon.
				final int index = j;
				final JsTemplate template = activity.templates.get(pageStart+j);

				// Asset thumbnails are read from the templates/ folder of the app assets, and file
				// thumbnails use thumbImg as a file path. Any other thumbSrc leaves the cell
				// without a loaded image but still gives it both listeners.
				if ("asset".equals(template.thumbSrc)) {
					imageLoader.displayImage("templates/" + template.thumbImg,
							collageViews[j], ImageSource.ASSET, CollageDrawableIds.loading);
				} else if ("file".equals(template.thumbSrc)) {
					imageLoader.displayImage(template.thumbImg,
							collageViews[j], ImageSource.FILE, CollageDrawableIds.loading);
				}

				collageViews[j].setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						// Ignores taps that arrive after the fragment has been detached from its
						// activity.
						if (!isAdded() || activity==null ) return;

						activity.openEditor(template, pageIndex);

					}

				});
				collageViews[j].setOnLongClickListener(new View.OnLongClickListener() {



					@Override
					public boolean onLongClick(View arg0) {


						// Toggles between 1 and 0; any value other than 1 counts as not favorite
						// and becomes 1.
						if (template.favorite==1){
							template.favorite = 0;
						} else{
							template.favorite = 1;
						}

						// The toggled template goes to the activity's collageStore before the
						// toast and the icon are updated.
						activity.collageStore.setFavorite(template);
						if (template.favorite==1){
							Toast.makeText(activity,"Template was added to favorite!",Toast.LENGTH_LONG).show();
						} else{
							Toast.makeText(activity,"Template was removed from favorite!",Toast.LENGTH_LONG).show();
						}

						if (template.favorite==1){
							lockViews[index].setImageResource(CollageDrawableIds.favorite);
						} else{
							lockViews[index].setImageBitmap(null);
						}

						// When the activity's current category is 4, that category is reloaded
						// after the toggle.
						if (activity.currentCategory==4){
							activity.loadTemplates(activity.currentCategory);
						}

						// Returning true consumes the long press, so no click is delivered after
						// it.
						return true;

					}
				});

				// Only favorites get the icon here; the lock views of other cells keep whatever
				// the layout gives them.
				if (template.favorite==1){
					lockViews[j].setImageResource(CollageDrawableIds.favorite);
				}

			}

		
			// Unused cells are emptied and made INVISIBLE rather than GONE, so they keep their
			// space and the grid keeps its shape on a partly filled last page.
			for (int j = count; j < CollageConfig.maxCollages; j++) {
				collageViews[j].setImageBitmap(null);
				collageViews[j].setVisibility(View.INVISIBLE);
			}

		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

}
