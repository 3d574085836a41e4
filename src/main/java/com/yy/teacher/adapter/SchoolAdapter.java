/*
 * School list adapter that shows each School's school_name in a platform single-line row. The
 * whole list can be swapped with setList.
 */
package com.yy.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yy.teacher.model.School;

import java.util.List;

/**
 * 选择学校页面的学校列表，每行一个学校名称。
 */
public class SchoolAdapter extends BaseAdapter {
	private Context context;
	private List<School> schoolList;

	public SchoolAdapter(List<School> schoolList, Context context) {
		this.schoolList = schoolList;
		this.context = context;
	}

	public void setList(List<School> schoolList) {
		// Swaps only the reference, so the caller must follow with notifyDataSetChanged. The new
		// list must not be null, since getCount reads its size.
		this.schoolList = schoolList;
	}

	@Override
	public int getCount() {
		return schoolList.size();
	}

	@Override
	public School getItem(int position) {
		return schoolList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		TextView tvSchool = (TextView) convertView.findViewById(android.R.id.text1);
		// The text is set on every bind, so recycled rows never keep an earlier school's name.
		tvSchool.setText(schoolList.get(position).getSchool_name());// 学校名称
		return convertView;
	}
}
