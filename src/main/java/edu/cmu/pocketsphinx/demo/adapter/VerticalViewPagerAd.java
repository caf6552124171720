package edu.cmu.pocketsphinx.demo.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.viewpager.widget.ViewPager;

public class VerticalViewPagerAd extends ViewPager {
    private float lastX;
    private float lastY;
    private int touchSlop;
    /**
     * Constructor of the view.
     */
    public VerticalViewPagerAd(Context context) {
        super(context);
        init();
    }

    /**
     * Constructor of the view.
     */
    public VerticalViewPagerAd(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Initialisation of the view.
     */
    private void init() {
        this.touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        setPageTransformer(true, new VerticalPageTransformer());
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    /**
     * Swaps fingers' coordinates.
     */
    private MotionEvent swapXY(MotionEvent event) {
        event.setLocation(event.getY(), event.getX());

        return event;
    }

    /**
     * {@inheritDoc}
     *
     * 交换 x y，判断后换回，子视图收到原来的坐标
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean intercepted = super.onInterceptTouchEvent(this.swapXY(event));
        this.swapXY(event);
        return intercepted;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        swapXY(event);
        return super.onTouchEvent(event);
    }

    /**
     * {@inheritDoc}
     */

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The axes are read swapped here; the event itself is swapped only around interception
        // and the pager's own touch handling.
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getY();
                lastY = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // 需要改变滑动方向的情况
                float xDiff = event.getY() - lastX;
                float yDiff = event.getX() - lastY;
                if (Math.abs(xDiff) > touchSlop && Math.abs(xDiff) > Math.abs(yDiff)) {
                    return super.dispatchTouchEvent(event);
                }
                if (Math.abs(yDiff) > touchSlop && Math.abs(yDiff) > Math.abs(xDiff)) {
                    return onTouchEvent(event);
                }
                break;
            case MotionEvent.ACTION_UP:
                lastX = 0;
                lastY = 0;
                break;
            case MotionEvent.ACTION_CANCEL:
                lastX = 0;
                lastY = 0;
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }



    /**
     * A {@link ViewPager.PageTransformer} for vertical transformation.
     *
     */
    private class VerticalPageTransformer implements ViewPager.PageTransformer {
        public VerticalPageTransformer() {
            super();
        }

        /**
         * {@inheritDoc}
         *
         * this is called to help the view's animations, when on scrolling the contents
         */
        @Override
        public void transformPage(View view, float position) {
            int pageWidth = view.getWidth();
            int pageHeight = view.getHeight();

            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                view.setAlpha(0);

            } else if (position <= 1) { // [-1,1]
                view.setAlpha(1);
                // Counteract the default slide transition
                view.setTranslationX(pageWidth * -position);
                // set Y position to swipe in from top
                // transformPage 在滑动过程中一直会被调用
                float yPosition = position * pageHeight;

                view.setTranslationY(yPosition);

            }else {
                // This page is way off-screen to the right.
                view.setAlpha(0);
            }
        }

    }
}
