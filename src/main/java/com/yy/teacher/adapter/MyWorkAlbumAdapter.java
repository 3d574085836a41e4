/*
 * Grid adapter for homework photos. Each cell is a plain ImageView, 60dp high and as wide as its
 * column. Picasso loads it from the file server prefix plus the entry's thumb_path.
 */
package com.yy.teacher.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.yy.teacher.R;
import com.yy.teacher.model.Homework_album;
import com.yy.teacher.utils.DensityUtil;

import java.util.List;

/**
 * 作业列表中多张照片的九宫格，每格一张缩略图（thumb_path）。
 */
public class MyWorkAlbumAdapter extends BaseAdapter {
	private Context context;
	private List<Homework_album> albumList;

	public MyWorkAlbumAdapter(List<Homework_album> albumList, Context context) {
		this.albumList = albumList;
		this.context = context;
	}

	@Override
	public int getCount() {
		return albumList.size();
	}

	@Override
	public Homework_album getItem(int position) {
		return albumList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView ivImg;
		if (convertView == null) {
			ivImg = new ImageView(context);
			// AbsListView.LayoutParams is used because the cell is a direct child of the grid.
			ivImg.setLayoutParams(new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 60)));
			ivImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
			convertView = ivImg;
		} else {
			ivImg = (ImageView) convertView;
		}
		// Picasso cancels an earlier request for the same ImageView, so a recycled cell does not
		// show a stale thumbnail. The image is decoded at 88x60 pixels, and polaroid_2 is shown
		// while loading and on error.
		Picasso.with(context).load("http://fileserver.example/" + albumList.get(position).getThumb_path())
				.resize(88, 60).centerCrop().placeholder(R.drawable.polaroid_2)
				.error(R.drawable.polaroid_2).into(ivImg);
		return convertView;
	}
}
