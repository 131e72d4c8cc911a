/*
 * Holds a post card's view for the list adapter; the adapter reference is stored but not read
 * here.
 */
package ru.selletor.developers_life.screen;

import android.support.v7.widget.RecyclerView;
import android.view.View;

final class ContentViewHolder extends RecyclerView.ViewHolder {

    private ItemsAdapter adapter;

    ContentViewHolder(ItemsAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
    }
}
