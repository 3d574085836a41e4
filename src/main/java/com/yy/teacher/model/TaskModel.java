/*
 * Plain holder for one task record, mostly ints and strings with pass-through accessors. getBg_url
 * is the exception: it returns the stored relative path joined to a fixed file-server base. It
 * does not extend BaseModel, so unlike the BaseModel subclasses it is not Serializable.
 */
package com.yy.teacher.model;

import android.text.TextUtils;

/**
 * 成长任务
 */
public class TaskModel {

    private String action_name;
    private int action_type;
    private String action_url;
    /**
     * Stored as received; the full address is built only when the value is read.
     */
    private String bg_url;
    private int continue_add_score;
    private int continue_extra;
    private int continue_times;
    private int continue_type;
    /**
     * count_times and get_score_count_max are strings while the other counters are ints, so
     * callers must parse them before doing arithmetic.
     */
    private String count_times;
    private String create_time;
    private int get_score;
    private String get_score_count_max;
    private int get_type;
    /**
     * The int fields read 0 until set, and the String fields read null.
     */
    private int id;
    private int is_open;
    private String is_teacher_cert;
    private String remark;
    private int sort_id;

    public String getAction_name() {
        return action_name;
    }

    public void setAction_name(String action_name) {
        this.action_name = action_name;
    }

    public int getAction_type() {
        return action_type;
    }

    public void setAction_type(int action_type) {
        this.action_type = action_type;
    }

    public String getAction_url() {
        return action_url;
    }

    public void setAction_url(String action_url) {
        this.action_url = action_url;
    }

    public String getBg_url() {
        // Prepends the base only when the path is non-empty; null and "" come back unchanged. For
        // example, a stored "img/a.png" is returned as the base followed by "img/a.png".
        if (!TextUtils.isEmpty(bg_url)) {
            return "http://www.files.example/" + bg_url;
        }
        return bg_url;
    }

    /**
     * Expects the relative path; passing in a value already returned by getBg_url would prepend
     * the base a second time.
     */
    public void setBg_url(String bg_url) {
        this.bg_url = bg_url;
    }

    public int getContinue_add_score() {
        return continue_add_score;
    }

    public void setContinue_add_score(int continue_add_score) {
        this.continue_add_score = continue_add_score;
    }

    public int getContinue_extra() {
        return continue_extra;
    }

    public void setContinue_extra(int continue_extra) {
        this.continue_extra = continue_extra;
    }

    public int getContinue_times() {
        return continue_times;
    }

    public void setContinue_times(int continue_times) {
        this.continue_times = continue_times;
    }

    public int getContinue_type() {
        return continue_type;
    }

    public void setContinue_type(int continue_type) {
        this.continue_type = continue_type;
    }

    public String getCount_times() {
        return count_times;
    }

    public void setCount_times(String count_times) {
        this.count_times = count_times;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public int getGet_score() {
        return get_score;
    }

    public void setGet_score(int get_score) {
        this.get_score = get_score;
    }

    public String getGet_score_count_max() {
        return get_score_count_max;
    }

    public void setGet_score_count_max(String get_score_count_max) {
        this.get_score_count_max = get_score_count_max;
    }

    public int getGet_type() {
        return get_type;
    }

    public void setGet_type(int get_type) {
        this.get_type = get_type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIs_open() {
        return is_open;
    }

    public void setIs_open(int is_open) {
        this.is_open = is_open;
    }

    public String getIs_teacher_cert() {
        return is_teacher_cert;
    }

    public void setIs_teacher_cert(String is_teacher_cert) {
        this.is_teacher_cert = is_teacher_cert;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getSort_id() {
        return sort_id;
    }

    public void setSort_id(int sort_id) {
        this.sort_id = sort_id;
    }
}
