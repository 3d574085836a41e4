/*
 * Lists speaking lessons as tiles with a cover image and a title, read from a list given at
 * construction or through setList.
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
import com.yy.teacher.R;
import com.yy.teacher.model.SpeakingLessonModel;

import java.util.List;

public class SpeakListAdapter extends BaseAdapter{
	private Context mContext;
	private List<SpeakingLessonModel> mList;
	private ImageView imgPic;
	private TextView txtTitle;

	public SpeakListAdapter(Context context, List<SpeakingLessonModel> list) {
		this.mContext = context;
		this.mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	/**
	 * Only swaps the reference; the caller must call notifyDataSetChanged for the list to redraw.
	 */
	public void setList(List<SpeakingLessonModel> mList) {
		this.mList = mList;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is never used, so no state carries
		// over between rows; imgPic and txtTitle just hold the views of the last row built.
		View v = LayoutInflater.from(mContext).inflate(
				R.layout.item_home_hotclass, null);
		imgPic = (ImageView) v.findViewById(R.id.imgPic);
		txtTitle = (TextView) v.findViewById(R.id.txtTitle);
		SpeakingLessonModel speakingModel = mList.get(position);
		txtTitle.setText(speakingModel.getTitle());
		String imgUrl = speakingModel.getCover_path();
		// With a null or empty cover path no load starts, and the image keeps whatever the freshly
		// inflated layout defines.
		if (!TextUtils.isEmpty(imgUrl)) {
			Picasso.with(mContext)
			.load(imgUrl)
			.resize(270, 270).centerCrop().placeholder(R.drawable.ico_default_m)
			.error(R.drawable.ico_default_m).into(imgPic);
		}
		return v;
	}

}
