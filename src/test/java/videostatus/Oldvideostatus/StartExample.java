package videostatus.Oldvideostatus;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import videostatus.Oldvideostatus.Activity.MainActivity;
import videostatus.Oldvideostatus.Activity.SplashActivity;

/**
 * The start, as the host does it: the stub video server runs and the remote-config setting points
 * at it (AppTestBase), the launcher activity starts from the manifest's launcher intent, the
 * splash's ripple is tapped, the started intent is followed into MainActivity, and the first tab's
 * list loads from the server. Each screen reached is written as a PNG to target/screens/.
 * Run: mvn -B test -Dtest=StartExample
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample extends AppTestBase {

    @Test
    public void start() throws Exception {
        SplashActivity splash = StartTest.launch();
        waitFor(() -> splash.findViewById(R.id.gotobtn).getVisibility() == View.VISIBLE);
        screen(splash, "1-splash");
        StartTest.tapRipple(splash);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, nextStarted(splash)).setup().get();
        RecyclerView list = main.findViewById(R.id.popular_recycler_view);
        waitFor(() -> list.getChildCount() > 1);
        long end = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > end);
        screen(main, "2-main");
    }

    private static void screen(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + file.getAbsolutePath());
    }
}
