/*
 * InputFilter that judges each edit by the text it would produce. Non-digits, a leading zero and
 * more than eight digits are refused by returning an empty replacement, while returning null lets
 * the edit through unchanged.
 */
package com.yy.teacher.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;

/**
 * 课券数额的输入过滤: 只能输入数字，不能以 0 开头，不能超过最大值
 */
public class EditInputFilter implements InputFilter {

	/**
	 * 最大可输入的数额
	 */
	private static final int MAX_VALUE = 99999999;

	private Context mContext;

	public EditInputFilter(Context context) {
		mContext = context;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		String input = source.subSequence(start, end).toString();
		// Only the inserted text is matched, so a pasted "12a" is refused whole; a pure deletion
		// inserts an empty string, which matches.
		if (!input.matches("[0-9]*")) {
			return "";
		}
		// 替换后的完整内容
		String result = dest.subSequence(0, dstart) + input + dest.subSequence(dend, dest.length());
		// An edit that empties the field, such as deleting the last digit, is allowed.
		if (result.length() == 0) {
			return null;
		}
		if (result.startsWith("0")) {
			return "";
		}
		// 不以 0 开头时，超过 8 位就大于最大值
		if (result.length() > String.valueOf(MAX_VALUE).length()) {
			Toast.makeText(mContext, "输入的数额不能超过" + MAX_VALUE, Toast.LENGTH_SHORT).show();
			return "";
		}
		return null;
	}
}
