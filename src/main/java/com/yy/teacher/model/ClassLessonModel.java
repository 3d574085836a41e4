/*
 * Extends ClassModel with three integer flags and a list of LessonModel items, all plain fields
 * behind accessors.
 */
package com.yy.teacher.model;

import java.util.List;

/**
 * 班级课程
 */
public class ClassLessonModel extends ClassModel {

    /**
     * The int fields read 0 until set.
     */
    private int is_guide;
    private int apply_status;
    private int isAuditSchool;

    /**
     * Stored by reference: the getter returns the same list passed to the setter, and it is null
     * until set.
     */
    private List<LessonModel> lessonModelList;

    public int getIs_guide() {
        return is_guide;
    }

    public void setIs_guide(int is_guide) {
        this.is_guide = is_guide;
    }

    public int getApply_status() {
        return apply_status;
    }

    public void setApply_status(int apply_status) {
        this.apply_status = apply_status;
    }

    public int getIsAuditSchool() {
        return isAuditSchool;
    }

    public void setIsAuditSchool(int isAuditSchool) {
        this.isAuditSchool = isAuditSchool;
    }

    public List<LessonModel> getLessonModelList() {
        return lessonModelList;
    }

    public void setLessonModelList(List<LessonModel> lessonModelList) {
        this.lessonModelList = lessonModelList;
    }
}
