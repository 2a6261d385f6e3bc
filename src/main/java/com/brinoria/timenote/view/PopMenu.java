/*
 * Items live in one list that the ArrayAdapter also displays, so clear and addItem edit that list
 * and then notify the adapter. A tap dismisses the window first, then passes the item and its
 * position to the one registered listener.
 */
package com.brinoria.timenote.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.PopupWindow;

import com.brinoria.timenote.R;

import java.util.ArrayList;

/**
 * 弹出菜单：PopupWindow中放一个WrapWidthListView，点击菜单项后回调并关闭
 */
public class PopMenu implements AdapterView.OnItemClickListener {

    public static class Item {
        public int id;
        public String title;

        public Item(int id, String title) {
            this.id = id;
            this.title = title;
        }

        @Override
        public String toString() {
            // ArrayAdapter shows each item's toString, so the title is the row text.
            return title;
        }
    }

    private final ArrayList<Item> items = new ArrayList<Item>();
    private final ArrayAdapter<Item> adapter;
    private final PopupWindow popupWindow;
    private OnPopMenuItemClickListener listener;

    public PopMenu(Context context) {
        WrapWidthListView listView = new WrapWidthListView(context);
        // The adapter is built over items itself, which is why clear and addItem change items and
        // then call notifyDataSetChanged.
        adapter = new ArrayAdapter<Item>(context, R.layout.item_text, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Passing true for focusable lets the window take key events, so the back key dismisses
        // it.
        popupWindow = new PopupWindow(listView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 有背景时点击外部才会关闭
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xfff5f5f5));
    }

    public void clear() {
        items.clear();
        adapter.notifyDataSetChanged();
    }

    public void addItem(Item item) {
        items.add(item);
        adapter.notifyDataSetChanged();
    }

    public void setOnPopMenuItemClickListener(OnPopMenuItemClickListener listener) {
        this.listener = listener;
    }

    public void showAsDropDown(View anchor) {
        popupWindow.showAsDropDown(anchor);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        popupWindow.dismiss();
        // A listener must be set before any item is tapped. position indexes items, matching the
        // adapter rows.
        listener.onItemClick(view, items.get(position), position);
    }
}
