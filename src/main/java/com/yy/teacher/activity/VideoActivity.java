package com.yy.teacher.activity;

import android.app.Activity;
import android.os.Bundle;

import com.yy.teacher.R;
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
		((MovieLinearLayout) findViewById(R.id.video_movie)).setView(this,
				(MovieRecorderView) findViewById(R.id.video_recorder));
	}
}
