/*
 * Renders speaking lessons as rows. Each row has a bracketed grade and lesson prefix on the title,
 * the teacher's portrait, teacher and school names, a cover image, and a video or voice type icon.
 * Lessons are appended through addList. The backing list is a public field and is also returned by
 * getItemList, so outside code can change it directly and must then refresh the adapter. Rows are
 * recycled through ViewHolder, so each image view is set in both branches of its check.
 */
package com.yy.teacher.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.tarena.utils.ImageCircleView;
import com.yy.teacher.R;
import com.yy.teacher.model.SpeakingLessonModel;

import java.util.ArrayList;
import java.util.List;

public class SpeakingLessonListAdapter extends BaseAdapter {
	private Context context;

	/**
	 * Public and handed out live by getItemList; changes made through either show only after
	 * notifyDataSetChanged.
	 */
	public List<SpeakingLessonModel> mSpeakingList = new ArrayList<SpeakingLessonModel>();
	private LayoutInflater inflater = null;

	public SpeakingLessonListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Null input is ignored; non-null items are appended and never replace what is already listed.
	 */
	public void addList(List<SpeakingLessonModel> mSpeakingList) {
		if (mSpeakingList != null) {
			this.mSpeakingList.addAll(mSpeakingList);
			this.notifyDataSetChanged();
		}
	}

	public List<SpeakingLessonModel> getItemList() {
		return mSpeakingList;
	}

	@Override
	public int getCount() {
		return mSpeakingList.size();
	}

	@Override
	public SpeakingLessonModel getItem(int position) {
		return mSpeakingList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		SpeakingLessonModel speakingLessonModel = mSpeakingList.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_lecture, null);
			holder = new ViewHolder();
			holder.tvLectureTitle = (TextView) convertView
					.findViewById(R.id.tv_lecture_title);
			holder.ivTeacherHead = (ImageCircleView) convertView
					.findViewById(R.id.iv_lecture_head);
			holder.tvTeacherName = (TextView) convertView
					.findViewById(R.id.tv_lecture_name);
			holder.tvSchoolName = (TextView) convertView
					.findViewById(R.id.tv_lecture_school);
			holder.ivLectureImg = (ImageView) convertView
					.findViewById(R.id.iv_lecture_img);
			holder.ivLectureType = (ImageCircleView) convertView
					.findViewById(R.id.iv_lecture_type);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

        // 设置标题：
        String title = "[" + speakingLessonModel.getGrade_name() + speakingLessonModel.getLesson_name() + "] ";
        // Grade and lesson names are joined without a space, e.g. grade "G3", lesson "Math" and
        // title "Fractions" give "[G3Math] Fractions"; a null part appears as the text null
        // through string concatenation.
        title += speakingLessonModel.getTitle();
		holder.tvLectureTitle.setText(title);

		holder.tvTeacherName.setText(speakingLessonModel.getTeacherName());
		holder.tvSchoolName.setText(speakingLessonModel.getSchool_name());
		String teacherHeadUrl = mSpeakingList.get(position).getHead_img();
		// A null or empty head path shows a local drawable instead of loading, which also replaces
		// a portrait left over from a recycled row; loaded portraits are cropped to 60 by 60.
		if (!TextUtils.isEmpty(teacherHeadUrl)) {
			Picasso.with(context).load(teacherHeadUrl).resize(60, 60).centerCrop()
					.placeholder(R.drawable.ico_default_m).error(R.drawable.ico_default_m).into(holder.ivTeacherHead);
		} else {
            holder.ivTeacherHead.setImageResource(R.drawable.polaroid_2);
		}

		String leatureImgUrl = mSpeakingList.get(position).getCover_path();
		// Covers are cropped to 140 by 100, and without a path the voice illustration is shown so
		// a recycled row never keeps an old cover.
		if (!TextUtils.isEmpty(leatureImgUrl)) {
			Picasso.with(context).load(leatureImgUrl).resize(140, 100).centerCrop()
					.placeholder(R.drawable.ico_default_m).error(R.drawable.ico_default_m).into(holder.ivLectureImg);
		} else {
            holder.ivLectureImg.setImageResource(R.drawable.img_speaking_voice);
		}

		int lessonType = mSpeakingList.get(position).getLesson_type();
		// Any value other than 0 shows the voice icon.
		if (lessonType == 0) {//教学类型(0:视频)
            holder.ivLectureType.setImageResource(R.drawable.learn_img_video);
		} else {
            holder.ivLectureType.setImageResource(R.drawable.learn_img_voice);
		}
		return convertView;
	}

	/**
	 * Holds the child views found once per inflated row and stored in that row's tag.
	 */
	public class ViewHolder {
		TextView tvLectureTitle;
		ImageCircleView ivTeacherHead;
		TextView tvTeacherName;
		TextView tvSchoolName;
		ImageView ivLectureImg;
		ImageCircleView ivLectureType;
	}
}
