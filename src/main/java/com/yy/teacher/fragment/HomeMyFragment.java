/*
 * Builds the teacher app's "me" tab: a fragment that shows the signed-in user's name, gender,
 * portrait, certification badge and cached coupon balance, and wires each menu row to an activity.
 * The shared user model YYApplication.mUserModel decides most behaviour: when it is null, the
 * header shows login prompts and most rows open LoginActivity instead of their screen.
 * onCreateView inflates and binds the views through initView, then onActivityCreated runs initData
 * and setListener, which need those views already bound. Screens started for a result come back
 * through onActivityResult under request codes 8, 21 and REQUEST_CODE_INTEGRAL, which refresh the
 * profile, the badge or the balance. A receiver registered in initData and removed in onDetach
 * marks the friends row when message or request broadcasts arrive.
 */
package com.yy.teacher.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;
import com.tarena.utils.ImageCircleView;
import com.yy.teacher.R;
import com.yy.teacher.activity.CheckinActivity;
import com.yy.teacher.activity.ClassContactsActivity;
import com.yy.teacher.activity.ContactsActivity;
import com.yy.teacher.activity.LoginActivity;
import com.yy.teacher.activity.MyClassActivity;
import com.yy.teacher.activity.MyEarningsActivity;
import com.yy.teacher.activity.MyInfoActivity;
import com.yy.teacher.activity.MyLectureActivity;
import com.yy.teacher.activity.MyNoticesActivity;
import com.yy.teacher.activity.MyWorksActivity;
import com.yy.teacher.activity.ReleaseActivity;
import com.yy.teacher.activity.SettingActivity;
import com.yy.teacher.activity.SubmitingActivity;
import com.yy.teacher.activity.SysNoticeActivity;
import com.yy.teacher.activity.TeacherAuthenticationActivity;
import com.yy.teacher.app.YYApplication;
import com.yy.teacher.model.ChangeWithdrawalModel;
import com.yy.teacher.utils.AsyncHttpUtil;
import com.yy.teacher.utils.CacheUtil;
import com.yy.teacher.widget.HomeMyItem;
import com.yy.teacher.widget.MyFragmentFristDialog;
import com.yy.teacher.widget.WinToast;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * setTitle, showToast, startShareWebActivity and mActivity are not declared here and come from
 * BaseFragment, so changes to that base class reach this screen.
 */
public class HomeMyFragment extends BaseFragment {

    /**
     * Host activity stored in onAttach; every Intent, CacheUtil read and receiver registration in
     * this class goes through it, so it must be set before onCreateView runs.
     */
    private Activity activity;
    private View view;
    private RelativeLayout mHomeCheckin;
    private LinearLayout llAuthentication;
    private LinearLayout llUser;
    private RelativeLayout rlHomeRight;
    private RelativeLayout rlMyEarnings;
    private TextView tvMyName;
    private TextView tvMyMoney;
    private TextView tvMyGender;
    private TextView tvSettingIcon;
    private ImageView ivAuthentication;
    private ImageCircleView ivHead;
    private HomeMyItem mHomeMyMessage;
    private HomeMyItem mHomeMyFriend;
    private HomeMyItem mHomeMySubminting;
    private HomeMyItem mHomeMyInvite;
    private HomeMyItem mHomeMyTranscribe;
    private HomeMyItem mHomeMyLesson;
    private HomeMyItem mHomeMyMoney;
    private HomeMyItem mHomeMyNotice;
    private HomeMyItem mHomeMyWork;
    private HomeMyItem mHomeMyContacts;
    private MyFragmentFristDialog mMyFragmentFristDialog;

    private ChangeWithdrawalModel changeWithdrawalModel;
    /**
     * Request code for the earnings row; a RESULT_OK with this code makes onActivityResult reload
     * the balance from CacheUtil.
     */
    public static final int REQUEST_CODE_INTEGRAL = 0x01;

    private LinearLayout headerView;

    /**
     * Mirror of the cached coupon balance, loaded from CacheUtil in initData and again on a
     * REQUEST_CODE_INTEGRAL result, and used only to fill tvMyMoney.
     */
    private int integral = 0;

    private TextView tvScoreName;

    private ReceiveMessageBroadcastReciver mBroadcastReciver;

