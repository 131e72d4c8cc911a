/*
 * Renders one post as a card in the staggered list and plays its video inline. bind fills the text
 * views, loads the image only when its url differs from the one tagged on the scaled layout, and
 * installs click listeners for the card and its more button. togglePlayback signals the start
 * sink, fades in the spinner and asks the media cache for the file. VideoReadyHandler then plays
 * it and fades the overlays out, while VideoErrorHandler fades them back. While attached, the card
 * follows the size, start and stop streams; detaching drops those subscriptions, stops video and
 * replaces the video view.
 */
package ru.selletor.developers_life.screen;

import android.animation.AnimatorInflater;
import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import ru.selletor.developers_life.DLApplication;
import ru.selletor.developers_life.R;
import ru.selletor.developers_life.widget.ScaledFrameLayout;
import ru.selletor.developers_life.widget.VideoView;

import unnamed.Dimens;
import unnamed.Disposable;
import unnamed.DisposableList;
import unnamed.MediaCache;
import unnamed.Preconditions;
import unnamed.RelativeDateFormatter;
import unnamed.Sink;
import unnamed.Subscribable;
import unnamed.UnitValue;

public final class PostItemView extends FrameLayout {

    private final Subscribable observableSize;
    private final View buttonLayout;
    private final ScaledFrameLayout scaledLayout;
    private final TextView authorView;
    private final TextView commentsView;
    private final TextView descriptionView;
    private final View imageView;
    private final View moreView;
    private final View progressView;
    private final TextView ratingView;
    private final TextView timeView;
    private final RelativeDateFormatter dateFormatter;
    private final MediaCache mediaCache;
    private final Subscribable observableStart;
    private final Subscribable observableStop;
    private final Sink onStartClick;
    private final Sink onLinkClick;

    /**
     * Not final: recreateVideoView swaps in a fresh instance on each detach.
     */
    private VideoView videoView;
    /**
     * Pending image load, set in bind and cleared by disposeImageLoad, which both image handlers
     * and the next bind call.
     */
    private Disposable imageLoading;
    /**
     * Pending video file load from togglePlayback, cleared when it succeeds, fails or playback is
     * stopped.
     */
    private Disposable videoLoading;
    /**
     * Set by togglePlayback and cleared by stopVideo or the failure handler; it stays set while
     * the video plays, so the next toggle stops playback instead of starting it again.
     */
    private boolean loadingVideo;

