/*
 * Feeds a two-level expandable list in which groups are GradeModel entries and children are the
 * ClassModel entries in each grade's class list. The list starts empty, so every count is zero
 * until setList swaps in a new list and asks the view to redraw. Group rows show the grade name
 * and an arrow icon that follows the expanded state. Child rows show the class name looked up
 * through getChild.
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
import com.yy.teacher.model.ClassModel;
import com.yy.teacher.model.GradeModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 班级设置中，班级菜单列表（组名：一年级 小组 item：1班... ）适配器
 *
 */
public class ClassAdapter extends BaseExpandableListAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<GradeModel> gradeModelList;
	

	public ClassAdapter(Context context){
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.gradeModelList = new ArrayList<GradeModel>();
	}
	
	
	/**
	 * The list is held by reference rather than copied. Calling notifyDataSetChanged here makes
	 * the ExpandableListView re-query the counts and rebuild its rows.
	 */
	public void setList(List<GradeModel> gradeModelList){
		this.gradeModelList = gradeModelList;
		notifyDataSetChanged();
	}
	
	@Override
	public int getGroupCount() {
		return gradeModelList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each grade's getClassList must be non-null; an empty list gives a group with no
		// children.
		return gradeModelList.get(groupPosition).getClassList().size();
	}

	@Override
	public GradeModel getGroup(int groupPosition) {
		return gradeModelList.get(groupPosition);
	}

	@Override
	public ClassModel getChild(int groupPosition, int childPosition) {
		return gradeModelList.get(groupPosition).getClassList().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * Ids are plain positions, so child ids repeat across groups: the first class of every grade
	 * has id 0.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Ids are reported as stable even though they are positions, so they only identify the same
	 * item while the order of the list stays unchanged.
	 */
	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupHolder groupHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_class_group, null);
            groupHolder = new GroupHolder();
            groupHolder.tvGroup = (TextView)convertView.findViewById(R.id.tv_class_name);
            groupHolder.ivIcon = (ImageView)convertView.findViewById(R.id.iv_class_icon);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }
		 // Both branches set the icon, so a recycled group row never keeps the arrow of the group
		 // it showed before. A collapsed group gets the unfold icon and an expanded one gets the
		 // fewer icon.
		 if (!isExpanded) {//判断isExpanded就可以控制是按下还是关闭，同时更换图片
			 groupHolder.ivIcon.setBackgroundResource(R.drawable.mine_ico_unfold_cyan); 
        }else {
        	groupHolder.ivIcon.setBackgroundResource(R.drawable.mine_ico_fewer_cyan);
		}
		groupHolder.tvGroup.setText(gradeModelList.get(groupPosition).getGrade_name());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ItemHolder itemHolder;
		if (convertView == null) {
		    convertView = LayoutInflater.from(context).inflate(R.layout.item_class, null);
		    itemHolder = new ItemHolder();
		    itemHolder.tvItem = (TextView)convertView.findViewById(R.id.tv_item_class);
		    convertView.setTag(itemHolder);
		} else {
		    itemHolder = (ItemHolder) convertView.getTag();
		}
		itemHolder.tvItem.setText(getChild(groupPosition, childPosition).getClass_name());
		return convertView;
	}

	/**
	 * Returning true lets taps on a class row reach the ExpandableListView's child-click listener.
	 */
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
