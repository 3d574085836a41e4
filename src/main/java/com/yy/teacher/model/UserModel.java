/*
 * Holds a user's IM id and teacher id, names, login details, avatar, chat token, sex, contact
 * handles and app type. Some fields have setters and some have only getters; the ones without
 * setters are set by reflection, such as JsonUtil.
 */
package com.yy.teacher.model;

/**
 * 用户
 */
public class UserModel extends BaseModel {

    private String id;//IM用户id
    private String suid;//老师id
    private String name;
    private String user_name;
    private String password;
    private String portraitUri;//头像
    private String rong_cloud_token;
    private int sex;//1男 其它女
    private String mobile;
    private String wechat;
    /**
     * JsonUtil fills this only from the upper-case key QQ.
     */
    private String QQ;
    /**
     * Public, so code can write it directly as well as read it through getApp_type; as an int, a
     * missing key leaves it 0.
     */
    public int app_type;//0家长 1老师 2学生

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSuid() {
        return suid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPortraitUri() {
        return portraitUri;
    }

    public void setPortraitUri(String portraitUri) {
        this.portraitUri = portraitUri;
    }

    public String getRong_cloud_token() {
        return rong_cloud_token;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getMobile() {
        return mobile;
    }

    public String getWechat() {
        return wechat;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }

    public String getQQ() {
        return QQ;
    }

    public void setQQ(String QQ) {
        this.QQ = QQ;
    }

    public int getApp_type() {
        return app_type;
    }
}
