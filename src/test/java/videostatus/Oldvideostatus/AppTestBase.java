package videostatus.Oldvideostatus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.VideoServer;
import videostatus.Oldvideostatus.Activity.MainActivity;
import videostatus.Oldvideostatus.support.MainAppAds;
import videostatus.Oldvideostatus.utils.AppConstants;

/**
 * Runs the app under Robolectric against the stub video server: the server starts once, the
 * remote-config setting points at it, and each test waits for MainAppAds' fetch to fill "MyPref".
 * The app's static state from an earlier test is cleared first, as a new process would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTestBase {
    protected static VideoServer server;
    private static Map<String, String> defaultConfig;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = new VideoServer(0);
            defaultConfig = new HashMap<>(server.config);
        }
        System.setProperty(FirebaseRemoteConfig.URL_PROPERTY, server.baseUrl() + "/config");
    }

    @Before
    public void startApp() throws Exception {
        server.config.putAll(defaultConfig);
        Application app = RuntimeEnvironment.getApplication();
        setStatic(AppPrefs.class, "prefs", null);
        AppPrefs.init(app);
        setStatic(VideoDatabaseHelper.class, "database", null);
        AppConstants.clickCount = 0;
        AppConstants.downloadOpenCount = 1;
        MobileAds.setFillForTest(false);
        AudienceNetworkAds.setFillForTest(false);
        Robolectric.setupContentProvider(PicassoProvider.class);
        waitFor(() -> MainAppAds.prefs.contains("old_video"));
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main looper until the condition holds; background work (HTTP) goes on meanwhile. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A tap on a view, with what it posts to the main thread run. */
    protected static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The home screen, with the storage permission request it starts set aside. */
    protected static MainActivity openHome() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        while (nextStarted(main) != null) {
            // the storage permission request
        }
        return main;
    }

    /** The intent a tap on the first Lyrical row starts: the player for "Lag Ja Gale" (id 101). */
    protected static Intent playerIntent() {
        MainActivity main = openHome();
        RecyclerView list = main.findViewById(R.id.popular_recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        tapRow(list, 0);
        return nextStarted(main);
    }

    /** The text of the row's view with the given id, or null when the row has none. */
    protected static String rowText(RecyclerView list, int position, int textId) {
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        TextView text = list.findViewHolderForAdapterPosition(position).itemView.findViewById(textId);
        return text == null ? null : text.getText().toString();
    }

    /** A finger's tap on the list row at the adapter position, as RecyclerItemClickListener sees it. */
    protected static void tapRow(RecyclerView list, int position) {
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
