/*
 * Builds the settings screen. It binds the layout views and wires the switches to the ringer and
 * vibrator, and the rows to other screens. It also offers a logout confirmation when a user model
 * is loaded. On creation it reads the installed version and asks the server for the newest one.
 * That reply fills serviceCode and mVersionInfo, which the check-update row later compares with
 * versionCode to choose between the update notice and a no-update toast.
 */
package com.yy.teacher.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yy.teacher.R;
import com.yy.teacher.app.YYApplication;
import com.yy.teacher.domain.UserDao;
import com.yy.teacher.service.UpdateManagerService;
import com.yy.teacher.utils.AsyncHttpUtil;

import io.rong.imkit.RongIM;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseActivity {
    private Switch sMessage;
    private Switch sVoices;
    private Switch sVibrate;
    private Button btn_log_out;
    private RelativeLayout rlCopyright;
    private RelativeLayout rlSuggestionFeedback;
    private RelativeLayout rlPasswordChange;
    private RelativeLayout rlAboutYY;
    private RelativeLayout head;
    private RelativeLayout check_update;
    private TextView txt_version;
    private TextView txt_new_icon;
    private AudioManager audio;
    private Vibrator vibrator;

    private AlertDialog alertDialog;
    private TextView mContent, mOk, mCancel;
    /**
     * Newest version number from the server. It stays 0 until a reply with Code 1 is parsed, so a
     * tap on check update before then reports no update.
     */
    private int serviceCode;
    /**
     * Version object from the server reply, handed to UpdateManagerService when an update is
     * offered. It is null until that reply is parsed.
     */
    private JSONObject mVersionInfo;
    /**
     * Installed version code, read in isUpdate before the request is sent.
     */
    private int versionCode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        // initView must run before setListener, because the listeners are attached to the views it
        // looks up. initView also starts the version request.
        initView();
        setListener();
        setTitle(head, "设置");
    }

    private void initView() {
        head = (RelativeLayout) findViewById(R.id.head);
        sMessage = (Switch) findViewById(R.id.switch_message);
        sVoices = (Switch) findViewById(R.id.switch_voices);
        sVibrate = (Switch) findViewById(R.id.switch_vibrate);
        btn_log_out = (Button) findViewById(R.id.btn_log_out);
        rlSuggestionFeedback = (RelativeLayout) findViewById(R.id.rl_suggestion_feedback);
        rlPasswordChange = (RelativeLayout) findViewById(R.id.rl_change_password);
        rlAboutYY = (RelativeLayout) findViewById(R.id.rl_about_yy);
        rlCopyright = (RelativeLayout) findViewById(R.id.rl_copyright);
        check_update = (RelativeLayout) findViewById(R.id.check_update);
        txt_version = (TextView) findViewById(R.id.txt_version);
        txt_new_icon = (TextView) findViewById(R.id.txt_new_icon);

        // The audio and vibrator services are fetched once here and then used by the switch
        // listeners.
        audio = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);

        // The logout button gets a listener only when a user model is present; otherwise it keeps
        // the visibility set in the layout.
        if (YYApplication.mUserModel != null) {
            btn_log_out.setVisibility(View.VISIBLE);
            btn_log_out.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    showDialogLogout();
                }
            });
        }

        isUpdate();
    }

    /**
     * Builds and shows the confirmation dialog. The window content is replaced only after show().
     * The text views are found through that window rather than the activity, because they belong
     * to the dialog layout.
     */
    private void showDialogLogout() {
       alertDialog = new AlertDialog.Builder(this).create();
       alertDialog.show();
       Window window = alertDialog.getWindow();
       window.setContentView(R.layout.display_work_cancel);
       mContent = (TextView)window.findViewById(R.id.alertDialog_content);
       mOk = (TextView) window.findViewById(R.id.cancel_record_tv_ok);
       mCancel = (TextView)window.findViewById(R.id.cancel_record_tv_cancel);
        mContent.setText("确认退出登陆吗？")  ;
        mOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                    // Confirming dismisses the dialog and clears the saved login through UserDao
                    // and the application cache. It then opens the login screen and finishes this
                    // one.
                    alertDialog.dismiss();
                    showToast("已退出登录");
                    UserDao.logOut(SettingActivity.this);
                    YYApplication.mApp.clearCache(null);
               // 退出融云
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The RongIM logout runs on its own thread and is not awaited, so the
                        // switch to the login screen below does not wait for it. Nothing is done
                        // if there is no RongIM instance.
                        if(RongIM.getInstance() != null){
                            RongIM.getInstance().logout();
                            try {
                                Log.e("TAG","注销融云");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }
                }).start();

                Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
                    startActivity(intent);
                 finish();
            }
        });
       mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel only closes the dialog and leaves the login as it was.
                alertDialog.cancel();
            }
        });

    }


    private void setListener() {
        // Checked sets the device ringer to silent and unchecked sets it to normal. The change is
        // made on the system ringer mode directly, and nothing is stored by the app.
        sVoices.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                } else {
                    audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                }
            }
        });
        // Checking vibrates once for 500 ms, and unchecking cancels any vibration still running.
        // No setting is kept.
        sVibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    vibrator.vibrate(500);
                } else {
                    vibrator.cancel();
                }
            }
        });
        rlPasswordChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SettingActivity.this, PasswordUpdateActivity.class);
                startActivity(intent);
            }
        });
        rlSuggestionFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SettingActivity.this, FeedbackTypeActivity.class);
                startActivity(intent);
            }
        });
        rlAboutYY.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SettingActivity.this, AboutYYActivity.class);
                startActivity(intent);
            }
        });
        rlCopyright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SettingActivity.this, CopyrightActivity.class);
                startActivity(intent);
            }
        });
        check_update.setOnClickListener(new View.OnClickListener() {

            // Compares the server version from isUpdate with the installed one. For example,
            // serviceCode 12 against versionCode 10 shows the update notice built from
            // mVersionInfo. Equal or lower numbers, or a reply not yet received, give the
            // no-update toast.
            @Override
            public void onClick(View v) {
                // 检查软件更新
                //更新程序
                if (serviceCode > versionCode) {
                    UpdateManagerService manager = new UpdateManagerService(
                            SettingActivity.this, mVersionInfo);
                    manager.showNoticeDialog();
                } else {
                    showToast(getString(R.string.soft_update_no));
                }
            }
        });
    }

    /**
     * Shows the installed version name, stores the installed code, then requests the latest
     * version with type 1. The handler runs later, so serviceCode and the new badge are set only
     * once the reply arrives.
     */
    private void isUpdate() {
        txt_version.setText("当前版本号为V" + UpdateManagerService.getVersionName(this));
        versionCode = UpdateManagerService.getVersionCode(this);
        RequestParams params = new RequestParams();
        params.add("type", "1");
        AsyncHttpUtil.get("http://api.school-app.example/Common/GetVersions", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                try {
                    // getInt throws if Code is absent, and the catch below only logs that. Any
                    // Code other than 1 leaves the badge and serviceCode unchanged.
                    int retCode = jsonObject.getInt("Code");
                    if (1 == retCode) {
                        // Content holds the version object as a JSON string, so it is parsed a
                        // second time. A missing version key gives 0, which never shows the badge.
                        mVersionInfo = new JSONObject(jsonObject.getString("Content"));
                        serviceCode = mVersionInfo.optInt("version", 0);
                        // The badge shows only when the server version is strictly higher, for
                        // example 11 over 10; equal numbers hide it.
                        if (serviceCode > versionCode) {
                            txt_new_icon.setVisibility(View.VISIBLE);
                        } else {
                            txt_new_icon.setVisibility(View.GONE);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("HomeMain", "异常:" + e.toString());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject jsonObject) {

                // A failed request only shows a network toast. serviceCode stays 0, so later
                // update checks report no update.
                showToast("您的网络不稳定,请检查网络！");
            }
        });


    }

    /**
     * These BaseActivity overrides do nothing on this screen.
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
