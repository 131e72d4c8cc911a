package ru.selletor.developers_life.screen;

final class RemoveItemTask implements Runnable {
    private ScreenView view;

    RemoveItemTask(ScreenView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        // Does nothing if the marker is absent.
        boolean removed = ScreenView.getState(view).items.remove(ScreenView.getLoadingItem(view));
        if (removed) {
            ItemsAdapter adapter = ScreenView.getListAdapter(view);
            // requestMore always appends the marker last, so after removal size is its old position.
            int indexOfNew = ScreenView.getState(this.view).items.size();
            // the marker row was removed
            adapter.notifyItemRemoved(indexOfNew);
        }
    }
}
