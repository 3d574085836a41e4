/*
 * Describes a talk-lesson recording kept on the device, with its file facts, upload progress and
 * the lesson details it is filed under. Every field has a getter and setter, and nothing is
 * checked or converted, so callers must keep related fields consistent themselves. Values that
 * look numeric, such as type, state and the ids, are strings, while size is a long and seek is an
 * int.
 */
package com.yy.teacher.model;

/**
 * 本地录制的说课文件(数据库Speaking表)
 */
public class LessonFileModel extends BaseModel {

    private String name;
    /**
     * Byte count of the file; with seek it gives upload progress, e.g. seek 524288 of size 2097152
     * is 25%.
     */
    private long size;
    /**
     * Held as text, so any sum or comparison of durations needs parsing first.
     */
    private String duration;
    private String native_path;//本地路径
    private String service_path;//服务器路径
    private String play_path;
    private String iphone_path;
    private String cover_path;
    private String teacher_name;
    /**
     * A string, so checks must compare text such as "0" and "1", not ints.
     */
    private String type;//0视频 1语音
    private String state;//上传状态
    private String title;
    /**
     * The grade, class and lesson ids are strings; grade_name and lesson_name hold display text
     * kept beside them and are never derived from the ids here.
     */
    private String grade_id;
    private String class_id;
    private String lesson_id;
    private String content_text;
    /**
     * Should stay between 0 and size; nothing here enforces that, so whoever updates it must keep
     * it in range.
     */
    private int seek;//已上传的字节数
    private String random;
    private String grade_name;
    private String lesson_name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getNative_path() {
        return native_path;
    }

    public void setNative_path(String native_path) {
        this.native_path = native_path;
    }

    public String getService_path() {
        return service_path;
    }

    public void setService_path(String service_path) {
        this.service_path = service_path;
    }

    public String getPlay_path() {
        return play_path;
    }

    public void setPlay_path(String play_path) {
        this.play_path = play_path;
    }

    public String getIphone_path() {
        return iphone_path;
    }

    public void setIphone_path(String iphone_path) {
        this.iphone_path = iphone_path;
    }

    public String getCover_path() {
        return cover_path;
    }

    public void setCover_path(String cover_path) {
        this.cover_path = cover_path;
    }

    public String getTeacher_name() {
        return teacher_name;
    }

    public void setTeacher_name(String teacher_name) {
        this.teacher_name = teacher_name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getGrade_id() {
        return grade_id;
    }

    public void setGrade_id(String grade_id) {
        this.grade_id = grade_id;
    }

    public String getClass_id() {
        return class_id;
    }

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

    public String getLesson_id() {
        return lesson_id;
    }

    public void setLesson_id(String lesson_id) {
        this.lesson_id = lesson_id;
    }

    public String getContent_text() {
        return content_text;
    }

    public void setContent_text(String content_text) {
        this.content_text = content_text;
    }

    public int getSeek() {
        return seek;
    }

    public void setSeek(int seek) {
        this.seek = seek;
    }

    public String getRandom() {
        return random;
    }

    public void setRandom(String random) {
        this.random = random;
    }

    public String getGrade_name() {
        return grade_name;
    }

    public void setGrade_name(String grade_name) {
        this.grade_name = grade_name;
    }

    public String getLesson_name() {
        return lesson_name;
    }

    public void setLesson_name(String lesson_name) {
        this.lesson_name = lesson_name;
    }
}
