package ru.selletor.developers_life.screen

import android.view.MenuItem

internal class ScreenMenuListener(
    private val fragment: PostItemView,
    private val model: Post
) : MenuItem.OnMenuItemClickListener {

    override fun onMenuItemClick(item: MenuItem): Boolean {
        (fragment.context as ScreenActivity).saveFile(model.urlVideo)
        // Consumes the click.
        return true
    }
}
