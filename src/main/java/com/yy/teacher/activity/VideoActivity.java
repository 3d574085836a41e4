/*
 * Screen for recording a video lesson. MovieLinearLayout is given this activity and the
 * MovieRecorderView to drive, and a button opens ChooseVideoActivity to pick an existing video.
 */
package com.yy.teacher.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.yy.teacher.R;
import com.yy.teacher.app.SysApplication;
import com.yy.teacher.widget.MovieLinearLayout;
import com.yy.teacher.widget.MovieRecorderView;

/**
 * 录制视频说课
 */
public class VideoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video);
		// Registered with SysApplication so the whole publishing flow can be finished together
		// through exit().
		SysApplication.getInstance().addActivity(this);
		((MovieLinearLayout) findViewById(R.id.video_movie)).setView(this,
				(MovieRecorderView) findViewById(R.id.video_recorder));
		// 选择以前录好的视频
		findViewById(R.id.video_choose).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(VideoActivity.this, ChooseVideoActivity.class));
			}
		});
	}
}
