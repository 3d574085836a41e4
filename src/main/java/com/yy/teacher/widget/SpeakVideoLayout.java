/*
 * Wraps a VideoView in a custom control bar for one lesson video, handling play and pause,
 * seeking, fullscreen switching, sharing and closing the activity. setView must run first, since
 * it inflates the controls and wires the listeners. setDuration must be called before playback,
 * because mPlayDuration drives every time calculation. setSpeakingLessonModel supplies the share
 * text and the aspect ratio. Background threads poll the VideoView and post UI changes through
 * runOnUiThread. Short-lived MyThread instances deliver delayed show and hide messages to
 * mHandler, and the isPlaying, isClick and stopPlay flags coordinate those threads.
 */
package com.yy.teacher.widget;

import android.app.Activity;
import android.content.Context;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.yy.teacher.R;
import com.yy.teacher.model.SpeakingLessonModel;
import com.yy.teacher.utils.AppUtil;
import com.yy.teacher.utils.DensityUtil;
import com.yy.teacher.utils.ShareUtil;
import com.yy.teacher.utils.TimeUtils;

public class SpeakVideoLayout extends RelativeLayout implements OnClickListener,
		OnTouchListener {

	private ImageView mBack, mPlay, mCentrePhoto, mCentrePLay, mScreen,mShare;

	private LinearLayout mCentreView, mBufferView, mAgainView;

	private RelativeLayout mBottmView;

	private View mView;

	private TextView mCentreToast, mCentreAgain, mPlayTime;

	private SeekBar mSeekBar;

	private Context mContext;
	private MyThread mMyThread;

	private VideoView mVideoView;

	private boolean fullscreen; // 表示是否是全屏

	private ProgressBar mProgressBar;

	/**
	 * playTime and the seek bar progress count tenths of a second (100 ms units), while
	 * mPlayDuration is in milliseconds.
	 */
	private int playTime, mPlayDuration, clickTime;// 设置时长

	/**
	 * When true, the progress thread keeps polling for as long as the video plays; when false, it
	 * stops after one pass.
	 */
	private boolean stopPlay;

	private Activity mActivity;

	private Thread mPlayThread;

	/**
	 * Loop condition of the progress thread; clearing it makes that thread exit after its current
	 * pass.
	 */
	private boolean isPlaying;

	private RelativeLayout mRelativeLayout;

	/**
	 * Set while a finger is on the seek bar, so the progress thread skips its end-of-playback
	 * handling.
	 */
	private boolean isClick;
	private ImageView mCover;
	/**
	 * Width-to-height ratio of the video, filled in on a background thread by
	 * setSpeakingLessonModel and read by setScreen.
	 */
	private double mScale;

	private SpeakingLessonModel mSpeakingLessonModel;

	public SpeakVideoLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		clickTime = 0;
	}

	/**
	 * Stores the hosting views and activity, then inflates the controls into this layout; no other
	 * method works before this has run.
	 */
	public void setView(Context context, VideoView videoView, Activity activity,
			RelativeLayout relativeLayout, ImageView cover) {
		this.mContext = context;
		this.mVideoView = videoView;
		mView = LayoutInflater.from(mContext).inflate(
				R.layout.include_media_controller, this, true);
		mRelativeLayout = relativeLayout;
		mActivity = activity;
		mCover = cover;
		initView();
		initData();
		initListener();
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		mBack = (ImageView) mView.findViewById(R.id.include_media_iv_back);
		mPlay = (ImageView) mView.findViewById(R.id.include_media_iv_play);
		mCentrePhoto = (ImageView) mView
				.findViewById(R.id.include_media_iv_centre);
		mScreen = (ImageView) mView.findViewById(R.id.include_media_iv_screen);
		mSeekBar = (SeekBar) mView.findViewById(R.id.include_media_pb_time);
		mPlayTime = (TextView) mView.findViewById(R.id.include_media_tv_time);
		mCentreToast = (TextView) mView
				.findViewById(R.id.include_media_tv_toast);
		mCentreAgain = (TextView) mView
				.findViewById(R.id.include_media_tv_again);

		mCentreView = (LinearLayout) findViewById(R.id.include_media_ll_centre);
		mBottmView = (RelativeLayout) findViewById(R.id.include_media_rl_bottom);
		mCentrePLay = (ImageView) findViewById(R.id.include_media_iv_centre_play);
		mBufferView = (LinearLayout) findViewById(R.id.include_media_ll_buffer); // 缓冲
		mAgainView = (LinearLayout) findViewById(R.id.include_media_ll_repeated);

		mProgressBar = (ProgressBar) findViewById(R.id.include_media_pb_buffer);
		mShare = (ImageView) findViewById(R.id.include_media_iv_share);

	}

	private void initData() {
		playTime = 0;

	}

	private void initListener() {
		mBack.setOnClickListener(this);
		mPlay.setOnClickListener(this);
		mCentrePhoto.setOnClickListener(this);
		mScreen.setOnClickListener(this);
		mPlayTime.setOnClickListener(this);
		mCentrePLay.setOnClickListener(this);
		mAgainView.setOnClickListener(this);

		mSeekBar.setOnTouchListener(this);
		mShare.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_media_iv_share:
			// Uses mSpeakingLessonModel, so setSpeakingLessonModel must have been called before
			// the share button is tapped.
			String stringContent="我在知学观看"+mSpeakingLessonModel.getTeacherName()+"老师的说课视频《"+mSpeakingLessonModel.getTitle()+"》，一起来看吧！";
			ShareUtil.showShare(mContext, "上知学，听课堂精华内容！", stringContent, "http://share.example/SpeakingLesson/Detail?id="+mSpeakingLessonModel.getId());
			break;
		case R.id.include_media_iv_back:
			// Clearing stopPlay makes any running progress thread end its loop.
			stopPlay = false;
			if (mVideoView.isPlaying()) {
				isPlaying = false;
				mVideoView.pause();
			}
			// The sleep runs inside the UI-thread runnable, so finish happens about 110 ms after
			// the pause.
			new Thread(new Runnable() {
				@Override
				public void run() {
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							SystemClock.sleep(110);
							mActivity.finish();
						}
					});
				}
			}).start();
			break;
		case R.id.include_media_iv_play:// 播放

			// 播放
			play();
			mCover.setVisibility(View.GONE);
			break;
		case R.id.include_media_iv_screen:// 全屏
			setScreen();
			startThread(2, 0);
			break;
		case R.id.include_media_ll_repeated:// 重复播放
			// Resetting playTime to 0 before play() means the near-end check there finds nothing
			// to reset.
			playTime = 0;
			mSeekBar.setProgress(0);
			play();
			break;
		case R.id.include_media_iv_centre_play:// 中间播放
			fullscreen = false;
			// stopPlay true keeps the progress thread alive for the whole playback instead of a
			// single pass.
			stopPlay = true;
			play();
			// fullscreen was just cleared, so setScreen takes its fill-the-parent branch and then
			// sets fullscreen to true.
			setScreen();
			// Hides the control bar after 3 seconds.
			startThread(1, 3000);
			mCover.setVisibility(GONE);
			break;
		}
	}
	public void setSpeakingLessonModel(SpeakingLessonModel speakingLessonModel) {
		mSpeakingLessonModel=speakingLessonModel;
		// getScale runs off the UI thread, so mScale stays 0 until that thread finishes.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				mScale=getScale();
			}
		}).start();
	}
	/**
	 * 播放,暂停
	 */
	private void play() {
		// Pause path: only the icon changes, and the progress thread ends through its isPlaying
		// check.
		if (mVideoView.isPlaying()) {
			mVideoView.pause();
			mPlay.setImageResource(R.drawable.transcribe_ico_play);
		} else {
			isPlaying = true;
			// Restarts from zero within one second of the end; for example, with 60000 ms the
			// limit is 600 - 10 = 590 units.
			if (playTime >= mPlayDuration / 100 - 10) {
				playTime = 0;
				mSeekBar.setProgress(mVideoView.getCurrentPosition() / 100);
			}
			mVideoView.setBackgroundColor(mActivity.getResources().getColor(
					R.color.transparent));
			mVideoView.start();
			mPlay.setImageResource(R.drawable.transcribe_ico_pause);
			mCentrePLay.setVisibility(View.GONE);
			mCentreView.setVisibility(View.GONE);
			show();
			// start() can return before playback begins, so a buffering indicator is shown until
			// isPlaying() becomes true.
			if (!mVideoView.isPlaying()) {
				mBufferView.setVisibility(View.VISIBLE);
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Polls once a second and hides the seek bar while waiting; it gives up if
						// the activity is closing.
						while (!mVideoView.isPlaying() && !mActivity.isFinishing()) {
							SystemClock.sleep(1000);
							mActivity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									int b = (int) (TrafficStats
											.getTotalRxPackets() / 1024);
									mSeekBar.setVisibility(View.GONE);
								}
							});
						}
						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mBufferView.setVisibility(View.GONE);
								startThread(2, 0);
							}
						});
						// The progress thread starts only after playback has actually begun.
						MyPlayThread();
					}
				}).start();
			} else {
				MyPlayThread();
			}
		}
		// Shows the controls now and schedules them to hide after 3 seconds.
		startThread(2, 0);
	}

	private void show() {
		mBottmView.setVisibility(View.VISIBLE);
		mSeekBar.setVisibility(View.VISIBLE);
		mBack.setVisibility(View.VISIBLE);
		mShare.setVisibility(View.VISIBLE);
	}

	private void setScreen() {
		// A true flag means the player is currently full size, so this branch shrinks it to a 640
		// px tall area with the video width scaled to match.
		if (fullscreen) {
			mScreen.setImageResource(R.drawable.ico_full);
			int playWidht = (int) (mScale*640);
			RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, 640);
			mRelativeLayout.setLayoutParams(relativeParams);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					playWidht, 640);
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			mVideoView.setLayoutParams(params);
			RelativeLayout.LayoutParams lParams1 = (RelativeLayout.LayoutParams) mPlay
					.getLayoutParams();
			lParams1.height = DensityUtil.dip2px(mContext, 75);
			mPlay.setLayoutParams(lParams1);
		} else {
			// Expands the container to fill its parent and fits the video to the width; for
			// example, 1080 / 1.33 gives a height of 812.
			mScreen.setImageResource(R.drawable.ico_zoom);
			int width = AppUtil.getPhoneHW(mActivity);
			int playHeight = (int) (width / mScale);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, playHeight);
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			relativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			relativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			relativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			relativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			mRelativeLayout.setLayoutParams(relativeParams);
			mVideoView.setLayoutParams(params);
			RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) mPlay
					.getLayoutParams();
			int phoneHW = AppUtil.getPhoneWH(mContext);
			lParams.height = phoneHW / 2
					+ DensityUtil.dip2px(mContext, 60);
			mPlay.setLayoutParams(lParams);
		}
		// Toggled last, so the flag always describes the layout that was just applied.
		fullscreen = !fullscreen;
	}

	/**
	 * The coverPath parameter is not read here.
	 */
	public void setDuration(int duration, String coverPath) {
		mPlayDuration = duration;
		mPlayTime.setText("00:00/" + TimeUtils.setVoiceFormat(duration / 1000));
		// Sets the seek bar range in 100 ms units; for example, 125000 ms gives a maximum of 1250.
		mSeekBar.setMax(mPlayDuration / 100);
	}

	/**
	 * Starts a thread that refreshes the time text and seek bar about every 100 ms while isPlaying
	 * holds.
	 */
	private void MyPlayThread() {

		mPlayThread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (isPlaying) {
					synchronized (mActivity) {
						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (playTime < mPlayDuration / 100
										|| playTime == mPlayDuration / 100) {
									mPlayTime
											.setText(TimeUtils
													.setVoiceFormat(playTime / 10)
													+ "/"
													+ TimeUtils
															.setVoiceFormat(mPlayDuration / 1000));
									mSeekBar.setProgress(playTime);
									// Converts the buffer percentage into the same 100 ms scale:
									// 60000 × 50 / 10000 = 300, which is half of a maximum of 600.
									mSeekBar.setSecondaryProgress(mPlayDuration
											* mVideoView
													.getBufferPercentage()
											/ 10000);
								}
							}
						});
						// Read on the polling thread, so the UI runnable posted above may show
						// either this value or the previous one.
						playTime = mVideoView.getCurrentPosition() / 100;
						if (stopPlay) {
							isPlaying = mVideoView.isPlaying();
						} else {
							isPlaying = false;
						}
						SystemClock.sleep(100);
					}
				}
				// When the loop ended because of a drag, onTouch resumes playback itself, so the
				// end overlay is skipped.
				if (!isClick) {
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Shows the replay overlay only when the position has reached the full
							// duration.
							if (mVideoView.getCurrentPosition() >= mPlayDuration) {
								mVideoView.setBackgroundColor(mActivity
										.getResources().getColor(
												R.color.cl_80000000));
								mCentreView.setVisibility(View.VISIBLE);
								mPlayTime
										.setText(TimeUtils
												.setVoiceFormat(mPlayDuration / 1000)
												+ "/"
												+ TimeUtils
														.setVoiceFormat(mPlayDuration / 1000));
							}
							mPlay.setImageResource(R.drawable.transcribe_ico_play);
						}
					});
				}
			}
		});
		mPlayThread.start();
	}

	/**
	 * Treats the seek bar's horizontal span as the whole screen width, taken from
	 * AppUtil.getPhoneHW, when mapping a finger position to a time.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		final int width = AppUtil.getPhoneHW(mActivity);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Stops the progress loop and pauses playback while the finger is down.
			isPlaying = false;
			isClick = true;
			mVideoView.pause();
			mPlay.setImageResource(R.drawable.transcribe_ico_pause);
			mCover.setVisibility(View.GONE);
			mCentrePLay.setVisibility(GONE);
			break;
		case MotionEvent.ACTION_UP:// 点击到下手和手指抬起点
			final int stopX = (int) event.getRawX();
			isPlaying = true;
			isClick = false;
			// For example, width 1080, x 540 and duration 60000 give 300 units, so the seek goes
			// to 30000 ms.
			playTime = (int) (mPlayDuration * ((float) stopX / width) / 100);
			mSeekBar.setProgress(playTime);
			mVideoView.seekTo(playTime * 100);
			startThread(1, 3000);
			mBufferView.setVisibility(View.VISIBLE);
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Waits until the buffered percentage reaches the dropped position (50% in the
					// example above), then pauses 200 ms before restarting.
					while (mVideoView.getBufferPercentage() < ((float) stopX / width) * 100 && !mActivity.isFinishing()) {
						SystemClock.sleep(500);
					}
					SystemClock.sleep(200);
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mBufferView.setVisibility(View.GONE);
							mVideoView.start();
							isPlaying = true;
							mPlay.setImageResource(R.drawable.transcribe_ico_pause);
							// A fresh progress thread is needed because the one stopped in
							// ACTION_DOWN has ended.
							MyPlayThread();
						}
					});
				}
			}).start();
			break;
		case MotionEvent.ACTION_MOVE:
			int moveX = (int) event.getRawX();
			// Only updates the preview; the actual seek happens in ACTION_UP.
			playTime = (int) (mPlayDuration * ((float) moveX / width) / 100);
			mSeekBar.setProgress(playTime);
			mPlayTime.setText(TimeUtils.setVoiceFormat(playTime / 10));
			break;
		default:
			break;
		}
		// Consuming every event stops the SeekBar from handling the drag itself.
		return true;
	}

	/**
	 * Posts message `what` to mHandler after `time` ms. Interrupting the previous thread cuts its
	 * sleep short, so its message is delivered at once rather than dropped.
	 */
	public void startThread(int what, int time) {
		if (mMyThread != null) {
			mMyThread.interrupt();
		}
		mMyThread = new MyThread(what, time);
		mMyThread.start();
		// For message 2, the controls are shown at once and a hide (message 1) follows 3 seconds
		// later.
		if (what == 2) {
			mMyThread.interrupt();
			mMyThread = new MyThread(1, 3000);
			mMyThread.start();
		}
	}

	public class MyThread extends Thread {
		int action;
		int time;

		public MyThread(int action, int time) {
			this.action = action;
			this.time = time;
		}

		@Override
		public void run() {
			super.run();
			Message message = new Message();
			message.what = action;
			// An interrupt ends the wait early, but the message is still sent.
			try {
				sleep(time);
			} catch (InterruptedException e) {
			}
			mHandler.sendMessage(message);
		}
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the view, so
	 * handleMessage touches views on that thread.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Messages 2 and 3 show the back button, share button and bottom bar; message 1 hides
			// them.
			case 2:
			case 3:
				mBottmView.setVisibility(View.VISIBLE);
				mBack.setVisibility(View.VISIBLE);
				mShare.setVisibility(View.VISIBLE);
				mSeekBar.setVisibility(View.VISIBLE);
				break;
			case 1:
				mBottmView.setVisibility(View.GONE);
				mBack.setVisibility(View.GONE);
				mShare.setVisibility(View.GONE);
				mSeekBar.setVisibility(View.GONE);
				break;

			}
		};
	};
	// 宽高比：手机上传的视频为 0.75，其余为 1.33
	private double getScale(){
		// A remark of 手机上传 gives 0.75; any other value, including an empty one, gives 1.33.
		String mRemark=mSpeakingLessonModel.getRemark();
		double scale=1.33;
		if (TextUtils.isEmpty(mRemark)) {
			scale=1.33;
		}else{
			if (mRemark.equals("手机上传")) {
				scale=0.75;
			}else {
				scale=1.33;
			}
		}
		return scale;
	}
	/**
	 * Lets the host end the polling loop after its next pass, for example when leaving the screen.
	 */
	public void  stopPlay(){
		stopPlay=false;
	}
}
