/*
 * Holds one withdrawal record as plain fields: dates, status and audit text, bank details, points,
 * payment details and ids. Every getter returns the stored value unchanged, with no address or
 * formatting applied. It extends Object rather than BaseModel, so it is not Serializable.
 */
package com.yy.teacher.model;

/**
 * 提现实体类
 */
public class WithdrawModel {
    /**
     * Dates and times are kept as strings exactly as received, with no parsing.
     */
    private String apply_datetime;
    /**
     * The amount is a double and reads 0.0 until set.
     */
    private double apply_price;
    /**
     * The int fields, such as the statuses, bank_id and pay_type, read 0 until set, and the String
     * fields read null.
     */
    private int apply_status;
    private String audit_reson;
    /**
     * Bank details are plain strings alongside an int bank_id; their getters hand them back as
     * given.
     */
    private String bank_account;
    private String bank_cardno;
    private int bank_id;
    private String bank_place;
    /**
     * change_score is an int while integral_id, like the other ids here, is a string.
     */
    private int change_score;
    private String id;
    private String im_userid;
    private String integral_id;
    private String note;
    private String operator_id;
    private String order_no;
    private String pass_time;
    private String pay_datetime;
    private String pay_note;
    private int pay_type;
    /**
     * Declared last while its accessors come first; member order has no effect on behaviour.
     */
    private String wechat;

    public String getWechat() {
        return wechat;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }

    public String getApply_datetime() {
        return apply_datetime;
    }

    public void setApply_datetime(String apply_datetime) {
        this.apply_datetime = apply_datetime;
    }

    public double getApply_price() {
        return apply_price;
    }

    public void setApply_price(double apply_price) {
        this.apply_price = apply_price;
    }

    public int getApply_status() {
        return apply_status;
    }

    public void setApply_status(int apply_status) {
        this.apply_status = apply_status;
    }

    public String getAudit_reson() {
        return audit_reson;
    }

    public void setAudit_reson(String audit_reson) {
        this.audit_reson = audit_reson;
    }

    public String getBank_account() {
        return bank_account;
    }

    public void setBank_account(String bank_account) {
        this.bank_account = bank_account;
    }

    public String getBank_cardno() {
        return bank_cardno;
    }

    public void setBank_cardno(String bank_cardno) {
        this.bank_cardno = bank_cardno;
    }

    public int getBank_id() {
        return bank_id;
    }

    public void setBank_id(int bank_id) {
        this.bank_id = bank_id;
    }

    public String getBank_place() {
        return bank_place;
    }

    public void setBank_place(String bank_place) {
        this.bank_place = bank_place;
    }

    public int getChange_score() {
        return change_score;
    }

    public void setChange_score(int change_score) {
        this.change_score = change_score;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIm_userid() {
        return im_userid;
    }

    public void setIm_userid(String im_userid) {
        this.im_userid = im_userid;
    }

    public String getIntegral_id() {
        return integral_id;
    }

    public void setIntegral_id(String integral_id) {
        this.integral_id = integral_id;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getOperator_id() {
        return operator_id;
    }

    public void setOperator_id(String operator_id) {
        this.operator_id = operator_id;
    }

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public String getPass_time() {
        return pass_time;
    }

    public void setPass_time(String pass_time) {
        this.pass_time = pass_time;
    }

    public String getPay_datetime() {
        return pay_datetime;
    }

    public void setPay_datetime(String pay_datetime) {
        this.pay_datetime = pay_datetime;
    }

    public String getPay_note() {
        return pay_note;
    }

    public void setPay_note(String pay_note) {
        this.pay_note = pay_note;
    }

    public int getPay_type() {
        return pay_type;
    }

    public void setPay_type(int pay_type) {
        this.pay_type = pay_type;
    }
}
