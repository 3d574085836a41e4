/*
 * Shows one row per EntityStudent: the parent's name, the child's name wrapped in two escaped
 * characters, and a round portrait loaded with Picasso. The list comes from the constructor and is
 * kept by reference, so a caller that changes it must call notifyDataSetChanged for the rows to
 * follow. Rows are recycled through ViewHolder tags, and each bind resets every field, so no data
 * from an earlier row stays on screen.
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
import com.yy.teacher.model.EntityStudent;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：通讯录学生列表适配器
 */
public class ContactsStudentAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * The empty default is replaced by the constructor argument.
     */
    private List<EntityStudent> studentList = new ArrayList<EntityStudent>();

    public ContactsStudentAdapter(Context context, List<EntityStudent> studentList) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.studentList = studentList;
    }

    @Override
    public int getCount() {
        // No null check; the constructor must receive a list.
        return studentList.size();
    }

    @Override
    public EntityStudent getItem(int position) {
        return studentList.get(position);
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
            // Inflated with a null parent, so the row's own layout params are not taken from the
            // list.
            convertView = inflater.inflate(R.layout.item_contacts_student, null);
            viewHolder.ivParentHead = (ImageCircleView) convertView.findViewById(R.id.iv_contacts_parent);
            viewHolder.tvParentName = (TextView) convertView.findViewById(R.id.tv_parent_name);
            viewHolder.tvStudentName = (TextView) convertView.findViewById(R.id.tv_student_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tvParentName.setText(studentList.get(position).getName());
        // Wrapped in the two escaped characters around the child name.
        viewHolder.tvStudentName.setText("\uff08" + studentList.get(position).getChildName() + "\uff09");
        /*取回学生家长头像并显示*/
        String strBitmap = studentList.get(position).getPortraitUri();
        // With no URI polaroid_2 is set directly, so a recycled row does not keep the picture it
        // showed before.
        if (!TextUtils.isEmpty(strBitmap)) {
            // Picasso resizes the portrait to 80x80 with a center crop and shows polaroid_2 both
            // during loading and on error.
            Picasso.with(context).load(strBitmap).resize(80, 80).centerCrop().placeholder(R.drawable.polaroid_2).error(R.drawable.polaroid_2).into(viewHolder.ivParentHead);
        } else {
            viewHolder.ivParentHead.setImageResource(R.drawable.polaroid_2);
        }
        return convertView;
    }

    /**
     * Tag object that caches the three row views, so getView does not search for them again on
     * reuse.
     */
    public class ViewHolder {
        ImageCircleView ivParentHead;/*头像*/
        TextView tvParentName;/*姓名*/
        TextView tvStudentName;/*学生姓名*/
    }

}
