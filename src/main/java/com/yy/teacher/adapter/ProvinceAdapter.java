/*
 * Adapter over District items that shows one name per row in the platform single-line row.
 * CityAdapter extends it for cities.
 */
package com.yy.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yy.teacher.model.District;

import java.util.List;

/**
 * 切换地区页面的省列表，每行一个地区名称。
 */
public class ProvinceAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Private, so a subclass reaches the data only through getItem and getCount.
	 */
	private List<District> districtList;

	public ProvinceAdapter(List<District> districtList, Context context) {
		this.districtList = districtList;
		this.context = context;
	}

	@Override
	public int getCount() {
		return districtList.size();
	}

	@Override
	public District getItem(int position) {
		return districtList.get(position);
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
		TextView tvName = (TextView) convertView.findViewById(android.R.id.text1);
		// Rows are reused, but the text is reset for the current position on every call.
		tvName.setText(districtList.get(position).getName());// 地区名称
		return convertView;
	}
}
