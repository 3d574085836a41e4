/*
 * A study-travel item with id, title and cover path, all plain text with getters and setters and
 * no checks on the values.
 */
package com.yy.teacher.model;

/**
 * 研学旅行
 */
public class TravelModel extends BaseModel {

    private String id;
    private String title;
    private String cover_path;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover_path() {
        return cover_path;
    }

    public void setCover_path(String cover_path) {
        this.cover_path = cover_path;
    }
}
