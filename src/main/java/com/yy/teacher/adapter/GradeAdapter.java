/*
 * Drives an expandable list of school types, each expanding into its grades. setList swaps in a
 * new list of types and refreshes the view. Group rows show the type name with an expand-state
 * icon, and child rows show each grade's name. Row views are reused through holders kept in the
 * view tags.
 */
package com.yy.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yy.teacher.R;
import com.yy.teacher.model.GradeModel;
import com.yy.teacher.model.SchoolTypeModel;

import java.util.ArrayList;
import java.util.List;

public class GradeAdapter extends BaseExpandableListAdapter {

	private Context context;
	/**
	 * Starts empty so the list can be shown before setList is called. Each entry and its grade
	 * list must be non-null, because counts and children are read from them without checks.
	 */
	private List<SchoolTypeModel> schoolTypeList;
	private LayoutInflater inflater;

	public GradeAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		schoolTypeList = new ArrayList<SchoolTypeModel>();
	}

	public void setList(List<SchoolTypeModel> schoolTypeList) {
		// The list is kept by reference, not copied; passing null makes the next getGroupCount
		// throw.
		this.schoolTypeList = schoolTypeList;
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return schoolTypeList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return schoolTypeList.get(groupPosition).getGradeList().size();
	}

	@Override
	public SchoolTypeModel getGroup(int groupPosition) {
		return schoolTypeList.get(groupPosition);
	}

	@Override
	public GradeModel getChild(int groupPosition, int childPosition) {
		// The return type is GradeModel rather than Object, so getChildView and other callers can
		// read the grade name without a cast.
		return schoolTypeList.get(groupPosition).getGradeList().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_class_group, null);
			groupHolder = new GroupHolder();
			groupHolder.tvGroup = (TextView) convertView.findViewById(R.id.tv_class_name);
			groupHolder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_class_icon);
			convertView.setTag(groupHolder);
		} else {
			groupHolder = (GroupHolder) convertView.getTag();
		}
		// Collapsed groups show mine_ico_unfold_cyan and expanded ones mine_ico_fewer_cyan. The
		// state is passed in on every bind, so a recycled row always gets the matching icon.
		if (!isExpanded) {
			groupHolder.ivIcon.setBackgroundResource(R.drawable.mine_ico_unfold_cyan);
		} else {
			groupHolder.ivIcon.setBackgroundResource(R.drawable.mine_ico_fewer_cyan);
		}

		groupHolder.tvGroup.setText(schoolTypeList.get(groupPosition).getTypeName());

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

		ItemHolder itemHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_class, null);
			itemHolder = new ItemHolder();
			itemHolder.tvItem = (TextView) convertView.findViewById(R.id.tv_item_class);
			convertView.setTag(itemHolder);
		} else {
			itemHolder = (ItemHolder) convertView.getTag();
		}

		itemHolder.tvItem.setText(getChild(groupPosition, childPosition).getGrade_name());

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	class GroupHolder {
		public TextView tvGroup;
		public ImageView ivIcon;

	}

	class ItemHolder {
		public TextView tvItem;
	}
}
