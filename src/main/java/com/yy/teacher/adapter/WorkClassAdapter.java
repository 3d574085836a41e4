/*
 * Shows class entries as selectable rows, treating a ClassLessonModel as selected when its remark
 * is non-empty. getView inflates a new row or recycles an old one, keeping its views in a static
 * ViewHolder. It writes the grade plus class name and the school name, then switches the colours,
 * the check icon and the remark line between the selected and unselected looks.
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

import com.yy.teacher.R;
import com.yy.teacher.model.ClassLessonModel;

import java.util.ArrayList;
import java.util.List;

public class WorkClassAdapter extends BaseAdapter {

    private List<ClassLessonModel> cList = new ArrayList<ClassLessonModel>();
    private Context context;

    /**
     * Keeps the caller's list object itself in place of the empty default, so later changes to it
     * show once the adapter is notified; it must not be null, since getCount calls size on it.
     */
    public WorkClassAdapter(Context context, List<ClassLessonModel> cList) {
        this.context = context;
        this.cList = cList;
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
        // The id is only the position, so it does not follow an entry if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ClassLessonModel classModel = cList.get(position);

        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_work_class, null);
            viewHolder = new ViewHolder();
            viewHolder.tvClass = (TextView) convertView.findViewById(R.id.item_work_class_tv_class);
            viewHolder.tvLesson = (TextView) convertView.findViewById(R.id.item_work_class_tv_lesson);
            viewHolder.ivSelected = (ImageView) convertView.findViewById(R.id.item_work_class_iv);
            viewHolder.tvSchool = (TextView) convertView.findViewById(R.id.item_work_class_tv_school);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Grade and class names are joined with no separator.
        viewHolder.tvClass.setText(classModel.getGrade_name() + classModel.getClass_name());
        viewHolder.tvSchool.setText(classModel.getSchool_name());
        // TextUtils.isEmpty treats null and "" alike, and either gives the unselected look. A
        // non-empty remark fills the lesson line and turns all three texts to the release_work
        // colour with the selected icon.
        if (!TextUtils.isEmpty(classModel.getRemark())) {
            viewHolder.tvLesson.setText(classModel.getRemark());
            viewHolder.tvClass.setTextColor(context.getResources().getColor(R.color.release_work));
            viewHolder.tvLesson.setTextColor(context.getResources().getColor(R.color.release_work));
            viewHolder.tvSchool.setTextColor(context.getResources().getColor(R.color.release_work));
            viewHolder.ivSelected.setImageResource(R.drawable.ico_selected);
            viewHolder.tvLesson.setVisibility(View.VISIBLE);
        } else {
            // Both branches set the class colour, the school colour and the icon, so a recycled
            // row never keeps the other state's look. The lesson colour is not reset here because
            // the line is hidden.
            viewHolder.tvClass.setTextColor(context.getResources().getColor(R.color.content_text_color));
            viewHolder.ivSelected.setImageResource(R.drawable.ico_no_choose);
            viewHolder.tvSchool.setTextColor(context.getResources().getColor(R.color.click_text_color));
            viewHolder.tvLesson.setVisibility(View.GONE);
        }
        return convertView;
    }

    public static class ViewHolder {
        public TextView tvClass;
        public TextView tvLesson;
        public ImageView ivSelected;
        public TextView tvSchool;
    }
}
