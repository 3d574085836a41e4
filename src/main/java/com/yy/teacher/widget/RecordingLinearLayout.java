/*
 * A record, play and submit control built from one inflated layout. Taps on the centre image step
 * a state machine (0 idle, 1 recording, 2 stopped) through setStart, setStop and setRestart. These
 * drive a SoundRecorder and start a RecordingThread that counts seconds and posts time updates to
 * the UI thread. The left panel toggles playback, with a PlayThread polling the recorder until it
 * finishes. The right panel stops playback and opens WorkVoiceActivity with the file's name and
 * duration. Finished recordings are saved through LPDataBaseHelper on a background thread, and
 * setActivity must be called before the first tap because the threads, toasts and launch all use
 * mActivity.
 */
package com.yy.teacher.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.teacher.R;
import com.yy.teacher.activity.WorkVoiceActivity;
import com.yy.teacher.app.YYApplication;
import com.yy.teacher.database.LPDataBaseHelper;
import com.yy.teacher.service.SubmitService;
import com.yy.teacher.utils.SoundRecorder;
import com.yy.teacher.utils.TimeUtils;

import java.io.File;

public class RecordingLinearLayout extends LinearLayout implements View.OnClickListener {
	private TextView mTime;
	private RelativeLayout mLeft, mRight;
	private ImageView mCentre, mPlay;
	private View view;
	private Context mContext;
	private Activity mActivity;
	/**
	 * 0 before any recording, 1 while recording, 2 after a stop; showState moves 0 to 1, 1 to 2
	 * and 2 back to 1.
	 */
	private int STATE;
	private long lastClick = 0;
	/**
	 * Elapsed seconds shown by showTimeText, reset to 0 at each start and incremented once per
	 * second by the worker threads.
	 */
	private int TimeCount;
	private boolean isIng, isPlay, isPlaying;
	private SoundRecorder mRecorder;
	private PlayThread mPlayThread;
	private RecordingThread mRecordingThread;
	/**
	 * Compared against TimeCount, so recording stops on its own after 600 one-second ticks.
	 */
	private int RECORDING_TIME = 600; // 十分钟时间
	// 录音数据库
	private LPDataBaseHelper dbHelper = null;

