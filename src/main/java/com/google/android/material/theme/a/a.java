/*
 * Wraps a context in the style named by the view's materialThemeOverlay attribute, then applies
 * any theme set on the view on top of it. c is the entry point. It reads the overlay with b,
 * returns the context unchanged when there is no overlay or the overlay is already applied, and
 * otherwise reads the view's theme with a.
 */
package com.google.android.material.theme.a;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import com.google.android.material.R;

public class a {

    /**
     * The order matters: index 0 is android:theme and index 1 is the app theme attribute, matching
     * the reads in a.
     */
    private static final int[] a = new int[] {android.R.attr.theme, R.attr.theme};
    private static final int[] b = new int[] {R.attr.materialThemeOverlay};

    private static int a(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, a);

        int androidTheme = array.getResourceId(0, 0);
        int appTheme = array.getResourceId(1, 0);

        // The TypedArray must be recycled after reading. Both ids are already copied into ints, so
        // nothing reads the array afterwards.
        array.recycle();

        // android:theme wins when both attributes are set. 0 means neither is set.
        return androidTheme != 0 ? androidTheme : appTheme;
    }

    private static int b(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        // defStyle and defStyleRes let a default style attribute or style resource supply the
        // overlay when the XML does not set it.
        TypedArray a = context.obtainStyledAttributes(attrs, b, defStyle, defStyleRes);

        int appStyle = a.getResourceId(0, 0);

        a.recycle();

        return appStyle;
    }

    public static Context c(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        int appStyle = b(context, attrs, defStyle, defStyleRes);

        // A context that is already a ContextThemeWrapper with the same style is returned as is, so repeated calls
        // do not stack wrappers.
        boolean original = (context instanceof ContextThemeWrapper) && (((ContextThemeWrapper) context).getThemeResId() == appStyle);

        if ((appStyle == 0) || (original)) {
            return context;
        }

        // The new wrapper's getThemeResId is appStyle, so passing it back into c returns it
        // unchanged.
        Context wrapped = new ContextThemeWrapper(context, appStyle);

        // The theme attribute is read from the unwrapped context
        int themeResId = a(context, attrs);
        if (themeResId != 0) {
            // Forced, so values from this theme override those from appStyle.
            wrapped.getTheme().applyStyle(themeResId, true);
        }

        return wrapped;
    }
}
