/*
 * Hosts two lecture lists, LectureNewFragment and LectureHotFragment, in a ViewPager. Two
 * clickable tabs sit above the pager, with an indicator image sized to half the screen width.
 * Tapping a tab sets the pager page. When a page is selected, both tab labels are reset, the
 * chosen one is tinted with the theme color and the indicator is moved under it. onCreateView
 * binds the views and takes the child FragmentManager; onActivityCreated then wires the pager and
 * adapter. obtainInfo lets another screen preselect a tab through the SpeakFragment preference.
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
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.teacher.R;
import com.yy.teacher.utils.SharedpreferncesUtil;

public class HomeLectureFragment extends BaseFragment implements
		View.OnClickListener, ViewPager.OnPageChangeListener {
	/**
	 * Width of one tab in pixels, which is half the display width; it is also the indicator's x
	 * offset for the second tab.
	 */
	int indicatorWidth;
	private DemoFragmentPagerAdapter mDemoFragmentPagerAdapter;
	private FragmentManager mFragmentManager;
	private LayoutInflater mInflater;
	private ImageView mMainSelectImg;
	private RelativeLayout main_new_lecture_liner;
	private RelativeLayout main_hot_lecture_liner;
	private ViewPager mViewPager;
	private TextView main_new_lecture_tv;
	private TextView main_hot_lecture_tv;
	/**
	 * Kept so the adapter hands back the same child fragment instance each time getItem asks for a
	 * position.
	 */
	private Fragment newLectureFragment = null;
	private Fragment hotLectureFragment = null;
	private View view;
	private Activity activity;
	private LinearLayout headerView;

	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated once and then reused, but the lookups, sizing and listeners below
		// run on every call.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_home_lecture, container,
					false);
		}
		initView(view);
		// The child manager nests the pager's pages under this fragment rather than under the
		// activity.
		mFragmentManager = getChildFragmentManager();
		DisplayMetrics dm = new DisplayMetrics();
		this.activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// 根据不同分辨率设置ImageView在下面移动的图片的长度
		indicatorWidth = dm.widthPixels / 2;
		// 实例化ViewGroup.LayoutParams，获取ImageView 对象的布局参数
		ViewGroup.LayoutParams cursor_Params = mMainSelectImg
				.getLayoutParams();
		// 把底部横线图片的宽度设为屏幕的二分之一
		cursor_Params.width = indicatorWidth;
		// 设置ImageView对象的布局数
		mMainSelectImg.setLayoutParams(cursor_Params);
		// 实例化layoutinflater
		mInflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Both tabs share this fragment's onClick, which tells them apart by view id.
		main_new_lecture_liner.setOnClickListener(this);
		main_hot_lecture_liner.setOnClickListener(this);

		return view;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter is created here, using the child FragmentManager taken in onCreateView, so
		// onCreateView must have run first.
		mDemoFragmentPagerAdapter = new DemoFragmentPagerAdapter(
				mFragmentManager);
		mViewPager.setAdapter(mDemoFragmentPagerAdapter);
		// This fragment receives the page callbacks, and only onPageSelected acts on them.
		mViewPager.setOnPageChangeListener(HomeLectureFragment.this);

		initData();

	}

	/** * 找控件 * */
	private void initView(View view) {
		headerView = (LinearLayout) view.findViewById(R.id.headerview);
		mViewPager = (ViewPager) view.findViewById(R.id.main_viewpager);
		mMainSelectImg = (ImageView) view.findViewById(R.id.main_switch_img);
		main_new_lecture_liner = (RelativeLayout) view
				.findViewById(R.id.main_new_lecture_liner);
		main_hot_lecture_liner = (RelativeLayout) view
				.findViewById(R.id.main_hot_lecture_liner);
		main_new_lecture_tv = (TextView) view
				.findViewById(R.id.main_new_lecture_tv);
		main_hot_lecture_tv = (TextView) view
				.findViewById(R.id.main_hot_lecture_tv);
	}

	/** * 初始化数据 * */
	protected void initData() {
		// Uses BaseFragment.setTitle, so the bound headerview must contain tv_fragment_title.
		setTitle(headerView, "说课");
	}

	@Override
	public void onClick(View v) {
		// A click only moves the pager. The color and indicator update comes from onPageSelected,
		// which fires when the page actually changes.
		switch (v.getId()) {

		case R.id.main_new_lecture_liner:

			mViewPager.setCurrentItem(0);
			break;
		case R.id.main_hot_lecture_liner:

			mViewPager.setCurrentItem(1);
			break;

		default:
			break;
		}
	}

	private class DemoFragmentPagerAdapter extends FragmentPagerAdapter {
		public DemoFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int i) {
			// Positions other than 0 and 1 return null, and getCount keeps the pager from asking
			// for them.
			Fragment fragment = null;
			switch (i) {
			case 0:
				if (newLectureFragment == null) {
					newLectureFragment = new LectureNewFragment();
				}
				fragment = newLectureFragment;
				break;
			case 1:
				if (hotLectureFragment == null) {
					hotLectureFragment = new LectureHotFragment();
				}
				fragment = hotLectureFragment;
				break;
			default:
				break;
			}
			return fragment;

		}

		@Override
		public int getCount() {
			// Fixed at two pages, matching the two tabs and the half-width indicator.
			return 2;
		}

	}

	/**
	 * 滑动时的效果
	 * 
	 * @param position
	 *            当前所处的page数
	 * @param positionOffset
	 * @param positionOffsetPixels
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	/**
	 * page滑动停止后
	 * 
	 * @param position
	 *            当前所处的page数
	 */
	@Override
	public void onPageSelected(int position) {
		// Any other position leaves the tabs unchanged.
		switch (position) {
		case 0:
			selectNavSelection(0);
			break;
		case 1:
			selectNavSelection(1);
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * 顶部图片的移动动画
	 * 
	 * @param index
	 */
	public void selectNavSelection(int index) {
		// 1. 清除所有选中状态
		clearSelection();
		// 2. 根据index把对应的选中
		switch (index) {
		case 0:
			main_new_lecture_tv.setTextColor(getResources().getColor(
					R.color.themecolor));
			// Moves from 0 to 0 on x, and with fillAfter the indicator stays at its layout
			// position under the first tab. On a 1080-pixel display, for example, indicatorWidth
			// is 540 and the indicator covers pixels 0 to 539.
			TranslateAnimation animation = new TranslateAnimation(0, 0, 0, 0);
			animation.setInterpolator(new LinearInterpolator());
			animation.setDuration(100);
			animation.setFillAfter(true);
			mMainSelectImg.startAnimation(animation);
			break;
		case 1:
			main_hot_lecture_tv.setTextColor(getResources().getColor(
					R.color.themecolor));
			// Starting and ending at indicatorWidth places the indicator straight over the second
			// half without a visible slide. For example, with 540 on a 1080-pixel display it
			// covers pixels 540 to 1079.
			TranslateAnimation animation2 = new TranslateAnimation(
					indicatorWidth, indicatorWidth, 0, 0);
			animation2.setInterpolator(new LinearInterpolator());
			animation2.setDuration(100);
			animation2.setFillAfter(true);
			mMainSelectImg.startAnimation(animation2);
			break;
		default:
			break;
		}
	}

	/**
	 * 顶部选择
	 */
	private void clearSelection() {
		// Both labels go back to the default text color before one is tinted, so only one tab is
		// highlighted at a time.
		main_new_lecture_tv.setTextColor(getResources().getColor(
				R.color.black_textview));
		main_hot_lecture_tv.setTextColor(getResources().getColor(
				R.color.black_textview));

	}

	@Override
	public void retry() {

	}

	@Override
	public void netError() {

	}

	@Override
	protected void obtainInfo() {
		// The stored value is the tab index plus one, with 0 meaning no request; for example, 2
		// selects page 1, the hot tab.
		int seleteFragment = SharedpreferncesUtil.getInt(mContext, "SpeakFragment", 0);
		if (seleteFragment != 0) {
			mViewPager.setCurrentItem(seleteFragment - 1);
		}
		// Removing the key makes the request apply once, so a later onHiddenChanged or recreation
		// does not force the same tab again.
		SharedpreferncesUtil.clearByKey(mContext, "SpeakFragment");
	}

}
