/*
 * Menu-click listener that puts a fixed link into an ACTION_SEND intent of type text/plain and
 * starts it wrapped in the system chooser, using the card view's context and resources.
 */
package ru.selletor.developers_life.screen;

import android.content.Intent;
import android.view.MenuItem;

import ru.selletor.developers_life.R;

/**
 * Offers the post's link as text through a chooser.
 */
final class ShareLinkClickListener implements MenuItem.OnMenuItemClickListener {
    private PostItemView holder;
    private String link;

    ShareLinkClickListener(PostItemView holder, String link) {
        this.holder = holder;
        this.link = link;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, link);
        // The chooser's title comes from the share string resource, and the card view's own
        // context starts it, so no activity reference is stored here.
        holder.getContext().startActivity(Intent.createChooser(intent, holder.getResources().getString(R.string.share)));
        return true;
    }
}
