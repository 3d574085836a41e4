/*
 * Lists the current user's voice recordings of type "1" whose state is neither "2" nor "3", plays
 * them with a progress bar, lets the user delete one, and opens one for work when no submission is
 * running. onCreate builds the views, creates mHandler in showView, and then fills mDatas in
 * initData and passes the play views and mHandler to VoiceAdapter. Each message to the handler
 * stops any current playback and, if isPlay is set, starts a new clip and a VoicePlayThread. That
 * thread ticks the bar once a second until the recorder stops or a newer thread replaces it.
 * Display names are rewritten on load and turned back into file names on click.
 */
package com.yy.teacher.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.teacher.R;
import com.yy.teacher.adapter.VoiceAdapter;
import com.yy.teacher.app.SysApplication;
import com.yy.teacher.app.YYApplication;
import com.yy.teacher.component.swipemenulistview.SwipeMenu;
import com.yy.teacher.component.swipemenulistview.SwipeMenuCreator;
import com.yy.teacher.component.swipemenulistview.SwipeMenuItem;
import com.yy.teacher.component.swipemenulistview.SwipeMenuListView;
import com.yy.teacher.database.LPDataBaseHelper;
import com.yy.teacher.model.LessonFileModel;
import com.yy.teacher.service.SubmitService;
import com.yy.teacher.utils.SoundRecorder;
import com.yy.teacher.utils.TimeUtils;
import com.yy.teacher.widget.WinToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChooseVoiceActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private SwipeMenuListView mListView;
	private VoiceAdapter mAdapter;
	private ArrayList<LessonFileModel> mDatas = null;
	private LinearLayout mPlayView;
	private TextView mPlayTime, mPlayDuration;
	private ProgressBar mProgressBar;
	private SoundRecorder mRecorder;
	private Handler mHandler;
	private Bundle mBundle;
	/**
	 * Written by the handler on the UI thread and by the play thread, whose loop runs while it is
	 * true.
	 */
	private boolean isPlay;
	private LessonFileModel mLessonFileModel, mVoice;
	private int mPosition;
	/**
	 * Elapsed playback seconds shown on the bar; reset to 0 for each new clip and incremented on
	 * the UI thread.
	 */
	private int count;
	/**
	 * The play thread that currently owns the bar; volatile so older threads see the replacement
	 * and exit.
	 */
	private volatile VoicePlayThread mPlayThread;
	private RelativeLayout head;
	private RelativeLayout mNoorder;

	private LPDataBaseHelper dbHelper = null;
	private VoiceAdapter.ViewHolder viewHolder;

	public ChooseVoiceActivity() {
		count = 0;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_voice);
		// showView must come before initData, because initData passes mHandler to VoiceAdapter.
		initView();
		showView();
		initData();
		initClick();
		setTitle(head, "选择语音");
	}

	private void showView() {
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				// Stops any clip that is already playing, so at most one clip plays at a time.
				if (mRecorder.returnPlay()) {
					mRecorder.stopPlay();
				}
				mBundle = msg.getData();
				// The message bundle supplies the row position, the row's view holder and whether
				// to play.
				mPosition = mBundle.getInt("position");
				mLessonFileModel = mDatas.get(mPosition);
				viewHolder = (VoiceAdapter.ViewHolder) mBundle.getSerializable("holder");
				isPlay = mBundle.getBoolean("isPlay");
				if (isPlay) {
					mRecorder.startPlay(mLessonFileModel.getNative_path());
					count = 0;
					// The bar's maximum is in whole seconds; for example, a duration of 65400 ms
					// gives 65.
					mProgressBar.setMax(mRecorder.playDuration() / 1000);
					// Assigning the field before start makes any older thread find mPlayThread !=
					// this after its sleep and return.
					mPlayThread = new VoicePlayThread();
					mPlayThread.start();
				} else {
					mPlayView.setVisibility(View.GONE);
				}
			};
		};
	}

	@Override
	public void backClick(View v) {
		// Playback is stopped on a separate thread while finish runs at once.
		if (mRecorder.returnPlay()) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					mRecorder.stopPlay();
				}
			}).start();
		}
		finish();
	}

	private void initClick() {
		mListView.setOnItemClickListener(this);
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xE4,
						0x6F, 0x95)));
				// set item width
				deleteItem.setWidth(dp2px(90));
				// set item title
				deleteItem.setTitle("删除");
				// set item title fontsize
				deleteItem.setTitleSize(18);
				// set item title font color
				deleteItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		mListView.setMenuCreator(creator);

		// listener item click event
		mListView
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
					@Override
					public void onMenuItemClick(final int position,
							SwipeMenu menu, int index) {
						switch (index) {
						case 0:
							AlertDialog.Builder builder = new AlertDialog.Builder(
									ChooseVoiceActivity.this);

							builder.setTitle("删除后将不可恢复？");
							builder.setMessage("确认要删除吗？");
							builder.setPositiveButton("确认",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Playback is stopped before the row and its file are
											// removed.
											if (mRecorder.returnPlay()) {
												mRecorder.stopPlay();
											}
											LessonFileModel item = mDatas
													.get(position);
											mDatas.remove(position);
											// As with the video list, the database record is
											// deleted by file name even when the file no longer
											// exists.
											File file = new File(item.getNative_path());
											if (file.exists()){
												file.delete();
												WinToast.toastWithCat(ChooseVoiceActivity.this, "已删除文件" + file.getPath());
											}

											LPDataBaseHelper dbHelper = new LPDataBaseHelper(ChooseVoiceActivity.this);
											dbHelper.delete(ChooseVoiceActivity.this, file.getName());
											mAdapter.notifyDataSetChanged();
										}
									});
							builder.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									});

							builder.create().show();
							break;
						default:
							break;
						}
					}
				});
	}

	private void initData() {
		mDatas = new ArrayList<LessonFileModel>();
		// The recorder is created here, after showView, because the handler uses it only when a
		// message arrives.
		mRecorder = new SoundRecorder();
		openDb();
		queryData();
		if (mDatas.size() != 0) {
			mNoorder.setVisibility(View.GONE);
		}
		mAdapter = new VoiceAdapter(mDatas, this, mPlayView, mPlayTime,
				mPlayDuration, mProgressBar, mHandler);
		mListView.setAdapter(mAdapter);
		SysApplication.getInstance().addActivity(this);
	}

	private void openDb() {
		dbHelper = new LPDataBaseHelper(this);
	}

	private void queryData() {
		// Appends to the list initData has just created; the first loop stops the submit service
		// under the same rule as the video list.
		List<LessonFileModel> models = dbHelper.queryAll(this, YYApplication.mUserModel.getId());
		int modelSize = models.size();
		// stop the submit service when no record is in state "2"
		for (int i = 0; i < modelSize; i++) {
			if (models.get(i).getState().equals("2") ) {
				break;
			}
			if (i == (modelSize - 1)) {
				SubmitService.stopSubmint();
			}
		}

		for (int i = 0; i < modelSize; i++) {
			LessonFileModel model = models.get(i);
			// Example: "voice_5.mp3" becomes "voice_5 " and then "壹壹_录音_5 ".
			if (model.getType().equals("1") && (!model.getState().equals("2")) && (!model.getState().equals("3"))) {
				model.setName(model.getName().replace(".mp3",
						" ").replace("voice_", "壹壹_录音_"));
				model.setState(setState(model.getState()));
				mDatas.add(model);
			}
		}

	}

	private void initView() {
		mListView = (SwipeMenuListView) findViewById(R.id.choose_voice_lv);
		head = (RelativeLayout) findViewById(R.id.head);
		mNoorder = (RelativeLayout) findViewById(R.id.choose_voice_load_noorder);
		mPlayView = (LinearLayout) findViewById(R.id.choose_voice_play_ll);
		mPlayTime = (TextView) findViewById(R.id.choose_voice_tv_nowduration);
		mPlayDuration = (TextView) findViewById(R.id.choose_voice_tv_duration);
		mProgressBar = (ProgressBar) findViewById(R.id.choose_voice_play_pb);
	}

	@Override
	protected void obtainInfo() {

	}

	@Override
	public void retry() {

	}

	@Override
	public void netError() {

	}

	private String setState(String state) {
		String result = "";
		if ("0".equals(state)) {
			result = "未上传";
		} else {
			result = "已上传";
		}
		return result;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (!SubmitService.isSubmit()) {
			mVoice = mDatas.get(position);
			Intent inetnt = new Intent(this, WorkVoiceActivity.class);
			// Reverses the display rename: "壹壹_录音_5 " becomes "voice_5.mp3", and the stored
			// duration is passed along.
			inetnt.putExtra("name", mVoice.getName().replace(" ", ".mp3").replace("壹壹_录音_", "voice_"));
			inetnt.putExtra("duration", mVoice.getDuration());
			startActivity(inetnt);
		} else {
			WinToast.toastWithCat(mContext, "一次只能上传一份说课,请稍后...");
		}


	}

	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	/**
	 * Updates the bar and the time label once a second while isPlay holds.
	 */
	private class VoicePlayThread extends Thread {
		@Override
		public void run() {
			while (isPlay) {
				// Each tick takes the activity's lock, so two play threads never run a tick at the
				// same time.
				synchronized (ChooseVoiceActivity.this) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							mProgressBar.setProgress(count);
							// Shows the current count and then increments it, so the first tick
							// shows 0 and the next one shows 1.
							mPlayTime.setText(TimeUtils.setTimeFormat(count++));
						}
					});
					try {
						sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// A newer thread has taken over the bar; this one ends without touching the views.
					if (mPlayThread != this) {
						return;
					}
					// The loop ends once the recorder reports that it is no longer playing.
					isPlay = mRecorder.returnPlay();
				}
			}
			// Runs only when playback ends on its own; it hides the play bar and resets the icon
			// in the holder from the last message.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					mPlayView.setVisibility(View.GONE);
					viewHolder.ivPlay.setImageResource(R.drawable.voice_ico_play);
				}
			});
		};
	}
}
