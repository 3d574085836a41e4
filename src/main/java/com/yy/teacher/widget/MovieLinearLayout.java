/*
 * Drives video recording through a three-value STATE: -1 before the first take, 1 while recording,
 * 0 after a take is stopped. Clicks on the centre button call video(), which moves between
 * setStart and setStop. setStart hands recording to the MovieRecorderView and starts a
 * RecordingThread that ticks the on-screen timer; setStop saves a row for the finished file in the
 * local database. The side buttons play the take, switch the camera, continue to WorkVideoActivity
 * or close the screen. setView must be called before any click, since nearly every action uses the
 * activity and recorder view it supplies.
 */
package com.yy.teacher.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.teacher.R;
import com.yy.teacher.activity.VideoPlayActivity;
import com.yy.teacher.activity.WorkVideoActivity;
import com.yy.teacher.app.YYApplication;
import com.yy.teacher.database.LPDataBaseHelper;
import com.yy.teacher.service.SubmitService;
import com.yy.teacher.utils.TimeUtils;

import java.io.File;

public class MovieLinearLayout extends LinearLayout implements View.OnClickListener {

	private boolean isPlaying;
	private boolean isFinish;
	
	private int STATE;
	/**
	 * Elapsed seconds of the current take, reset in setStart and advanced by RecordingThread.
	 */
	private int TimeCount;
	private Context mContext;
	private View view;

	private TextView mTime;
	private ImageView mCentre;
	private ImageView mPlay;
	private ImageView mCencel;
	private ImageView mCamera;
	private RelativeLayout mLeft;
	private RelativeLayout mRight;
	private boolean isLooking;
	private boolean isSaveFile;
	private Activity mActivity;
	private RecordingThread thread;
	private TextView mCancel;
	private TextView mOk;
	private TextView mHint;
	private AlertDialog alertDialog;
	private RelativeLayout mCentreLayout;
	private long lastClick = 0;
	private LPDataBaseHelper dbHelper = null;
	private MovieRecorderView mRecorderView;

