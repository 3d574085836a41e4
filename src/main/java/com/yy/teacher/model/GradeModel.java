/*
 * Read-only grade record on BaseModel: id, grade_name, school_type and the ClassModel list of its
 * classes, all with getters only.
 */
package com.yy.teacher.model;

import java.util.List;

/**
 * 年级
 */
public class GradeModel extends BaseModel {

    private String id;
    private String grade_name;
    private int school_type;
    private List<ClassModel> classList;

    public String getId() {
        return id;
    }

    public String getGrade_name() {
        return grade_name;
    }

    public int getSchool_type() {
        return school_type;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<ClassModel> getClassList() {
        return classList;
    }
}
