/*
 * Shows the user's pending friend requests and keeps them current. getFriendList fetches the
 * user's whole friend list, stores it in YYApplication.mFriendList and gives the adapter only the
 * entries whose is_agree is not 1. A reload happens on creation when a user is logged in, on
 * either of two broadcast actions, when the search or detail screen returns, and from the retry
 * actions of the error hint view. Every state change of the screen goes through showLoading. The
 * receiver registered in onCreate is unregistered in onDestroy.
 */
package com.yy.teacher.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yy.teacher.R;
import com.yy.teacher.adapter.ContactsAdapter;
import com.yy.teacher.app.YYApplication;
import com.yy.teacher.component.ErrorHintView;
import com.yy.teacher.model.FriendsModel;
import com.yy.teacher.utils.AsyncHttpUtil;
import com.yy.teacher.utils.Constant;
import com.yy.teacher.utils.JsonUtil;
import com.yy.teacher.widget.WinToast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Name：ContactsVerifyActivity
 * Package：com.yy.teacher.activity
 * Description：新的朋友验证
 */
public class ContactsVerifyActivity extends BaseActivity {

    /**
     * Header container whose click opens SearchFriendActivity; the text button inside it is hidden
     * and the icon beside it is shown instead.
     */
    private LinearLayout title_right_menu;
    private ImageView ivAddFriend;

    private TextView tvAdd;
    private ListView lvFriends;
    private RelativeLayout head;
    private ErrorHintView mErrorHintView;

    private ReceiveMessageBroadcastReciver mBroadcastReciver;
    private ContactsAdapter contactsAdapter;

