/*
 * Region entry on BaseModel with numeric id, upid, level and a name; upid and level can be set
 * here but have no getters.
 */
package com.yy.teacher.model;

/**
 * 省市区
 */
public class District extends BaseModel {

    private int id;
    private int upid;
    private int level;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUpid(int upid) {
        this.upid = upid;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
