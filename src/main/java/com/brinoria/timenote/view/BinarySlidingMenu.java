/*
 * A horizontal scroller with a left menu beside full-width content. On the first measure it takes
 * the two children of its single LinearLayout child and sets their widths: the menu gets screen
 * width minus menuMargin, and the content gets the full screen width. On a changed layout it
 * scrolls to the menu's width, so only the content shows. Each scroll translates the content to
 * follow. On release the view snaps fully open or fully closed at the halfway mark, and it tells
 * the listener only when the open state changes.
 */
package com.brinoria.timenote.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.brinoria.timenote.R;
import com.brinoria.timenote.util.ScreenUtil;

/**
 * 双面的滑动菜单效果
 */
public class BinarySlidingMenu extends HorizontalScrollView {

    /**
     * Set after the first changed layout; once true, onMeasure stops re-reading the children and
     * resetting their widths.
     */
    private boolean laidOut;

    /**
     * Pixels of content left showing beside an open menu. It is read only when the attribute is
     * present, so without the attribute it stays 0 and the 50dp fallback is never used.
     */
    private int menuMargin;

    private int screenWidth;
    /**
     * Screen width minus menuMargin: the menu's width and the scroll offset at which the menu is
     * fully hidden.
     */
    private int scrollRange;

    private ViewGroup contentView;
    private ViewGroup menuView;

    private ViewGroup container;
    /**
     * True while scrollX is at most scrollRange; the snap on release happens only then.
     */
    private boolean menuVisible;

    /**
     * Half of scrollRange. For example, a 1080 px screen with a 150 px margin gives a range of 930
     * and a threshold of 465.
     */
    private int scrollThreshold;
    public OnMenuOpenListener mOnMenuOpenListener;
    /**
     * Last state reported to the listener, so that a release which leaves the menu as it was does
     * not notify again.
     */
    private boolean menuOpen = false;

    public BinarySlidingMenu(Context context) {
        this(context, null);
    }

    public BinarySlidingMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BinarySlidingMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        screenWidth = ScreenUtil.getScreenWidth(context);
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.BinarySlidingMenu, defStyle, 0);
        int n = a.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = a.getIndex(i);
            switch (attr) {
                case R.styleable.BinarySlidingMenu_menuMargin:
                    menuMargin = a.getDimensionPixelSize(attr, (int) TypedValue
                            .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50f,
                                    getResources().getDisplayMetrics()));
                    break;
                default:
                    break;
            }
        }
        a.recycle();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            // Starts with the menu scrolled off to the left, so the content fills the screen.
            this.scrollTo(scrollRange, 0);
            laidOut = true;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!laidOut) {
            container = (LinearLayout) this.getChildAt(0);
            menuView = (ViewGroup) container.getChildAt(0);
            contentView = (ViewGroup) container.getChildAt(1);

            scrollRange = screenWidth - menuMargin;
            scrollThreshold = scrollRange / 2;

            menuView.getLayoutParams().width = scrollRange;
            contentView.getLayoutParams().width = screenWidth;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (l > scrollRange) {
            menuVisible = false;
        } else
            menuVisible = true;
        // The translation equals l minus scrollRange, which cancels the scroll. With a range of
        // 930 and l of 465, the content moves by -465 while it scrolls 465 to the right, so it
        // stays fixed on screen.
        float scale = l * 1.0f / (scrollRange);
        com.nineoldandroids.view.ViewHelper.setTranslationX(contentView, (scale - 1F) * scrollRange);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                int scrollX = getScrollX();
                if (menuVisible) {
                    // Past the threshold the menu closes; at or before it the menu opens. The
                    // second listener argument is always 0 here.
                    if (scrollX > scrollThreshold) {
                        this.smoothScrollTo(scrollRange, 0);
                        if (menuOpen && mOnMenuOpenListener != null) {
                            mOnMenuOpenListener.onMenuOpen(false, 0);
                        }
                        menuOpen = false;
                    } else {
                        this.smoothScrollTo(0, 0);
                        if (!menuOpen && mOnMenuOpenListener != null) {
                            mOnMenuOpenListener.onMenuOpen(true, 0);
                        }
                        menuOpen = true;
                    }
                }
                // 抬起事件总是在这里消费，不交给父类处理
                return true;
            default:
        }

        return super.onTouchEvent(ev);
    }

    public void setOnMenuOpenListener(OnMenuOpenListener listener) {
        mOnMenuOpenListener = listener;
    }
}
