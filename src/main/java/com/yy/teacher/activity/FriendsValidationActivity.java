/*
 * Sends a friend request to the user whose id comes in the FRIEND_ID extra, along with a
 * verification message. If the input is empty, the message is a greeting built from the current
 * user's name. On a success code, the friend object the server returns is appended to the shared
 * YYApplication.mFriendList. The screen then closes for success and for error codes alike. The
 * flow needs YYApplication.mUserModel to be set, because its id and name are read without a check.
 */
package com.yy.teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yy.teacher.R;
import com.yy.teacher.app.YYApplication;
import com.yy.teacher.model.FriendsModel;
import com.yy.teacher.utils.AsyncHttpUtil;
import com.yy.teacher.utils.JsonUtil;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Name：FriendsValidationActivity
 * Package：com.yy.teacher.activity
 * Description：发送好友验证消息
 */
public class FriendsValidationActivity extends BaseActivity {
  private RelativeLayout head;
  private EditText etInputValidation;
  private Button btnSubmit;
  /**
   * Target user's id, read from the FRIEND_ID extra in initData and sent as the friend parameter.
   */
  private String seledUserId;
  /**
   * Message actually sent; set anew on each submit.
   */
  private String validation;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_friends_validation);

    initView();
    initData();
    setListener();
  }

  private void initView() {
    head = (RelativeLayout) findViewById(R.id.head);
    etInputValidation = (EditText) findViewById(R.id.et_friends_validation);
    btnSubmit = (Button) findViewById(R.id.btn_submit_validation);
  }

  private void initData() {
    setTitle(head, "好友验证");
    Intent intent = getIntent();
    seledUserId = intent.getStringExtra("FRIEND_ID");
  }

  private void setListener() {
    btnSubmit.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        sendFriendInvite();
      }
    });
  }

  /**
   * 发送好友请求，验证消息为空时使用默认问候语
   */
  private void sendFriendInvite() {
    // The input is not trimmed, so only a truly empty box gets the default greeting; whitespace is
    // sent as typed.
    if (!etInputValidation.getText().toString().equals("")) {
      validation = etInputValidation.getText().toString();
    } else {
      validation = "你好，我是" + YYApplication.mUserModel.getName();
    }
    RequestParams params = new RequestParams();
    params.add("userid", YYApplication.mUserModel.getId());
    params.add("friend", seledUserId);
    params.add("message", validation);
    // The request is a GET, so the message travels as a query parameter.
    AsyncHttpUtil.get("http://soa.example/ImUser/sendFriendInvite", params, new JsonHttpResponseHandler() {
      @Override
      public void onStart() {
        showProgressDialog();
      }

      @Override
      public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        // Dismissed before parsing, so a parse failure below still removes the dialog.
        dismissProgressDialog();
        try {
          int retCode = response.getInt("Code");
          if (1 == retCode) {
            FriendsModel friend = JsonUtil.parseObject(response.getString("Content"), FriendsModel.class);
            // The shared list may not exist yet if the friend list was never loaded, so it is
            // created before the append.
            if (null == YYApplication.mFriendList) {
              YYApplication.mFriendList = new ArrayList<FriendsModel>();
            }
            // ContactsVerifyActivity replaces this list on its next successful fetch.
            YYApplication.mFriendList.add(friend);
            showToast("好友请求发送成功");
            finish();
          } else {
            showToast(response.getString("Msg"));
            // The screen closes on an error code as well, after showing the server's Msg.
            finish();
          }
        } catch (JSONException e) {
          // A missing Code, Content or Msg key keeps the screen open so the user can try again.
          e.printStackTrace();
          showToast("好友请求发送异常");
        }
      }

      @Override
      public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        dismissProgressDialog();
        // On a transport failure the screen stays open with the entered message.
        showToast("您的网络不稳定,请检查网络！");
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
