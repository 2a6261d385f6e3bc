/*
 * Mirrors a note table row. NoteDao fills all five fields on query but writes only content, group
 * id and time, so groupName is display-only and noteId always comes from the database.
 */
package com.brinoria.timenote.bean;

import java.io.Serializable;

/**
 * 笔记，经Intent的Bundle传给编辑页面
 */
public class Note implements Serializable {
    /**
     * This is 0 for a note not yet inserted. addNote leaves it that way while the row gets its id
     * from AUTOINCREMENT.
     */
    private int noteId;
    private String content;
    private int groupId;        // 0 为未分类
    private String groupName;   // 查询时由分类表联查得到
    private long time;          // 最后保存时间（毫秒）

    public int getNoteId() {
        return noteId;
    }

    public void setNoteId(int noteId) {
        this.noteId = noteId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
