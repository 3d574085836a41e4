/*
 * Shows the publish menu that opens the homework, video lesson, voice lesson or notice screen,
 * with each choice gated by ifCM, which sends the user to MyClassActivity when the cached class
 * list is null. onCreate seeds the shared YYApplication.mClassModelList from cache and wires the
 * views. getAllClass then refreshes that list and its cache from the server in the background.
 * openDb must run before submitState, because the worker thread started there reads dbHelper to
 * decide whether SubmitService can be stopped.
 */
package com.yy.teacher.activity;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yy.teacher.R;
import com.yy.teacher.app.SysApplication;
import com.yy.teacher.app.YYApplication;
import com.yy.teacher.database.LPDataBaseHelper;
import com.yy.teacher.model.ClassLessonModel;
import com.yy.teacher.model.LessonFileModel;
import com.yy.teacher.model.LessonModel;
import com.yy.teacher.service.SubmitService;
import com.yy.teacher.utils.AsyncHttpUtil;
import com.yy.teacher.utils.CacheUtil;
import com.yy.teacher.utils.JsonUtil;
import com.yy.teacher.widget.ReleaseRelative;
import com.yy.teacher.widget.WinToast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReleaseActivity extends BaseActivity implements View.OnClickListener{
	private LPDataBaseHelper dbHelper=null;
	private SQLiteDatabase db = null;
	private ReleaseRelative mWork;
	private ReleaseRelative mVideo;
	private ReleaseRelative mVoice;
	private ReleaseRelative mNotice;
	private ImageButton mBack;
	private Intent intent=null;
	/**
	 * Filled in getAllClass with every class in the reply, including those the filter there keeps
	 * out of YYApplication.mClassModelList.
	 */
	private List<ClassLessonModel> classLessonList;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_release);
		SysApplication.getInstance().addActivity(this);
		// Fills the shared list from cache while the request in getAllClass is still pending; it
		// stays null if the cache also returns null.
		if(YYApplication.mClassModelList == null) {
			YYApplication.mClassModelList = CacheUtil.getClassModelList(ReleaseActivity.this);
		}
		initView();
		initData();
		initListener();
		getAllClass();
		openDb();
		submitState();

	}

	/**
	 * 获取上传的状态
	 */
	private void submitState() {

		// The query runs off the main thread, and the service is stopped only when the list is
		// non-empty and no record has state "2". For states "1","1" the loop reaches i = 1 = max -
		// 1 and stops the service. For "1","2" it breaks at i = 1 first, so the service keeps
		// running. An empty list skips the loop entirely.
		new Thread(new Runnable() {

			@Override
			public void run() {
				List<LessonFileModel> listall = dbHelper.queryAll(ReleaseActivity.this, YYApplication.mUserModel.getId());
				int max = listall.size();
				for (int i = 0; i < max; i++) {
					//如果有一条数据在提交就不关闭服务
					LessonFileModel audioModel1 = listall.get(i);
					String state = audioModel1.getState();
					if (state.equals("2")) {
						break;
					}
					//如果循环到最后一条了,就关闭服务
					if (i == max - 1) {
						SubmitService.stopSubmint();
					}
				}
			}
		}).start();
	}

	/**
	 * The helper's onCreate is called directly on the opened database, so it runs every time this
	 * screen is created.
	 */
	private void openDb() {
		dbHelper = new LPDataBaseHelper(this);
		db = dbHelper.getWritableDatabase();
		dbHelper.onCreate(db);
	}



	private void initData() {
		mVoice.setView("语音说课", R.drawable.add_ico_voice,R.drawable.release_work_shape);
		mVideo.setView("视频说课", R.drawable.add_ico_video,R.drawable.release_work_shape);
		mWork.setView("作业", R.drawable.add_ico_homework,R.drawable.release_work_shape);
		mNotice.setView("通知", R.drawable.add_ico_notice,R.drawable.release_notice_shape);
	}

	@Override
	protected void obtainInfo() {

	}

	private void initListener() {
		mWork.setOnClickListener(this);
		mVideo.setOnClickListener(this);
		mVoice.setOnClickListener(this);
		mNotice.setOnClickListener(this);
		mBack.setOnClickListener(this);
	}

	private void initView() {
		mWork=(ReleaseRelative)findViewById(R.id.release_relative_work);
		mVideo=(ReleaseRelative)findViewById(R.id.release_relative_video);
		mVoice=(ReleaseRelative)findViewById(R.id.release_relative_voice);
		mNotice=(ReleaseRelative)findViewById(R.id.release_relative_notice);
		mBack=(ImageButton)findViewById(R.id.release_btn_cencel);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Homework and notice both open WorkActivity and differ only in the type extra, 1 for
		// homework and 2 for notice.
		case R.id.release_relative_work:
			//判断如果有没有班级，需要先添加班级
			if(ifCM()) {
				intent = new Intent(ReleaseActivity.this, WorkActivity.class);
				intent.putExtra("type", 1);
				startActivity(intent);
			}
			break;
		case R.id.release_relative_video:
			if(ifCM()) {
				startActivity(new Intent(ReleaseActivity.this, VideoActivity.class));
				overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
			}
			break;
		case R.id.release_relative_voice:
			if(ifCM()) {
				startActivity(new Intent(ReleaseActivity.this, VoiceActivity.class));
				overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
			}
			break;

			case R.id.release_relative_notice:
				if(ifCM()) {
			intent = new Intent(ReleaseActivity.this, WorkActivity.class);
			intent.putExtra("type", 2);
			startActivity(intent);
				}
			break;

			case R.id.release_btn_cencel:
			// Exits through SysApplication, which this activity registered with in onCreate,
			// instead of finishing only this screen.
			SysApplication.getInstance().exit();
			break;
		default:
			break;
		}
	}

	// 无班级禁止发布
	private boolean ifCM() {
		// Reads the cache, not YYApplication.mClassModelList; getAllClass clears that cache when
		// no class passes its filter. On null it also finishes this screen, so leaving
		// MyClassActivity does not return here.
		List<ClassLessonModel> classModelList = CacheUtil.getClassModelList(ReleaseActivity.this);
		if (classModelList == null) {
			WinToast.toastWithCat(ReleaseActivity.this, "请先添加班级");
			startActivity(new Intent(ReleaseActivity.this, MyClassActivity.class));
			finish();
			return false;
		}
		return true;
	}

	@Override
	public void retry() {

	}

	@Override
	public void netError() {

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 按下的如果是BACK
		if (keyCode == KeyEvent.KEYCODE_BACK ) {
			// Closes only this screen with the slide-down animation; returning true skips the
			// default back handling.
			finish();
			overridePendingTransition(R.anim.slide_normal, R.anim.slide_bottom_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


	/**
	 * 获取所有班级的课程列表
	 */
	private void getAllClass() {
		RequestParams params = new RequestParams();
		params.add("imuserid", YYApplication.mUserModel.getId());
		// Each Content entry's classSchool object becomes a ClassLessonModel with its lessonList
		// attached. A missing isAuditSchool or is_guide defaults to 0, and a missing apply_status
		// defaults to 1.
		AsyncHttpUtil.get("http://api.example/Teacher/GetClassLessonAuditList", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess( int statusCode, Header[] headers, JSONObject response ) {
				classLessonList = new ArrayList<ClassLessonModel>();
				if (YYApplication.mClassModelList == null) YYApplication.mClassModelList = new ArrayList<ClassLessonModel>();
				// Emptied before parsing, so when Code is not 1 it stays empty and the branch
				// below sets it to null and clears the cache.
				YYApplication.mClassModelList.clear();
				try {
					int code = response.getInt("Code");
					if (1 == code) {
						JSONArray content = new JSONArray(response.getString("Content"));
						for (int i = 0; i < content.length(); i++) {
							JSONObject jsonObject = (JSONObject) content.opt(i);
							String classModel = jsonObject.getString("classSchool");
							ClassLessonModel classLessonModel = JsonUtil.parseObject(classModel,
									ClassLessonModel.class);
							//isAuditSchool等于1的时候是学校审核老师
							classLessonModel.setIsAuditSchool(jsonObject.optInt("isAuditSchool", 0));
							classLessonModel.setIs_guide(jsonObject.optInt("is_guide", 0));
							classLessonModel.setApply_status(jsonObject.optInt("apply_status", 1));
							List<LessonModel> lessonModelList = JsonUtil.parseArray(jsonObject.getString("lessonList"), LessonModel.class);
							// A null parse result becomes an empty list, so the filter below never
							// sees null.
							if (lessonModelList == null)
								lessonModelList = new ArrayList<LessonModel>();
							classLessonModel.setLessonModelList(lessonModelList);
							classLessonList.add(classLessonModel);
							//是在学的班级才显示出来
							if (classLessonModel.getIsAuditSchool() == 0 && !lessonModelList.isEmpty() && lessonModelList.get(0).getIs_now() == 0) {
								//老师作为学校审核老师时不显示作为补充，不显示当前没课的班级
								YYApplication.mClassModelList.add(classLessonModel);
							}
						}
					}
					// Only a non-empty result is cached; otherwise the shared list goes back to
					// null, which the check in onCreate expects.
					if (YYApplication.mClassModelList.size() > 0) {
						CacheUtil.saveClassModelList(ReleaseActivity.this, YYApplication.mClassModelList);
					} else {
						YYApplication.mClassModelList = null;
						CacheUtil.clearClassModelList(ReleaseActivity.this);
					}
				} catch (JSONException e) {
					// A JSONException part way through leaves the shared list partly filled, and
					// the cache is neither saved nor cleared.
					e.printStackTrace();
				}
			}
		});
	}


}
