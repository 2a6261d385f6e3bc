/*
 * Drives BinarySlidingMenu under Robolectric with a hand-built menu and content pane. It measures
 * and lays the menu out at screen width, so the scroll range is that width less the 80px
 * menuMargin, then checks the content's translation and the listener calls after each release.
 */
package com.brinoria.timenote.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.brinoria.timenote.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BinarySlidingMenuTest {

    @Test
    public void releaseSnapsOpenOrClosedAndTellsTheListenerOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BinarySlidingMenu menu = new BinarySlidingMenu(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.menuMargin, "80px").build());
        LinearLayout container = new LinearLayout(activity);
        LinearLayout content = new LinearLayout(activity);
        container.addView(new LinearLayout(activity), new LinearLayout.LayoutParams(0, 100));
        container.addView(content, new LinearLayout.LayoutParams(0, 100));
        menu.addView(container);
        List<Boolean> opened = new ArrayList<>();
        menu.setOnMenuOpenListener((isOpen, flag) -> opened.add(isOpen));
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        menu.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        menu.layout(0, 0, width, 100);
        int range = width - 80;
        // Once laid out, the menu starts scrolled to the full range, which the releases below
        // treat as closed.
        assertEquals(range, menu.getScrollX());

        menu.scrollTo(range / 4, 0);
        // Content is expected to shift by scrollX minus range: with a range of 400, a scroll of
        // 100 gives -300.
        assertEquals(range / 4 - range, content.getTranslationX(), 0.5f);
        // A release at a quarter of the range is expected to open the menu; the repeated release
        // must not call the listener a second time.
        menu.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        menu.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // Three quarters of the range is expected to close the menu on release and add false.
        menu.scrollTo(range * 3 / 4, 0);
        menu.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(List.of(true, false), opened);
    }
}
