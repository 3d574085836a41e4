/*
 * Shows a full-width dialog along the bottom edge that lists lessons and lets the user pick one. A
 * lesson passed to setLesson before show() is handed to the adapter as the current selection.
 * Tapping a row stores that lesson and closes the dialog, and the caller reads the choice
 * afterwards with getLessonModel.
 */
package com.yy.teacher.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.yy.teacher.R;
import com.yy.teacher.adapter.DialogWorkLessonAdapter;
import com.yy.teacher.model.LessonModel;

import java.util.List;

public class WorkLessonDialog extends Dialog implements AdapterView.OnItemClickListener {
	private Context mContext;
	private List<LessonModel> mModels;

	private DialogWorkLessonAdapter mAdapter;
	private ListView mListView;

	private LessonModel mLessonModel;

	public WorkLessonDialog(Context context) {
		super(context);
	}

	public WorkLessonDialog(Context context, List<LessonModel> models) {
		super(context);
		mContext = context;
		mModels = models;
	}

	/**
	 * Takes effect only if called before the dialog is first shown, because onCreate passes it to
	 * the adapter.
	 */
	public void setLesson(LessonModel lessonModel) {
		mLessonModel = lessonModel;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Window window = getWindow();
		// The title feature must be requested before setContentView, or the window rejects it. The
		// padding and background are then cleared so the layout reaches both screen edges.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.display_work_lesson);
		WindowManager.LayoutParams wl = window.getAttributes();
		window.getDecorView().setPadding(0, 0, 0, 0);
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		wl.gravity = Gravity.BOTTOM;
		window.setBackgroundDrawable(null);
		window.setAttributes(wl);

		mListView = (ListView) findViewById(R.id.display_work_lesson_lv);

		mAdapter = new DialogWorkLessonAdapter(mContext, mModels);
		mAdapter.setSelectLesson(mLessonModel);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Replaces any preset lesson, so getLessonModel returns the row the user tapped.
		mLessonModel = mModels.get(position);
		dismiss();
	}

	/**
	 * Returns the tapped lesson, otherwise the one given to setLesson, otherwise null.
	 */
	public LessonModel getLessonModel() {
		if (mLessonModel == null) {
			return null;
		} else {
			return mLessonModel;
		}
	}

}
