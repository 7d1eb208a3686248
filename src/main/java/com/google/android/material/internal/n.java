/*
 * Keeps a TextPaint styled by a TextAppearance and caches the width of measured text, with a dirty
 * flag deciding when to measure again. Setting an appearance applies its measure and draw state to
 * the paint, marks the width stale and notifies the delegate; an asynchronous font load does the
 * same through the font callback. The delegate is held only weakly, so every notification first
 * checks that it is still reachable.
 */
package com.google.android.material.internal;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.google.android.material.resources.TextAppearance;
import com.google.android.material.resources.TextAppearanceFontCallback;

import java.lang.ref.WeakReference;

public class n {

    public interface b_2 {
        int[] getState();

        void a();

        boolean onStateChange(int[] states);
    }

    private final TextPaint a = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private TextAppearance f;
    private WeakReference<b_2> e;

    private final TextAppearanceFontCallback b = new TextAppearanceFontCallback() {
        @Override
        public void onFontRetrievalFailed(int reason) {
            n.this.d = true;
            b_2 delegate = n.this.e.get();
            if (delegate != null) {
                delegate.a();
            }
        }

        @Override
        public void onFontRetrieved(Typeface typeface, boolean fontResolvedSynchronously) {
            // A font resolved synchronously arrives while h is still running, and h itself marks
            // the width stale and notifies afterward.
            if (!fontResolvedSynchronously) {
                n.this.d = true;
                b_2 delegate = n.this.e.get();
                if (delegate != null) {
                    delegate.a();
                }
            }
        }
    };

    private float c;
    private boolean d = true;

    public n(b_2 delegate) {
        e = new WeakReference<>(null);
        g(delegate);
    }

    private float c(CharSequence text) {
        return text == null ? 0f : a.measureText(text, 0, text.length());
    }

    public TextAppearance d() {
        return f;
    }

    public TextPaint e() {
        return a;
    }

    /**
     * While the flag is clear the cached width comes back whatever text is passed, so callers that
     * change the text must call i(true) first.
     */
    public float f(String text) {
        if (!d) {
            return c;
        }
        c = c(text);
        d = false;
        return c;
    }

    public void g(b_2 delegate) {
        e = new WeakReference<>(delegate);
    }

    public void h(TextAppearance appearance, Context context) {
        // Repeating the same appearance does nothing; passing null leaves the paint as it is but
        // still notifies the delegate.
        if (f == appearance) {
            return;
        }
        f = appearance;
        if (appearance != null) {
            appearance.updateMeasureState(context, a, b);

            b_2 delegate = e.get();
            if (delegate != null) {
                // The delegate's drawable state is copied onto the paint between updateMeasureState
                // and updateDrawState, so updateDrawState sees the current state.
                a.drawableState = delegate.getState();
            }
            appearance.updateDrawState(context, a, b);
            d = true;
        }
        b_2 delegate = e.get();
        if (delegate != null) {
            delegate.a();
            delegate.onStateChange(delegate.getState());
        }
    }

    public void i(boolean dirty) {
        d = dirty;
    }

    /**
     * Expects an appearance to have been set through h beforehand.
     */
    public void j(Context context) {
        f.updateDrawState(context, a, b);
    }
}
