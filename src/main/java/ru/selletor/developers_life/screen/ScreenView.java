/*
 * Shows one tab's list: a swipe-refresh recycler in a staggered grid, plus a progress pane and an
 * error pane that alpha fades switch between. Items live in the ScreenState that its PageProvider
 * returns, and ItemsAdapter is given that list, so a new view for the same tab picks up the old
 * list. Every load goes through one cancellable loadSubscription: the first page, a
 * pull-to-refresh reload of page 0, and later pages added behind a marker row. Listener and
 * consumer classes reach its private parts through static accessors. Its subscriptions to the
 * activity's observables last only while it is attached.
 */
package ru.selletor.developers_life.screen;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import ru.selletor.developers_life.DLApplication;
import ru.selletor.developers_life.R;

import unnamed.AppPreferences;
import unnamed.Dimens;
import unnamed.Disposable;
import unnamed.DisposableList;
import unnamed.EventObservable;
import unnamed.FeedPost;
import unnamed.Observable;
import unnamed.Preconditions;
import unnamed.Sink;
import unnamed.Subscribable;

public final class ScreenView extends FrameLayout {
    private final RecyclerView recyclerView;
    private final View contentView;
    private final View progressView;
    private final SwipeRefreshLayout refreshLayout;
    private final View errorView;
    private final View retryButton;
    /**
     * Supplies pages and the shared state; fixed for the view's whole life.
     */
    private final PageProvider provider;
    /**
     * Shared with the activity's static state, so changes here outlive this view. Its items list
     * goes to ItemsAdapter, and every list change in this class edits it.
     */
    private final ScreenState state;
    private final ItemsAdapter listAdapter;
    private final StaggeredGridLayoutManager layoutManager;
    /**
     * Retry taps from the adapter's error row arrive here; subscribed in onAttachedToWindow.
     */
    private final Observable retrySubject;
    /**
     * Receives LoadMoreListener's near-end events.
     */
    private final Observable loadSubject;
    /**
     * Holds the subscriptions made on attach; emptied on detach.
     */
    private final DisposableList disposables;
    private final Subscribable paddingObservable;

    public ScreenView(PageProvider provider, Subscribable paddingObservable,
                      Sink scrollConsumer, Sink linkConsumer,
                      Subscribable sizeObservable, Subscribable stopObservable, Context context) {
        super(context);
        Preconditions.checkParameterNotNull(provider, "provider");
        this.provider = provider;
        Preconditions.checkParameterNotNull(paddingObservable, "paddingObservable");
        this.paddingObservable = paddingObservable;
        this.disposables = new DisposableList();
        this.state = provider.getState();
        this.errorItem = new ErrorItem();
        this.loadingItem = new BottomMarker();
        this.retrySubject = new EventObservable();
        this.loadSubject = new EventObservable();
        Preconditions.checkParameterNotNull(scrollConsumer, "scrollConsumer");
        Preconditions.checkParameterNotNull(linkConsumer, "linkConsumer");
        Preconditions.checkParameterNotNull(sizeObservable, "sizeObservable");
        Preconditions.checkParameterNotNull(stopObservable, "stopObservable");
        Preconditions.checkParameterNotNull(context, "context");
        ViewGroup parent = this;
        View.inflate(context, R.layout.screen_view, parent);
        View view = this.findViewById(R.id.error_layout);
        Preconditions.requireNotNull(view, "findViewById(R.id.error_layout)");
        this.errorView = view;
        view = this.findViewById(R.id.recycler_layout);
        Preconditions.requireNotNull(view, "findViewById(R.id.recycler_layout)");
        this.recyclerView = (RecyclerView)view;
        view = this.findViewById(R.id.swipe_refresh_layout);
        Preconditions.requireNotNull(view, "findViewById(R.id.swipe_refresh_layout)");
        this.refreshLayout = (SwipeRefreshLayout)view;
        view = this.findViewById(R.id.button_view);
        Preconditions.requireNotNull(view, "findViewById(R.id.button_view)");
        this.retryButton = view;
        view = this.findViewById(R.id.common);
        Preconditions.requireNotNull(view, "findViewById(R.id.common)");
        this.contentView = view;
        view = this.findViewById(R.id.progress_view);
        Preconditions.requireNotNull(view, "findViewById(R.id.progress_view)");
        this.progressView = view;
        // All three panes start transparent, so the first fade in or out starts from hidden.
        this.refreshLayout.setAlpha(0.0F);
        this.errorView.setAlpha(0.0F);
        this.progressView.setAlpha(0.0F);
        this.listAdapter = new ItemsAdapter(this.retrySubject, linkConsumer, this.state.items,
                sizeObservable, stopObservable);
        Resources resources = this.getResources();
        Preconditions.requireNotNull(resources, "resources");
        DisplayMetrics display = resources.getDisplayMetrics();
        // Column count is the screen width divided by the converted 256 width, rounded down. For
        // example, 1080 px over 500 px gives 2 columns.
        int maxWidth = Dimens.toPixels(display, 256);
        int screenWidth = display.widthPixels;
        int spanCount = screenWidth / maxWidth;
        this.layoutManager = new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL);
        this.recyclerView.setAdapter(this.listAdapter);
        this.recyclerView.setLayoutManager(this.layoutManager);
        // The same span count sets the load-more threshold to five rows.
        this.recyclerView.addOnScrollListener(new LoadMoreListener(spanCount, this.loadSubject, this.layoutManager));
        this.refreshLayout.setColorSchemeResources(new int[]{R.color.lime});
        this.refreshLayout.setOnRefreshListener(new RefreshListener(this));
        this.retryButton.setOnClickListener(new RetryClickListener(this));
        // A first load that failed in an earlier view (loading) shows the error pane again. An
        // empty list or page 0 restarts from the first page.
        if (this.state.loading) {
            this.showErrorPane();
        } else if (this.state.items.size() == 0 || this.state.page == 0) {
            // Clears any leftovers so page 0 starts from an empty list.
            this.state.items.clear();
            this.state.page = 0;
            this.loadFirstPage();
        } else {
            // the restored items were inserted at once
            this.listAdapter.notifyItemRangeInserted(0, this.state.items.size());
            this.showRecycler();
            // Posted so it runs after the first layout. It removes a loading marker that an
            // earlier view may have left at the end, since that view cancelled its load on detach.
            this.recyclerView.post(new RemoveItemTask(this));
        }

