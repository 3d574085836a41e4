/*
 * Bean for one homework or notice item on BaseModel. It holds title and content, the lesson, the
 * teacher by id plus name and head_img, grade and class each by id and name, a lock flag, a
 * creation time string, a remark and a Homework_album list. There is no logic, only accessors
 * named after the snake_case fields.
 */
package com.yy.teacher.model;

import java.util.ArrayList;

/**
 * 作业/通知
 */
public class HomeWork extends BaseModel {

    private String id;
    private String title;
    private String content;
    private String lesson_id;
    private String lesson_name;
    private String teacher_id;
    private String name;
    private String head_img;
    /**
     * Grade and class are each kept as both an id and a display name.
     */
    private String grade_id;
    private String grade_name;
    private String class_id;
    private String class_name;
    /**
     * is_lock has a setter but no getter in this class.
     */
    private int is_lock;
    /**
     * Kept as a String; nothing here parses it.
     */
    private String create_datetime;
    private String remark;
    /**
     * The field name starts with a capital letter; its accessors are getList_album and
     * setList_album.
     */
    private ArrayList<Homework_album> List_album;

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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

    public String getTeacher_id() {
        return teacher_id;
    }

    public void setTeacher_id(String teacher_id) {
        this.teacher_id = teacher_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHead_img() {
        return head_img;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public String getGrade_id() {
        return grade_id;
    }

    public void setGrade_id(String grade_id) {
        this.grade_id = grade_id;
    }

    public String getGrade_name() {
        return grade_name;
    }

    public void setGrade_name(String grade_name) {
        this.grade_name = grade_name;
    }

    public String getClass_id() {
        return class_id;
    }

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public void setIs_lock(int is_lock) {
        this.is_lock = is_lock;
    }

    public String getCreate_datetime() {
        return create_datetime;
    }

    public void setCreate_datetime(String create_datetime) {
        this.create_datetime = create_datetime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it affect this object.
     */
    public ArrayList<Homework_album> getList_album() {
        return List_album;
    }

    /**
     * Stores the given list reference as is.
     */
    public void setList_album(ArrayList<Homework_album> List_album) {
        this.List_album = List_album;
    }
}
