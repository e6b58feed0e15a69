/*
 * Presents the wrapped list adapter's items together with extra rows: each outer position is
 * mapped through b, and -1 marks a row whose view b supplies, while any other result is the index
 * passed to the wrapped adapter. Changes in the wrapped adapter arrive through a registered
 * observer and run this adapter's notify methods, which hand b the new wrapped count, or call
 * b.b() on invalidation, before listeners are told, so b is updated before the list queries again.
 */
package com.appbrain.a;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.appbrain.a_2;

// Wraps a list adapter; positions that map to -1 are ad rows.
final class a extends BaseAdapter implements a_2, com.appbrain.d.a {
    private final ListAdapter a;
    private final j b;

    a(Context context, ListAdapter adapter, i config) {
        this.a = adapter;
        this.b = new j(context, config, com.appbrain.f.c.h.IN_STREAM_AD_LISTVIEW);
        // Runs before the observer is registered so b has the initial wrapped count before the
        // first getCount.
        notifyDataSetChanged();
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public final void onChanged() {
                a.this.notifyDataSetChanged();
            }

            @Override
            public final void onInvalidated() {
                a.this.notifyDataSetInvalidated();
            }
        });
    }

    @Override
    public final int a(int i) {
        return this.b.a(i);
    }

    @Override
    public final ListAdapter getWrappedAdapter() {
        return this.a;
    }

    @Override // android.widget.Adapter
    public final int getCount() {
        // Example: 10 wrapped items and b.a() returning 2 give 12 rows.
        return this.a.getCount() + this.b.a();
    }

    @Override // android.widget.Adapter
    public final Object getItem(int i) {
        int wrappedPosition = this.b.a(i);
        if (wrappedPosition == -1) {
            return null;
        }
        return this.a.getItem(wrappedPosition);
    }

    @Override // android.widget.Adapter
    public final long getItemId(int i) {
        int wrappedPosition = this.b.a(i);
        if (wrappedPosition == -1) {
            return -1L;
        }
        return this.a.getItemId(wrappedPosition);
    }

    @Override // android.widget.BaseAdapter, android.widget.Adapter
    public final int getItemViewType(int i) {
        int wrappedPosition = this.b.a(i);
        if (wrappedPosition != -1) {
            return this.a.getItemViewType(wrappedPosition);
        }
        // The ignore type keeps the list from recycling ad views into other rows or passing other
        // rows' views to them.
        return AdapterView.ITEM_VIEW_TYPE_IGNORE;
    }

    @Override // android.widget.Adapter
    public final View getView(int i, View view, ViewGroup viewGroup) {
        int wrappedPosition = this.b.a(i);
        if (wrappedPosition == -1) {
            // convertView is not handed to b; the ad view is looked up by outer position alone.
            return this.b.b(i);
        }
        return this.a.getView(wrappedPosition, view, viewGroup);
    }

    @Override // android.widget.Adapter
    public final int getViewTypeCount() {
        // Ad rows use the ignore type and add no type, so the wrapped adapter's count is used
        // unchanged.
        return this.a.getViewTypeCount();
    }

    @Override // android.widget.BaseAdapter, android.widget.ListAdapter
    public final boolean isEnabled(int i) {
        int wrappedPosition = this.b.a(i);
        if (wrappedPosition == -1) {
            // Ad rows are always enabled, whatever the wrapped adapter reports.
            return true;
        }
        return this.a.isEnabled(wrappedPosition);
    }

    @Override // android.widget.BaseAdapter
    public final void notifyDataSetChanged() {
        // b is updated before super notifies, so observers that re-query see the new mapping.
        this.b.c(this.a.getCount());
        super.notifyDataSetChanged();
    }

    @Override // android.widget.BaseAdapter
    public final void notifyDataSetInvalidated() {
        this.b.b();
        super.notifyDataSetInvalidated();
    }
}
