/*
 * Runs the daily check-in screen. On creation it draws a seven-day progress strip from the cached
 * streak and coupon total, loads the task list into a ListView and posts a sign-in request. A
 * successful sign-in adds the awarded coupons to the cached total, stores the new streak in
 * YYApplication.mUseDay and redraws the strip through setDayData, which reads only the shared
 * today field and the cache. The header's right-hand text opens a web page about coupons.
 */
package com.yy.teacher.activity;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yy.teacher.R;
import com.yy.teacher.adapter.CheckinAdatper;
import com.yy.teacher.app.YYApplication;
import com.yy.teacher.model.TaskModel;
import com.yy.teacher.utils.AsyncHttpUtil;
import com.yy.teacher.utils.CacheUtil;
import com.yy.teacher.utils.JsonUtil;
import com.yy.teacher.widget.WinToast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签到activity
 *
 */
public class CheckinActivity extends BaseActivity implements View.OnClickListener {

	private TextView mDayNumber;// 一天的显示
	private TextView mTicket;// 总的课券
	private LinearLayout mLayout;// 签到布局
	private RelativeLayout mHead;// head布局
	private TextView mHeadRight;// head右边的文字
	private List<ImageView> mLine;// 签到进度线
	private List<TextView> mDays;// 中间的天数
	private List<TextView> mDayTickets;// 中间的课券列表
	/**
	 * This is the streak length that setDayData renders. It is copied from YYApplication.mUseDay
	 * at start and again after each successful sign-in.
	 */
	private int today;// 到今天的签到时间
	private ListView mListView;// ListView

