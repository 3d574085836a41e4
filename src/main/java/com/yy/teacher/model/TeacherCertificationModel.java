/*
 * Holds one teacher certification record with plain accessors and is Serializable through
 * BaseModel. Only getOriginal_path changes its value on read, joining the stored path to a fixed
 * file-server base. thumb_path and every other field come back exactly as stored.
 */
package com.yy.teacher.model;

import android.text.TextUtils;

public class TeacherCertificationModel extends BaseModel {

    private String id;
    private String name;
    private String im_userid;
    private int cert_type;
    /**
     * The int fields read 0 until set.
     */
    private int apply_status;
    private String apply_datetime;
    private String audit_reson;
    private String pass_time;
    private String thumb_id;
    /**
     * Returned by its getter as stored, with no base prepended, unlike original_path.
     */
    private String thumb_path;
    private String original_path;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIm_userid() {
        return im_userid;
    }

    public void setIm_userid(String im_userid) {
        this.im_userid = im_userid;
    }

    public int getCert_type() {
        return cert_type;
    }

    public void setCert_type(int cert_type) {
        this.cert_type = cert_type;
    }

    public int getApply_status() {
        return apply_status;
    }

    public void setApply_status(int apply_status) {
        this.apply_status = apply_status;
    }

    public String getApply_datetime() {
        return apply_datetime;
    }

    public void setApply_datetime(String apply_datetime) {
        this.apply_datetime = apply_datetime;
    }

    public String getAudit_reson() {
        return audit_reson;
    }

    public void setAudit_reson(String audit_reson) {
        this.audit_reson = audit_reson;
    }

    public String getPass_time() {
        return pass_time;
    }

    public void setPass_time(String pass_time) {
        this.pass_time = pass_time;
    }

    public String getThumb_id() {
        return thumb_id;
    }

    public void setThumb_id(String thumb_id) {
        this.thumb_id = thumb_id;
    }

    public String getThumb_path() {
        return thumb_path;
    }

    public void setThumb_path(String thumb_path) {
        this.thumb_path = thumb_path;
    }

    public String getOriginal_path() {
        // Empty or null paths are returned unchanged, so callers can still test for absence. Any
        // other value, such as "c/1.jpg", becomes the base followed by "c/1.jpg".
        if (!TextUtils.isEmpty(original_path)) {
            return "http://www.files.example/" + original_path;
        }
        return original_path;
    }

    /**
     * Takes the relative path; feeding the getter's full address back in would add the base twice.
     */
    public void setOriginal_path(String original_path) {
        this.original_path = original_path;
    }
}
