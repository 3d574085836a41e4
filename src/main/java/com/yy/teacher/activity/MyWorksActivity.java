/*
 * Lists the homework published by the logged-in teacher, ten per page, with pull-to-refresh and
 * load-more. currPage is the shared paging state. Each successful fetch appends its items to the
 * adapter and advances currPage, while onResume and onRefresh clear the list and reset it to 1.
 * showLoading switches between the list and the ErrorHintView states, whose retry buttons call
 * getServiceWork again. Tapping a row packs the whole record into an Intent with click=1, so
 * MyWorkDetail renders it without a second request.
 */
package com.yy.teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.canyinghao.canrefresh.CanRefreshLayout;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yy.teacher.R;
import com.yy.teacher.adapter.HomeworkAdapter;
import com.yy.teacher.app.YYApplication;
import com.yy.teacher.component.ErrorHintView;
import com.yy.teacher.model.HomeWork;
import com.yy.teacher.model.Homework_album;
import com.yy.teacher.utils.AsyncHttpUtil;
import com.yy.teacher.utils.Constant;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyWorksActivity extends BaseActivity implements CanRefreshLayout.OnRefreshListener,CanRefreshLayout.OnLoadMoreListener {
	private RelativeLayout mHead;
	private HomeworkAdapter homeworkAdapter;
	private ListView lvHomeWork;
	private ArrayList<Homework_album> list_album;
	private ErrorHintView mErrorHintView;
	private ImageView ivNoData;
	private TextView tvNoData;
	/**
	 * Next page to request. It advances only after a successful parse, so a failed page is
	 * requested again on retry.
	 */
	private int currPage = 1;
	private CanRefreshLayout refresh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_work);
		initView();
		initData();
		// Attaches the adapter before onResume's first fetch, so appended items have a list to
		// appear in.
		setHomeWork();
		refresh.setOnRefreshListener(MyWorksActivity.this);
		refresh.setOnLoadMoreListener(MyWorksActivity.this);
	}

	private void initData() {
		setTitle(mHead, "我发布的作业");
		homeworkAdapter = new HomeworkAdapter(this);

	}

	private void initView() {
		mHead = (RelativeLayout) findViewById(R.id.head);
		lvHomeWork = (ListView) findViewById(R.id.can_content_view);
		mErrorHintView = (ErrorHintView) findViewById(R.id.home_my_work_ehv);
		ivNoData = (ImageView) findViewById(R.id.iv_no_data);
		tvNoData = (TextView) findViewById(R.id.tv_no_data);
		refresh = (CanRefreshLayout) findViewById(R.id.refresh);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads from page 1 every time the screen returns, so an item deleted in MyWorkDetail
		// disappears when that screen finishes.
		homeworkAdapter.homeworkList.clear();
		homeworkAdapter.notifyDataSetChanged();
		currPage = 1;
		getServiceWork();
	}

	public void getServiceWork() {
		RequestParams params = new RequestParams();
		// The request sends type "1", the current user's suid, the current page and a fixed page
		// size of 10.
		params.add("type", "1");
		params.add("teacher_id", YYApplication.mUserModel.getSuid());
		params.add("page", currPage + "");
		params.add("pageSize", "10");
		AsyncHttpUtil.get("http://api.school.example/HomeWork/getHomeWorkListByTeacher", params, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				// showLoading hides the refresh layout first, so the list is hidden while any
				// request runs, including a load-more.
				showLoading(Constant.VIEW_LOADING);
			}

			@Override
			public void onFinish() {

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
				List<HomeWork> mHomeWorkList = new ArrayList<HomeWork>();
				try {
					int retCode = jsonObject.getInt("Code");
					if (1 == retCode) {
						JSONArray jsonArray = new JSONArray(jsonObject.getString("Content"));
						for (int j = 0; j < jsonArray.length(); j++) {
							JSONObject classLessonObject = (JSONObject) jsonArray.opt(j);
							ArrayList<Homework_album> homeworkAlbumList = new ArrayList<Homework_album>();
							JSONArray jsonImgArray = new JSONArray(classLessonObject.getString("List_album"));
							for (int x = 0; x < jsonImgArray.length(); x++) {
								JSONObject jsonImg = (JSONObject) jsonImgArray.opt(x);
								Homework_album homework_album = new Homework_album();
								homework_album.setThumb_path(jsonImg.getString("thumb_path"));
								homework_album.setHomework_id(jsonImg.getString("homework_id"));
								homework_album.setOriginal_path(jsonImg.getString("original_path"));
								homeworkAlbumList.add(homework_album);
							}
							HomeWork homeWork = new HomeWork();
							homeWork.setLesson_name(classLessonObject.getString("lesson_name"));
							homeWork.setHead_img(classLessonObject.getString("head_img"));
							homeWork.setName(classLessonObject.getString("name"));
							homeWork.setId(classLessonObject.getString("id"));
							homeWork.setTitle(classLessonObject.getString("title"));
							homeWork.setContent(classLessonObject.getString("content"));
							homeWork.setLesson_id(classLessonObject.getString("lesson_id"));
							homeWork.setTeacher_id(classLessonObject.getString("teacher_id"));
							homeWork.setGrade_id(classLessonObject.getString("grade_id"));
							homeWork.setGrade_name(classLessonObject.getString("gradeName"));
							homeWork.setClass_id(classLessonObject.getString("class_id"));
							homeWork.setClass_name(classLessonObject.getString("className"));
							homeWork.setIs_lock(classLessonObject.getInt("is_lock"));
							homeWork.setCreate_datetime(classLessonObject.getString("create_datetime"));
							homeWork.setList_album(homeworkAlbumList);
							mHomeWorkList.add(homeWork);
						}
						//获取不到有效数据
						if (currPage == 1 && mHomeWorkList.size() == 0) {
							showLoading(Constant.VIEW_NODATA);
						} else {
							showLoading(Constant.VIEW_LIST);
						}
						homeworkAdapter.addList(mHomeWorkList);
						// Advances even when the page was empty, so the next load-more asks for
						// the following page.
						currPage++;
						refresh.refreshComplete();
						homeworkAdapter.notifyDataSetChanged();
					} else {
						//获取不到有效数据
						showLoading(Constant.VIEW_NODATA);
					}
				} catch (JSONException e) {
					// A malformed reply shows the load-failure view, whose retry requests the same
					// currPage.
					showLoading(Constant.VIEW_LOADFAILURE);
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject jsonObject) {
				Log.e("YYApplication", "加载作业失败");
				showLoading(Constant.VIEW_WIFIFAILUER);
			}
		});

	}

	private void setHomeWork() {
		lvHomeWork.setAdapter(homeworkAdapter);
		lvHomeWork.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HomeWork homeWork = homeworkAdapter.getItem(position);
				String lesson_name = homeWork.getLesson_name();
				String title = homeWork.getTitle();
				String create_datetime = homeWork.getCreate_datetime();
				String content = homeWork.getContent();

				Intent intent = new Intent();
				intent.setClass(MyWorksActivity.this, MyWorkDetail.class);
				intent.putExtra("lesson_name", lesson_name);
				intent.putExtra("title", title);
				intent.putExtra("create_datetime", create_datetime);
				intent.putExtra("content", content);
				intent.putExtra("type", 1);
				// click=1 makes MyWorkDetail take every field from these extras instead of
				// fetching by id.
				intent.putExtra("click", 1);
				intent.putExtra("id", homeWork.getId());
				intent.putExtra("class_name", homeWork.getClass_name());
				intent.putExtra("grade_name", homeWork.getGrade_name());
				intent.putExtra("teacher_id", homeWork.getTeacher_id());
				list_album = homeWork.getList_album();
				Bundle bundle = new Bundle();
				// Albums travel as a parcelable list under the key MyWorkDetail reads.
				bundle.putParcelableArrayList("list_album", list_album);
				intent.putExtras(bundle);
				MyWorksActivity.this.startActivity(intent);
			}
		});
	}

	private void showLoading(int state) {
		// Both views are hidden first and only the chosen state re-shows one of them; loading and
		// no-data leave the list hidden.
		mErrorHintView.setVisibility(View.GONE);
		refresh.setVisibility(View.GONE);
		switch (state) {
			case Constant.VIEW_LIST://显示list数据
				mErrorHintView.hideLoading();
				refresh.setVisibility(View.VISIBLE);
				break;
			case Constant.VIEW_WIFIFAILUER://显示网络异常提示
				mErrorHintView.hideLoading();
				mErrorHintView.netError(new ErrorHintView.OperateListener() {
					@Override
					public void operate() {
                        /*数据正在加载*/
						showLoading(Constant.VIEW_LOADING);
						getServiceWork();
					}
				});
				break;
			case Constant.VIEW_LOADFAILURE://显示加载失败提示
				mErrorHintView.hideLoading();
				//加载失败
				mErrorHintView.loadFailure(new ErrorHintView.OperateListener() {
					@Override
					public void operate() {
                        /*数据正在加载*/
						showLoading(Constant.VIEW_LOADING);
						getServiceWork();
					}
				});
				break;
			case Constant.VIEW_LOADING://显示正在加载
				mErrorHintView.loadingData();
				break;
			case Constant.VIEW_NODATA: //显示无数据提示
				mErrorHintView.noData();
				break;
			default:
				break;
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

	@Override
	public void onRefresh() {
		// Clears the list and restarts at page 1 after 1000 ms. refreshComplete here closes the
		// indicator once the request is sent, and the success handler calls it again when data
		// arrives.
		lvHomeWork.postDelayed(new Runnable() {
			@Override
			public void run() {
				homeworkAdapter.homeworkList.clear();
				homeworkAdapter.notifyDataSetChanged();
				currPage = 1;
				getServiceWork();
				refresh.refreshComplete();
			}
		}, 1000);
	}

	@Override
	public void onLoadMore() {
		// currPage already points past the last loaded page, so this requests the next one after
		// 1000 ms and closes the load-more indicator right away.
		lvHomeWork.postDelayed(new Runnable() {
			@Override
			public void run() {
				getServiceWork();
				refresh.loadMoreComplete();
			}
		}, 1000);
	}
}
