package com.yy.teacher.activity;

import android.app.Activity;
import android.os.Bundle;

import com.yy.teacher.R;
import com.yy.teacher.widget.RecordingLinearLayout;

/**
 * 录制语音说课
 */
public class VoiceActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_voice);
		((RecordingLinearLayout) findViewById(R.id.voice_recording)).setActivity(this);
	}
}
