/*
 * A list view that delays each item click until a ripple has spread across that row.
 * performItemClick stores the clicked view, position and id, clips drawing to the row's bounds,
 * and computes the radius from the last release point to the row's farthest corner. dispatchDraw
 * grows the circle every 20 ms. Once the circle has passed that radius, it delivers the stored
 * click and clears pressedView.
 */
package com.brinoria.timenote.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * 水波纹
 */
public class WaterListView extends ListView
{
    private float radius = 1;
    private int animStep = 1;
    private float touchX, touchY;
    private Paint paint = new Paint();
    //波纹绘制的裁剪区域
    private Rect clipRect;

    public WaterListView(Context context) {
        this(context, null);
    }

    public WaterListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaterListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint.setColor(Color.argb(88, 73, 57, 220));// 波纹的颜色，半透明。
        paint.setAntiAlias(true);// 抗锯齿 去锯齿
        setSelector(new ColorDrawable(0));// 设置选择器的颜色。透明记为0。
    }

    /** 记录扩张大小 */
    private float maxRadius;
    /** 点击第几个位置 */
    private int pressedPosition;
    /** 点击第几个Id */
    private long pressedId;
    /** 点击哪个view */
    private View pressedView;

    @Override
    protected void dispatchDraw(Canvas canvas)
    {
        super.dispatchDraw(canvas);
        // pressedView is set from performItemClick until its click is delivered, and all ripple
        // drawing depends on it.
        if (null != pressedView)
        {

            // The left side is the previous frame's radius. With maxRadius 40 the frames draw 1,
            // 2, 6, 15, 31 and then 56, because 31 was still within range, and the next check
            // stops.
            if (radius - (animStep - 1) * (animStep - 1) <= maxRadius)
            {
                // 只在被点击的子项范围内绘制波纹
                canvas.save();
                canvas.clipRect(clipRect);
                canvas.drawCircle(touchX, touchY, radius, paint);
                canvas.restore();
                radius = radius + animStep * animStep;
                animStep++;
                // 每隔20毫秒刷新一下。
                this.postInvalidateDelayed(20);
            }
            else
            {
                if (animStep != 1)
                {
                    animStep = 1;
                    // 重绘
                    this.invalidate();
                    // 真正触发点击事件
                    super.performItemClick(pressedView, pressedPosition, pressedId);
                    // Clearing pressedView ends drawing until the next item click.
                    pressedView = null;
                    pressedId = 0;
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        if (ev.getAction() == MotionEvent.ACTION_UP)
        {
            // 先记录点击的X坐标
            touchX = ev.getX();
            // 先记录点击的Y坐标
            touchY = ev.getY();
            // 进来之后先初始化半径为1预设后面从小向大扩张。
            radius = 1;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean performItemClick(View view, int position, long id)
    {
        // Deferred: the click is stored and replayed after the ripple, and returning false reports
        // it unhandled. A click still waiting for its ripple is delivered first.
        if (null != pressedView)
        {
            super.performItemClick(pressedView, pressedPosition, pressedId);
        }
        // 每次点击的波纹都从头开始（键盘点击不经过onTouchEvent）
        radius = 1;
        animStep = 1;
        pressedView = view;
        pressedPosition = position;
        pressedId = id;
        // 得到被点击项对应的子View。
        view = getChildAt(pressedPosition - getFirstVisiblePosition());
        clipRect = new Rect(view.getLeft(), view.getTop(), view.getLeft() + view.getWidth(), view.getTop() + view.getHeight());
        // Touch coordinates and row bounds share the list's coordinates. A row at (0, 120),
        // 480x60, touched at (100, 150) gives x = 380, y = 30 and maxRadius of about 381.2.
        float x = Math.max(touchX - view.getLeft(), view.getWidth() - (touchX - view.getLeft()));
        float y = Math.max(touchY - view.getTop(), view.getHeight() - (touchY - view.getTop()));
        maxRadius = (float) Math.sqrt(y * y + x * x);
        this.invalidate();
        return false;
    }

    /** 扩大动画的颜色 */
    public void setWaterColor(int color)
    {
        paint.setColor(color);
    }

}
