/*
 * Shows another user's profile, passed in through the launching Intent, and offers the actions
 * that fit that user's friendship state. onCreate looks up the views, sets the listeners and then
 * reads the Intent in initData. initData fills seledUserId, imUserId and friendsModel, which the
 * click handlers use later. Friendship is judged against the shared YYApplication.mFriendList:
 * agreed friends get chat and delete, everyone else gets the add button, and class contacts are
 * also recorded in the cached not-friend list. Deleting calls the server and, on success, removes
 * the entry from that shared list and closes the screen.
 */
package com.yy.teacher.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;
import com.tarena.utils.ImageCircleView;
import com.yy.teacher.R;
import com.yy.teacher.app.YYApplication;
import com.yy.teacher.component.AgreedFriendRequestMessage;
import com.yy.teacher.model.FriendsModel;
import com.yy.teacher.model.UserModel;
import com.yy.teacher.utils.AsyncHttpUtil;
import com.yy.teacher.utils.CacheUtil;
import com.yy.teacher.utils.JsonUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人资料
 */
public class PersonalDetailActivity extends BaseActivity {

	private ImageView ivDeleteIcon;
	private ImageCircleView mPersonalImg;
	private TextView mPersonalName, mPersonalGender;
	private Button mSendMessage, mAddFriend;
	/**
	 * User read from whichever Intent extra is present; stays null when none is, and then no
	 * profile field, button visibility or id is set.
	 */
	private UserModel userInfoSel;
	private RelativeLayout head,rlLecture;
	private String imUserId,imUserName;
    private TextView tvIsTeacher;
	/**
	 * True only when opened with the CLASS_CONTACTS_USER extra; it lets a non-friend still be
	 * messaged and puts that user in the cached not-friend list.
	 */
	private boolean isClassContacts = false;
    private boolean isDisplay = true;
    /**
     * Id of the shown user, used as the friend id in server requests and as the chat target; it is
     * set only when userInfoSel is non-null.
     */
    private String seledUserId;
    /**
     * Entry in YYApplication.mFriendList whose id matches seledUserId, or null; delFriend removes
     * this same object from that list.
     */
    private FriendsModel friendsModel;
    private LinearLayout llTitleRight;
    private TextView tvTitleRight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_detail);
		// initView must run first, because setTitle, setListener and initData all use the views it
		// looks up.
		initView();
        setTitle(head,"好友资料");
		setListener();
		initData();
	}

	private void initView() {
		head = (RelativeLayout)findViewById(R.id.head);
		mPersonalImg = (ImageCircleView) findViewById(R.id.personal_portrait);
		mPersonalName = (TextView) findViewById(R.id.personal_name);
		mSendMessage = (Button) findViewById(R.id.btn_send_message);
		mAddFriend = (Button) findViewById(R.id.btn_add_friend);
		mPersonalGender = (TextView) findViewById(R.id.personal_gender);
		rlLecture = (RelativeLayout)findViewById(R.id.rl_info_lecture);
        tvIsTeacher = (TextView)findViewById(R.id.tv_is_teacher);
        llTitleRight = (LinearLayout)findViewById(R.id.title_right_menu_layout);
        tvTitleRight = (TextView)findViewById(R.id.title_right_menu);
        // The right title area serves as a delete button: its text is hidden and the delete icon
        // shown, while initData decides whether the whole area is visible.
        tvTitleRight.setVisibility(View.GONE);
        ivDeleteIcon = (ImageView) findViewById(R.id.title_right_icon);
        ivDeleteIcon.setVisibility(View.VISIBLE);
        ivDeleteIcon.setImageResource(R.drawable.picture_ico_delete);
	}

    private void setListener() {
        // Deleting asks for confirmation first; only the positive button sends the request, and
        // the negative one just closes the dialog.
        llTitleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        PersonalDetailActivity.this);
                builder.setMessage("确认删除好友吗？");
                builder.setPositiveButton("确认",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                delFriend();
                            }
                        });
                builder.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
            }
        });
    	mSendMessage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Chat starts with seledUserId as the target and the nickname as the title;
				// nothing happens when no user came in the Intent.
				if (userInfoSel !=null) {
					RongIM.getInstance().startPrivateChat(PersonalDetailActivity.this,
					seledUserId,userInfoSel.getName());
				}
			}
		});
		mAddFriend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Opens the validation screen that sends the request, passing the target id as
				// FRIEND_ID.
				if(seledUserId != null){
					Intent intent = new Intent(PersonalDetailActivity.this,FriendsValidationActivity.class);
					intent.putExtra("FRIEND_ID",seledUserId);
					startActivity(intent);
				}
			}
		});
		rlLecture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the id and display name worked out in initData; both are null when no
				// user was passed.
				Intent intent = new Intent(PersonalDetailActivity.this,MyLectureActivity.class);
				intent.putExtra("imUserId",imUserId);
				intent.putExtra("imUserName",imUserName);
				startActivity(intent);
			}
		});
    }

	@Override
	protected void obtainInfo() {

	}
	/**
	 * Takes the user from the first extra present, in the fixed order USER, CONTACTS_USER,
	 * USER_SEARCH, CLASS_CONTACTS_USER. It then sets which of the chat, add and delete controls
	 * are visible and fills in the profile.
	 */
	protected void initData()
	{
        // Stays -1 when no user arrived, so the role falls through to the default label.
        int isTeacher = -1;
		if (getIntent().hasExtra("USER")) {
            userInfoSel = (UserModel) getIntent().getSerializableExtra(
                    "USER");
        } else if (getIntent().hasExtra("CONTACTS_USER")) {
            userInfoSel = (UserModel) getIntent().getSerializableExtra(
                    "CONTACTS_USER");
        } else if (getIntent().hasExtra("USER_SEARCH")) {
            userInfoSel = (UserModel) getIntent()
                    .getSerializableExtra("USER_SEARCH");
        } else if (getIntent().hasExtra("CLASS_CONTACTS_USER")) {
            isClassContacts = true;
            userInfoSel = (UserModel) getIntent().getSerializableExtra(
                    "CLASS_CONTACTS_USER");
        }
		if(userInfoSel !=null)
		{
			imUserId = userInfoSel.getId();
			// 没有昵称时使用用户名
			if(TextUtils.isEmpty(userInfoSel.getName())) {
				imUserName = userInfoSel.getUser_name();
			}else{
				imUserName = userInfoSel.getName();
			}
            isTeacher = userInfoSel.getApp_type();
            String url = userInfoSel.getPortraitUri();

            seledUserId = userInfoSel.getId();
            friendsModel = isExistUserById(seledUserId);
            // Only a friend with is_agree 1 counts; an entry in the list with any other value gets
            // the same controls as a stranger.
            if (friendsModel != null
                    && friendsModel.getIs_agree() == 1) {
                mAddFriend.setVisibility(View.GONE);
                mSendMessage.setVisibility(View.VISIBLE);
                llTitleRight.setVisibility(View.VISIBLE);
            } else {
                if (isClassContacts) {
                    mSendMessage.setVisibility(View.VISIBLE);
                    // For a class contact, the cached not-friend list keeps exactly one, freshest
                    // copy of this user: an older entry with the same id is dropped and the
                    // current one appended. For example, cached [A, B] while viewing B becomes [A,
                    // B(new)].
                    List<UserModel> userModelList = CacheUtil
                            .getNotfriendList(PersonalDetailActivity.this);
                    if (userModelList == null) {
                        userModelList = new ArrayList<UserModel>();
                    }
                    // Removing inside the for-each works only because the loop breaks right after;
                    // continuing to iterate would throw ConcurrentModificationException.
                    for (UserModel user : userModelList) {
                        if (user != null && user.getId().equals(seledUserId)) {
                            userModelList.remove(user);
                            break;
                        }
                    }
                    userModelList.add(userInfoSel);
                    CacheUtil
                            .saveNotfriendList(PersonalDetailActivity.this,
                                    userModelList);

                } else {
                    mSendMessage.setVisibility(View.GONE);
                }
                mAddFriend.setVisibility(View.VISIBLE);
                llTitleRight.setVisibility(View.GONE);
            }
			mPersonalName.setText(userInfoSel.getName());
            // Any sex value other than 1, including an unset 0, shows the female label.
            mPersonalGender.setText(userInfoSel.getSex() == 1 ? "男" : "女");
			// With no portrait URL the view keeps its layout image. Otherwise Picasso loads a 100
			// by 100 center-cropped image, with the same drawable used while loading and on error.
			if (!TextUtils.isEmpty(url)) {

				Picasso.
						with(this).
						load(url).
						resize(100, 100).
						centerCrop().
						placeholder(R.drawable.polaroid_2).
						error(R.drawable.polaroid_2).
						into(mPersonalImg);
			}
		}
        // app_type 0, 1 and 2 map to parent, teacher and student, and only teachers show the
        // lecture row; any other value, including -1, shows visitor.
        switch (isTeacher) {
            case 0:
                tvIsTeacher.setText("家长");
                break;
            case 1:
                tvIsTeacher.setText("老师");
                rlLecture.setVisibility(View.VISIBLE);
                break;
            case 2:
                tvIsTeacher.setText("学生");
                break;

            default:
                tvIsTeacher.setText("游客");
                break;
        }

	}

    @Override
    public void retry() {

    }

    @Override
    public void netError() {

    }
    /**
     * Sends a friend invite from the logged-in user to seledUserId. When the reply Code is 1, it
     * parses Content as a FriendsModel and appends it to the shared friend list, creating the list
     * if needed; otherwise it shows the server's Msg.
     */
    private void sendFriendInvite() {
        RequestParams mParams = new RequestParams();
        // Reads the id straight from YYApplication.mUserModel, so a logged-in user must be set
        // before this runs.
        mParams.add("userid", YYApplication.mUserModel.getId());
        mParams.add("friend", seledUserId);
        mParams.add("message", "申请成功，等待对方通过");
        AsyncHttpUtil.get("http://api.school.example/ImUser/sendFriendInvite", mParams,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject jsonObject) {
                        try {
                            int retCode = jsonObject.getInt("Code");
                            if (1 == retCode) {
                                FriendsModel friend = JsonUtil.parseObject(
                                        jsonObject.getString("Content"),
                                        FriendsModel.class);
                                //联系人刷新
                                if (YYApplication.mFriendList == null) {
                                    YYApplication.mFriendList = new ArrayList<FriendsModel>();
                                }
                                YYApplication.mFriendList.add(friend);
                                showToast("好友请求发送成功");
                            } else {
                                showToast(jsonObject.getString("Msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showToast("好友请求发送异常");
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, JSONObject errorResponse) {
                        showToast("您的网络不稳定,请检查网络！");
                    }
                });
    }

    /**
     * 删除好友
     */
    private void delFriend() {
        // Sends the logged-in id and seledUserId. On Code 1 the cached friendsModel object is
        // removed from the shared list, so isExistUserById no longer finds it, and then the screen
        // closes.
        RequestParams mParams = new RequestParams();
        mParams.add("userid", YYApplication.mUserModel.getId());
        mParams.add("friend", seledUserId);
        AsyncHttpUtil.get("http://api.school.example/ImUser/DelFriend", mParams,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject jsonObject) {
                        try {
                            int retCode = jsonObject.getInt("Code");
                            if (1 == retCode) {
                                if(YYApplication.mFriendList != null){
                                    YYApplication.mFriendList.remove(friendsModel);
                                }
                                showToast("删除好友成功");
                                finish();
                            } else {
                                showToast(jsonObject.getString("Msg"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            showToast("删除好友异常");
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, JSONObject errorResponse) {
                        // A network failure is only logged; the user sees no message and the
                        // screen stays open.
                        Log.e("YYApplication", "加载好友失败");
                    }
                });
    }

    /**
     * Scans the shared friend list and returns the first entry whose id equals userid, or null
     * when the list is absent or has no match. For example, ids [5, 7] with userid "7" return the
     * second entry. It does not check is_agree, so callers test that themselves.
     */
    public static FriendsModel isExistUserById(String userid) {
        FriendsModel existFriends = null;
        if (YYApplication.mFriendList == null) {
            return null;
        }
        for (FriendsModel friends : YYApplication.mFriendList) {
            if (friends.getId().equals(userid)) {
                existFriends = friends;
                break;
            }
        }
        return existFriends;
    }
    /**
     * Sends an agreement notice over an RongIM private conversation to agreeId, attaching the
     * current user's id, name and portrait so the receiver can show who sent it. Nothing is sent
     * when no user is logged in or the IM client is unavailable.
     */
    private void sendAgreedMessage(String agreeId) {
        //发送同意好友申请的消息
        final AgreedFriendRequestMessage message = new AgreedFriendRequestMessage(agreeId, "agree");
        if (YYApplication.mUserModel != null) {
            String userid = YYApplication.mUserModel.getId();
            String username = YYApplication.mUserModel.getName();
            // An empty portrait string becomes a null Uri rather than a parsed empty one.
            Uri portraitUri =TextUtils.isEmpty(YYApplication.mUserModel.getPortraitUri())? null:Uri.parse(YYApplication.mUserModel.getPortraitUri());
            UserInfo userInfo = new UserInfo(userid,username,portraitUri);
            message.setUserInfo(userInfo);

            if (RongIM.getInstance() != null && RongIM.getInstance().getRongIMClient() != null) {
                // The outcome is only logged in the callback; no retry or user message follows
                // either result.
                RongIM.getInstance().getRongIMClient().sendMessage(Conversation.ConversationType.PRIVATE, agreeId, message, "加好友申请", "", new RongIMClient.SendMessageCallback() {
                    @Override
                    public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
                        Log.e("Personal", "------DeAgreedFriendRequestMessage----onError--");

                    } @Override
                    public void onSuccess(Integer integer) {
                        Log.e("Personal", "------DeAgreedFriendRequestMessage----onSuccess--" + message.getMessage());

                    }
                });
            }
        }
    }

}
