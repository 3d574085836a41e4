/*
 * Renders homework posts in a list. Each row shows the poster's name and avatar, a bracketed class
 * and lesson heading with the title, optional HTML content, and a creation date parsed from a
 * parenthesised millisecond string. The album appears as either one large image or a grid of up to
 * nine thumbnails padded to whole rows of three. Rows are appended by addList or replaced by
 * setList, and all images load through Picasso from one image host. Because row views are reused
 * through a holder in the view tag, each bind sets the visibility of the content, date and album
 * areas again.
 */
package com.yy.teacher.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.tarena.utils.ImageCircleView;
import com.yy.teacher.R;
import com.yy.teacher.model.HomeWork;
import com.yy.teacher.model.Homework_album;
import com.yy.teacher.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeworkAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private Context context;
	
	public HomeworkAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * The adapter owns this list: addList and setList copy elements into it rather than keeping
	 * the caller's list.
	 */
	public List<HomeWork> homeworkList = new ArrayList<HomeWork>();

	public void addList( List<HomeWork> lists) {

		if (lists != null) {
			this.homeworkList.addAll(lists);
			notifyDataSetChanged();
		}
	}

	public void setList( List<HomeWork> lists) {

		// Unlike addList, this needs a non-null list, since addAll throws on null; the clear runs
		// first, so such a throw leaves the adapter empty.
		this.homeworkList.clear();
		this.homeworkList.addAll(lists);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return homeworkList.size();
	}

	@Override
	public HomeWork getItem(int position) {
		return homeworkList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * These are overwritten on every getView call, so they hold only the most recently bound row's
	 * values.
	 */
	private String lesson = "";
	private String grade = "";
	private String classes = "";
	private String title = "";

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {


		if (convertView == null) {
			
			convertView = inflater.inflate(R.layout.item_homework, null);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.ivHeadImg = (ImageCircleView) convertView.findViewById(R.id.iv_work_head);
			viewHolder.tvTeacherName = (TextView) convertView.findViewById(R.id.tv_work_name);
			viewHolder.tvHomeworkTitle = (TextView) convertView.findViewById(R.id.tv_work_title);
			viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_work_body);
			viewHolder.tvCreateDateTime = (TextView) convertView.findViewById(R.id.tv_work_date);
			viewHolder.ivWorkImage_only = (ImageView) convertView.findViewById(R.id.iv_work_image_only);
			viewHolder.ivWorkImage_list = new ArrayList<ImageView>();
			viewHolder.ivWorkImage_list.add((ImageView) convertView.findViewById(R.id.iv_work_image1));
			viewHolder.ivWorkImage_list.add((ImageView) convertView.findViewById(R.id.iv_work_image2));
			viewHolder.ivWorkImage_list.add((ImageView) convertView.findViewById(R.id.iv_work_image3));
			viewHolder.ivWorkImage_list.add((ImageView) convertView.findViewById(R.id.iv_work_image4));
			viewHolder.ivWorkImage_list.add((ImageView) convertView.findViewById(R.id.iv_work_image5));
			viewHolder.ivWorkImage_list.add((ImageView) convertView.findViewById(R.id.iv_work_image6));
			viewHolder.ivWorkImage_list.add((ImageView) convertView.findViewById(R.id.iv_work_image7));
			viewHolder.ivWorkImage_list.add((ImageView) convertView.findViewById(R.id.iv_work_image8));
			viewHolder.ivWorkImage_list.add((ImageView) convertView.findViewById(R.id.iv_work_image9));

			convertView.setTag(viewHolder);
		}

		ViewHolder viewHolder = (ViewHolder) convertView.getTag();

		HomeWork data = getItem(position);
		viewHolder.tvTeacherName.setText(data.getName());

		// The literal text "null" counts as no lesson. With grade "G1", class "C2" and lesson
		// "Math", the heading becomes "[G1C2，Math] title"; without a lesson it is "[G1C2] title".
		if (!(data.getLesson_name() == null || data.getLesson_name().equals("null"))) {
			lesson = "，" + data.getLesson_name();
		} else {
			lesson = "";
		}
		grade = data.getGrade_name();
		classes = data.getClass_name();
		title = data.getTitle();
		viewHolder.tvHomeworkTitle.setText("[" + grade + classes + lesson + "] " + title);

		if (!(data.getContent() == null || data.getContent().equals("null"))) {
			viewHolder.tvContent.setVisibility(View.VISIBLE);
			viewHolder.tvContent.setText(Html.fromHtml(data.getContent()));
		} else {
			viewHolder.tvContent.setVisibility(View.GONE);
		}

		if ("null".equals(data.getCreate_datetime())) {
			viewHolder.tvCreateDateTime.setVisibility(View.GONE);
		} else {
			viewHolder.tvCreateDateTime.setVisibility(View.VISIBLE);
			String str = data.getCreate_datetime();
			// Keeps the digits between the first "(" and the last ")", so "/Date(1400000000000)/"
			// gives "1400000000000". A value with no parentheses makes substring throw, and a null
			// value fails at indexOf.
			str = str.substring(str.indexOf("(") + 1, str.lastIndexOf(")"));
			viewHolder.tvCreateDateTime.setText(DateUtils.getMilliToDate(str));
			
		}

		final TableLayout tableLayout = (TableLayout) convertView.findViewById(R.id.tl_work_image);
	    final LinearLayout linearLayout	 =  (LinearLayout) convertView.findViewById(R.id.ll_work_image_only);
		
		final List<Homework_album> homeworkImgIrl_list = homeworkList.get(position).getList_album();
		if (homeworkImgIrl_list.size() != 0) {
			
			
			if (homeworkImgIrl_list.size() == 1) {
			
				// A single image uses the large view at 200x200 and hides the grid; the grid's
				// nine slots are not touched in this branch.
				tableLayout.setVisibility(View.GONE);
				linearLayout.setVisibility(View.VISIBLE);
				
				String  homeworkimgUrl	=	homeworkImgIrl_list.get(0).getThumb_path();
				Picasso.with(context)
				.load("http://img.campus.example/" + homeworkimgUrl)
				.resize(200, 200)
				.centerCrop().placeholder(R.drawable.ico_default_m)
				.error(R.drawable.ico_default_m)
				.into(viewHolder.ivWorkImage_only);
				
			}else{
				tableLayout.setVisibility(View.VISIBLE);
				linearLayout.setVisibility(View.GONE);
				
				// The grid has nine slots, so only the first nine images of a larger album are shown.
				for (int i = 0; i < homeworkImgIrl_list.size() && i < viewHolder.ivWorkImage_list.size(); i++) {
					
					viewHolder.ivWorkImage_list.get(i).setVisibility(View.VISIBLE);
					String  homeworkimgUrl	=	homeworkImgIrl_list.get(i).getThumb_path();
					if (!TextUtils.isEmpty(homeworkimgUrl)) {
						Picasso.with(context)
						.load("http://img.campus.example/" + homeworkimgUrl)
						.resize(140, 140)
						.centerCrop().placeholder(R.drawable.ico_default_m)
						.error(R.drawable.ico_default_m)
						.into(viewHolder.ivWorkImage_list.get(i));
					
					}
				} 
				//当list_album的集合的个数不是3的倍数时，按整行补齐
				int  mod  = homeworkImgIrl_list.size()%3;
				int  drvie	= homeworkImgIrl_list.size()/3;
				int  result ;//要保留的ImageView个数
				
				// result rounds the image count up to whole rows of three, capped at nine. For
				// example, 4 images give mod 1 and drvie 1, so result is 6; 9 images give 9; 11
				// images give drvie 3 and mod 2, so result is 9.
				if(mod!=0){
					if(drvie==0){
						result	=	3;
					}else if(drvie==1){
						result	=	6;
					}else {
						result	=	9;
					}
				}else{
					result	=	drvie*3;
				}
				
				// Hides slots from the ninth down to just above result: with result 6, indices 8,
				// 7 and 6 go GONE. With 12 or more images, result is above 9 and nothing is
				// hidden.
				for(int i=9;i>result;i--){
					
					viewHolder.ivWorkImage_list.get(i-1).setVisibility(View.GONE);
				}
				// Padding slots show the placeholder, not the pictures of a recycled row.
				for (int i = homeworkImgIrl_list.size(); i < result; i++) {
					// Cancelling first stops a pending load for an earlier row from landing in
					// this slot after the placeholder is set.
					Picasso.with(context).cancelRequest(viewHolder.ivWorkImage_list.get(i));
					viewHolder.ivWorkImage_list.get(i).setImageResource(R.drawable.ico_default_m);
				}
				
			}
		}else{
			tableLayout.setVisibility(View.GONE);
			linearLayout.setVisibility(View.GONE);
		}

	
		String imgUrl	=homeworkList.get(position).getHead_img();
		// An empty avatar path falls back to polaroid_2, while a pending or failed load shows
		// ico_default_m instead.
		if (!TextUtils.isEmpty(imgUrl)) {
			Picasso.with(context).load("http://img.campus.example/" + imgUrl)
			.resize(160, 140)
			.centerCrop().placeholder(R.drawable.ico_default_m)
			.error(R.drawable.ico_default_m)
			.into(viewHolder.ivHeadImg);

			
		}else{
			viewHolder.ivHeadImg.setImageResource(R.drawable.polaroid_2);
		}
		
	
		
		
		return convertView;
	}
	


	public class ViewHolder {
		ImageCircleView ivHeadImg;
		List<ImageView> ivWorkImage_list;
		ImageView ivWorkImage_only;
		TextView tvWorkSubhead, tvTeacherName, tvHomeworkTitle, tvContent, tvCreateDateTime;
	}

}
