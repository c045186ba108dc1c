/*
 * Lets the user drag a floating action button inside its parent while still treating a short touch
 * as a click. A press records the finger position and the offset to the view. Each move places the
 * view at the finger plus that offset, clamped inside the parent less the layout margins. A
 * release within ten pixels of the press performs a click.
 */
package com.mivinex.syndoclib.ui.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mivinex.syndoclib.ui.dashboard.DashboardActivity;

public class MovableFloatingActionButton extends FloatingActionButton implements View.OnTouchListener {

    public MovableFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnTouchListener(this);
    }
    /**
     * Raw screen coordinates of the press, compared on release to tell a tap from a drag.
     */
    public float downRawX;
    public float downRawY;
    public float currentX;
    /**
     * View position minus finger position at the press, so the grabbed point stays under the
     * finger: view X 300 pressed at raw X 340 gives -40, and a finger at 400 puts the view at 360.
     */
    public float offsetX;
    public float offsetY;
    public float getCurrentX() {
        return currentX;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float viewWidth;
        float viewHeight;
        float parentHeight;
        float parentWidth;
        float newY;
        float lowerBoundY;
        float newX;

        // The parent must supply MarginLayoutParams, or this cast throws ClassCastException on
        // every touch.
        final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                offsetX = v.getX() - downRawX;
                offsetY = v.getY() - downRawY;
                return true;

            case MotionEvent.ACTION_MOVE:
                viewWidth = v.getWidth();
                viewHeight = v.getHeight();
                View viewParent = (View) v.getParent();
                parentWidth = viewParent.getWidth();
                parentHeight = viewParent.getHeight();
                // X runs from the left margin up to parent width minus view width minus right
                // margin, e.g. 1080 − 168 − 32 = 880.
                float upperBoundX = parentWidth - viewWidth;
                float lowerBoundX = layoutParams.leftMargin;
                upperBoundX -= layoutParams.rightMargin;
                newX =event.getRawX() + offsetX;
                newX = Math.max(lowerBoundX, newX);
                newX = Math.min(upperBoundX, newX);

                currentX = Math.min(upperBoundX,newX);
                float clampedX = currentX == newX ? newX : currentX;
                newY = event.getRawY() + offsetY;
                lowerBoundY = layoutParams.topMargin;
                float upperBoundY = parentHeight - viewHeight - layoutParams.bottomMargin;
                newY = Math.max(lowerBoundY, newY);
                newY = Math.min(upperBoundY, newY);

                // While the dashboard's inAddMode flag is set and its stored fabX differs from the
                // new X, every move event also performs a click.
                if(DashboardActivity.fabX != clampedX && DashboardActivity.inAddMode) {
                    v.performClick();
                }

                // A zero duration moves the view at once.
                v.animate().x(clampedX).y(newY).setDuration(0).start();
                return true;

            case MotionEvent.ACTION_UP:
                newX = event.getRawX();
                newY = event.getRawY();

                float deltaX = newX - downRawX;
                float deltaY = newY - downRawY;
                // Under ten pixels on both axes counts as a tap: press (100, 200), release (105,
                // 208) gives deltas 5 and 8, so a click.
                if(Math.abs(deltaX) < 10 && Math.abs(deltaY) < 10) {
                    return this.performClick();
                }
                return true;

            default:
                return super.onTouchEvent(event);
        }
    }
}
