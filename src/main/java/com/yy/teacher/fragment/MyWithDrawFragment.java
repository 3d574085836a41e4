/*
 * Loads one page of the current user's withdrawal records from the server and shows them in a
 * list, switching between loading, empty, failure and list states. onCreateView inflates and
 * caches the layout, makes sure a user model exists and binds the two views. onActivityCreated
 * then sends the request. The response handler parses the "Content" array into WithdrawModel rows,
 * picks a display state, and installs a fresh adapter. showLoading is the single place that
 * decides which view is visible, and its failure states re-run the same request when the user taps
 * retry.
 */
package com.yy.teacher.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yy.teacher.R;
import com.yy.teacher.adapter.WithDrawListAdapter;
import com.yy.teacher.app.YYApplication;
import com.yy.teacher.component.ErrorHintView;
import com.yy.teacher.model.TeacherModel;
import com.yy.teacher.model.WithdrawModel;
import com.yy.teacher.utils.AsyncHttpUtil;
import com.yy.teacher.utils.Constant;
import com.yy.teacher.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MyWithDrawFragment extends BaseFragment {

    public static final int REQUEST_CODE_EARNINGS = 1;

    private Activity activity;
    private View view;
    private ErrorHintView mErrorHintView;//请求数据异常提示
    private ListView lvMyEarnings;//提现公益学分
    /**
     * Holds only the rows from the latest response; it is replaced on every callback, never
     * appended to.
     */
    private List<WithdrawModel> mWithDrawList = new ArrayList<WithdrawModel>();
    private WithDrawListAdapter withDrawListAdapter;

    /**
     * Page number sent with each request; page 1 with zero rows is the case treated as "no data".
     */
    private int currPage = 1;

    @Override
    public void onAttach(Activity activity) {
        // Kept so the response callback can build the adapter with a context.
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
        // The layout is inflated only once and cached in the field, so later onCreateView calls
        // reuse the same hierarchy and just re-bind the views.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_my_withdraw, container, false);
        }

        // Guarantees getWithdrawalList has a user model to read the id from.
        if (YYApplication.mUserModel == null) {
            YYApplication.mUserModel = new TeacherModel();
        }
        initView(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The request starts here, after onCreateView has bound mErrorHintView and lvMyEarnings,
        // because every handler callback goes through showLoading, which touches both views.
        getWithdrawalList();
    }

    private void initView(View view) {
        mErrorHintView = (ErrorHintView) view.findViewById(R.id.hintView);
        lvMyEarnings = (ListView) view.findViewById(R.id.can_content_view);
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Requests a page of at most eight records for the current user; the result arrives
     * asynchronously in the handler below.
     */
    public void getWithdrawalList() {
        RequestParams params = new RequestParams();
        params.add("imuserid", YYApplication.mUserModel.getId());
        params.add("page", "" + currPage);
        params.add("pageSize", "8");
        AsyncHttpUtil.get("http://api.example/Ticket/GetWithdrawalList", params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                showLoading(Constant.VIEW_LOADING);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                // Reset first so that a non-success code leaves an empty list rather than the
                // previous rows.
                mWithDrawList = new ArrayList<WithdrawModel>();
                try {
                    int retCode = jsonObject.getInt("Code");
                    // Code 1 means success; any other code is shown as "no data", not as an error.
                    if (1 == retCode) {

                        mWithDrawList = JsonUtil.parseArray(jsonObject.getString("Content"), WithdrawModel.class);

                        // Example: on page 1, "Content" of "[]" gives size 0 and selects
                        // VIEW_NODATA; three rows select VIEW_LIST. In both cases the adapter
                        // below is still created and filled.
                        if (currPage == 1 && mWithDrawList.size() == 0) {
                            showLoading(Constant.VIEW_NODATA);
                        } else {
                            showLoading(Constant.VIEW_LIST);
                        }

                        //填充数据
                        withDrawListAdapter = new WithDrawListAdapter(activity);
                        // A new adapter is set on every response, so the list shows only this
                        // response's rows.
                        lvMyEarnings.setAdapter(withDrawListAdapter);
                        withDrawListAdapter.addList(mWithDrawList);
                        withDrawListAdapter.notifyDataSetChanged();
                    } else {
                        showLoading(Constant.VIEW_NODATA);
                    }
                } catch (JSONException e) {
                    // A missing "Code" or "Content" key lands here and shows the load-failure view
                    // with a retry action.
                    showLoading(Constant.VIEW_LOADFAILURE);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject jsonObject) {
                Log.e("YYApplication", "加载提现失败");
                // Transport or HTTP errors show the network-error view, which also offers retry.
                showLoading(Constant.VIEW_WIFIFAILUER);
            }
        });
    }


    @Override
    public void retry() {

    }

    @Override
    public void netError() {

    }

    /**
     * 控制界面显示还是加载
     *
     * @param status
     */
    private void showLoading(int status) {
        // Both views are hidden first, so each case only reveals what it needs; every case except
        // VIEW_LIST leaves the list hidden.
        mErrorHintView.setVisibility(View.GONE);
        lvMyEarnings.setVisibility(View.GONE);
        switch (status) {
            case Constant.VIEW_LOADING: // 正在加载
                mErrorHintView.loadingData();
                break;
            case Constant.VIEW_LOADFAILURE:// 加载失败
                mErrorHintView.hideLoading();
                // Retry shows the spinner and reissues the request with the same page number.
                mErrorHintView.loadFailure(new ErrorHintView.OperateListener() {
                    @Override
                    public void operate() {
                        showLoading(Constant.VIEW_LOADING);
                        getWithdrawalList();
                    }
                });
                break;
            case Constant.VIEW_WIFIFAILUER:// 网络异常
                mErrorHintView.hideLoading();
                mErrorHintView.netError(new ErrorHintView.OperateListener() {
                    @Override
                    public void operate() {
                        showLoading(Constant.VIEW_LOADING);
                        getWithdrawalList();
                    }
                });
                break;
            case Constant.VIEW_NODATA:// 没有数据
                mErrorHintView.noData();
                break;

            case Constant.VIEW_LIST:// 列表
                mErrorHintView.hideLoading();
                lvMyEarnings.setVisibility(View.VISIBLE);
                break;

            default:
                break;

        }

    }


}
