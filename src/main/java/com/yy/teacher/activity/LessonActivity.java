/*
 * Lets the user pick a voice or video lesson after checking that a class exists. onCreate fills
 * the shared class list from the cache if it is still null, then binds the two option tiles and
 * the cancel image. It registers this activity with SysApplication, and sends the user to
 * MyClassActivity and finishes when the cache holds no class list. Each option starts its activity
 * and then calls SysApplication's exit(), the same call the cancel button makes.
 */
package com.yy.teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.yy.teacher.R;
import com.yy.teacher.app.SysApplication;
import com.yy.teacher.app.YYApplication;
import com.yy.teacher.model.ClassLessonModel;
import com.yy.teacher.utils.CacheUtil;
import com.yy.teacher.widget.ReleaseRelative;
import com.yy.teacher.widget.WinToast;

import java.util.List;

/**
 * 准备讲课
 */
public class LessonActivity extends BaseActivity implements View.OnClickListener {
    private ReleaseRelative mVoice,mVideo;
    private ImageView mBack;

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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lesson);
        if(YYApplication.mClassModelList==null){
            YYApplication.mClassModelList = CacheUtil.getClassModelList(this);
        }
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        mVoice.setOnClickListener(this);
        mVideo.setOnClickListener(this);
        mBack.setOnClickListener(this);
    }

    private void initData() {
        mVoice.setView("语音",R.drawable.add_ico_voice,R.drawable.release_voice_shape);
        mVideo.setView("视频",R.drawable.add_ico_video,R.drawable.release_video_shape);
        SysApplication.getInstance().addActivity(this);

        // Reads the cache again instead of the shared field, so the redirect depends only on what
        // the cache returns, not on YYApplication.mClassModelList.
        List<ClassLessonModel> mClassModelList = CacheUtil.getClassModelList(this);
        // 还没有班级时，先去添加班级
        if (mClassModelList == null) {
            WinToast.toastWithCat(this,"请先添加班级");
            startActivity(new Intent(this,MyClassActivity.class));
            // initListener still runs after this returns, so the tiles get listeners even on an
            // activity that is finishing.
            finish();
        }
    }

    private void initView() {
        mVoice = (ReleaseRelative)findViewById(R.id.lesson_voice);
        mVideo = (ReleaseRelative)findViewById(R.id.lesson_video);
        mBack = (ImageView)findViewById(R.id.lesson_btn_cencel);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.lesson_btn_cencel:
                SysApplication.getInstance().exit();
                break;
            case R.id.lesson_voice:
                startActivity(new Intent(this, VoiceActivity.class));
                SysApplication.getInstance().exit();
                break;
            case R.id.lesson_video:
                startActivity(new Intent(this, VideoActivity.class));
                SysApplication.getInstance().exit();
                break;
            default:break;
        }
    }
}
