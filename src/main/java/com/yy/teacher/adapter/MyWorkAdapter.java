/*
 * Shows a growing list of homework posts. Each row has the poster's portrait, name, title,
 * content, attached photos and creation time. Posts arrive through addList, which appends, so the
 * list only grows. getView reuses rows through ViewHolder and loads images asynchronously with
 * Picasso. It picks the photo layout from the album size: nothing, one cropped image, or a grid
 * backed by MyWorkAlbumAdapter.
 */
package com.yy.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.tarena.utils.ImageCircleView;
import com.yy.teacher.R;
import com.yy.teacher.model.HomeWork;
import com.yy.teacher.model.Homework_album;
import com.yy.teacher.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class MyWorkAdapter extends BaseAdapter {
	private Context context;
	private List<HomeWork> mHomeWorkList = new ArrayList<HomeWork>();
	private LayoutInflater inflater = null;

	public MyWorkAdapter(Context context) {
		this.context = context;

		inflater = LayoutInflater.from(context);

	}

	/**
	 * A null list is ignored and no refresh happens; otherwise items go after the existing ones,
	 * e.g. 10 posts then addList of 5 gives 15 rows.
	 */
	public void addList(List<HomeWork> homeworkList) {
		if (homeworkList != null) {
			mHomeWorkList.addAll(homeworkList);
			this.notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mHomeWorkList.size();
	}

	@Override
	public HomeWork getItem(int position) {
		return mHomeWorkList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_my_work, null);
			viewHolder.ivPortrait = (ImageCircleView) convertView
					.findViewById(R.id.item_my_work_iv_portrait);
			viewHolder.tvName = (TextView) convertView
					.findViewById(R.id.item_my_work_tv_name);
			viewHolder.tvTitle = (TextView) convertView
					.findViewById(R.id.item_my_work_tv_title);
			viewHolder.tvContent = (TextView) convertView
					.findViewById(R.id.item_my_work_tv_content);
			viewHolder.gvImgs = (GridView) convertView
					.findViewById(R.id.item_my_work_gv_imgs);
			viewHolder.ivImg = (ImageView) convertView
					.findViewById(R.id.item_my_work_iv_img);
			viewHolder.tvTime = (TextView) convertView
					.findViewById(R.id.item_my_work_tv_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The portrait path is appended to a fixed base address, and the same placeholder shows
		// while loading and when the load fails.
		Picasso.with(context)
				.load("http://soa.example/"
						+ mHomeWorkList.get(position).getHead_img())
				.placeholder(R.drawable.polaroid_2)
				.error(R.drawable.polaroid_2).into(viewHolder.ivPortrait);
		viewHolder.tvName.setText(mHomeWorkList.get(position).getName());
		viewHolder.tvTitle.setText(mHomeWorkList.get(position).getTitle());
		viewHolder.tvContent.setText(mHomeWorkList.get(position).getContent());
		// Every branch sets the visibility of both photo views, because a recycled row may still
		// show the layout of the post it held before.
		if(mHomeWorkList.get(position).getList_album()!=null){
			ArrayList<Homework_album> list_album = mHomeWorkList.get(position).getList_album();
			if(list_album.size()==0){
				viewHolder.gvImgs.setVisibility(View.GONE);			
				viewHolder.ivImg.setVisibility(View.GONE);
			}else if(list_album.size()==1){
				viewHolder.gvImgs.setVisibility(View.GONE);
				viewHolder.ivImg.setVisibility(View.VISIBLE);
				// Runs exactly once here because this branch only handles a one-entry album; the
				// thumbnail is resized and cropped to 88 by 60 pixels.
				for(int i =0;i<list_album.size();i++){
					Picasso.with(context).load("http://fileserver.example/"+list_album.get(i).getThumb_path()).resize(88, 60).centerCrop()
					.placeholder(R.drawable.polaroid_2).error(R.drawable.polaroid_2).into(viewHolder.ivImg);
				}
			}else{
				viewHolder.gvImgs.setVisibility(View.VISIBLE);
				viewHolder.ivImg.setVisibility(View.GONE);
				// A new grid adapter is built on each bind, so a recycled grid always shows the
				// current post's album.
				viewHolder.gvImgs.setAdapter(new MyWorkAlbumAdapter(list_album, context));
			}
			
			
		}else{
			viewHolder.gvImgs.setVisibility(View.GONE);	
			viewHolder.ivImg.setVisibility(View.GONE);
		}
		
		// 取括号内的毫秒值
		String createTime = mHomeWorkList.get(position).getCreate_datetime();
		// Keeps the text between the first '(' and the last ')', e.g. "x(1500)y" yields "1500".
		// With no '(' the start index becomes 0, and if no ')' follows, substring throws
		// StringIndexOutOfBoundsException.
		createTime = createTime.substring(
				(createTime.indexOf("(") + 1), createTime
						.lastIndexOf(")"));
		viewHolder.tvTime.setText(DateUtils.getMilliToDate(createTime));
		
		return convertView;
	}

	/**
	 * Caches a row's child views in its tag, so findViewById runs only when a row is first
	 * inflated; ivImg shows a single photo and gvImgs shows several.
	 */
	public class ViewHolder {
		ImageCircleView ivPortrait;//头像
		TextView tvName;//姓名
		TextView tvTitle;//标题
		TextView tvContent;//内容
		ImageView ivImg;//照片
		GridView gvImgs;//照片
		TextView tvTime;//时间
	}
}
