/*
 * Searches users by name and lists the matches; tapping a match opens PersonalDetailActivity with
 * that user. The editor action listener calls searchUserListByUserName, which sends an
 * asynchronous GET. Its handler replaces the userModelList field, builds a new SearchFriendAdapter
 * and moves ErrorHintView between the loading, no-data, list and network-error states.
 */
package com.yy.teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yy.teacher.R;
import com.yy.teacher.adapter.SearchFriendAdapter;
import com.yy.teacher.component.ErrorHintView;
import com.yy.teacher.model.UserModel;
import com.yy.teacher.utils.AsyncHttpUtil;
import com.yy.teacher.utils.Constant;
import com.yy.teacher.utils.JsonUtil;
import com.yy.teacher.widget.ClearEditText;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchFriendActivity extends BaseActivity {

	private ClearEditText mEtSearch;// 输入查询用户
	private ListView mListSearch;// 查询结果列表
	private List<UserModel> userModelList;// 查询结果
	private ErrorHintView mErrorHintView;// 用户数据连接状态控制
	private SearchFriendAdapter adapter;// 搜索好友适配器

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_friend);
		initView();
		// Starts empty so the size check in the editor listener works before any search has run.
		userModelList = new ArrayList<UserModel>();// 初始化数据
		mListSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {
				// 跳到好友详情
				UserModel userModel = userModelList.get(position);
				Intent in = new Intent(SearchFriendActivity.this, PersonalDetailActivity.class);
				in.putExtra("USER_SEARCH", userModel);
				in.putExtra("is_teacher",userModelList.get(position).app_type);
				// PersonalDetailActivity may answer with PERSONAL_REQUESTCODE, which is handled in
				// onActivityResult.
				startActivityForResult(in, Constant.SEARCH_REQUESTCODE);

			}
		});

		mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction( TextView _textView, int _actionId, KeyEvent _keyEvent ) {
				// 如果用户按的是发送键或回车键
				if (_actionId == EditorInfo.IME_ACTION_SEND || _keyEvent != null && _keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					// 软键盘的发送键可能不带按键事件
					switch (_keyEvent == null ? KeyEvent.ACTION_UP : _keyEvent.getAction()) {
					// For a hardware Enter key only key-up searches; key-down is still consumed by
					// returning true, so one press runs one search.
					case KeyEvent.ACTION_UP:
						String userName = mEtSearch.getText().toString();
						// Clears the old results so the list shows empty while the new request
						// runs.
						if (userModelList.size() > 0) {
							userModelList.clear();
							adapter.notifyDataSetChanged();
						}
						// The returned value is whatever userModelList holds when the request is
						// sent; the results arrive later in onSuccess, which assigns a new list to
						// the field.
						userModelList = searchUserListByUserName(userName);
						break;

					default:

						break;
					}

					return true;
				}
				return false;
			}
		});
	}

	private void initView() {
		mEtSearch = (ClearEditText)findViewById(R.id.de_ui_search);
		mListSearch = (ListView)findViewById(R.id.de_search_list);
		mErrorHintView = (ErrorHintView)findViewById(R.id.hintView);
		// Shows the empty state before any search has been made.
		mErrorHintView.noData();
	}

	/**
	 * 搜索用户返回集合
	 */
	public List<UserModel> searchUserListByUserName( final String username) {
		RequestParams params = new RequestParams();
		params.add("username", username.trim());// 封装服务器以参数形式请求的用户名
		// parseResponse returns null, so onSuccess's response argument is always null and the
		// handler parses rawJsonResponse itself.
		AsyncHttpUtil.get("http://api.example/ImUser/SearchUserListByUserName", params, new BaseJsonHttpResponseHandler() {
			@Override
			public void onStart() {
				mErrorHintView.loadingData();
			}

			@Override
			protected Object parseResponse( String rawJsonData, boolean isFailure ) throws Throwable {
				return null;
			}

			@Override
			public void onSuccess( int statusCode, Header[] headers, String rawJsonResponse, Object response ) {
				// A fresh list is made for each reply; when Code is not 1 (for example 0) it stays
				// empty and noData is shown below.
				userModelList = new ArrayList<UserModel>();
				try {
					JSONObject jsonObject = new JSONObject(rawJsonResponse);
					int code = jsonObject.getInt("Code");
					if (1 == code) {
						JSONArray content = new JSONArray(jsonObject.getString("Content"));
						for (int i = 0; i < content.length(); i++) {
							String pick = content.opt(i).toString();
							UserModel friend = JsonUtil.parseObject(pick, UserModel.class);
							userModelList.add(friend);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				if (userModelList.size() > 0) {
					// A new adapter is built over the new list for each non-empty result.
					adapter = new SearchFriendAdapter(userModelList, SearchFriendActivity.this);
					mListSearch.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					mErrorHintView.hideLoading();
				} else {
					mErrorHintView.noData();
				}
			}

			@Override
			public void onFailure( int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object response ) {
				// The error view's retry action repeats the search with the same trimmed name.
				mErrorHintView.netError(new ErrorHintView.OperateListener() {
					@Override
					public void operate() {
						searchUserListByUserName(username.trim());
					}
				});
			}
		});
		return userModelList;
	}

	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data){
		// Passes the detail screen's PERSONAL_REQUESTCODE on to this screen's caller as
		// SEARCH_REQUESTCODE. This screen is not finished here.
		if(resultCode==Constant.PERSONAL_REQUESTCODE){
			Intent intent = new Intent();
			setResult(Constant.SEARCH_REQUESTCODE, intent);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * view的点击事件
	 */
	public void doClick( View v ) {
		switch (v.getId()) {
		// Only the cancel control is handled, and it acts like the back key.
		case R.id.ll_cancel_search:
			// 返回按钮
			onBackPressed();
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
}
