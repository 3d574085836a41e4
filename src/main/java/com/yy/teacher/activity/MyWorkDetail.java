/*
 * Shows one homework item or one class notice and lets its author delete it. The record arrives in
 * one of two ways. Either the launching Intent carries every field (click == 1), or only an id is
 * passed and the record is fetched from the server. Both paths fill the shared mHomeWork and then
 * call setData to render it. type selects homework (1) or notice (any other value), which changes
 * the endpoint, the album id key, the delete type and the dialog text. initView must run before
 * getIntentData because setData writes into the views, and getIntentData must run before
 * initListener because it sets the teacher_id used for the ownership check.
 */
package com.yy.teacher.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yy.teacher.R;
import com.yy.teacher.adapter.DetailPhotosAdapter;
import com.yy.teacher.app.YYApplication;
import com.yy.teacher.model.HomeWork;
import com.yy.teacher.model.Homework_album;
import com.yy.teacher.utils.AsyncHttpUtil;
import com.yy.teacher.utils.DateUtils;
import com.yy.teacher.widget.WinToast;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyWorkDetail extends BaseActivity implements View.OnClickListener {
	private TextView tvTitle;
	private TextView tvCreateTime;
	private TextView tvCreateWeek;
	private TextView tvContent;
	/**
	 * 1 means homework and any other value means notice; the Intent extra overrides this, with 1
	 * as its default.
	 */
	private int type=1;
	private RelativeLayout mDelete;
	private RecyclerView mRecyclerView;
	private AlertDialog alertDialog;
	/**
	 * Single model shared by the Intent path and the network path; setData and initListener read
	 * it after either path has filled it.
	 */
	private HomeWork mHomeWork = new HomeWork();
	private TextView mDeleteOK;
	private TextView mDeleteCancel;
	private String lesson = "";
	private String grade = "";
	private String classes = "";
	private String id;
	private String title = "";
	private RelativeLayout head;
	/**
	 * Only consulted when type is not 1, to choose between the two notice titles.
	 */
	private int jump;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_homework);
		mContext = this;
		initView();
		getIntentData();
		initListener();

		if (type == 1){
			setTitle(head,"作业详情");
		}else{
			if (jump==1){
				setTitle(head,"通知详情");
			}else{
				setTitle(head,"班级通知");
			}
		}
	}

	private void initListener() {
		// The delete button is wired only when the record's teacher_id equals the logged-in user's
		// suid, otherwise it is hidden. At this point teacher_id is always the Intent extra,
		// because a server reply can only arrive later.
		if (mHomeWork.getTeacher_id().equals(YYApplication.mUserModel.getSuid())) {
			mDelete.setOnClickListener(this);
		} else {
			mDelete.setVisibility(View.GONE);
		}
	}

	private void setData() {
		if (!TextUtils.isEmpty(mHomeWork.getLesson_name())) {
			// Builds the bracketed prefix from grade, class and optional lesson; e.g. grade "G1",
			// class "C2", lesson "Math" gives "[G1C2，Math] " before the title.
			lesson = "[" + mHomeWork.getGrade_name() + mHomeWork.getClass_name() + "，" + mHomeWork.getLesson_name() + "] ";
		} else {
			lesson = "[" + mHomeWork.getGrade_name() + mHomeWork.getClass_name() + "] ";
		}
		tvTitle.setText(lesson + mHomeWork.getTitle());
		// Takes the text between the first "(" and the last ")" as milliseconds; e.g.
		// "/Date(1400000000000)/" yields "1400000000000". Both parentheses must be present for the
		// substring bounds to be valid.
		String milli = mHomeWork.getCreate_datetime().substring(mHomeWork.getCreate_datetime().indexOf("(") + 1, mHomeWork.getCreate_datetime().lastIndexOf(")"));
		tvCreateTime.setText(DateUtils.getMilliToDate(milli));
		tvCreateWeek.setText(DateUtils.getWeek(mHomeWork.getCreate_datetime()));
		// The literal text "null" is treated the same as a missing value, and the content view is
		// hidden in both cases.
		if (mHomeWork.getContent() != null && !mHomeWork.getContent().equals("null")) {
			tvContent.setVisibility(View.VISIBLE);
			tvContent.setText(Html.fromHtml(mHomeWork.getContent()));
		} else {
			tvContent.setVisibility(View.GONE);
		}
		LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
		mRecyclerView.setLayoutManager(layoutManager);
		// Photos come from the parcelable list on the Intent path and from the parsed List_album
		// on the network path.
		ArrayList<Homework_album> datas = mHomeWork.getList_album();
		mRecyclerView.setAdapter(new DetailPhotosAdapter(mContext, datas));
	}

	private void initView() {
		head = (RelativeLayout) findViewById(R.id.head);
		tvTitle = (TextView) findViewById(R.id.tv_work_detail_title);
		tvCreateTime = (TextView) findViewById(R.id.tv_work_detail_create_time);
		tvCreateWeek = (TextView) findViewById(R.id.tv_work_detail_week);
		tvContent = (TextView) findViewById(R.id.tv_work_detail_content);
		mDelete = (RelativeLayout) findViewById(R.id.speak_work_detail_rl_delete);
		mRecyclerView = (RecyclerView) findViewById(R.id.rlv_work_detail_photos);
		head.setFocusable(true);
		head.setFocusableInTouchMode(true);
		head.requestFocus();
	}

	private void getIntentData() {
		Intent intent = getIntent();
		type = intent.getIntExtra("type", 1);
		jump = intent.getIntExtra("jump",1);
		id = intent.getStringExtra("id");
		// click == 1 means the caller packed the whole record into extras; any other value means
		// only the id is used and the details are fetched.
		int click = intent.getIntExtra("click", 0);
		mHomeWork.setTeacher_id(intent.getStringExtra("teacher_id"));
		if (click == 1) {
			mHomeWork.setLesson_name(intent.getStringExtra("lesson_name"));
			mHomeWork.setGrade_name(intent.getStringExtra("grade_name"));
			mHomeWork.setClass_name(intent.getStringExtra("class_name"));
			mHomeWork.setTitle(intent.getStringExtra("title"));
			mHomeWork.setContent(intent.getStringExtra("content"));
			mHomeWork.setCreate_datetime(intent.getStringExtra("create_datetime"));
			mHomeWork.setId(intent.getStringExtra("id"));
			ArrayList<Homework_album> homework_album = intent.getParcelableArrayListExtra("list_album");
			mHomeWork.setList_album(homework_album);
			setData();
		} else {
			getWorkDetailData();
		}
	}

	private void getWorkDetailData() {
		String address;
		// Homework and notices are read from different detail endpoints, and both take only the
		// id.
		if (type == 1) {
			address = "http://api.school.example/HomeWork/getHomeWorkDetail";  //作业详情
		} else {
			address = "http://api.school.example/Notice/getNoticeDetail";  //通知详情
		}
		RequestParams params = new RequestParams();
		params.add("id", id);
		AsyncHttpUtil.get(address, params, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				showProgressDialog();
			}

			@Override
			public void onFinish() {
				dismissProgressDialog();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
				try {
					int retCode = jsonObject.getInt("Code");
					if (1 == retCode) {
						// Content and List_album are read as strings and parsed again, so the
						// server sends them as nested JSON text.
						JSONObject classLessonObject = new JSONObject(jsonObject.getString("Content"));
						JSONArray jsonImgArray = new JSONArray(classLessonObject.getString("List_album"));
						ArrayList<Homework_album> homeworkAlbumList = new ArrayList<Homework_album>();
						for (int x = 0; x < jsonImgArray.length(); x++) {
							JSONObject jsonImg = (JSONObject) jsonImgArray.opt(x);
							Homework_album homework_album = new Homework_album();
							homework_album.setThumb_path(jsonImg.getString("thumb_path"));
							// Homework albums carry homework_id and notice albums carry notice_id,
							// and both are stored in the same homework_id field.
							if (type==1){
								homework_album.setHomework_id(jsonImg.getString("homework_id"));
							}else{
								homework_album.setHomework_id(jsonImg.getString("notice_id"));
							}
							homework_album.setOriginal_path(jsonImg.getString("original_path"));
							homeworkAlbumList.add(homework_album);
						}
						// Only homework has a lesson_name, so for notices it keeps its previous
						// value and setData builds the prefix from the grade and class alone.
						if (type == 1) {
							mHomeWork.setLesson_name(classLessonObject.getString("lesson_name"));
						}
						mHomeWork.setId(classLessonObject.getString("id"));
						mHomeWork.setTitle(classLessonObject.getString("title"));
						mHomeWork.setContent(classLessonObject.getString("content"));
						mHomeWork.setLesson_id(classLessonObject.getString("lesson_id"));
						mHomeWork.setTeacher_id(classLessonObject.getString("teacher_id"));
						mHomeWork.setGrade_id(classLessonObject.getString("grade_id"));
						mHomeWork.setGrade_name(classLessonObject.getString("gradeName"));
						mHomeWork.setClass_id(classLessonObject.getString("class_id"));
						mHomeWork.setClass_name(classLessonObject.getString("className"));
						mHomeWork.setIs_lock(classLessonObject.getInt("is_lock"));
						mHomeWork.setTeacher_id(classLessonObject.getString("teacher_id"));
						mHomeWork.setCreate_datetime(classLessonObject.getString("create_datetime"));
						mHomeWork.setList_album(homeworkAlbumList);
						setData();
					} else {
						// Any Code other than 1 shows the server's Msg and leaves the screen
						// unfilled.
						String msg = jsonObject.getString("Msg");
						showToast("错误信息:" + msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject jsonObject) {
				showToast("网络异常，请检查网络");
			}
		});
	}

	/**
	 * Deletes the record by id, sending type "2" for homework and "3" for a notice. The screen
	 * closes only when the reply has Code 1.
	 */
	private void delete() {
		RequestParams params = new RequestParams();
		params.add("id", id);
		if (type == 1) {
			params.add("type", "2");
		} else {
			params.add("type", "3");
		}
		AsyncHttpUtil.post("http://api.school.example/SpeakingLesson/DeleteData", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
				try {
					int retCode = jsonObject.getInt("Code");
					// Other codes produce no message and the screen stays open.
					if (1 == retCode) {
						WinToast.toastWithCat(MyWorkDetail.this, "删除成功", 1);
						MyWorkDetail.this.finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					WinToast.toastWithCat(MyWorkDetail.this, "删除失败,服务器异常", 2);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject jsonObject) {
				Log.e("YYApplication", "删除说课失败");
				WinToast.toastWithCat(MyWorkDetail.this, "网络异常，请检查网络", 2);
			}
		});
	}

	private void showDialogDelete() {
		// A new dialog is built on every tap. Its buttons are assigned to this activity as
		// listener, so onClick receives them by view id.
		alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.show();
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.display_record_cancel);
		mDeleteOK = (TextView) window.findViewById(R.id.cancel_record_tv_ok);
		mDeleteCancel = (TextView) window.findViewById(R.id.cancel_record_tv_cancel);
		TextView text = (TextView)window.findViewById(R.id.cancel_record_tv_text);
		if (type==1){
			text.setText("确认要删除该作业吗？") ;
		}else{
			text.setText("确认要删除该通知吗？") ;
		}
		mDeleteOK.setOnClickListener(this);
		mDeleteCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// One listener serves the delete button and both dialog buttons, so their ids must stay
		// distinct across the two layouts.
		switch (v.getId()) {
			case R.id.speak_work_detail_rl_delete:
				showDialogDelete();
				break;
			case R.id.cancel_record_tv_cancel:
				alertDialog.dismiss();
				break;
			case R.id.cancel_record_tv_ok:
				// The request is asynchronous, so the dialog closes at once and finish happens
				// later in the success callback.
				delete();
				alertDialog.dismiss();
				break;
		}
	}

	/**
	 * Empty overrides that satisfy BaseActivity's abstract methods.
	 */
	@Override
	protected void obtainInfo() {

	}
	@Override
	public void retry() {
	}
	@Override
	public void netError() {
	}
}