        this.recyclerView.addOnScrollListener(new PagingScrollListener(this, scrollConsumer));
        // Restores the scroll position recorded in the shared state. This runs after the adapter
        // was told about the items in the branch above.
        this.layoutManager.onRestoreInstanceState(this.state.savedState);
    }

    /**
     * Subscriptions are made here so they pair with the disposal on detach; a tab view that has
     * been removed then gets no retry, load-more or padding events. The padding consumer gets the
     * list padding resource and 32 converted by Dimens.toPixels.
     */
    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.disposables.add(this.retrySubject.subscribe(new RemoveItemConsumer(this)));
        this.disposables.add(this.loadSubject.subscribe(new RequestMoreConsumer(this)));
        Resources resources = this.getResources();
        int defaultPadding = resources.getDimensionPixelSize(R.dimen.list_padding);
        resources = this.getResources();
        Preconditions.requireNotNull(resources, "resources");
        DisplayMetrics dm = resources.getDisplayMetrics();
        int triggerDistance = 32;
        int customPadding = Dimens.toPixels(dm, triggerDistance);
        this.disposables.add(this.paddingObservable.subscribe(new ApplyInsetsConsumer(this, defaultPadding, customPadding)));
    }

    @Override
    protected final void onDetachedFromWindow() {
        // Drops the three subscriptions made in onAttachedToWindow.
        this.disposables.disposeAll();
        // A load of a page that is gone would change the list behind the next view's back.
        this.cancelLoading();
        super.onDetachedFromWindow();
    }

    private final ErrorItem errorItem;
    private final BottomMarker loadingItem;
    /**
     * The single load in flight. All three load paths cancel it before starting, so this view
     * keeps at most one load.
     */
    private Disposable loadSubscription;

    /**
     * Pull-to-refresh path: shows the refresh spinner and loads page 0, leaving items and panes
     * untouched here. Results go to RefreshConsumer and failures to ShowErrorToastConsumer.
     */
    public static final void reloadFirstPage(ScreenView screenView) {
        screenView.cancelLoading();
        screenView.refreshLayout.setRefreshing(true);
        PageProvider pageProvider = screenView.provider;
        screenView.loadSubscription = pageProvider.loadPage(0, new RefreshConsumer(screenView), new ShowErrorToastConsumer(screenView));
    }

    /**
     * Adds the next page while paging may continue. A marker or error row already in the list
     * means a load is pending or failed, so repeated near-end events are ignored until it
     * resolves. Pull-to-refresh is off during paging. The marker is added before the adapter is
     * told, at index size - 1; with 20 items it sits at 20. The request uses state.page, with
     * AppendPageConsumer on success and RetryLoadConsumer on failure.
     */
    public static final void requestMore(ScreenView screenView, boolean withFade) {
        if (screenView.state.canLoadMore) {
            boolean busy = screenView.state.items.contains(screenView.errorItem)
                    || screenView.state.items.contains(screenView.loadingItem);

            if (!busy) {
                screenView.cancelLoading();
                screenView.refreshLayout.setEnabled(false);
                screenView.state.items.add(screenView.loadingItem);
                if (withFade) {
                    // the marker row took the place of the error row that the retry removed
                    screenView.listAdapter.notifyItemChanged(screenView.state.items.size() - 1);
                } else {
                    // the marker row was inserted
                    screenView.listAdapter.notifyItemInserted(screenView.state.items.size() - 1);
                }

                screenView.loadSubscription = screenView.provider.loadPage(screenView.state.page, new AppendPageConsumer(screenView), new RetryLoadConsumer(screenView));
            }

        }
    }

    /**
     * Full first-page load behind the progress pane: clears the loading flag, hides the list and
     * error panes, and asks for page 0. FirstPageConsumer and LoadErrorConsumer take the outcome.
     */
    private final void loadFirstPage() {
        this.cancelLoading();
        this.state.loading = false;
        this.refreshLayout.setEnabled(false);
        fadeOut(this.refreshLayout);
        fadeOut(this.errorView);
        fadeIn(this.progressView);
        PageProvider pageProvider = this.provider;
        this.loadSubscription = pageProvider.loadPage(0, new FirstPageConsumer(this), new LoadErrorConsumer(this));
    }

    public final void scrollToTop() {
        this.layoutManager.scrollToPosition(0);
    }

    private final void showRecycler() {
        fadeIn(this.refreshLayout);
        fadeOut(this.errorView);
        fadeOut(this.progressView);
    }

    private final void showErrorPane() {
        fadeOut(this.refreshLayout);
        fadeIn(this.errorView);
        fadeOut(this.progressView);
    }

    /**
     * The null check lets this run when nothing is loading, and clearing the field makes a second
     * call do nothing.
     */
    private final void cancelLoading() {
        Disposable it = this.loadSubscription;
        if (it != null) {
            it.dispose();
        }

        this.loadSubscription = null;
    }

    private static final void fadeIn(View view) {
        view.animate().alpha(1.0F).withStartAction(new ShowProgressRunnable(view)).withEndAction(new ShowContentRunnable(view));
    }

    private static final void fadeOut(View view) {
        view.animate().alpha(0.0F).withStartAction(new ShowViewRunnable(view)).withEndAction(new HideViewRunnable(view));
    }

    /**
     * Static accessors give this package's listener and consumer classes access to private fields;
     * each returns the live object held in the field.
     */
    public static final View getContentView(ScreenView screenView) {
        return screenView.contentView;
    }

    public static final SwipeRefreshLayout getRefreshLayout(ScreenView screenView) {
        return screenView.refreshLayout;
    }

    public static final RecyclerView getRecyclerView(ScreenView screenView) {
        return screenView.recyclerView;
    }

    public static final ScreenState getState(ScreenView screenView) {
        return screenView.state;
    }

    public static final ErrorItem getErrorItem(ScreenView screenView) {
        return screenView.errorItem;
    }

    public static final ItemsAdapter getListAdapter(ScreenView screenView) {
        return screenView.listAdapter;
    }

    public static final BottomMarker getLoadingItem(ScreenView screenView) {
        return screenView.loadingItem;
    }

    public static final void cancelLoad(ScreenView screenView) {
        screenView.cancelLoading();
    }

    public static final void loadFirstPageOf(ScreenView screenView) {
        screenView.loadFirstPage();
    }

    /**
     * Turns each FeedPost into a Post and keeps only those not already in the list, using Post's
     * equality. New posts are checked against the current list only, not against each other, so
     * two equal posts in one batch both pass. An empty input gives an empty list.
     */
    public static final List filterNew(ScreenView screenView, List items) {
        ArrayList result = new ArrayList();
        for (FeedPost item : (List<FeedPost>) items) {
            Post post = new Post(item.comments, item.id, item.rating, item.height, item.width, item.date, item.author, item.title, item.urlImage, item.urlVideo);
            if (!screenView.state.items.contains(post)) {
                result.add(post);
            }
        }

        return result;
    }

    public static final void storeFirstItem(ScreenView screenView, List items) {
        // Only paging providers with a non-empty result record the first item's id.
        if (screenView.provider.isPagingEnabled() && items.size() > 0) {
            // Reads the raw FeedPost list, so the first entry's id is stored whether or not it is
            // new to this view.
            FeedPost first = (FeedPost)items.get(0);
            AppPreferences preferences = DLApplication.storage;
            Preconditions.requireNotNull(preferences, "DLApplication.STORAGE");
            preferences.setLatestItemId(first.id);
        }
    }

    public static final void showRecyclerView(ScreenView screenView) {
        screenView.showRecycler();
    }

    public static final void showErrorPaneOf(ScreenView screenView) {
        screenView.showErrorPane();
    }

    public static final StaggeredGridLayoutManager getLayoutManager(ScreenView screenView) {
        return screenView.layoutManager;
    }
}
