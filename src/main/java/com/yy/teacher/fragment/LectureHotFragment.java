/*
 * Shows a paged, pull-to-refresh list of speaking lessons requested with type 3, and opens a video
 * or voice detail screen for a tapped item. onCreateView inflates the layout once, binds the views
 * and installs a fresh adapter and listeners. onActivityCreated then resets the page to 1 and
 * starts the first request. getSpeakingLesson sends the current page, appends the parsed items to
 * the adapter and advances currPage, while showLoading switches between the list and the
 * ErrorHintView states. Refresh clears the adapter and starts again at page 1, and load-more
 * requests the next page.
 */
package com.yy.teacher.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.canyinghao.canrefresh.CanRefreshLayout;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yy.teacher.R;
import com.yy.teacher.activity.MySpeakVideoDetail;
import com.yy.teacher.activity.MySpeakVoiceDetail;
import com.yy.teacher.adapter.SpeakingLessonListAdapter;
import com.yy.teacher.app.YYApplication;
import com.yy.teacher.component.ErrorHintView;
import com.yy.teacher.model.SpeakingLessonModel;
import com.yy.teacher.model.TeacherModel;
import com.yy.teacher.utils.AsyncHttpUtil;
import com.yy.teacher.utils.Constant;
import com.yy.teacher.utils.JsonUtil;
import com.yy.teacher.utils.SharedpreferncesUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class LectureHotFragment extends BaseFragment implements CanRefreshLayout.OnRefreshListener,CanRefreshLayout.OnLoadMoreListener {
    private View view;
    private Activity activity;
    private CanRefreshLayout refresh;
    private ListView lvHotLecture;
    /**
     * Holds only the last parsed page, or the adapter's full list after a tap. The adapter, not
     * this field, owns what is displayed.
     */
    private List<SpeakingLessonModel> mSpeakingList = new ArrayList<>();
    private SpeakingLessonListAdapter speakingListAdapter;
    /**
     * Next page to request, starting at 1. It advances only after a response with Code 1, so a
     * failed or rejected request is retried with the same page.
     */
    private int currPage = 1;
    private ErrorHintView mErrorHintView;

    public LectureHotFragment() {}

    @Override
    public void onAttach(Activity activity){
        // Kept for building the adapter; item clicks use the inherited mActivity instead.
        this.activity = activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is cached and reused if the view is recreated. initView and
        // setSpeakingLesson still run each time, so a new, empty adapter replaces the old one.
        if(null == view){
            view = inflater.inflate(R.layout.fragment_lecture_hot, container, false);
        }

        // Ensures getSpeakingLesson can call getId() on a non-null user model, even before any
        // real user has been stored.
        if (null == YYApplication.mUserModel) {
            YYApplication.mUserModel = new TeacherModel();
        }

        initView(view);
        setSpeakingLesson();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Loading starts here, after onCreateView has created the adapter that the response is
        // appended to. Resetting to 1 makes a recreated view start from the first page.
        currPage = 1;
        getSpeakingLesson();
        // Stores 0 under the SpeakFragment key in shared preferences each time the host activity
        // is created.
        SharedpreferncesUtil.putInt(mContext, "SpeakFragment", 0);
    }

    //初始化View
    private void initView(View view) {
        mErrorHintView = (ErrorHintView) view.findViewById(R.id.hintView);
        lvHotLecture = (ListView)view.findViewById(R.id.can_content_view);
        refresh = (CanRefreshLayout) view.findViewById(R.id.refresh);
    }

    private void setSpeakingLesson(){
        speakingListAdapter = new SpeakingLessonListAdapter(activity);
        lvHotLecture.setAdapter(speakingListAdapter);
        refresh.setOnRefreshListener(this);
        refresh.setOnLoadMoreListener(this);
        lvHotLecture.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the adapter's list so that position indexes the items actually shown,
                // including every appended page.
                mSpeakingList = speakingListAdapter.getItemList();
                SpeakingLessonModel speakingLessonModel = mSpeakingList.get(position);
                Intent intent;
                // Lesson type 0 opens the video detail screen; any other value opens the voice
                // detail screen.
                if(speakingLessonModel.getLesson_type() == 0){
                    intent = new Intent(mActivity, MySpeakVideoDetail.class);
                }else{
                    intent = new Intent(mActivity, MySpeakVoiceDetail.class);
                }
                // The whole model travels as the SpeakingInfo extra, so SpeakingLessonModel must
                // be Serializable or Parcelable for this putExtra call to compile.
                intent.putExtra("SpeakingInfo", speakingLessonModel);
                startActivity(intent);
            }
        });
    }

    private void getSpeakingLesson(){
        // Every request, including refresh and load-more, first hides the list and shows the
        // loading state until a response arrives.
        showLoading(Constant.VIEW_LOADING);
        final RequestParams params = new RequestParams();
        params.add("im_userid", YYApplication.mUserModel.getId());
        params.add("type", "3");
        // Example: the first load sends page=1 and pageSize=5. After it succeeds currPage is 2, so
        // the next load-more asks for items 6 to 10.
        params.add("page", currPage+"");
        params.add("pageSize","5");

        AsyncHttpUtil.get("http://www.soa.api.example/SpeakingLesson/getSpeakingLesson", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject json) {
                mSpeakingList = new ArrayList<>();
                try {
                    int retCode = json.getInt("Code");
                    // Only Code 1 counts as success. Any other code shows the no-data view and
                    // leaves currPage unchanged.
                    if (1 == retCode) {
                        mSpeakingList = JsonUtil.parseArray(json.getString("Content"), SpeakingLessonModel.class);
                        // The empty state appears only for an empty first page. An empty later
                        // page keeps the list visible, appends nothing and still advances
                        // currPage.
                        if (currPage == 1 && mSpeakingList.size() == 0) {
                            showLoading(Constant.VIEW_NODATA);
                        } else {
                            showLoading(Constant.VIEW_LIST);
                        }
                        speakingListAdapter.addList(mSpeakingList);
                        currPage++;
                        // Ends the pull animation once data has arrived. onRefresh also calls it
                        // right after issuing the request.
                        refresh.refreshComplete();
                        speakingListAdapter.notifyDataSetChanged();
                    } else {
                        showLoading(Constant.VIEW_NODATA);
                    }
                } catch (JSONException e) {
                    // A missing Code or Content field lands here and shows the load-failure view,
                    // whose retry repeats the same page.
                    showLoading(Constant.VIEW_LOADFAILURE);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Log.e("YYApplication", "加载说课失败");
                // A transport or HTTP failure shows the network-error view. Its retry listener in
                // showLoading requests the unchanged currPage again.
                showLoading(Constant.VIEW_WIFIFAILUER);
            }
        });
    }

    private void showLoading(int type) {
        // Both views are hidden first, so each case below turns on only what it needs. A type not
        // listed leaves both hidden.
        mErrorHintView.setVisibility(View.GONE);
        refresh.setVisibility(View.GONE);
        switch (type) {
            case Constant.VIEW_LIST://列表及一些网络返回错误的处理
                mErrorHintView.hideLoading();
                refresh.setVisibility(View.VISIBLE);
                break;
            case Constant.VIEW_WIFIFAILUER://WIFI连接失败
                mErrorHintView.hideLoading();
                mErrorHintView.netError(new ErrorHintView.OperateListener() {
                    @Override
                    public void operate() {
                        // Shows the loading state, then reissues the request for the current
                        // currPage.
                        showLoading(Constant.VIEW_LOADING);
                        getSpeakingLesson();
                    }
                });
                break;
            case Constant.VIEW_LOADFAILURE://加载失败
                mErrorHintView.hideLoading();
                mErrorHintView.loadFailure(new ErrorHintView.OperateListener() {
                    @Override
                    public void operate() {
                        showLoading(Constant.VIEW_LOADING);
                        getSpeakingLesson();
                    }
                });
                break;
            case Constant.VIEW_LOADING://正在加载
                mErrorHintView.loadingData();
                break;
            case Constant.VIEW_NODATA://无数据
                mErrorHintView.noData();
                break;
        }
    }

    @Override
    public void retry() {}

    @Override
    public void netError() {}

    @Override
    public void onLoadMore() {
        // The request runs after a 1000 ms delay. loadMoreComplete is called as soon as the
        // request is issued, before its asynchronous response arrives.
        lvHotLecture.postDelayed(new Runnable() {
            @Override
            public void run() {
                getSpeakingLesson();

                refresh.loadMoreComplete();

            }
        }, 1000);
    }

    @Override
    public void onRefresh() {
        lvHotLecture.postDelayed(new Runnable() {
            @Override
            public void run() {

                // Clearing the adapter's backing list and resetting currPage before the request
                // makes the response fill the list from page 1 instead of appending to the old
                // items.
                speakingListAdapter.mSpeakingList.clear();
                currPage = 1;
                getSpeakingLesson();

                refresh.refreshComplete();
            }
        }, 1000);
    }
}
