/*
 * Collects an Alipay account and account holder name, then submits a withdrawal of the score and
 * amount passed in the host activity's intent. onCreateView reads the "MONEY" and "SCORE" extras,
 * binds the views, labels the button and wires the click. A click requires both fields, asks for
 * confirmation, and then calls addWithdrawal with pay type 1. A success code lowers the cached
 * usable integral, sets RESULT_OK and shows IntegralDialog; any other code shows the server's
 * "Msg" text. A progress dialog is shown from onStart until the response is handled.
 */
package com.yy.teacher.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yy.teacher.R;
import com.yy.teacher.app.YYApplication;
import com.yy.teacher.component.ErrorHintView;
import com.yy.teacher.utils.AsyncHttpUtil;
import com.yy.teacher.utils.CacheUtil;
import com.yy.teacher.widget.IntegralDialog;
import com.yy.teacher.widget.WinToast;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现到支付宝
 */
public class WithdrawZFBFragment extends BaseFragment {

    private Activity activity;
    private View view;

    private ErrorHintView mErrorHintView;//请求数据异常提示
    private EditText etZFBId, etZFBName;
    private Button btnSubmit;

    /**
     * Trimmed name and account sent as "username" and "account"; both are set only in
     * addWithdrawal.
     */
    private String etUsername, etAccount;

    /**
     * Score from the "SCORE" extra, or -1 if it is absent; it is sent as "score" and subtracted
     * from the cached integral on success.
     */
    private int ticket;
    /**
     * Amount text from the "MONEY" extra, used only for display on the button and in the success
     * dialog.
     */
    private String money;

    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_withdraw_zfb, container, false);
        }

        // Both values are read from the host activity's intent on each onCreateView rather than
        // from fragment arguments.
        money = getActivity().getIntent().getStringExtra("MONEY");

        ticket = getActivity().getIntent().getIntExtra("SCORE", -1);

        initView(view);
        initData();
        setListener();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void initView(View view) {
        mErrorHintView = (ErrorHintView) view.findViewById(R.id.hintView);
        etZFBId = (EditText) view.findViewById(R.id.et_zfb_id);
        etZFBName = (EditText) view.findViewById(R.id.et_zfb_name);
        btnSubmit = (Button) view.findViewById(R.id.btn_submit);
    }

    private void initData() {

        //确认提现 0.01元
        btnSubmit.setText("确认提现" + money + "元");
    }

    private void setListener() {
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both inputs are trimmed and both must be non-empty; whitespace alone in either
                // field triggers the single combined toast.
                if (TextUtils.isEmpty(etZFBId.getText().toString().trim())
                        || TextUtils.isEmpty(etZFBName.getText().toString().trim())) {
                    WinToast.toast(activity, "请输入支付宝账号及姓名");
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage("确认提现吗？");
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // addWithdrawal reads the user id, so the request is sent only when a
                            // user model exists.
                            if (YYApplication.mUserModel != null) {
                                addWithdrawal();
                            }

                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();

                }
            }
        });
    }

    /**
     * 提现申请
     */
    private void addWithdrawal() {
        // The fields are read again at send time; an empty field leaves its value from the
        // previous send.
        if (!TextUtils.isEmpty(etZFBId.getText().toString().trim())) {
            etAccount = etZFBId.getText().toString().trim();
        }
        if (!TextUtils.isEmpty(etZFBName.getText().toString().trim())) {
            etUsername = etZFBName.getText().toString().trim();
        }

        RequestParams params = new RequestParams();
        params.add("imuserid", YYApplication.mUserModel.getId());
        params.add("score", ticket + "");//提取学分数
        params.add("paytype", "1");//支付方式（1：支付宝，2：微信）
        // Unlike the WeChat path, the holder name is sent here together with the account.
        params.add("username", etUsername);//支付帐号姓名
        params.add("account", etAccount);//支付帐号
        AsyncHttpUtil.get("http://api.example/Ticket/AddWithdrawal", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                try {
                    int retCode = jsonObject.getInt("Code");

                    if (1 == retCode) {
                        // The cache is updated before the activity check, so the balance drops
                        // even if the fragment has detached. For example, a cached value of 50 and
                        // a ticket of 30 leave 20.
                        CacheUtil.setUseIntegral(activity, CacheUtil.getUseIntegral(activity) - ticket);
                        // The response can arrive after the fragment detaches; in that case
                        // getActivity() is null and the result and dialog steps are skipped.
                        if (getActivity() == null) {
                            return;
                        }

                        Intent intent = new Intent();
                        // This RESULT_OK reaches whatever started the host activity for a result.
                        getActivity().setResult(getActivity().RESULT_OK, intent);

                        IntegralDialog dialog = new IntegralDialog(activity, R.style.dialog);
                        dialog.setActivity(mActivity);
                        // The dialog cannot be dismissed with back, so it stays until the user
                        // acts on it.
                        dialog.setCancelable(false);
                        dialog.show();
                        dialog.setText(money);

                    } else {
                        // For a non-success code, the server's "Msg" text is shown as the only
                        // feedback.
                        WinToast.toast(activity, jsonObject.getString("Msg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed response is only logged, with no message to the user; control
                    // still reaches the progress dismissal below.
                    Log.e("WithdrawZFBFragment", "提现异常:" + e.toString());
                }

                // The progress dialog is dismissed for both success and error codes.
                dismissProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject jsonObject) {
                // A network failure is only logged, and the progress dialog is closed without
                // telling the user.
                dismissProgressDialog();
                Log.e("YYApplication", "加载提现失败");
            }

            @Override
            public void onStart() {
                // The progress dialog shows from the moment the request starts.
                showProgressDialog();
            }
        });
    }


    @Override
    public void retry() {

    }

    @Override
    public void netError() {

    }
}
