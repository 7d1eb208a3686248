/*
 * Tests three library helpers under Robolectric through their observable effects. The first gives
 * n a delegate that logs its callbacks into calls. It compares the widths from f with e()'s
 * measureText before and after i(true), then applies a text appearance twice through h. The second
 * checks what theme.a.a.c returns for a context with an overlay attribute, for an already wrapped
 * context, for no attribute, and when android:theme is also set. The third runs a.a and a.b on two
 * views and checks visibility, alpha and the order of listener reports.
 */
package com.google.android.material;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.view.ContextThemeWrapper;

import com.google.android.material.internal.n;
import com.google.android.material.resources.TextAppearance;
import com.miguelcatalan.materialsearchview.e.a;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LibraryInternalsTest {

    /**
     * A shared log of delegate and listener callbacks. JUnit makes a new test instance for each
     * method, so every test starts with an empty list.
     */
    private final List<String> calls = new ArrayList<>();

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void textWidthIsCachedUntilDirtyAndAppearanceNotifiesTheDelegate() {
        Context context = RuntimeEnvironment.getApplication();
        // The pressed state that getState hands back; the test later expects the same array on
        // e()'s drawableState.
        int[] state = {android.R.attr.state_pressed};
        n helper = new n(new n.b_2() {
            @Override
            public int[] getState() {
                return state;
            }

            @Override
            public void a() {
                calls.add("resized");
            }

            @Override
            public boolean onStateChange(int[] states) {
                calls.add("state");
                return false;
            }
        });
        float width = helper.f("Bismillah");
        assertEquals(helper.e().measureText("Bismillah"), width, 0f);
        // Before i(true), the longer string is expected to give the same width as the first one.
        assertEquals(width, helper.f("Bismillah, in the name"), 0f);
        helper.i(true);
        // After i(true), the longer string must give its own measured width.
        float longer = helper.f("Bismillah, in the name");
        assertEquals(helper.e().measureText("Bismillah, in the name"), longer, 0f);

        TextAppearance large = new TextAppearance(context, R.style.TextAppearance_AppCompat_Display4);
        // Applying the appearance is expected to make d() return it and to set e()'s text size and
        // drawable state. It must also log "resized" and then "state", in that order.
        helper.h(large, context);
        assertSame(large, helper.d());
        assertEquals(large.textSize, helper.e().getTextSize(), 0f);
        assertArrayEquals(state, helper.e().drawableState);
        assertEquals(Arrays.asList("resized", "state"), calls);
        // The larger text size must change the width again.
        assertNotEquals(longer, helper.f("Bismillah, in the name"), 0f);
        // Applying the same appearance a second time must add no callbacks, so calls stays at two.
        helper.h(large, context);
        assertEquals(2, calls.size());
    }

    @Test
    public void themeOverlayWrapsOnceAndAppliesTheViewTheme() {
        Context context = RuntimeEnvironment.getApplication();
        AttributeSet overlay = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.materialThemeOverlay, "@style/ThemeOverlay.AppCompat.Dark").build();
        // Wraps the application context using the materialThemeOverlay attribute, which points at
        // the dark overlay.
        Context wrapped = com.google.android.material.theme.a.a.c(context, overlay, 0, 0);
        assertEquals(R.style.ThemeOverlay_AppCompat_Dark, ((ContextThemeWrapper) wrapped).getThemeResId());
        // colorBackground resolving to the dark material colour shows that the overlay theme is in
        // force in the returned context.
        assertEquals(context.getColor(R.color.background_material_dark), background(wrapped));
        // Passing in the already wrapped context returns that same object, so a second overlay is
        // not stacked on top.
        assertSame(wrapped, com.google.android.material.theme.a.a.c(wrapped, overlay, 0, 0));
        // With no overlay attribute, the original context comes back unchanged.
        assertSame(context, com.google.android.material.theme.a.a.c(context, Robolectric.buildAttributeSet().build(), 0, 0));

        AttributeSet themed = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.materialThemeOverlay, "@style/ThemeOverlay.AppCompat.Dark")
                .addAttribute(android.R.attr.theme, "@style/ThemeOverlay.AppCompat.Light").build();
        Context both = com.google.android.material.theme.a.a.c(context, themed, 0, 0);
        // With android:theme set to Light as well, the background resolves light, so the view's
        // own theme is applied over the overlay.
        assertEquals(context.getColor(R.color.background_material_light), background(both));
    }

    @Test
    public void searchViewAnimationsShowTheViewAndReportStartAndEnd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View faded = new View(activity);
        View revealed = new View(activity);
        activity.setContentView(faded);
        activity.addContentView(revealed, new android.view.ViewGroup.LayoutParams(200, 100));
        // Runs pending main-looper work, such as layout, before both views are hidden.
        shadowOf(Looper.getMainLooper()).idle();
        faded.setVisibility(View.INVISIBLE);
        revealed.setVisibility(View.INVISIBLE);

        // a.a is expected to make the view visible at once with alpha 0, then bring it to alpha 1
        // within one second of looper time.
        a.a(faded, 300, listener("fade "));
        assertEquals(View.VISIBLE, faded.getVisibility());
        assertEquals(0f, faded.getAlpha(), 0f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1f, faded.getAlpha(), 0f);
        // a.b must make the view visible right away; its start and end reports must follow the
        // fade's reports in calls.
        a.b(revealed, listener("reveal "));
        assertEquals(View.VISIBLE, revealed.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // No "cancel" entry is expected from either animation.
        assertEquals(Arrays.asList("fade start", "fade end", "reveal start", "reveal end"), calls);
    }

    /**
     * Each callback logs the prefix plus "start", "end" or "cancel" and returns false.
     */
    private a.c_2 listener(String name) {
        return new a.c_2() {
            @Override
            public boolean a(View view) {
                calls.add(name + "cancel");
                return false;
            }

            @Override
            public boolean b(View view) {
                calls.add(name + "end");
                return false;
            }

            @Override
            public boolean c(View view) {
                calls.add(name + "start");
                return false;
            }
        };
    }

    private static int background(Context context) {
        // Passing true for resolveRefs resolves references, so value.data holds the final colour
        // that the theme tests compare.
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorBackground, value, true);
        return value.data;
    }
}
