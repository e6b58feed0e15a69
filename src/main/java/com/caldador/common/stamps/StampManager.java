/*
 * Builds the stamp catalog from a JSON raw resource, then offers it in a panel where the user
 * picks a collection, a color and a stamp. init runs once, turning each data entry into a map from
 * color type to stamp items whose files sit under stampsFolder. It queues any missing file with
 * StampDownloader when downloads are allowed, and the handler it creates marks items downloaded as
 * messages come back. show inflates and wires the panel; the spinner drives showColors and
 * showCollection, which swap the grid adapter. A grid tap passes the chosen item to the listener,
 * and hide removes the panel and drops it, so the next show builds it again.
 */
package com.caldador.common.stamps;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.google.gson.annotations.Expose;
import com.google.gson.Gson;
import com.jess.ui.TwoWayAdapterView;
import com.jess.ui.TwoWayGridView;
import com.caldador.common.io.FileUtils;
import com.caldador.common.net.FileDownloader;
import com.caldador.common.stamps.js.JsStampData;
import com.caldador.common.stamps.js.JsStampData.StampType;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StampManager {
    /**
     * Paths add another "/" after this trailing slash, so they contain a double slash.
     */
    public static final String stampsFolder = Environment.getExternalStorageDirectory().getPath() + "/data/stamps/";

    /**
     * Stays non-null after the first init, which makes later init calls do nothing.
     */
    private static List<JsStampData> stampData = null;
    /**
     * Maps each collection name to its color types and then to their stamp items. Because it is a
     * HashMap, the spinner order follows hashing, not the order in the JSON.
     */
    public static Map<String, Map<StampType, List<StampItem>>> collectionsByName = new HashMap<String, Map<StampType, List<StampItem>>>();

    public final static int MSG_DOWNLOADED = 0x01;
    public static final int MSG_SAVE_STAMP = 0x02;

    /**
     * Made in init and handed to StampDownloader, which reports back through it.
     */
    private static Handler handler;
    private static boolean canSave = false;

    /**
     * Cached across show calls until hide clears it.
     */
    private static View panelView = null;
    public static boolean panelShown = false;
    /**
     * Must run before show, which reads collectionsByName. The Handler takes the calling thread's
     * Looper, so init has to run on a thread that has one.
     */
    public static void init(Context context) {
        FileUtils.createDirs(stampsFolder);
        if (stampData == null) {
            stampData = new ArrayList<JsStampData>();
            InputStream is = context.getResources().openRawResource(StampResources.IntegerIds.stamps);
            try {
                String tmp = FileUtils.readStream(is);
                is.close();

                Gson gson = new Gson();
                // The TypeToken keeps the generic list type, which Gson needs to build JsStampData
                // elements.
                stampData = gson.fromJson(tmp, new com.google.gson.reflect.TypeToken<ArrayList<JsStampData>>(){}.getType());
            } catch (IOException e) {
                e.printStackTrace();
            }

            // When false, missing files are only flagged and never queued.
            canSave = FileDownloader.canDownload(context);
            handler = new Handler(messageCallback);
            StampDownloader.getInstance().setHandler(handler);

            // Collections with no stamps are skipped, and a data entry with none left is not
            // offered at all.
            collectionsByName.clear();
            for (int i = 0; i < stampData.size(); i++) {
                JsStampData data = stampData.get(i);
                if (data.collections != null && data.collections.size() > 0) {
                    String name = data.name;
                    Map<StampType, List<StampItem>> collections = new HashMap<StampType, List<StampItem>>();
                    for (int n = 0; n < data.collections.size(); n++) {
                        JsStampData.JsStampCollection jsStampCollection = data.collections.get(n);

                        // Empty or missing stamp lists get no folder and no map entry.
                        if (jsStampCollection.stamps == null || jsStampCollection.stamps.size() == 0) {
                            continue;
                        }

                        StampType color = jsStampCollection.color;
                        String folder = jsStampCollection.folder;

                        // create folders
                        String outputPath = stampsFolder + "/" + folder + "/";
                        FileUtils.createDirs(outputPath);

                        List<StampItem> collection = new ArrayList<StampItem>();
                        // The file name comes from the position k, not from fileName: item 2 in
                        // folder f becomes stampsFolder + "/f/2.stp".
                        for (int k = 0; k < jsStampCollection.stamps.size(); k++) {
                            StampItem item = new StampItem();
                            item.folder = folder;
                            item.type = color;
                            item.index = k;
                            item.fileName = jsStampCollection.stamps.get(k);
                            item.downloaded = isDownloaded(item);
                            if (!item.downloaded && canSave) {
                                StampDownloader.getInstance().enqueue(item);
                            }
                            collection.add(item);
                        }

                        // A second collection with the same color in one entry replaces the first
                        // one's list.
                        collections.put(color, collection);
                    }

                    // A later data entry with the same name replaces an earlier one.
                    if (!collections.isEmpty())
                        collectionsByName.put(name, collections);
                }
            }

        }
    }

    /**
     * Builds the same path as StampItem.getPath; the two must change together.
     */
    public static boolean isDownloaded(StampItem stamp) {
        return FileUtils.exists(stampsFolder + "/" + stamp.folder + "/" + stamp.index + ".stp");
    }

    /**
     * Returning false lets the Handler's own handleMessage run as well. MSG_SAVE_STAMP only queues
     * the item if downloads are allowed.
     */
    private static Handler.Callback messageCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DOWNLOADED:
                    StampItem stamp = (StampItem) msg.obj;
                    stamp.downloaded = true;
                    break;
                case MSG_SAVE_STAMP:
                    StampItem stampItem = (StampItem) msg.obj;
                    if (canSave) {
                        StampDownloader.getInstance().enqueue(stampItem);
                    }
                    break;
            }
            return false;
        }
    };

    /**
     * The context is cast to Activity to get its inflater. The spinner and grid listeners are set
     * only when the panel is first inflated, so they keep the context and listener from that call.
     */
    public static void show(final Context context, final ViewGroup container, final OnStampSelectedListener listener) {
        if (panelView == null) {
            panelView = ((Activity) context).getLayoutInflater().inflate(StampResources.LayoutIds.stamp_panel, null);
            String[] collectionNames = collectionsByName.keySet().toArray(new String[0]);

            // set collection spinner
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, StampResources.LayoutIds.spinner_item, collectionNames);
            Spinner spinner = (Spinner) panelView.findViewById(StampResources.ViewIds.CollectionSpinner);
            spinner.setAdapter(adapter);
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    String name = (String) parent.getItemAtPosition(position);
                    // set color list
                    showColors(context, collectionsByName.get(name));

                    // set stamps
                    StampType type = collectionsByName.get(name).keySet().toArray(new StampType[0])[0];
                    showCollection(context, name, type);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            // set stamp grid
            final TwoWayGridView gridView = (TwoWayGridView) panelView.findViewById(StampResources.ViewIds.StampGridview);
            gridView.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(TwoWayAdapterView<?> adapterView, View view, int i, long l) {
                    // The adapter is read at click time because showCollection replaces it
                    // whenever the collection or color changes.
                    StampAdapter adapter = (StampAdapter) gridView.getAdapter();
                    StampItem stamp = (StampItem) adapter.getItem(i);
                    if (listener != null) {
                        listener.onStampSelected(stamp);
                    }
                }
            });
        }

        // close button
        ImageButton btnClose = (ImageButton) panelView.findViewById(StampResources.ViewIds.BtnCloseStamp);
        // Set again on every show, even when the panel was cached.
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StampManager.hide();
            }
        });

        // addView throws if the view already has a parent, so the panel is first detached from any
        // earlier container.
        if (panelView.getParent() != null) {
            ((ViewGroup) panelView.getParent()).removeView(panelView);
        }

        container.addView(panelView);
        panelShown = true;
    }

    public static void hide() {
        if (panelView != null) {
            ViewGroup container = (ViewGroup) panelView.getParent();
            if (container != null) {
                // This clears every child of the container, not only the panel.
                container.removeAllViews();
            }
            panelView = null;
            panelShown = false;
        }
    }

    /**
     * Makes a new adapter on each call. Color views are found by the type stored in their tag by
     * showColors, and the one matching requestType gets the selected background.
     */
    private static void showCollection(Context context, String name, StampType requestType) {
        Map<StampType, List<StampItem>> collections = collectionsByName.get(name);
        List<StampItem> collection = collections.get(requestType);
        StampAdapter adapter = new StampAdapter(context, collection);

        StampType[] types = collections.keySet().toArray(new StampType[0]);
        for (int i = 0; i < types.length; i++) {
            ImageView colorView = (ImageView) panelView.findViewWithTag(types[i]);
            if (colorView != null) {
                if (types[i] == requestType) {
                    colorView.setBackgroundResource(StampResources.ColorIds.color_bg_selected);
                }
                else{
                    colorView.setBackgroundResource(StampResources.ColorIds.color_bg_normal);
                }
            }
        }

        TwoWayGridView gridView = (TwoWayGridView) panelView.findViewById(StampResources.ViewIds.StampGridview);
        gridView.setAdapter(adapter);
    }

    private static void showColors(final Context context, Map<StampType,List<StampItem>> collection) {
        Set<StampType> types = collection.keySet();
        // With one color type the chooser is hidden and its old views are left as they are.
        if (types.size() == 1) {
            View colorPanel = panelView.findViewById(StampResources.ViewIds.ColorPanel);
            colorPanel.setVisibility(View.GONE);
        }
        else {
            // Icons are taken by position in the loop, not by type, so a collection can have at
            // most eleven color types.
            final int[] colorIds = new int[]{
                    StampResources.ColorIds.light_green,
                    StampResources.ColorIds.blue,
                    StampResources.ColorIds.yellow,
                    StampResources.ColorIds.grays,
                    StampResources.ColorIds.orange,
                    StampResources.ColorIds.brown,
                    StampResources.ColorIds.black,
                    StampResources.ColorIds.green,
                    StampResources.ColorIds.red,
                    StampResources.ColorIds.white_blue,
                    StampResources.ColorIds.white_yellow
            };

            int thumbWidth = context.getResources().getDimensionPixelSize(StampResources.DimenIds.color_thumb_width);
            int thumbHeight = context.getResources().getDimensionPixelSize(StampResources.DimenIds.color_thumb_height);

            LinearLayout colorPanel = ((LinearLayout) panelView.findViewById(StampResources.ViewIds.ColorPanel));
            colorPanel.removeAllViews();

            int cnt = 0;
            for (final StampType type : types) {
                ImageView colorView = new ImageView(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(thumbWidth, thumbHeight);
                params.setMargins(10, 4, 5, 4);
                colorView.setLayoutParams(params);
                colorView.setPadding(5, 5, 5, 5);
                colorView.setScaleType(ImageView.ScaleType.FIT_XY);
                colorView.setImageResource(colorIds[cnt]);
                colorView.setId(cnt);
                // The type in the tag is what the click handler and showCollection use to find
                // this view.
                colorView.setTag(type);
                colorView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // set stamps for selected color
                        Spinner spinner = (Spinner) panelView.findViewById(StampResources.ViewIds.CollectionSpinner);
                        // Reads the spinner at click time so the current collection is used.
                        String name = (String) spinner.getSelectedItem();
                        StampType requestType = (StampType) view.getTag();
                        showCollection(context, name, requestType);
                    }
                });
                ((LinearLayout) panelView.findViewById(StampResources.ViewIds.ColorPanel)).addView(colorView);
                cnt++;
            }

            colorPanel.setVisibility(View.VISIBLE);
        }
    }

    public interface OnStampSelectedListener {
        public void onStampSelected(StampItem stamp);
    }

    /**
     * Its Expose-marked fields are saved inside a PlacedStamp's JSON. downloaded is set by init
     * from the disk and by the MSG_DOWNLOADED message.
     */
    public static class StampItem{
        @Expose
        StampType type;
        @Expose
        String folder;
        @Expose
        int    index;
        @Expose
        String fileName;
        @Expose
        boolean downloaded;

        /**
         * The file name uses index, not fileName.
         */
        public String getPath() {
            return stampsFolder + "/" + folder + "/" + index + ".stp";
        }
    }
}
