/*
 * Menu-click listener for a post card that passes the post's video link to the hosting activity's
 * saveFile and consumes the click.
 */
package ru.selletor.developers_life.screen

import android.view.MenuItem

internal class SaveMenuItemListener(
    private val view: PostItemView,
    private val model: Post
) : MenuItem.OnMenuItemClickListener {

    override fun onMenuItemClick(item: MenuItem): Boolean {
        (view.context as ScreenActivity).saveFile(model.urlVideo)
        // Consumes the click.
        return true
    }
}
