/*
 * Shows contacts in an expandable list with two fixed groups, teachers first and parents second.
 * The constructor sorts the given friends into two new lists by app type, then records each list's
 * size as a string. Group rows show the title, that count and an expand-state icon. Child rows
 * show a name and a round portrait loaded by Picasso. The split lists and counts are built once,
 * so later changes to the source list do not reach the view.
 */
package com.yy.teacher.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.tarena.utils.ImageCircleView;
import com.yy.teacher.R;
import com.yy.teacher.component.LoadingDialog;
import com.yy.teacher.model.FriendsModel;

import java.util.ArrayList;
import java.util.List;

public class FriendsAdapter extends BaseExpandableListAdapter {

	private List<String> groupList;
	private List<List<FriendsModel>> itemList;

	private FriendsModel friend;
	private List<FriendsModel> mFriendList;
	private List<FriendsModel> tList;
	private List<FriendsModel> pList;

	/**
	 * Group counts as strings, index 0 for teachers and 1 for parents, the same order as
	 * groupList; getGroupView reads it by group position.
	 */
	private List<String> listCount; // 老师，家长
	private LayoutInflater inflater;
	private Context context;
	private LoadingDialog mDialog;

	public FriendsAdapter(Context context, List<FriendsModel> FriendsList) {
		mDialog = new LoadingDialog(context);
		this.context = context;
		this.mFriendList = FriendsList;
		this.inflater = LayoutInflater.from(context);
		// initData must run before initCount, because the counts are read from the lists that
		// initData fills.
		initData();
		initCount();
	}

	public void setList(List<String> groupList) {
		// Only the group titles are replaced; the child lists and counts keep what the constructor
		// built and are still indexed by group position, so the new list must have the same order
		// and at most two entries.
		this.groupList = groupList;
		notifyDataSetChanged();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {

		groupList = new ArrayList<String>();
		groupList.add("老师");
		groupList.add("家长");

		itemList = new ArrayList<List<FriendsModel>>();
		tList = new ArrayList<FriendsModel>();
		pList = new ArrayList<FriendsModel>();
		
		for (int i = 0; i < mFriendList.size(); i++) {
			friend = mFriendList.get(i);
			// app_type 1 goes to teachers and 0 to parents, and any other value is left out of
			// both groups; for example, types [1, 0, 2, 1] give two teachers and one parent.
			int isTeacher = friend.getApp_type();
			if (isTeacher == 1) {
				tList.add(friend);
			}
			if (isTeacher == 0) {
				pList.add(friend);
			}
		}

		// The add order fixes group positions: 0 is teachers and 1 is parents, matching the titles
		// added above.
		itemList.add(tList);
		itemList.add(pList);

	}

	/**
	 * 初始化老师、家长个数
	 */
	private void initCount() {
		listCount = new ArrayList<String>();

		listCount.add(String.valueOf(tList.size()));
		listCount.add(String.valueOf(pList.size()));

	}

	public List<String> getGroupCountList() {
		return listCount;
	}

	public List<List<FriendsModel>> getItemList() {
		return itemList;
	}

	@Override
	public int getGroupCount() {
		return groupList.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupList.get(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return itemList.get(groupPosition).size();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return itemList.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

		GroupHolder groupHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_contacts_group, null);
			groupHolder = new GroupHolder();
			groupHolder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_group_icon);
			groupHolder.tvGroup = (TextView) convertView.findViewById(R.id.tv_group_name);
			groupHolder.tvCount = (TextView) convertView.findViewById(R.id.tv_contacts_count);
			convertView.setTag(groupHolder);

		} else {
			groupHolder = (GroupHolder) convertView.getTag();
		}

		if (!isExpanded) {
			groupHolder.ivIcon.setBackgroundResource(R.drawable.friends_ico_fewer);
		} else {
			groupHolder.ivIcon.setBackgroundResource(R.drawable.friends_ico_unfold);
		}

		groupHolder.tvGroup.setText(groupList.get(groupPosition));
		groupHolder.tvCount.setText(listCount.get(groupPosition));

		return convertView;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ChildHolder childHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_friend, null);
			childHolder = new ChildHolder();
			childHolder.ivFriendHeadImg = (ImageCircleView) convertView.findViewById(R.id.iv_friend_head);
			childHolder.tvFriendName = (TextView) convertView.findViewById(R.id.tv_friend_name);
			convertView.setTag(childHolder);
		} else {
			childHolder = (ChildHolder) convertView.getTag();
		}
		childHolder.tvFriendName.setText(itemList.get(groupPosition).get(childPosition).getName());
		
		String strBitmap = itemList.get(groupPosition).get(childPosition).getPortraitUri();
		// An empty or null portrait URI shows polaroid_2 at once; otherwise Picasso loads the
		// image and center-crops it to 80x80, showing the same drawable while loading or on error.
		if (!TextUtils.isEmpty(strBitmap)) {
			Picasso.with(context).load(strBitmap).resize(80, 80).centerCrop().placeholder(R.drawable.polaroid_2).error(R.drawable.polaroid_2).into(childHolder.ivFriendHeadImg);
		} else {
			childHolder.ivFriendHeadImg.setImageResource(R.drawable.polaroid_2);
		}
		
		
		return convertView;
	}

	@Override
	public boolean isEmpty() {
		// Reports empty only when both groups have no children, even though the two group rows
		// always exist.
		return tList.isEmpty() && pList.isEmpty();
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public void onGroupCollapsed(int groupPosition) {

	}

	@Override
	public void onGroupExpanded(int groupPosition) {

	}

	class GroupHolder {
		ImageView ivIcon;
		TextView tvGroup, tvCount;
	}

	class ChildHolder {
		TextView tvFriendName;
		ImageCircleView ivFriendHeadImg;
	}

}
