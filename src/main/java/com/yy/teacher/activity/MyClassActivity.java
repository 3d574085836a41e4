/*
 * Shows the teacher's classes in a list, fetched from the server when the screen opens and fetched
 * again after the add-class screen returns RESULT_OK. getAllClass builds the on-screen list from
 * the response and also keeps a filtered subset in YYApplication.mClassModelList and the cache. It
 * switches what is visible through showLoading, which hides the list and the hint view before
 * showing one state. When that subset is non-empty, postTask is posted once per load and adds the
 * returned score to the cached integral. Tapping a row opens the detail screen with that row's
 * model passed as the "ClassDetail" extra.
 */
package com.yy.teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yy.teacher.R;
import com.yy.teacher.adapter.ClassesAdapter;
import com.yy.teacher.app.YYApplication;
import com.yy.teacher.component.ErrorHintView;
import com.yy.teacher.model.ClassLessonModel;
import com.yy.teacher.model.LessonModel;
import com.yy.teacher.utils.AsyncHttpUtil;
import com.yy.teacher.utils.CacheUtil;
import com.yy.teacher.utils.Constant;
import com.yy.teacher.utils.JsonUtil;
import com.yy.teacher.widget.WinToast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的班级
 */
public class MyClassActivity extends BaseActivity {
	private ListView classList;
	private ClassesAdapter classesAdapter;
	/**
	 * Replaced by a new list on each successful load, and re-read from the adapter on item clicks
	 * so that it matches the rows shown.
	 */
	private List<ClassLessonModel> classLessonList;
	private RelativeLayout head;
	private ImageView ivAddClass;
	private TextView tvAddIcon;
	private LinearLayout llClassAdd;
	private ErrorHintView mErrorHintView;// 加载错误的提示页面

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_class);
		// initView must run before setListener and getAllClass, because both use the views it
		// looks up: the listeners attach to them and the HTTP callbacks draw into classList and
		// mErrorHintView.
		initView();
		setListener();
		setTitle(head, "我的班级");
		getAllClass();
		initData();
	}

	private void initView() {
		classList = (ListView) findViewById(R.id.lv_classlist);
		head = (RelativeLayout) findViewById(R.id.head);
		llClassAdd = (LinearLayout) findViewById(R.id.title_right_menu_layout);
		tvAddIcon = (TextView) findViewById(R.id.title_right_menu);
		tvAddIcon.setBackgroundResource(R.drawable.mine_ico_add);
		tvAddIcon.setVisibility(View.GONE);
		ivAddClass = (ImageView) findViewById(R.id.title_right_icon);
		ivAddClass.setVisibility(View.VISIBLE);
		mErrorHintView = (ErrorHintView) findViewById(R.id.hintView);
	}

	private void setListener() {
		llClassAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyClassActivity.this,
						ClassAddActivity.class);
				// The request code must match the check in onActivityResult, or a newly added class
				// will not reload the list.
				startActivityForResult(intent, Constant.ADD_CLASS_CODE);
			}
		});

		classList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes the same list that was handed to the adapter when it was built,
				// so the row tapped and the model sent always correspond.
				classLessonList = classesAdapter.getItemList();
				ClassLessonModel classLessonModel = classLessonList
						.get(position);
				Intent intent = new Intent(MyClassActivity.this,
						MyClassDetailActivity.class);
				intent.putExtra("ClassDetail", classLessonModel);
				startActivity(intent);
			}
		});
	}

	private void initData() {
	}

	private void getAllClass() {
		RequestParams params = new RequestParams();
		// YYApplication.mUserModel must already be set; its id is sent under "imuserid", while
		// postTask sends it under "im_userid".
		params.add("imuserid", YYApplication.mUserModel.getId());
		AsyncHttpUtil.get("http://api.example/Teacher/GetClassLessonAuditList", params,
				new JsonHttpResponseHandler() {

					@Override
					public void onStart() {
						showLoading(Constant.VIEW_LOADING);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						// The shared list is created when null and then cleared, because the
						// empty-result branch below sets it to null.
						classLessonList = new ArrayList<ClassLessonModel>();
						if (YYApplication.mClassModelList == null) {
							YYApplication.mClassModelList = new ArrayList<ClassLessonModel>();
						}
						YYApplication.mClassModelList.clear();
						try {
							// Only Code 1 parses Content; any other code leaves both lists empty,
							// which clears the cache and shows the no-class view.
							int retCode = response.getInt("Code");
							if (1 == retCode) {
								JSONArray classLessonArray = new JSONArray(
										response.getString("Content"));
								for (int i = 0; i < classLessonArray.length(); i++) {
									JSONObject classLessonObject = (JSONObject) classLessonArray
											.opt(i);
									// Each element carries the class as a "classSchool" string
									// parsed into the model, and the flags are copied from the
									// outer object. When a flag is absent, isAuditSchool and
									// is_guide default to 0 and apply_status defaults to 1.
									ClassLessonModel classLessonModel = JsonUtil
											.parseObject(
													classLessonObject
															.getString("classSchool"),
													ClassLessonModel.class);
									classLessonModel
											.setIsAuditSchool(classLessonObject
													.optInt("isAuditSchool", 0));
									classLessonModel
											.setIs_guide(classLessonObject
													.optInt("is_guide", 0));
									classLessonModel
											.setApply_status(classLessonObject
													.optInt("apply_status", 1));
									List<LessonModel> lessonList = JsonUtil
											.parseArray(classLessonObject
													.getString("lessonList"),
													LessonModel.class);
									// A null parse result becomes an empty list, so the adapter
									// and the detail screen always receive a list.
									if (lessonList == null) {
										lessonList = new ArrayList<LessonModel>();
									}
									classLessonModel
											.setLessonModelList(lessonList);
									classLessonList.add(classLessonModel);
									// The shared list keeps only classes whose isAuditSchool is 0
									// and whose first lesson has is_now 0. For example, a class
									// with isAuditSchool 0 and first lesson is_now 0 is added; the
									// same class with isAuditSchool 1 appears only on screen.
									if (classLessonModel.getIsAuditSchool() == 0&&lessonList!=null&&!lessonList.isEmpty()&&lessonList.get(0)
											.getIs_now() == 0) {
										YYApplication.mClassModelList
												.add(classLessonModel);
									}
								}
							}
							if (YYApplication.mClassModelList.size() > 0) {
								CacheUtil.saveClassModelList(
										MyClassActivity.this,
										YYApplication.mClassModelList);

								// Every entry already passed the non-empty and first-lesson is_now
								// 0 test, so get(0) has an element. The first iteration calls
								// postTask and breaks, so postTask runs at most once per load.
								for (int i = 0; i < YYApplication.mClassModelList
										.size(); i++) {
									ClassLessonModel classLessonModel = YYApplication.mClassModelList
											.get(i);
									if (classLessonModel.getLessonModelList()
											.get(0).getIs_now() == 0) {
										postTask();
										break;
									}

								}
							} else {
								// Null rather than empty; the next successful load recreates the
								// list at the null check above.
								YYApplication.mClassModelList = null;
								CacheUtil.clearClassModelList(MyClassActivity.this);
							}
							// Which screen state appears depends on the full list, not on the
							// filtered shared list.
							if (classLessonList.size() > 0) {
								classesAdapter = new ClassesAdapter(
										MyClassActivity.this, classLessonList);
								classList.setAdapter(classesAdapter);
								ivAddClass.setVisibility(View.VISIBLE);
								showLoading(Constant.VIEW_LIST);
							} else {
								ivAddClass.setVisibility(View.GONE);
								showLoading(Constant.VIEW_NOCLASS);
							}
						} catch (JSONException e) {
							showLoading(Constant.VIEW_LOADFAILURE);
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						Log.e("MyClassActivity", "查询班级科目失败");
						showLoading(Constant.VIEW_WIFIFAILUER);
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only this request code with RESULT_OK reloads; a cancelled add leaves the current list
		// as it is.
		if (requestCode == Constant.ADD_CLASS_CODE && resultCode == RESULT_OK) {
			getAllClass();
		}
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

	private void postTask() {
		RequestParams params = new RequestParams();
		params.add("im_userid", YYApplication.mUserModel.getId());
		params.add("action_id", "9");
		AsyncHttpUtil.post("http://api.example/Task/disposable", params,
				new JsonHttpResponseHandler() {

					@Override
					public void onStart() {

					}

					@Override
					public void onFinish() {

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							// Content arrives as a JSON string and is parsed a second time.
							// getScore is added to the cached integral: for example, cached 10
							// plus score 5 stores 15. A missing key is caught, so no toast appears
							// and nothing is stored.
							JSONObject result = new JSONObject(
									response.getString("Content"));
							int score = result.getInt("getScore");
							WinToast.toastWithCat(MyClassActivity.this, "恭喜你成功获取课券:"
									+ score, Toast.LENGTH_LONG);
							int userIntegral = CacheUtil.getUseIntegral(MyClassActivity.this);
							CacheUtil.setUseIntegral(MyClassActivity.this, userIntegral
									+ score);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						showToast("网络异常，请检查网络");

					}

				});
	}

	/**
	 * Both views are hidden first, so each case shows only what it needs. VIEW_NODATA and unknown
	 * values leave the list hidden.
	 */
	private void showLoading(int viewResult) {
		mErrorHintView.setVisibility(View.GONE);
		classList.setVisibility(View.GONE);
		switch (viewResult) {
		// 加载成功
		case Constant.VIEW_LIST:
			mErrorHintView.hideLoading();
			classList.setVisibility(View.VISIBLE);
			break;
		// 网络出错（wifi配置错误）
		case Constant.VIEW_WIFIFAILUER:
			mErrorHintView.hideLoading();
			// The retry shows the loading state and then reloads; getAllClass's onStart sets the
			// loading state again.
			mErrorHintView.netError(new ErrorHintView.OperateListener() {

				@Override
				public void operate() {
					showLoading(Constant.VIEW_LOADING);
					getAllClass();
				}
			});
			break;
		// 数据加载失败
		case Constant.VIEW_LOADFAILURE:
			mErrorHintView.hideLoading();
			mErrorHintView.loadFailure(new ErrorHintView.OperateListener() {

				@Override
				public void operate() {
					showLoading(Constant.VIEW_LOADING);
					getAllClass();
				}
			});
			break;
		// 数据加载中
		case Constant.VIEW_LOADING:
			mErrorHintView.loadingData();
			break;
		// 无班级
		case Constant.VIEW_NOCLASS:
			// The add action uses ADD_CLASS_CODE, so a successful add reloads through
			// onActivityResult.
			mErrorHintView.noClass(new ErrorHintView.OperateListener() {

				@Override
				public void operate() {
					Intent intent = new Intent(MyClassActivity.this,
							ClassAddActivity.class);
					startActivityForResult(intent, Constant.ADD_CLASS_CODE);
				}
			});
			break;
		// 无数据
		case Constant.VIEW_NODATA:
			mErrorHintView.noData();
			break;
		default:
			break;
		}

	}

}
