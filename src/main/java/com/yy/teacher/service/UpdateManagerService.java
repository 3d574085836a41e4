/*
 * Offers an app update and downloads it. The caller passes in the version JSON and then calls
 * showNoticeDialog. Its confirm button starts a DownloadThread on the url field, which saves the
 * package and reports each percent step through one shared notification. At the end that
 * notification is replaced either by one whose tap opens the package installer or by a failure
 * notice. The static version getters read the installed package and need no instance.
 */
package com.yy.teacher.service;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.yy.teacher.R;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 软件更新：提示有新版本，确认后在后台下载新安装包，通知栏显示下载进度，下载完成后点击通知安装。
 * 版本信息即 /Common/GetVersions 的 Content：version 版本号，url 安装包地址，remark 更新说明。
 */
public class UpdateManagerService {
    private static final String TAG = "UpdateManagerService";
    /**
     * Every notification uses this id, so each progress update replaces the last one and the
     * finish notice replaces the progress bar.
     */
    private static final int NOTIFY_ID = 2000;
    private Context mContext;
    /**
     * Only the remark and url keys are read from it.
     */
    private JSONObject mVersionInfo;
    private NotificationManager mNotificationManager;

    /**
     * The context must be able to show a dialog when showNoticeDialog runs; the notification
     * manager is looked up once here.
     */
    public UpdateManagerService(Context context, JSONObject versionInfo) {
        this.mContext = context;
        this.mVersionInfo = versionInfo;
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * 当前版本名称
     */
    public static String getVersionName(Context context) {
        try {
            return getPackageInfo(context).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "获取版本名称失败:" + e.toString());
            return "";
        }
    }

    /**
     * 当前版本号
     */
    public static int getVersionCode(Context context) {
        try {
            return getPackageInfo(context).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "获取版本号失败:" + e.toString());
            return 0;
        }
    }

    private static PackageInfo getPackageInfo(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }

    /**
     * 显示软件更新对话框
     */
    public void showNoticeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("软件更新");
        // Falls back to the built-in prompt when the JSON has no remark.
        builder.setMessage(mVersionInfo.optString("remark", "检测到新版本，是否立即更新？"));
        builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // optString yields "" when url is missing; new URL("") then throws inside the
                // thread, and the failure notice is shown. The download runs off the UI thread
                // because Android forbids network access on it.
                new DownloadThread(mVersionInfo.optString("url")).start();
            }
        });
        builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    private void notifyProgress(int progress) {
        // Marked ongoing with a 0 to 100 bar, so the user cannot swipe it away while the download
        // runs.
        Notification notification = new Notification.Builder(mContext)
                .setSmallIcon(R.drawable.icon)
                .setContentTitle(mContext.getString(R.string.app_name))
                .setContentText("正在下载新版本 " + progress + "%")
                .setProgress(100, progress, false)
                .setOngoing(true).build();
        mNotificationManager.notify(NOTIFY_ID, notification);
    }

    private void notifyFinish(File apkFile) {
        Notification.Builder builder = new Notification.Builder(mContext)
                .setSmallIcon(R.drawable.icon)
                .setContentTitle(mContext.getString(R.string.app_name))
                .setAutoCancel(true);
        // A null file means the download failed, so no tap action is attached.
        if (apkFile != null) {
            // 点击通知安装下载好的安装包
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            builder.setContentText("下载完成，点击安装")
                    .setContentIntent(PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_IMMUTABLE));
        } else {
            builder.setContentText("下载失败，请稍后再试");
        }
        mNotificationManager.notify(NOTIFY_ID, builder.build());
    }

    /**
     * 下载安装包到应用的外部文件目录（没有时用内部 files 目录）
     */
    private class DownloadThread extends Thread {
        private String mUrl;

        DownloadThread(String url) {
            this.mUrl = url;
        }

        @Override
        public void run() {
            // Returns null when external storage is not available, hence the fallback to internal
            // files.
            File dir = mContext.getExternalFilesDir(null);
            if (dir == null) {
                dir = mContext.getFilesDir();
            }
            // The name is fixed, so each download overwrites the previous one.
            File apkFile = new File(dir, "update.apk");
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(mUrl).openConnection();
                conn.connect();
                // This is -1 when the server sends no length; progress then stays at 0 until the
                // finish notice.
                int length = conn.getContentLength();
                InputStream is = conn.getInputStream();
                FileOutputStream fos = new FileOutputStream(apkFile);
                byte[] buf = new byte[8192];
                int count = 0;
                int lastProgress = -1;
                int numread;
                notifyProgress(0);
                while ((numread = is.read(buf)) != -1) {
                    fos.write(buf, 0, numread);
                    count += numread;
                    // Multiplying by 100L keeps the product in long range; in int it would
                    // overflow past about 21 MB. E.g. 4194304 of 10485760 bytes gives 419430400 /
                    // 10485760 = 40.
                    int progress = length > 0 ? (int) (count * 100L / length) : 0;
                    // Posts only when the whole percent changes, so there are at most about 101
                    // updates instead of one per 8 KB read.
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        notifyProgress(progress);
                    }
                }
                fos.close();
                is.close();
                conn.disconnect();
                notifyFinish(apkFile);
            } catch (Exception e) {
                Log.e(TAG, "下载新版本失败:" + e.toString());
                notifyFinish(null);
            }
        }
    }
}
