/*
 * Read-only student record with id, name, school name, class name and class id; it has no setters,
 * so reflection such as JsonUtil fills its fields.
 */
package com.yy.teacher.model;

/**
 * 学生
 */
public class StudentModel extends BaseModel {

    private String id;
    private String name;
    private String school_name;
    private String class_name;
    private String class_id;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSchool_name() {
        return school_name;
    }

    public String getClass_name() {
        return class_name;
    }

    public String getClass_id() {
        return class_id;
    }
}
