/*
 * Plays the video at the file path passed in the "text" extra. A VideoView fills the screen with
 * standard media controls, and playback starts immediately.
 */
package com.yy.teacher.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * 预览录好的视频,路径在"text"中
 */
public class VideoPlayActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		VideoView videoView = new VideoView(this);
		setContentView(videoView);
		videoView.setMediaController(new MediaController(this));
		videoView.setVideoPath(getIntent().getStringExtra("text"));
		videoView.start();
	}
}
