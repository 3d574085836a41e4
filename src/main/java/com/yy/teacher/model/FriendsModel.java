/*
 * Friend entry extending UserModel with request-status fields; MyMessageFragment lists only
 * entries whose is_agree is 1.
 */
package com.yy.teacher.model;

/**
 * 好友
 */
public class FriendsModel extends UserModel {

    private int is_agree;//1已是好友 0待验证
    /**
     * This field has a getter only.
     */
    private int is_apply;//0我发出的申请 1对方发来的申请
    private String remark;//验证信息

    public int getIs_agree() {
        return is_agree;
    }

    public void setIs_agree(int is_agree) {
        this.is_agree = is_agree;
    }

    public int getIs_apply() {
        return is_apply;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
