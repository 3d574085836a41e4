/*
 * Home screen whose bottom tabs take their labels from TabDb in index order. Tapping the middle
 * tab (index 2) opens ReleaseActivity with a slide-up animation, and other tabs go to
 * MainController. On creation it asks UserDao for the user's points and certification and fetches
 * the teacher's classes. If no class is cached after storing them, it offers an add-class dialog.
 * mTabs links the click handler and setCurrentTab.
 */
package com.yy.teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yy.teacher.R;
import com.yy.teacher.app.YYApplication;
import com.yy.teacher.domain.TabDb;
import com.yy.teacher.domain.UserDao;
import com.yy.teacher.utils.AsyncHttpUtil;
import com.yy.teacher.utils.CacheUtil;
import com.yy.teacher.widget.MainAddClassDialog;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 首页:底部五个标签(TabDb),中间的标签打开发布界面
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {
	private MainController mController;
	// 标签图标,顺序同TabDb
	private ImageView[] mTabs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mController = new MainController(this);
		// Each child of main_tabs must be a ViewGroup with the icon at child 0 and the label at
		// child 1. There must be at least as many children as TabDb texts.
		LinearLayout tabs = (LinearLayout) findViewById(R.id.main_tabs);
		String[] texts = TabDb.getTabsTxt();
		mTabs = new ImageView[texts.length];
		for (int i = 0; i < texts.length; i++) {
			ViewGroup tab = (ViewGroup) tabs.getChildAt(i);
			mTabs[i] = (ImageView) tab.getChildAt(0);
			((TextView) tab.getChildAt(1)).setText(texts[i]);
			tab.setOnClickListener(this);
		}
		// Only index 2 gets its image here, taken from the same index of TabDb.getTabsImg().
		mTabs[2].setImageResource(TabDb.getTabsImg()[2]);
		UserDao.getUseIntegral(this);
		UserDao.getTeacherCertification(this);
		// 缓存老师的班级
		RequestParams params = new RequestParams();
		// Needs YYApplication.mUserModel to be non-null, that is, a user loaded at application
		// start.
		params.add("imuserid", YYApplication.mUserModel.getId());
		AsyncHttpUtil.get("http://api.example/Teacher/GetClassLessonAuditList", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				UserDao.addClassDatas(MainActivity.this, response);
				// Checked after addClassDatas has stored the response, so a null cache here means
				// the teacher has no class yet.
				if (CacheUtil.getClassModelList(MainActivity.this) == null) {
					new MainAddClassDialog(MainActivity.this, R.style.Dialog_Fullscreen).show();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Tabs are identified by their icon instance, so v must be one of the tab containers wired
		// up in onCreate.
		ImageView icon = (ImageView) ((ViewGroup) v).getChildAt(0);
		if (icon == mTabs[2]) {
			startActivity(new Intent(this, ReleaseActivity.class));
			overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_normal);
		} else {
			mController.tabOnclick(icon);
		}
	}

	/**
	 * 切换到TabDb中的第index个标签
	 */
	public void setCurrentTab(int index) {
		// Simulates a tap on the tab's container, so index 2 opens ReleaseActivity instead of
		// switching tabs. index must lie within mTabs.
		onClick((View) mTabs[index].getParent());
	}
}
