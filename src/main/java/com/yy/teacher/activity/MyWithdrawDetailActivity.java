/*
 * Presents the choice of withdrawal method as a two-page ViewPager with a tab bar and a sliding
 * indicator, reading the money string and ticket score chosen on the previous screen. onCreate
 * sizes the indicator to half the screen width before the adapter is attached; tab clicks change
 * the pager page, and the page-change callback recolors the tab labels and moves the indicator.
 * Each page's fragment is created once and cached in a field, so the adapter hands back the same
 * instance on later requests.
 */
package com.yy.teacher.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.teacher.R;
import com.yy.teacher.fragment.WithdrawWXFragment;
import com.yy.teacher.fragment.WithdrawZFBFragment;
import com.yy.teacher.model.ChangeWithdrawalModel;

/**
 * 我的提现金额详情页面
 *
 */
public class MyWithdrawDetailActivity extends BaseActivity implements
        ViewPager.OnPageChangeListener {

    private RelativeLayout head;
    private ViewPager mViewPager;
    private FragmentManager mFragmentManager;
    private ImageView mMainSelectImg;
    /**
     * Half the screen width in pixels, used both as the indicator's width and as its offset for
     * the second tab; a 1080-pixel-wide display gives 540.
     */
    int indicatorWidth;
    private LayoutInflater mInflater;
    private DemoFragmentPagerAdapter mDemoFragmentPagerAdapter;
    private RelativeLayout zfb_liner, wx_liner;
    private TextView zfb_tv, wx_tv;
    private String money;//提现金额
    private int ticket;//课券分数
    private Fragment zfbFragment = null;
    private Fragment wxFragment = null;
    private ChangeWithdrawalModel changeWithdrawalModel ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_withdraw_detail);
        initView();
        mFragmentManager = getSupportFragmentManager();
        // 初始化滑动控件
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        indicatorWidth = dm.widthPixels / 2;
        ViewGroup.LayoutParams cursor_Params = mMainSelectImg.getLayoutParams();
        cursor_Params.width = indicatorWidth;// 初始化水滴图片的长
        mMainSelectImg.setLayoutParams(cursor_Params);
        mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        mDemoFragmentPagerAdapter = new DemoFragmentPagerAdapter(
                mFragmentManager);
        mViewPager.setAdapter(mDemoFragmentPagerAdapter);
        // Registered so that swipes as well as tab clicks update the tab labels and indicator.
        mViewPager.setOnPageChangeListener(this);
        initData();
        setListener();
    }

    private void initView() {
        head = (RelativeLayout) findViewById(R.id.head);
        mViewPager = (ViewPager) findViewById(R.id.main_viewpager);
        mMainSelectImg = (ImageView) findViewById(R.id.main_switch_img);
        zfb_liner = (RelativeLayout) findViewById(R.id.zfb_liner);
        wx_liner = (RelativeLayout) findViewById(R.id.wx_liner);
        zfb_tv = (TextView) findViewById(R.id.zfb_tv);
        wx_tv = (TextView) findViewById(R.id.wx_tv);
    }

    private void initData() {
        setTitle(head, "提现方式");
        money = getIntent().getStringExtra("MONEY");
        // The score is -1 when the "SCORE" extra is absent.
        ticket = getIntent().getIntExtra("SCORE", -1);
    }


    private void setListener() {

        zfb_liner.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tab clicks only change the pager page; label colors and the indicator then
                // update through onPageSelected.
                mViewPager.setCurrentItem(0);
            }
        });
        wx_liner.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(1);
            }
        });
    }

    /**
     * ViewPager的适配器
     *
     */
    private class DemoFragmentPagerAdapter extends FragmentPagerAdapter {

        public DemoFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    // Fragments are created lazily and kept in the activity's fields, so repeated
                    // calls for the same position return the same instance.
                    if (zfbFragment == null) {
                        zfbFragment = new WithdrawZFBFragment();
                    }
                    fragment = zfbFragment;
                    break;
                case 1:
                    if (wxFragment == null) {
                        wxFragment = new WithdrawWXFragment();
                    }
                    fragment = wxFragment;
                    break;
            }
            // Positions other than 0 and 1 fall through and return null; getCount keeps the pager
            // within those two.
            return fragment;
        }

        @Override
        public int getCount() {
            // Must match the two cases handled in getItem.
            return 2;
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * viewPager切换的监听方法
     */
    @Override
    public void onPageSelected(int position) {
        // Only positions 0 and 1 are handled, matching the adapter's two pages.
        switch (position) {
            case 0:
                selectNavSelection(0);
                break;
            case 1:
                selectNavSelection(1);
                break;
        }

    }

    /**
     * 选中对应图标
     *
     * @param index
     */
    private void selectNavSelection(int index) {
        // 把文字设置成未选中颜色
        clearSelection();
        // 设置水滴点击后的效果
        switch (index) {
            case 0:
                zfb_tv.setTextColor(getResources().getColor(R.color.themecolor));
                // From and to X are equal, so the indicator does not slide; with fill-after it is
                // held at offset 0, over the first tab, once the 100 ms animation ends.
                TranslateAnimation animation = new TranslateAnimation(0, 0, 0, 0);
                animation.setInterpolator(new LinearInterpolator());
                animation.setDuration(100);
                animation.setFillAfter(true);
                mMainSelectImg.startAnimation(animation);
                break;

            case 1:
                wx_tv.setTextColor(getResources().getColor(R.color.themecolor));
                // Places the indicator at indicatorWidth, over the second half of the bar;
                // fill-after keeps it drawn there, since the view's layout position itself is
                // never changed.
                TranslateAnimation animation3 = new TranslateAnimation(
                        indicatorWidth, indicatorWidth, 0, 0);
                animation3.setInterpolator(new LinearInterpolator());
                animation3.setDuration(100);
                animation3.setFillAfter(true);
                mMainSelectImg.startAnimation(animation3);
                break;

        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 清除选中的文字颜色
     */
    private void clearSelection() {
        // Resets both labels to the unselected color so selectNavSelection can then mark just one.
        zfb_tv.setTextColor(getResources().getColor(R.color.black_textview));
        wx_tv.setTextColor(getResources().getColor(R.color.black_textview));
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
