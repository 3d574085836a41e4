/*
 * Lists the current user's lessons that are being published. It loads all local records from
 * LPDataBaseHelper, keeps those whose state is not "0", and shows them through
 * SubmitingListAdapter, or a no-data hint if none remain. A broadcast receiver, registered on
 * creation and unregistered on destroy, takes progress and state updates from the submit service
 * and applies them to the matching item. When no listed item has state "2" the submit service is
 * stopped. On stop, the filtered list is handed to YYApplication.submintList.
 */
package com.yy.teacher.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.yy.teacher.R;
import com.yy.teacher.adapter.SubmitingListAdapter;
import com.yy.teacher.app.YYApplication;
import com.yy.teacher.component.ErrorHintView;
import com.yy.teacher.database.LPDataBaseHelper;
import com.yy.teacher.model.LessonFileModel;
import com.yy.teacher.model.TeacherModel;
import com.yy.teacher.service.SubmitService;
import com.yy.teacher.utils.Constant;
import com.yy.teacher.widget.WinToast;

import java.util.ArrayList;
import java.util.List;

public class SubmitingActivity extends BaseActivity {

    private RelativeLayout mHead;
    private ListView lvMyLecture;
    private SubmitingListAdapter mAdapter;
    private List<LessonFileModel> mDatas;
    private LPDataBaseHelper mLPDataBaseHelper;
    private SubmitReceiver receiver;
    private ErrorHintView mErrorHintView;
    private String imUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_submiting);
        mContext = this;
        // An empty TeacherModel is put in place when none is loaded, so the getId calls below do
        // not run on a null model.
        if (YYApplication.mUserModel == null) {
            YYApplication.mUserModel = new TeacherModel();
        }
        initView();
        initData();
        getBroadcast();
    }


    private void initView() {
        mHead = (RelativeLayout) findViewById(R.id.head);
        lvMyLecture = (ListView) findViewById(R.id.can_content_view);
        mErrorHintView = (ErrorHintView) findViewById(R.id.home_my_work_ehv);
    }


    private void initData() {
        setTitle(mHead, "正在发布的说课");
        mLPDataBaseHelper = new LPDataBaseHelper(this);
        mDatas = mLPDataBaseHelper.queryAll(SubmitingActivity.this, YYApplication.mUserModel.getId());
        List<LessonFileModel> list = new ArrayList<LessonFileModel>();
        int size = mDatas.size();
        for (int i = 0; i < size; i++) {
            if (!mDatas.get(i).getState().equals("0")) {//如果状态不等于0,则加入此集合中
                list.add(mDatas.get(i));
            }
        }
        mDatas = list;
        size = mDatas.size();
        // With an empty list only the no-data view is shown, but the adapter is still set with
        // that empty list.
        if (mDatas.size() == 0) {
            showLoading(Constant.VIEW_NODATA);
        }
        mAdapter = new SubmitingListAdapter(SubmitingActivity.this, this, mDatas);
        lvMyLecture.setAdapter(mAdapter);

        // imUserId comes from the intent extra when present and otherwise from the current user's
        // id. It is only stored here.
        if (getIntent().hasExtra("imUserId")) {
            imUserId = getIntent().getStringExtra("imUserId");
        } else {
            imUserId = YYApplication.mUserModel.getId();
        }

        //列表中没有状态为2的项时停止提交服务
        for (int i = 0; i < size; i++) {
            // Example: states 1, 3, 2 break at index 2 and leave the service running. States 1, 3
            // reach index 1, which equals size - 1, and stop it. An empty list never enters the
            // loop, so no stop call is made.
            if (!mDatas.get(i).getState().equals("2")) {
                if (i == size - 1) {
                    SubmitService.stopSubmint();
                }
                continue;
            } else {
                break;
            }

        }



    }

    @Override
    protected void onDestroy() {
        // receiver is set in getBroadcast during onCreate; the null check covers a destroy that
        // happens before registration.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();


    }

    /**
     * The class Submit receiver.
     */
    public class SubmitReceiver extends BroadcastReceiver {
        /**
         * Matches the broadcast's fileName against the list. When several items share the name,
         * the last one wins. When none matches, the updates go to a new LessonFileModel that is
         * not in the list.
         */
        @Override
        public void onReceive(Context context, Intent intent) {


            String filaName = intent.getStringExtra("fileName");
            // length arrives as an int extra and becomes the item's seek position through the cast
            // below.
            long length = intent.getIntExtra("length", 0);
            LessonFileModel lfm = new LessonFileModel();

            for (int i = 0; i < mDatas.size(); i++) {
                if (mDatas.get(i).getName().equals(filaName)) {
                    lfm = mDatas.get(i);
                }
            }
            int submitState = intent.getIntExtra("submitState", -1);
            int size = (int) length;
            lfm.setSeek(size);
            // -1 means the broadcast carried no submitState, so the stored state is kept and only
            // the seek changes.
            if (submitState != -1)
                lfm.setState("" + submitState);

            // State 1 shows an approval toast, 3 passes the item to the adapter's changData, and 6
            // shows a paused toast. Every case ends with a list refresh.
            switch (submitState) {

                case 1:
                    WinToast.toastWithCat(mContext, "恭喜你审核通过", 1);
                    break;
                case 3:
                    mAdapter.changData(lfm);
                    break;
                case 6:
                    WinToast.toastWithCat(mContext, "已暂停");
                    break;


                default:
                    break;
            }
            mAdapter.notifyDataSetChanged();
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

    /**
     * Listens for the cn.com.yy.receiver action. It is registered in onCreate and unregistered in
     * onDestroy.
     */
    public void getBroadcast() {
        receiver = new SubmitReceiver();
        IntentFilter filter = new IntentFilter("cn.com.yy.receiver");
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Publishes the filtered list backing this screen to YYApplication.submintList each time
        // the screen stops.
        YYApplication.submintList = mDatas;
    }


    // 不同状态的页面展示
    private void showLoading(int state) {
        // Only VIEW_NODATA hides the list. The two failure states give the hint view a retry that
        // switches it to loading, and VIEW_LIST only hides the loading indicator.
        switch (state) {
            case Constant.VIEW_LIST:
                mErrorHintView.hideLoading();
                break;
            case Constant.VIEW_WIFIFAILUER:
                mErrorHintView.hideLoading();
                mErrorHintView.netError(new ErrorHintView.OperateListener() {
                    @Override
                    public void operate() {
                        showLoading(Constant.VIEW_LOADING);
                    }
                });
                break;
            case Constant.VIEW_LOADFAILURE:
                mErrorHintView.hideLoading();
                mErrorHintView.loadFailure(new ErrorHintView.OperateListener() {
                    @Override
                    public void operate() {
                        showLoading(Constant.VIEW_LOADING);
                    }
                });
                break;
            case Constant.VIEW_LOADING:
                mErrorHintView.loadingData();
                break;
            case Constant.VIEW_NODATA://没有数据的情况
                mErrorHintView.setVisibility(View.VISIBLE);
                lvMyLecture.setVisibility(View.GONE);
                mErrorHintView.noData();
                break;
            default:
                break;
        }
    }

}
