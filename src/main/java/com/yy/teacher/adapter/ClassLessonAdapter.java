/*
 * Adapter over the caller's list of ClassLessonModel, drawn with the platform two-line row: class
 * name on top, school name below. Rows are recycled through a ViewHolder stored as the view tag,
 * so the two TextViews are looked up only when a row is first inflated.
 */
package com.yy.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yy.teacher.model.ClassLessonModel;

import java.util.List;

/**
 * 我的科目列表：每行班级名称和学校名称。持有页面传入的同一个列表，删除后 notifyDataSetChanged 即可。
 */
public class ClassLessonAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Kept by reference, not copied, so removing items from the caller's list and then calling
	 * notifyDataSetChanged updates the rows.
	 */
	private List<ClassLessonModel> classLessonList;

	public ClassLessonAdapter(List<ClassLessonModel> classLessonList, Context context) {
		this.classLessonList = classLessonList;
		this.context = context;
	}

	@Override
	public int getCount() {
		return classLessonList.size();
	}

	@Override
	public ClassLessonModel getItem(int position) {
		return classLessonList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift after a deletion.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			// Inflating with the parent and false applies the list's layout params without
			// attaching the row.
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.tvClassName = (TextView) convertView.findViewById(android.R.id.text1);
			viewHolder.tvSchoolName = (TextView) convertView.findViewById(android.R.id.text2);
			convertView.setTag(viewHolder);
		} else {
			// A recycled row already carries the holder set in the branch above.
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ClassLessonModel classLesson = classLessonList.get(position);
		viewHolder.tvClassName.setText(classLesson.getClass_name());// 班级名称
		viewHolder.tvSchoolName.setText(classLesson.getSchool_name());// 学校名称
		return convertView;
	}

	static class ViewHolder {
		TextView tvClassName;
		TextView tvSchoolName;
	}
}
