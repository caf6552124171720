/*
 * Shows a gesture-test layout and hands every touch the activity receives to a GestureDetector,
 * whose callbacks come from the nested Listener built on GestureListener with this activity as
 * context.
 */
package edu.cmu.pocketsphinx.demo.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.TextView;

import edu.cmu.pocketsphinx.demo.R;
import edu.cmu.pocketsphinx.demo.listener.GestureListener;

public class GestureTestActivity extends Activity {

    // 手势识别器
    GestureDetector gestureDetector;
    TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture_test);

        textView = findViewById(R.id.text_view_gesture_test);
        /**
         * 实例化手势识别器
         * 参数一：上下文
         * 参数二：手势监听器
         */
        Listener listener = new Listener(this);
        gestureDetector = new GestureDetector(this,listener);
    }

    // 触摸事件交给gestureDetector识别
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent){
        // The detector's return value is passed straight back, so whether a touch counts as
        // consumed depends only on the detector and its listener.
        return gestureDetector.onTouchEvent(motionEvent);
    }

    /**
     * Static, so it keeps no hidden reference to the activity; it adds nothing beyond passing the
     * context to GestureListener.
     */
    static class Listener extends GestureListener{
        public Listener(Context context) {
            super(context);
        }
    }
}
