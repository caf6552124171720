/*
 * Draws a gray ring, a magenta arc from the top that shows progress, and a centered percent label.
 * setProgress animates the shared _angle field up from zero and calls invalidate on each frame,
 * and onDraw derives both the arc and the label from _angle.
 */
package edu.cmu.pocketsphinx.demo.customView;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import java.text.DecimalFormat;

public class CircleProgressBar extends View {

    // 画笔
    private Paint paintCircleBottom = new Paint();
    private Paint paintArcTop = new Paint();
    private Paint paintText = new Paint();

    // 圆环进度
    private float _angle;
    // 中间进度百分比的字符串的字体
    private float textSize;
    // 进度值
    private int progress;

    /**
     * Fallback sizes in pixels, which onMeasure applies when a dimension's spec mode is AT_MOST.
     */
    private int DEFAULT_WIDTH = 100;
    private int DEFAULT_HEIGHT = 100;
    private int DEFAULT_RADIUS = 50;

    public CircleProgressBar(Context context) {
        super(context);
        init();
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleProgressBar(Context context, AttributeSet attrs,
                             int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Shared by all three constructors; the 10-pixel stroke width set here is also subtracted from
     * the radius in onDraw.
     */
    private void init() {
        paintText.setFlags(Paint.ANTI_ALIAS_FLAG);
        paintText.setColor(Color.BLACK);
        paintText.setTextAlign(Paint.Align.CENTER);
        paintText.setTextSize(30);

        paintCircleBottom.setFlags(Paint.ANTI_ALIAS_FLAG);
        paintCircleBottom.setColor(Color.LTGRAY);
        paintCircleBottom.setStrokeWidth(10);
        paintCircleBottom.setStrokeCap(Paint.Cap.ROUND);
        paintCircleBottom.setStyle(Paint.Style.STROKE);

        paintArcTop.setFlags(Paint.ANTI_ALIAS_FLAG);
        paintArcTop.setColor(Color.MAGENTA);
        paintArcTop.setStrokeWidth(10);
        paintArcTop.setStrokeCap(Paint.Cap.ROUND);
        paintArcTop.setStyle(Paint.Style.STROKE);
    }

    /*
     * 重写measure确定你的view的大小
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);

        // 宽高都为wrap_content时设置大小,其他情况wrap_content为match_parent
        if (widthSpecMode == MeasureSpec.AT_MOST
                && heightSpecMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(DEFAULT_WIDTH, DEFAULT_HEIGHT);
        } else if (widthSpecMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(DEFAULT_WIDTH, heightMeasureSpec);
        } else if (heightSpecMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(widthMeasureSpec, DEFAULT_HEIGHT);
        }
    }

    /*
     * 重写这个方法画出你的view
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 获取圆心坐标
        int center_x = getWidth() / 2;
        // Example: a 100x100 view gives center 50,50 and radius 50 - 10 = 40, so the stroke, which
        // is centered on the path, stays inside the view.
        int center_y = getHeight() / 2;

        // 获取半径
        float radius = Math.min(center_x, center_y) - paintCircleBottom.getStrokeWidth();

        // 画底部的圆
        canvas.drawCircle(center_x, center_y, radius,
                paintCircleBottom);
        // 画弧形的进度,从270°开始画,到360°为100%,即画中间跳过90°
        canvas.drawArc(center_x - radius, center_y - radius, center_x + radius, center_y + radius, 270, _angle, false, paintArcTop);

        // 画文字
        DecimalFormat df = new DecimalFormat("0.##");
        // 将整除和float全部格式化为.##
        // 定位文字的中心,其实就是圆心坐标
        Paint.FontMetrics fm = paintText.getFontMetrics();
        // Moves from the center line to a baseline that centers the glyphs vertically; for
        // example, top -30 and bottom 8 give 38 / 2 - 8 = 11 below center.
        float baseline = center_y
                + ((fm.bottom - fm.top) / 2 - fm.bottom);

        // The percent comes from _angle, not from progress: _angle 180 shows 50%, and 0.## keeps
        // at most two decimals, so 90.5 degrees shows 25.14%.
        canvas.drawText(df.format(_angle * 100 / 360) + "%", center_x,
                baseline, paintText);
    }

    /*
     * 对外公布一个方法,用于给出当进度增加到多少时调用它
     * 
     * 分析: 360°对应100% 当前进度对应angle<360°
     */
    public void setProgress(final int progress) {
        // Stored at once, while the arc restarts from zero on every call instead of from the
        // previous angle.
        this.progress = progress;
        // 动画改变angle值
        ValueAnimator angle = ValueAnimator.ofFloat(0, 100);
        angle.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentValue = (Float) animation.getAnimatedValue();
                // Scales the animated 0 to 100 fraction by progress; for example, progress 50 at
                // value 100 gives 1 * 360 * 50 / 100 = 180 degrees.
                _angle = (currentValue / 100) * 360 * progress / 100;
                // Requests a redraw so onDraw picks up the new angle on this frame.
                invalidate();
            }
        });
        // 设置动画解释器AccelerateInterpolator:加速，开始时慢中间加速
        angle.setDuration(500);
        angle.setInterpolator(new AccelerateInterpolator());
        angle.start();
    }

    /**
     * Returns the target set by setProgress, even while the arc is still animating toward it.
     */
    public int getProgress() {
        return progress;
    }
}
