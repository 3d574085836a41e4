/*
 * Lists point records in a list view. Records are appended through addList, and each row shows the
 * consumption text, the score with the 课券 unit appended, and a date parsed from the number inside
 * the create time's parentheses. Row views are reused through a holder kept in the view tag.
 */
package com.yy.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yy.teacher.R;
import com.yy.teacher.model.IntegralModel;
import com.yy.teacher.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class IntegralListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Created here and only grown by addList; no method in this class removes entries.
     */
    private List<IntegralModel> mIntegralList = new ArrayList<IntegralModel>();

    public IntegralListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void addList(List<IntegralModel> lists) {
        // A null list is ignored, leaving the data and the view unchanged.
        if (lists != null) {
            this.mIntegralList.addAll(lists);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mIntegralList.size();
    }

    @Override
    public IntegralModel getItem(int position) {
        return mIntegralList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IntegralModel integralModel = mIntegralList.get(position);
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.item_integral, null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.tvDetail = (TextView) convertView.findViewById(R.id.tv_score_consume);
            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_create_time);
            viewHolder.tvIntegral = (TextView) convertView.findViewById(R.id.tv_score);
            convertView.setTag(viewHolder);
        }
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        viewHolder.tvDetail.setText(integralModel.getScore_consume());
        // The score is joined directly to the unit text, so a score of 20 shows "20课券".
        viewHolder.tvIntegral.setText(integralModel.getScore() + "课券");
        String str = integralModel.getCreate_time();
        // Takes the digits between the first "(" and the last ")", so "/Date(1400000000000)/"
        // gives "1400000000000", which DateUtils.getMilliToDate then formats. A value with no
        // parentheses makes substring throw.
        str = str.substring(str.indexOf("(")+1,str.lastIndexOf(")"));
        viewHolder.tvTime.setText(DateUtils.getMilliToDate(str));
        return convertView;
    }

    public class ViewHolder {

        TextView tvDetail;
        TextView tvIntegral;
        TextView tvTime;
    }
}
