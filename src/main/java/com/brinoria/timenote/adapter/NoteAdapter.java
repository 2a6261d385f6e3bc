/*
 * Shows notes in list order, one row per note with its content and a line of group name plus
 * last-save time. The database note id is the row id, which AdapterView passes to item-click
 * callbacks.
 */
package com.brinoria.timenote.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinoria.timenote.R;
import com.brinoria.timenote.bean.Note;

import java.util.ArrayList;
import java.util.List;

public class NoteAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private List<Note> data = new ArrayList<Note>();

    public NoteAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setData(List<Note> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Unlike GroupAdapter, the id here is the note's database _id.
        return data.get(position).getNoteId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, and both text views are overwritten below, so no
        // stale text remains.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_note, parent, false);
        }
        Note note = data.get(position);
        ((TextView) convertView.findViewById(R.id.tv_note_content)).setText(note.getContent());
        // The join gives a null name for group 0 or for a deleted group, and that shows as 未分类.
        // The stored millisecond time follows after two spaces in yyyy-MM-dd HH:mm form.
        String groupName = note.getGroupName() == null ? "未分类" : note.getGroupName();
        ((TextView) convertView.findViewById(R.id.tv_note_info))
                .setText(groupName + "  " + DateFormat.format("yyyy-MM-dd HH:mm", note.getTime()));
        return convertView;
    }
}
