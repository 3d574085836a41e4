/*
 * Shows one row per class, titled with the grade name followed by the class name. Each row holds a
 * CustomExpandableListView whose adapter is a new ContactsChildAdapter for that class id. The
 * child adapter loads its own teachers and parents, so every getView call starts a new
 * address-book request. Tapping a contact opens PersonalDetailActivity with that contact, unless
 * the contact's id equals the logged-in user's id.
 */
package com.yy.teacher.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.yy.teacher.R;
import com.yy.teacher.activity.PersonalDetailActivity;
import com.yy.teacher.app.YYApplication;
import com.yy.teacher.model.ClassLessonModel;
import com.yy.teacher.model.ClassModel;
import com.yy.teacher.model.ContactsModel;
import com.yy.teacher.widget.CustomExpandableListView;

import java.util.ArrayList;
import java.util.List;

public class ContactsParentAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private ContactsChildAdapter childAdapter;
    private List<ClassLessonModel> mClassModelList = new ArrayList<ClassLessonModel>();
    /**
     * With gradeName below, holds only the values of the row bound most recently; they are read
     * nowhere else.
     */
    private String className;
    private String gradeName;

    public ContactsParentAdapter(Context context, List<ClassLessonModel> mClassModelList) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.mClassModelList = mClassModelList;
    }

    @Override
    public int getCount() {
        // Amounts to the list size.
        return mClassModelList.size() > 0 ? mClassModelList.size() : 0;
    }

    @Override
    public ClassModel getItem(int position) {
        // Returns the stored ClassLessonModel through the ClassModel return type.
        return mClassModelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vHolder;
        if (convertView == null) {
            vHolder = new ViewHolder();
            // The row layout holds the class title and the nested expandable list.
            convertView = inflater.inflate(R.layout.item_contacts_patent, null);
            vHolder.textViewClassName = (TextView) convertView.findViewById(R.id.tv_parent_title);
            vHolder.mExpandableListView = (CustomExpandableListView) convertView.findViewById(R.id.lv_child_title);
            convertView.setTag(vHolder);
        } else {
            vHolder = (ViewHolder) convertView.getTag();
        }
        if (mClassModelList != null && mClassModelList.size() > 0) {
            className = mClassModelList.get(position).getClass_name();
            gradeName = mClassModelList.get(position).getGrade_name();
            vHolder.textViewClassName.setText(gradeName + className);
            // A new adapter on each bind, so scrolling a row back into view sends its request
            // again and shows empty groups until the response arrives.
            childAdapter = new ContactsChildAdapter(context, mClassModelList.get(position).getId());
            vHolder.mExpandableListView.setAdapter(childAdapter);
            // Removes the default group arrow; the child adapter's own group icon shows the
            // expanded state instead.
            vHolder.mExpandableListView.setGroupIndicator(null);
            vHolder.mExpandableListView.setDividerHeight(0);
        }
            /*一级列表的点击事件*/
        vHolder.mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                // Returning false lets the list expand or collapse the group as usual.
                return false; //保留默认的展开/收缩行为
            }
        });
            /*二级列表的点击事件*/
        vHolder.mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                /*跳转至个人信息界面提供用户点击列表默认跳转，点自己无跳转功能*/
                final ContactsChildAdapter cca = (ContactsChildAdapter) parent.getExpandableListAdapter();
                // The adapter comes from the tapped list rather than from childAdapter, because
                // that field holds only the last bound row's adapter.
                ContactsModel contactsModel = cca.getChild(groupPosition, childPosition);
                // Depends on YYApplication.mUserModel being set with an id before any tap.
                if (!contactsModel.getId().equals(YYApplication.mUserModel.getId())) {
                    Intent it = new Intent(context, PersonalDetailActivity.class);
                    // The contact travels as an Intent extra, so ContactsModel must be
                    // Serializable or Parcelable.
                    it.putExtra("CLASS_CONTACTS_USER", contactsModel);
                    context.startActivity(it);
                }
                // Returning false leaves the tap to the list's default handling after the activity
                // starts.
                return false;
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView textViewClassName;/*班级名称*/
        CustomExpandableListView mExpandableListView;/*存放老师家长列表*/
    }

}
