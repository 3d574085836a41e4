/*
 * Shows a one-time prompt dialog for either assignments (type 1) or notices (type 2), filled with
 * a class's grade and class name, school and first lesson. Calling show() runs onCreate, which
 * inflates and binds the views, and initInfo then supplies the model and type. The type decides
 * which image is shown and which CacheUtil flag is written when the user taps the prompt or
 * presses back. Either action closes the dialog.
 */
package com.yy.teacher.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.teacher.R;
import com.yy.teacher.model.ClassLessonModel;
import com.yy.teacher.utils.CacheUtil;

public class WorkFristDialog extends Dialog implements View.OnClickListener {

	private Context mContext;
	private View mView;
	private ClassLessonModel mClassLessonModel;
	// 1 为作业，2 为通知
	private int mType;
	private ImageView mClick;
	
	private RelativeLayout mLayout;
	private TextView mClass;
	private TextView mLesson;
	private ImageView mSelete;
	private TextView mSchool;
	private ImageView mTypeIamge;

	public WorkFristDialog(Context context) {
		super(context);
	}

	/**
	 * Only this constructor keeps the context that onCreate and initData rely on.
	 */
	public WorkFristDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}

	private void initView() {
		mClick = (ImageView) findViewById(R.id.display_frist_work_iv_click);
		mLayout = (RelativeLayout) findViewById(R.id.display_frist_work_include);
		mClass = (TextView) mLayout.findViewById(R.id.item_work_class_tv_class);
		mLesson = (TextView) mLayout
				.findViewById(R.id.item_work_class_tv_lesson);
		mSelete = (ImageView) mLayout.findViewById(R.id.item_work_class_iv);
		mSchool = (TextView) mLayout
				.findViewById(R.id.item_work_class_tv_school);
		mTypeIamge = (ImageView) findViewById(R.id.display_frist_work_iv_type);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mView = View.inflate(mContext, R.layout.display_frist_work, null);
		setContentView(mView);
		initView();
		mClick.setOnClickListener(this);
	}

	/**
	 * Requires a non-empty lesson list, since only the first lesson's name is read. It also
	 * requires the views bound in onCreate.
	 */
	private void initData() {
		mClass.setText(mClassLessonModel.getGrade_name()
				+ mClassLessonModel.getClass_name());
		mSchool.setText(mClassLessonModel.getSchool_name());
		mLesson.setText(mClassLessonModel.getLessonModelList().get(0)
				.getLesson_name());
		mLesson.setVisibility(View.VISIBLE);
		mClass.setTextColor(mContext.getResources().getColor(
				R.color.release_work));
		mLesson.setTextColor(mContext.getResources().getColor(
				R.color.release_work));
		mSchool.setTextColor(mContext.getResources().getColor(
				R.color.release_work));
		mSelete.setImageResource(R.drawable.ico_selected);

		// Type 1 keeps the default image and visible lesson name, while any other value swaps in
		// the notice image.
		if (mType == 1) {
			mLesson.setVisibility(View.VISIBLE);
		} else {
			mTypeIamge.setImageResource(R.drawable.img_release_notice);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.display_frist_work_iv_click:
			// Any type other than 1 is saved as the notice flag here, and the save happens even if
			// the flag is already set.
			if (mType == 1) {
				CacheUtil.saveWork(mContext);
			} else {
				CacheUtil.saveNotice(mContext);
			}
			dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * Call after show(), because initData writes into views bound in onCreate; the type must be
	 * set before initData runs, as both its branch and the later save depend on it.
	 */
	public void initInfo(ClassLessonModel classLessonModel, int type) {
		mClassLessonModel = classLessonModel;
		mType = type;
		initData();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// Saves only when the matching flag is not yet set. A type other than 1 or 2 saves
			// nothing but still dismisses. Only the first event of a back press is handled.
			if (mType == 1
					&& !CacheUtil.getWorkt(mContext)) {
				CacheUtil.saveWork(mContext);
			} else if (mType == 2
					&& !CacheUtil.getNotice(mContext)) {
				CacheUtil.saveNotice(mContext);
			}
			dismiss();		
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
