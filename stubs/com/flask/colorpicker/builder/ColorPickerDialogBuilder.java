// Stand-in for the colour picker library's ColorPickerDialogBuilder: a dialog with a grid of
// colour swatches; the selected one has a thick amber border.
package com.flask.colorpicker.builder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.GridLayout;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

public class ColorPickerDialogBuilder {
    /**
     * The dialog offers only these eleven colours and the initial one. The library's dialog
     * instead lets the user pick any colour on a colour wheel.
     */
    private static final int[] PALETTE = {Color.BLACK, 0xFF424242, 0xFFB71C1C, 0xFF880E4F,
            0xFF4A148C, 0xFF1A237E, 0xFF0D47A1, 0xFF006064, 0xFF1B5E20, 0xFFE65100, 0xFF3E2723};

    private final Context context;
    private String title;
    private String positiveText;
    private ColorPickerClickListener positiveListener;
    private int selectedColor = Color.BLACK;

    private ColorPickerDialogBuilder(Context context) {
        this.context = context;
    }

    public static ColorPickerDialogBuilder with(Context context) {
        return new ColorPickerDialogBuilder(context);
    }

    public ColorPickerDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public ColorPickerDialogBuilder setPositiveButton(String text, ColorPickerClickListener listener) {
        positiveText = text;
        positiveListener = listener;
        return this;
    }

    public ColorPickerDialogBuilder initialColor(int color) {
        selectedColor = color;
        return this;
    }

    public AlertDialog build() {
        List<Integer> colors = new ArrayList<>();
        colors.add(selectedColor);
        for (int color : PALETTE) {
            if (color != selectedColor) {
                colors.add(color);
            }
        }
        Integer[] allColors = colors.toArray(new Integer[0]);

        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(6);
        grid.setPadding(dp(16), dp(16), dp(16), 0);
        for (Integer color : allColors) {
            View swatch = new View(context);
            swatch.setTag(color);
            swatch.setOnClickListener(v -> {
                selectedColor = (Integer) v.getTag();
                markSelected(grid);
            });
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = dp(40);
            params.height = dp(40);
            params.setMargins(dp(4), dp(4), dp(4), dp(4));
            grid.addView(swatch, params);
        }
        markSelected(grid);

        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(grid)
                .setPositiveButton(positiveText,
                        (dialog, which) -> positiveListener.onClick(dialog, selectedColor, allColors))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    private void markSelected(GridLayout grid) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            View swatch = grid.getChildAt(i);
            int color = (Integer) swatch.getTag();
            GradientDrawable background = new GradientDrawable();
            background.setColor(color);
            if (color == selectedColor) {
                background.setStroke(dp(4), 0xFFFFC107);
            } else {
                background.setStroke(dp(1), Color.LTGRAY);
            }
            swatch.setBackground(background);
        }
    }

    private int dp(int value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }
}
