/*
 * Read-only system notice with a creation time, title and body, filled by reflection.
 */
package com.yy.teacher.model;

/**
 * 系统消息
 */
public class SysNoticeModel extends BaseModel {

    /**
     * JsonUtil fills this only from the key createTime, spelled exactly.
     */
    private String createTime;
    private String sms_title;
    private String sms_content;

    public String getCreateTime() {
        return createTime;
    }

    public String getSms_title() {
        return sms_title;
    }

    public String getSms_content() {
        return sms_content;
    }
}
