/*
 * Supplies the rows of the font strip, each showing the word "Text" in opaque red in the font at
 * its position. Position 0 uses Typeface.DEFAULT, and later positions load fonts/<name> from the
 * assets, the same indexing the edit dialog uses.
 */
package com.nd.ballooncommon.editor;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.nd.ballooncommon.R;

import java.util.List;

public class FontListAdapter extends ArrayAdapter<String> {
    Context context;

    public FontListAdapter(Context context, List<String> objects) {
        super(context, R.layout.font_item, objects);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        // Reuses a recycled row when one is given and inflates font_item otherwise; the typeface
        // is loaded again on each call.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.font_item, parent, false);
        }
        else
        {
            v = convertView;
        }
        TextView text1 = (TextView)v.findViewById(R.id.text1);

        String fontName = getItem(position);
        Typeface tf = Typeface.DEFAULT;
        if (position > 0)
            tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + fontName);
        text1.setTypeface(tf);
        text1.setTextColor(0xFFFF0000);
        text1.setText("Text");

        return v;
    }
}
