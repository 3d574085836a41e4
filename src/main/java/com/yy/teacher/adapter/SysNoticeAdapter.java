/*
 * Shows a list of announcements, each with a date, a title and content text. Items only
 * accumulate: addList appends a batch and redraws, and nothing here removes them. For each row,
 * getView takes the text between the creation time's first "(" and last ")" and formats it with
 * DateUtils.getMilliToDate.
 */
package com.yy.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yy.teacher.R;
import com.yy.teacher.model.SysNoticeModel;
import com.yy.teacher.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 公告Adapter
 */
public class SysNoticeAdapter extends BaseAdapter {
    /**
     * Starts empty and grows only through addList or direct access to this public field.
     */
    public List<SysNoticeModel> sysNoticeList = new ArrayList<SysNoticeModel>();
    private Context context;
    private LayoutInflater inflater;

    public SysNoticeAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * A null batch is ignored. Any other batch is appended after the existing notices, then the
     * list is redrawn.
     */
    public void addList(List<SysNoticeModel> sysNoticeList) {
        if (sysNoticeList != null) {
            this.sysNoticeList.addAll(sysNoticeList);
            notifyDataSetChanged();
        }
    }


    @Override
    public int getCount() {
        return sysNoticeList.size();
    }

    @Override
    public Object getItem(int position) {
        return sysNoticeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SysNoticeModel sysNoticeModel = sysNoticeList.get(position);

        // A row is inflated and its text views are looked up only when nothing is recycled. The
        // holder travels in the row's tag.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.item_sysnotice, null);
            final ViewHolder viewHolder = new ViewHolder();
            viewHolder.tvNoticeDate = (TextView) convertView.findViewById(R.id.tv_notice_date);
            viewHolder.tvNoticeTitle = (TextView) convertView.findViewById(R.id.tv_notice_title);
            viewHolder.tvNoticeContent = (TextView) convertView.findViewById(R.id.tv_notice_content);
            convertView.setTag(viewHolder);
        }

        // Keeps only what lies inside the parentheses: "/Date(1500000000000)/" gives
        // "1500000000000". With no "(", the start becomes 0. With no ")", the end becomes -1 and
        // substring throws.
        String str = sysNoticeModel.getCreateTime()
                .substring(sysNoticeModel.getCreateTime().indexOf("(") + 1,
                        sysNoticeModel.getCreateTime().lastIndexOf(")"));
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        viewHolder.tvNoticeDate.setText(DateUtils.getMilliToDate(str));
        viewHolder.tvNoticeTitle.setText(sysNoticeModel.getSms_title());
        viewHolder.tvNoticeContent.setText(sysNoticeModel.getSms_content());

        return convertView;
    }


    public class ViewHolder {
        TextView tvNoticeDate;
        TextView tvNoticeTitle;
        TextView tvNoticeContent;
    }

}
