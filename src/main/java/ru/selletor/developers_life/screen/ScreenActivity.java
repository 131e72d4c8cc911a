/*
 * Hosts one tab at a time: a bottom bar with three entries picks a PageProvider, and addPage puts
 * a new ScreenView for it into the content container. The three ScreenState objects, the selected
 * tab and the settings flag are static, so they outlive activity recreation while the saved bundle
 * is ignored. Window insets pad the bars and side views, and a gate posted to three views then
 * works out the list paddings and usable height, which reach each ScreenView through sticky
 * observables. Link, scroll and stop events travel through event observables. Saving a video
 * passes a storage-permission check before VideoDownloader starts.
 */
package ru.selletor.developers_life.screen;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.Switch;
import android.widget.Toast;

import ru.selletor.developers_life.DLApplication;
import ru.selletor.developers_life.R;
import ru.selletor.developers_life.service.CheckLatestJobService;
import ru.selletor.developers_life.widget.BottomBarLinearLayout;

import unnamed.AppPreferences;
import unnamed.Dimens;
import unnamed.DisposableList;
import unnamed.EventObservable;
import unnamed.FeedApi;
import unnamed.Observable;
import unnamed.StickyObservable;
import unnamed.UnitValue;
import unnamed.VideoDownloader;

public final class ScreenActivity extends Activity {
    /**
     * Request code that onRequestPermissionsResult matches; only the storage request uses it.
     */
    private static int permissionRequestCode = 1;

