/*
 * Shows the current user's system notices as a paged list, fetched 10 at a time. onResume and
 * pull-to-refresh clear the adapter, reset currPage to 1 and call getSysMsg. Load-more calls
 * getSysMsg with whatever page currPage holds. Each successful response appends the parsed items
 * to the adapter and advances currPage, so currPage is the cursor shared by refresh, load-more and
 * the network callback. showLoading decides whether the hint view or the refresh layout holding
 * the list is visible.
 */
package com.yy.teacher.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.canyinghao.canrefresh.CanRefreshLayout;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yy.teacher.R;
import com.yy.teacher.adapter.SysNoticeAdapter;
import com.yy.teacher.app.YYApplication;
import com.yy.teacher.component.ErrorHintView;
import com.yy.teacher.model.SysNoticeModel;
import com.yy.teacher.utils.AsyncHttpUtil;
import com.yy.teacher.utils.Constant;
import com.yy.teacher.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SysNoticeActivity extends BaseActivity implements CanRefreshLayout.OnRefreshListener
        , CanRefreshLayout.OnLoadMoreListener {

    /**
     * Next page to request. It starts at 1, is reset to 1 before every full reload, and is
     * incremented only after a response with Code 1.
     */
    private int currPage = 1;
    private ErrorHintView mErrorHintView;
    private ListView lvSysNotice;
    private SysNoticeAdapter sysNoticeAdapter;
    private List<SysNoticeModel> noticeList;
    private RelativeLayout head;
    private CanRefreshLayout refresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sys_notice);
        initView();
        initData();
        setListener();
        // Registered after initView, because refresh is only assigned there.
        refresh.setOnRefreshListener(this);
        refresh.setOnLoadMoreListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the foreground reloads from page 1. Clearing the adapter first stops
        // earlier pages from being shown twice: after pages 1 and 2 (currPage 3), resuming empties
        // the list and requests page 1 again.
        sysNoticeAdapter.sysNoticeList.clear();
        sysNoticeAdapter.notifyDataSetChanged();
        currPage = 1;
        getSysMsg();
    }

    private void initView() {
        head= (RelativeLayout) findViewById(R.id.head);
        lvSysNotice = (ListView) findViewById(R.id.can_content_view);
        mErrorHintView = (ErrorHintView) findViewById(R.id.home_my_notice_ehv);
        refresh = (CanRefreshLayout) findViewById(R.id.refresh);
    }

    private void initData() {
        setTitle(head,"系统消息");
        sysNoticeAdapter = new SysNoticeAdapter(this);
        lvSysNotice.setAdapter(sysNoticeAdapter);
    }

    private void setListener() {

    }

    /**
     * 获取系统消息
     */
    public void getSysMsg() {
        RequestParams params = new RequestParams();
        params.add("im_userid", YYApplication.mUserModel.getId());
        params.add("page", "" + currPage);
        params.add("pageSize", "10");
        AsyncHttpUtil.get("http://soa.example/Notice/getSysMsg", params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                showLoading(Constant.VIEW_LOADING);
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {//成功
                noticeList = new ArrayList<SysNoticeModel>();
                try {
                    int retCode = jsonObject.getInt("Code");
                    if (1 == retCode) {
                        noticeList = JsonUtil.parseArray(jsonObject.getString("Content"), SysNoticeModel.class);
                        // The empty state is shown only when the first page is empty. An empty
                        // later page keeps the list visible: if page 3 returns 0 items, VIEW_LIST
                        // stays, nothing is appended, and currPage still becomes 4.
                        if (currPage == 1 && noticeList.size() == 0){
                            showLoading(Constant.VIEW_NODATA);
                        }else{
                            showLoading(Constant.VIEW_LIST);
                        }
                        sysNoticeAdapter.addList(noticeList);
                        currPage++;
                        sysNoticeAdapter.notifyDataSetChanged();
                    } else {
                        // Any Code other than 1 is treated as no data, whatever page was
                        // requested.
                        showLoading(Constant.VIEW_NODATA);
                    }
                } catch (JSONException e) {
                    // A missing or non-numeric Code, or a missing Content, lands here and shows
                    // the failure view with a retry action.
                    showLoading(Constant.VIEW_LOADFAILURE);
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject jsonObject) {
                Log.e("YYApplication", "加载消息失败");
                showLoading(Constant.VIEW_WIFIFAILUER);
            }

        });
    }

    /**
     * Both views are hidden first, and each state then shows only what it needs. Only VIEW_LIST
     * makes the refresh layout, and so the list, visible again.
     */
    private void showLoading(int viewState) {
        mErrorHintView.setVisibility(View.GONE);
        refresh.setVisibility(View.GONE);
        switch (viewState) {
            case Constant.VIEW_NODATA:
                mErrorHintView.noData();
                break;
            case Constant.VIEW_WIFIFAILUER:
                mErrorHintView.hideLoading();
                mErrorHintView.netError(new ErrorHintView.OperateListener() {

                    @Override
                    public void operate() {
                        // The retry re-requests the page currPage currently holds; after a failed
                        // reload that is still 1.
                        showLoading(Constant.VIEW_LOADING);
                        getSysMsg();
                    }
                });
                break;
            case Constant.VIEW_LOADING:
                mErrorHintView.loadingData();
                break;
            case Constant.VIEW_LIST:
                mErrorHintView.hideLoading();
                refresh.setVisibility(View.VISIBLE);
                break;
            case Constant.VIEW_LOADFAILURE:
                mErrorHintView.hideLoading();
                mErrorHintView.loadFailure(new ErrorHintView.OperateListener() {

                    @Override
                    public void operate() {
                        showLoading(Constant.VIEW_LOADING);
                        getSysMsg();
                    }
                });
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
        // The reload runs on the UI thread after a fixed 1000 ms delay.
        lvSysNotice.postDelayed(new Runnable() {
            @Override
            public void run() {
                sysNoticeAdapter.sysNoticeList.clear();
                sysNoticeAdapter.notifyDataSetChanged();
                currPage = 1;
                getSysMsg();
                // The refresh header is closed as soon as the request is issued. The list itself
                // changes later, in onSuccess.
                refresh.refreshComplete();
            }
        }, 1000);
    }

    @Override
    public void onLoadMore() {
        lvSysNotice.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The page requested is whatever currPage holds after the last successful
                // response.
                getSysMsg();
                refresh.loadMoreComplete();
            }
        }, 1000);
    }
}
