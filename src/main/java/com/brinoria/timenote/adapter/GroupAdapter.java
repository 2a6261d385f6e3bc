/*
 * Each row after the fixed first one shows a group as "name (count)". Because of that first row,
 * list positions run one ahead of data indexes.
 */
package com.brinoria.timenote.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinoria.timenote.R;
import com.brinoria.timenote.bean.Group;

import java.util.ArrayList;
import java.util.List;

/**
 * 抽屉中的分类列表，第0行固定为“全部笔记”，其后为各分类
 */
public class GroupAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private List<Group> data = new ArrayList<Group>();

    public GroupAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setData(List<Group> data) {
        // Only the reference is swapped here, and the list redraws after notifyDataSetChanged.
        this.data = data;
    }

    @Override
    public int getCount() {
        // The extra 1 is the all-notes row, so an empty group list still yields one row.
        return data.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Row 0 has no Group behind it, so callers get null. With three groups, count is 4 and
        // position 3 maps to data.get(2).
        return position == 0 ? null : data.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, not group ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) convertView;
        if (view == null) {
            view = (TextView) inflater.inflate(R.layout.item_text, parent, false);
        }
        if (position == 0) {
            view.setText("全部笔记");
        } else {
            Group group = data.get(position - 1);
            view.setText(group.getGroupName() + " (" + group.getNoteCount() + ")");
        }
        return view;
    }
}
