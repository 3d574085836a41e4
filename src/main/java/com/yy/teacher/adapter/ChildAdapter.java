/*
 * Lists StudentModel entries showing each child's name, school and class, plus a check icon on the
 * row whose id equals the id of the app-wide YYApplication.mStudentSelected. The mark is worked
 * out again from that shared field on every bind. After the selection changes, the list must be
 * redrawn, for example with notifyDataSetChanged, before the check icon moves. The caller's list
 * is held by reference.
 */
package com.yy.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tarena.utils.ImageCircleView;
import com.yy.teacher.R;
import com.yy.teacher.app.YYApplication;
import com.yy.teacher.model.StudentModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 孩子列表的适配器
 *
 */
public class ChildAdapter extends BaseAdapter {
	
	/**
	 * The passed list replaces the empty one from the field initializer, so it must not be null or
	 * getCount will throw.
	 */
	public ChildAdapter(Context context,List<StudentModel> child){
		
		this.context = context;
		this.child = child;
	}
	
	private int selectedPosition = -1;// 选中的位置
	
	private Context context;
	private List<StudentModel> child = new ArrayList<StudentModel>();
	@Override
	public int getCount() {
		return child.size();
	}

	@Override
	public Object getItem(int position) {
		return child.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		StudentModel student = child.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_child, null);
			viewHolder = new ViewHolder();
			viewHolder.childName = (TextView) convertView.findViewById(R.id.tv_child_name);
			viewHolder.childSchool = (TextView) convertView.findViewById(R.id.tv_child_school);
			viewHolder.childClass = (TextView) convertView.findViewById(R.id.tv_child_class);
			viewHolder.ivSelected = (ImageView) convertView.findViewById(R.id.iv_item_checked);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// With no selected student, every row hides its mark. Otherwise ids are compared with
		// equals, so each row's student id must be non-null. Both branches set the visibility
		// because a recycled row still carries the state of the row it last showed.
		if (YYApplication.mStudentSelected != null 
				&& student.getId().equals(YYApplication.mStudentSelected.getId())) {
			viewHolder.ivSelected.setVisibility(View.VISIBLE);
		}else {
			viewHolder.ivSelected.setVisibility(View.GONE);
		}
		
		// Text is set on every bind so reused rows never keep another student's details.
		viewHolder.childName.setText(student.getName());
		viewHolder.childSchool.setText(student.getSchool_name());
		viewHolder.childClass.setText(student.getClass_name());
		
		return convertView;
	}
	
	static class ViewHolder{
		RelativeLayout rlDelete; //删除图标
		ImageCircleView childHead;
		TextView childName;
		TextView childSchool;
		TextView childClass;
		ImageView ivSelected;
	}
}