    /**
     * Copied from the certification model in initData; it stays 0 when the user has no
     * certification model. The authentication row reads it on click, and a value of 1 makes that
     * click do nothing.
     */
    private int apply_status = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes, so onCreate and onDestroy run once for
        // it and fields such as activity and mBroadcastReciver carry over to the next
        // onCreateView.
        setRetainInstance(true);
    }

    @Override
    public void onAttach(Activity activity) {
        // Stored before calling super so the reference is in place for any code that runs from the
        // base class's attach handling.
        this.activity = activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated for each host activity; initView rebinds all fields to the new tree.
        view = inflater.inflate(R.layout.fragment_home_my, container, false);
        initView(view);
        setTitle(headerView, "我");
        // The full-screen first-visit dialog is shown whenever CacheUtil.getMyFragment returns
        // false; nothing in this class changes that flag, so it appears on each view creation
        // until that value becomes true.
        if (!CacheUtil.getMyFragment(activity)) {
            mMyFragmentFristDialog = new MyFragmentFristDialog(activity, R.style.Dialog_Fullscreen);
            mMyFragmentFristDialog.show();
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so initView has already bound every field these two methods
        // touch; calling them earlier would dereference null views.
        initData();
        setListener();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Code 21 comes from the authentication row, whether it opened
        // TeacherAuthenticationActivity or LoginActivity. On RESULT_OK only a status of 0 resets
        // the badge to unauthorized; other statuses leave the image unchanged, and apply_status is
        // not refreshed here.
        if (requestCode == 21) {
            if (resultCode == activity.RESULT_OK) {
                if (YYApplication.mUserModel.getTeacherCertificationModel() != null
                        && YYApplication.mUserModel.getTeacherCertificationModel().getApply_status() == 0) {
                    ivAuthentication.setImageResource(R.drawable.img_unauthorized);
                }
            }
        } else if (requestCode == 8 && data != null) {

            // Code 8 comes from the user header row. resultCode is not checked; the profile is
            // redrawn only when the returned Intent carries isChange set to true.
            boolean isChange = data.getExtras().getBoolean("isChange", false);
            if (isChange && YYApplication.mUserModel != null) {
                tvMyName.setText(YYApplication.mUserModel.getName());
                // A sex value of 1 gives the male label and any other value the female label, the
                // same rule initData uses.
                tvMyGender.setText(YYApplication.mUserModel.getSex() == 1 ? "男" : "女");
                String strBitmap = YYApplication.mUserModel.getPortraitUri();
                if (!TextUtils.isEmpty(strBitmap)) {
                    // The portrait reloads at the image's natural size, without the 120x120 resize
                    // and center crop that initData applies.
                    Picasso.with(this.activity)
                            .load(strBitmap)
                            .placeholder(R.drawable.polaroid_2)
                            .error(R.drawable.polaroid_2)
                            .into(ivHead);
                }
            }
        } else if (requestCode == REQUEST_CODE_INTEGRAL) {
            // The balance is read from CacheUtil, not from the result Intent; for example, if the
            // earnings screen left 35 in the cache, the label becomes "35".
            if (resultCode == activity.RESULT_OK) {
                integral = CacheUtil.getUseIntegral(this.activity);
                tvMyMoney.setText(integral + "");
            }
        }

    }

    /**
     * Binds every view field from the inflated tree. The upload row is held only in a local
     * variable and configured here, and its click opens ReleaseActivity without checking for a
     * signed-in user.
     */
    private void initView(View view) {
        headerView = (LinearLayout) view.findViewById(R.id.headerview);
        ivHead = (ImageCircleView) view.findViewById(R.id.iv_my_head);
        tvSettingIcon = (TextView) view.findViewById(R.id.title_setting);
        rlHomeRight = (RelativeLayout) view.findViewById(R.id.home_right);
        rlMyEarnings = (RelativeLayout) view.findViewById(R.id.ll_my_earnings);
        llAuthentication = (LinearLayout) view.findViewById(R.id.ll_teacher_authentication);
        mHomeMyLesson = (HomeMyItem) view.findViewById(R.id.home_my_lesson);
        mHomeMyFriend = (HomeMyItem) view.findViewById(R.id.home_my_friends);
        mHomeMyContacts = (HomeMyItem) view.findViewById(R.id.home_my_contacts);
        mHomeMyWork = (HomeMyItem) view.findViewById(R.id.home_my_work);
        mHomeMyTranscribe = (HomeMyItem) view.findViewById(R.id.home_my_transcribe);
        mHomeMyNotice = (HomeMyItem) view.findViewById(R.id.home_my_notice);
        mHomeMyMoney = (HomeMyItem) view.findViewById(R.id.home_my_money);
        mHomeMyInvite = (HomeMyItem) view.findViewById(R.id.home_my_invite);
        mHomeMyMessage = (HomeMyItem) view.findViewById(R.id.home_my_message);
        mHomeMySubminting = (HomeMyItem) view.findViewById(R.id.home_my_submiting);
        mHomeCheckin = (RelativeLayout) view.findViewById(R.id.ll_my_checkin);
        ivAuthentication = (ImageView) view.findViewById(R.id.iv_teacher_authentication);
        tvMyName = (TextView) view.findViewById(R.id.tv_my_name);
        tvMyGender = (TextView) view.findViewById(R.id.tv_my_gender);
        tvMyMoney = (TextView) view.findViewById(R.id.tv_my_money);
        tvScoreName = (TextView) view.findViewById(R.id.tv_scores);
        llUser = (LinearLayout) view.findViewById(R.id.ll_user);
        HomeMyItem mHomeMyUpdata = (HomeMyItem) view.findViewById(R.id.home_my_updata);
        mHomeMyUpdata.setTextAndImage("上传", R.drawable.mine_ico_notice);
        mHomeMyUpdata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity,ReleaseActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initData() {
        // postTask runs only for a signed-in user whose certification status is 1, and it runs
        // again on every call to initData, once per onActivityCreated.
        if (YYApplication.mUserModel != null
                && YYApplication.mUserModel.getTeacherCertificationModel() != null &&
                YYApplication.mUserModel.getTeacherCertificationModel().getApply_status() == 1
                ) {
            postTask();
        }
        if (YYApplication.mUserModel != null) {
            // An empty or null name shows the "enter your name" prompt rather than a blank label.
            if (TextUtils.isEmpty(YYApplication.mUserModel.getName())) {
                tvMyName.setText("请输入姓名");
            } else {
                tvMyName.setText(YYApplication.mUserModel.getName());
            }
            tvMyGender.setText(YYApplication.mUserModel.getSex() == 1 ? "男" : "女");
            if (YYApplication.mUserModel.getTeacherCertificationModel() != null) {
                apply_status = YYApplication.mUserModel.getTeacherCertificationModel().getApply_status();
                // Maps the status to the badge: 0 to unauthorized, 1 to certified, 2 to failed,
                // and any other value back to unauthorized. With no certification model the badge
                // keeps its layout default.
                switch (apply_status) {
                    case 0:
                        ivAuthentication.setImageResource(R.drawable.img_unauthorized);
                        break;
                    case 1:
                        ivAuthentication.setImageResource(R.drawable.img_certified);
                        break;
                    case 2:
                        ivAuthentication.setImageResource(R.drawable.img_fail);
                        break;
                    default:
                        ivAuthentication.setImageResource(R.drawable.img_unauthorized);
                        break;
                }
            }
            // Read synchronously, so the label shows the cache as it stood before any postTask
            // response. Example: the cache holds 10 and the response adds 5; the cache becomes 15
            // but the label keeps showing 10 until it is refreshed.
            integral = CacheUtil.getUseIntegral(activity);
            tvMyMoney.setText(integral + "");
            // The score label is forced to the coupon name on every initData, whatever text the
            // layout holds.
            tvScoreName.setText("课券");
            String strBitmap = YYApplication.mUserModel.getPortraitUri();
            if (!TextUtils.isEmpty(strBitmap)) {
                // The portrait is resized to 120x120 and center-cropped; the placeholder is shown
                // while loading and the same drawable is shown if the load fails.
                Picasso.with(activity)
                        .load(strBitmap)
                        .resize(120, 120).centerCrop()
                        .placeholder(R.drawable.polaroid_2)
                        .error(R.drawable.polaroid_2)
                        .into(ivHead);
            }
            // 动态注册广播接收者
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("action_demo_receive_message");
            intentFilter.addAction("action_demo_agree_request");
            // The receiver object is created once and reused. It is registered on each host
            // activity, so onDetach must unregister it from that same activity.
            if (mBroadcastReciver == null) {
                mBroadcastReciver = new ReceiveMessageBroadcastReciver();
            }
            // Registration happens only in this signed-in branch and on the activity stored in
            // onAttach.
            activity.registerReceiver(mBroadcastReciver, intentFilter);

            // A positive YYApplication.mHasNewFrend count turns the friends badge on; a count of 0
            // does not turn it off.
            if (YYApplication.mHasNewFrend > 0) {
                mHomeMyFriend.showNewNotice(true);
            }
        } else {
            // Signed-out state: no receiver is registered, the badge and balance keep their layout
            // defaults, and the portrait shows the placeholder drawable.
            tvMyName.setText("请先登录");
            ivHead.setImageResource(R.drawable.polaroid_2);
        }
        // Row labels and icons are set whether or not a user is signed in, so the menu looks the
        // same in both states.
        mHomeMyLesson.setTextAndImage("我的班级", R.drawable.mine_ico_class, "添加班级");
        mHomeMyFriend.setTextAndImage("我的好友", R.drawable.ico_my_friends);
        mHomeMyContacts.setTextAndImage("班级通讯录", R.drawable.ico_class_contacts);
        mHomeMyWork.setTextAndImage("我发布的作业", R.drawable.mine_ico_homework);
        mHomeMyTranscribe.setTextAndImage("我发布的说课", R.drawable.mine_ico_lesson);
        mHomeMyNotice.setTextAndImage("我发布的通知", R.drawable.mine_ico_notice);

        // The wallet row always shows a fixed amount text; nothing in this class updates it.
        mHomeMyMoney.setTextAndImage("钱包", "￥0", R.drawable.mine_ico_wallet, R.drawable.img_money);
        mHomeMyInvite.setTextAndImage("邀请有礼", R.drawable.mine_ico_invitation, R.drawable.img_invitation);
        mHomeMyMessage.setTextAndImage("我的消息", R.drawable.mine_ico_news);
        mHomeMySubminting.setTextAndImage("正在发布的说课", R.drawable.mine_ico_release);
    }

    private void setListener() {
        // The settings icon is hidden in the layout until this point, and rlHomeRight is its click
        // target.
        tvSettingIcon.setVisibility(View.VISIBLE);
        rlHomeRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, SettingActivity.class);
                startActivity(intent);
            }
        });
        llUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                if (YYApplication.mUserModel != null) {
                    intent = new Intent(activity, MyInfoActivity.class);
                } else {
                    intent = new Intent(activity, LoginActivity.class);
                }
                // Both branches use request code 8, so returning from login or from the info
                // screen goes through the isChange check in onActivityResult.
                startActivityForResult(intent, 8);
            }
        });
        mHomeMyLesson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                if (YYApplication.mUserModel != null) {
                    intent = new Intent(activity, MyClassActivity.class);
                } else {
                    intent = new Intent(activity, LoginActivity.class);
                }
                startActivity(intent);
            }
        });
        mHomeMyFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                if (YYApplication.mUserModel != null) {
                    // The new-friend badge is cleared on click, before ContactsActivity opens, and
                    // only for a signed-in user.
                    mHomeMyFriend.showNewNotice(false);
                    intent = new Intent(activity, ContactsActivity.class);
                } else {
                    intent = new Intent(activity, LoginActivity.class);
                }
                startActivity(intent);
            }
        });
        mHomeMyContacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                if (YYApplication.mUserModel != null) {
                    intent = new Intent(activity, ClassContactsActivity.class);
                } else {
                    intent = new Intent(activity, LoginActivity.class);
                }
                startActivity(intent);
            }
        });
        mHomeMyTranscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                if (YYApplication.mUserModel != null) {
                    intent = new Intent(activity, MyLectureActivity.class);
                } else {
                    intent = new Intent(activity, LoginActivity.class);
                }
                startActivity(intent);
            }
        });
        mHomeMyWork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                if (YYApplication.mUserModel != null) {
                    intent = new Intent(activity, MyWorksActivity.class);
                } else {
                    intent = new Intent(activity, LoginActivity.class);
                }
                startActivity(intent);
            }
        });
        mHomeMyNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                if (YYApplication.mUserModel != null) {
                    intent = new Intent(activity, MyNoticesActivity.class);
                } else {
                    intent = new Intent(activity, LoginActivity.class);
                }
                startActivity(intent);
            }
        });
        llAuthentication.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (YYApplication.mUserModel != null) {
                    // A certified user (apply_status 1) gets no response from this row; every
                    // other status starts the authentication screen with code 21.
                    if (apply_status != 1) {
                        Intent intent = new Intent(activity, TeacherAuthenticationActivity.class);
                        startActivityForResult(intent, 21);
                    }
                } else {
                    Intent intent = new Intent(activity, LoginActivity.class);
                    // A signed-out user goes to login under code 21, so a RESULT_OK from login
                    // runs the badge check in onActivityResult.
                    startActivityForResult(intent, 21);
                }
            }
        });
        rlMyEarnings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                if (YYApplication.mUserModel != null) {
                    intent = new Intent(activity, MyEarningsActivity.class);
                } else {
                    intent = new Intent(activity, LoginActivity.class);
                }
                // The login fallback also uses REQUEST_CODE_INTEGRAL, so a RESULT_OK from login
                // reloads the balance from the cache as well.
                startActivityForResult(intent, REQUEST_CODE_INTEGRAL);
            }
        });
        mHomeCheckin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                if (YYApplication.mUserModel != null) {

                    intent = new Intent(activity, CheckinActivity.class);
                } else {

                    intent = new Intent(activity, LoginActivity.class);
                }
                startActivity(intent);
            }
        });
        mHomeMyInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share page needs a user id, so a signed-out user is sent to login and the
                // method returns before any user field is read.
                if (YYApplication.mUserModel == null) {
                    startActivity(new Intent(activity, LoginActivity.class));
                    return;
                }
                // Two addresses are built from the user's id, one for the page shown and one for
                // sharing, and passed with a share title and description to the inherited
                // startShareWebActivity.
                startShareWebActivity("http://appweb.example/Invite/index?im_userid=" + YYApplication.mUserModel.getId(), "http://appweb.example/Invite/ShareIndex?im_userid=" + YYApplication.mUserModel.getId(),
                        "我们班都在用壹壹，你还等什么？", "这里汇聚最优的教学名师和最精华的教学内容，只差你了！");
            }
        });
        mHomeMyMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                if (YYApplication.mUserModel != null) {
                    intent = new Intent(activity, SysNoticeActivity.class);
                } else {
                    intent = new Intent(activity, LoginActivity.class);
                }
                startActivity(intent);
            }
        });
        mHomeMySubminting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Like the upload row, this row opens its screen without checking for a signed-in
                // user.
                Intent intent = new Intent(activity, SubmitingActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 签到
     */
    private void showSign() {
        RequestParams params = new RequestParams();
        params.add("im_userid", YYApplication.mUserModel.getId());
        AsyncHttpUtil.post("http://soa.example/Task/OperateSign", params,
                new JsonHttpResponseHandler() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject jsonObject) {
                        try {
                            int retCode = jsonObject.getInt("Code");
                            if (1 == retCode) {
                                JSONObject userObject = new JSONObject(
                                        jsonObject.getString("Content"));

                                int days = userObject.getInt("days");
                                int score = userObject.getInt("getScore");
                                CacheUtil.setUseIntegral(HomeMyFragment.this.activity, CacheUtil.getUseIntegral(HomeMyFragment.this.activity) + score);
                                YYApplication.mUseDay = days;
                                if (score != 0) {
                                    WinToast.toastWithCat(mActivity,
                                            "你已连续签到 " + days + " ,已领取 "
                                                    + score + " 课券.");
                                }
                            } else {
                                showToast(jsonObject.getString("Msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showToast("登录出现异常！");
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, JSONObject jsonObject) {
                        showToast("您的网络不稳定,请检查网络！");
                    }
                });
    }

    /**
     * Posts the user id with action_id 7 to the task endpoint. On success it parses the Content
     * field, itself a JSON string, reads getScore, shows it in a toast and adds it to the cached
     * balance. No Code field is checked, and a missing Content or getScore throws a JSONException
     * that is only printed.
     */
    private void postTask() {
        RequestParams params = new RequestParams();
        // Reads the id without a null check, which holds because initData calls this only after
        // confirming mUserModel is not null.
        params.add("im_userid", YYApplication.mUserModel.getId());
        params.add("action_id", "7");
        AsyncHttpUtil.post("http://soa.example/Task/disposable", params,
                new JsonHttpResponseHandler() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject jsonObject) {
                        try {
                            JSONObject userObject = new JSONObject(
                                    jsonObject.getString("Content"));
                            int score = userObject.getInt("getScore");
                            WinToast.toastWithCat(getActivity(), "恭喜你成功获取课券:" + score, 1);
                            int useIntegral = CacheUtil.getUseIntegral(getActivity());
                            // Adds to the stored balance rather than replacing it: a cache of 12
                            // and a getScore of 3 leave 15. tvMyMoney is not updated here.
                            CacheUtil.setUseIntegral(getActivity(), useIntegral + score);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, JSONObject jsonObject) {
                        // Any HTTP or transport failure that reaches this JSON handler shows the
                        // same network-error toast, whatever statusCode holds.
                        showToast("网络异常，请检查网络");
                    }
                });
    }

    @Override
    public void onDetach() {
        // Unregisters from the same activity that initData registered on, before super.onDetach,
        // so the receiver stops before the fragment leaves that activity. Attaching to a new
        // activity registers it again through initData.
        if (mBroadcastReciver != null) {
            activity.unregisterReceiver(mBroadcastReciver);
        }
        super.onDetach();
    }

    /**
     * 收到消息的广播
     */
    private class ReceiveMessageBroadcastReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Repeats the two actions from the IntentFilter in initData; any action added to that
            // filter also needs a matching branch here to have an effect.
            if (action.equals("action_demo_receive_message") ||
                    action.equals("action_demo_agree_request")) {
                mHomeMyFriend.showNewNotice(true);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void retry() {

    }

    @Override
    public void netError() {

    }

}
