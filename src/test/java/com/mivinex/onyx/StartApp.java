/*
 * Runs the launcher screen inside Robolectric so it can be looked at without a device. main starts
 * the backend replacement on target/backend-data, then hands the nested Screen test to JUnitCore,
 * because the activity can only be built under the Robolectric runner and not in a plain JVM.
 * Screen.show builds MainActivityPro, lets the main looper drain, prints the visible texts and
 * renders the decor view at a fixed 480 by 800 pixels.
 */
package com.mivinex.onyx;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;

import com.mivinex.onyx.ui.main.MainActivityPro;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * The start command: runs the backend replacement, then the launcher MainActivityPro in Robolectric,
 * prints the texts that its screen shows and saves a PNG of its window to target/screen.png.
 */
public class StartApp {

    /**
     * The backend is serving before the test starts, so the launcher's first requests reach it;
     * its data lives in target/backend-data, apart from the target/backend-test tree that AppTest
     * deletes.
     */
    public static void main(String[] args) throws Exception {
        BackendServer.start(new File("target/backend-data"));
        Result result = JUnitCore.runClasses(Screen.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // Exit status is 0 only when Screen passed, so a calling script can check the result.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * NATIVE graphics mode makes the Canvas draw real pixels, so the PNG shows the rendered
     * window.
     */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Screen {
        @Test
        public void show() throws Exception {
            MainActivityPro activity = Robolectric.buildActivity(MainActivityPro.class).setup().get();
            // Twenty rounds of idling with a 50 ms sleep give about one second for backend
            // answers, delivered through the main looper, to reach the screen before it is read.
            for (int i = 0; i < 20; i++) {
                shadowOf(getMainLooper()).idle();
                Thread.sleep(50);
            }
            View window = activity.getWindow().getDecorView();
            System.out.println("Screen of " + activity.getClass().getSimpleName() + ":");
            printTexts(window);
            // The decor view needs an exact measure and layout before it can draw; the bitmap has
            // the same 480 by 800 size, so the drawing fills it exactly.
            window.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            window.layout(0, 0, 480, 800);
            Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
            window.draw(new Canvas(bitmap));
            File png = new File("target/screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality value of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Saved " + png.getAbsolutePath());
        }

        private static void printTexts(View view) {
            // The early return skips a hidden view together with all of its children.
            if (!view.isShown()) {
                return;
            }
            if (view instanceof TextView) {
                TextView text = (TextView) view;
                // An empty text falls back to the hint, so empty input fields still show what they
                // ask for; a view with neither prints nothing.
                CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
                if (shown != null && shown.length() > 0) {
                    System.out.println("  " + view.getClass().getSimpleName() + ": " + shown);
                }
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    printTexts(group.getChildAt(i));
                }
            }
        }
    }
}
