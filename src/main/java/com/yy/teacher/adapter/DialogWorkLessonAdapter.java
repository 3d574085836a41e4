/*
 * Lists lessons in a dialog and marks one as selected with a color and icon. The caller passes the
 * lesson list and, through setSelectLesson, the chosen lesson. Rows are drawn from the list, and
 * the row whose item is the same object as the selected lesson gets the highlight.
 */
package com.yy.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yy.teacher.R;
import com.yy.teacher.model.LessonModel;

import java.util.ArrayList;
import java.util.List;

public class DialogWorkLessonAdapter extends BaseAdapter {
    private List<LessonModel> lList = new ArrayList<LessonModel>();
    /**
     * Null means no row is highlighted.
     */
    private LessonModel mSelectLesson;
    private Context context;

    public DialogWorkLessonAdapter(Context context, List<LessonModel> lessonList) {
        this.context = context;
        this.lList = lessonList;
    }

    /**
     * Does not refresh the list by itself; the caller must call notifyDataSetChanged for the
     * highlight to move.
     */
    public void setSelectLesson(LessonModel mSelectLesson) {
        this.mSelectLesson = mSelectLesson;
    }

    @Override
    public int getCount() {
        // No null check; the constructor must receive a list.
        return lList.size();
    }

    @Override
    public Object getItem(int position) {
        return lList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LessonModel lessonModel = lList.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflated with a null parent.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_work_lesson, null);
            viewHolder = new ViewHolder();
            viewHolder.tvLesson = (TextView) convertView.findViewById(R.id.item_work_lesson_tv_lesson);
            viewHolder.ivSelected = (ImageView) convertView.findViewById(R.id.item_work_lesson_iv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tvLesson.setText(lessonModel.getLesson_name());
        // Compares by reference, so the selected lesson must be the same instance as an item of
        // the list; an equal copy is not highlighted.
        if (lList.get(position) == mSelectLesson) {
            viewHolder.tvLesson.setTextColor(context.getResources().getColor(R.color.release_work));
            viewHolder.ivSelected.setImageResource(R.drawable.img_selected);

        } else {
            // Both branches set color and icon, so a recycled row never keeps an old highlight.
            viewHolder.tvLesson.setTextColor(context.getResources().getColor(R.color.content_text_color));
            viewHolder.ivSelected.setImageResource(R.drawable.ico_jump);
        }
        return convertView;
    }

    /**
     * Static holder, keeping no reference to the adapter.
     */
    public static class ViewHolder {
        public TextView tvLesson;
        public ImageView ivSelected;
    }
}
