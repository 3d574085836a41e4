/*
 * Shows one class's details from the ClassLessonModel that the list screen passes as the
 * "ClassDetail" extra. initData fills the rows, shows "班主任" as the position when is_guide is 1 and
 * "任课老师" otherwise, loads the logo only for a non-empty URL, and joins the subject names with "/".
 * Tapping the subject row opens MyLessonActivity without extras.
 */
package com.yy.teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.tarena.utils.ImageCircleView;
import com.yy.teacher.R;
import com.yy.teacher.model.ClassLessonModel;
import com.yy.teacher.model.LessonModel;
import com.yy.teacher.widget.HomeMyItem;

/**
 * 我的班级详情页面
 */
public class MyClassDetailActivity extends BaseActivity {
	private RelativeLayout head;
	private HomeMyItem mItemSchoolName;
	private HomeMyItem mItemGrade;
	private HomeMyItem mItemClass;
	private HomeMyItem mItemLesson;
	private HomeMyItem mItemPosition;
	private TextView tvSchool;
	private ImageCircleView ivLogo;
	private Button btnLogout;
	private ClassLessonModel classLessonModel;
	private StringBuffer lessonBuffer;
	private String lessonName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_class_detail);
		initView();
		// initView must come first, because initData writes into the views it finds.
		initData();
		setListener();
	}

	private void initView() {
		head = (RelativeLayout) findViewById(R.id.head);
		mItemSchoolName = (HomeMyItem) findViewById(R.id.item_school_name);
		mItemGrade = (HomeMyItem) findViewById(R.id.item_grade);
		mItemClass = (HomeMyItem) findViewById(R.id.item_class);
		mItemLesson = (HomeMyItem) findViewById(R.id.item_lesson);
		mItemPosition = (HomeMyItem) findViewById(R.id.item_position);
		tvSchool = (TextView) findViewById(R.id.tv_school_name);
		ivLogo = (ImageCircleView) findViewById(R.id.iv_school_logo);
		btnLogout = (Button) findViewById(R.id.btn_logout);
	}

	private void initData() {
		// The extra must be present: getSerializableExtra returns null without it, and the getters
		// below would then throw NullPointerException.
		classLessonModel = (ClassLessonModel) getIntent().getSerializableExtra(
				"ClassDetail");
		setTitle(head, "班级详情");
		tvSchool.setText("学校LOGO");
		mItemSchoolName.setTextAndText("学校", classLessonModel.getSchool_name());
		mItemGrade.setTextAndText("年级", classLessonModel.getGrade_name());
		mItemClass.setTextAndText("班级", classLessonModel.getClass_name());
		mItemPosition.setTextAndText("职位", classLessonModel.getIs_guide() == 1 ? "班主任"
				: "任课老师");
		String logoImg = classLessonModel.getLogo();
		// 加载班级头像
		if (!TextUtils.isEmpty(logoImg)) {
			// The logo is resized to 90x90 and center-cropped, with the class-logo drawable shown
			// while loading and on error. An empty URL leaves the view as the layout defines it.
			Picasso.with(mContext).load(logoImg).resize(90, 90).centerCrop()
					.placeholder(R.drawable.ico_class_logo)
					.error(R.drawable.ico_class_logo).into(ivLogo);
		}
		if (classLessonModel.getLessonModelList() != null) {
			lessonBuffer = new StringBuffer();
			// For lessons "Math" and "Physics" the buffer becomes "Math/Physics/", and the
			// trailing slash is then removed to give "Math/Physics". An empty list leaves the
			// buffer empty, so the length check skips the deletion.
			for (LessonModel lessonModel : classLessonModel
					.getLessonModelList()) {
				lessonName = lessonModel.getLesson_name();
				lessonBuffer.append(lessonName + "/");
			}
			// 去掉末尾的分隔符
			if (lessonBuffer.length() > 0) {
				lessonBuffer.deleteCharAt(lessonBuffer.length() - 1);
			}
			mItemLesson.setTextAndText("所授科目", lessonBuffer + "");
		} else {
			mItemLesson.setTextAndText("所授科目", "");
		}
	}

	private void setListener() {
		mItemLesson.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MyClassDetailActivity.this, MyLessonActivity.class));
			}
		});
	}

	@Override
	protected void obtainInfo() {

	}

	@Override
	public void retry() {

	}

	@Override
	public void netError() {

	}

}
