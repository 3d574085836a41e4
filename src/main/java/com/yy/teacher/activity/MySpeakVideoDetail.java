/*
 * Shows one speaking lesson received in the "SpeakingInfo" intent extra, with its text details,
 * teacher portrait, cover image and a video driven by the SpeakVideoLayout controller. onCreate
 * reads the model in initSeviceData before initData, setVideoView and initListener use it. If the
 * lesson's teacher id matches the signed-in user, a delete button opens a confirm dialog.
 * Confirming posts a delete request and, on Code 1, finishes with RESULT_OK. The back key stops
 * playback before finishing.
 */
package com.yy.teacher.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;
import com.tarena.utils.ImageCircleView;
import com.yy.teacher.R;
import com.yy.teacher.app.YYApplication;
import com.yy.teacher.model.SpeakingLessonModel;
import com.yy.teacher.utils.AsyncHttpUtil;
import com.yy.teacher.utils.CacheUtil;
import com.yy.teacher.utils.DateUtils;
import com.yy.teacher.widget.ShareFristDialog;
import com.yy.teacher.widget.SpeakVideoLayout;
import com.yy.teacher.widget.WinToast;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MySpeakVideoDetail extends BaseActivity implements MediaPlayer.OnPreparedListener, View.OnClickListener {
    private VideoView mVideoView;
    private RelativeLayout mRelativeLayout, mDelete;
    private SpeakVideoLayout mVideoController;
    private SpeakingLessonModel mSpeakingLessonModel;
    private TextView mlesson;
    private TextView mTitle;
    private TextView mTeacherName;
    private TextView mSchoolName;
    private TextView mClassGrade;
    private TextView mTime;
    private TextView mBody;
    private ImageCircleView mPortrait;
    private ImageView mCover;
    private TextView mDeleteOK;
    private TextView mDeleteCancel;
    /**
     * A new dialog is created each time delete is tapped; onClick reaches it to dismiss it from
     * either dialog button.
     */
    private AlertDialog alertDialog;

    private Intent mIntent;
    private boolean isDelete;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_speak_video_detail);
        mIntent = getIntent();
        // initView must come before initSeviceData, which sets mDelete's visibility, and before
        // initData and setVideoView, which fill the views.
        initView();
        initSeviceData();
        initData();
        setVideoView();
        initListener();
        // The ShareFristDialog is shown only while CacheUtil.getShare returns false.
        if (!CacheUtil.getShare(this)) {
            final ShareFristDialog dialog = new ShareFristDialog(this, R.style.Dialog_Fullscreen);
            dialog.show();
        }
    }

    private void initData() {

        mVideoController.setSpeakingLessonModel(mSpeakingLessonModel);

        // The millisecond text is cut from between the first "(" and the last ")". For example,
        // "/Date(1500000000000)/" gives "1500000000000" to DateUtils.getMilliToDate. Without a
        // ")", lastIndexOf returns -1 and substring throws.
        String create_time = mSpeakingLessonModel.getCreate_time();
        
        mlesson.setText(mSpeakingLessonModel.getLesson_name());
        mTitle.setText(mSpeakingLessonModel.getTitle());
        mTeacherName.setText(mSpeakingLessonModel.getTeacherName());
        mSchoolName.setText(mSpeakingLessonModel.getSchool_name());
        mClassGrade.setText(mSpeakingLessonModel.getGrade_name());
        
        // the milliseconds sit between the parentheses of create_time
        mTime.setText(DateUtils.getMilliToDate(create_time.substring(create_time.indexOf("(") + 1,
                create_time.lastIndexOf(")"))));
        // Content is rendered as HTML; when it is null or empty the body keeps its layout text.
        if (!TextUtils.isEmpty(mSpeakingLessonModel.getContent_text())) {
            mBody.setText(Html.fromHtml(mSpeakingLessonModel.getContent_text()));
        }
        mVideoController.setView(this, mVideoView, this, mRelativeLayout, mCover);
        // The portrait is resized to 60x60 and center-cropped, with the default icon used both
        // while loading and on error.
        if (!TextUtils.isEmpty(mSpeakingLessonModel.getHead_img()))
            Picasso.with(this).load(mSpeakingLessonModel.getHead_img()).resize(60, 60).centerCrop()
                    .placeholder(R.drawable.ico_default_m).error(R.drawable.ico_default_m).into(mPortrait);
        if (!TextUtils.isEmpty(mSpeakingLessonModel.getCover_path()))
            Picasso.with(this).load(mSpeakingLessonModel.getCover_path()).placeholder(R.color.name_text_color)
                    .into(mCover);
    }

    private void initSeviceData() {
        // No null check follows, so initData, setVideoView and initListener all dereference this
        // model and need the extra to be present.
        mSpeakingLessonModel = (SpeakingLessonModel) mIntent.getSerializableExtra("SpeakingInfo");
        isDelete = getIntent().getBooleanExtra("Delete", false);
        // initListener runs later and hides mDelete for lessons the user does not own, even when
        // "Delete" is true.
        if(isDelete){
            mDelete.setVisibility(View.VISIBLE);
        }else{
            mDelete.setVisibility(View.GONE);
        }
    }

    private void setVideoView() {
        // The video view gets a fixed 480x640 pixel size, pinned to the top and centered
        // horizontally, whatever the screen size.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(480, 640);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mVideoView.setLayoutParams(layoutParams);
        // With an empty video path no URI is set, so the view has no source to prepare.
        if (!TextUtils.isEmpty(mSpeakingLessonModel.getVideo_path()))
            mVideoView.setVideoURI(Uri.parse(mSpeakingLessonModel.getVideo_path()));
        mVideoView.setOnPreparedListener(this);
        // The video view itself is neither enabled nor focusable; taps are handled by
        // mRelativeLayout in onClick, which starts the controller.
        mVideoView.setFocusableInTouchMode(false);
        mVideoView.setFocusable(false);
        mVideoView.setEnabled(false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void initListener() {
        mRelativeLayout.setOnClickListener(this);
        // Ownership is decided by comparing the lesson's teacher_id with the signed-in user's
        // suid. Owners get the delete click listener and the teacher name is hidden; everyone else
        // has the delete button hidden.
        if (mSpeakingLessonModel.getTeacher_id().equals(YYApplication.mUserModel.getSuid())){
            mDelete.setOnClickListener(this);
            mTeacherName.setVisibility(View.GONE);

        }else{
            mDelete.setVisibility(View.GONE);
        }
    }

    private void initView() {
        mVideoView = (VideoView) findViewById(R.id.speak_detail_video_view);
        mRelativeLayout = (RelativeLayout) findViewById(R.id.speak_detail_video_relativeLayout);
        mDelete = (RelativeLayout) findViewById(R.id.speak_video_detail_rl_delete);
        mlesson = (TextView) findViewById(R.id.speak_video_detail_tv_lesson);
        mTitle = (TextView) findViewById(R.id.speak_video_detail_tv_title);
        mTeacherName = (TextView) findViewById(R.id.speak_video_detail_tv_teacher_name);
        mSchoolName = (TextView) findViewById(R.id.speak_video_detail_tv_school_name);
        mClassGrade = (TextView) findViewById(R.id.speak_video_detail_tv_class_grade);
        mTime = (TextView) findViewById(R.id.speak_video_detail_tv_time);
        mBody = (TextView) findViewById(R.id.speak_video_detail_tv_body);
        mPortrait = (ImageCircleView) findViewById(R.id.speak_video_detail_iv_portrait);
        mVideoController = (SpeakVideoLayout) findViewById(R.id.speak_detail_video_controller);
        mCover = (ImageView) findViewById(R.id.speak_video_detail_iv_cover);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Called once the video is prepared, when getDuration returns the length in milliseconds,
        // and hands that length to the controller along with the cover path.
        mVideoController.setDuration(mVideoView.getDuration(), mSpeakingLessonModel.getCover_path());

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
        // This single listener serves the video container, the delete button and the two dialog
        // buttons that showDialogDelete wires up.
        switch (v.getId()) {
            case R.id.speak_detail_video_relativeLayout:
                mVideoController.startThread(2, 0);
                break;

            case R.id.speak_video_detail_rl_delete:
                showDialogDelete();
                break;

            case R.id.cancel_record_tv_cancel:
                alertDialog.dismiss();
                break;
            case R.id.cancel_record_tv_ok:
                // The dialog closes as soon as the request is started; the outcome is only
                // reported by the response callback.
                delete();
                alertDialog.dismiss();
                break;
                
            default:
                break;
        }
    }

    private void delete() {
        RequestParams params = new RequestParams();
        // The request sends the lesson id with type "1".
        params.add("id", mSpeakingLessonModel.getId());
        params.add("type", "1");
        
        AsyncHttpUtil.post("http://api.school.example/SpeakingLesson/DeleteData", params, new JsonHttpResponseHandler(){
           @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
               try {
                    int retCode = jsonObject.getInt("Code");
                    // Any other Code is ignored silently, and a network failure is only logged, so
                    // the activity stays open in both cases.
                    if (1 == retCode) {
                        WinToast.toastWithCat(MySpeakVideoDetail.this, "删除成功", 1);
                        deleteInfo();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
               
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject jsonObject) {
                Log.e("YYApplication", "删除说课失败");
            }
        });
       
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press is handled here; key repeats and all other keys go to the
        // default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if (mVideoView.isPlaying()) {
                mVideoController.stopPlay();
                mVideoView.stopPlayback();
            }
            // Returning true consumes the key, so the default back handling does not run a second
            // time.
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    private void showDialogDelete() {
        // The dialog is shown before its window's content is replaced with the custom layout, and
        // the buttons and text are then looked up in that window.
        alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.display_record_cancel);
        mDeleteOK = (TextView) window.findViewById(R.id.cancel_record_tv_ok);
        mDeleteCancel = (TextView) window.findViewById(R.id.cancel_record_tv_cancel);
        TextView mTextView = (TextView) window.findViewById(R.id.cancel_record_tv_text);
        mTextView.setText("确认要删除这篇说课吗？");
        mDeleteOK.setOnClickListener(this);
        mDeleteCancel.setOnClickListener(this);
    }

    private void deleteInfo() {
        Intent intent = new Intent();
        // Sets RESULT_OK with an empty intent for a caller that started this activity for a
        // result, then closes the screen.
        setResult(RESULT_OK, intent);
        finish();
    }
}
