/*
 * Stand-in for Material's Snackbar: a bar with the text at the bottom of the screen, in the given
 * colours, removed again when its duration is over.
 */
package com.google.android.material.snackbar;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class Snackbar {
    public static final int LENGTH_SHORT = -1;
    public static final int LENGTH_LONG = 0;
    private final ViewGroup parent;
    private final TextView view;
    private final int duration;

    private Snackbar(ViewGroup parent, CharSequence text, int duration) {
        this.parent = parent;
        this.duration = duration;
        view = new TextView(parent.getContext());
        view.setText(text);
        view.setPadding(32, 28, 32, 28);
        view.setBackgroundColor(0xFF323232);
        view.setTextColor(Color.WHITE);
    }

    public static Snackbar make(View anchor, CharSequence text, int duration) {
        View parent = anchor;
        while (parent.getId() != android.R.id.content && parent.getParent() instanceof View) {
            parent = (View) parent.getParent();
        }
        return new Snackbar(parent instanceof ViewGroup ? (ViewGroup) parent : (ViewGroup) anchor.getRootView(), text, duration);
    }

    public Snackbar setBackgroundTint(int color) {
        view.setBackgroundColor(color);
        return this;
    }

    public Snackbar setTextColor(int color) {
        view.setTextColor(color);
        return this;
    }

    public void show() {
        parent.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // Any other duration is taken as milliseconds, so LENGTH_INDEFINITE's -2 removes the bar
        // at once, unlike Material, where it stays until dismissed.
        long millis = duration == LENGTH_LONG ? 2750 : duration == LENGTH_SHORT ? 1500 : duration;
        view.postDelayed(() -> parent.removeView(view), millis);
    }
}
