/*
 * Binds a list of TaskModel entries to rows that each show an action name, a background image and
 * a button. The button's action depends on the task's action url string. One value opens
 * LessonActivity with a slide transition, and another opens WebBrowser on an invite page built
 * from the current user's id. Any other value is fired as an implicit intent with the string as
 * its action; the notice and work values first add an int "type" extra of 2 or 1. The adapter
 * keeps the caller's list by reference, replacing the empty list from the field initializer.
 */
package com.yy.teacher.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.yy.teacher.R;
import com.yy.teacher.activity.LessonActivity;
import com.yy.teacher.activity.WebBrowser;
import com.yy.teacher.app.YYApplication;
import com.yy.teacher.model.TaskModel;
import com.yy.teacher.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 签到作业的适配器
 *
 */
public class CheckinAdatper extends BaseAdapter {
	
	/**
	 * The Activity is kept separately from the Context because overridePendingTransition is only
	 * available on an Activity.
	 */
	public CheckinAdatper(Context context,List<TaskModel> child,Activity activity){
		
		this.context = context;
		this.mData = child;
		this.mActivity = activity;
	}
		
	private Context context;
	private List<TaskModel> mData = new ArrayList<TaskModel>();
	private Activity mActivity;
	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		final TaskModel task = mData.get(position);
		if (convertView == null) {
			// Inflating with a null parent means the row root's layout params from the XML are not
			// applied against the ListView.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_checkin_task, null);
			viewHolder = new ViewHolder();
			viewHolder.tvAction = (TextView) convertView.findViewById(R.id.item_checkin_task_tv_name);
			viewHolder.ivPhoto = (ImageView) convertView.findViewById(R.id.item_checkin_task_iv_photo);
			viewHolder.btClick = (Button) convertView.findViewById(R.id.item_checkin_task_btn_click);
			// The holder is stored on the row so a recycled convertView skips the findViewById
			// lookups on later binds.
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tvAction.setText(task.getAction_name());
	
		// The target size is 180 by 100 dp converted to pixels, so the decoded bitmap matches the
		// row on any screen density. The same default drawable shows while loading and on failure.
		Picasso.with(context).load(task.getBg_url()).placeholder(R.drawable.ico_default_m)
				.resize(DensityUtil.dip2px(context, 180), DensityUtil.dip2px(context, 100))
				.error(R.drawable.ico_default_m)
				.into(viewHolder.ivPhoto);
		
		// A new listener is set on every bind because rows are recycled; it captures the final
		// task so a reused button acts for the row now shown.
		viewHolder.btClick.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Comparing from the literal side keeps a null action url from throwing; such a
				// task falls through to the implicit-intent branch.
				if("yy.teacher.SpeakingLesson.speaking".equals(task.getAction_url())){//上课
			    	context.startActivity(new Intent(context, LessonActivity.class));
			    	mActivity.overridePendingTransition(R.anim.slide_normal, R.anim.slide_bottom_in);
				}else if ("yy.teacher.SpeakingLesson.invite".equals(task.getAction_url())) {//邀请
					// The id extra "0" and type 1 are passed straight to startWebActivity as the
					// WebBrowser extras.
					startWebActivity("http://appweb.example/Invite/index?im_userid=" + 
							YYApplication.mUserModel.getId(), "0", 1);
				}else {
					if ("yy.teacher.SpeakingLesson.notice".equals(task.getAction_url())) {//公告
						intent.putExtra("type", 2);
					}else if ("yy.teacher.SpeakingLesson.work".equals(task.getAction_url())) {//作业
						intent.putExtra("type", 1);
					}
					// Other action strings, including the notice and work ones after their extra
					// is added, are sent as an implicit intent in the default category.
					intent.setAction(task.getAction_url());
					intent.addCategory(Intent.CATEGORY_DEFAULT);
					// If no activity is registered for this action with the default category,
					// the tap does nothing.
					if (intent.resolveActivity(context.getPackageManager()) != null) {
						context.startActivity(intent);
					}
				}
			}
		});
		
		return convertView;
	}
	
	/**
	 * Starts WebBrowser through an explicit intent carrying the url and id as String extras and
	 * the type as an int extra.
	 */
	private void startWebActivity(String url, String id, int type) {
        Intent intent = new Intent();
        intent.putExtra("url", url);
        intent.putExtra("id", id);
        intent.putExtra("type", type);
        intent.setClass(context, WebBrowser.class);
        context.startActivity(intent);
    }
	
	static class ViewHolder{
		TextView tvAction;
		ImageView ivPhoto;
		Button btClick;
	}
	
}
