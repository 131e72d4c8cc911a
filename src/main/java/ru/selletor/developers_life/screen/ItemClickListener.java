package ru.selletor.developers_life.screen;

import android.view.View;

import unnamed.Preconditions;

final class ItemClickListener implements View.OnClickListener {
    private PostItemView holder;
    private Post item;

    ItemClickListener(PostItemView holder, Post item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public final void onClick(View clicked) {
        // The clicked view is passed along with the post to showMenu.
        Preconditions.requireNotNull(clicked, "clicked");
        PostItemView.showMenu(holder, item, clicked);
    }
}