	public RecordingLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		view = LayoutInflater.from(context).inflate(
				R.layout.item_recording_button, this, true);
		openDb();
		// initView must run before initClick, because the listeners are attached to the views it
		// looks up.
		initView();
		initData();
		initClick();
	}

	private void openDb() {
		dbHelper = new LPDataBaseHelper(mContext);
	}

	public void setActivity(Activity activity) {
		mActivity = activity;
	}

	private void initData() {
		mRecorder = new SoundRecorder();
		STATE = 0;
		TimeCount = 0;
		isIng = false;
		isPlay = false;
		isPlaying = false;
	}

	public void initClick() {
		mLeft.setOnClickListener(this);
		mCentre.setOnClickListener(this);
		mRight.setOnClickListener(this);
	}

	private void initView() {
		mTime = (TextView) view.findViewById(R.id.recording_tv_time);
		mLeft = (RelativeLayout) view.findViewById(R.id.recording_rl_left);
		mRight = (RelativeLayout) view.findViewById(R.id.recording_rl_right);
		mCentre = (ImageView) view.findViewById(R.id.recording_iv_centre);
		mPlay = (ImageView) view.findViewById(R.id.recording_iv_left_play);
	}

	// 停止
	public void setStop() {
		mLeft.setVisibility(View.VISIBLE);
		mRight.setVisibility(View.VISIBLE);
		mCentre.setImageResource(R.drawable.recording_centre_shape);
		isIng = false;
		// The recorder is stopped before dbAdd, so the file length and duration read there
		// describe the finished file.
		mRecorder.stopRecording();
		dbAdd(new File(mRecorder.getFile()));
		WinToast.toastWithCat(mActivity, "录制完成", 1);
	}

	// 开始
	public void setStart() {
		mCentre.setImageResource(R.drawable.transcribe_ico_suspend);
		isIng = true;
		TimeCount = 0;
		mRecordingThread = new RecordingThread();
		mRecordingThread.start();
		mRecorder.startRecording();
	}

	/**
	 * Saves the recorded file to the database on a background thread.
	 *
	 * @param file the recorded file
	 */
	private void dbAdd(final File file) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Math.random() is in [0, 1), so the value is in [1, 10) before scaling and the
				// cast gives a six-digit int from 100000 to 999999.
				int rand = (int) ((Math.random() * 9 + 1) * 100000);
				dbHelper.add(mContext, file.getName(), file.length(),
						getDuration(file), file.getPath(), 1,
						YYApplication.mUserModel.getId(), rand);
			}
		}).start();

	}

	// 重新开始
	public void setRestart() {
		mLeft.setVisibility(View.GONE);
		mRight.setVisibility(View.GONE);
		isIng = true;
		mRecorder.startRecording();
		TimeCount = 0;
		mRecordingThread = new RecordingThread();
		mRecordingThread.start();
		mCentre.setImageResource(R.drawable.transcribe_ico_suspend);
		// With isPlay true, Play stops playback and flips isPlay back to false before recording
		// restarts.
		if (isPlay) {
			Play();
			isPlay = false;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.recording_rl_left:
			Play();
			break;
		case R.id.recording_iv_centre:
			// Taps within 800 ms of the previous tap are ignored, but lastClick is still updated,
			// so a burst of fast taps stays ignored until an 800 ms gap.
			if (System.currentTimeMillis() - lastClick > 800)
				showState();
			lastClick = System.currentTimeMillis();
			break;
		case R.id.recording_rl_right:
			// Playback is stopped before moving to WorkVoiceActivity.
			if (isPlaying)
				mRecorder.stopPlay();
			IntentWork();
			break;
		}

	}

	private void IntentWork() {
		// Only one submission may run at a time; while SubmitService reports one, a toast is shown
		// instead of opening the screen.
		if (!SubmitService.isSubmit()) {
			String address = mRecorder.getFile();
			File file = new File(address);
			Intent intent = new Intent(mActivity, WorkVoiceActivity.class);
			intent.putExtra("name", file.getName());
			intent.putExtra("duration", getDuration(file));
			mActivity.startActivity(intent);
		} else {
			WinToast.toastWithCat(mContext, "一次只能上传一份说课,请稍后...");
		}
	}

	private void Play() {
		if (isPlay) {
			mRecorder.stopPlay();
			mPlay.setImageResource(R.drawable.transcribe_ico_play);
			isPlaying = false;
		} else {
			mRecorder.startPlay();
			mPlayThread = new PlayThread();
			mPlayThread.start();
			isPlaying = true;
			mPlay.setImageResource(R.drawable.transcribe_ico_pause);
		}
		// Flips the toggle, so the next left tap does the opposite action.
		isPlay = (isPlay) ? false : true;
	}

	private void showState() {
		if (STATE == 0) {// 开始录制
			setStart();
			STATE = 1;
		} else if (STATE == 1) {// 录制中 点击
			setStop();
			STATE = 2;
		} else if (STATE == 2) {// 重新开始录制
			setRestart();
			STATE = 1;
		}
	}

	private class RecordingThread extends Thread {

		@Override
		public void run() {
			super.run();
			// The loop re-reads isIng after each one-second sleep, so setStop or the time limit
			// ends it within about a second.
			while (isIng) {
				mActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						showTimeText();
						isPlaying = mRecorder.returnPlay();
						// 是否还在播放
						if (!isPlaying)
							mPlay.setImageResource(R.drawable.transcribe_ico_play);

					}
				});
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {

					e.printStackTrace();
				}
				TimeCount++;
				// Reaching the limit mirrors setStop: the UI reset and STATE = 2 run on the UI
				// thread, so the next centre tap restarts recording.
				if (TimeCount > RECORDING_TIME || TimeCount == RECORDING_TIME) {
					isIng = false;
					mActivity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							mLeft.setVisibility(View.VISIBLE);
							mRight.setVisibility(View.VISIBLE);
							mCentre.setImageResource(R.drawable.recording_centre_shape);
							WinToast.toastWithCat(mActivity, "录制完成", 1);
							STATE = 2;
						}
					});
					// Stopping and saving happen on this worker thread, and the loop then exits
					// because isIng is already false.
					mRecorder.stopRecording();
					dbAdd(new File(mRecorder.getFile()));
				}
			}
		}
	}

	private class PlayThread extends Thread {

		@Override
		public void run() {
			super.run();
			// Runs until the UI-thread check finds playback over; it then also clears isPlay so
			// the next left tap starts playback again.
			while (isPlaying) {
				mActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						isPlaying = mRecorder.returnPlay();
						// 是否还在播放
						if (!isPlaying) {
							mPlay.setImageResource(R.drawable.transcribe_ico_play);
							isPlay = false;
						}

					}
				});
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {

					e.printStackTrace();
				}
				TimeCount++;
			}
		}
	}

	public void showTimeText() {
		mTime.setText(TimeUtils.setTimeFormat(TimeCount));
	}

	/**
	 * Loads the file into a MediaPlayer only to read its length in milliseconds, then releases it;
	 * for example 65400 ms becomes 65 seconds before formatting.
	 */
	private String getDuration(File file) {
		MediaPlayer mp = MediaPlayer.create(mActivity,
				Uri.parse(file.getPath()));
		int msec = mp.getDuration();
		mp.release();
		return TimeUtils.setVoiceFormat(msec / 1000);
	}
}
