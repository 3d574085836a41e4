/*
 * Shows a message screen whose only page, a MyMessageFragment, sits in a ViewPager driven by the
 * child fragment manager. The fragment keeps its instance across configuration changes, so the
 * cached page fragment is reused. Each time the view is created, it turns on the RongIM
 * new-message indicator and works out half the screen width.
 */
package com.yy.teacher.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yy.teacher.R;

import io.rong.imkit.RongIM;

public class HomeMessageFragment extends BaseFragment {

    private LinearLayout headerView;
    private View view;
    private ImageView mMainSelectImg, tvIconLeft;
    private Fragment mWorkFragment = null;
    private Fragment mConversationFragment = null;
    private TextView mUnreadNumView;
    private LinearLayout mMainShow;
    /**
     * Half the display width in pixels; for example, a 1080-pixel-wide screen gives 540.
     */
    int indicatorWidth;
    private Activity activity;

    private ViewPager mViewPager;
    private DemoFragmentPagerAdapter mDemoFragmentPagerAdapter;
    private FragmentManager mFragmentManager;

    private boolean hasNewFriends = false;

    private LayoutInflater mInflater;

    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is kept across configuration changes, so mConversationFragment survives;
        // view is dropped with the old activity's views and inflated again for the new one.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (view == null)
            view = inflater.inflate(R.layout.fragment_home_message, container,
                    false);
        RongIM.getInstance().enableNewComingMessageIcon(true);//显示新消息提醒
        // The pager uses the child fragment manager, so its page fragment is owned by and nested
        // inside this fragment.
        mFragmentManager = getChildFragmentManager();

        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        indicatorWidth = dm.widthPixels / 2;

        mViewPager = (ViewPager) view.findViewById(R.id.main_viewpager);

        mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        initView(view);

        setTitle(headerView, "我的消息");

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the cached view makes the next onCreateView inflate a fresh layout instead of
        // reusing views from the destroyed one.
        view = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Created here because mFragmentManager and mViewPager are set in onCreateView, which runs
        // first.
        mDemoFragmentPagerAdapter = new DemoFragmentPagerAdapter(
                mFragmentManager);
        mViewPager.setAdapter(mDemoFragmentPagerAdapter);
    }

    private void initView(View view) {
        headerView = (LinearLayout) view.findViewById(R.id.headerview);
        tvIconLeft = (ImageView) view.findViewById(R.id.tv_icon_left_menu);
        tvIconLeft.setVisibility(View.GONE);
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

    private class DemoFragmentPagerAdapter extends FragmentPagerAdapter {

        public DemoFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The pager holds exactly one page.
            return 1;
        }

        @Override
        public Fragment getItem(int i) {
            Fragment fragment = null;
            switch (i) {
                case 0: {
                    // Created once and cached in the retained fragment. FragmentPagerAdapter calls
                    // getItem only when its fragment manager has no page for that position yet.
                    if (mConversationFragment == null) {
                        mConversationFragment = new MyMessageFragment();
                    }
                    fragment = mConversationFragment;
                    break;
                }
            }
            return fragment;
        }
    }
}
