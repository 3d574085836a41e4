/*
 * Class record on BaseModel holding id, class name, grade name, school name, code, logo,
 * class_grade and remark as Strings. Most fields have getter and setter pairs named after the
 * snake_case fields.
 */
package com.yy.teacher.model;

/**
 * 班级
 */
public class ClassModel extends BaseModel {

    private String id;
    private String class_name;
    private String grade_name;
    private String school_name;
    private String code;//班级编号
    /**
     * logo and class_grade are readable through getters only; this class has no setter for either.
     */
    private String logo;
    private String class_grade;//年级id
    /**
     * remark has both a getter and a setter, unlike logo and class_grade.
     */
    private String remark;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public String getGrade_name() {
        return grade_name;
    }

    public void setGrade_name(String grade_name) {
        this.grade_name = grade_name;
    }

    public String getSchool_name() {
        return school_name;
    }

    public void setSchool_name(String school_name) {
        this.school_name = school_name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getLogo() {
        return logo;
    }

    public String getClass_grade() {
        return class_grade;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
