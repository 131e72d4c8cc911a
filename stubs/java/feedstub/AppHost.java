// Stand-in for the device: Robolectric hosts the app here. No test: it starts the feed stand-in,
// brings the app up from its manifest (the application, then the launcher activity), lets the
// first page load, prints the cards and saves a picture of the screen to target/screen.png.
package feedstub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import ru.selletor.developers_life.R;
import ru.selletor.developers_life.screen.PostItemView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w600dp-h900dp-mdpi")
public class AppHost {
    @Test
    public void run() throws Exception {
        // The host's native graphics sets itself up on the process's first graphics call, and aborts
        // when the app's worker threads make that first call at once; so this thread makes it first.
        BitmapFactory.decodeFile("src/main/res/drawable-xhdpi/ic_latest.png");
        FeedServer server = FeedServer.start(0);
        System.setProperty("developers_life.server", server.address());
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, launch).setup().get();
        // Time for the worker threads to fetch, and for the main looper to show what they bring.
        for (int i = 0; i < 25; i++) {
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        RecyclerView list = activity.findViewById(R.id.recycler_layout);
        for (int i = 0; i < list.getChildCount(); i++) {
            View card = list.getChildAt(i);
            if (card.findViewById(R.id.author_view) != null) {
                System.out.println(text(card, R.id.author_view) + " | " + text(card, R.id.description_view)
                        + " | rating " + text(card, R.id.rating_view) + " | comments " + text(card, R.id.comments_view)
                        + " | " + text(card, R.id.time_view));
            }
        }
        // A device composites a TextureView that holds no frame as transparent; this host's canvas
        // paints it white, so the video views sit out of the picture.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof PostItemView) {
                PostItemView.getVideoView((PostItemView) list.getChildAt(i)).setVisibility(View.INVISIBLE);
            }
        }
        View screen = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen picture: target/screen.png");
        server.stop();
    }

    private static CharSequence text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText();
    }
}
