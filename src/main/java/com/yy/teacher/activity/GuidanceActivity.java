/*
 * Shows the guide screen, then marks it as seen through CacheUtil, opens LoginActivity and
 * finishes itself. This happens after three seconds, or earlier when the start button is tapped.
 */
package com.yy.teacher.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.yy.teacher.R;
import com.yy.teacher.utils.CacheUtil;

/**
 * 第一次打开时的引导页,看过后进入登录
 */
public class GuidanceActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guidance);
		final Handler handler = new Handler();
		final Runnable runnable = new Runnable() {
			@Override
			public void run() {
				CacheUtil.setGuided(GuidanceActivity.this);
				startActivity(new Intent(GuidanceActivity.this, LoginActivity.class));
				finish();
			}
		};
		findViewById(R.id.guidance_start).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removing the pending post before running prevents the timer from firing later
				// and opening LoginActivity a second time.
				handler.removeCallbacks(runnable);
				runnable.run();
			}
		});
		// If the user does nothing, the same runnable runs on its own after three seconds.
		handler.postDelayed(runnable, 3000);
	}
}
