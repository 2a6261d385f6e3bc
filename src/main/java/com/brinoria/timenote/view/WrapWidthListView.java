/*
 * A list view whose width is the widest row its adapter produces, plus horizontal padding. That
 * width is forced as an exact spec before the normal ListView measurement runs.
 */
package com.brinoria.timenote.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 宽度随子项最大宽度变化的ListView
 */
public class WrapWidthListView extends ListView {
    public WrapWidthListView(Context context) {
        super(context);
    }
    public WrapWidthListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public WrapWidthListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //重新获取listview的宽度
        int maxWidth = 0;
        // Every row of the adapter is measured, attached or not, each at its natural width under an
        // unspecified spec.
        ListAdapter adapter = getAdapter();
        // Asks the adapter for a new view for each row, with no convertView, on every measure
        // pass. With no adapter or no items, the width is the padding alone.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View view = adapter.getView(i, null, this);
            view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),heightMeasureSpec);
            int width = view.getMeasuredWidth();
            if (width > maxWidth) {
                maxWidth = width;
            }
        }
        //listview宽高赋值，高度不用管，主要是给宽度重新赋值
        int width =  MeasureSpec.makeMeasureSpec(getPaddingLeft()+maxWidth+getPaddingRight(), MeasureSpec.EXACTLY);
        super.onMeasure(width, heightMeasureSpec);
    }
}
