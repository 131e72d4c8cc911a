/*
 * Menu item handler that opens a post's link by sending an ACTION_VIEW intent through the row
 * view's context.
 */
package ru.selletor.developers_life.screen;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;
import android.widget.Toast;

import ru.selletor.developers_life.R;

final class LinkMenuListener implements MenuItem.OnMenuItemClickListener {
    private PostItemView holder;
    private String url;

    LinkMenuListener(PostItemView holder, String url) {
        this.holder = holder;
        this.url = url;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        Uri address = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, address);
        try {
            holder.getContext().startActivity(intent);
        } catch (Throwable error) {
            Context context = holder.getContext();
            Toast.makeText(context, R.string.open_error, Toast.LENGTH_SHORT).show();
        }
        // The click counts as handled even when opening failed.
        return true;
    }
}
