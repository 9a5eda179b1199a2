package ui;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Builds the plain views of the setup screens. */
public abstract class Views {
    public static int dp(Context context, float value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }

    public static TextView text(Context context, String text, float size, boolean bold, int color) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(size);
        view.setTextColor(color);
        if (bold) view.setTypeface(Typeface.DEFAULT_BOLD);
        return view;
    }

    public static TextView heading(Context context, String text) {
        TextView view = text(context, text, 20.0F, true, -15265266);
        view.setPadding(0, dp(context, 28.0F), 0, dp(context, 4.0F));
        return view;
    }

    /** A rounded panel of the given colour. */
    public static GradientDrawable panel(Context context, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(dp(context, 12.0F));
        return drawable;
    }

    /** Full width, wrapped height, with the given top margin in dp. */
    public static LinearLayout.LayoutParams topMargin(Context context, int margin) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = dp(context, margin);
        return params;
    }

    /**
     * A choice row: title and optional description; the chosen one is outlined in green, a
     * disabled one is faded and cannot be clicked.
     */
    public static LinearLayout option(Context context, String title, String description, boolean selected, boolean enabled) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        int pad = dp(context, 14.0F);
        row.setPadding(pad, pad, pad, pad);
        row.setMinimumHeight(dp(context, 64.0F));
        GradientDrawable background = panel(context, selected ? -2297896 : -1);
        background.setStroke(dp(context, selected ? 3.0F : 1.0F), selected ? -14655945 : -3355444);
        row.setBackground(background);
        row.addView(text(context, (selected ? "\u2713 " : "") + title, 18.0F, true, -15265266));
        if (description != null) row.addView(text(context, description, 15.0F, false, -10859198));
        row.setSelected(selected);
        row.setEnabled(enabled);
        row.setClickable(enabled);
        if (!enabled) row.setAlpha(0.5F);
        return row;
    }

    /** A button; the primary one is filled dark green with white text. */
    public static Button button(Context context, String text, boolean primary) {
        Button button = new Button(context);
        button.setText(text);
        button.setAllCaps(false);
        button.setTextSize(18.0F);
        button.setMinHeight(dp(context, 56.0F));
        button.setTextColor(primary ? -1 : -15265266);
        GradientDrawable background = panel(context, primary ? -14655945 : -1);
        background.setStroke(dp(context, 1.0F), primary ? -14655945 : -10859198);
        button.setBackground(background);
        return button;
    }
}
