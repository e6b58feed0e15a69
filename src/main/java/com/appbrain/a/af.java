/*
 * Presents the wrapped RecyclerView adapter's items together with extra rows: each outer position
 * is mapped through b, and -1 marks a row whose view b supplies, while any other result is the
 * index passed to the wrapped adapter. Only whole-data change notifications from the wrapped
 * adapter are observed; each runs b(), which hands b the new count and then calls ab.a(this).
 * Every view holder must be a c_2.a, since ad and regular rows share holders created by the
 * wrapped adapter.
 */
package com.appbrain.a;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.appbrain.c_2;

// Wraps a RecyclerView adapter; positions that map to -1 are ad rows.
final class af extends c_2 {
    private final RecyclerView.Adapter a;
    private final j b;

    af(Context context, RecyclerView.Adapter adapter, i config) {
        this.a = adapter;
        this.b = new j(context, config, com.appbrain.f.c.h.IN_STREAM_AD_RECYCLERVIEW);
        // Runs before the observer is registered so b has the initial count before the first
        // getItemCount.
        b();
        this.a.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override // android.support.v7.widget.RecyclerView.AdapterDataObserver
            public final void onChanged() {
                af.this.b();
            }
        });
    }

    // Passes the wrapped item count to the inserter.
    private void b() {
        this.b.c(this.a.getItemCount());
        ab.a(this);
    }

    @Override // android.support.v7.widget.RecyclerView.Adapter
    public final int getItemCount() {
        return this.a.getItemCount() + this.b.a();
    }

    @Override
    public final int a(int i) {
        return this.b.a(i);
    }

    @Override // android.support.v7.widget.RecyclerView.Adapter
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder holder = this.a.onCreateViewHolder(viewGroup, i);
        // onBindViewHolder casts every holder, ad rows included, so a holder of any other type is
        // rejected here rather than failing later.
        if (holder instanceof c_2.a) {
            return (c_2.a) holder;
        }
        throw new ClassCastException("To show AppBrain ads in your RecyclerView, your ViewHolder must extend AdRecyclerView.AdViewHolder");
    }

    @Override // android.support.v7.widget.RecyclerView.Adapter
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        c_2.a holder = (c_2.a) viewHolder;
        int wrappedPosition = this.b.a(i);
        if (wrappedPosition == -1) {
            // Ad row: the holder is given b's view for this outer position and the wrapped adapter
            // is not called.
            holder.a(this.b.b(i));
            return;
        }
        // Called on each regular row before the wrapped adapter binds it at the mapped index.
        holder.a();
        this.a.onBindViewHolder(holder, wrappedPosition);
    }

    @Override // android.support.v7.widget.RecyclerView.Adapter
    public final long getItemId(int i) {
        int wrappedPosition = this.b.a(i);
        if (wrappedPosition == -1) {
            // Ad rows share the id -1.
            return -1L;
        }
        return this.a.getItemId(wrappedPosition);
    }

    @Override // android.support.v7.widget.RecyclerView.Adapter
    public final int getItemViewType(int i) {
        int wrappedPosition = this.b.a(i);
        if (wrappedPosition == -1) {
            // Ad rows report type 0, so their holders come from the wrapped adapter's type 0
            // holder, which it must therefore be able to create.
            return 0;
        }
        return this.a.getItemViewType(wrappedPosition);
    }
}
