/*
 * Two ways to show a view, a fade-in and a circular reveal, that both report cancel, end and start
 * to a c_2 callback. The fade uses the callback's return values to decide whether to switch the
 * drawing cache. The reveal ignores those values.
 */
package com.miguelcatalan.materialsearchview.e;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewAnimationUtils;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListener;

public class a {

    /**
     * Receives animation events: a on cancel, b on end, c on start. Each gets the animated view.
     */
    public interface c_2 {
        boolean a(View view);

        boolean b(View view);

        boolean c(View view);
    }

    /**
     * Fades from alpha 0 to 1 over duration milliseconds. The view is made visible first so the
     * fade can be seen.
     */
    public static void a(final View view, int duration, final c_2 callback) {
        view.setVisibility(View.VISIBLE);
        // Alpha is reset to 0 even for a view that is already visible, so the fade always starts
        // from fully transparent.
        view.setAlpha(0f);

        ViewPropertyAnimatorListener listener = null;

        if (callback != null) {
            // Returning true from a callback method skips the default drawing-cache change for
            // that event.
            listener =  new ViewPropertyAnimatorListener() {
                @Override
                public void onAnimationCancel(View view) {
                    callback.a(view);
                }

                @Override
                public void onAnimationEnd(View view) {
                    if (!callback.b(view)) {
                        // The cache switched on at start is switched off again here, unless the
                        // callback takes over the end event.
                        view.setDrawingCacheEnabled(false);
                    }
                }

                @Override
                public void onAnimationStart(View view) {
                    if (!callback.c(view)) {
                        view.setDrawingCacheEnabled(true);
                    }
                }
            };
        }

        // With no callback the listener stays null.
        ViewCompat.animate(view).alpha(1f).setDuration(duration).setListener(listener);
    }

    /**
     * Only for API 21 and later, where createCircularReveal exists. callback must not be null,
     * because each event calls it without checking.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void b(final View view, final c_2 callback) {
        // The reveal is centred 24dp left of the right edge and at half the height, and grows from
        // radius 0 to the larger side. At 1080x200 px and density 3 the centre is (1008, 100) and
        // the end radius is 1080.
        Animator animator = ViewAnimationUtils.createCircularReveal(view,
                view.getWidth() - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        24, view.getResources().getDisplayMetrics()),
                view.getHeight() / 2,
                0,
                Math.max(view.getWidth(), view.getHeight()));

        // The view is made visible after the animator is built but before it starts.
        view.setVisibility(View.VISIBLE);
        // Unlike the fade, the return values of a, b and c are discarded, so the callback cannot
        // change the view here.
        animator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationCancel(Animator animation) {
                callback.a(view);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                callback.b(view);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                /* Intentionally empty */
            }

            @Override
            public void onAnimationStart(Animator animation) {
                callback.c(view);
            }
        });
        // The view must already be laid out. With zero width and height the end radius is 0 and
        // the reveal shows nothing.
        animator.start();
    }
}
