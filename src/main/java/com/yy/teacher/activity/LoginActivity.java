/*
 * Signs a teacher in by posting a name and password to the login endpoint. onCreate binds the
 * views, prefills both fields from the global user model when one exists, and wires the register,
 * reset-password, login and focus-clearing listeners. On a reply whose Code is 1, Content is
 * parsed into a TeacherModel and given the entered password. It is then passed to UserDao for the
 * IM sign-in, stored as the global model and saved, and MainActivity replaces this screen. The
 * password screen can return a phone number to refill the account field, and the back key must be
 * pressed twice to leave.
 */
package com.yy.teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yy.teacher.R;
import com.yy.teacher.app.YYApplication;
import com.yy.teacher.domain.UserDao;
import com.yy.teacher.model.TeacherModel;
import com.yy.teacher.utils.AsyncHttpUtil;
import com.yy.teacher.utils.Constant;
import com.yy.teacher.widget.ClearEditText;

import io.rong.imkit.RongIM;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity {
	// 用户名和密码输入框
	private ClearEditText userID, userPwd;
	// 登录按钮
	private Button btnLogin;
	//注册  设置密码
	private TextView tvRegister ,tvSetPassword;
	// 两次按返回键之间的间隔不能超过2000毫秒才退出
	private static final int INTERVAL = 2000;
	/**
	 * Starts at 0, so the first back press always differs from it by more than INTERVAL and only
	 * shows the hint.
	 */
	private long exitTime = 0;
	//id 密码
	private String uID , uPwd;
	//login 清除焦点
	private RelativeLayout rlEtFocus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_login);

		userID = (ClearEditText) findViewById(R.id.app_username_et);
		userPwd = (ClearEditText) findViewById(R.id.app_password_et);
		btnLogin = (Button) findViewById(R.id.app_sign_in_bt);
		tvRegister = (TextView) findViewById(R.id.tv_register);
		tvSetPassword = (TextView) findViewById(R.id.tv_set_password);
		rlEtFocus = (RelativeLayout) findViewById(R.id.rl_login);

		if(YYApplication.mUserModel != null){
			userID.setText(YYApplication.mUserModel.getUser_name());
			userPwd.setText(YYApplication.mUserModel.getPassword());
		}
		initListener();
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the account field is refilled; the password field keeps what it held. data is read
		// without a null check, so a RESULT_OK reply must carry an intent.
		if(requestCode == Constant.REQUEST_CODE_PASSWORD && resultCode == RESULT_OK){
			uID = data.getStringExtra("PHONE");
			userID.setText(uID);
		}
	}

	/**
	 * 设置监听
	 */
	private void initListener() {
		tvRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
			}
		});
		
		tvSetPassword.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this, PasswordActivity.class);
				startActivityForResult(intent,Constant.REQUEST_CODE_PASSWORD);
			}
		});
		
		btnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				 login();
			}
		});

		rlEtFocus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				// Making the container focusable and giving it focus pulls focus off the edit
				// fields, whose keyboard was just hidden.
				rlEtFocus.setFocusable(true);
				rlEtFocus.setFocusableInTouchMode(true);
				rlEtFocus.requestFocus();
			}
		});
	}

	private void login(){
		// Both values are trimmed, so input made only of spaces counts as empty.
		uID = userID.getText().toString().trim();
		uPwd = userPwd.getText().toString().trim();
		//判断账号和密码是否为空
		if (TextUtils.isEmpty(uID)) {
			showToast("账号不能为空！");
			// uID is empty here, so this puts the cursor at position 0.
			userID.setSelection(uID.length());
		} else if (TextUtils.isEmpty(uPwd)) {
			userPwd.setSelection(uPwd.length());
			showToast("密码不能为空！");
		} else {
			RequestParams params = new RequestParams();
			params.add("userName",uID);
			params.add("pwd", uPwd);
			params.add("type", "1");
			AsyncHttpUtil.post("http://api.example/ImUser/DoLogin", params, new JsonHttpResponseHandler() {
				@Override
				public void onStart(){
					showProgressDialog();
				}
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					try {
						// getInt and getString throw JSONException when Code, Content or Msg is
						// missing, and the catch turns that into a generic toast.
						int retCode = response.getInt("Code");
						if (1 == retCode){
							// Content holds a JSON object as a string, so it is parsed a second
							// time.
							JSONObject jsUser = new JSONObject(response.getString("Content"));
							TeacherModel teacher = UserDao.JsonToUserAndStuFri(LoginActivity.this,jsUser);
							// The password is set before saveUserInfo so that the saved record
							// includes it, which the prefill in onCreate reads back.
							teacher.setPassword(uPwd);
							UserDao.ryLogin(LoginActivity.this,teacher);
							YYApplication.mUserModel = teacher;
							UserDao.saveUserInfo(LoginActivity.this,teacher);
							startActivity(new Intent(LoginActivity.this, MainActivity.class));
							finish();
							dismissProgressDialog();
						}else{
							dismissProgressDialog();
							showToast(response.getString("Msg"));
						}
					} catch (JSONException e) {
						dismissProgressDialog();
						e.printStackTrace();
						showToast("登录出现异常！");
					}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					dismissProgressDialog();
					showToast("您的网络不稳定,请检查网络！");
				}
			});
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			// The menu key is consumed, so it does nothing on this screen.
			result = true;
			break;
		case KeyEvent.KEYCODE_BACK:
			// Example: a press at 10000 ms stores 10000. A press at 11500 ms gives 1500, not over
			// 2000, so the app disconnects and finishes. A press at 12500 ms instead gives 2500,
			// shows the hint again and restarts the window.
			if ((System.currentTimeMillis() - exitTime) > INTERVAL) {
				showToast("再按一次退出");
				exitTime = System.currentTimeMillis();
			} else {
				if (RongIM.getInstance() != null) {
					RongIM.getInstance().disconnect(true);
				}
				Log.e("TAG","断开融云");
				finish();
			}
			result = true;
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}
}
