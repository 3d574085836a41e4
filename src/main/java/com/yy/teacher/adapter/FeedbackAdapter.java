/*
 * Binds a list of string maps to feedback rows in a list view. Each row shows the map's
 * "feedbackType" and "feedbackInfo" values in two text views, and row views are reused through a
 * holder stored in the view's tag.
 */
package com.yy.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yy.teacher.R;

import java.util.List;
import java.util.Map;

public class FeedbackAdapter extends BaseAdapter {

	private List<Map<String, String>> feList;
	private LayoutInflater  inflater = null;
	private Context context;


	public FeedbackAdapter(Context c, List<Map<String, String>> l) {
		context = c;
		// The list is kept by reference, so the caller must call notifyDataSetChanged after
		// changing it; a null list makes getCount throw.
		feList = l;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return feList.size();
	}

	@Override
	public Object getItem(int position) {
		return feList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;

		// Only a fresh view is inflated and searched with findViewById; a recycled view gets its
		// holder back from the tag set below.
		if (convertView == null) {
			
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_feedback, null);
			viewHolder.tvSceneType = (TextView) convertView.findViewById(R.id.tv_feedback_type);
			viewHolder.tvFeedbackInfo = (TextView) convertView.findViewById(R.id.tv_feedback_detail);
			
			convertView.setTag(viewHolder);
			
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		Map<String, String> mapData = feList.get(position);
		// A map lacking either key returns null here, so that text view ends up with no text.
		viewHolder.tvSceneType.setText(mapData.get("feedbackType"));
		viewHolder.tvFeedbackInfo.setText(mapData.get("feedbackInfo"));

		return convertView;
	}
	
	public class ViewHolder {
		ImageView ivSelected;
		TextView tvSceneType, tvFeedbackInfo;
	}

}