	private CheckinAdatper mAdatper;
	private List<TaskModel> mData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checkin);
		// today must be set before initData, because initData draws the strip from it. initView
		// must also run first, since it fills the three view lists that setDayData indexes.
		today = YYApplication.mUseDay;
		initView();
		initData();
		initListener();
		showSign();
	}

	private void initListener() {
		mHeadRight.setOnClickListener(this);
	}

	private void initData() {
		mTicket.setText("" + CacheUtil.getUseIntegral(this));
		mDayNumber.setText("" + today);
		setTitle(mHead, "签到");
		mHeadRight.setText("课券说明");
		setDayData();
		getServiceData();
	}

	private void initView() {
		mDayNumber = (TextView) findViewById(R.id.include_checkin_tv_day);
		mTicket = (TextView) findViewById(R.id.include_checkin_tv_ticket);
		mLayout = (LinearLayout) findViewById(R.id.checkin_ll_days);
		mHead = (RelativeLayout) findViewById(R.id.head);
		mHeadRight = (TextView) mHead.findViewById(R.id.title_right_menu);

		// The three lists are built in matching order, so index i in each refers to the same day
		// column. setDayData relies on every list holding seven items.
		mLine = new ArrayList<ImageView>();
		mLine.add((ImageView) mLayout.findViewById(R.id.item_day_iv_line1));
		mLine.add((ImageView) mLayout.findViewById(R.id.item_day_iv_line2));
		mLine.add((ImageView) mLayout.findViewById(R.id.item_day_iv_line3));
		mLine.add((ImageView) mLayout.findViewById(R.id.item_day_iv_line4));
		mLine.add((ImageView) mLayout.findViewById(R.id.item_day_iv_line5));
		mLine.add((ImageView) mLayout.findViewById(R.id.item_day_iv_line6));
		mLine.add((ImageView) mLayout.findViewById(R.id.item_day_iv_line7));

		mDays = new ArrayList<TextView>();
		mDays.add((TextView) mLayout.findViewById(R.id.item_day_tv_day1));
		mDays.add((TextView) mLayout.findViewById(R.id.item_day_tv_day2));
		mDays.add((TextView) mLayout.findViewById(R.id.item_day_tv_day3));
		mDays.add((TextView) mLayout.findViewById(R.id.item_day_tv_day4));
		mDays.add((TextView) mLayout.findViewById(R.id.item_day_tv_day5));
		mDays.add((TextView) mLayout.findViewById(R.id.item_day_tv_day6));
		mDays.add((TextView) mLayout.findViewById(R.id.item_day_tv_day7));

		mDayTickets = new ArrayList<TextView>();
		mDayTickets.add((TextView) mLayout.findViewById(R.id.item_day_tv_ticket1));
		mDayTickets.add((TextView) mLayout.findViewById(R.id.item_day_tv_ticket2));
		mDayTickets.add((TextView) mLayout.findViewById(R.id.item_day_tv_ticket3));
		mDayTickets.add((TextView) mLayout.findViewById(R.id.item_day_tv_ticket4));
		mDayTickets.add((TextView) mLayout.findViewById(R.id.item_day_tv_ticket5));
		mDayTickets.add((TextView) mLayout.findViewById(R.id.item_day_tv_ticket6));
		mDayTickets.add((TextView) mLayout.findViewById(R.id.item_day_tv_ticket7));

		mListView = (ListView) findViewById(R.id.checkin_listview);
	}

	/**
	 * 签到并显示签到结果
	 */
	private void showSign() {
		RequestParams params = new RequestParams();
		params.add("im_userid", YYApplication.mUserModel.getId());
		AsyncHttpUtil.post("http://api.service.example/Task/OperateSign", params, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
				try {
					int retCode = jsonObject.getInt("Code");

					if (1 == retCode) {
						// Content arrives as a JSON string, so it is parsed a second time into an
						// object.
						JSONObject userObject = new JSONObject(jsonObject.getString("Content"));
						int days = userObject.getInt("days");
						int score = userObject.getInt("getScore");
						// The award is added to the locally cached total rather than read back
						// from the server.
						CacheUtil.setUseIntegral(CheckinActivity.this, CacheUtil.getUseIntegral(CheckinActivity.this) + score);
						YYApplication.mUseDay = days;
						today = YYApplication.mUseDay;
						// A zero award skips the toast, but the strip is still redrawn.
						if (score != 0) {
							WinToast.toastWithCat(CheckinActivity.this, "你已连续签到 " + days + " ,已领取 " + score + " 课券.");
						}
						setDayData();
					} else {
						// Any code other than 1 shows the server's Msg text and leaves the cache
						// and the streak unchanged.
						showToast(jsonObject.getString("Msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("登录出现异常！");
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, Throwable throwable, JSONObject jsonObject) {
				showToast("您的网络不稳定,请检查网络！");
			}
		});
	}

	private void setDayData() {
		mDayNumber.setText("" + today);
		mTicket.setText("" + CacheUtil.getUseIntegral(CheckinActivity.this));
		Resources resource = getBaseContext().getResources();
		ColorStateList afterCls = resource.getColorStateList(R.color.release_inform);
		ColorStateList beforCls = resource.getColorStateList(R.color.main_title_backgroud);
		for (int i = 0; i < mDays.size(); i++) {
			// Under four days the strip shows fixed days 1 to 7, with rewards of 5 per day: 5, 10,
			// and so on up to 35.
			if (today < 4) {
				mDays.get(i).setText(i + 1 + "");
				mDayTickets.get(i).setText("+" + ((i + 1) * 5));
				// This is true only for slots after today. With today at 2, days 1 and 2 take the
				// signed style and days 3 to 7 take the unsigned style with the colours swapped.
				if (today <= i + 1 && today != i + 1) {
					mLine.get(i).setImageResource(R.color.main_title_backgroud);
					mDays.get(i).setBackgroundResource(R.drawable.imager_sign_shape_after);
					mDays.get(i).setTextColor(afterCls);
					mDayTickets.get(i).setTextColor(beforCls);

				} else {
					mLine.get(i).setImageResource(R.color.release_inform);
					mDays.get(i).setBackgroundResource(R.drawable.imager_sign_shape_before);
					mDays.get(i).setTextColor(beforCls);
					mDayTickets.get(i).setTextColor(afterCls);
				}
			} else {
				// From four days on, the strip slides so that today sits in the fourth slot. With
				// today at 6, the labels run from 3 to 9.
				mDays.get(i).setText("" + (today - 3 + i));
				// Rewards grow by 5 per day but are capped at 35 after day 7. For today at 6 that
				// gives 15, 20, 25, 30, 35, 35, 35.
				if ((today - 3 + i) > 7) {
					mDayTickets.get(i).setText("+" + 35);
				} else {
					mDayTickets.get(i).setText("+" + ((today - 3 + i) * 5));
				}
				// Slots 0 to 3 hold the three previous days and today, so they take the signed
				// style; the last three slots are future days.
				if (i < 4) {
					mLine.get(i).setImageResource(R.color.release_inform);
					mDays.get(i).setBackgroundResource(R.drawable.imager_sign_shape_before);
					mDays.get(i).setTextColor(beforCls);
					mDayTickets.get(i).setTextColor(afterCls);

				} else {
					mLine.get(i).setImageResource(R.color.main_title_backgroud);
					mDays.get(i).setBackgroundResource(R.drawable.imager_sign_shape_after);
					mDays.get(i).setTextColor(afterCls);
					mDayTickets.get(i).setTextColor(beforCls);
				}
			}
		}
	}

	private void getServiceData() {
		RequestParams params = new RequestParams();
		params.add("im_userid", YYApplication.mUserModel.getId());
		AsyncHttpUtil.get("http://api.service.example/Task/GetAllTaskList", params, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
				try {
					int retCode = jsonObject.getInt("Code");
					// With any other code the list gets no adapter, and parse errors are only
					// printed.
					if (1 == retCode) {
						mData = JsonUtil.parseArray(jsonObject.getString("Content"), TaskModel.class);

						// A new adapter is built on each successful load, replacing any earlier
						// one.
						mAdatper = new CheckinAdatper(CheckinActivity.this, mData, CheckinActivity.this);
						mListView.setAdapter(mAdatper);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, Throwable throwable, JSONObject jsonObject) {

			}
		});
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_right_menu:
			// The current user's id is appended as the im_userid query parameter.
			startWebActivity("http://web.service.example/Intro/Integral?im_userid=" + YYApplication.mUserModel.getId(), "0", 0);
			break;

		default:
			break;
		}
	}
}
