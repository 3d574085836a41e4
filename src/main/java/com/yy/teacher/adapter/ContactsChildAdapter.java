/*
 * Backs a two-group expandable list of one class's contacts, built from a single async request.
 * The constructor starts the request for the given class id and sets the two fixed group labels.
 * On success the handler fills itemList with the teacher list at index 0 and the parent list at
 * index 1, stores their sizes in listCount, then calls notifyDataSetChanged. Until then
 * getChildrenCount returns 0 and group rows leave the count text untouched, so the list can draw
 * before any data arrives. Child rows read itemList by group and child position, and a progress
 * HUD spans the request from start to success or failure.
 */
package com.yy.teacher.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.internal.zzir;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;
import com.tarena.utils.ImageCircleView;
import com.yy.teacher.R;
import com.yy.teacher.model.ContactsModel;
import com.yy.teacher.utils.AsyncHttpUtil;
import com.yy.teacher.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：通讯录二级列表适配器
 *
 */
public class ContactsChildAdapter extends BaseExpandableListAdapter {

    /**
     * Used to inflate rows, for Picasso loads and to create the progress HUD.
     */
    private Context context;
    /**
     * Created in showProgressDialog and read in dismissProgressDialog; it stays null until the
     * show runnable has run, so dismiss checks it.
     */
    private KProgressHUD hud;
    private LayoutInflater inflater;
    private int itemCount;
    /**
     * Filled from the "listSt" array of a successful response and placed at index 1 of itemList.
     */
    private List<ContactsModel> parentList;
    /**
     * Per-group child counts, index-aligned with groupList; it stays null until the first
     * successful response, and getGroupView skips the count text while it is null.
     */
    private List<Integer> listCount;
    private List<String> groupList;
    /**
     * Filled from the "listTe" array of a successful response and placed at index 0 of itemList.
     */
    private List<ContactsModel> teacherList;
    /**
     * Index 0 holds teachers and index 1 holds parents, matching the order of groupList; it starts
     * empty and is replaced by a new list on every successful response.
     */
    public List<List<ContactsModel>> itemList = new ArrayList<List<ContactsModel>>(); // 列表项，包含组成列表项的各项数据

