/*
 * Single-choice list of report reasons. Each row is a platform CheckedTextView showing the
 * ReportType text, and only the row at selectedPosition is checked.
 */
package com.yy.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.yy.teacher.model.ReportType;

import java.util.List;

/**
 * 举报原因列表，单选：只有 setSelectedPosition 设定的那一行显示选中。
 */
public class ReportAdapter extends BaseAdapter {
	private Context context;
	private List<ReportType> reportList;
	/**
	 * -1 matches no row, so nothing is checked until setSelectedPosition is called.
	 */
	private int selectedPosition = -1;// 选中的位置

	public ReportAdapter(Context context, List<ReportType> reportList) {
		this.context = context;
		this.reportList = reportList;
	}

	public void setSelectedPosition(int position) {
		// Only stores the index; the caller must call notifyDataSetChanged for the check marks to
		// redraw.
		selectedPosition = position;
	}

	@Override
	public int getCount() {
		return reportList.size();
	}

	@Override
	public ReportType getItem(int position) {
		return reportList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_single_choice, parent, false);
		}
		CheckedTextView tvReport = (CheckedTextView) convertView.findViewById(android.R.id.text1);
		tvReport.setText(reportList.get(position).getReport());
		// Set on every bind, so a recycled row that was checked is cleared when it shows another
		// position.
		tvReport.setChecked(position == selectedPosition);
		return convertView;
	}
}
