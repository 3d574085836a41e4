/*
 * Shows a teacher's class notices as a paged list that supports pull-to-refresh and load-more.
 * onCreate binds the views, creates the adapter and calls getNoticeList for page 1, then attaches
 * the click and refresh listeners. getNoticeList sends the teacher id and currPage to the notice
 * endpoint and turns each JSON item, with its album images, into a HomeWork appended to the
 * adapter. currPage is the paging state that this request, onRefresh and onLoadMore all share.
 * showLoading switches between the list, the error view with retry and the loading and empty
 * states, and tapping a notice opens MyWorkDetail with its fields.
 */
package com.yy.teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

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

/**
 * 班级通知
 *
 */
public class ClassNoticeActivity extends BaseActivity implements CanRefreshLayout.OnRefreshListener,
		CanRefreshLayout.OnLoadMoreListener {
	/**
	 * Pages are appended to this adapter, so it holds every notice loaded since the last refresh.
	 */
	private HomeworkAdapter noticeAdapter;
	private ListView lvNotice;
	private ErrorHintView mErrorHintView;
	private CanRefreshLayout refresh;
	private RelativeLayout head;
	/**
	 * Next page to request, starting at 1. It advances only after a response with Code 1 and goes
	 * back to 1 in onRefresh.
	 */
	private int currPage = 1;
	/**
	 * Album list of the notice clicked most recently, replaced on every click.
	 */
	private ArrayList<Homework_album> list_album;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_notice);
		initView();
		initData();
		setListener();
		refresh.setOnRefreshListener(this);
		refresh.setOnLoadMoreListener(this);
	}

	private void initView() {
		head = (RelativeLayout) findViewById(R.id.head);
		lvNotice = (ListView) findViewById(R.id.can_content_view);
		mErrorHintView = (ErrorHintView) findViewById(R.id.home_my_notice_ehv);
		refresh = (CanRefreshLayout) findViewById(R.id.refresh);
	}

	private void initData() {
		setTitle(head, "班级通知");
		noticeAdapter = new HomeworkAdapter(ClassNoticeActivity.this);
		lvNotice.setAdapter(noticeAdapter);
		// The first request always asks for page 1 because currPage has not moved yet.
		getNoticeList();
	}

	private void setListener() {
		lvNotice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reads the clicked notice straight from the adapter by list position, so
				// positions must match the adapter's order.
				HomeWork homeWork = noticeAdapter.getItem(position);
				String lesson_name = homeWork.getLesson_name();
				String grade_name = homeWork.getGrade_name();
				String class_name = homeWork.getClass_name();
				String title = homeWork.getTitle();
				String create_datetime = homeWork.getCreate_datetime();
				String content = homeWork.getContent();
				Intent intent = new Intent();
				intent.setClass(ClassNoticeActivity.this, MyWorkDetail.class);
				intent.putExtra("lesson_name", lesson_name);
				intent.putExtra("grade_name", grade_name);
				intent.putExtra("class_name", class_name);
				intent.putExtra("title", title);
				intent.putExtra("create_datetime", create_datetime);
				intent.putExtra("content", content);
				// Every notice opens with type 2 and click 1, whichever notice was tapped.
				intent.putExtra("type", 2);
				intent.putExtra("click", 1);
				intent.putExtra("id", homeWork.getId());
				intent.putExtra("class_name", homeWork.getClass_name());
				intent.putExtra("grade_name", homeWork.getGrade_name());
				intent.putExtra("teacher_id", homeWork.getTeacher_id());
				// 2表示跳转到班级通知
				intent.putExtra("jump", 2);
				list_album = homeWork.getList_album();
				// The album images travel as a parcelable list inside a Bundle that is merged into
				// the extras, so Homework_album must be Parcelable.
				Bundle bundle = new Bundle();
				bundle.putParcelableArrayList("list_album", list_album);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	/**
	 * 获取通知list
	 */
	public void getNoticeList() {
		final String url = "http://api.school.example/Notice/getNoticeListByTeacher";
		RequestParams params = new RequestParams();
		params.add("class_id", "");
		params.add("type", "2");
		params.add("teacher_id", YYApplication.mUserModel.getSuid());
		// The page goes out as a string with a fixed page size of 10. For example, after two
		// successful loads currPage is 3 and the request asks for "3".
		params.add("page", "" + currPage);
		params.add("pageSize", "10");
		AsyncHttpUtil.get(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				// Every request shows the loading state, and that hides the refresh list until a
				// later state shows it again. Load-more requests do this as well.
				showLoading(Constant.VIEW_LOADING);
			};

			@Override
			public void onFinish() {
			};

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				// Each response builds its own list, which is appended to the adapter rather than
				// replacing it.
				List<HomeWork> mHomeWorkList = new ArrayList<HomeWork>();
				try {
					int retCode = response.getInt("Code");
					if (1 == retCode) {
						// Content is read as a string and parsed again as an array.
						JSONArray jsonArray = new JSONArray(response.getString("Content"));
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject ItemObject = (JSONObject) jsonArray.opt(i);
							ArrayList<Homework_album> arrayList = new ArrayList<Homework_album>();
							// Each item must carry List_album. If that key or any other read key
							// is missing, JSONException is thrown and the whole page shows the
							// load failure.
							JSONArray albumArray = new JSONArray(ItemObject.getString("List_album"));
							for (int j = 0; j < albumArray.length(); j++) {
								JSONObject albumObject = (JSONObject) albumArray.opt(j);
								Homework_album album = new Homework_album();
								album.setThumb_path(albumObject.getString("thumb_path"));
								// The album's notice_id is stored in the homework_id field.
								album.setHomework_id(albumObject.getString("notice_id"));
								//原图的路径
								album.setOriginal_path(albumObject.getString("original_path"));
								arrayList.add(album);
							}
							HomeWork homeWork = new HomeWork();
							homeWork.setHead_img(ItemObject.getString("head_img"));
							homeWork.setName(ItemObject.getString("name"));
							//准备获取点击列表中的id给intent用来跳转
							homeWork.setId(ItemObject.getString("id"));
							homeWork.setTitle(ItemObject.getString("title"));
							homeWork.setContent(ItemObject.getString("content"));
							homeWork.setLesson_id(ItemObject.getString("lesson_id"));
							homeWork.setTeacher_id(ItemObject.getString("teacher_id"));
							homeWork.setGrade_id(ItemObject.getString("grade_id"));
							homeWork.setGrade_name(ItemObject.getString("gradeName"));
							homeWork.setClass_id(ItemObject.getString("class_id"));
							homeWork.setClass_name(ItemObject.getString("className"));
							homeWork.setIs_lock(ItemObject.getInt("is_lock"));
							homeWork.setCreate_datetime(ItemObject.getString("create_datetime"));
							// 获取图片
							homeWork.setList_album(arrayList);
							mHomeWorkList.add(homeWork);
						}

						// The empty view appears only when the first page is empty. If page 3
						// returns 0 items, the list stays visible and currPage still moves on to
						// 4.
						if (currPage == 1 && mHomeWorkList.size() == 0) {
							showLoading(Constant.VIEW_NODATA);
						} else {
							showLoading(Constant.VIEW_LIST);
						}
						// Rows are added and the page is advanced only after the whole page has
						// parsed, so a parse error part way through adds nothing.
						noticeAdapter.addList(mHomeWorkList);
						currPage++;
						noticeAdapter.notifyDataSetChanged();
					} else {
						// Any Code other than 1 shows the empty view, even on later pages, and
						// leaves currPage unchanged.
						showLoading(Constant.VIEW_NODATA);
					}
				} catch (JSONException e) {
					showLoading(Constant.VIEW_LOADFAILURE);
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable e,
					JSONObject errorResponse) {
				Log.e("YYApplication", "加载通知失败");
				// On a network failure, the error view offers a retry that calls getNoticeList
				// again.
				showLoading(Constant.VIEW_WIFIFAILUER);
			}

		});
	}

	// 1 list, 2 network error, 3 load failure, 4 loading, 5 no class, 6 no data
	private void showLoading(int view) {
		// Both views are hidden first. Only VIEW_LIST shows the refresh list again; every other
		// state leaves it hidden.
		mErrorHintView.setVisibility(View.GONE);
		refresh.setVisibility(View.GONE);

		switch (view) {
		case Constant.VIEW_WIFIFAILUER:
			mErrorHintView.hideLoading();
			mErrorHintView.netError(new ErrorHintView.OperateListener() {
				@Override
				public void operate() {
					// A retry asks for the same currPage, because failed requests never advance
					// it.
					showLoading(Constant.VIEW_LOADING);
					getNoticeList();
				}
			});
			break;
		case Constant.VIEW_LOADFAILURE:
			mErrorHintView.hideLoading();
			mErrorHintView.loadFailure(new ErrorHintView.OperateListener() {
				@Override
				public void operate() {
					showLoading(Constant.VIEW_LOADING);
					getNoticeList();
				}
			});
			break;
		case Constant.VIEW_NODATA:
			mErrorHintView.noData();
			break;
		case Constant.VIEW_NOCLASS:
			mErrorHintView.noClass(new ErrorHintView.OperateListener() {
				@Override
				public void operate() {
					Intent intent = new Intent(ClassNoticeActivity.this, AddSchoolActivity.class);
					// Opens AddSchoolActivity for a result with request code 11.
					startActivityForResult(intent, 11);
				}
			});
			break;
		case Constant.VIEW_LIST:
			mErrorHintView.hideLoading();
			refresh.setVisibility(View.VISIBLE);
			break;
		case Constant.VIEW_LOADING:
			mErrorHintView.loadingData();
			break;
		}
	}

	@Override
	public void retry() {

	}

	@Override
	public void netError() {

	}

	@Override
	protected void obtainInfo() {

	}

	@Override
	public void onRefresh() {
		// The reset runs after a one-second delay on the list's handler.
		lvNotice.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Clears the adapter's backing list in place and sets currPage to 1 before
				// fetching, so the new page 1 is not appended after old rows.
				noticeAdapter.homeworkList.clear();
				noticeAdapter.notifyDataSetChanged();
				currPage = 1;
				getNoticeList();
				// refreshComplete is called as soon as the request starts, so the indicator stops
				// before the response arrives.
				refresh.refreshComplete();
			}
		}, 1000);
	}

	@Override
	public void onLoadMore() {
		lvNotice.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Asks for currPage, which the last successful load already moved to the next
				// page.
				getNoticeList();
				refresh.loadMoreComplete();
			}
		}, 1000);

	}
}
