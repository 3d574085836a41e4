/*
 * Shows a paged list of spoken lessons published either by the current user or by another user
 * whose IM id and name come in the intent. currPage is the shared cursor: onResume and
 * pull-to-refresh clear the adapter and reset it to 1, load-more leaves it alone, and each
 * successful response adds its page to the adapter and advances it by one. showLoading switches
 * between the list, loading, no-data and error views of the ErrorHintView. Tapping an item opens
 * the video or voice detail screen, and only lessons of the current user are marked as deletable.
 */
package com.yy.teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.canyinghao.canrefresh.CanRefreshLayout;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yy.teacher.R;
import com.yy.teacher.adapter.SpeakingLessonListAdapter;
import com.yy.teacher.app.YYApplication;
import com.yy.teacher.component.ErrorHintView;
import com.yy.teacher.model.SpeakingLessonModel;
import com.yy.teacher.model.TeacherModel;
import com.yy.teacher.utils.AsyncHttpUtil;
import com.yy.teacher.utils.CacheUtil;
import com.yy.teacher.utils.Constant;
import com.yy.teacher.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  我发布的说课
 */
public class MyLectureActivity extends BaseActivity implements
		CanRefreshLayout.OnRefreshListener, CanRefreshLayout.OnLoadMoreListener {

	private RelativeLayout mHead;
	private ListView lvMyLecture; // 说课列表
	private CanRefreshLayout refresh;// 刷新控件
	private SpeakingLessonListAdapter speakingListAdapter; // 说课列表
	private List<SpeakingLessonModel> mSpeakingList; // 说课List
	private String imUserId; // 用户IM号
	private String imUserName; // 用户IM名
	private ErrorHintView mErrorHintView;
	private int currPage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_lecture);
		// An empty TeacherModel stands in when no user is loaded, so the getId calls in initData
		// and the item click do not hit a null model.
		if (YYApplication.mUserModel == null) {
			YYApplication.mUserModel = new TeacherModel();
		}
		initView();
		initData();
		// The adapter is created here in onCreate because onResume, which always runs after
		// onCreate, clears and refills it.
		setSpeakingLesson();
		// 从缓存中读取上次保存的集合
		YYApplication.mClassModelList = CacheUtil
				.getClassModelList(MyLectureActivity.this);
		// The class list is only used to pick an initial no-data view; onResume then starts a
		// fetch, which switches the view to loading.
		if (YYApplication.mClassModelList == null
				|| YYApplication.mClassModelList.size() <= 0) {
			// 没有班级时显示无数据
			showLoading(Constant.VIEW_NODATA);
		}
		refresh.setOnRefreshListener(MyLectureActivity.this);
		refresh.setOnLoadMoreListener(MyLectureActivity.this);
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

	private void initView() {
		mHead = (RelativeLayout) findViewById(R.id.head);
		lvMyLecture = (ListView) findViewById(R.id.can_content_view);
		refresh = (CanRefreshLayout) findViewById(R.id.refresh);
		mErrorHintView = (ErrorHintView) findViewById(R.id.home_my_work_ehv);
	}

	private void initData() {
		// 判断我的说课跟看到的说课
		if (getIntent().hasExtra("imUserId")) {
			// Viewing someone else's lessons: the title uses their IM name, and their id is sent
			// as im_userid.
			imUserId = getIntent().getStringExtra("imUserId");
			imUserName = getIntent().getStringExtra("imUserName");
			setTitle(mHead, imUserName + "发布的说课");

		} else {
			// Without an "imUserId" extra the list is the current user's own lessons.
			imUserId = YYApplication.mUserModel.getId();
			setTitle(mHead, "我发布的说课");
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// 重新回到界面清空数据
		speakingListAdapter.mSpeakingList.clear();
		// 重新查询网络获得数据
		currPage = 1;
		// Returning from a detail screen, for example after a deletion there, also passes through
		// here, so the list is always reloaded from page 1.
		getSpeakingLesson();
		// 刷新控件刷新完成
		refresh.refreshComplete();
	}

	private void setSpeakingLesson() {
		speakingListAdapter = new SpeakingLessonListAdapter(
				MyLectureActivity.this);
		lvMyLecture.setAdapter(speakingListAdapter);
		// 设置点击事件
		lvMyLecture.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Reads the adapter's current items instead of the last fetched page, so position
				// indexes the full list across all loaded pages.
				mSpeakingList = speakingListAdapter.getItemList();

				SpeakingLessonModel speakingLessonModel = mSpeakingList
						.get(position);
				Intent intent = null;
				// A lesson_type of 0 opens the video detail screen; any other value opens the
				// voice detail screen.
				if (speakingLessonModel.getLesson_type() == 0) {
					intent = new Intent(MyLectureActivity.this,
							MySpeakVideoDetail.class);

				} else {

					intent = new Intent(MyLectureActivity.this,
							MySpeakVoiceDetail.class);
				}
				intent.putExtra("SpeakingInfo", speakingLessonModel);
				// 如果是我的说课，可以删除
				if (TextUtils.equals(imUserId, YYApplication.mUserModel.getId())) {
					intent.putExtra("Delete", true);
				}
				startActivityForResult(intent, Constant.LECTURE_DELETE);
			}
		});
	}

	/**
	 * 从网络获取说课内容
	 */
	private void getSpeakingLesson() {
		// 加载说课中
		showLoading(Constant.VIEW_LOADING);

		// 定义一个请求参数
		RequestParams params = new RequestParams();
		// Requests pages of 10 lessons; for example, after two successful loads currPage is 3 and
		// the next request asks for page 3.
		params.add("im_userid", imUserId);
		params.add("page", "" + currPage);
		params.add("pageSize", "10");
		// 访问地址获得数据
		AsyncHttpUtil.get("http://api.teacher.example/SpeakingLesson/getSpeakingLesson",
				params, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject jsonObject) {
						mSpeakingList = new ArrayList<SpeakingLessonModel>();
						try {
							// 获得返回的值
							int retCode = jsonObject.getInt("Code");
							if (1 == retCode) {
								mSpeakingList = JsonUtil.parseArray(
										jsonObject.getString("Content"),
										SpeakingLessonModel.class);
								// Only an empty first page shows the no-data view; an empty later
								// page keeps the list visible and adds nothing.
								if (currPage == 1 && mSpeakingList.size() == 0) {
									showLoading(Constant.VIEW_NODATA);
								} else {
									showLoading(Constant.VIEW_LIST);
								}

								// 添加数据
								speakingListAdapter.addList(mSpeakingList);
								// currPage advances only on a response with Code 1, so a retry
								// after a failure asks for the same page again.
								currPage++;
								refresh.refreshComplete();
								speakingListAdapter.notifyDataSetChanged();

							} else {
								// Any Code other than 1 is shown as no data, not as an error.
								showLoading(Constant.VIEW_NODATA);
							}
						} catch (JSONException e) {
							showLoading(Constant.VIEW_LOADFAILURE);

							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int i, Header[] headers,
							Throwable throwable, JSONObject jsonObject) {
						Log.e("YYApplication", "加载说课失败");
						showLoading(Constant.VIEW_WIFIFAILUER);
					}
				});
	}

	/**
	 * 判断显示的view是什么 用于初始化网络信息
	 * 
	 * @param v
	 */
	private void showLoading(int v) {
		// Both views are hidden first, so each case only has to show the view it needs.
		mErrorHintView.setVisibility(View.GONE);
		refresh.setVisibility(View.GONE);
		switch (v) {
		case Constant.VIEW_LIST:
			// 显示列表
			mErrorHintView.hideLoading();
			refresh.setVisibility(View.VISIBLE);
			break;
		case Constant.VIEW_WIFIFAILUER:
			// 显示网络异常
			mErrorHintView.hideLoading();
			// The retry button reissues the request with the current currPage and does not clear
			// the list.
			mErrorHintView.netError(new ErrorHintView.OperateListener() {

				@Override
				public void operate() {
					// 刷新界面
					showLoading(Constant.VIEW_LOADING);
					getSpeakingLesson();
				}
			});
			break;
		case Constant.VIEW_LOADFAILURE:
			// 显示加载异常
			mErrorHintView.hideLoading();
			mErrorHintView.loadFailure(new ErrorHintView.OperateListener() {

				@Override
				public void operate() {
					// 刷新界面
					showLoading(Constant.VIEW_LOADING);
					getSpeakingLesson();

				}
			});
			break;
		case Constant.VIEW_LOADING:
			// 显示加载中
			mErrorHintView.loadingData();
			break;
		case Constant.VIEW_NOCLASS:
			// 显示没有班级显示添加班级按钮
			mErrorHintView.noClass(new ErrorHintView.OperateListener() {

				@Override
				public void operate() {
					// 跳转到添加班级页面
					Intent intent = new Intent(MyLectureActivity.this,
							ClassAddActivity.class);
					startActivityForResult(intent, Constant.ADD_CLASS_CODE);// 添加完班级回到本页面
				}
			});
			break;
		case Constant.VIEW_NODATA:
			mErrorHintView.noData();
			break;
		}
	}

	// 刷新
	@Override
	public void onRefresh() {
		// 拉那个放开刷新 获得界面数据
		lvMyLecture.postDelayed(new Runnable() {

			@Override
			public void run() {
				// 清空数据
				speakingListAdapter.mSpeakingList.clear();
				currPage = 1;
				// 重新查询网络获得数据
				getSpeakingLesson();
				// 刷新控件刷新完成
				refresh.refreshComplete();

			}
		}, 1000);

	}

	// 向上加载更多
	@Override
	public void onLoadMore() {
		// 拉那个放开刷新然后获得界面数据
		lvMyLecture.postDelayed(new Runnable() {

			@Override
			public void run() {
				// No page reset here: currPage already points to the page after the last one
				// loaded.
				getSpeakingLesson();
				refresh.loadMoreComplete();
			}
		}, 1000);
	}
}
