/*
 * Shows a two-page screen, earnings and withdrawals, in a ViewPager with a half-width indicator
 * image under the selected tab label. onCreate finds the views, sizes the indicator and attaches
 * the pager adapter, with this activity as the page listener. initData then starts two
 * asynchronous GETs: one loads a withdrawal settings model that enables the withdraw button, and
 * the other loads the usable point balance, which is shown in tvEarnings and cached through
 * CacheUtil. The withdraw button passes that model to MyWithdrawActivity; a RESULT_OK return
 * rereads the cached balance and makes the withdrawal page reload its list.
 */
package com.yy.teacher.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yy.teacher.R;
import com.yy.teacher.app.YYApplication;
import com.yy.teacher.fragment.MyEarningsFragment;
import com.yy.teacher.fragment.MyWithDrawFragment;
import com.yy.teacher.model.ChangeWithdrawalModel;
import com.yy.teacher.utils.AsyncHttpUtil;
import com.yy.teacher.utils.CacheUtil;
import com.yy.teacher.utils.JsonUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MyEarningsActivity extends BaseActivity implements
        ViewPager.OnPageChangeListener {
    private ViewPager mViewPager;
    private LayoutInflater mInflater;
    private DemoFragmentPagerAdapter mDemoFragmentPagerAdapter;
    private FragmentManager mFragmentManager;
    private RelativeLayout earnings_liner, withdraw_liner;
    /**
     * Pixel width of the indicator, half the screen width; it is also the x offset the indicator
     * is held at while page 1 is selected.
     */
    int indicatorWidth;
    private ImageView mMainSelectImg;
    /**
     * Kept so getItem hands back the same instances, which lets onActivityResult call into the
     * live withdrawal page.
     */
    private Fragment earningsFragment = null, withdrawFragment = null;
    /**
     * Matched in onActivityResult to tell a return from MyWithdrawActivity apart from other
     * results.
     */
    public static final int REQUEST_CODE_EARNINGS = 1;
    private TextView earnings_tv, withdraw_tv, tvExplian, tvEarnings;
    private Button btnWithDraw;
    private RelativeLayout head;
    /**
     * Set only inside the getChangeSet success handler, so it stays null until that response
     * arrives.
     */
    private ChangeWithdrawalModel changeWithdrawalModel;
    private LinearLayout llTitleRight;
    /**
     * Last known usable balance, taken from the server response or from the cache after a
     * withdrawal.
     */
    private int integral = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_earnings);

        initView();

        // Must be assigned before the tag lookup and the adapter below, since both use it.
        mFragmentManager = getSupportFragmentManager();
        // A recreated screen gets its pages back from the fragment manager, not from getItem.
        withdrawFragment = mFragmentManager.findFragmentByTag("android:switcher:" + R.id.main_viewpager + ":1");

        // the tab indicator spans half of the screen width
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Example: on a 1080-pixel-wide screen indicatorWidth is 540, so the indicator covers
        // exactly one of the two tab labels.
        indicatorWidth = dm.widthPixels / 2;
        ViewGroup.LayoutParams cursor_Params = mMainSelectImg.getLayoutParams();
        cursor_Params.width = indicatorWidth;
        mMainSelectImg.setLayoutParams(cursor_Params);

        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // FragmentPagerAdapter registers its pages in the manager under tags built from the pager
        // id and position, the same format the lookup above uses.
        mDemoFragmentPagerAdapter = new DemoFragmentPagerAdapter(
                mFragmentManager);
        mViewPager.setAdapter(mDemoFragmentPagerAdapter);

        // From here on, onPageSelected drives the tab colours and indicator; nothing in onCreate
        // calls selectNavSelection for the first page.
        mViewPager.setOnPageChangeListener(this);

        // Both requests started by initData finish later in their handlers, so the balance and
        // button state can change after the screen is already shown.
        initData();

        setListener();

    }

    private void initView() {
        tvExplian = (TextView) findViewById(R.id.title_right_menu);
        head = (RelativeLayout) findViewById(R.id.head);
        mViewPager = (ViewPager) findViewById(R.id.main_viewpager);
        mMainSelectImg = (ImageView) findViewById(R.id.main_switch_img);
        earnings_liner = (RelativeLayout) findViewById(R.id.earnings_liner);
        withdraw_liner = (RelativeLayout) findViewById(R.id.withdraw_liner);
        earnings_tv = (TextView) findViewById(R.id.earning_tv);
        withdraw_tv = (TextView) findViewById(R.id.withdraw_tv);
        btnWithDraw = (Button) findViewById(R.id.btn_go_withdraw);
        tvEarnings = (TextView) findViewById(R.id.tv_earnings);
        llTitleRight= (LinearLayout)findViewById(R.id.title_right_menu_layout);
    }

    private void initData() {
        // The withdraw button is enabled only from this request's success handler.
        getChangeSet();
        setTitle(head, "我的收益");
        tvExplian.setVisibility(View.VISIBLE);
        tvExplian.setText("课券说明");
        // Runs independently of getChangeSet; the two responses can arrive in either order.
        getUseIntegral();

    }

    private void setListener() {
        btnWithDraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyEarningsActivity.this,
                        MyWithdrawActivity.class);
                // The model loaded by getChangeSet is handed on, and the request code lets
                // onActivityResult refresh the balance and list afterwards.
                intent.putExtra("WithdrawInfo", changeWithdrawalModel);
                startActivityForResult(intent, REQUEST_CODE_EARNINGS);
            }
        });

        llTitleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens an explanatory web page keyed by the current user id, so
                // YYApplication.mUserModel must already be set.
                startWebActivity("http://www.appweb.teacher.example/Intro/Integral?im_userid="
                        + YYApplication.mUserModel.getId(), "0", 0);

            }
        });

        earnings_liner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the pager moves here; label colours and the indicator follow through
                // onPageSelected.
                mViewPager.setCurrentItem(0);
            }
        });

        withdraw_liner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(1);
            }
        });
    }

    // GetUseIntegral
    private void getUseIntegral() {
        RequestParams requestParams = new RequestParams();
        // The balance is requested for the logged-in user id.
        requestParams.add("imuserid", YYApplication.mUserModel.getId());
        AsyncHttpUtil.get("http://www.soa.teacher.example/Ticket/GetUseIntegral", requestParams,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject jsonObject) {
                        try {
                            // The response carries Code 1 on success with the integer balance in
                            // Content; any other code shows the server's Msg as a toast.
                            int retCode = jsonObject.getInt("Code");
                            if (1 == retCode) {
                                integral = jsonObject.getInt("Content");
                                // onActivityResult reads this cached value back instead of sending
                                // a new request.
                                CacheUtil.setUseIntegral(MyEarningsActivity.this, integral);
                                // Concatenating with "" turns the int into a string, so setText
                                // takes the text overload rather than the one that treats an int
                                // as a resource id.
                                tvEarnings.setText("" + integral);
                            } else {
                                showToast(jsonObject.getString("Msg"));
                            }
                        } catch (JSONException ex) {
                            // A malformed response is only logged, and the shown balance keeps its
                            // previous value.
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, JSONObject errorResponse) {
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from the withdrawal screen triggers a refresh; any other result
        // leaves the screen as it was.
        if (requestCode == REQUEST_CODE_EARNINGS && resultCode == RESULT_OK) {
            integral = CacheUtil.getUseIntegral(MyEarningsActivity.this);
            // The balance comes from the CacheUtil store, not a new request; the next line relies
            // on withdrawFragment having been built by getItem or recovered by tag in onCreate.
            tvEarnings.setText("" + integral);
            ((MyWithDrawFragment) withdrawFragment).getWithdrawalList();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int index) {
        // getCount returns 2, so the pager only ever reports index 0 or 1.
        switch (index) {
            case 0:
                selectNavSelection(0);
                break;
            case 1:
                selectNavSelection(1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Both labels are reset to black first, so exactly one label carries the theme colour
     * afterwards.
     */
    private void selectNavSelection(int index) {
        clearSelection();
        switch (index) {
            case 0:
                earnings_tv.setTextColor(getResources().getColor(R.color.themecolor));
                // A zero-distance translation with fillAfter replaces the offset held over from
                // page 1, returning the indicator to its layout position under the first label.
                TranslateAnimation animation = new TranslateAnimation(0, 0, 0, 0);
                animation.setInterpolator(new LinearInterpolator());
                animation.setDuration(100);
                animation.setFillAfter(true);
                mMainSelectImg.startAnimation(animation);
                break;
            case 1:
                withdraw_tv.setTextColor(getResources().getColor(R.color.themecolor));
                // Start and end are both indicatorWidth, so the indicator jumps instead of
                // sliding, and fillAfter keeps it there, for example at x 540 on a 1080-pixel
                // screen.
                TranslateAnimation animation1 = new TranslateAnimation(
                        indicatorWidth, indicatorWidth, 0, 0);
                animation1.setInterpolator(new LinearInterpolator());
                animation1.setDuration(100);
                animation1.setFillAfter(true);
                mMainSelectImg.startAnimation(animation1);
                break;
            default:
                break;
        }
    }

    private void clearSelection() {
        earnings_tv.setTextColor(getResources().getColor(R.color.black_textview));
        withdraw_tv.setTextColor(getResources().getColor(R.color.black_textview));
    }

    /**
     * A two-page adapter that reuses the cached fragment fields, so the instances the activity
     * later calls are the ones shown.
     */
    private class DemoFragmentPagerAdapter extends FragmentPagerAdapter {

        public DemoFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    if (earningsFragment == null) {
                        earningsFragment = new MyEarningsFragment();
                    }
                    return earningsFragment;
                case 1:
                    if (withdrawFragment == null) {
                        withdrawFragment = new MyWithDrawFragment();
                    }
                    return withdrawFragment;
                default:
                    break;
            }
            // Not reached for the two positions the pager requests.
            return null;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    private void getChangeSet() {
        RequestParams requestParams = new RequestParams();
        AsyncHttpUtil.get("http://www.soa.teacher.example/Ticket/GetChangeSet", requestParams,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject jsonObject) {
                        // An empty model is created before the Code check, so a non-1 Code still
                        // leaves a non-null model and enables the button; the button stays as it
                        // was only if JsonUtil.parseObject returns null.
                        changeWithdrawalModel = new ChangeWithdrawalModel();
                        try {
                            int retCode = jsonObject.getInt("Code");
                            if (1 == retCode) {
                                changeWithdrawalModel = JsonUtil.parseObject(jsonObject.getString("Content"),
                                        ChangeWithdrawalModel.class);
                            }
                            if (null != changeWithdrawalModel) {
                                btnWithDraw.setEnabled(true);
                                btnWithDraw.setTextColor(getResources().getColor(R.color.themecolor));
                            }
                            // The progress dialog is dismissed in each outcome: success, JSON
                            // error and network failure.
                            dismissProgressDialog();
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                            dismissProgressDialog();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, JSONObject errorResponse) {
                        // On failure the model stays null, and the withdraw button is not enabled
                        // here.
                        Log.e("YYApplication", "加载提现失败");
                        dismissProgressDialog();
                    }
                });
    }

    @Override
    public void backClick(View view) {
        // Each way out through this method reports RESULT_OK to the caller before the screen
        // closes.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through backClick, so it sets the same result as the title back
        // button, and returning true stops the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backClick(null);
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            // menu key is consumed without action
        } else {
            // Any key other than back and menu keeps its default handling.
            return super.onKeyDown(keyCode, event);
        }

        return true;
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
