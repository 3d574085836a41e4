/*
 * Plain data holder for a set of score-exchange values, read and written only through its
 * accessors. Extending BaseModel makes it Serializable, and all its fields are strings or
 * primitives.
 */
package com.yy.teacher.model;

/**
 * 可兑换积分
 */
public class ChangeWithdrawalModel extends BaseModel {

	private String score_name;
	private String intro;
	private String remark;
	/**
	 * Numeric fields read 0, or 0.0 for the amount, until set, so an unset model gives zeros
	 * rather than failing.
	 */
	private int change_withdrawal_score;
	private double change_withdrawal_amount;
	/**
	 * The spelling "withdrawl" carries into the accessor names, so code filling this field must
	 * call setWithdrawl_score_least.
	 */
	private int withdrawl_score_least;

	public String getScore_name() {
		return score_name;
	}

	public void setScore_name(String score_name) {
		this.score_name = score_name;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getChange_withdrawal_score() {
		return change_withdrawal_score;
	}

	public void setChange_withdrawal_score(int change_withdrawal_score) {
		this.change_withdrawal_score = change_withdrawal_score;
	}

	public double getChange_withdrawal_amount() {
		return change_withdrawal_amount;
	}

	public void setChange_withdrawal_amount(double change_withdrawal_amount) {
		this.change_withdrawal_amount = change_withdrawal_amount;
	}

	public int getWithdrawl_score_least() {
		return withdrawl_score_least;
	}

	public void setWithdrawl_score_least(int withdrawl_score_least) {
		this.withdrawl_score_least = withdrawl_score_least;
	}


}
