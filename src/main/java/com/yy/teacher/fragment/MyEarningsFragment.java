/*
 * Fetches the user's integral records in pages of 8 from the GetIntegralList endpoint into a plain
 * ListView, with an ErrorHintView covering the loading, empty and failure states. onCreateView
 * inflates the layout once, binds the views and attaches a new IntegralListAdapter.
 * onActivityCreated resets currPage to 1 and issues the first request. On success the parsed
 * records are appended to the adapter and currPage advances. Failures switch to an error view
 * whose retry repeats the same page. Results returned to onActivityResult only redraw the adapter.
 */
package com.yy.teacher.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yy.teacher.R;
import com.yy.teacher.adapter.IntegralListAdapter;
import com.yy.teacher.app.YYApplication;
import com.yy.teacher.component.ErrorHintView;
import com.yy.teacher.model.IntegralModel;
import com.yy.teacher.model.TeacherModel;
import com.yy.teacher.utils.AsyncHttpUtil;
import com.yy.teacher.utils.Constant;
import com.yy.teacher.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MyEarningsFragment extends BaseFragment {
    /**
     * Only activity results carrying this request code are handled in onActivityResult.
     */
    public static final int REQUEST_CODE_EARNINGS = 1;
    private Activity activity;
    private View view;
    private ListView lvMyEarnings;
    /**
     * Holds just the last parsed page; the adapter keeps the displayed records.
     */
    private List<IntegralModel> mIntegralList = new ArrayList<>();
    private IntegralListAdapter integralListAdapter;
    private ErrorHintView mErrorHintView;
    /**
     * Next page to fetch. In this class only onActivityCreated and the failure retry listeners
     * call getIntegralList, so after the first success it reads 2, but no later page is requested
     * from here.
     */
    private int currPage = 1;
    @Override
    public void onAttach(Activity activity){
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
        // The inflated view is cached across view recreation. initView and setIntegralList still
        // rerun, attaching a fresh adapter each time.
        if(null == view){
            view = inflater.inflate(R.layout.fragment_my_earnings, container, false);
        }

        // Provides a user model so the getId() call in getIntegralList has an object to call.
        if (null == YYApplication.mUserModel) {
            YYApplication.mUserModel = new TeacherModel();
        }

        initView(view);
        setIntegralList();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts from page 1 once the adapter from onCreateView exists to receive results.
        currPage = 1;
        getIntegralList();
    }
    //初始化View
    private void initView(View view) {
        mErrorHintView = (ErrorHintView) view.findViewById(R.id.hintView);
        lvMyEarnings = (ListView)view.findViewById(R.id.can_content_view);
    }
    /**
     * 接回activity的返回值
     * @param requestCode
     * @param resultCode
     * @param intent
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case REQUEST_CODE_EARNINGS:
                // Compares against Activity.RESULT_OK. On success only the existing adapter is
                // redrawn and no new data is fetched. Other result codes and request codes do
                // nothing.
                if(getActivity().RESULT_OK == resultCode){
                    integralListAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    private void setIntegralList(){

        integralListAdapter = new IntegralListAdapter(activity);
        lvMyEarnings.setAdapter(integralListAdapter);
    }

    private void getIntegralList(){
        showLoading(Constant.VIEW_LOADING);
        final RequestParams params = new RequestParams();
        params.add("imuserid", YYApplication.mUserModel.getId());
        params.add("page", currPage+"");
        // Example: page=2 with pageSize=8 covers records 9 to 16.
        params.add("pageSize","8");

        AsyncHttpUtil.get("http://www.soa.api.example/Ticket/GetIntegralList", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject json) {
                mIntegralList = new ArrayList<>();
                try {
                    int retCode = json.getInt("Code");
                    // Only Code 1 is treated as success. Any other value shows the no-data view
                    // and keeps currPage.
                    if (1 == retCode) {
                        mIntegralList = JsonUtil.parseArray(json.getString("Content"), IntegralModel.class);
                        // An empty first page shows the no-data view. An empty later page keeps
                        // the list visible and still advances currPage.
                        if (currPage == 1 && mIntegralList.size() == 0) {
                            showLoading(Constant.VIEW_NODATA);
                        } else {
                            showLoading(Constant.VIEW_LIST);
                        }
                        integralListAdapter.addList(mIntegralList);
                        currPage++;
                        integralListAdapter.notifyDataSetChanged();
                    } else {
                        showLoading(Constant.VIEW_NODATA);
                    }
                } catch (JSONException e) {
                    // A missing or mistyped Code or Content field shows the load-failure view,
                    // whose retry requests the same page.
                    showLoading(Constant.VIEW_LOADFAILURE);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Log.e("YYApplication", "加载收益失败");
                // A network or HTTP failure shows the network-error view with a retry for the
                // unchanged page.
                showLoading(Constant.VIEW_WIFIFAILUER);
            }
        });
    }

    private void showLoading(int type) {
        mErrorHintView.setVisibility(View.GONE);
        // There is no refresh layout here, so the ListView itself is hidden and only VIEW_LIST
        // makes it visible again.
        lvMyEarnings.setVisibility(View.GONE);
        switch (type) {
            case Constant.VIEW_LIST://列表及一些网络返回错误的处理
                mErrorHintView.hideLoading();
                lvMyEarnings.setVisibility(View.VISIBLE);
                break;
            case Constant.VIEW_WIFIFAILUER://WIFI连接失败
                mErrorHintView.hideLoading();
                mErrorHintView.netError(new ErrorHintView.OperateListener() {
                    @Override
                    public void operate() {
                        // Shows the loading state, then repeats the request for the current
                        // currPage.
                        showLoading(Constant.VIEW_LOADING);
                        getIntegralList();
                    }
                });
                break;
            case Constant.VIEW_LOADFAILURE://加载失败
                mErrorHintView.hideLoading();
                mErrorHintView.loadFailure(new ErrorHintView.OperateListener() {
                    @Override
                    public void operate() {
                        showLoading(Constant.VIEW_LOADING);
                        getIntegralList();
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

    /**
     * Empty because retries are driven by the ErrorHintView listeners registered in showLoading.
     */
    @Override
    public void retry() {

    }

    @Override
    public void netError() {

    }
}
