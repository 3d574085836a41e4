/*
 * Drives the home screen's four tabs, each a fragment in R.id.main_content with a footer icon. The
 * constructor first adds all four fragments in one transaction with only the first shown, then
 * finds the footer icons and highlights the first, so both static arrays are filled before any
 * click. A tab click sets every icon back to its normal image, hides the fragment at MARK, shows
 * the chosen one, highlights its icon and records its index in MARK. The static arrays are
 * replaced each time a controller is built.
 */
package com.yy.teacher.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.yy.teacher.R;
import com.yy.teacher.fragment.HomeLectureFragment;
import com.yy.teacher.fragment.HomeMainFragment;
import com.yy.teacher.fragment.HomeMessageFragment;
import com.yy.teacher.fragment.HomeMyFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 对首页来自四大模块的控制器
 */
public class MainController {
	// 所有fm
	public static Fragment[] fragments;
	// 所有变大的图标
	public static ImageView[] imageViews;

	// 4个文件夹
	private List<List<Fragment>> containerFms;

	// 图标
	private int[] imgIds = { R.drawable.ico_home_press, R.drawable.ico_news_press,
			R.drawable.ico_teaching_press,R.drawable.ico_mine_press};

	// 当前标志
	public int MARK = 0;

	private FragmentActivity mActivity;

	public MainController(FragmentActivity act) {
		mActivity = act;

		initFragment();
		initFoot();
	}

	/**
	 * 对四个标签的监听
	 * 
	 * @param v
	 */
	public void tabOnclick(View v) {

		resetTab();
		// An id outside the four tabs leaves every icon normal, because resetTab has already run,
		// and keeps the current fragment shown.
		switch (v.getId()) {
		case R.id.home_main_iv:
			handlTabClick(0);
			break;
		case R.id.home_message_iv:
			handlTabClick(1);
			break;
		case R.id.home_class_iv:
			handlTabClick(2);
			break;
		case R.id.home_my_iv:
			handlTabClick(3);
			break;
		default:
			break;
		}
	}

	private void handlTabClick(int position) {
		FragmentTransaction transaction = mActivity.getSupportFragmentManager().beginTransaction();
		// fragments, imageViews and imgIds share one order, so index 2 means the lecture fragment,
		// the class icon view and the teaching icon.
		Fragment showFm = fragments[position];

		// Clicking the tab already shown hides and then shows the same fragment in one
		// transaction, so it stays visible.
		hideFragment(transaction, fragments[MARK]);

		showFragment(showFm, transaction);

		// commitAllowingStateLoss still commits after the activity's state is saved, at the cost
		// of the change being dropped if that state is restored.
		transaction.commitAllowingStateLoss();

		imageViews[position].setImageResource(imgIds[position]);
		MARK = position;

	}

	public void initFragment() {
		// 初始化4个文件夹
		containerFms = new ArrayList<List<Fragment>>();
		containerFms.add(new ArrayList<Fragment>());
		containerFms.add(new ArrayList<Fragment>());
		containerFms.add(new ArrayList<Fragment>());
		containerFms.add(new ArrayList<Fragment>());

		fragments = new Fragment[4];
		// 初始化四个tab下的fm
		fragments[0] = new HomeMainFragment();
		fragments[1] = new HomeMessageFragment();
		fragments[2] = new HomeLectureFragment();
		fragments[3] = new HomeMyFragment();
		FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		for (Fragment fragment : fragments) {
			// All four fragments are added up front, so later tab switches only hide and show and
			// never re-create a fragment.
			transaction.add(R.id.main_content, fragment);
		}

		// 只显示第一个tab
        transaction.hide(fragments[1]);
        transaction.hide(fragments[2]);
        transaction.hide(fragments[3]);

		showFragment(fragments[0], transaction);

		transaction.commitAllowingStateLoss();
	}

	public void resetTab() {

		imageViews[0].setImageResource(R.drawable.ico_home_normal);
		imageViews[1].setImageResource(R.drawable.ico_news_normal);
		imageViews[2].setImageResource(R.drawable.ico_teaching_normal);
		imageViews[3].setImageResource(R.drawable.ico_mine_normal);
	}

	public void initFoot() {
		imageViews = new ImageView[4];
		imageViews[0] = (ImageView) mActivity.findViewById(R.id.home_main_iv);
		imageViews[1] = (ImageView)mActivity.findViewById(R.id.home_message_iv);
		imageViews[2] = (ImageView)mActivity.findViewById(R.id.home_class_iv);
		imageViews[3] = (ImageView)mActivity.findViewById(R.id.home_my_iv);

		resetTab();
		imageViews[0].setImageResource(imgIds[0]);
	}

	/**
	 * 显示fragement
	 * 
	 * @param fragment
	 * @param transaction
	 */
	private void showFragment(Fragment fragment, FragmentTransaction transaction) {
		transaction.show(fragment);

	}


	/**
	 * 隐藏fragement
	 * 
	 * @param transaction
	 * @param fragment
	 */
	private void hideFragment(FragmentTransaction transaction, Fragment fragment) {
		transaction.hide(fragment);
	}


	/**
	 * 删除fragment
	 * 
	 * @param transaction
	 * @param fragment
	 */
	private void removeFragment(FragmentTransaction transaction, Fragment fragment) {
		transaction.remove(fragment);
	}


}
