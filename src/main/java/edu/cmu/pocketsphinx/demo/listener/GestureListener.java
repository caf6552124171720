/*
 * A gesture listener for GestureDetector that shows a toast naming each tap, long press or fling
 * it recognises, in the context given to it.
 */
package edu.cmu.pocketsphinx.demo.listener;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Toast;

/**
 * Reports each gesture it recognises with a toast in the given context.
 */
public class GestureListener extends GestureDetector.SimpleOnGestureListener {
    private final Context context;

    public GestureListener(Context context) {
        this.context = context;
    }

    private boolean report(String gesture) {
        Toast.makeText(context, gesture, Toast.LENGTH_SHORT).show();
        // Returning true marks the event as consumed.
        return true;
    }

    /**
     * Must return true, or GestureDetector ignores the rest of the gesture and the tap, long-press
     * and fling callbacks never fire.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return report("单击");
    }

    @Override
    public void onLongPress(MotionEvent e) {
        // onLongPress returns void, so the result of report is dropped.
        report("长按");
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return report("快速滑动");
    }
}
