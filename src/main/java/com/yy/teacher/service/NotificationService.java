/*
 * Posts a status notification built from the extras of each start command. onStartCommand first
 * resets the defaults (a bare Notification and a tap target of MainActivity), then copies title,
 * text, ticker, the "ok" flag and WorkId from the intent, and on API levels above 15 builds the
 * notification, giving it a tap target only when "ok" is set. It then starts a MessageThread that
 * posts the stored notification one second later under the fixed id 1000, so each new start
 * replaces the previous one. onDestroy cancels the app's notifications.
 */
package com.yy.teacher.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;

import com.yy.teacher.R;
import com.yy.teacher.activity.MainActivity;
import com.yy.teacher.model.HomeWork;
import com.yy.teacher.model.SpeakingLessonModel;

public class NotificationService extends Service{
    private String mContentText;
    private String mContentTitle;
    private String mContentTicker;
    /**
     * Read from the "ok" extra; only when true does the notification get a tap target, auto-cancel
     * and the full defaults.
     */
    private boolean isOk;
    private MessageThread messageThread = null;
    private Intent messageIntent = null;
    private PendingIntent messagePendingIntent = null;
    /**
     * A fixed id, so each post replaces the notification posted before it.
     */
    private int messageNotificationID = 1000;
    private Notification messageNotification = null;
    private NotificationManager messageNotificatioManager = null;
    /**
     * Passed on to the opened screen as its "id" extra.
     */
    private String WorkId ;
    private HomeWork mHomeWork;

    /**
     * Started only; binding returns no interface.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // initNotification must run first so each start resets the target to MainActivity;
        // initInform then copies the extras that setWorkData reads, including WorkId.
        initNotification();
        initInform(intent);
        NotificationManager notificationManager =(NotificationManager)
                getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification.Builder.build() needs API 16, hence the split at 15.
        if (Build.VERSION.SDK_INT > 15) {
            if (isOk) {
                setWorkData(intent);
                // (random * 9 + 1) * 1000 lies in [1000, 10000), so the code is 1000 to 9999; a
                // distinct code keeps PendingIntent from matching an earlier one and reusing that
                // one's extras.
                int requestcode = (int) ((Math.random() * 9 + 1) * 1000);
                messagePendingIntent = PendingIntent.getActivity
                        (this, requestcode, messageIntent,
                                0);
                messageNotification = new Notification.Builder(getApplicationContext()).setContentText(mContentText)
                        .setContentTitle(mContentTitle).setTicker(mContentTicker)
                        .setSmallIcon(R.drawable.icon).setAutoCancel(true).setDefaults(Notification.DEFAULT_ALL)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icon))
                        .setContentIntent(messagePendingIntent).build();
            }else {
                messagePendingIntent = PendingIntent.getActivity
                        (this, 0, messageIntent,
                                0);
                messageNotification = new Notification.Builder(getApplicationContext()).setContentText(mContentText)
                        .setContentTitle(mContentTitle).setTicker(mContentTicker)
                        .setSmallIcon(R.drawable.icon)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icon)).build();
            }

        }else {
            // On API 15 and below the notification is posted at once under the icon's resource id;
            // the thread started below still posts messageNotification, which here is the bare one
            // from initNotification.
            Notification.Builder builder = new Notification.Builder(getApplicationContext());
            builder.setContentTitle(mContentTitle);
            builder.setContentText(mContentText);
            builder.setTicker(mContentTicker);
            builder.setSmallIcon(R.drawable.icon);
            Notification modcontent = builder.getNotification();
            notificationManager.notify(R.drawable.icon, modcontent);
        }
        messageThread = new MessageThread();
        messageThread.isRunning = true;
        messageThread.start();
        // Service's default return value can restart the service with a null intent, which
        // initInform ignores.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Only a "class" extra replaces the MainActivity target; types 3 and 4 also carry the
     * SpeakingInfo object through to that screen.
     */
    private void setWorkData(Intent intent) {
        int type = intent.getIntExtra("type",-1);
        Class clss = (Class) intent.getSerializableExtra("class");
        if(null != clss) {
            messageIntent = new Intent(this, clss);
            messageIntent.putExtra("id", WorkId);
            messageIntent.putExtra("type",type);
            // CLEAR_TOP reuses a running instance of the target screen by closing the screens
            // above it.
            messageIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (type == 3||
                    type==4){
                SpeakingLessonModel info = (SpeakingLessonModel) intent.getSerializableExtra("SpeakingInfo");
                messageIntent.putExtra("SpeakingInfo", info);

            }
        }
    }

    private void initInform(Intent intent) {

        // A null intent leaves every field from the previous start in place.
        if (null != intent) {
            mContentText = intent.getStringExtra("contentText");
            mContentTitle = intent.getStringExtra("contentTitle");
            mContentTicker = intent.getStringExtra("contentTicker");
            isOk=intent.getBooleanExtra("ok",false);
            WorkId = intent.getStringExtra("WorkId");
        }
    }

    /**
     * Resets the defaults on each start: a bare Notification and a tap target of MainActivity.
     */
    private void initNotification() {
        messageNotification = new Notification();
        messageNotification.defaults = Notification.FLAG_ONLY_ALERT_ONCE;
        messageNotificatioManager = (NotificationManager)
                getSystemService(NOTIFICATION_SERVICE);
        messageIntent = new Intent(this, MainActivity.class);
        messagePendingIntent = PendingIntent.getActivity(this, 0, messageIntent, 0);
    }

    @Override
    public void onDestroy() {
        // cancelAll removes every notification this app's manager shows, not only id 1000.
        messageThread.isRunning = false;
        messageNotificatioManager.cancelAll();
        super.onDestroy();
    }

    /**
     * Posts once, one second after starting, using whatever messageNotification holds at that
     * moment, so a newer start can change what an older thread posts.
     */
    class MessageThread extends Thread {
        public boolean isRunning = true;

        @Override
        public void run() {

            try {
                Thread.sleep(1000);
                messageNotificatioManager.notify(messageNotificationID, messageNotification);
            } catch (InterruptedException e) {
                // An interrupt during the wait skips the post.
                e.printStackTrace();
            }

        }

    }
}
