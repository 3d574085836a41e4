/*
 * Shows ClassLessonModel rows with the school logo, the grade and class name, the school name and
 * two status labels. When getIsAuditSchool is 1, the school label shows the apply status: 0 for
 * "under school review", 2 for "refused", anything else blank. The class label is then blank.
 * Otherwise the class label comes from the first lesson's is_now value, and the school label is
 * blank. getItemList returns the held list itself, so changes made through it reach this adapter.
 */
package com.yy.teacher.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.tarena.utils.ImageCircleView;
import com.yy.teacher.R;
import com.yy.teacher.model.ClassLessonModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 头像选择页面，班级列表的适配器
 *
 */
public class ClassesAdapter extends BaseAdapter {
	
	public ClassesAdapter(Context context,List<ClassLessonModel> classList){
		
		this.context = context;
		this.cList = classList;
	}
	
	private int selectedPosition = -1;// 选中的位置
	private List<ClassLessonModel> cList = new ArrayList<ClassLessonModel>();
	private Context context;
	
	/**
	 * The list is returned without copying, so the caller shares it with this adapter.
	 */
	public List<ClassLessonModel> getItemList(){
		
		return cList;
	}
	
	@Override
	public int getCount() {
		return cList.size();
	}

	@Override
	public Object getItem(int position) {
		return cList.get(position);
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
		ClassLessonModel classModel = cList.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_classes, null);
			viewHolder = new ViewHolder();
			viewHolder.schoolLogo = (ImageCircleView) convertView.findViewById(R.id.item_school_logo);
			viewHolder.className = (TextView) convertView.findViewById(R.id.tv_class_name);
			viewHolder.schoolName = (TextView) convertView.findViewById(R.id.tv_school_name);
			viewHolder.lessonName = (TextView) convertView.findViewById(R.id.tv_lesson_name);
			viewHolder.classStatus = (TextView) convertView.findViewById(R.id.tv_class_status);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Exactly one of the two labels can hold text after this block; each branch blanks the
		// other label so recycled rows keep no stale status.
		if(1 == classModel.getIsAuditSchool()){
			if(classModel.getApply_status()==0){
				viewHolder.lessonName.setText("学校审核中");
			} else if (classModel.getApply_status()==2) {
				viewHolder.lessonName.setText("已拒绝");
			} else {
				viewHolder.lessonName.setText("");
			}
			viewHolder.classStatus.setText("");
		}else{
			// Only the first lesson's is_now value is read: 1 shows "under class review", 3 shows
			// "refused", and any other value blanks the label. The lesson list must hold at least
			// one entry here.
			if (classModel.getLessonModelList().get(0).getIs_now() == 1) {//1.审核中
				viewHolder.classStatus.setText("班级审核中");
			} else if (classModel.getLessonModelList().get(0).getIs_now() == 3) {//3.已拒绝
				viewHolder.classStatus.setText("已拒绝");
			}else{
				viewHolder.classStatus.setText("");
			}
			
			viewHolder.lessonName.setText("");
		}
		
		String strBitmap = classModel.getLogo();//学校头像
		// With no logo, any pending Picasso load on this recycled view is cancelled first.
		// Otherwise a late download for the row it showed before could replace the default icon.
		if(!TextUtils.isEmpty(strBitmap)){
			Picasso.with(context).load(strBitmap).placeholder(R.drawable.ico_class_logo)
			.error(R.drawable.ico_class_logo).into(viewHolder.schoolLogo);
		}else{
			Picasso.with(context).cancelRequest(viewHolder.schoolLogo);
			viewHolder.schoolLogo.setImageResource(R.drawable.ico_class_logo);
		}
		// Grade and class are joined with one space; for example, a grade "一年级" with class "1班"
		// gives "一年级 1班".
		viewHolder.className.setText(classModel.getGrade_name()+" "+classModel.getClass_name());//班级名称
		viewHolder.schoolName.setText(classModel.getSchool_name());//学校名称
		return convertView;
	}

	static class ViewHolder{
		ImageView ivSelected; //选中
		ImageCircleView schoolLogo;//学校头像
		TextView className;//班级名称
		TextView schoolName;//学校名称
		TextView lessonName;//学校审核状态
		TextView classStatus;//班级审核状态
	}
}
