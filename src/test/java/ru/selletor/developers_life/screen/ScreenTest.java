/*
 * Robolectric tests that drive the whole screen from the launcher intent against a local
 * FeedServer started fresh for each test and handed to the app through the developers_life.server
 * system property. Each test resets the static tab states and selection, launches, then waits for
 * results by alternating real sleeps with runs of the main looper so the worker threads can
 * finish. Actions go through clicks, scrolls, popup menus, dialogs and dispatched window insets. A
 * Mirror observer replays the adapter's notifications to prove they match the list, and the
 * server's refusing, delayMillis and random fields script failures, slow answers and random picks.
 */
package ru.selletor.developers_life.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Insets;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.Switch;
import android.widget.TextView;

import com.android.internal.view.menu.MenuItemImpl;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import feedstub.FeedServer;
import ru.selletor.developers_life.DLApplication;
import ru.selletor.developers_life.R;

/**
 * The qualifiers give a 600 by 1000 dp screen at mdpi, where one dp is one pixel, which the pixel
 * sizes asserted below rely on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w600dp-h1000dp-mdpi")
public class ScreenTest {
    FeedServer server;
    ActivityController<ScreenActivity> controller;
    ScreenActivity activity;

    @Before
    public void setUp() throws Exception {
        // A new server per test and a stop in tearDown keep flags set by one test, such as
        // refusing or delayMillis, from reaching the next.
        server = FeedServer.start(0);
        System.setProperty("developers_life.server", server.address());
        // The tabs' state and the selected tab outlive an activity on purpose: start each test anew.
        ScreenActivity.latestState = new ScreenState();
        ScreenActivity.topState = new ScreenState();
        ScreenActivity.randomState = new ScreenState();
        // These statics are written by reflection; selectedTab 0 makes launch open the latest tab,
        // and settingsShowing false keeps the settings dialog from opening by itself.
        setStatic("selectedTab", 0);
        setStatic("settingsShowing", false);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Writes a static field of ScreenActivity by name, whatever its access; a wrong name throws
     * NoSuchFieldException and fails the test.
     */
    static void setStatic(String name, Object value) throws Exception {
        Field field = ScreenActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    // The app's own start: the launcher activity that the manifest names.
    ScreenActivity launch() {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails at once if the manifest's launcher is not ScreenActivity.
        assertEquals(ScreenActivity.class.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start, postCreate, resume and visible, so its
        // views exist and are laid out when launch returns.
        controller = Robolectric.buildActivity(ScreenActivity.class, intent).setup();
        activity = controller.get();
        return activity;
    }

    // Runs the main looper while the worker threads fetch, until the condition holds.
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of a 20 ms real sleep plus 100 ms of looper time, about ten seconds
        // of real waiting: the sleep lets background threads work, the idle runs what they posted
        // to the main thread.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue("timed out", condition.getAsBoolean());
        // One more second of looper time after success lets posted work and animations settle
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    RecyclerView list() {
        return activity.findViewById(R.id.recycler_layout);
    }

    ScreenView screen() {
        // The current screen is taken as the first child of the content container.
        return (ScreenView) ((ViewGroup) activity.findViewById(R.id.content)).getChildAt(0);
    }

    ScreenState state() {
        // The returned state is compared by identity with the static tab states in openTab.
        return ScreenView.getState(screen());
    }

    /**
     * Only child views currently attached to the list are seen, so this lists the cards on or near
     * the screen, not every post.
     */
    List<PostItemView> cards() {
        List<PostItemView> cards = new ArrayList<>();
        for (int i = 0; i < list().getChildCount(); i++) {
            if (list().getChildAt(i) instanceof PostItemView) {
                cards.add((PostItemView) list().getChildAt(i));
            }
        }
        return cards;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    // Ids of the feed's posts, in the stand-in's order, that the app shows (coub and video-less skipped).
    List<Integer> postIds() {
        List<Integer> ids = new ArrayList<>();
        // Reads the state's items, so posts not yet laid out count too, while loading and error
        // rows are skipped.
        for (Object item : state().items) {
            if (item instanceof Post) {
                ids.add(((Post) item).id);
            }
        }
        return ids;
    }

    // Rebuilds the list from the adapter's notifications alone: it must come out as the list itself.
    static final class Mirror extends RecyclerView.AdapterDataObserver {
        final List<Object> items;
        final List<Object> rows;

        Mirror(List<Object> items) {
            this.items = items;
            // The copy equals the list at registration; afterwards only notifications change it,
            // so any change made without a matching notification makes check fail.
            this.rows = new ArrayList<>(items);
        }

        @Override
        public void onItemRangeInserted(int start, int count) {
            for (int i = 0; i < count; i++) {
                // Reads the new items from the live list, so the list must already hold them when
                // the notification arrives.
                rows.add(start + i, items.get(start + i));
            }
        }

        @Override
        public void onItemRangeRemoved(int start, int count) {
            for (int i = 0; i < count; i++) {
                // Removing at start count times drops positions start to start + count - 1, since
                // each removal shifts the rest left.
                rows.remove(start);
            }
        }

        @Override
        public void onItemRangeChanged(int start, int count) {
            for (int i = 0; i < count; i++) {
                rows.set(start + i, items.get(start + i));
            }
        }

        void check() {
            // Element-wise equals, so posts match by id.
            assertTrue("the notifications disagree with the list", items.equals(rows));
        }
    }

    @SuppressWarnings("unchecked")
    Mirror mirror() {
        // The mirror shares the state's own list, not a copy, and sees every later change to it.
        Mirror mirror = new Mirror(state().items);
        // Registered only now, so only changes made after this call are checked.
        list().getAdapter().registerAdapterDataObserver(mirror);
        return mirror;
    }

    void loaded() throws InterruptedException {
        // A first card on screen means the first page arrived and was bound.
        waitFor(() -> cards().size() > 0);
    }

    void tab(int index) throws InterruptedException {
        ((ViewGroup) activity.findViewById(R.id.bottom_bar_layout)).getChildAt(index).performClick();
        // idle runs only work that is due now, without advancing the clock the way waitFor does.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Opens the tab and waits for its first cards; each tab keeps its own state.
    void openTab(int index, ScreenState state) throws InterruptedException {
        tab(index);
        // Comparing the state by identity makes sure the screen switched to that tab before its
        // cards are counted.
        waitFor(() -> state() == state && cards().size() > 0);
    }

    void scrollToEnd() throws InterruptedException {
        // Aims at the last adapter position, usually the loading row, so the screen asks for the
        // next page; two seconds of looper time let the smooth scroll finish.
        list().smoothScrollToPosition(list().getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void startBuildsTheAppAndOpensTheLatestTab() throws Exception {
        // Besides the list, launch must have built the application, created the new-posts
        // notification channel, scheduled job 1, and drawn three tabs whose second has a top icon.
        launch();
        assertTrue(RuntimeEnvironment.getApplication() instanceof DLApplication);
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Новые посты", notifications.getNotificationChannel("ru.selletor.developers_life.new_posts").getName());
        assertTrue(((JobScheduler) activity.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(1) != null);
        ViewGroup bar = activity.findViewById(R.id.bottom_bar_layout);
        assertEquals(3, bar.getChildCount());
        TextView top = bar.getChildAt(1).findViewById(R.id.text_view);
        assertEquals("Лучшие", top.getText().toString());
        // Index 1 of getCompoundDrawables is the top drawable.
        assertTrue(top.getCompoundDrawables()[1] != null);
        assertTrue(activity.findViewById(R.id.more_view).hasOnClickListeners());
        loaded();
        assertTrue(((ViewGroup) activity.findViewById(R.id.content)).getChildAt(0) instanceof ScreenView);
    }

    @Test
    public void latestTabShowsTheNewestPostsAsCards() throws Exception {
        launch();
        loaded();
        PostItemView first = cards().get(0);
        assertEquals("backend_boris", text(first, R.id.author_view));
        assertEquals("Когда CI опять красный", text(first, R.id.description_view));
        assertEquals("9", text(first, R.id.rating_view));
        assertEquals("88", text(first, R.id.comments_view));
        assertTrue(text(first, R.id.time_view).startsWith("Сегодня в "));
        // After the first page, storage holds the first card's post id, 17208, as the latest item
        // id.
        assertEquals(17208, DLApplication.storage.getLatestItemId());
        // The first page yields 28 posts in the list.
        assertEquals(28, postIds().size());
        // The preview arrived: the card's media box holds the URL it shows.
        waitFor(() -> String.valueOf(first.findViewById(R.id.scaled_layout).getTag()).endsWith("/media/17208.png"));
        // A negative rating gets the other icon.
        PostItemView negative = cards().get(3);
        assertEquals("-4", text(negative, R.id.rating_view));
        // Compares the drawables' constant states, since two loads of the same resource share one
        // state and different icons do not.
        assertNotEquals(((TextView) first.findViewById(R.id.rating_view)).getCompoundDrawables()[0].getConstantState(),
                ((TextView) negative.findViewById(R.id.rating_view)).getCompoundDrawables()[0].getConstantState());
    }

    @Test
    public void topTabShowsTheMostVotedPostsPageByPage() throws Exception {
        launch();
        loaded();
        openTab(1, ScreenActivity.topState);
        assertEquals("frontend_fil", text(cards().get(0), R.id.author_view));
        // Its media is 400 wide and 200 high: the box is half as tall as it is wide.
        View media = cards().get(0).findViewById(R.id.scaled_layout);
        // Allows one pixel of difference for rounding.
        assertEquals(media.getWidth() / 2.0, media.getHeight(), 1);
        scrollToEnd();
        // More than 30 ids means a second page was appended, after which page must read 2.
        waitFor(() -> postIds().size() > 30);
        assertEquals(2, state().page);
    }

    @Test
    public void randomTabLoadsTenRandomPosts() throws Exception {
        // The first batch picks the ten posts after 17208, so the ten copies of 17208 below are new.
        server.random = new Random() {
            // nextInt returns 1, 2, 3 and so on in turn, whatever the bound, so every pick is
            // known in advance.
            int pick = 1;

            @Override
            public int nextInt(int bound) {
                return pick++;
            }
        };
        launch();
        loaded();
        openTab(2, ScreenActivity.randomState);
        // Ten requests; coub posts and posts without a video are skipped, and only posts already in
        // the list are dropped, so a post drawn twice in one batch stays twice.
        assertTrue(postIds().size() > 0 && postIds().size() <= 10);
        assertFalse(postIds().contains(17208));
        // Ten copies of 17208 are added; a second batch of them, all already shown, leaves the list
        // as it was, its loading row gone.
        server.random = new Random() {
            @Override
            public int nextInt(int bound) {
                return 0;
            }
        };
        scrollToEnd();
        // Waits for both the post and the loading row's removal, so the batch is fully applied
        // before the snapshot.
        waitFor(() -> postIds().contains(17208) && !state().items.contains(new BottomMarker()));
        List<Integer> shown = postIds();
        int page = state().page;
        Mirror mirror = mirror();
        scrollToEnd();
        // The page counter still advances for a batch that added nothing.
        waitFor(() -> state().page == page + 1 && !state().items.contains(new BottomMarker()));
        assertEquals(shown, postIds());
        mirror.check();
    }

    @Test
    public void scrollingToTheEndAppendsPagesUntilAnEmptyOne() throws Exception {
        launch();
        loaded();
        Mirror mirror = mirror();
        // Pages 2 and 3 are loaded in turn; each round waits for the page counter and the loading
        // row's removal before checking the notifications.
        for (int page = 2; page <= 3; page++) {
            scrollToEnd();
            int expected = page;
            waitFor(() -> state().page == expected && !state().items.contains(new BottomMarker()));
            mirror.check();
        }
        // Three pages give 65 posts, all distinct, so no page brought a post that was already
        // listed.
        assertEquals(65, postIds().size());
        assertEquals(65, new HashSet<>(postIds()).size());
        scrollToEnd();
        // One more scroll gets an empty page, which turns canLoadMore false and leaves neither a
        // loading row nor a spinner.
        waitFor(() -> !state().canLoadMore);
        assertFalse(state().items.contains(new BottomMarker()));
        mirror.check();
        assertEquals(null, child(ProgressSpinner.class));
    }

    /**
     * Returns the first attached child of the given view type, or null when there is none.
     */
    View child(Class<? extends View> type) {
        for (int i = 0; i < list().getChildCount(); i++) {
            if (type.isInstance(list().getChildAt(i))) {
                return list().getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void loadMoreFailureTurnsTheLoadingRowIntoARetryRow() throws Exception {
        launch();
        loaded();
        Mirror mirror = mirror();
        // With the server refusing, the next page request fails and the loading row should become
        // an error row.
        server.refusing = true;
        scrollToEnd();
        waitFor(() -> state().items.contains(new ErrorItem()));
        mirror.check();
        // Scrolling again must not start another load: no spinner appears while the error row is
        // shown.
        scrollToEnd();
        assertEquals(null, child(ProgressSpinner.class));
        server.refusing = false;
        // Retry goes through the error row's button; with the server answering again, page 2
        // arrives and the error row goes.
        child(ErrorView.class).findViewById(R.id.button_view).performClick();
        waitFor(() -> state().page == 2 && !state().items.contains(new BottomMarker()));
        assertFalse(state().items.contains(new ErrorItem()));
        // 28 posts from each of pages 1 and 2.
        assertEquals(56, postIds().size());
        mirror.check();
    }

    @Test
    public void firstLoadFailureShowsTheErrorPaneAndRetryLoads() throws Exception {
        server.refusing = true;
        launch();
        View error = activity.findViewById(R.id.error_layout);
        View progress = activity.findViewById(R.id.progress_view);
        // Both alpha and visibility are checked, so a fade-in still under way does not count as
        // shown.
        waitFor(() -> error.getAlpha() == 1 && error.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, progress.getVisibility());
        // The pane keeps within the 320dp its layout gives it.
        assertEquals(320, error.getWidth());
        server.refusing = false;
        error.findViewById(R.id.button_view).performClick();
        loaded();
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(View.GONE, progress.getVisibility());
        // Retry loads the first page from scratch, and neither the error pane nor the spinner
        // stays visible.
        assertEquals(28, postIds().size());
    }

    // What the swipe gesture ends in once the spinner has settled (its animation runs only as a
    // device draws frames): the layout's listener is told.
    void pullDown() throws Exception {
        // mListener is the support SwipeRefreshLayout's private listener field, reached by
        // reflection.
        Field listener = android.support.v4.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(R.id.swipe_refresh_layout))).onRefresh();
    }

    @Test
    public void pullToRefreshReplacesTheListOrToastsAFailure() throws Exception {
        launch();
        loaded();
        scrollToEnd();
        waitFor(() -> state().page == 2 && !state().items.contains(new BottomMarker()));
        Mirror mirror = mirror();
        list().scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        server.refusing = true;
        pullDown();
        // A refused refresh keeps both loaded pages, 56 posts, and only shows a toast.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Не удалось загрузить посты", ShadowToast.getTextOfLatestToast());
        assertEquals(56, postIds().size());
        server.refusing = false;
        pullDown();
        // A successful refresh replaces the list with page 1 alone, and the mirror confirms the
        // removal and insertion were both notified.
        waitFor(() -> state().page == 1);
        assertEquals(28, postIds().size());
        mirror.check();
    }

    @Test
    public void tabsKeepTheirListsAndTappingTheCurrentOneScrollsToTheTop() throws Exception {
        launch();
        loaded();
        scrollToEnd();
        waitFor(() -> state().page == 2 && !state().items.contains(new BottomMarker()));
        List<Integer> latest = postIds();
        openTab(1, ScreenActivity.topState);
        List<Integer> top = postIds();
        tab(0);
        loaded();
        // Coming back restores the latest tab's two pages and its scroll position, so the first
        // visible row is past the top.
        assertEquals(latest, postIds());
        assertEquals(2, state().page);
        assertTrue(firstVisible() > 0);
        // Left while a page loads and back: the loading row left in the list goes.
        server.delayMillis = 2000;
        scrollToEnd();
        assertTrue(state().items.contains(new BottomMarker()));
        tab(2);
        tab(1);
        // Going through the random tab to top shows top's kept list unchanged.
        assertEquals(top, postIds());
        ((ViewGroup) activity.findViewById(R.id.bottom_bar_layout)).getChildAt(0).performClick();
        Mirror mirror = mirror();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(state().items.contains(new BottomMarker()));
        mirror.check();
        // The page that the old view asked for never lands behind the new view's back.
        server.delayMillis = 0;
        // Sleeps past the old delay so any answer to the abandoned request has come back before
        // the mirror is checked again.
        Thread.sleep(3000);
        shadowOf(Looper.getMainLooper()).idle();
        mirror.check();
        // Tab 0 is already the current one here, so this tap scrolls its list to the top.
        tab(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, firstVisible());
    }

    int firstVisible() {
        // findFirstVisibleItemPositions returns one position per span; the first span's is used.
        return ScreenView.getLayoutManager(screen())
                .findFirstVisibleItemPositions(null)[0];
    }

    @Test
    public void tappingACardPlaysItsVideoAndTappingAgainStopsIt() throws Exception {
        launch();
        loaded();
        PostItemView first = cards().get(0);
        PostItemView second = cards().get(1);
        View cover = first.findViewById(R.id.button_layout);
        first.performClick();
        // isLoadingVideo turns true on the tap itself, before the video arrives.
        assertTrue(PostItemView.isLoadingVideo(first));
        // The video came through the video cache and was handed to the card: the cover faded out.
        waitFor(() -> cover.getAlpha() == 0);
        String video = ((Post) state().items.get(0)).urlVideo;
        // The cached file's name is the video link's String.hashCode plus .mp4.
        assertTrue(new File(activity.getCacheDir(), "video/" + video.hashCode() + ".mp4").exists());
        first.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A second tap brings the cover back fully opaque and ends loading.
        assertEquals(1, cover.getAlpha(), 0);
        assertFalse(PostItemView.isLoadingVideo(first));
        // Starting one card stops another.
        first.performClick();
        waitFor(() -> cover.getAlpha() == 0);
        second.performClick();
        waitFor(() -> second.findViewById(R.id.button_layout).getAlpha() == 0);
        assertFalse(PostItemView.isLoadingVideo(first));
        assertEquals(1, cover.getAlpha(), 0);
        // Leaving the screen stops it too.
        controller.pause().stop();
        assertFalse(PostItemView.isLoadingVideo(second));
    }

    Menu openCardMenu(PostItemView card) {
        card.findViewById(R.id.more_view).performClick();
        // The card's more button opens a popup menu, which Robolectric keeps as the latest one.
        return ShadowPopupMenu.getLatestPopupMenu().getMenu();
    }

    Intent chosen() {
        // Consumes the next started activity, which must be a chooser, and returns the intent it
        // wraps.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void cardMenuSharesTheLinkOrTheFileAndOpensThePage() throws Exception {
        launch();
        loaded();
        // Menu item ids: 1 shares the link, 2 shares the file, 3 saves it and 4 opens the page, as
        // the assertions here show.
        openCardMenu(cards().get(0)).performIdentifierAction(1, 0);
        assertEquals("https://developerslife.ru/17208", chosen().getStringExtra(Intent.EXTRA_TEXT));
        openCardMenu(cards().get(0)).performIdentifierAction(2, 0);
        // Sharing the file starts the chooser only once the file is ready, so this waits for it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent file = chosen();
        assertEquals("video/mp4", file.getType());
        android.net.Uri uri = file.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file is offered through a content URI whose authority is the app's package name, and
        // its stream must yield at least one byte.
        assertEquals("ru.selletor.developers_life", uri.getAuthority());
        try (java.io.InputStream video = activity.getContentResolver().openInputStream(uri)) {
            assertTrue(video.read() >= 0);
        }
        openCardMenu(cards().get(0)).performIdentifierAction(4, 0);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://developerslife.ru/17208", open.getDataString());
        // No browser: a toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        openCardMenu(cards().get(0)).performIdentifierAction(4, 0);
        assertEquals("Не найдено приложение, чтобы открыть ссылку", ShadowToast.getTextOfLatestToast());
    }

    // The system's answer to the activity's permission request.
    void answer(String[] permission, int result) {
        // Robolectric records the permission request as a started activity; the reply carries the
        // permission names and a granted or denied result.
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
        assertEquals(permission[0], request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)[0]);
        shadowOf(activity).receiveResult(request, android.app.Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, permission)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result}));
    }

    @Test
    public void savingAsksForThePermissionAndCopiesTheVideoToMovies() throws Exception {
        launch();
        loaded();
        String[] permission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "Developers_Life");
        // Refused: a toast, and no download.
        openCardMenu(cards().get(0)).performIdentifierAction(3, 0);
        answer(permission, PackageManager.PERMISSION_DENIED);
        assertEquals("Без разрешения на запись видео не сохранить", ShadowToast.getTextOfLatestToast());
        // Granted: the progress dialog, then the copy in Movies/Developers_Life and a toast naming it.
        openCardMenu(cards().get(0)).performIdentifierAction(3, 0);
        // Granted in the shadow application before answering, so the app's own permission checks
        // pass too.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        answer(permission, PackageManager.PERMISSION_GRANTED);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("Видео сохранено"));
        assertEquals("Видео сохранено в папку " + folder, ShadowToast.getTextOfLatestToast());
        // Exactly one file lands in the folder, and the progress dialog is closed afterwards.
        assertEquals(1, folder.list().length);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Cancelled: the download is dropped, no toast.
        ShadowToast.reset();
        // The one-second delay keeps the download in flight so the dialog can be cancelled first.
        server.delayMillis = 1000;
        openCardMenu(cards().get(1)).performIdentifierAction(3, 0);
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        // Waits past the delay so a download that was not dropped would have finished; no toast
        // and still one file show it was discarded.
        Thread.sleep(1200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals(1, folder.list().length);
    }

    @Test
    public void topMenuOpensTheSettingsWhichOutliveRecreationAndTheDonationPage() throws Exception {
        launch();
        activity.findViewById(R.id.bar_top_layout).findViewById(R.id.more_view).performClick();
        ((MenuItemImpl) ShadowPopupMenu.getLatestPopupMenu().getMenu().getItem(0)).invoke();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Проверять новые посты", findSwitch(dialog).getText().toString());
        assertTrue(findSwitch(dialog).isChecked());
        findSwitch(dialog).performClick();
        // Toggling the switch writes the setting to storage at once.
        assertFalse(DLApplication.storage.isCheckLatest());
        // After recreation a new dialog instance is showing, its switch read back from the stored
        // false.
        controller.recreate();
        activity = controller.get();
        AlertDialog reopened = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotEquals(dialog, reopened);
        assertTrue(reopened.isShowing());
        assertFalse(findSwitch(reopened).isChecked());
        reopened.cancel();
        activity.findViewById(R.id.bar_top_layout).findViewById(R.id.more_view).performClick();
        ((MenuItemImpl) ShadowPopupMenu.getLatestPopupMenu().getMenu().getItem(1)).invoke();
        // The second top-menu item starts a view of the donation page.
        assertEquals("https://yasobe.ru/na/example_developers_life", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    static Switch findSwitch(AlertDialog dialog) {
        return findIn(dialog.getWindow().getDecorView(), Switch.class);
    }

    /**
     * Depth-first search: returns the view itself if it matches, else the first match among its
     * descendants in child order, or null.
     */
    static <T extends View> T findIn(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = findIn(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void barsAndListArePaddedByTheInsetsAndMediaFitsBetweenTheBars() throws Exception {
        launch();
        loaded();
        // Insets of 10 left, 300 top, 20 right and 280 bottom pixels are dispatched by hand to the
        // content view.
        activity.findViewById(android.R.id.content).dispatchApplyWindowInsets(new WindowInsets.Builder()
                .setSystemWindowInsets(Insets.of(10, 300, 20, 280)).build());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View top = activity.findViewById(R.id.bar_top_layout);
        View bottom = activity.findViewById(R.id.bar_bottom_layout);
        assertEquals(300, top.getPaddingTop());
        assertEquals(280, bottom.getPaddingBottom());
        // The side insets become the widths of the left and right views.
        assertEquals(10, activity.findViewById(R.id.left_view).getWidth());
        assertEquals(20, activity.findViewById(R.id.right_view).getWidth());
        // The list is padded by each bar's height plus 8 pixels.
        assertEquals(top.getHeight() + 8, list().getPaddingTop());
        assertEquals(bottom.getHeight() + 8, list().getPaddingBottom());
        // Room left for media: content height minus both bars and four 8-pixel gaps.
        int between = activity.findViewById(R.id.content).getHeight() - top.getHeight() - bottom.getHeight() - 4 * 8;
        for (PostItemView card : cards()) {
            assertTrue(card.findViewById(R.id.scaled_layout).getHeight() <= between);
        }
        // The newest post (320 x 400) would be taller than that.
        assertEquals(between, cards().get(0).findViewById(R.id.scaled_layout).getHeight());
    }

    @Test
    public void anUpgradeClearsBothMediaCachesOnce() throws Exception {
        launch();
        loaded();
        File images = new File(activity.getCacheDir(), "image");
        File videos = new File(activity.getCacheDir(), "video");
        cards().get(0).performClick();
        waitFor(() -> videos.list().length > 1 && images.list().length > 1);
        // Storing an older key_version of 4 makes the next launch see an upgrade, after which
        // version reads 5.
        activity.getSharedPreferences("application", Context.MODE_PRIVATE).edit().putInt("key_version", 4).commit();
        // Refusing keeps the relaunch from refilling the caches, so only each cache's journal
        // remains.
        server.refusing = true;
        launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(List.of("journal"), List.of(videos.list()));
        assertEquals(List.of("journal"), List.of(images.list()));
        assertEquals(5, DLApplication.storage.getVersion());
        server.refusing = false;
        cards().get(0).performClick();
        // Two entries: the journal and the newly cached video.
        waitFor(() -> videos.list().length == 2);
        launch();
        // A further launch with version 5 already stored clears nothing, so the video stays.
        assertEquals(2, videos.list().length);
    }
}
