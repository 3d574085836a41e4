/*
 * Extends UserModel with teacher profile fields and a nested TeacherCertificationModel, all kept
 * as plain fields behind accessors.
 */
package com.yy.teacher.model;

public class TeacherModel extends UserModel {
    /**
     * code, title and evaluation are stored and returned exactly as given, with no formatting.
     */
    private String code;
    private String title;
    private String evaluation;
    /**
     * The int fields read 0 when never set, and the String fields read null.
     */
    private int is_lock_teacher;
    private int teacher_age;//老师教龄
    private String induction_date;//入职时间
    private String tremark;//教育花名

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getEvaluation() {
        return evaluation;
    }

    public void setEvaluation(String evaluation) {
        this.evaluation = evaluation;
    }

    public int getIs_lock_teacher() {
        return is_lock_teacher;
    }

    public void setIs_lock_teacher(int is_lock_teacher) {
        this.is_lock_teacher = is_lock_teacher;
    }

    public int getTeacher_age() {
        return teacher_age;
    }

    public void setTeacher_age(int teacher_age) {
        this.teacher_age = teacher_age;
    }

    public String getInduction_date() {
        return induction_date;
    }

    public void setInduction_date(String induction_date) {
        this.induction_date = induction_date;
    }

    public String getTremark() {
        return tremark;
    }

    public void setTremark(String tremark) {
        this.tremark = tremark;
    }

    /**
     * Held by reference and null until set. The getter returns the same instance, so changes made
     * through it show up here, and that instance's getOriginal_path already returns a full
     * address.
     */
    private TeacherCertificationModel teacherCertificationModel;

    public TeacherCertificationModel getTeacherCertificationModel() {
        return teacherCertificationModel;
    }

    public void setTeacherCertificationModel(TeacherCertificationModel teacherCertificationModel) {
        this.teacherCertificationModel = teacherCertificationModel;
    }
}
