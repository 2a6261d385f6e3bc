/*
 * An immutable group as read by GroupDao: its id, its name, and how many notes point to it. The
 * count is computed by the query, not stored.
 */
package com.brinoria.timenote.bean;

/**
 * 笔记分类
 */
public class Group {
    private final int groupId;
    private final String groupName;
    private final int noteCount;

    public Group(int groupId, String groupName, int noteCount) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.noteCount = noteCount;
    }

    public int getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public int getNoteCount() {
        return noteCount;
    }
}
