package com.DraleTo.Utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.google.android.material.textfield.TextInputEditText;

/**
 * A text field that reports taps on its compound drawables (left, top, right, bottom) to its
 * DrawableClickListener; other taps edit the text as usual.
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
        if (event.getAction() == MotionEvent.ACTION_UP && clickListener != null) {
            Drawable[] drawables = getCompoundDrawables();
            int x = (int) event.getX();
            int y = (int) event.getY();
            if (drawables[0] != null && x <= getPaddingLeft() + drawables[0].getBounds().width()) {
                return report(DrawableClickListener.DrawablePosition.LEFT);
            }
            if (drawables[2] != null && x >= getWidth() - getPaddingRight() - drawables[2].getBounds().width()) {
                return report(DrawableClickListener.DrawablePosition.RIGHT);
            }
            if (drawables[1] != null && y <= getPaddingTop() + drawables[1].getBounds().height()) {
                return report(DrawableClickListener.DrawablePosition.TOP);
            }
            if (drawables[3] != null && y >= getHeight() - getPaddingBottom() - drawables[3].getBounds().height()) {
                return report(DrawableClickListener.DrawablePosition.BOTTOM);
            }
        }
        return super.onTouchEvent(event);
    }

    private boolean report(DrawableClickListener.DrawablePosition position) {
        clickListener.onClick(position);
        return true;
    }
}
