/*
 * Screen for recording a voice lesson. RecordingLinearLayout receives this activity, and a button
 * opens ChooseVoiceActivity to pick an earlier recording.
 */
package com.yy.teacher.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.yy.teacher.R;
import com.yy.teacher.app.SysApplication;
import com.yy.teacher.widget.RecordingLinearLayout;

/**
 * 录制语音说课
 */
public class VoiceActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_voice);
		// Joins the SysApplication list so exit() can close it once publishing finishes.
		SysApplication.getInstance().addActivity(this);
		((RecordingLinearLayout) findViewById(R.id.voice_recording)).setActivity(this);
		// 选择以前录好的语音
		findViewById(R.id.voice_choose).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(VoiceActivity.this, ChooseVoiceActivity.class));
			}
		});
	}
}
