/*
 * Lets the user enter how many tickets to withdraw, converts that count to a money amount using
 * the rate in the ChangeWithdrawalModel from the Intent, and opens MyWithdrawDetailActivity with
 * both values. initData loads the rate, the minimum and the cached ticket balance; the text
 * watcher recomputes the money and enables or disables the next button on every edit;
 * onActivityResult passes a successful result from the detail screen back to this screen's caller.
 */
package com.yy.teacher.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.teacher.R;
import com.yy.teacher.model.ChangeWithdrawalModel;
import com.yy.teacher.utils.CacheUtil;
import com.yy.teacher.widget.ClearEditText;
import com.yy.teacher.widget.EditInputFilter;

import java.text.DecimalFormat;

/**
 * 我的提现金额页面
 */
public class MyWithdrawActivity extends BaseActivity {

    /**
     * Request code for the detail screen; onActivityResult reacts only to results carrying this
     * code.
     */
    public static final int REQUEST_CODE_WITHDRAW = 1;

    private RelativeLayout head;
    private Button btnNext;
    private LinearLayout llWithdraw;
    private ClearEditText etInputTicket;//输入的课券
    //课券起提分数和比例
    private int leastTicket;
    private int ticketScale;
    private String moneyScale;
    private TextView tvScale;
    private TextView tvMoney;
    private String money;
    private int ticket; //用户现有课券
    private int inputTicket;
    private ChangeWithdrawalModel changeWithdrawalModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        initView();
        initData();
        setListener();
    }

    private void initView() {
        head = (RelativeLayout) findViewById(R.id.head);
        tvScale = (TextView) findViewById(R.id.tv_scale);
        tvMoney = (TextView) findViewById(R.id.tv_money);
        btnNext = (Button) findViewById(R.id.btn_next);
        llWithdraw = (LinearLayout) findViewById(R.id.ll_withdraw);
        etInputTicket = (ClearEditText) findViewById(R.id.et_input_ticket);
        etInputTicket.addTextChangedListener(textWatcher);//课券监听
        InputFilter[] filters = {new EditInputFilter(this)};
        etInputTicket.setFilters(filters); //输入过滤

    }

    private void initData() {
        df = new DecimalFormat("0.00");
        changeWithdrawalModel = (ChangeWithdrawalModel) getIntent()
                .getSerializableExtra("WithdrawInfo");
        setTitle(head, "提现金额");
        // The current balance comes from the local cache rather than the Intent, and is used only
        // for the hint and the initial button label.
        ticket = CacheUtil.getUseIntegral(this);
        // Without the model, the rate, minimum and money-rate fields keep their default values.
        if (changeWithdrawalModel != null) {
            ticketScale = changeWithdrawalModel.getChange_withdrawal_score();
            moneyScale = df.format(changeWithdrawalModel
                    .getChange_withdrawal_amount());
            leastTicket = changeWithdrawalModel.getWithdrawl_score_least();
        }
        etInputTicket.setHint(leastTicket + "起提，现有" + ticket + "课券");
        tvScale.setText("比例：" + ticketScale + "课券=" + moneyScale
                + "元");
        // Initial label only: it warns when the balance is below the minimum, and the watcher
        // replaces it on the first edit.
        if (ticket < leastTicket) {
            btnNext.setText(leastTicket + "起提，课券不足");
        } else {
            btnNext.setText(leastTicket + "课券起提");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK from the detail screen is forwarded to this activity's caller and this
        // screen closes too; any other result leaves it open.
        if (requestCode == REQUEST_CODE_WITHDRAW && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    private void setListener() {
        btnNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyWithdrawActivity.this,
                        MyWithdrawDetailActivity.class);
                // money is the formatted string and inputTicket the last parsed count, both set by
                // the watcher, which enables this button only once the input reaches the minimum.
                intent.putExtra("MONEY", money);
                intent.putExtra("SCORE", inputTicket);
                startActivityForResult(intent, REQUEST_CODE_WITHDRAW);
            }
        });

        // 触摸输入法以外的地方键盘隐藏
        llWithdraw.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 隐藏输入法
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the keyboard and moves focus to the container so the input field loses
                // focus; returning false leaves the touch unconsumed.
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                llWithdraw.setFocusable(true);// 设置获得焦点
                llWithdraw.setFocusableInTouchMode(true);
                llWithdraw.requestFocus();// 获取焦点
                return false;
            }
        });
    }

    /**
     * Assigned in initData, which onCreate calls right after initView attaches the watcher, and
     * used by the watcher for two-decimal money text.
     */
    private DecimalFormat df;
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

            if (!TextUtils.isEmpty(etInputTicket.getText())) {
                inputTicket = Integer.parseInt(etInputTicket.getText().toString()
                        .trim());
                // Money is the entered tickets times the model's amount divided by ticketScale,
                // formatted with two decimals; for example with a rate of 100 tickets to 1 and 300
                // entered, 300 * 1 / 100 gives "3.00".
                money = df.format(inputTicket * changeWithdrawalModel
                        .getChange_withdrawal_amount() / ticketScale);
                tvMoney.setText(money + "元");
                // At or above the minimum the button becomes the enabled next step; below it, or
                // when the field is empty, it is disabled and shows the minimum again.
                if (inputTicket >= leastTicket) {
                    btnNext.setText("下一步");
                    btnNext.setEnabled(true);
                    btnNext.setBackgroundResource(R.drawable.btn_shape);

                } else {
                    btnNext.setText(leastTicket + "课券起提");
                    btnNext.setEnabled(false);
                    btnNext.setBackgroundResource(R.drawable.btn_shape_void);
                }
            } else {
                btnNext.setText(leastTicket + "课券起提");
                btnNext.setEnabled(false);
                btnNext.setBackgroundResource(R.drawable.btn_shape_void);
                // Clearing the field resets the shown amount to zero but leaves money and
                // inputTicket at their last values; the disabled button keeps them from being
                // sent.
                tvMoney.setText("0元");
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    protected void obtainInfo() {

    }

    @Override
    public void retry() {

    }

    @Override
    public void netError() {

    }

}
