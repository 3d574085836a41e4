/*
 * Shows one row per EntityTeacher with name, lesson name in two escaped characters, phone and a
 * round portrait. The list from the constructor is kept by reference and drives getCount, getItem
 * and getView. Rows are recycled through ViewHolder tags, and each bind sets text, phone
 * visibility and image again, so nothing from the previous teacher stays. The phone view is hidden
 * when the mobile value equals the name.
 */
package com.yy.teacher.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.tarena.utils.ImageCircleView;
import com.yy.teacher.R;
import com.yy.teacher.model.EntityTeacher;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：通讯录老师列表适配器
 */
public class ContactsTeacherAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * The empty default is replaced by the constructor argument.
     */
    private List<EntityTeacher> teacherList = new ArrayList<EntityTeacher>();

    public ContactsTeacherAdapter(Context context, List<EntityTeacher> teacherList) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.teacherList = teacherList;
    }

    @Override
    public int getCount() {
        // No null check; the constructor must receive a list.
        return teacherList.size();
    }

    @Override
    public EntityTeacher getItem(int position) {
        return teacherList.get(position);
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
            // Uses the same row layout as the child rows of ContactsChildAdapter.
            convertView = inflater.inflate(R.layout.item_contacts_teacher, null);
            viewHolder.ivTeacherHead = (ImageCircleView) convertView.findViewById(R.id.iv_contacts_teacher);
            viewHolder.tvTeacherName = (TextView) convertView.findViewById(R.id.tv_contacts_name);
            viewHolder.tvLesson = (TextView) convertView.findViewById(R.id.tv_contacts_lesson);
            viewHolder.tvTel = (TextView) convertView.findViewById(R.id.tv_contacts_tel);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tvTeacherName.setText(teacherList.get(position).getName());
        // Lesson name wrapped in the two escaped characters.
        viewHolder.tvLesson.setText("\uff08" + teacherList.get(position).getLesson_name() + "\uff09");
        /*教师手机号与姓名相同时不显示电话*/
        if (!teacherList.get(position).getName().equals(teacherList.get(position).getMobile())) {
            // VISIBLE must be set again because a recycled row may have been made GONE for an
            // earlier teacher.
            viewHolder.tvTel.setVisibility(View.VISIBLE);
            viewHolder.tvTel.setText(teacherList.get(position).getMobile());
        }
        else viewHolder.tvTel.setVisibility(View.GONE);

		/*取回教师头像并显示*/
        String strBitmap = teacherList.get(position).getPortraitUri();
        // With no URI polaroid_2 is set directly, so a recycled row does not keep the previous
        // teacher's picture.
        if (!TextUtils.isEmpty(strBitmap)) {
            // Picasso resizes to 80x80 with a center crop, showing polaroid_2 during loading and
            // on error.
            Picasso.with(context).load(strBitmap).resize(80, 80).centerCrop().placeholder(R.drawable.polaroid_2).error(R.drawable.polaroid_2).into(viewHolder.ivTeacherHead);
        } else {
            viewHolder.ivTeacherHead.setImageResource(R.drawable.polaroid_2);
        }
        return convertView;
    }

    /**
     * Tag object that caches the four row views for reuse.
     */
    public class ViewHolder {
        ImageCircleView ivTeacherHead;/*头像*/
        TextView tvTeacherName;/*姓名*/
        TextView tvLesson;/*课程*/
        TextView tvTel;/*电话*/
    }

}
