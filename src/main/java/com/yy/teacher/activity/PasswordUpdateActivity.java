/*
 * Lets a logged-in user change their password. The submit button is shown only when
 * YYApplication.mUserModel is set. A tap checks that both fields are non-empty and that the new
 * password is 6 to 18 characters after trimming. It then posts the user id, old password and new
 * password to UpdatePwd. When the reply has Code 1, the new password is written into the in-memory
 * user model, saved through UserDao, and the screen closes. Tapping the background layout hides
 * the keyboard and pulls focus away from the fields.
 */
package com.yy.teacher.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yy.teacher.R;
import com.yy.teacher.app.YYApplication;
import com.yy.teacher.domain.UserDao;
import com.yy.teacher.utils.AsyncHttpUtil;
import com.yy.teacher.widget.ClearEditText;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PasswordUpdateActivity extends BaseActivity {

    private RelativeLayout head, rlEtFocus;
    private ClearEditText etOldPassword, etNewPassword;
    private Button btnPasswordUpdate;
    private String oldPwd, newPwd, newPwd2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_change);
        initView();
        setListener();
        setTitle(head, "修改密码");
    }

    private void initView() {
        head = (RelativeLayout) findViewById(R.id.head);
        rlEtFocus = (RelativeLayout) findViewById(R.id.rl_update_pwd);
        etOldPassword = (ClearEditText) findViewById(R.id.et_input_old_password);
        etNewPassword = (ClearEditText) findViewById(R.id.et_input_new_password);
        btnPasswordUpdate = (Button) findViewById(R.id.btn_update_password);
        // This is the one place the button is made visible, and updatePwd calls
        // mUserModel.getId(), so the button is only usable when a user model exists.
        if (YYApplication.mUserModel != null) {
            btnPasswordUpdate.setVisibility(View.VISIBLE);
        }
    }

    private void setListener() {
        rlEtFocus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard using the tapped view's window token. Making the layout
                // focusable and requesting focus then moves focus off whichever edit field held
                // it.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                rlEtFocus.setFocusable(true);
                rlEtFocus.setFocusableInTouchMode(true);
                rlEtFocus.requestFocus();
            }
        });
        btnPasswordUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                oldPwd = etOldPassword.getText().toString().trim();
                newPwd = etNewPassword.getText().toString().trim();
                // The old password is checked only for being non-empty; the 6 to 18 length rule
                // applies to the new password alone. For example, an old password of "1" with a
                // new one of "abcdef" passes.
                if (!TextUtils.isEmpty(oldPwd) && !TextUtils.isEmpty(newPwd)) {
                    if (newPwd.length() >= 6 && newPwd.length() <= 18) {
                        updatePwd();
                    } else {
                        showToast("请输入6-18位字符密码");
                    }
                } else {
                    showToast("密码不能为空");
                }
            }
        });
    }

    private void updatePwd() {
        RequestParams requestParams = new RequestParams();
        requestParams.add("userid", YYApplication.mUserModel.getId());
        // Reads the fields again instead of using oldPwd and newPwd; the values match because both
        // are trimmed the same way and the request starts in the same click.
        requestParams.add("oldpwd", etOldPassword.getText().toString().trim());
        requestParams.add("newpwd", etNewPassword.getText().toString().trim());
        AsyncHttpUtil.post("http://www.api.example/ImUser/UpdatePwd", requestParams, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject object) {
                try {
                    int retCode = object.getInt("Code");
                    // Code 1 is the only success value; any other Code shows the server's Msg text
                    // and keeps the screen open.
                    if (1 == retCode) {
                        // Keeps the in-memory model and the saved user info in step with the
                        // server, so later reads of either one see the new password.
                        YYApplication.mUserModel.setPassword(etNewPassword.getText().toString().trim());
                        UserDao.saveUserInfo(PasswordUpdateActivity.this, YYApplication.mUserModel);
                        showToast("修改成功");
                        finish();
                    } else {
                        showToast(object.getString("Msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("LoginActivity", "修改异常:" + e.toString());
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