    public ContactsChildAdapter(Context context, String id) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // Only starts the request here; itemList stays empty until onSuccess runs, so every count
        // and child method must cope with an empty itemList.
        getAddressBook(id);
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The order of the two labels must match itemList: the first pairs with teacherList at
        // index 0 and the second with parentList at index 1.
        groupList = new ArrayList<String>();//组列表
        groupList.add("\u8001\u5e08");
        groupList.add("\u5bb6\u957f");
    }

    private void initCount() {
        getChildrenCount(itemList.size());
    }

    /**
     * 功    能： 返回组数目
     *
     */
    @Override
    public int getGroupCount() {
        // Always 2, even before data arrives, so both group headers show at once with zero
        // children.
        return groupList.size();
    }

    /**
     * 功    能： 返回指定下标的组件对象
     *
     */
    @Override
    public Object getGroup(int groupPosition) {
        // Returns the label string; callers get an Object and must cast.
        return groupList.get(groupPosition);
    }

    /**
     * 功    能： 返回指定下标组件的唯一标识（下标即可）
     *
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * 功    能：返回数据列表项中某一组包含的子元素数目
     *
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        // 通过组件下标，获取该组件下的子列表对象
        return itemList.size() > groupPosition ? itemList.get(groupPosition).size() : 0;
    }

    /**
     * 功    能：返回指定组下特定位置的子元素对象
     */
    @Override
    public ContactsModel getChild(int groupPosition, int childPosition) {
        // No bounds check; callers must stay within getChildrenCount, which is 0 for both groups
        // until data arrives.
        return itemList.get(groupPosition).get(childPosition);
    }

    /**
     * 功    能： 获取指定组件下子元素唯一标示符
     *
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Only the child position is used, so the same ids repeat in both groups.
        return childPosition;
    }

    /**
     * 功    能：获得父元素显示用的视图对象
     *
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder groupHolder = null;
        // A recycled row already carries its GroupHolder as tag, so findViewById runs only when a
        // row is first inflated.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_contacts_group, null);
            groupHolder = new GroupHolder();
            groupHolder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_group_icon);
            groupHolder.tvGroup = (TextView) convertView.findViewById(R.id.tv_group_name);
            groupHolder.tvCount = (TextView) convertView.findViewById(R.id.tv_contacts_count);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }

        // 根据组的展开状态切换图标
        if (!isExpanded) {
            // Icon follows the expanded state passed in by the list, because the host removes the
            // default group indicator.
            groupHolder.ivIcon.setBackgroundResource(R.drawable.friends_ico_fewer);
        } else {
            groupHolder.ivIcon.setBackgroundResource(R.drawable.friends_ico_unfold);
        }
        // For example, with 3 teachers and 25 parents listCount is [3, 25], so group 0 shows "3"
        // and group 1 shows "25".
        if (listCount != null) {
            groupHolder.tvCount.setText(String.valueOf(listCount.get(groupPosition)));
        }
        groupHolder.tvGroup.setText(groupList.get(groupPosition));
        return convertView;
    }

    /**
     * 功    能： 根据所选中的父元素的下标获得子元素的视图对象
     *
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder childHolder = null;
        // Child rows reuse the teacher row layout for both groups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_contacts_teacher, null);
            childHolder = new ChildHolder();
            childHolder.ivFriendHeadImg = (ImageCircleView) convertView.findViewById(R.id.iv_contacts_teacher);
            childHolder.tvName = (TextView) convertView.findViewById(R.id.tv_contacts_name);
            childHolder.tvLessonOrChild = (TextView) convertView.findViewById(R.id.tv_contacts_lesson);
            childHolder.tvTel = (TextView) convertView.findViewById(R.id.tv_contacts_tel);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildHolder) convertView.getTag();
        }
        /*头像*/
        String headImg = itemList.get(groupPosition).get(childPosition).getPortraitUri();
        // An empty URI sets the placeholder directly, so a recycled row does not keep the previous
        // contact's picture; otherwise Picasso shows an 80x80 center-cropped portrait, with the
        // same drawable during loading and on error.
        if (!TextUtils.isEmpty(headImg)) {
            Picasso.with(context).load(headImg).resize(80, 80).centerCrop().placeholder(R.drawable.polaroid_2).error(R.drawable.polaroid_2).into(childHolder.ivFriendHeadImg);
        } else {
            childHolder.ivFriendHeadImg.setImageResource(R.drawable.polaroid_2);
        }
        if (itemList != null) {
            String name = itemList.get(groupPosition).get(childPosition).getName();/*姓名*/
            String mobile = itemList.get(groupPosition).get(childPosition).getMobile();/*联系方式*/
            String lesson = itemList.get(groupPosition).get(childPosition).getLesson_name();/*课程*/
            String child = itemList.get(groupPosition).get(childPosition).getChildName();/*学生姓名*/
            childHolder.tvName.setText(name);
            // The phone text is cleared when it equals the name, so it is not shown twice.
            if (!name.equals(mobile))
                childHolder.tvTel.setText(mobile);
            else childHolder.tvTel.setText("");
            // Shows the lesson name when it is non-empty, otherwise the child name, each wrapped
            // in the two escaped characters.
            if (!TextUtils.isEmpty(lesson))
                childHolder.tvLessonOrChild.setText("\uff08" + lesson + "\uff09");
            else childHolder.tvLessonOrChild.setText("\uff08" + child + "\uff09");
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    class GroupHolder {
        ImageView ivIcon;
        TextView tvGroup;
        TextView tvCount;
    }

    class ChildHolder {
        ImageCircleView ivFriendHeadImg;/*头像*/
        TextView tvName;/*姓名*/
        TextView tvLessonOrChild;/*课程或学生姓名*/
        TextView tvTel;/*电话*/
    }

    /**
     * 取班级下老师和家长信息
     */
    private void getAddressBook(String id) {
        RequestParams params = new RequestParams();
        // The class id passed to the constructor is the only request parameter.
        params.add("class_id", id);

        AsyncHttpUtil.get("http://soa.school.example/AddressBook/getAddressBook", params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                // Runs when the request starts, so the HUD appears before any response.
                showProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // The lists are reset before parsing, so a Code other than 1 leaves itemList empty
                // and both groups report 0 children, while listCount keeps its earlier values.
                teacherList = new ArrayList<ContactsModel>();
                parentList = new ArrayList<ContactsModel>();
                itemList = new ArrayList<List<ContactsModel>>();
                try {
                    int retCode = response.getInt("Code");
                    // Only Code 1 counts as success; Content arrives as a JSON string and is
                    // parsed again into an object.
                    if (1 == retCode) {
                        JSONObject content = new JSONObject(response.getString("Content"));
                        teacherList = JsonUtil.parseArray(content.getString("listTe"), ContactsModel.class);
                        parentList = JsonUtil.parseArray(content.getString("listSt"), ContactsModel.class);
                        // Adding in this order keeps itemList aligned with groupList.
                        itemList.add(teacherList);
                        itemList.add(parentList);
                        List<Integer> counts = new ArrayList<Integer>();
                        counts.add(teacherList.size());
                        counts.add(parentList.size());
                        // Counts are stored in the same order, teachers first.
                        setGroupCountList(counts);
                        // Makes the expandable list call getChildrenCount and the view methods
                        // again with the new data.
                        notifyDataSetChanged();
                    }
                    dismissProgressDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dismissProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // On failure itemList keeps whatever it held, which is empty for a new adapter.
                dismissProgressDialog();
                Log.e("YYApplication", "\u52a0\u8f7d\u901a\u8baf\u5f55\u5931\u8d25");
            }
        });
    }

    void showProgressDialog() {
        // Creating and showing the HUD is handed to zzir.runOnUiThread rather than done inline in
        // the callback.
        zzir.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hud = KProgressHUD.create(context)
                        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                        .setDimAmount(0.5f);
                hud.show();
            }
        });
    }

    void dismissProgressDialog() {
        zzir.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // hud is null if the show runnable never ran.
                if (hud != null) {
                    hud.dismiss();
                }
            }
        });
    }

    /**
     * Keeps the given list by reference; getGroupView reads it by group position, so it needs one
     * entry per group.
     */
    public void setGroupCountList(List<Integer> listCount) {
        this.listCount = listCount;
    }

    public List<Integer> getGroupCountList() {
        return this.listCount;
    }

    /**
     * Returns the live list, not a copy, so changes by callers affect what the adapter shows.
     */
    public List<List<ContactsModel>> getItemList() {
        return this.itemList;
    }
}
