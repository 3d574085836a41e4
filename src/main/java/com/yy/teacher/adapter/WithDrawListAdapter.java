/*
 * Binds withdrawal records to list rows, one row per WithdrawModel in mWithDrawList. addList
 * appends records and refreshes the list. getView inflates a new row or reuses an old one, keeping
 * its text views in a ViewHolder tag. It then fills the row with the payout channel label, the
 * status label, an optional audit reason, the date taken from apply_datetime, and the price with
 * two decimals plus a yuan suffix.
 */
package com.yy.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yy.teacher.R;
import com.yy.teacher.model.WithdrawModel;
import com.yy.teacher.utils.DateUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class WithDrawListAdapter extends BaseAdapter {

    /**
     * Public, and only appended to here through addList; getCount, getItem and getView all index
     * into it, so row positions follow insertion order.
     */
    public List<WithdrawModel> mWithDrawList = new ArrayList<WithdrawModel>();
    private Context cxt;
    private LayoutInflater mInfalter;
    private String money;

    public WithDrawListAdapter(Context cxt) {
        this.cxt = cxt;
        mInfalter = LayoutInflater.from(cxt);
    }

    /**
     * Appends to the records already held rather than replacing them, so successive batches pile
     * up; a null list is ignored and does not trigger a refresh.
     */
    public void addList(List<WithdrawModel> withdrawList) {
        if (withdrawList != null) {
            mWithDrawList.addAll(withdrawList);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mWithDrawList.size();
    }

    @Override
    public WithdrawModel getItem(int position) {
        return mWithDrawList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not stay with a record if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WithdrawModel model = mWithDrawList.get(position);

        ViewHolder mViewHolder = null;
        if (convertView == null) {
            convertView = mInfalter.inflate(R.layout.item_withdraw, null);
            mViewHolder = new ViewHolder();
            mViewHolder.tvDetail = (TextView) convertView.findViewById(R.id.tv_score_consume);
            mViewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_create_time);
            mViewHolder.tvStatus = (TextView) convertView.findViewById(R.id.tv_apply_status);
            mViewHolder.tvReason = (TextView) convertView.findViewById(R.id.tv_audit_reson);
            mViewHolder.tvPrice = (TextView) convertView.findViewById(R.id.tv_apply_price);
            convertView.setTag(mViewHolder);
        }
        // The holder is read back in both cases: a new row has just been tagged with its holder,
        // and a recycled row still carries the holder from its first binding.
        mViewHolder = (ViewHolder) convertView.getTag();

        //提现方式
        String type = "";//为0是银行卡提现;为1是支付宝提现;为2是微信支付提现
        switch (model.getPay_type()) {
            case 0:
                type = "银行卡";
                break;
            case 1:
                type = "支付宝";
                break;
            case 2:
                type = "微信支付";
                break;
        }

        //状态
        String state = "";//0是处理中;1是已审核;2是已完成;3是未成功
        // Visibility is reset on every bind because a recycled row may have been hidden before.
        // Codes 1 and 2 hide the status, while 0 and 3 show it; any other code leaves it visible
        // with empty text.
        mViewHolder.tvStatus.setVisibility(View.VISIBLE);
        switch (model.getApply_status()) {
            case 0:
                state = "处理中";
                break;
            case 1:
                state = "已审核";
                mViewHolder.tvStatus.setVisibility(View.GONE);
                break;
            case 2:
                state = "已完成";
                mViewHolder.tvStatus.setVisibility(View.GONE);
                break;
            case 3:
                state = "未成功";
                break;
        }

        // An unmatched pay_type leaves the channel part of this text empty.
        mViewHolder.tvDetail.setText("提现" + type + "，" + model.getChange_score() + "课券");
        mViewHolder.tvStatus.setText(state);

        // A null reason hides the view, but an empty string still shows it, blank.
        if (model.getAudit_reson() != null) {
            mViewHolder.tvReason.setVisibility(View.VISIBLE);
            mViewHolder.tvReason.setText(model.getAudit_reson());
        } else {
            mViewHolder.tvReason.setVisibility(View.GONE);
        }

        String time = model.getApply_datetime();
        // Keeps only the text between the first '(' and the last ')'; for example "x(1500)y"
        // becomes "1500", which DateUtils.getMilliToDate turns into the shown date.
        time = time.substring(time.indexOf("(") + 1, time.lastIndexOf(")"));
        mViewHolder.tvTime.setText(DateUtils.getMilliToDate(time));

        // The 0.00 pattern always prints exactly two decimals, so 3 becomes "3.00" and 12.5
        // becomes "12.50".
        DecimalFormat df = new DecimalFormat("0.00");//格式化小数，不足的补0
        double pricenow = model.getApply_price() * 1.00;
        money = df.format(pricenow);//返回的是String类型

        mViewHolder.tvPrice.setText(money + "元");
        return convertView;
    }

    public class ViewHolder {
        TextView tvDetail, tvTime, tvReason, tvStatus, tvPrice;
    }
}
