/*
 * Lists the teacher's subjects from the server, lets the user delete one by swiping and
 * confirming, and opens the add screen for new ones. The fetched list is kept in the app-wide
 * YYApplication.mClassLessonModelList, which getAllCourse replaces on each load, deletaData edits
 * by position, and the add button reads to enforce a limit of 10. A successful add reported
 * through onActivityResult triggers a full reload, and the ErrorHintView shows loading, no-data
 * and network-error states along the way.
 */
package com.yy.teacher.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yy.teacher.R;
import com.yy.teacher.adapter.ClassLessonAdapter;
import com.yy.teacher.app.YYApplication;
import com.yy.teacher.component.ErrorHintView;
import com.yy.teacher.component.swipemenulistview.SwipeMenu;
import com.yy.teacher.component.swipemenulistview.SwipeMenuCreator;
import com.yy.teacher.component.swipemenulistview.SwipeMenuItem;
import com.yy.teacher.component.swipemenulistview.SwipeMenuListView;
import com.yy.teacher.model.ClassLessonModel;
import com.yy.teacher.utils.AsyncHttpUtil;
import com.yy.teacher.utils.Constant;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 我的科目
 *
 */
public class MyLessonActivity extends BaseActivity {
	private RelativeLayout head;
	private SwipeMenuListView lvLesson;
	private ClassLessonAdapter classLessonAdapter;
	private LinearLayout llLessonAdd;
	private ErrorHintView mErrorHintView;
	private TextView tvAddIcon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_lesson);

		initView(); // 初始化视图
		setListener();// 注册监听接口
		setTitle(head, "我的科目");// 设置标题栏

		getAllCourse();// 获取所有课程
	}

	private void initView() {
		head = (RelativeLayout) findViewById(R.id.head);

		lvLesson = (SwipeMenuListView) findViewById(R.id.lv_class_lesson_list);
		llLessonAdd = (LinearLayout) findViewById(R.id.title_right_menu_layout);
		tvAddIcon = (TextView) findViewById(R.id.title_right_menu);
		tvAddIcon.setBackgroundResource(R.drawable.mine_ico_add);
		tvAddIcon.setVisibility(View.VISIBLE);

		mErrorHintView = (ErrorHintView) findViewById(R.id.hintView);
	}

	private void setListener() {
		// 注册添加按钮监听
		llLessonAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The null check covers the list before the first load and after the last subject
				// is deleted, when deletaData sets it to null; both cases allow adding.
				if (YYApplication.mClassLessonModelList != null
						&& YYApplication.mClassLessonModelList.size() >= 10) {
					showToast("科目数量已达到上限");
				} else {
					// 跳转到添加科目页面
					Intent intent = new Intent(MyLessonActivity.this,
							ClassAddActivity.class);
					// The extra value 2 tells the add screen it was opened from this subject list.
					intent.putExtra("MY_LESSON_ACTIVITY", 2);
					startActivityForResult(intent, Constant.ADD_CLASSLESSON_CODE);// 添加完科目回到本页面
				}
			}
		});

		// 列表条目删除创建器
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				// 创建删除选项
				SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
						
				deleteItem.setBackground(new ColorDrawable(Color.rgb(249, 63,
						37)));// 设置删除背景颜色
				// The menu width is given in dp and converted to pixels so it looks the same at
				// every screen density.
				deleteItem.setWidth(dp2px(90)); // 设置删除选项宽度
				deleteItem.setTitle("删除"); // 设置删除显示文字
				deleteItem.setTitleSize(18); // 设置显示文字的大小
				deleteItem.setTitleColor(Color.WHITE);// 设置文字颜色
				menu.addMenuItem(deleteItem);// 为删除列表添加删除选项
			}
		};
		lvLesson.setMenuCreator(creator);// 注册删除选项创建器

		// 列表选项监听
		lvLesson.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

			@Override
			public void onMenuItemClick(final int position, SwipeMenu menu,
					int index) {
				switch (index) {
				// Index 0 is the only menu item the creator adds, the delete option.
				case 0:
					// 弹出删除对话框

					AlertDialog.Builder builder = new AlertDialog.Builder(
							MyLessonActivity.this);
					builder.setMessage("确认删除科目吗？");// 设置对话框提示语
					builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// 执行数据删除
							deletaData(position);
						}
					});
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.create().show();// 展示对话框

					break;
				}
			}
		});

		// 列表条目滑动监听
		lvLesson.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

			@Override
			public void onSwipeStart(int position) {
			}

			@Override
			public void onSwipeEnd(int position) {
			}
		});
	}

	/**
	 * The request code has to match the code used when opening the add-subject screen.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 添加科目完成后，刷新列表
		if (requestCode == Constant.ADD_CLASSLESSON_CODE && resultCode == RESULT_OK) {
			getAllCourse();
		}
	}

	private void getAllCourse() {
		// 定义一个请求参数
		RequestParams params = new RequestParams();
		params.add("teacherid", YYApplication.mUserModel.getSuid());

		// 访问地址获得数据
		AsyncHttpUtil.get("http://api.teacher.example/Teacher/GetAllCourse", params,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject jsonObject) {
						// The global list is replaced before parsing, so a Code other than 1
						// leaves it empty and leads to the no-data view.
						YYApplication.mClassLessonModelList = new ArrayList<ClassLessonModel>();
						try {
							// 获得返回的值
							int retCode = jsonObject.getInt("Code");
							if (1 == retCode) {
								JSONArray classLessonArray = new JSONArray(
										jsonObject.getString("Content"));

								for (int i = 0; i < classLessonArray.length(); i++) {
									// Each entry must carry id, class_name and school_name; a
									// missing key throws JSONException and ends the loop.
									JSONObject classLessonObject = (JSONObject) classLessonArray
											.opt(i);
									ClassLessonModel classLessonModel = new ClassLessonModel();

									// 提取出每个id
									classLessonModel
											.setId(classLessonObject
													.getString("id"));
									// 提取出每个班级名
									classLessonModel
											.setClass_name(classLessonObject
													.getString("class_name"));
									// 提取出学校名
									classLessonModel
											.setSchool_name(classLessonObject
													.getString("school_name"));
									// 添加进ArrayList
									YYApplication.mClassLessonModelList
											.add(classLessonModel);

								}
							}
							if (YYApplication.mClassLessonModelList.size() > 0) {
								// A new adapter is built on every successful load, bound to the
								// freshly created global list.
								classLessonAdapter = new ClassLessonAdapter(
										YYApplication.mClassLessonModelList,
										MyLessonActivity.this);
								lvLesson.setAdapter(classLessonAdapter);

								mErrorHintView.hideLoading();
							} else {
								mErrorHintView.noData();
							}
						} catch (JSONException e) {
							// A parse error is only logged, so the view stays as it was, for
							// example still showing loading.
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int i, Header[] headers,
							Throwable throwable, JSONObject jsonObject) {
						Log.e("YYApplication", "加载科目失败");
						mErrorHintView
								.netError(new ErrorHintView.OperateListener() {

									@Override
									public void operate() {
										// The retry button repeats the whole load, and onStart
										// shows the loading view again.
										getAllCourse();
									}
								});
					}

					@Override
					public void onStart() {
						// onStart runs before the request is sent, so the loading view is shown
						// for every call, retries included.
						mErrorHintView.loadingData();
					};

				});
	}

	private void deletaData(final int position) {
		RequestParams params = new RequestParams();
		// Reads the id by position from the global list, so the list must still match what the
		// adapter shows.
		String selid = YYApplication.mClassLessonModelList.get(position)
				.getId();
		params.add("id", selid);

		AsyncHttpUtil.post("http://api.teacher.example/Teacher/DeleteData", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int i, Header[] headers,
							JSONObject object) {
						try {
							int retCode = object.getInt("Code");
							if (1 == retCode) {// 返回成功
								// The row is removed locally only after the server reports Code 1;
								// the adapter shares this list, so notifyDataSetChanged below
								// shows the change.
								YYApplication.mClassLessonModelList
										.remove(position);

								if (YYApplication.mClassLessonModelList.size() > 0) {
									mErrorHintView.setVisibility(View.GONE);
									lvLesson.setVisibility(View.VISIBLE);
								} else {
									// Nulling the list after the last deletion keeps the add
									// button's limit check from seeing a stale empty list, since
									// it tests for null first.
									YYApplication.mClassLessonModelList = null;
									mErrorHintView.noData();
									lvLesson.setVisibility(View.GONE);
								}

								showToast("删除成功");
								classLessonAdapter.notifyDataSetChanged();
							} else {
								// For a Code other than 1, the server's Msg text is shown and the
								// list is left unchanged.
								showToast(object.getString("Msg"));
							}
						} catch (JSONException e) {// 处理异常
							e.printStackTrace();
							Log.e("LoginActivity", "删除异常:" + e.toString());
						}
						// 隐藏進度條
						dismissProgressDialog();
					}

					@Override
					public void onFailure(int i, Header[] headers,
							Throwable throwable, JSONObject jsonObject) {
						// 隐藏進度條
						dismissProgressDialog();
						showToast("网络异常，请稍后再试");
					}

				});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	private int dp2px(int dp) {
		// applyDimension multiplies by the screen density and the cast drops the fraction; for
		// example, 90 dp at density 2.0 gives 180 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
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
}
