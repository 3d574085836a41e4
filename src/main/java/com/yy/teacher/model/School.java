/*
 * Read-only school record of id, name and type list; with no setters, reflection such as JsonUtil
 * fills it.
 */
package com.yy.teacher.model;

/**
 * 学校
 */
public class School extends BaseModel {

    private String id;
    private String school_name;
    private String school_type;//学校类型,逗号分隔

    public String getId() {
        return id;
    }

    public String getSchool_name() {
        return school_name;
    }

    public String getSchool_type() {
        return school_type;
    }
}
