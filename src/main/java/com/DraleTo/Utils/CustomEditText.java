/*
 * Hands a finger lifted over the right-hand compound drawable to the listener as RIGHT and
 * consumes that event. Every other touch goes on to the normal text-field handling.
 */
package com.DraleTo.Utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.google.android.material.textfield.TextInputEditText;

/**
 * A text field that reports taps on its right compound drawable to its DrawableClickListener;
 * other taps edit the text as usual.
 */
public class CustomEditText extends TextInputEditText {

    private DrawableClickListener clickListener;

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawableClickListener(DrawableClickListener listener) {
        this.clickListener = listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the up event is tested, so down and move events still reach the text field.
        if (event.getAction() == MotionEvent.ACTION_UP && clickListener != null) {
            // getCompoundDrawables lists left, top, right, bottom, so index 2 is the right-hand
            // drawable.
            Drawable right = getCompoundDrawables()[2];
            // The hit zone runs inward from the right padding by the drawable's width: with width
            // 400, padding 16 and drawable 48, taps at x 336 or more count.
            if (right != null && event.getX() >= getWidth() - getPaddingRight() - right.getBounds().width()) {
                clickListener.onClick(DrawableClickListener.DrawablePosition.RIGHT);
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
