package com.drarivo.hottubevideo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): the app in its host, Robolectric, against the stand-in server.
 * It launches the home screen as Android would, waits for the first tab, prints the tab titles and
 * the rows on screen, and saves a screenshot to target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch extends AppHarness {

    @Test
    public void start() throws Exception {
        GVideoListActivity home = launchHome();
        ListView rows = tab(home, 0).lvVideo;
        waitFor("the thumbnails", () -> ((android.widget.ImageView) rows.getChildAt(0)
                .findViewById(R.id.video_thumbnail)).getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        for (int i = 0; i < GApplication.channelList.size(); i++) {
            System.out.println("tab " + i + ": " + ((TextView) home.smartTabLayout.getTabAt(i)).getText());
        }
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            System.out.println("row " + i + ": " + text(row, R.id.video_title) + " | " + text(row, R.id.video_duration)
                    + " | " + text(row, R.id.video_rating) + " | " + text(row, R.id.video_published));
        }
        View window = home.getWindow().getDecorView();
        Bitmap screenshot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screenshot));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/home.png");
    }
}
