/*
 * Search results adapter whose rows use item_friend: a round head image and a name. The name falls
 * back to user_name when name is empty. The portrait URL is loaded with Picasso, or the default
 * image is set when the URL is absent. Views are cached in a ViewHolder kept as the row tag.
 */
package com.yy.teacher.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.tarena.utils.ImageCircleView;
import com.yy.teacher.R;
import com.yy.teacher.model.UserModel;

import java.util.List;

/**
 * 搜索好友结果列表：头像和姓名（没有姓名时显示用户名），行布局同好友列表 item_friend。
 */
public class SearchFriendAdapter extends BaseAdapter {
	private Context context;
	private List<UserModel> userList;
	private LayoutInflater inflater = null;

	public SearchFriendAdapter(List<UserModel> userList, Context context) {
		this.userList = userList;
		this.context = context;
		// Created once here so getView does not look up the inflater for every row.
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return userList.size();
	}

	@Override
	public UserModel getItem(int position) {
		return userList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			// Inflated without a parent, so the root layout params in item_friend are not applied.
			convertView = inflater.inflate(R.layout.item_friend, null);
			viewHolder = new ViewHolder();
			viewHolder.ivHead = (ImageCircleView) convertView.findViewById(R.id.iv_friend_head);
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_friend_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		UserModel user = userList.get(position);
		// A null or empty name falls back to user_name; for example, name "" and user_name "t01"
		// shows "t01".
		if (TextUtils.isEmpty(user.getName())) {
			viewHolder.tvName.setText(user.getUser_name());
		} else {
			viewHolder.tvName.setText(user.getName());
		}
		String strBitmap = user.getPortraitUri();
		// Without a URL the default image is set directly, replacing whatever a recycled row
		// showed.
		if (!TextUtils.isEmpty(strBitmap)) {
			// Decoded at 80x80 and center-cropped; polaroid_2 is shown while loading and on error.
			Picasso.with(context).load(strBitmap).resize(80, 80).centerCrop().placeholder(R.drawable.polaroid_2).error(R.drawable.polaroid_2).into(viewHolder.ivHead);
		} else {
			viewHolder.ivHead.setImageResource(R.drawable.polaroid_2);
		}
		return convertView;
	}

	static class ViewHolder {
		ImageCircleView ivHead;// 头像
		TextView tvName;// 姓名
	}
}
