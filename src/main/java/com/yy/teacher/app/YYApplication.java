/*
 * Application subclass that loads the saved user at start-up, sets up chat event handling, and
 * keeps app-wide state in public static fields. Screens read and write those fields directly. A
 * Constant.ACTION_RYTOKEN_MESSAGE broadcast triggers a new token request for the current user. The
 * class also offers recursive deletion of cache files and a lookup of the current process name.
 */
package com.yy.teacher.app;

import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.yy.teacher.domain.UserDao;
import com.yy.teacher.model.ClassLessonModel;
import com.yy.teacher.model.District;
import com.yy.teacher.model.FriendsModel;
import com.yy.teacher.model.LessonFileModel;
import com.yy.teacher.model.StudentModel;
import com.yy.teacher.model.TeacherModel;
import com.yy.teacher.utils.Constant;
import com.yy.teacher.utils.RongCloudEvent;

import java.io.File;
import java.util.List;

/**
 * 应用入口:启动时读取本地保存的用户,保存全局数据
 */
public class YYApplication extends Application {
	public static YYApplication mApp;
	//当前用户
	public static TeacherModel mUserModel;
	//老师的班级
	public static List<ClassLessonModel> mClassModelList;
	public static List<ClassLessonModel> mClassLessonModelList;
	public static ClassLessonModel mClassModelSelected;
	public static List<District> mDistrictList;
	//好友
	public static List<FriendsModel> mFriendList;
	public static int mHasNewFrend;
	//获取融云Token的次数
	public static int mRYGetTokenNum;
	public static StudentModel mStudentSelected;
	//连续签到天数
	public static int mUseDay;
	//上传队列
	public static List<LessonFileModel> submintList;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first so anything started below can already reach the application through mApp.
		mApp = this;
		// Leaves mUserModel null when no user is saved; the receiver below checks for that.
		mUserModel = UserDao.getCurrentUser(this);
		RongCloudEvent.init(this);
		//融云Token错误时重新获取
		registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// With no current user there is no account to fetch a token for, so the broadcast
				// is ignored.
				if (mUserModel != null) {
					UserDao.getRongCloudToken(context, mUserModel);
				}
			}
		}, new IntentFilter(Constant.ACTION_RYTOKEN_MESSAGE));
	}

	/**
	 * 清除缓存文件
	 */
	public void clearCache(File dir) {
		// null stands for the application's own cache directory.
		if (dir == null) {
			dir = getCacheDir();
		}
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				// Subdirectories are emptied first because File.delete does not remove a non-empty
				// directory. The starting directory itself is not deleted.
				if (f.isDirectory()) {
					clearCache(f);
				}
				f.delete();
			}
		}
	}

	public static String getCurProcessName(Context context) {
		int pid = android.os.Process.myPid();
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
		// getRunningAppProcesses may return null. In that case, as when no entry has this pid, the
		// result is null.
		if (list != null) {
			for (ActivityManager.RunningAppProcessInfo info : list) {
				if (info.pid == pid) {
					return info.processName;
				}
			}
		}
		return null;
	}
}
