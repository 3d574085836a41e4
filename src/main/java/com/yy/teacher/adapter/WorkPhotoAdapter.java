/*
 * Photo grid for publishing screens. The adapter keeps its own copy of the WorkPhoto items and
 * always appends one trailing cell with an add icon. Each cell is a 55dp square FrameLayout built
 * in code, holding the photo and a 20dp delete icon at the top right; the icon shows only on photo
 * cells. Callers keep their own list in step through addList and delData, and each call refreshes
 * the grid.
 */
package com.yy.teacher.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.yy.teacher.R;
import com.yy.teacher.model.WorkPhoto;
import com.yy.teacher.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布作业/通知/说课页面的照片格子：已选照片之后多一个"添加"格子（position == 照片数）。
 * 每个格子右上角有删除图标 item_work_iv_delete，添加格子里它是隐藏的。
 */
public class WorkPhotoAdapter extends BaseAdapter {
	private Context context;
	// 自己的一份列表，页面的 mDatas 与 addList/delData 分别维护
	private List<WorkPhoto> mPhotoList = new ArrayList<WorkPhoto>();

	public WorkPhotoAdapter(List<WorkPhoto> photoList, Context context) {
		this.context = context;
		// The items are copied, so later changes to the caller's list are seen only when passed
		// through addList or delData.
		mPhotoList.addAll(photoList);
	}

	public void addList(List<WorkPhoto> photoList) {
		mPhotoList.addAll(photoList);
		notifyDataSetChanged();
	}

	public void delData(WorkPhoto workPhoto) {
		// remove matches by WorkPhoto equality and drops only the first match. An item that is not
		// present leaves the list unchanged, but the grid still refreshes.
		mPhotoList.remove(workPhoto);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The extra cell is the add button, so an empty list still gives a count of 1.
		return mPhotoList.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// The add cell has no item and returns null, so callers must compare the position with the
		// photo count before casting.
		return position < mPhotoList.size() ? mPhotoList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			int size = DensityUtil.dip2px(context, 55);
			FrameLayout cell = new FrameLayout(context);
			cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
			viewHolder = new ViewHolder();
			viewHolder.ivPhoto = new ImageView(context);
			viewHolder.ivPhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);
			cell.addView(viewHolder.ivPhoto, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			int deleteSize = DensityUtil.dip2px(context, 20);
			viewHolder.ivDelete = new ImageView(context);
			// The icon is given the id item_work_iv_delete so code holding a cell can find it by
			// id.
			viewHolder.ivDelete.setId(R.id.item_work_iv_delete);
			viewHolder.ivDelete.setImageResource(android.R.drawable.ic_delete);
			cell.addView(viewHolder.ivDelete, new FrameLayout.LayoutParams(deleteSize, deleteSize,
					Gravity.TOP | Gravity.RIGHT));
			convertView = cell;
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Example: with 3 photos, positions 0 to 2 show photos with a delete icon, and position 3
		// shows the add icon.
		if (position < mPhotoList.size()) {
			viewHolder.ivPhoto.setImageBitmap(mPhotoList.get(position).getPhoto());
			viewHolder.ivDelete.setVisibility(View.VISIBLE);
		} else {
			// 最后一格：添加照片
			viewHolder.ivPhoto.setImageResource(android.R.drawable.ic_input_add);
			// Hidden here because a recycled photo cell may come back as the add cell with its
			// delete icon still visible.
			viewHolder.ivDelete.setVisibility(View.GONE);
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView ivPhoto;// 照片
		ImageView ivDelete;// 删除
	}
}
