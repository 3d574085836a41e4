/*
 * Lists ClassModel entries one per row using the platform single-line row, showing each class
 * name.
 */
package com.yy.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yy.teacher.model.ClassModel;

import java.util.List;

/**
 * 选择班级页面的班级列表，每行一个班级名称。
 */
public class GradeClassAdapter extends BaseAdapter {
	private Context context;
	private List<ClassModel> classList;

	public GradeClassAdapter(Context context, List<ClassModel> classList) {
		this.context = context;
		// The list is kept by reference, so changes to it appear after notifyDataSetChanged.
		this.classList = classList;
	}

	@Override
	public int getCount() {
		return classList.size();
	}

	@Override
	public ClassModel getItem(int position) {
		return classList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Rows are inflated once and reused; with no holder, the TextView is looked up again
			// on each call.
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		TextView tvClass = (TextView) convertView.findViewById(android.R.id.text1);
		tvClass.setText(classList.get(position).getClass_name());// 班级名称
		return convertView;
	}
}