	public MovieLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		view = LayoutInflater.from(context).inflate(R.layout.item_movie_button, this, true);
		dbHelper = new LPDataBaseHelper(mContext);
		initView();
		initData();
		initClick();
	}

	public void setView(Activity activity, MovieRecorderView recorderView) {
		mActivity = activity;
		mRecorderView = recorderView;
	}

	private void initData() {
		STATE = -1;
		isPlaying = false;
		isFinish = false;
		isLooking = false;
	}

	public void initClick() {
		mLeft.setOnClickListener(this);
		mRight.setOnClickListener(this);
		mCencel.setOnClickListener(this);
		mCamera.setOnClickListener(this);
		mCentreLayout.setOnClickListener(this);
	}

	// 获取控件
	private void initView() {
		mTime = (TextView) view.findViewById(R.id.movie_tv_time);
		mLeft = (RelativeLayout) view.findViewById(R.id.movie_rl_left);
		mRight = (RelativeLayout) view.findViewById(R.id.movie_rl_right);
		mCentre = (ImageView) view.findViewById(R.id.movie_iv_centre);
		mPlay = (ImageView) view.findViewById(R.id.movie_iv_left_play);
		mCencel = (ImageView) view.findViewById(R.id.movie_iv_cencel);
		mCamera = (ImageView) view.findViewById(R.id.movie_iv_camera);
		// Same view tree as the view field, because inflate attached the layout to this.
		mHint = (TextView) findViewById(R.id.movie_tv_hint);
		mCentreLayout = (RelativeLayout) findViewById(R.id.movie_rl_centre);
	}

	public void setStop() {
		mCentre.setImageResource(R.drawable.recording_centre_shape);
		mLeft.setVisibility(LinearLayout.VISIBLE);
		mRight.setVisibility(LinearLayout.VISIBLE);
		mCamera.setVisibility(LinearLayout.VISIBLE);
		WinToast.toastWithCat(mActivity, "录制完成,正在保存...",1);
		new Thread(new Runnable() {
			public void run() {
				// Clearing isPlaying ends RecordingThread's loop after its current one-second
				// sleep; dbAdd runs on this thread, so reading the file length and duration stays
				// off the UI thread.
				STATE = 0;
				isPlaying = false;
				isFinish = true;
				dbAdd(new File(mRecorderView.getmVecordFile()));
			}
		}).start();
	}

	public void setStart() {
		mCentre.setImageResource(R.drawable.transcribe_ico_suspend);
		mRecorderView.setVisibility(MovieRecorderView.VISIBLE);
		mLeft.setVisibility(LinearLayout.GONE);
		mRight.setVisibility(LinearLayout.GONE);
		mCamera.setVisibility(LinearLayout.GONE);
		mHint.setVisibility(TextView.GONE);
		new Thread(new Runnable() {
			public void run() {
				// Reset before isPlaying is set, so the new RecordingThread counts from 0.
				TimeCount = 0;
				STATE = 1;
				isPlaying = true;
				// When the recorder finishes on its own, message 0 is posted so setStop runs on
				// the handler's thread rather than the recorder's.
				mRecorderView.record(new MovieRecorderView.OnRecordFinishListener() {
					public void onRecordFinish() {
						Message msg = new Message();
						msg.what = 0;
						handler.sendMessage(msg);
					}
				});
				thread = new RecordingThread();
				thread.start();
			}
		}).start();
	}

	/**
	 * The no-argument Handler delivers on the looper of the thread that constructs this view; only
	 * what == 0 is handled.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				setStop();
				break;
			}
		}
	};

	private void dbAdd(File file) {
		// Math.random() lies in [0,1), so (r*9+1)*100000 falls in [100000,1000000) and is cast to
		// a six-digit int; for example r = 0.5 gives 550000.
		int rand = (int) ((Math.random() * 9 + 1) * 100000);
		dbHelper.add(mContext, file.getName(), file.length(), getDuration(file), file.getPath(), 0, YYApplication.mUserModel.getId(), rand);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_record_tv_cancel:// 取消
			alertDialog.cancel();
			break;
		case R.id.cancel_record_tv_ok:// 确认
			alertDialog.dismiss();
			mActivity.finish();
			break;
		// 关闭录制
		case R.id.movie_iv_cencel:
			// While recording, the screen closes at once; otherwise a confirmation dialog asks
			// first, and its two buttons come back into this onClick.
			if (STATE==1){
				mActivity.finish();
			}else {
				showDialogCancel();
			}
			break;
		// 切换镜头
		case R.id.movie_iv_camera:
			mRecorderView.changeCamera();
			break;
		// 播放按钮
		case R.id.movie_rl_left:
			play();
			break;
		// 录制中心
		case R.id.movie_rl_centre:
			// The gap is measured from the previous click, not the previous accepted one: clicks
			// at 1000, 1500 and 2200 ms run video() only for the first, because each gap is under
			// 800 ms.
			if (System.currentTimeMillis() - lastClick > 800) {
				video();
			}
			lastClick = System.currentTimeMillis();
			break;
		// 点击进入下一步
		case R.id.movie_rl_right:
			IntentWork();
			break;
		}
	}

	private void showDialogCancel() {
		alertDialog = new AlertDialog.Builder(mActivity).create();
		alertDialog.show();
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.display_record_cancel);
		mOk = (TextView) window.findViewById(R.id.cancel_record_tv_ok);
		mCancel = (TextView) window.findViewById(R.id.cancel_record_tv_cancel);
		mOk.setOnClickListener(this);
		mCancel.setOnClickListener(this);
	}

	private void play() {
		Intent intent = new Intent(mActivity, VideoPlayActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("text", mRecorderView.getmVecordFile());
		intent.putExtras(bundle);
		mActivity.startActivity(intent);
	}

	private void video() {
		// States -1 and 0 both start a new take; only state 1 stops, after locking the controls
		// while the file is saved.
		if (STATE == -1) {
			setStart();
		} else if (STATE == 1) {
			enable();
			mRecorderView.stop();
			setStop();
		} else if (STATE == 0) {
			setStart();
		}
	}

	public void showTimeText() {
		mTime.setText(TimeUtils.setTimeFormat(TimeCount));
	}

	/**
	 * Sets isSaveFile and disables every control, then after 3 s re-enables them on the UI thread
	 * and clears the flag, so isSaveFile() reports true for that window.
	 */
	private void enable() {
		isSaveFile = true;
		mLeft.setEnabled(false);
		mRight.setEnabled(false);
		mCencel.setEnabled(false);
		mCamera.setEnabled(false);
		mCentre.setEnabled(false);
		mCentreLayout.setEnabled(false);
		new Thread(new Runnable() {
			public void run() {
				SystemClock.sleep(3000L);
				mActivity.runOnUiThread(new Runnable() {
					public void run() {
						mLeft.setEnabled(true);
						mRight.setEnabled(true);
						mCencel.setEnabled(true);
						mCamera.setEnabled(true);
						mCentre.setEnabled(true);
						mCentreLayout.setEnabled(true);
						isSaveFile = false;
					}
				});
			}
		}).start();
	}

	private void IntentWork() {
		// Only one upload at a time: while SubmitService reports a submission in progress, the
		// user gets a toast instead of the next screen.
		if (!SubmitService.isSubmit()) {
			File videoFile = new File(mRecorderView.getmVecordFile());
			Intent intent = new Intent(mActivity, WorkVideoActivity.class);
			intent.putExtra("name", videoFile.getName());
			mActivity.startActivity(intent);
		} else {
			WinToast.toastWithCat(mContext, "一次只能上传一份说课,请稍后...");
		}
	}

	private String getDuration(File file) {
		// MediaPlayer reports milliseconds, and integer division truncates to whole seconds, so
		// 65432 ms becomes 65 before formatting.
		MediaPlayer mp = MediaPlayer.create(mActivity, Uri.parse(file.getPath()));
		int duration = mp.getDuration();
		mp.release();
		return TimeUtils.setVoiceFormat(duration / 1000);
	}

	public boolean isSaveFile() {
		return isSaveFile;
	}

	private class RecordingThread extends Thread {
		public void run() {
			super.run();
			// Shows the count, sleeps one second, then increments, so the first value shown for a
			// take is 0.
			while (isPlaying) {
				mActivity.runOnUiThread(new Runnable() {
					public void run() {
						showTimeText();
					}
				});
				try {
					Thread.sleep(1000L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				TimeCount += 1;
			}
		}
	}
}
