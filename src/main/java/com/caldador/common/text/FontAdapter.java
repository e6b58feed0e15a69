/*
 * Supplies one preview row per font file name, showing the word "Text" in red drawn with that font
 * from the assets' fonts/ folder, except position 0, which uses the default typeface.
 */
package com.caldador.common.text;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class FontAdapter extends ArrayAdapter<String>
{
    Context context;

    public FontAdapter(Context context, List<String> fonts)
    {
        super(context, ResourceIds.LayoutIds.font_item, fonts);

        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Reuses a recycled row when the list passes one; otherwise inflates font_item without
        // attaching it to the parent.
        if (null == convertView)
        {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(ResourceIds.LayoutIds.font_item, parent, false);
        }

        TextView txt = (TextView) convertView.findViewById(ResourceIds.ViewIds.text1);
        String font = getItem(position);

        Typeface t = Typeface.DEFAULT;
        // Position 0 is the default-font entry, so no asset is loaded for it; other rows create
        // their Typeface anew on every getView call.
        if (position > 0)
            t = Typeface.createFromAsset(context.getAssets(), "fonts/" + font);

        txt.setTypeface(t);
        txt.setTextColor(Color.RED);
        txt.setText("Text");

        return convertView;
    }
}