    /**
     * Full parsed list from the last successful fetch; both lists are replaced, not cleared, on
     * each success.
     */
    private List<FriendsModel> fList = new ArrayList<>();
    /**
     * Subset of fList that the adapter shows, rebuilt on every successful fetch.
     */
    private List<FriendsModel> fvList = new ArrayList<>();
    private boolean isAccept = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts_verify);
        initView();
        setTitle(head, "好友验证");
        setListener();
        //好友状态消除
        YYApplication.mHasNewFrend = 0;
        //注册广播
        IntentFilter filter = new IntentFilter();
        // The receiver reloads the list on either of these two actions.
        filter.addAction("action_demo_receive_message");
        filter.addAction("action_demo_agree_request");
        // Reuses an existing receiver so onDestroy unregisters the same instance that was
        // registered.
        if (mBroadcastReciver == null) {
            mBroadcastReciver = new ReceiveMessageBroadcastReciver();
        }
        registerReceiver(mBroadcastReciver, filter);

        // getFriendList calls mUserModel.getId(), so without a logged-in user nothing is fetched
        // and the screen keeps its layout's first state.
        if (YYApplication.mUserModel != null) {
            getFriendList();
        }
    }

    private void initView() {
        mErrorHintView = (ErrorHintView) findViewById(R.id.home_my_work_ehv);
        head = (RelativeLayout) findViewById(R.id.head);
        lvFriends = (ListView) findViewById(R.id.lv_verify_list);
        title_right_menu = (LinearLayout) findViewById(R.id.title_right_menu_layout);
        tvAdd = (TextView) findViewById(R.id.title_right_menu);
        tvAdd.setBackgroundResource(R.drawable.mine_ico_add);
        tvAdd.setVisibility(View.GONE);
        ivAddFriend = (ImageView) findViewById(R.id.title_right_icon);
        ivAddFriend.setVisibility(View.VISIBLE);
    }

    @Override
    protected void obtainInfo() {

    }

    @Override
    public void backClick(View view) {
        // RESULT_OK goes back to the caller whichever way the screen is left, through this header
        // button or the hardware back key.
        setResult(RESULT_OK);
        onBackPressed();
    }

    @Override
    public void retry() {

    }

    @Override
    public void netError() {

    }

    /**
     * Loads the friend list for the current user; the handler's callbacks drive the view state
     * through showLoading.
     */
    private void getFriendList() {
        RequestParams params = new RequestParams();
        params.add("userid", YYApplication.mUserModel.getId());
        AsyncHttpUtil.get("http://soa.example/ImUser/GetFriendListByUserid", params, new JsonHttpResponseHandler() {

            @Override
            public void onStart() {
                showLoading(Constant.VIEW_LOADING);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // Both lists are reset before parsing, so a non-1 Code leaves fvList empty and the
                // adapter shows no rows.
                fList = new ArrayList<FriendsModel>();
                fvList = new ArrayList<>();
                try {
                    int retCode = response.getInt("Code");
                    // Code 1 marks success, and Content then holds the JSON array of friends.
                    if (1 == retCode) {
                        fList = JsonUtil.parseArray(response.getString("Content"), FriendsModel.class);
                        // The shared list holds accepted and pending entries alike;
                        // FriendsValidationActivity appends to it.
                        YYApplication.mFriendList = fList;

                        for (FriendsModel fm : fList) {
                            // For entries with is_agree values 0, 1 and 2, the ones with 0 and 2
                            // are kept and the one with 1 is dropped.
                            if (fm.getIs_agree() != 1) {
                                fvList.add(fm);
                            }
                        }

                    } else {
                        // The empty-list check below also ends in VIEW_NODATA for this case,
                        // because fvList is still empty.
                        showLoading(Constant.VIEW_NODATA);
                    }
                    // A new adapter is built on every success, so the click listener always reads
                    // the current adapter's rows.
                    contactsAdapter = new ContactsAdapter(ContactsVerifyActivity.this, fvList);
                    lvFriends.setAdapter(contactsAdapter);
                    contactsAdapter.notifyDataSetChanged();

                    if (fvList.size() == 0) {
                        showLoading(Constant.VIEW_NODATA);
                    } else {
                        showLoading(Constant.VIEW_LIST);
                    }
                } catch (JSONException e) {
                    // A missing Code or Content key lands here and shows the load-failure state,
                    // which offers a retry.
                    showLoading(Constant.VIEW_LOADFAILURE);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // On a transport failure the network-error state is shown, with a retry that calls
                // getFriendList again.
                showLoading(Constant.VIEW_WIFIFAILUER);
                showToast("您的网络不稳定,请检查网络！");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked, so any return from the search or detail screen refreshes the
        // list.
        if (requestCode == Constant.SEARCH_REQUESTCODE || requestCode == Constant.FRIENDLIST_REQUESTCODE) {
            getFriendList();
        }
    }

    private void setListener() {
        title_right_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(ContactsVerifyActivity.this, SearchFriendActivity.class);
                startActivityForResult(intent, Constant.SEARCH_REQUESTCODE);
            }
        });

        lvFriends.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The position is looked up in the adapter's own list, so it matches the rows on
                // screen.
                List<FriendsModel> itemList = contactsAdapter.getItemList();
                FriendsModel model = itemList.get(i);
                Intent intent = new Intent(ContactsVerifyActivity.this, PersonalDetailActivity.class);
                intent.putExtra("CONTACTS_USER", model);
                // app_type is passed separately under is_teacher, next to the whole model.
                intent.putExtra("is_teacher", itemList.get(i).app_type);
                // FRIENDLIST_REQUESTCODE makes onActivityResult reload the list when the detail
                // screen returns.
                startActivityForResult(intent, Constant.FRIENDLIST_REQUESTCODE);
            }
        });

    }

    /**
     * 消息广播接收者
     */
    private class ReceiveMessageBroadcastReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Both registered actions reload the list and show a short toast.
            if (action
                    .equals("action_demo_agree_request") || action
                    .equals("action_demo_receive_message")) {
                WinToast.toast(ContactsVerifyActivity.this, "有好友更新");
                getFriendList();
            }

        }
    }

    @Override
    public void onDestroy() {
        // Pairs with registerReceiver in onCreate; the receiver is created there every time, so it
        // is always non-null here.
        if (mBroadcastReciver != null) {
            unregisterReceiver(mBroadcastReciver);
        }
        if (contactsAdapter != null) {
            contactsAdapter = null;
        }
        super.onDestroy();
    }

    /**
     * Hides both the hint view and the list first, so each state starts from the same point; only
     * VIEW_LIST makes the list visible again.
     */
    private void showLoading(int viewState) {
        mErrorHintView.setVisibility(View.GONE);
        lvFriends.setVisibility(View.GONE);
        switch (viewState) {
            case Constant.VIEW_LIST: // 显示列表
                mErrorHintView.hideLoading();
                lvFriends.setVisibility(View.VISIBLE);
                break;
            case Constant.VIEW_LOADING: // 加载中
                mErrorHintView.loadingData();
                break;
            case Constant.VIEW_NODATA: // 无数据
                mErrorHintView.noData();
                break;
            case Constant.VIEW_WIFIFAILUER: // 网络错误
                mErrorHintView.hideLoading();
                mErrorHintView.netError(new ErrorHintView.OperateListener() {
                    @Override
                    public void operate() {
                        // Retry goes back to the loading state and fetches the list again.
                        showLoading(Constant.VIEW_LOADING);
                        getFriendList();
                    }
                });
                break;
            case Constant.VIEW_LOADFAILURE: // 加载失败
                mErrorHintView.hideLoading();
                mErrorHintView.loadFailure(new ErrorHintView.OperateListener() {
                    @Override
                    public void operate() {
                        showLoading(Constant.VIEW_LOADING);
                        getFriendList();
                    }
                });
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean downResult = true;
        // Reacting only when the repeat count is 0 keeps a held back key from firing repeatedly;
        // returning true marks the key as handled.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            setResult(RESULT_OK);
            onBackPressed();
        } else {
            downResult = super.onKeyDown(keyCode, event);
        }
        return downResult;
    }

}