    /**
     * Collects the three stream subscriptions taken on attach, so detach can drop them in one
     * call.
     */
    private final DisposableList disposables = new DisposableList();

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Subscribed on attach rather than in the constructor, so a card that is off the window
        // receives no stream events.
        this.disposables.add(observableSize.subscribe(new MaxWidthConsumer(this)));
        this.disposables.add(observableStart.subscribe(new StopVideoIfLoadingConsumer(this)));
        this.disposables.add(observableStop.subscribe(new ResetVideoConsumer(this)));
    }

    @Override
    protected final void onDetachedFromWindow() {
        // Subscriptions are dropped first so no stream event reaches the card during teardown; the
        // video view is replaced last, leaving a fresh one for the next attach.
        this.disposables.disposeAll();
        stopVideo();
        resetMedia();
        recreateVideoView();
        super.onDetachedFromWindow();
    }

    public PostItemView(Sink consumerLink, Sink consumerStart, Subscribable observableSize,
                        Subscribable observableStart, Subscribable observableStop, Context context) {
        super(context);


        Preconditions.checkParameterNotNull(consumerLink, "consumerLink");
        Preconditions.checkParameterNotNull(consumerStart, "consumerStart");
        Preconditions.checkParameterNotNull(observableSize, "observableSize");
        Preconditions.checkParameterNotNull(observableStart, "observableStart");
        Preconditions.checkParameterNotNull(observableStop, "observableStop");
        Preconditions.checkParameterNotNull(context, "context");

        this.onLinkClick = consumerLink;
        this.onStartClick = consumerStart;
        this.observableSize = observableSize;
        this.observableStart = observableStart;
        this.observableStop = observableStop;

        // Both the formatter and the cache are read from static application fields and checked for
        // null before any view setup.
        this.dateFormatter = DLApplication.dateFormatter;
        Preconditions.requireNotNull(this.dateFormatter, "DLApplication.dateFormatter");

        this.mediaCache = DLApplication.mediaCache;
        Preconditions.requireNotNull(this.mediaCache, "DLApplication.mediaCache");

        setBackground(getResources().getDrawable(R.drawable.bg_card, context.getTheme()));
        Resources resources = getResources();
        Preconditions.requireNotNull(resources, "resources");
        // One dp of elevation, converted to pixels with the display metrics.
        setElevation(Dimens.dpToPx(resources.getDisplayMetrics(), 1));
        // Clips the children to the outline, which by default comes from the card background set
        // above.
        setClipToOutline(true);
        setForeground(getResources().getDrawable(R.drawable.fg_card, context.getTheme()));
        // Fills one column's width; unlike the error row, the card is not made full span.
        setLayoutParams(new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setStateListAnimator(AnimatorInflater.loadStateListAnimator(context, R.animator.item));

        // Inflated into this card itself, so the lookups below find the layout's children
        // directly.
        inflate(context, R.layout.screen_content_item, this);

        buttonLayout = findViewById(R.id.button_layout);
        Preconditions.requireNotNull(buttonLayout, "findViewById(R.id.button_layout)");

        scaledLayout = findViewById(R.id.scaled_layout);
        Preconditions.requireNotNull(scaledLayout, "findViewById(R.id.scaled_layout)");

        authorView = findViewById(R.id.author_view);
        Preconditions.requireNotNull(authorView, "findViewById(R.id.author_view)");

        commentsView = findViewById(R.id.comments_view);
        Preconditions.requireNotNull(commentsView, "findViewById(R.id.comments_view)");

        descriptionView = findViewById(R.id.description_view);
        Preconditions.requireNotNull(descriptionView, "findViewById(R.id.description_view)");

        imageView = findViewById(R.id.image_view);
        Preconditions.requireNotNull(imageView, "findViewById(R.id.image_view)");

        moreView = findViewById(R.id.more_view);
        Preconditions.requireNotNull(moreView, "findViewById(R.id.more_view)");

        progressView = findViewById(R.id.progress_view);
        Preconditions.requireNotNull(progressView, "findViewById(R.id.progress_view)");

        ratingView = findViewById(R.id.rating_view);
        Preconditions.requireNotNull(ratingView, "findViewById(R.id.rating_view)");

        timeView = findViewById(R.id.time_view);
        Preconditions.requireNotNull(timeView, "findViewById(R.id.time_view)");

        // The first video view comes from the layout; later ones are created by recreateVideoView.
        videoView = findViewById(R.id.video_view);
        Preconditions.requireNotNull(videoView, "findViewById(R.id.video_view)");

    }

    public final void bind(Post item) {

        Preconditions.checkParameterNotNull(item, "item");

        // The previous post's state is cleared before anything is filled in: the pending image
        // load, any video playback or load, and the overlay alphas.
        disposeImageLoad();
        stopVideo();
        resetMedia();
        // Each listener captures this item, so rebinding replaces them and a click always acts on
        // the post now shown.
        setOnClickListener(new VideoClickListener(this, item));
        scaledLayout.setAspectRatio(item.height, item.width);
        authorView.setText(item.author);
        commentsView.setText(String.valueOf(item.comments));
        moreView.setOnClickListener(new ItemClickListener(this, item));
        ratingView.setText(String.valueOf(item.rating));

        // A rating of zero gets the up icon.
        if (item.rating >= 0) {
            ratingView.setCompoundDrawablesWithIntrinsicBounds
                    (R.drawable.ic_rating_up, 0, 0, 0);
        } else {
            ratingView.setCompoundDrawablesWithIntrinsicBounds
                    (R.drawable.ic_rating_down, 0, 0, 0);
        }

        timeView.setText(dateFormatter.format(item.date));
        String title = item.title;
        Preconditions.requireNotNull(title, "item.title");
        descriptionView.setText(title);

        String urlImage = item.urlImage;
        Preconditions.requireNotNull(urlImage, "item.urlImage");
        // The tag holds the url whose bitmaps are showing. The same url keeps them; any other url
        // first clears the bitmaps and the tag, so the card shows no image from an earlier post
        // while the new one loads.
        if (!Preconditions.areEqual(scaledLayout.getTag(), urlImage)) {
            scaledLayout.setTag(null);
            scaledLayout.setBitmaps(null, null);
            imageLoading = mediaCache.loadImage(urlImage, new ImageLoadedHandler(this, urlImage),
                    new ImageErrorHandler(this));
        }

    }

    /**
     * Public static accessors like this one let the handler classes reach the card's private
     * state.
     */
    public static final ScaledFrameLayout getScaledLayout(PostItemView view) {
        return view.scaledLayout;
    }

    /**
     * Clears the field even when no load is pending; the image handlers call it too, so a finished
     * load drops its handle.
     */
    private final void disposeImageLoad() {
        Disposable loading = imageLoading;
        if (loading != null) {
            loading.dispose();
        }
        imageLoading = null;
    }

    private static void fadeOut(View view) {
        view.animate().alpha(0.0F);
    }

    public static final void setVideoLoading(PostItemView view, Disposable loading) {
        view.videoLoading = loading;
    }

    /**
     * Works as a toggle. While the flag is set, it stops the video and restores the overlays.
     * Otherwise it signals the start sink, marks loading, fades in the buttons and spinner over a
     * faded image, and requests the file from the media cache.
     */
    public static final void togglePlayback(PostItemView view, String url) {
        if (view.loadingVideo) {
            view.stopVideo();
            view.showMedia();
            return;
        }
        // Sent before the flag is set, so at that moment isLoadingVideo still reports false for
        // this card.
        view.onStartClick.accept(UnitValue.INSTANCE);
        view.loadingVideo = true;
        fadeIn(view.buttonLayout);
        fadeOut(view.imageView);
        fadeIn(view.progressView);
        view.videoLoading = view.mediaCache.loadVideo(url, new VideoReadyHandler(view),
                new VideoErrorHandler(view));
    }

    /**
     * Stops any video and restores the overlays, then shows a popup at the end of the anchor. Its
     * four entries share the link, share the file, save, and open; the two link entries use the
     * same link built from the item id.
     */
    public static final void showMenu(PostItemView view, Post item, View anchor) {
        view.stopVideo();
        view.showMedia();
        PopupMenu popupMenu = new PopupMenu(view.getContext(), anchor, Gravity.END);
        Menu menu = popupMenu.getMenu();
        String link = "https://developerslife.ru/" + item.id;
        menu.add(0, 1, 0, R.string.share_link)
                .setOnMenuItemClickListener(new ShareLinkClickListener(view, link));
        menu.add(0, 2, 0, R.string.share_file)
                .setOnMenuItemClickListener(new ShareMenuItemListener(view, item));
        menu.add(0, 3, 0, R.string.save)
                .setOnMenuItemClickListener(new SaveMenuItemListener(view, item));
        menu.add(0, 4, 0, R.string.open)
                .setOnMenuItemClickListener(new LinkMenuListener(view, link));
        popupMenu.show();
    }

    // Clears the flag regardless of the argument.
    public static final void setLoadingFlag(PostItemView view, boolean loading) {
        view.loadingVideo = false;
    }

    /**
     * Clears the field even when no video load is pending.
     */
    private final void disposeVideoLoad() {
        Disposable loading = videoLoading;
        if (loading != null) {
            loading.dispose();
        }
        videoLoading = null;
    }

    private static void fadeIn(View view) {
        view.animate().alpha(1.0F);
    }

    public static final boolean isLoadingVideo(PostItemView view) {
        return view.loadingVideo;
    }

    /**
     * The old view's layout params are kept so the fresh view takes the same place in the scaled
     * layout; the old view is removed before the new one is added.
     */
    private final void recreateVideoView() {
        ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();
        scaledLayout.removeView(videoView);
        videoView = new VideoView(scaledLayout.getContext());
        scaledLayout.addView(videoView, layoutParams);
    }

    public static final void stopVideoOf(PostItemView view) {
        view.stopVideo();
    }

    /**
     * Animated counterpart of resetMedia: fades the buttons and image in and the spinner out.
     */
    private final void showMedia() {
        fadeIn(buttonLayout);
        fadeIn(imageView);
        fadeOut(progressView);
    }

    public static final void showMediaOf(PostItemView view) {
        view.showMedia();
    }

    /**
     * Sets the alphas at once, with no animation, so the card looks idle right away after bind and
     * detach.
     */
    private final void resetMedia() {
        buttonLayout.setAlpha(1.0F);
        imageView.setAlpha(1.0F);
        progressView.setAlpha(0.0F);
    }

    public static final void resetMediaOf(PostItemView view) {
        view.resetMedia();
    }

    /**
     * Clears the flag, stops the video view's playback and cancels any pending file load.
     */
    private final void stopVideo() {
        loadingVideo = false;
        videoView.stopPlayback();
        disposeVideoLoad();
    }

    public static final void recreateVideoViewOf(PostItemView view) {
        view.recreateVideoView();
    }

    public static final void disposeImageLoadOf(PostItemView view) {
        view.disposeImageLoad();
    }

    public static final VideoView getVideoView(PostItemView view) {
        return view.videoView;
    }

    public static final void disposeVideoLoadOf(PostItemView view) {
        view.disposeVideoLoad();
    }

    /**
     * Fades out all three overlays, the spinner included, once the video starts so it shows
     * unobstructed.
     */
    public static final void hideItemViews(PostItemView view) {
        fadeOut(view.buttonLayout);
        fadeOut(view.imageView);
        fadeOut(view.progressView);
    }

    public static final MediaCache getMediaCache(PostItemView view) {
        return view.mediaCache;
    }
}
