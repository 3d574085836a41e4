/*
 * Runs the forgot-password screen, which resets a password using an SMS code. Tapping the
 * countdown button with a phone number entered requests a code. Submit checks every field and a
 * trimmed password length of 6 to 18. It then posts the code to CheckCode, and only when that
 * reply has Code 1 does it post the phone and new password to updatePwdByForget. A successful
 * reset returns the trimmed phone to the caller as the "PHONE" extra with RESULT_OK and closes the
 * screen. Every request is asynchronous, and each callback reads the edit fields at the moment it
 * runs.
 */
package com.yy.teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yy.teacher.R;
import com.yy.teacher.utils.AsyncHttpUtil;
import com.yy.teacher.widget.ClearEditText;
import com.yy.teacher.widget.TimeButton;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PasswordActivity extends BaseActivity {

    private RelativeLayout head;
    private TimeButton btnTime;
    private Button btnSubmit;
    private ClearEditText edit_phone, edit_verify_code, edit_pwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password);
        initView();
        setTitle(head, "忘记密码");
        // Gives the countdown button the saved state and the phone field; the matching teardown is
        // btnTime.onDestroy, called in this activity's onDestroy and when the SMS request is
        // refused.
        btnTime.onCreate(savedInstanceState, edit_phone);

        btnTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming first means a phone field holding only spaces counts as empty, so no
                // SMS request is sent.
                if (TextUtils.isEmpty(edit_phone.getText().toString().trim())) {
                    showToast("请填写手机号");
                } else {
                    sendSms();
                }
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(edit_phone.getText().toString().trim())) {
                    showToast("请填写手机号");
                } else if (TextUtils.isEmpty(edit_verify_code.getText().toString().trim())) {
                    showToast("请填写验证码");
                } else if (TextUtils.isEmpty(edit_pwd.getText().toString().trim())) {
                    showToast("请输入6-18位字符密码");
                } else {
                    // Both bounds are inclusive and apply after trimming, so "abc12" (5
                    // characters) is rejected and "abc123" (6) is accepted.
                    if (edit_pwd.getText().toString().trim().length() >= 6
                            && edit_pwd.getText().toString().trim().length() <= 18) {
                        // The server check of the code comes first; the password change runs only
                        // inside that request's success callback.
                        CheckCode();
                    } else {
                        showToast("请输入6-18位字符密码");
                    }
                }
            }
        });
    }

    private void initView() {
        head = (RelativeLayout) findViewById(R.id.head);
        btnTime = (TimeButton) findViewById(R.id.btn_time);
        btnSubmit = (Button) findViewById(R.id.btn_submit);
        edit_phone = (ClearEditText) findViewById(R.id.edit_phone);
        edit_verify_code = (ClearEditText) findViewById(R.id.edit_verify_code);
        edit_pwd = (ClearEditText) findViewById(R.id.edit_pwd);
    }

    /**
     * Reads the fields again when the check reply arrives, so any edits made while that request
     * was in flight are the values sent.
     */
    private void updatePwdByForget() {
        final String uPwd = edit_pwd.getText().toString().trim();
        RequestParams params = new RequestParams();
        params.add("phone", edit_phone.getText().toString().trim());
        params.add("pwd", uPwd);
        // Sends the same app_type value as sendSms.
        params.add("app_type", "1");
        AsyncHttpUtil.post("http://www.api.example/ImUser/updatePwdByForget", params, new JsonHttpResponseHandler() {

            @Override
            public void onStart() {
                showProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    int retCode = response.getInt("Code");
                    // Code 1 is the only success value; any other Code shows the server's Msg text
                    // and keeps the screen open.
                    if (1 == retCode) {
                        Intent intent = new Intent();
                        // The caller gets the trimmed phone number back under the "PHONE" key.
                        intent.putExtra("PHONE", edit_phone.getText().toString().trim());
                        setResult(RESULT_OK, intent);
                        showToast("修改成功");
                        finish();
                    } else {
                        showToast(response.getString("Msg"));
                    }
                    dismissProgressDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("Register", "异常:" + e.toString());
                }
                dismissProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                dismissProgressDialog();
                showToast("网络异常，请稍后再试");
            }
        });
    }

    private void sendSms() {
        RequestParams params = new RequestParams();
        params.add("phone", edit_phone.getText().toString().trim());
        params.add("app_type", "1");
        params.add("isRegister", "2");
        AsyncHttpUtil.post("http://www.api.example/Sms/SendSms", params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    int retCode = response.getInt("Code");
                    if (1 == retCode) {
                        showToast("验证码已发送");
                    } else {
                        // When the server refuses to send, the countdown is stopped and the button
                        // goes back to its idle label and enabled state, so the user can ask again
                        // right away.
                        btnTime.onDestroy();
                        btnTime.setText("获取验证码");
                        btnTime.setEnabled(true);
                        showToast(response.getString("Msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("Register", "异常:" + e.toString());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Unlike the refused-reply branch above, a network failure leaves the countdown
                // running.
                showToast("网络异常，请稍后再试");
            }
        });
    }

    /**
     * 校验验证码，通过后修改密码
     */
    private void CheckCode() {

        RequestParams params = new RequestParams();
        params.add("code", edit_verify_code.getText().toString().trim());
        AsyncHttpUtil.post("http://www.api.example/Sms/CheckCode", params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    int retCode = response.getInt("Code");
                    // Reaching updatePwdByForget from here is the only path to the reset request.
                    if (1 == retCode) {
                        updatePwdByForget();
                    } else {
                        showToast(response.getString("Msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("Register", "异常:" + e.toString());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                showToast("网络异常，请稍后再试");
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Tears down the countdown button together with the activity.
        btnTime.onDestroy();
        super.onDestroy();
    }

    /**
     * Left empty because this screen loads nothing up front, so BaseActivity's load, retry and
     * network-error hooks have no work to do.
     */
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
