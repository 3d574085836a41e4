/*
 * Read-only record of a published talk lesson: who gave it, where, the grade and lesson, media
 * paths, text content and times. It has no setters, so it is filled by reflection such as
 * JsonUtil, which matches keys to field names exactly.
 */
package com.yy.teacher.model;

/**
 * 说课
 */
public class SpeakingLessonModel extends BaseModel {

    private String id;
    private String title;
    private String teacher_id;
    /**
     * Camel case, unlike the fields around it; JsonUtil fills it only from a key spelled exactly
     * teacherName.
     */
    private String teacherName;
    private String head_img;
    private String school_name;
    private String grade_name;
    private String lesson_name;
    /**
     * An int here, while LessonFileModel keeps its type as a string.
     */
    private int lesson_type;//0视频 1语音
    private String cover_path;
    private String video_path;
    private String voice_path;
    private String content_text;
    private String create_time;
    private String remark;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getTeacher_id() {
        return teacher_id;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public String getHead_img() {
        return head_img;
    }

    public String getSchool_name() {
        return school_name;
    }

    public String getGrade_name() {
        return grade_name;
    }

    public String getLesson_name() {
        return lesson_name;
    }

    public int getLesson_type() {
        return lesson_type;
    }

    public String getCover_path() {
        return cover_path;
    }

    public String getVideo_path() {
        return video_path;
    }

    public String getVoice_path() {
        return voice_path;
    }

    public String getContent_text() {
        return content_text;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getRemark() {
        return remark;
    }
}
