/*
 * Test helpers for Robolectric screens. idleUntil pumps the main looper and polls a condition
 * while the app's worker threads finish, and follow uses it to wait for a started activity before
 * building that activity from the same intent. row and text read list rows and labels,
 * settleDrawer forces a draw so a drawer slide can end, and writeScreen renders the decor view
 * into a PNG.
 */
package com.dallato.holyquran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Waits for the app's worker threads, reads its views, follows its screens and writes a window to a PNG. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Runs the main looper until the condition holds; the app loads its data on worker threads. */
    public static void idleUntil(BooleanSupplier condition) {
        // 3000 rounds with a 10 ms sleep give roughly 30 seconds before the test fails. The
        // condition is checked after each idle, so one that already holds returns after a single
        // round.
        for (int i = 0; i < 3000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for the app");
    }

    /** Starts the activity that {@code from} started, as a device would. */
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails on the class name before anything is built if the screen started a different
        // activity than expected.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    public static View row(RecyclerView list, int position) {
        // Scrolling and idling first lays out the row. findViewHolderForAdapterPosition returns
        // null for a position with no laid-out holder, which would end in a NullPointerException
        // here.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** DrawerLayout slides from computeScroll, which only drawing calls: lets a slide end. */
    public static void settleDrawer(Activity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View root = activity.getWindow().getDecorView();
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void writeScreen(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Writes into a relative target folder under the working directory, and FileOutputStream
        // throws if that folder does not exist.
        try (FileOutputStream out = new FileOutputStream(new File("target", name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
