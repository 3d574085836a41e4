/*
 * Collects and posts a feedback message. The scene id comes from the starting Intent, and the
 * message comes from the text box. Name and phone come from the logged-in user's profile when
 * there is one, or from input rows that are shown only to guests. A success code sets RESULT_OK
 * and finishes, so the type picker that started this screen can close as well.
 */
package com.yy.teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yy.teacher.R;
import com.yy.teacher.app.YYApplication;
import com.yy.teacher.utils.AsyncHttpUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Name：FeedbackActivity
 * Package：com.yy.teacher.activity
 * Description：意见反馈
 */
public class FeedbackActivity extends BaseActivity {
    private RelativeLayout head;

    /**
     * Feedback text, plus the name and phone inputs used only when no user is logged in.
     */
    private EditText etFeedBack, etName, etTel;
    private Button btnSubmitFeedBack;
    private RelativeLayout rlFeedbackName, rlFeedbackPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        initView();
        initData();
        setListener();

        setTitle(head, "意见反馈");
    }

    private void initView() {
        head = (RelativeLayout) findViewById(R.id.head);
        etFeedBack = (EditText) findViewById(R.id.et_input_feedback);
        etName = (EditText) findViewById(R.id.et_my_feedback_name);
        etTel = (EditText) findViewById(R.id.et_my_feedback_tel);
        btnSubmitFeedBack = (Button) findViewById(R.id.btn_submit_feedback);
        rlFeedbackName = (RelativeLayout) findViewById(R.id.rl_Feedback_name);
        rlFeedbackPhone = (RelativeLayout) findViewById(R.id.rl_Feedback_phone);
    }

    /**
     * A logged-in user's name and phone are taken from the profile in addFeedback, so their input
     * rows are hidden.
     */
    private void initData() {
        if (YYApplication.mUserModel != null) {
            rlFeedbackName.setVisibility(View.GONE);
            rlFeedbackPhone.setVisibility(View.GONE);
        }
    }

    private void setListener() {
        btnSubmitFeedBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //提交前先判断EditText不能为空
                if (TextUtils.isEmpty(etFeedBack.getText().toString().trim())) {
                    showToast("请输入您的意见");
                } else {
                    addFeedback();
                }
            }
        });
    }

    /**
     * Builds the request from the Intent extras, the input and the user profile, then posts it;
     * the progress dialog shown here is dismissed in both callbacks.
     */
    private void addFeedback() {
        showProgressDialog();
        Intent intent = getIntent();
        //每条反馈都对应着一个固定的ID值，
        String feedbackId = intent.getStringExtra("feedbackId");
        //每条反馈都对应着一个固定的类型，
        String feedbackType = intent.getStringExtra("feedbackType");
        // Trimmed the same way as the empty check in the click listener, so only non-blank text
        // reaches here.
        String content = etFeedBack.getText().toString().trim();

        // Without a logged-in user the im_userid parameter is sent as an empty string.
        String uid = "";
        if (YYApplication.mUserModel != null) {
            uid = YYApplication.mUserModel.getId();
        }
        String name = "";
        if (YYApplication.mUserModel != null) {
            name = YYApplication.mUserModel.getName();
        } else {
            name = etName.getText().toString().trim();
        }
        String tel = "";
        if (YYApplication.mUserModel != null) {
            tel = YYApplication.mUserModel.getMobile();
        } else {
            tel = etTel.getText().toString().trim();
        }

        RequestParams params = new RequestParams();
        // The server's scene_type parameter gets the feedbackId extra, a numeric string set by
        // FeedbackTypeActivity.
        params.add("scene_type", feedbackId);
        params.add("content", content);
        params.add("im_userid", uid);
        params.add("contact_name", name);
        params.add("tel", tel);

        AsyncHttpUtil.post("http://soa.example/Common/AddFeedback", params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    int retCode = response.getInt("Code");
                    // Code 1 marks success; any other code shows the server's Msg text in the
                    // toast.
                    if (1 == retCode) {
                        showToast("提交成功，感谢!么么哒~");
                        // The picker finishes on RESULT_OK, so both screens close after a
                        // successful submit.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        showToast("提交失败," + response.getString("Msg"));
                    }
                } catch (JSONException e) {
                    // A missing Code or Msg key is only logged, with no toast, and the dialog is
                    // still dismissed below.
                    e.printStackTrace();
                    Log.e("LoginActivity", "提交异常:" + e.toString());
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
