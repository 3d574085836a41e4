/*
 * A course entry with its ids, name, code and review status; every field but is_now has a setter,
 * so is_now is set only by reflection, such as JsonUtil.
 */
package com.yy.teacher.model;

/**
 * 课程
 */
public class LessonModel extends BaseModel {

    private String id;
    private String lesson_id;
    private String lesson_name;
    private String code;
    /**
     * An int with no setter; when JsonUtil finds no key for it, it stays 0.
     */
    private int is_now;//0正常 1审核中 3已拒绝

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLesson_id() {
        return lesson_id;
    }

    public void setLesson_id(String lesson_id) {
        this.lesson_id = lesson_id;
    }

    public String getLesson_name() {
        return lesson_name;
    }

    public void setLesson_name(String lesson_name) {
        this.lesson_name = lesson_name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getIs_now() {
        return is_now;
    }
}
