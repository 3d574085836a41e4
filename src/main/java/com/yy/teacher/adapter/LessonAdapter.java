/*
 * Backs a list of lesson check boxes, one row per lesson. Each row's checked state comes from a
 * position-keyed map, and lessons already in a second list are greyed out. The map is static, so
 * every LessonAdapter instance and any outside code using getIsSelected or setIsSelected share it.
 * Building a new adapter replaces the map with fresh false entries. Callers change a selection by
 * writing to the map and then refreshing the adapter, and setExistsLessonList supplies the already
 * chosen lessons and redraws.
 */
package com.yy.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.yy.teacher.R;
import com.yy.teacher.model.LessonModel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class LessonAdapter extends BaseAdapter {
	private Context context;
	// 用来控制CheckBox的选中状况
	private static HashMap<Integer, Boolean> isSelected;

	private List<LessonModel> mLessonList;
	/**
	 * Lessons already chosen; while this is null or empty, no row is greyed out or made
	 * unclickable.
	 */
	private List<LessonModel> mExistsLessonList;
	private LayoutInflater inflater = null;
	private int selectedPosition = -1;// 默认值为-1
	public LessonAdapter(List<LessonModel> mLessonList, Context context) {
		this.context = context;
		this.mLessonList = mLessonList;
		inflater = LayoutInflater.from(context);
		// Replaced on each construction, which drops any selections held for an earlier adapter,
		// because the field is shared by all instances.
		isSelected = new HashMap<Integer, Boolean>();
		// 初始化数据
		initData();
		this.notifyDataSetChanged();
	}

	public void setListView() {

	}

	/**
	 * Seeds one false entry for each index from 0 to size-1. getView unboxes the stored value, so
	 * every shown position needs an entry, including rows added to the list after construction.
	 */
	private void initData() {
		for (int i = 0; i < mLessonList.size(); i++) {
			getIsSelected().put(i, false);
		}
	}
	public void setExistsLessonList(List<LessonModel> mExistsLessonList){
		this.mExistsLessonList = mExistsLessonList;
		this.notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return mLessonList.size();
	}

	@Override
	public LessonModel getItem(int position) {
		return mLessonList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_lesson_choose, null);
			holder.cb = (CheckBox) convertView
					.findViewById(R.id.cb_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The box state and the text colour come from the same map entry, so a true entry gives a
		// checked box in the theme colour.
		holder.cb.setChecked(getIsSelected().get(position));
		holder.cb.setText(mLessonList.get(position).getLesson_name());
		// 复用的行先按勾选状态恢复颜色
		holder.cb.setTextColor(convertView.getResources().getColor(getIsSelected().get(position) ? R.color.themecolor : R.color.content_text_color));
		if(mExistsLessonList!=null&&mExistsLessonList.size()>0){
			// 已存在的课程显示为灰色且不可选
			for(LessonModel lessonModel : mExistsLessonList){
				// Compares the existing lesson's lesson_id with this lesson's id using equals, so
				// both must be the same type to match; one match is enough, hence the break.
				if(lessonModel.getLesson_id().equals(mLessonList.get(position).getId())){
					holder.cb.setTextColor(convertView.getResources().getColor(R.color.hint_text_color));
					holder.cb.setClickable(false);
					convertView.setClickable(false);
					break;
				}
			}
		}

		return convertView;
	}
	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
		LessonAdapter.isSelected = isSelected;
	}

}
