/*
 * Shows the start screen and then routes the user. A device that has not been guided goes straight
 * to the guide screen. Otherwise, after a two-second delay or at once when skip is tapped, it
 * tries to sign in again with the stored user name and password. A successful login refreshes and
 * saves the user model and opens the main screen. A missing password, error code, parse error or
 * network failure opens the login screen instead, and every exit finishes this activity.
 */
package com.yy.teacher.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yy.teacher.R;
import com.yy.teacher.app.YYApplication;
import com.yy.teacher.domain.UserDao;
import com.yy.teacher.model.TeacherModel;
import com.yy.teacher.utils.AsyncHttpUtil;
import com.yy.teacher.utils.CacheUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity {
    private TextView start_skip_real;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen and no-title settings are applied before setContentView, since window
        // features must be requested before content is added.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash);
        // A single Handler holds the delayed runnable so that the skip button can remove it.
        final Handler handler = new Handler();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                RunPage();
            }
        };
        Runnable IntroductionRunnable = new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SplashActivity.this, GuidanceActivity.class);
                startActivity(intent);
                finish();
            }
        };
        start_skip_real = (TextView) findViewById(R.id.start_skip_real);
        start_skip_real.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removing the pending runnable first stops a tap within the first 2000 ms from
                // starting two logins and two navigations.
                handler.removeCallbacks(runnable);
                RunPage();
            }
        });
        // getGuided true means the guide has been seen, so the app waits 2000 ms and then tries to
        // log in. False posts the guide screen with no delay.
        if (CacheUtil.getGuided(this)) {
            handler.postDelayed(runnable, 2000);
        } else {
            handler.postDelayed(IntroductionRunnable, 0);
        }
    }


    /**
     * Auto-login is tried only when a user model is loaded and holds a non-empty password. A null
     * model or an empty password goes straight to the login screen.
     */
    private void RunPage() {
        if (YYApplication.mUserModel != null) {
            String username = YYApplication.mUserModel.getUser_name();
            String pwd = YYApplication.mUserModel.getPassword();
            if (TextUtils.isEmpty(pwd)) {
                startLoginActivity();
            } else {
                RequestParams params = new RequestParams();
                params.add("userName", username);
                params.add("pwd", pwd);
                params.add("type", "1");
                AsyncHttpUtil.post("http://api.school-app.example/ImUser/DoLogin", params, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                        try {
                            int retCode = jsonObject.getInt("Code");
                            // Code 1 means the login succeeded. Content carries the user object as
                            // a JSON string and is parsed again.
                            if (1 == retCode) {
                                JSONObject userObject = new JSONObject(jsonObject.getString("Content"));
                                TeacherModel userModel = UserDao.JsonToUserAndStuFri(SplashActivity.this, userObject);
                                UserDao.ryLogin(SplashActivity.this, userModel);
                                // The model built from the response is given the stored password
                                // before it replaces the global model and is saved, so the next
                                // start can auto-login again.
                                userModel.setPassword(YYApplication.mUserModel.getPassword());
                                YYApplication.mUserModel = userModel;
                                UserDao.saveUserInfo(SplashActivity.this, userModel);
                                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                                finish();
                            } else {
                                startLoginActivity();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            startLoginActivity();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject jsonObject) {
                        startLoginActivity();
                    }
                });
            }
        } else {
            startLoginActivity();
        }
    }

    private void startLoginActivity() {
        Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
        startActivity(intent);
        finish();
    }
}
