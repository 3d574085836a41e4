/*
 * Shows a one-time video prompt dialog listing a class's grade and class name, school and first
 * lesson, styled as already selected. Calling show() runs onCreate, which inflates the layout and
 * binds the views; the caller then passes the model to initInfo. Tapping the prompt image or
 * pressing back records through CacheUtil that the video prompt was seen, then closes the dialog.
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

public class VideoFristDialog extends Dialog implements View.OnClickListener {

	private Context mContext;
	private View mView;
	private ClassLessonModel mClassLessonModel;
	private ImageView mClick;
	
	private RelativeLayout mLayout;
	private TextView mClass;
	private TextView mLesson;
	private ImageView mSelete;
	private TextView mSchool;
	private ImageView mTypeIamge;

	public VideoFristDialog(Context context) {
		super(context);
	}

	/**
	 * Only this constructor keeps the context, which onCreate needs to inflate the layout and
	 * initData needs to read colors.
	 */
	public VideoFristDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}

	private void initView() {
		mClick = (ImageView) findViewById(R.id.display_frist_video_iv_click);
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
		mView = View.inflate(mContext, R.layout.display_frist_video, null);
		setContentView(mView);
		initView();
		mClick.setOnClickListener(this);
	}

	/**
	 * Needs both the views bound in onCreate and the model from initInfo. The lesson list must
	 * hold at least one entry, because only the first lesson's name is shown.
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
		mLesson.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.display_frist_video_iv_click:
			// Saves the seen flag every time; the back-key path saves only when the flag is not
			// already set.
			CacheUtil.saveVideo(mContext);
			dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * Call this only after the dialog is shown, since initData writes into views that onCreate
	 * binds.
	 */
	public void initInfo(ClassLessonModel classLessonModel) {
		mClassLessonModel = classLessonModel;
		initData();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event of a press is handled, so holding the key does not repeat the
		// save and dismiss. Other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if (!CacheUtil.getVideo(mContext)) {
				CacheUtil.saveVideo(mContext);
			}
			dismiss();		
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
