/*
 * A button that plays a ripple from the release point before delivering its click. On a release
 * while idle, onTouchEvent stores the touch point and the radius that reaches the farthest corner.
 * The performClick override only requests a redraw. dispatchDraw then grows a clipped circle every
 * 20 ms until it passes that radius, and at that point it resets and calls the real click. A
 * WaterCallback records the id of the view that owns the touch, and touches are refused while that
 * id differs from this view's id.
 */
package com.brinoria.timenote.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

public class WaterButton extends Button
{
    //波纹半径
    private float radius = 1;
    //实现此方法波荡的按钮需要实现此回调方法
    private WaterCallback waterCallback;
    //波纹扩张的步数，为1时表示原始状态
    private int animStep = 1;
    //记录触摸的X和Y
    private float touchX, touchY;
    //最大半径
    private float maxRadius;
    private Paint paint = new Paint();

    public WaterButton(Context context) {
        this(context, null);
    }

    public WaterButton(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public WaterButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.argb(88, 73, 57, 220));
        paint.setAntiAlias(true);
        //实现波荡事件的回调
        waterCallback = new WaterButtonCallback(this);
    }

    @Override
    protected void dispatchDraw(Canvas canvas)
    {
        super.dispatchDraw(canvas);
        //半径未超过最大半径时继续绘制波纹
        if (radius - (animStep - 1) * (animStep - 1) <= maxRadius)
        {
            canvas.save();
            canvas.clipRect(0, 0, getWidth(), getHeight());
            canvas.drawCircle(touchX, touchY, radius, paint);
            canvas.restore();
            radius = radius + animStep * animStep;
            animStep++;
            this.postInvalidateDelayed(20);
        }
        //让波纹动画停止
        else
        {

            // animStep returns to 1 here, so this branch runs once per ripple; later redraws fall
            // through and do nothing.
            if (animStep != 1)
            {
                animStep = 1;
                //重绘
                this.invalidate();
                //真正触发点击事件
                super.performClick();
                //将回调重置为原始状态
                if (null != waterCallback)
                {
                    waterCallback.reset();
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (null != waterCallback)
        {
            //如果为0则赋值本View的ID
            if (waterCallback.getPressedId() == 0)
            {
                waterCallback.setPressedId(this.getId());
            }
            //如果不为0，但又不是本ID则证明是不同的WaterButton
            else if (waterCallback.getPressedId() != getId())
            {
                return false;
            }
        }
        //如果触摸手指抬起，且波纹效果为原始状态
        if (event.getAction() == MotionEvent.ACTION_UP && animStep == 1)
        {
            //先记录点击的X坐标
            touchX = event.getX();
            //先记录点击的Y坐标
            touchY = event.getY();
            //进来之后先初始化半径为1预设后面从小向大扩张。
            radius = 1;
            //获取最大半径
            float x = Math.max(touchX, this.getWidth() - touchX);
            float y = Math.max(touchY, this.getHeight() - touchY);
            // For example, a 200x80 button touched at (50, 20) gives x = 150, y = 60 and maxRadius
            // of about 161.6.
            maxRadius = (float) Math.sqrt(x * x + y * y);
            //在波纹开始扩张前重置属性
            waterCallback.reset();
        }
        //触摸被取消时重置回调
        else if(event.getAction() == MotionEvent.ACTION_CANCEL)
        {
            waterCallback.reset();
        }
        //执行默认的点击效果
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick()
    {
        //真正的点击在波纹动画结束后于dispatchDraw中触发
        this.invalidate();
        // Returning false reports that the click has not been handled yet.
        return false;
    }

    public void setWaterColor(int color)
    {
        paint.setColor(color);
    }
}
