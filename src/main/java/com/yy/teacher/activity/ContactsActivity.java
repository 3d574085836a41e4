/*
 * Shows the logged-in user's friends in an expandable list and keeps the list current. onCreate
 * binds the views, wires the search, verify and list clicks, and registers a receiver for the
 * three friend-change broadcast actions. It then calls getFriendList if a user is logged in.
 * getFriendList stores the full result in YYApplication.mFriendList, keeps only the agreed
 * friends, builds a new FriendsAdapter and expands every group. Returning from search, verify or
 * friend detail, or receiving one of the broadcasts, runs the fetch again. showLoading switches
 * between the list, the empty view, the loading view and the error views with retry.
 */
package com.yy.teacher.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yy.teacher.R;
import com.yy.teacher.adapter.FriendsAdapter;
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

public class ContactsActivity extends BaseActivity{
	private RelativeLayout rlVerify;
	private ExpandableListView  lvFriends;
	private RelativeLayout head;
	private TextView tvAdd;
	private FriendsAdapter friendsAdapter;
	/**
	 * fList holds every record from the last response, and fvList only those with is_agree 1. Only
	 * fvList is handed to the adapter.
	 */
	private List<FriendsModel> fList;
	private ReceiveMessageBroadcastReciver mBroadcastReciver; // 好友列表的更新广播
	private ErrorHintView mErrorHintView;
	private List<FriendsModel> fvList;
	private LinearLayout title_right_menu;
	private Button btn_Add_or_Accept;
	private ImageView ivAddFriend;
	private TextView tvHint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contacts);
		initView();
		setTitle(head, "我的好友");
		setListener();

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action_demo_receive_message");
		intentFilter.addAction("action_demo_agree_request");
		intentFilter.addAction("action_demo_delete_message");
		// The receiver is created once and registered here, and onDestroy unregisters it.
		if (mBroadcastReciver == null)
			mBroadcastReciver = new ReceiveMessageBroadcastReciver();
		registerReceiver(mBroadcastReciver, intentFilter);
		
		// getFriendList reads the user id from mUserModel, so the fetch is skipped when no user is
		// set.
		if(YYApplication.mUserModel!=null){
			
		getFriendList();
		}
	}

	private void initView() {
		mErrorHintView=(ErrorHintView) findViewById(R.id.home_my_work_ehv);
		head = (RelativeLayout) findViewById(R.id.head);
		rlVerify = (RelativeLayout) findViewById(R.id.rl_verify);
		lvFriends = (ExpandableListView) findViewById(R.id.lv_friends_list);
		title_right_menu = (LinearLayout) findViewById(R.id.title_right_menu_layout);
		btn_Add_or_Accept = (Button) findViewById(R.id.btn_add_or_accept);
		tvAdd = (TextView) findViewById(R.id.title_right_menu);
		tvAdd.setBackgroundResource(R.drawable.mine_ico_add);
		tvAdd.setVisibility(View.GONE);
		ivAddFriend = (ImageView) findViewById(R.id.title_right_icon);
		ivAddFriend.setVisibility(View.VISIBLE);
		tvHint = (TextView) findViewById(R.id.txt_new_icon);
		// The new-request dot is shown while the app-wide counter is above zero.
		if(YYApplication.mHasNewFrend>0)
			 tvHint.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// With no logged-in user, nothing is refetched after any returned screen.
		if(YYApplication.mUserModel==null)
			return;
		// After search or friend detail returns, the list is fetched again whatever the result
		// code.
		if(requestCode == Constant.SEARCH_REQUESTCODE||requestCode == Constant.FRIENDLIST_REQUESTCODE )
		getFriendList();
		if(requestCode == Constant.VERIFY_REQUESTCODE|| requestCode == RESULT_OK)
		getFriendList();
	}

	private void setListener() {
		
		title_right_menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ContactsActivity.this, SearchFriendActivity.class);
				startActivityForResult(intent, Constant.SEARCH_REQUESTCODE);
			}
		});
		
		rlVerify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opening the verify screen clears both the dot and the app-wide counter.
				tvHint.setVisibility(View.GONE);
				YYApplication.mHasNewFrend=0;
				Intent intent = new Intent(ContactsActivity.this,
						ContactsVerifyActivity.class);
				startActivityForResult(intent, Constant.VERIFY_REQUESTCODE);
			}
		});
		
		lvFriends.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				 boolean tf = false;
				// The adapter reports group sizes as strings. For a "0" group, returning true
				// consumes the click, so an empty group never expands or collapses.
				if(friendsAdapter.getGroupCountList().get(groupPosition).equals("0"))
				{
					tf = true;
				}else{
					tf= false;
				}
				return tf;
			} 
			
		});
	     
		lvFriends.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
					int childPosition,long id) {
				List<List<FriendsModel>> listItem = friendsAdapter.getItemList();
				// The child is looked up in the adapter's nested lists, by group first and then by
				// position within the group.
				FriendsModel friendsModel = listItem.get(groupPosition).get(childPosition);
				Intent intent = new Intent(ContactsActivity.this,PersonalDetailActivity.class);
				intent.putExtra("CONTACTS_USER", friendsModel);
				// The friend's app_type is passed under the key is_teacher.
				intent.putExtra("is_teacher", listItem.get(groupPosition).get(childPosition).app_type);
				startActivityForResult(intent, Constant.FRIENDLIST_REQUESTCODE);
				 boolean tf = false;
				return tf;
			} 
			 
			}); 
		
	}

	
	/***
	 * 获取好友
	 * 
	 */
	private void getFriendList() {
		final String uri = "http://api.school.example/ImUser/GetFriendListByUserid";
		RequestParams params = new RequestParams();
		params.add("userid", YYApplication.mUserModel.getId());
		AsyncHttpUtil.get(uri, params, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				showLoading(Constant.VIEW_LOADING);
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
				// Both lists are rebuilt on every response, so each fetch replaces the old data
				// instead of appending to it.
				fList = new ArrayList<FriendsModel>();
				fvList = new ArrayList<FriendsModel>();
				try {
                    int retCode = response.getInt("Code");
					if(1 == retCode){
						fList=JsonUtil.parseArray(response.getString("Content"), FriendsModel.class);
						// The app-wide list gets every record, including friends who are still
						// unagreed.
						YYApplication.mFriendList=fList;
						for(FriendsModel fModel:fList){
							// For example, if 5 records come back and 2 have is_agree other than
							// 1, the adapter shows 3.
							if (fModel.getIs_agree()==1) {
								fvList.add(fModel);
							}
						}
					}else{
						// After this, the code still goes on to build an adapter from the empty
						// fvList, and the same empty view is shown again below.
						showLoading(Constant.VIEW_NODATA);
					}
				// A new adapter is made for every response, which also replaces the one the click
				// listeners read.
				friendsAdapter = new FriendsAdapter(ContactsActivity.this,fvList);
				lvFriends.setAdapter(friendsAdapter);
				// Passing null removes the default expand arrow.
				lvFriends.setGroupIndicator(null);
				friendsAdapter.notifyDataSetChanged();
				
				int groupCount = friendsAdapter.getGroupCount();
				// Every group is expanded after the data is set, so all friends are visible at
				// once.
				for (int i = 0; i < groupCount; i++) {
					lvFriends.expandGroup(i);

				}

				if(fvList.size() == 0){
					showLoading(Constant.VIEW_NODATA);
				}else{
					showLoading(Constant.VIEW_LIST);
				}

				} catch (JSONException e) {
					showLoading(Constant.VIEW_LOADFAILURE);
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
				// A network failure shows the retry view and also a toast.
				showLoading(Constant.VIEW_WIFIFAILUER);
				showToast("您的网络不稳定,请检查网络！");
			}
		});
	}
	
	@Override
    public void onDestroy() {
        if (mBroadcastReciver != null)
            unregisterReceiver(mBroadcastReciver);
        if (friendsAdapter != null) {
            friendsAdapter = null;
        }
        super.onDestroy();
    }
	/**
     * 好友列表更新
     * 
     */
    private class ReceiveMessageBroadcastReciver extends BroadcastReceiver {

        public void onReceive(Context context, Intent intent) {
            String ACTION = intent.getAction();
            // All three registered actions trigger a refetch, and only a delete skips the toast.
            if (ACTION.equals("action_demo_agree_request") || ACTION.equals("action_demo_receive_message") || ACTION.equals("action_demo_delete_message")) {
            	if(!ACTION.equals("action_demo_delete_message"))
            	WinToast.toast(ContactsActivity.this, "有好友更新");
            	getFriendList();
            }

        }
    }
    
	// 1 list, 2 network error, 3 load failure, 4 loading, 6 no data
	private void showLoading(int view) {
		// Both views are hidden first. Only VIEW_LIST makes the friend list visible again.
		mErrorHintView.setVisibility(View.GONE);
		lvFriends.setVisibility(View.GONE);

		switch (view) {
		case Constant.VIEW_WIFIFAILUER:
			mErrorHintView.hideLoading();
			mErrorHintView.netError(new ErrorHintView.OperateListener() {
				@Override
				public void operate() {
					// Retry shows the loading view and fetches the whole list again.
					showLoading(Constant.VIEW_LOADING);
					getFriendList();
				}
			});
			break;
		case Constant.VIEW_LOADFAILURE:
			mErrorHintView.hideLoading();
			mErrorHintView.loadFailure(new ErrorHintView.OperateListener() {
				@Override
				public void operate() {
					showLoading(Constant.VIEW_LOADING);
					getFriendList();
				}
			});
			break;
		case Constant.VIEW_NODATA:
			mErrorHintView.noData();
			break;
		case Constant.VIEW_LIST:
			mErrorHintView.hideLoading();
			lvFriends.setVisibility(View.VISIBLE);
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
}
