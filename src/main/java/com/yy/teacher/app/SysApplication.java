/*
 * Process-wide singleton that collects the publishing flow's activities. exit() finishes all of
 * them and empties the list.
 */
package com.yy.teacher.app;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * 记录发布流程中打开的界面,发布完成后一起关闭
 */
public class SysApplication {
	private static SysApplication instance;
	/**
	 * Only exit() removes entries from this list.
	 */
	private List<Activity> mList = new LinkedList<Activity>();

	public static synchronized SysApplication getInstance() {
		if (instance == null) {
			instance = new SysApplication();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		mList.add(activity);
	}

	public void exit() {
		for (Activity activity : mList) {
			activity.finish();
		}
		mList.clear();
	}
}
