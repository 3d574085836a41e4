/*
 * Shows friend entries with an avatar, a name and the friendship state, and lets the user accept a
 * pending request. When is_agree is 1 the row reads "added". When is_agree is 0, is_apply 0 shows
 * a waiting-for-verification label and is_apply 1 shows the remark and an accept button. Tapping
 * the button sends a GET with the user's own id and the friend's id. A reply Code of 1 marks the
 * friend as agreed in both the app-wide YYApplication.mFriendList and this row's model, then
 * redraws the list. The adapter holds the caller's list by reference, and setList replaces it and
 * redraws.
 */
package com.yy.teacher.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;
import com.tarena.utils.ImageCircleView;
import com.yy.teacher.R;
import com.yy.teacher.app.YYApplication;
import com.yy.teacher.component.LoadingDialog;
import com.yy.teacher.model.FriendsModel;
import com.yy.teacher.utils.AsyncHttpUtil;
import com.yy.teacher.widget.WinToast;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通讯录好友列表的适配器
 * 
 */
public class ContactsAdapter extends BaseAdapter {
	private Context context;
	private List<FriendsModel> mFriendList;
	private LayoutInflater inflater;
	private LoadingDialog mDialog;
	
	public ContactsAdapter(Context context, List<FriendsModel> friendList) {
		// The loading dialog is created once per adapter and dismissed when the accept request
		// succeeds.
		mDialog = new LoadingDialog(context);
		this.context = context;
		this.mFriendList = friendList;
		this.inflater = LayoutInflater.from(context);
	}

	public void setList(List<FriendsModel> friendList) {
		this.mFriendList = friendList;
		notifyDataSetChanged();
	}

	public List<FriendsModel> getItemList() {
		return mFriendList;
	}

	@Override
	public int getCount() {
		return mFriendList.size();
	}

	@Override
	public Object getItem(int position) {
		return mFriendList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_friend_verify, null);
			holder = new ViewHolder();
			holder.ivFriendHeadImg = (ImageCircleView) convertView
					.findViewById(R.id.iv_friend_head);
			holder.tvFriendName = (TextView) convertView
					.findViewById(R.id.tv_friend_name);
			holder.btn_Add_or_Accept = (Button) convertView
					.findViewById(R.id.btn_add_or_accept);
			holder.tv_Add_or_Accept = (TextView) convertView
					.findViewById(R.id.tv_add_or_accept);
			holder.tvFriendMessage = (TextView) convertView
					.findViewById(R.id.tv_friend_message);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvFriendName.setText(mFriendList.get(position).getName());
		String strBitmap = mFriendList.get(position).getPortraitUri();
		if (!TextUtils.isEmpty(strBitmap)) {
			// The avatar is scaled to 80 by 80 pixels with center crop before display; an empty
			// uri shows the default portrait instead.
			Picasso.with(context).load(strBitmap).resize(80, 80).centerCrop()
					.placeholder(R.drawable.polaroid_2)
					.error(R.drawable.polaroid_2).into(holder.ivFriendHeadImg);
		} else {
			holder.ivFriendHeadImg
					.setImageResource(R.drawable.polaroid_2);
		}

		// Which views show depends on both flags: for is_agree 0, is_apply picks between the
		// waiting text and the remark with its accept button.
		if (mFriendList.get(position).getIs_agree() == 0) {
			if (mFriendList.get(position).getIs_apply() == 0) {
				holder.btn_Add_or_Accept.setVisibility(View.GONE);
				holder.tv_Add_or_Accept.setVisibility(View.VISIBLE);
				holder.tv_Add_or_Accept.setText("等待好友通过验证");
				holder.tvFriendMessage.setVisibility(View.GONE);
			} else if (mFriendList.get(position).getIs_apply() == 1) {
				String message = mFriendList.get(position).getRemark();
				holder.tvFriendMessage.setVisibility(View.VISIBLE);
				holder.tvFriendMessage.setText(message);
				holder.btn_Add_or_Accept.setVisibility(View.VISIBLE);
				holder.tv_Add_or_Accept.setVisibility(View.GONE);
				holder.btn_Add_or_Accept.setText("接受");
			}
		} else if (mFriendList.get(position).getIs_agree() == 1) {
			holder.btn_Add_or_Accept.setVisibility(View.GONE);
			holder.tv_Add_or_Accept.setVisibility(View.VISIBLE);
			holder.tv_Add_or_Accept.setText("已添加");
		}

		// The listener reads mFriendList at click time rather than at bind time. After setList, a
		// tap acts on whatever entry now sits at that position.
		holder.btn_Add_or_Accept.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) { 
				trueFriendInvite(mFriendList.get(position));
			}
		});
		return convertView;
	}

	/**
	 * 接受好友请求
	 */
	private void trueFriendInvite(final FriendsModel friend) {
		
		// Both ids are sent as query parameters: userid is the logged-in user and friend is the
		// requester being accepted.
		RequestParams params = new RequestParams();
		params.add("userid", YYApplication.mUserModel.getId());//自己的id
		params.add("friend", friend.getId());//对方的id
		AsyncHttpUtil.get("http://soa.example/ImUser/TrueFriendInvite", params,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject jsonObject) {
						if (mDialog != null) {
							mDialog.dismiss();
						}
						try {
							// A Code of 1 means the accept succeeded and any other value shows the
							// failure toast. A missing or non-integer Code throws a JSONException,
							// which is caught and shown as an error toast.
							int retCode = jsonObject.getInt("Code");
							if(1 == retCode){
								//接受好友请求成功后改变状态
								int indCur = YYApplication.mFriendList.indexOf(friend);
								YYApplication.mFriendList.get(indCur).setIs_agree(1);
								
								friend.setIs_agree(1);
								notifyDataSetChanged();
								WinToast.toast(context, "好友请求接受成功");
							} else {
								WinToast.toast(context, "好友请求接受失败");
							}
				        } catch (JSONException ex) {
				        	ex.printStackTrace();
				            Toast.makeText(context, "好友请求接受异常", Toast.LENGTH_SHORT)
				            .show();
				        }
					}

					// A failed request only logs, so the row's model is not changed and the accept
					// button stays visible for another try.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						Log.e("YYApplication", "加载好友失败");
					}
				});

	}
	
	class ViewHolder {
		ImageCircleView ivFriendHeadImg;
		TextView tvFriendName;
		Button btn_Add_or_Accept;
		TextView tv_Add_or_Accept;
		TextView tvFriendMessage;
	}
}
