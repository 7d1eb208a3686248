package com.google.android.material.theme.a;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import b.a.o.d;

import c.c.b.b.b_2;

public class a_2 {

    private static final int[] a = new int[] {android.R.attr.theme, b_2.E};
    private static final int[] b = new int[] {b_2.t};

    private static int a(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, a);

        int androidTheme = array.getResourceId(0, 0);
        int appTheme = array.getResourceId(1, 0);

        array.recycle();

        // android:theme wins when both attributes are set. 0 means neither is set.
        return androidTheme != 0 ? androidTheme : appTheme;
    }

    private static int b(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        TypedArray a = context.obtainStyledAttributes(attrs, b, defStyle, defStyleRes);

        int appStyle = a.getResourceId(0, 0);

        a.recycle();

        return appStyle;
    }

    public static Context c(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        int appStyle = b(context, attrs, defStyle, defStyleRes);

        // A context that is already a d with the same style is returned as is, so repeated calls
        // do not stack wrappers.
        boolean original = (context instanceof d) && (((d) context).c() == appStyle);

        if ((appStyle == 0) || (original)) {
            return context;
        }

        Context wrapped = new d(context, appStyle);

        // The theme attribute is read from the unwrapped context
        int themeResId = a(context, attrs);
        if (themeResId != 0) {
            // Forced, so values from this theme override those from appStyle.
            wrapped.getTheme().applyStyle(themeResId, true);
        }

        return wrapped;
    }
}
