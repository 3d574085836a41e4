/*
 * Plays one recorded voice clip through a SoundRecorder and shows a play/pause button, a seek bar,
 * and the elapsed and total time. initVoicePlay prepares the clip on a background thread and sets
 * isPrepare. startPlayer waits for that flag, starts playback and animates a loading thumb until
 * then. A MyThread tracker advances playingTime once per second and mirrors it to the UI. Dragging
 * the seek bar turns the horizontal distance into a time offset and seeks on release. These
 * threads share playingTime (seconds), playDuration (milliseconds) and several flags, and
 * initVoicePlay must run before any play or touch.
 */
package com.yy.teacher.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.yy.teacher.R;
import com.yy.teacher.model.SpeakingLessonModel;
import com.yy.teacher.utils.SoundRecorder;
import com.yy.teacher.utils.TimeUtils;

public class VoiceDetailPlayer extends RelativeLayout implements
		OnClickListener, OnTouchListener {
	private Context mContext;
	private View mView;

	private TextView mVoiceTime;
	private TextView mVoiceDuration;
	private ImageView mPlay;
	private SeekBar mSeekBar;

	private Activity mActivity;
	private boolean isPlay;
	private SpeakingLessonModel mSpeakingLessonModel;
	private SoundRecorder mRecorder;
	/**
	 * Elapsed time in whole seconds, which is also the unit of the seek bar's progress and max.
	 */
	private int playingTime;
	/**
	 * Clip length in milliseconds, as returned by the recorder; it is divided by 1000 wherever it
	 * meets playingTime or the seek bar.
	 */
	private int playDuration;
	/**
	 * Raw screen X at ACTION_DOWN, the origin for every drag distance until ACTION_UP.
	 */
	private float startX;
	/**
	 * Keeps the loading-thumb loop in setWaitThumb running while true; clearing it ends that
	 * thread after its current frame.
	 */
	private boolean isChangeThumb;
	private volatile boolean isPrepare;
	/**
	 * The tracker currently in charge. Assigning a new one makes any older tracker stop at its
	 * next tick.
	 */
	private volatile MyThread mMyThread;

	public VoiceDetailPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mView = LayoutInflater.from(mContext).inflate(
				R.layout.item_voice_play, this, true);
		initView();
		initListener();
	}

	/**
	 * Only stores the context; the layout, views and listeners are set up only by the AttributeSet
	 * constructor.
	 */
	public VoiceDetailPlayer(Context context) {
		super(context);
		this.mContext = context;
	}

	private void initListener() {
		mPlay.setOnClickListener(this);
		mSeekBar.setOnTouchListener(this);
	}

	private void initView() {
		mVoiceTime = (TextView) mView.findViewById(R.id.item_player_tv_playtime);
		mVoiceDuration = (TextView) mView
				.findViewById(R.id.item_player_tv_duration);
		mPlay = (ImageView) mView.findViewById(R.id.item_player_iv_play);
		mSeekBar = (SeekBar) mView.findViewById(R.id.item_player_seek_bar);
	}
	
	/**
	 * The recorder and activity stored here are used by every later thread, and the activity is
	 * the only route back to the UI thread. The seek bar's max becomes the duration in seconds, so
	 * a 95000 ms clip gives max 95.
	 */
	public void initVoicePlay(Activity activity, SoundRecorder recorder,SpeakingLessonModel speakingLessonModel) {
		this.mActivity = activity;
		this.mRecorder = recorder;
		this.mSpeakingLessonModel = speakingLessonModel;

		new Thread(new Runnable() {

			@Override
			public void run() {
				mRecorder.preparePlay(mSpeakingLessonModel.getVoice_path());
				playDuration = mRecorder.playDuration();
				isPrepare = true;
				mActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						mVoiceDuration.setText(TimeUtils
								.setVoiceFormat(playDuration / 1000));
						mSeekBar.setMax(playDuration / 1000);
					}
				});

			}
		}).start();
	};

	/**
	 * The pause icon and loading animation appear at once, while the worker polls isPrepare every
	 * 100 ms before starting playback. The tracker starts right away and waits on its own until
	 * the recorder reports playing.
	 */
	public void startPlayer() {

		mPlay.setImageResource(R.drawable.details_voice_pause);
		isChangeThumb = true;
		setWaitThumb();
		new Thread(new Runnable() {

			@Override
			public void run() {
				while (!isPrepare) {
					SystemClock.sleep(100);
				}
				isPlay = true;
				isChangeThumb = false;
				mRecorder.startPlay(true);
				mActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Drawable draw = getResources().getDrawable(
								R.drawable.voice_ico_progress);
						mSeekBar.setThumb(draw);
					}
				});
			}
		}).start();
		mMyThread = new MyThread();
		mMyThread.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.item_player_iv_play:
			play();
			break;

		default:
			break;
		}
	}

	private void play() {
		// Flips the state first, so a press while playing pauses and a press while paused starts
		// again.
		isPlay = !isPlay;
		if (isPlay) {
			startPlayer();
		} else {
			mRecorder.pausePlay();
		}
	}

	private void setWaitThumb() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Eight frames shown every 125 ms, so one full cycle takes a second; i modulo 8
				// keeps the index in range however long loading lasts.
				int[] imgs = { R.drawable.img_loading_1,
						R.drawable.img_loading_2, R.drawable.img_loading_3,
						R.drawable.img_loading_4, R.drawable.img_loading_5,
						R.drawable.img_loading_6, R.drawable.img_loading_7,
						R.drawable.img_loading_8, };
				int i = 0;
				while (isChangeThumb) {
					final Drawable drawable = getResources().getDrawable(
							imgs[i % imgs.length]);
					mActivity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							mSeekBar.setThumb(drawable);
						}
					});
					i++;
					SystemClock.sleep(125);
				}

			}
		}).start();
	};

	private class MyThread extends Thread {
		@Override
		public void run() {
			super.run();
			// Waits in 100 ms steps until playback has really begun, then reads the duration and
			// the recorder's position converted to seconds.
			while (!mRecorder.returnPlay()) {
				SystemClock.sleep(100);
			}
			isPlay = mRecorder.returnPlay();
			playDuration = mRecorder.playDuration();
			playingTime = mRecorder.getCurrentPosition() / 1000;
			while (isPlay) {
				synchronized (mActivity) {
					// Caps the count at the clip length in seconds, so the display never passes
					// the end.
					if (playingTime > playDuration / 1000) {
						playingTime = playDuration / 1000;
					}
					mActivity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							mVoiceTime.setText(TimeUtils
									.setVoiceFormat(playingTime));
							mSeekBar.setProgress(playingTime);
						}
					});
					try {
						Thread.sleep(1000);
						// A newer tracker has taken over; this one ends before counting.
						if (mMyThread != this) {
							return;
						}
						playingTime++;
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// Re-reads playing state after each tick. If playback stopped, the loop ends
					// and the button shows play again. If the clip reached its end, the count and
					// progress go back to zero.
					isPlay = mRecorder.returnPlay();
					final boolean over = mRecorder.isOverPlay();
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (!isPlay) {
								mPlay.setImageResource(R.drawable.details_voice_play);
							}
							if (over) {
								playingTime = 0;
								mSeekBar.setProgress(0);
							}
						}
					});

				}
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning true on every event consumes the touch, so the SeekBar's own dragging never
		// runs and progress changes only through the code below. Before preparation finishes,
		// touches are swallowed with no effect.
		if (isPrepare) {
			int width = mSeekBar.getMeasuredWidth();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (mRecorder.returnPlay()) {
					mRecorder.pausePlay();
					mPlay.setImageResource(R.drawable.details_voice_play);
				}
				isChangeThumb = true;
				setWaitThumb();
				startX = event.getRawX();
				break;
			case MotionEvent.ACTION_MOVE:
				// 按拖动距离占进度条宽度的比例换算出时间偏移
				int nowX = (int) event.getRawX();
				float disX = nowX - startX;
				// Example: width 500 px, playDuration 60000 ms, playingTime 10 s, drag 100 px
				// right gives 0.2 × 60000 = 12000 ms. The clamp keeps it within −10000 to 50000,
				// so progress shows 22 s. A 200 px drag left gives −24000, which is clamped to
				// −10000 and shows 0.
				int picTime = (int) ((disX / width) * playDuration);
				picTime = Math.max(-playingTime * 1000, Math.min(picTime, playDuration - playingTime * 1000));
				mSeekBar.setProgress(playingTime + picTime / 1000);
				mVoiceTime.setText(TimeUtils.setVoiceFormat(playingTime + picTime / 1000));
				break;
			case MotionEvent.ACTION_UP:
				float stopX = event.getRawX();
				float stopDisX = stopX - startX;
				int stopPicTime = (int) ((stopDisX / width) * playDuration);
				stopPicTime = Math.max(-playingTime * 1000, Math.min(stopPicTime, playDuration - playingTime * 1000));
				mSeekBar.setProgress(playingTime + stopPicTime / 1000);
				// Seeks to the new position in milliseconds, e.g. (10 + 12) × 1000 = 22000, then
				// moves playingTime by the same whole seconds.
				mRecorder.seetTo((playingTime + stopPicTime / 1000) * 1000);
				playingTime += stopPicTime / 1000;
				mPlay.setImageResource(R.drawable.details_voice_pause);
				Drawable draw = getResources().getDrawable(
						R.drawable.voice_ico_progress);
				mSeekBar.setThumb(draw);
				isChangeThumb = false;
				// A fresh tracker replaces the old one, which sees it has been superseded and
				// exits without counting.
				mMyThread = new MyThread();
				mMyThread.start();
				break;
			}
		}
		return true;
	}
}
