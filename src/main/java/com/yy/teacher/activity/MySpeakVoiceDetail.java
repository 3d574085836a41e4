/*
 * Shows one speaking-lesson record passed in the launching Intent, plays its audio through the
 * detail player, and lets the user share it or, when allowed, delete it on the server. onCreate
 * runs a fixed order: views are looked up first, then the Intent extras are read into
 * mSpeakingLessonModel and the delete-area visibility, then the model fills the text views and the
 * player, and finally listeners are attached. The same SoundRecorder is shared with the player and
 * checked on exit so playback is stopped before the screen closes. The delete confirmation dialog
 * reuses this activity as its click listener, so onClick handles both screen and dialog buttons.
 */
package com.yy.teacher.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yy.teacher.R;
import com.yy.teacher.app.YYApplication;
import com.yy.teacher.model.SpeakingLessonModel;
import com.yy.teacher.utils.AsyncHttpUtil;
import com.yy.teacher.utils.ShareUtil;
import com.yy.teacher.utils.SoundRecorder;
import com.yy.teacher.widget.VoiceDetailPlayer;
import com.yy.teacher.widget.WinToast;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MySpeakVoiceDetail extends BaseActivity implements View.OnClickListener {

    private TextView mlesson;
    private TextView mTitle;
    private TextView mTeacherName;
    private TextView mSchoolName;
    private TextView mClassGrade;
    private TextView mBody;
    private RelativeLayout mHead;
    private VoiceDetailPlayer mVoiceDetailPlayer;
    private SpeakingLessonModel mSpeakingLessonModel;
    private String mVoicePath;
    private TextView mDeleteCancel;
    private TextView mDeleteOK;
    private AlertDialog alertDialog;
    private long lastClick = 0;
    private RelativeLayout mDelete;
    private boolean isDelete=false;
    private TextView mShare;
    private Intent mIntent;
    private SoundRecorder mRecorder;
    private boolean isPlay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_speak_voice_detail);
        // Stored before initSeviceData, which reads the lesson model from this Intent.
        mIntent = getIntent();
        initView();
        // Runs after initView because it toggles mDelete, and before initData and initListener,
        // which both dereference the model it loads.
        initSeviceData();
        initData();

        initListener();
    }


    private void initData() {
        setTitle(mHead, "说课详情");
        mShare.setBackgroundResource(R.drawable.learning_ico_share);
        mVoicePath = mSpeakingLessonModel.getVoice_path();
        mlesson.setText(mSpeakingLessonModel.getLesson_name());
        mTitle.setText(mSpeakingLessonModel.getTitle());
        mTeacherName.setText(mSpeakingLessonModel.getTeacherName());
        mSchoolName.setText(mSpeakingLessonModel.getSchool_name());
        mClassGrade.setText(mSpeakingLessonModel.getGrade_name());
        // Body text is parsed as HTML and set only when non-empty, so an empty or null value
        // leaves the layout's default text in place.
        if(!TextUtils.isEmpty(mSpeakingLessonModel.getContent_text()))
            mBody.setText(Html.fromHtml(mSpeakingLessonModel.getContent_text()));
        // A new recorder is created for this screen and handed to the player; backClick and
        // onKeyDown later ask this same instance whether audio is playing.
        mRecorder = new SoundRecorder();
        mVoiceDetailPlayer.initVoicePlay(this, mRecorder, mSpeakingLessonModel);
    }


    private void initSeviceData() {
        mSpeakingLessonModel = (SpeakingLessonModel) mIntent.getSerializableExtra("SpeakingInfo");
        // Delete visibility starts from the "Delete" extra and is hidden when the extra is absent;
        // initListener can still hide it afterwards.
        isDelete = getIntent().getBooleanExtra("Delete", false);
        if (isDelete) {
            mDelete.setVisibility(View.VISIBLE);
        } else {
            mDelete.setVisibility(View.GONE);
        }
    }

    private void initListener() {
        mShare.setOnClickListener(this);
        // Delete becomes clickable only when the lesson's teacher id equals the signed-in user's
        // suid; otherwise the area is hidden even if the "Delete" extra was true, so both
        // conditions must hold for deletion to be offered.
        if (mSpeakingLessonModel.getTeacher_id().equals(YYApplication.mUserModel.getSuid())) {
            mDelete.setOnClickListener(this);
        }else {
            mDelete.setVisibility(View.GONE);
        }
    }


    private void initView() {
        mlesson = (TextView) findViewById(R.id.speak_voice_detail_tv_lesson);
        mTitle = (TextView) findViewById(R.id.speak_voice_detail_tv_title);
        mTeacherName = (TextView) findViewById(R.id.speak_voice_detail_tv_teacher_name);
        mSchoolName = (TextView) findViewById(R.id.speak_voice_detail_tv_school_name);
        mClassGrade = (TextView) findViewById(R.id.speak_voice_detail_tv_class_grade);
        mBody = (TextView) findViewById(R.id.speak_voice_detail_tv_body);
        mHead = (RelativeLayout) findViewById(R.id.head);
        mShare = (TextView) mHead.findViewById(R.id.title_right_menu);

        mDelete = (RelativeLayout) findViewById(R.id.speak_voice_detail_rl_delete);
        mVoiceDetailPlayer = (VoiceDetailPlayer) findViewById(R.id.speak_voice_detail_player);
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
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.title_right_menu:
                // Share text and link are built at click time from the lesson's teacher name,
                // title and id.
                String shareTxt = "我在壹壹观看" + mSpeakingLessonModel.getTeacherName() +"老师的说课视频" + "《" + mSpeakingLessonModel.getTitle() + "》" + "，一起来看吧！";
                String link = "http://appweb.teacher-app.example/SpeakingLesson/Detail?id="
                        + mSpeakingLessonModel.getId();
                ShareUtil.showShare(this, "上壹壹，听课堂精华内容！", shareTxt, link);
                break;


            case R.id.speak_voice_detail_rl_delete:

                showDialogDelete();
                break;
            // These two ids belong to views inside the confirmation dialog; showDialogDelete
            // registers this activity as their listener.
            case R.id.cancel_record_tv_cancel:
                alertDialog.dismiss();
                break;
            case R.id.cancel_record_tv_ok:
                // The request is only started here; the dialog closes at once while the server's
                // answer arrives later in the response handler.
                delete();
                alertDialog.dismiss();
                break;

            default:
                break;
        }
    }

    @Override
    public void backClick(View view) {
        // If audio is playing, stopPlay runs on a new background thread, and finish is called
        // without waiting for it.
        if (mRecorder.returnPlay()) {
            new Thread(new Runnable() {
                public void run() {
                    mRecorder.stopPlay();
                }
            }).start();
        }
        finish();
    }

    private void delete() {
        RequestParams params = new RequestParams();
        params.add("id", mSpeakingLessonModel.getId());
        // Sends the lesson id together with a fixed type value of "1".
        params.add("type", "1");
        AsyncHttpUtil.post("http://soa.teacher-app.example/SpeakingLesson/DeleteData", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    int retCode = response.getInt("Code");
                    // Only a Code of 1 shows the success toast and closes the screen; any other
                    // code leaves the screen open with no message, and a missing or non-integer
                    // Code is caught and printed.
                    if (1 == retCode) {
                        WinToast.toastWithCat(MySpeakVoiceDetail.this, "删除成功", 1);
                        finish();
                    }

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // HTTP or network failures are only logged; the user sees no feedback and the
                // screen stays open.
                Log.e("YYApplication", "删除说课失败");
            }

        });
    }

    private void showDialogDelete() {
        // A new dialog is built on each tap and kept in alertDialog so the OK and cancel cases in
        // onClick can dismiss it; it is shown first and then its window content is replaced with
        // the custom layout the views below are found in.
        alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.display_record_cancel);
        mDeleteOK = (TextView) window.findViewById(R.id.cancel_record_tv_ok);
        mDeleteCancel = (TextView) window.findViewById(R.id.cancel_record_tv_cancel);
        TextView tv_text = (TextView) window.findViewById(R.id.cancel_record_tv_text);
        tv_text.setText("确认要删除这篇说课吗？");
        mDeleteOK.setOnClickListener(this);
        mDeleteCancel.setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles only the first event of a held back key (repeat count 0); it stops playing audio
        // the same way backClick does, finishes, and returns true so the default back handling
        // does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            if (mRecorder.returnPlay()) {
                new Thread(new Runnable() {
                    public void run() {
                        mRecorder.stopPlay();
                    }
                }).start();
            }
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
