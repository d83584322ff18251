/*
 * Walks the app's screens in the order a user would see them at launch. start builds each activity
 * from the intent the previous screen started, then polls up to about four seconds for the next
 * intent. show then prints the screen's visible texts through printTexts and saves a PNG of it.
 * The walk ends at the first screen that starts nothing, or after eight screens.
 */
package com.elvaria;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvaria.activities.SplashScreenActivity;
import com.elvaria.utils.PreferenceHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/**
 * The start example (tools/start.sh): plays the host's part. It launches SplashScreenActivity,
 * follows the activity each screen starts, and prints each screen's class and visible texts and
 * saves a PNG of it under target/screens. -Dregion=US or CA starts with that region chosen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp")
public class StartApp {

    @Test
    public void start() throws IOException {
        StubServer.start();
        // The empty default stores no region, so the splash leads to its region choice; for
        // example, -Dregion=us stores "US_REGION".
        String region = System.getProperty("region", "");
        if (!region.isEmpty()) {
            PreferenceHelper.setAppRegion(PreferenceHelper.defaultPreference(RuntimeEnvironment.getApplication()),
                    region.toUpperCase() + "_REGION");
        }
        Intent next = new Intent(RuntimeEnvironment.getApplication(), SplashScreenActivity.class);
        // The limit of eight stops the walk if screens keep starting one another.
        for (int screen = 1; next != null && screen <= 8; screen++) {
            Activity activity = Robolectric.buildActivity(activityClass(next), next).setup().get();
            // Reset so that a screen starting nothing leaves next null, which ends the outer loop.
            next = null;
            // Give the screen time to load from the server, and follow it once it starts another.
            for (int i = 0; i < 40 && next == null; i++) {
                // A condition that never holds makes until simply idle the main looper for 100 ms,
                // so 40 rounds give each screen about four seconds.
                TestWaits.until(() -> false, 100);
                next = shadowOf(activity).getNextStartedActivity();
            }
            // The screen is shown after the wait, so the text and picture include what it loaded
            // meanwhile.
            show(screen, activity);
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        // Unchecked cast: these intents come from activity starts, so the named class is taken to
        // be an Activity.
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void show(int screen, Activity activity) throws IOException {
        System.out.println("== Screen " + screen + ": " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // A screen not yet laid out can report a width or height of 0, which createBitmap rejects;
        // each side is therefore at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + screen + "-" + activity.getClass().getSimpleName() + ".png");
        // Creates target/screens on first use. mkdirs returns false when the folder already
        // exists, and that result is ignored.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality of 100 has no effect, because PNG is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   saved " + file);
    }

    private static void printTexts(View view) {
        // isShown is false for any view with a hidden ancestor, so whole hidden subtrees are
        // skipped.
        if (!view.isShown()) {
            return;
        }
        // Buttons and other TextView subclasses print their labels too; empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
