/*
 * Shows the signed-in teacher's notices as a paged list with pull-to-refresh and load-more.
 * onResume and onRefresh clear the adapter and reset currPage to 1. getServiceNotice then fetches
 * that page, parses each entry and its album images into HomeWork objects, appends them to the
 * adapter and advances currPage, while onLoadMore just fetches whatever page currPage points to.
 * showLoading switches between the list and the ErrorHintView states, and the retry buttons of
 * those states call getServiceNotice again. Tapping a row opens MyWorkDetail with that notice's
 * fields and album list as extras.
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

public class MyNoticesActivity extends BaseActivity implements CanRefreshLayout.OnRefreshListener,
        CanRefreshLayout.OnLoadMoreListener {

    private HomeworkAdapter homeworkAdapter;
    private ImageView ivNoData;
    private TextView tvNoData;
    private CanRefreshLayout refresh;
    private LinearLayout mLayout;
    private ErrorHintView mErrorHintView;
    private RelativeLayout mHead;
    private ListView lvHomeWork;
    /**
     * Holds the album list of the row tapped most recently; it is only used to fill the Bundle for
     * MyWorkDetail.
     */
    private ArrayList<Homework_album> list_album;
    /**
     * The 1-based page sent as the "page" parameter, always the next page to request: it is 1
     * before the first load and rises by one only after a response with Code 1 has been parsed.
     */
    private int currPage = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_notice);
        // initView must run first, because initData's setTitle needs mHead and setHomeWork needs
        // lvHomeWork plus the adapter created in initData.
        initView();
        initData();
        setHomeWork();
        refresh.setOnRefreshListener(this);
        refresh.setOnLoadMoreListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs after onCreate and again whenever the activity comes back to the front,
        // for example on return from MyWorkDetail, so the list is rebuilt from page 1 each time;
        // clearing and notifying first keeps the ListView from showing stale rows.
        homeworkAdapter.homeworkList.clear();
        homeworkAdapter.notifyDataSetChanged();
        currPage = 1;
        
        getServiceNotice();
        
        // The request is asynchronous, so this runs right after it is started, not when the
        // response arrives.
        refresh.refreshComplete();
    }
    
    private void initData() {
        setTitle(mHead, "我发布的通知");
        homeworkAdapter = new HomeworkAdapter(this);
    }

    private void initView() {
        mHead = (RelativeLayout) findViewById(R.id.head); 
        lvHomeWork = (ListView) findViewById(R.id.can_content_view);
        mErrorHintView = (ErrorHintView) findViewById(R.id.home_my_notice_ehv);
        ivNoData = (ImageView) findViewById(R.id.iv_no_data);
        tvNoData = (TextView) findViewById(R.id.tv_no_data);
        refresh = (CanRefreshLayout) findViewById(R.id.refresh);
        mLayout = (LinearLayout) findViewById(R.id.activity_my_notice);
    }

    @Override
    protected void obtainInfo() {

    }

    public void getServiceNotice() {
        // Asks for 10 notices per page, with type "1" and the teacher id taken from the signed-in
        // user's suid.
        RequestParams params = new RequestParams();
        params.add("type", "1");
        params.add("teacher_id", YYApplication.mUserModel.getSuid());
        params.add("page", currPage + "");
        params.add("pageSize", "10");
        
        AsyncHttpUtil.get("http://api.school.example/Notice/getNoticeListByTeacher", params,
                new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                // onFinish does nothing, so whichever view onSuccess or onFailure selects stays on
                // screen after the loading state set here.
                showLoading(Constant.VIEW_LOADING);
            };

            @Override
            public void onFinish() {
            }
            
            

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                // Rows are collected in a fresh list and added only after the whole page has
                // parsed, so a JSONException on any entry leaves the adapter and currPage
                // unchanged.
                List<HomeWork> mHomeWorkList = new ArrayList<HomeWork>();
                try {
                    int retCode = jsonObject.getInt("Code");
                    if (1 == retCode) {
                        // Content is read as text and parsed again into an array; List_album is
                        // handled the same way for each entry.
                        JSONArray jsonArray = new JSONArray(jsonObject.getString("Content"));
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject classLessonObject = (JSONObject) jsonArray.opt(i);
                            ArrayList<Homework_album> homeworkAlbumList = new ArrayList<Homework_album>();
                            JSONArray jsonImgArray = new JSONArray(classLessonObject.getString("List_album"));
                            for (int x = 0; x < jsonImgArray.length(); x++) {
                                JSONObject jsonImg = (JSONObject) jsonImgArray.opt(x);
                                Homework_album homework_album = new Homework_album();
                                homework_album.setThumb_path(jsonImg.getString("thumb_path"));
                                // The image's notice_id goes into the album's homework_id field.
                                homework_album.setHomework_id(jsonImg.getString("notice_id"));
                                homework_album.setOriginal_path(jsonImg.getString("original_path"));
                                homeworkAlbumList.add(homework_album);
                            }
                            HomeWork homeWork = new HomeWork();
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
                            // Every key is read with getString or getInt, which throw when the key
                            // is missing, so one incomplete entry fails the whole page.
                            homeWork.setIs_lock(classLessonObject.getInt("is_lock"));
                            homeWork.setCreate_datetime(classLessonObject.getString("create_datetime"));
                            homeWork.setList_album(homeworkAlbumList);
                            mHomeWorkList.add(homeWork);
                            
                        }
                        // The no-data view appears only for an empty first page. An empty later
                        // page keeps the list visible and still advances currPage: with 10 notices
                        // in total, an empty page 2 leaves currPage at 3.
                        if(currPage == 1 && mHomeWorkList.size() == 0){
                            showLoading(Constant.VIEW_NODATA);
                        }else{
                            showLoading(Constant.VIEW_LIST);
                        }
                        
                        // addList appends to the rows already shown, and notifyDataSetChanged
                        // afterwards makes the ListView redraw them.
                        homeworkAdapter.addList(mHomeWorkList);
                        currPage ++ ;
                        refresh.refreshComplete();
                        homeworkAdapter.notifyDataSetChanged();
                        
                    }else{
                        // A Code other than 1 shows no-data even on later pages, which also hides
                        // the list already loaded, because showLoading hides the refresh layout
                        // first.
                        showLoading(Constant.VIEW_NODATA);
                    }
                } catch (JSONException e) {
                    // The load-failure view's retry button fetches the same currPage again, since
                    // currPage was not advanced.
                    showLoading(Constant.VIEW_LOADFAILURE);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject jsonObject) {
                Log.e("YYApplication", "加载通知失败");
                // The network-error view gets a retry button that requests the same page again.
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
                String grade_name = homeWork.getGrade_name();
                String class_name = homeWork.getClass_name();
                String title = homeWork.getTitle();
                String create_datetime = homeWork.getCreate_datetime();
                String content = homeWork.getContent();
                Intent intent = new Intent();
                intent.setClass(MyNoticesActivity.this, MyWorkDetail.class);
                intent.putExtra("lesson_name", lesson_name);
                intent.putExtra("grade_name", grade_name);
                intent.putExtra("class_name", class_name);
                intent.putExtra("title", title);
                intent.putExtra("create_datetime", create_datetime);
                intent.putExtra("content", content);
                intent.putExtra("type", 2);
                intent.putExtra("click", 1);
                intent.putExtra("id", homeWork.getId());
                intent.putExtra("class_name", homeWork.getClass_name());
                intent.putExtra("grade_name", homeWork.getGrade_name());
                intent.putExtra("teacher_id", homeWork.getTeacher_id());
                intent.putExtra("jump", 1);
                // The album list travels as a parcelable ArrayList in a Bundle, and putExtras
                // merges it with the extras already set on the intent.
                list_album = homeWork.getList_album();
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("list_album", list_album);
                intent.putExtras(bundle);
                MyNoticesActivity.this.startActivity(intent);
            }
        });
        
    }

    @Override
    public void retry() {

    }

    @Override
    public void netError() {

    }

    /** 控件的显示——s */
    private void showLoading(int state) {
        // Both the error view and the refresh layout are hidden first, and only VIEW_LIST turns
        // the refresh layout back on, so every other state hides the list.
        mErrorHintView.setVisibility(View.GONE);
        refresh.setVisibility(View.GONE);
        switch (state) {
            case Constant.VIEW_LIST:
                mErrorHintView.hideLoading();
                refresh.setVisibility(View.VISIBLE);
                break;
            case Constant.VIEW_WIFIFAILUER:
                mErrorHintView.hideLoading();
                mErrorHintView.netError(new ErrorHintView.OperateListener() {
                    @Override
                    public void operate() {
                        // Retry switches to the loading state, then refetches without resetting
                        // currPage.
                        showLoading(Constant.VIEW_LOADING);
                        getServiceNotice();
                    }
                });
                break;
            case Constant.VIEW_LOADFAILURE:
                mErrorHintView.hideLoading();
                mErrorHintView.loadFailure(new ErrorHintView.OperateListener() {
                    @Override
                    public void operate() {
                        showLoading(Constant.VIEW_LOADING);
                        getServiceNotice();
                    }
                });
                break;
            case Constant.VIEW_NODATA:
                mErrorHintView.noData();
                break;
            case Constant.VIEW_LOADING:
                mErrorHintView.loadingData();
                break;

            default:
                break;
        }
    }

    /* 控件的显示——e */
    @Override
    public void onRefresh() {
        // The reset runs after a 1000 ms delay on the list view's handler and repeats onResume's
        // steps: clear the adapter, return to page 1, fetch.
        lvHomeWork.postDelayed(new Runnable() {
            @Override
            public void run() {
                homeworkAdapter.homeworkList.clear();
                homeworkAdapter.notifyDataSetChanged();
                currPage = 1;
                getServiceNotice();
                refresh.refreshComplete();
            }
        }, 1000);
    }

    @Override
    public void onLoadMore() {
        // Load-more keeps the existing rows and asks for currPage, which the last successful
        // response already advanced; loadMoreComplete is called once the request has started.
        lvHomeWork.postDelayed(new Runnable() {
            @Override
            public void run() {
                getServiceNotice();
                refresh.loadMoreComplete();
                
            }
        }, 1000);
    }

    
}