    /**
     * Read when the activity is constructed, so DLApplication.onCreate must already have run. The
     * page providers reach it as activity.repository.
     */
    final FeedApi repository = DLApplication.repository;
    /**
     * Public foreground flag: set in onStart and cleared in onStop.
     */
    public static boolean isStarted = false;
    /**
     * Index into the provider array in addPage: 0 latest, 1 top, 2 random, the same order as the
     * addItem calls.
     */
    private static int selectedTab = 0;
    private static boolean settingsShowing = false;
    /**
     * One state per tab, each returned by that tab's provider. Being static, a tab's items and
     * page survive tab switches and activity recreation.
     */
    static ScreenState latestState = new ScreenState();
    static ScreenState topState = new ScreenState();
    static ScreenState randomState = new ScreenState();
    /**
     * Holds the link subscription made in onCreate; onDestroy disposes it.
     */
    private final DisposableList disposables = new DisposableList();
    private final Observable bottomSizeSubject = new StickyObservable();
    private final Observable paddingSubject = new StickyObservable();
    /**
     * Passed to each ScreenView as its scroll consumer.
     */
    private final Observable scrollSubject = new EventObservable();
    private final Observable linkSubject = new EventObservable();
    /**
     * Fired from onStop and before the popup menu opens; each ScreenView hands it to its
     * ItemsAdapter.
     */
    private final Observable stopSubject = new EventObservable();

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        // Passes null instead of savedInstanceState, so no view hierarchy is restored; the static
        // fields carry what must survive.
        super.onCreate(null);
        // Lets content draw behind the status and navigation bars. The inset listener below then
        // pads the bars so they clear those areas.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        setContentView(R.layout.screen);
        PageProvider latest = new LatestPageProvider(this);
        PageProvider top = new TopPageProvider(this);
        PageProvider random = new RandomPageProvider(this);
        ViewGroup content = findViewById(R.id.content);
        BottomBarLinearLayout bottomBarLayout = findViewById(R.id.bottom_bar_layout);
        // The listener is set before the items exist and starts from the stored tab. The lambda
        // captures all three providers so showTab can switch between them later.
        bottomBarLayout.setSelectionListener(selectedTab, index -> showTab(content, latest, top, random, (Integer) index));
        bottomBarLayout.addItem(R.drawable.ic_latest, R.string.latest);
        bottomBarLayout.addItem(R.drawable.ic_top, R.string.top);
        bottomBarLayout.addItem(R.drawable.ic_random, R.string.random);
        View bottomBarBottomLayout = findViewById(R.id.bar_bottom_layout);
        View bottomBarTopLayout = findViewById(R.id.bar_top_layout);
        View leftView = findViewById(R.id.left_view);
        View rightView = findViewById(R.id.right_view);
        // Also reused in updatePaddings, where four of these paddings are taken off the list
        // height.
        int padding = getResources().getDimensionPixelSize(R.dimen.list_padding);
        View.OnApplyWindowInsetsListener listener = (View v, WindowInsets insets) -> applyWindowInsets(bottomBarBottomLayout, bottomBarTopLayout, leftView, rightView, content, padding, v, insets);
        // Each inset delivery to the root content view reruns the bar padding and the deferred
        // padding calculation.
        findViewById(android.R.id.content).setOnApplyWindowInsetsListener(listener);
        findViewById(R.id.more_view).setOnClickListener(ScreenActivity.this::showMenu);
        // Builds the tab selected before recreation, or the first tab in a fresh process.
        addPage(selectedTab, content, latest, top, random);
        // Reopens the settings dialog if it was open when the previous activity instance went
        // away.
        if (settingsShowing) {
            showSettings();
        }
        AppPreferences preferences = DLApplication.storage;
        // Cache format number. A stored value lower than this clears the media cache once. For
        // example, a stored 3 becomes 5 with a clear, while a stored 6 is rewritten to 5 without
        // clearing.
        int version = 5;
        int oldVersion = preferences.getVersion();
        if (oldVersion != version) {
            preferences.setVersion(version);
            if (oldVersion < version) {
                DLApplication.mediaCache.clear();
            }
        }
        // Links tapped in list rows arrive here as strings and open in an outside viewer.
        disposables.add(linkSubject.subscribe(link -> openLink((String) link)));
        // The dialog is handed to VideoDownloader as static state; onDestroy sets it back to null.
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(R.string.save_title);
        String message = getResources().getString(R.string.save_message);
        progressDialog.setMessage(message);
        VideoDownloader.setProgressDialog(progressDialog);
    }

    /**
     * Left empty without calling super, so the framework saves no view state; recreation relies on
     * the static fields.
     */
    @Override
    protected final void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Empty for the same reason; no view state is restored here either.
     */
    @Override
    protected final void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    @Override
    protected final void onDestroy() {
        disposables.disposeAll();
        VideoDownloader.setProgressDialog(null);
        super.onDestroy();
    }

    @Override
    protected final void onStart() {
        super.onStart();
        isStarted = true;
        // Each start asks CheckLatestJobService to cancel its notification.
        CheckLatestJobService.cancelNotification(this);
    }

    @Override
    protected final void onStop() {
        isStarted = false;
        // Sent before super.onStop, while the current ScreenView is still attached and subscribed.
        stopSubject.accept(UnitValue.INSTANCE);
        super.onStop();
    }

    /**
     * Picking a different tab drops the current ScreenView and builds a new one. Picking the
     * current tab again scrolls its list to the top instead. The instanceof check skips a first
     * child that is not a ScreenView.
     */
    private void showTab(ViewGroup content, PageProvider latest, PageProvider top, PageProvider random, Integer index) {
        if (index != selectedTab) {
            selectedTab = index;
            content.removeAllViews();
            addPage(index, content, latest, top, random);
        } else if (content.getChildCount() > 0) {
            View view = content.getChildAt(0);
            if (view instanceof ScreenView) {
                ((ScreenView) view).scrollToTop();
            }
        }
    }

    private void addPage(int tab, ViewGroup content, PageProvider... providers) {
        PageProvider provider = providers[tab];
        ScreenView view = new ScreenView(provider, paddingSubject, scrollSubject, linkSubject, bottomSizeSubject, stopSubject, this);
        content.addView(view);
        // Asks for a garbage collection right after a tab view is added.
        Runtime.getRuntime().gc();
    }

    /**
     * Insets pad the bottom bar from below and the top bar from above, and size the left and right
     * spacer views to the side insets. For example, a 63 px navigation bar gives the bottom layout
     * 63 px of bottom padding. The list paddings need measured bar heights, so they are worked out
     * later in updatePaddings. The insets are returned as received.
     */
    private WindowInsets applyWindowInsets(View bottomBarBottomLayout, View bottomBarTopLayout,
                                           View leftView, View rightView, ViewGroup contentView,
                                           int bottomPadding, View v, WindowInsets insets) {
        Rect rect = new Rect(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(),
                insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
        bottomBarBottomLayout.setPadding(0, 0, 0, rect.bottom);
        bottomBarTopLayout.setPadding(0, rect.top, 0, 0);
        leftView.setLayoutParams(new LinearLayout.LayoutParams(rect.left, LinearLayout.LayoutParams.MATCH_PARENT));
        rightView.setLayoutParams(new LinearLayout.LayoutParams(rect.right, LinearLayout.LayoutParams.MATCH_PARENT));
        Runnable runnable = () -> updatePaddings(bottomBarBottomLayout, bottomBarTopLayout, contentView, bottomPadding);
        postToViews(runnable, bottomBarBottomLayout, bottomBarTopLayout, contentView);
        return insets;
    }

    /**
     * The same gate object is posted to each view. The loop reads exactly three entries, so
     * callers must pass at least three views, as applyWindowInsets does.
     */
    private void postToViews(Runnable task, View... views) {
        ViewsGate gate = new ViewsGate(this, views, task);
        for (int i = 0; i < 3; i++) {
            views[i].post(gate);
        }
    }

    /**
     * Only the storage request is handled. A grant starts the pending download with the URL
     * saveFile stored. A denial, or an empty result array from a cancelled request, clears that
     * URL and shows a toast.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == permissionRequestCode) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                VideoDownloader.startDownload();
            } else {
                VideoDownloader.setVideoUrl(null);
                Toast.makeText(this, R.string.save_alert, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Stores the URL first, so the download can start either right away or later from
     * onRequestPermissionsResult. Runtime checks apply from API 23 (M); below that, the
     * install-time grant is enough.
     */
    public final void saveFile(String url) {
        VideoDownloader.setVideoUrl(url);
        boolean granted;
        boolean isCheckRequired = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
        if (isCheckRequired) {
            int res = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            granted = res == PackageManager.PERMISSION_GRANTED;
        } else {
            granted = true;
        }
        if (granted) {
            VideoDownloader.startDownload();
        } else {
            String perm = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            int code = permissionRequestCode;
            requestPermissions(new String[]{perm}, code);
        }
    }

    /**
     * Runs once the bars have measured heights. The list gets a Rect with top padding equal to the
     * top bar height and bottom padding equal to the bottom bar height. The size value is the
     * content height left between the bars, minus four list paddings. For example, content 1920,
     * bars 168 and 72 and padding 16 give 1920 - 168 - 72 - 64 = 1616.
     */
    private void updatePaddings(View bottomBarBottomLayout, View bottomBarTopLayout,
                                    ViewGroup contentView, int bottomPadding) {
        int bottomSize = bottomBarBottomLayout.getHeight();
        int topSize = bottomBarTopLayout.getHeight();
        Rect rect = new Rect(0, topSize, 0, bottomSize);
        paddingSubject.accept(rect);
        bottomSize = contentView.getHeight() - bottomSize - topSize - bottomPadding*4;
        bottomSizeSubject.accept(bottomSize);
    }

    private boolean onSettingsClicked(MenuItem menuItem) {
        showSettings();
        return true;
    }

    private boolean onDonateClicked(MenuItem menuItem) {
        openUrl("https://yasobe.ru/na/example_developers_life");
        return true;
    }

    /**
     * Sends the stop event before showing the popup. Both items share group, id and order 0; only
     * their own click listeners tell them apart.
     */
    private void showMenu(View anchor) {
        stopSubject.accept(UnitValue.INSTANCE);
        PopupMenu menu = new PopupMenu(this, anchor, Gravity.END);
        Menu items = menu.getMenu();
        int settingsText = R.string.settings;
        items.add(0, 0, 0, settingsText).setOnMenuItemClickListener(this::onSettingsClicked);
        int donateText = R.string.donate;
        items.add(0, 0, 0, donateText).setOnMenuItemClickListener(this::onDonateClicked);
        menu.show();
    }

    /**
     * Builds a dialog around one switch bound to the check-latest preference. settingsShowing is
     * set here and cleared only by the cancel listener; onCreate reads it to reopen the dialog
     * after recreation. The switch's left padding is 8 more than the other sides before conversion
     * (24 against 16).
     */
    private void showSettings() {
        settingsShowing = true;
        AppPreferences preferences = DLApplication.storage;
        Switch aSwitch = new Switch(this);
        aSwitch.setChecked(preferences.isCheckLatest());
        Resources resources = getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        int switchPadding = 16;
        int basePadding = Dimens.toPixels(metrics, switchPadding);
        aSwitch.setSwitchPadding(basePadding);
        int padding = Dimens.toPixels(metrics, switchPadding + 8);
        int left = padding;
        int top = basePadding;
        int right = basePadding;
        int bottom = basePadding;
        aSwitch.setPadding(left, top, right, bottom);
        aSwitch.setText(R.string.settings_switch);
        aSwitch.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
        aSwitch.setOnCheckedChangeListener((compoundButton, checked) -> onSwitchChanged(preferences, compoundButton, checked));
        new AlertDialog.Builder(this)
                .setTitle(R.string.settings)
                .setOnCancelListener(ScreenActivity::onSettingsDismissed)
                .setView(aSwitch)
                .create().show();
    }

    private static void onSettingsDismissed(DialogInterface dialog) {
        settingsShowing = false;
    }

    /**
     * Writes the preference on every toggle, with no confirm step.
     */
    private static void onSwitchChanged(AppPreferences preferences, CompoundButton compoundButton, boolean checked) {
        preferences.setCheckLatest(checked);
    }

    private void openLink(String url) {
        openUrl(url);
    }

    /**
     * Any failure to start the viewer, such as no app for the URI, shows a short toast instead of
     * throwing.
     */
    private void openUrl(String url) {
        Uri address = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, address);
        try {
            startActivity(intent);
        } catch (Throwable error) {
            Toast.makeText(this, R.string.open_error, Toast.LENGTH_SHORT).show();
        }
    }
}
