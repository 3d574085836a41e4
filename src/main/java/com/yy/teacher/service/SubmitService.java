/*
 * Uploads a recorded lesson file to a socket server with resume support, then registers it as a
 * speaking lesson and reports the outcome. onStart reads the path and type, and initData loads the
 * file's local database record and picks resume, fresh upload or registration. uploadFile streams
 * the bytes on a worker thread, and saveSpeakingInfo hands completion to MyThread, which posts to
 * the main-thread handler three minutes later. From there submit, getDetail and the handler cases
 * chain through the server calls, storing workID between them. The static start flag is the
 * transfer's stop signal, shared with callers of stopSubmint and isSubmit.
 */
package com.yy.teacher.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yy.teacher.R;
import com.yy.teacher.activity.MySpeakVideoDetail;
import com.yy.teacher.activity.MySpeakVoiceDetail;
import com.yy.teacher.app.YYApplication;
import com.yy.teacher.database.LPDataBaseHelper;
import com.yy.teacher.model.LessonFileModel;
import com.yy.teacher.model.SpeakingLessonModel;
import com.yy.teacher.utils.AsyncHttpUtil;
import com.yy.teacher.utils.CacheUtil;
import com.yy.teacher.utils.Constant;
import com.yy.teacher.utils.JsonUtil;
import com.yy.teacher.utils.NotificationUtil;
import com.yy.teacher.utils.StreamTool;
import com.yy.teacher.widget.WinToast;

import java.io.File;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.io.RandomAccessFile;
import java.net.Socket;
import java.net.SocketException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SubmitService extends Service {
    /**
     * Set to this service in onStart; used for the database, toasts and notifications.
     */
    private Context mContext;
    private String path;
    /**
     * Parsed from the "type" extra and sent as the upload's filetype; 2 suppresses progress
     * broadcasts and the completion step.
     */
    private int type;
    private File mFile;
    private LPDataBaseHelper mLpDataBaseHelper;
    /**
     * Last segment of path, used as the key for the database lookup.
     */
    private String mFileName;
    /**
     * Record of the current upload; the upload thread, the handler and the HTTP callbacks all read
     * and modify it.
     */
    private LessonFileModel mData;
    /**
     * Static, so shared by all instances and by stopSubmint and isSubmit: set in initData, cleared
     * on completion, by the handler's error case or by stopSubmint, and checked by the transfer
     * loop around each chunk.
     */
    private static boolean start;
    /**
     * Id returned by the registration call; getDetail and both notification paths read it.
     */
    private String workID;
    /**
     * Filled by getDetail and put into the success notification.
     */
    private SpeakingLessonModel mSpeakingLessonModel;
    private MyThread mMyThread;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Android's default onStartCommand calls this method, so it runs on each start; a restart with
     * a null intent does nothing.
     */
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        if (intent != null) {
            mContext = this;
            path = intent.getStringExtra("path");
            String mOpenType = intent.getStringExtra("type");
            // A missing or non-numeric "type" extra throws NumberFormatException here.
            type = Integer.valueOf(mOpenType);
            //开始上传
            initData();
        }
    }

    /**
     * Returns true only when an upload was marked running; clearing the flag stops the transfer
     * loop before its next chunk, after which the short-count branch saves the offset with state 6
     * so a later start resumes.
     */
    public static boolean stopSubmint() {
        boolean result = false;
        if (start) {
            start = false;
            result = true;
        }
        return result;
    }

    /**
     * Reads the static flag, so it reflects whichever upload last set or cleared it.
     */
    public static boolean isSubmit() {
        return start;
    }

    private void initData() {
        //初始化本地数据库
        mLpDataBaseHelper = new LPDataBaseHelper(mContext);
        // The last path segment is the database key, e.g. "x/y/a.mp4" gives "a.mp4"; a path
        // without slashes is used whole.
        String[] s = path.split("/");
        mFileName = s[s.length - 1];
        //查询数据库中的信息
        mData = mLpDataBaseHelper.selete(mContext, mFileName);
        start = true;
        // Nothing is sent unless external storage is mounted and the recorded file still exists.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            mFile = new File(mData.getNative_path());
            if (mFile.exists()) {
                if ("1".equals(mData.getState()))  //表示视频上传完成,开始通知服务器上传
                {
                    submit(mData);
                } else if (("2".equals(mData.getState()) || "6".equals(mData.getState())) && !TextUtils.isEmpty(mData.getService_path())) //有断点,上传中,上传断网
                {
                    // A resume sends the server path stored by an earlier upload as the file name,
                    // so the server can answer with how far it already got; states "2" and "6"
                    // without a stored path fall through to a fresh upload.
                    uploadFile(mFile, mData.getService_path(), type);
                } else {                                          //	未上传
                    // A fresh upload names the file by the record's random value followed by its
                    // name, e.g. random 123 and name "a.mp4" give "123a.mp4".
                    uploadFile(mFile, mData.getRandom().toString() + mData.getName(), type);
                }
            }
        }
    }

    /**
     * Created on the main thread, so the cases below run there. what: 0 register after delay, 2
     * registered, 3 upload complete, 4 detail fetched, -1 socket dropped or other upload error.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Comes from MyThread with the record re-read from the database, so submit sees
                // the URLs that saveSpeakingInfo stored.
                case 0:  //上传完成
                    LessonFileModel fileModel = (LessonFileModel) msg.getData().getSerializable("fileModel");
                    submit(fileModel);
                    break;
                case 2:
                    LessonFileModel data = (LessonFileModel) msg.getData().getSerializable("data");
                    // getDetail only starts its request; the state update and broadcast below run
                    // before its reply arrives.
                    getDetail(data);
                    // State "1" makes initData go straight to submit on a later start instead of
                    // uploading the file again.
                    data.setState("1");
                    mLpDataBaseHelper.update(data);
                    Intent submitType = new Intent();
                    submitType.putExtra("fileName", data.getName());
                    submitType.putExtra("submitState", 1);
                    sendBroad(submitType);
                    break;
                case 3:
                    start = false;
                    // Marks the current record uploaded and broadcasts its full size as the
                    // length.
                    mData.setState("3");
                    mLpDataBaseHelper.update(mData);
                    Intent intent3 = new Intent();
                    intent3.putExtra("submitState", 3);
                    intent3.putExtra("length", mData.getSize());
                    intent3.putExtra("fileName", mData.getName());
                    sendBroad(intent3);
                    break;
                case 4:
                    LessonFileModel succeedData = (LessonFileModel) msg.getData().getSerializable("data");
                    String contentText = "上传成功";
                    Class clss = null;
                    int type = -1;
                    // Video ("0") maps to notification type 3 and the video detail screen, audio
                    // ("1") to type 4 and the voice screen; any other type keeps -1 and a null
                    // class.
                    if (succeedData.getType().equals("0")) {
                        type = 3;
                        contentText = "视频上传成功";
                        clss = MySpeakVideoDetail.class;

                    } else if (succeedData.getType().equals("1")) {
                        type = 4;
                        contentText = "音频上传成功";
                        clss = MySpeakVoiceDetail.class;
                    }
                    Intent intent = new Intent();
                    intent.putExtra("type", type);
                    intent.putExtra("WorkId", workID);
                    // mSpeakingLessonModel was filled by getDetail just before it posted this
                    // message.
                    intent.putExtra("SpeakingInfo", mSpeakingLessonModel);
                    intent.putExtra("class", clss);
                    intent.putExtra("contentText", contentText);
                    intent.putExtra("contentTitle", getResources().getString(R.string.app_name));
                    intent.putExtra("Delete", true);
                    intent.putExtra("contentTicker", "数据上传完毕");
                    NotificationUtil.informService(mContext, intent, true);
                    break;
                case -1:
                    // 没网络等其他原因，暂停,这里只改变状态,以便下次上传
                    start = false;
                    // State "6" keeps the stored service path and seek, so the next initData takes
                    // the resume branch.
                    mData.setState("6");
                    mLpDataBaseHelper.update(mData);
                    Intent intentWifi = new Intent();
                    intentWifi.putExtra("submitState", 6);
                    intentWifi.putExtra("length", mData.getSize());
                    intentWifi.putExtra("fileName", mData.getName());
                    sendBroad(intentWifi);
                    WinToast.toastWithCat(mContext, "网络断开,已暂停");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Each broadcast runs on its own new thread, so receivers may get them in a different order
     * than they were sent; all carry action cn.com.yy.receiver and a submitState of 1, 2, 3 or 6.
     */
    private void sendBroad(final Intent intent) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                intent.setAction("cn.com.yy.receiver");
                sendBroadcast(intent);
            }
        }).start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Runs the whole transfer on a new thread: it sends a header, reads one reply line giving the
     * server's offset and URLs, then streams the file from that offset.
     */
    private void uploadFile(final File uploadFile, String filename, int filetype) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // With a 5000-byte file named "123a.mp4" of type 0 this reads
                    // Content-Length=5000;filename=123a.mp4;filetype=0 followed by the token
                    // field, with no line terminator.
                    String head = "Content-Length=" + uploadFile.length() + ";filename=" + filename + ";filetype=" + filetype +
                            ";token=UPLOAD_TOKEN";
                    Socket socket = new Socket(Constant.SOCKET_URL, Constant.SOCKET_PORT);
                    OutputStream outStream = socket.getOutputStream();
                    outStream.write(head.getBytes());
                    PushbackInputStream inStream = new PushbackInputStream(socket.getInputStream());
                    String response = StreamTool.readLine(inStream);
                    String[] items = response.split(";");
                    // Each field's value is whatever follows its first '=', e.g. "x=2048" gives
                    // "2048"; a field without '=' is taken whole because indexOf returns -1.
                    String responseCode = items[0].substring(items[0].indexOf("=") + 1);
                    // A code of "0" skips the transfer and only closes the connection; any other
                    // code must be followed by the offset and four paths in fields 2 to 6, with
                    // field 1 ignored.
                    if (!(responseCode.equals("0"))) {
                        // A reply with fewer than seven fields throws here and lands in the
                        // generic catch, which pauses the upload like a dropped socket.
                        final String position = items[2].substring(items[2].indexOf("=") + 1);
                        final String serviceurl = items[3].substring(items[3].indexOf("=") + 1);
                        final String playUrl = items[4].substring(items[4].indexOf("=") + 1);
                        final String iphoneUrl = items[5].substring(items[5].indexOf("=") + 1);
                        final String coverUrl = items[6].substring(items[6].indexOf("=") + 1);
                        // Offsets are parsed and counted as int, so this path handles positions
                        // only up to Integer.MAX_VALUE.
                        mData.setSeek(Integer.valueOf(position));
                        mData.setService_path(serviceurl);
                        mData.setPlay_path(playUrl);
                        mData.setCover_path(coverUrl);
                        mData.setState("2");
                        mData.setIphone_path(iphoneUrl);
                        // The database write runs on its own thread so streaming doesn't wait for
                        // it.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                mLpDataBaseHelper.update(mData);
                            }
                        }).start();
                        RandomAccessFile fileInStream = new RandomAccessFile(uploadFile, "r");
                        // Seeking to the server's offset makes a resume send only the missing
                        // tail, e.g. offset 2048 starts with bytes 2048 to 3071.
                        fileInStream.seek(Integer.valueOf(position));
                        byte[] buffer = new byte[1024];
                        int len = -1;
                        // length counts from the offset, so it tracks the server's total rather
                        // than the bytes sent in this session.
                        int length = Integer.valueOf(position);
                        Message msg = new Message();
                        long time = System.currentTimeMillis();
                        // The flag is tested before each read and again after it, so clearing
                        // start stops the loop before the next chunk is written.
                        while (start && (len = fileInStream.read(buffer)) != -1) {
                            if (!start)
                                break;
                            outStream.write(buffer, 0, len);
                            length += len;
                            msg.getData().putInt("size", length);
                            // Progress is broadcast at most about once a second and never for
                            // filetype 2.
                            if (1000 + time < System.currentTimeMillis() && filetype != 2) {
                                Intent intent = new Intent();
                                intent.putExtra("length", length);
                                intent.putExtra("submitState", 2);
                                intent.putExtra("fileName", mData.getName());
                                sendBroad(intent);
                                time = System.currentTimeMillis();
                            }
                        }
                        fileInStream.close();
                        // A full file of filetype 0 or 1 goes to saveSpeakingInfo, and a full file
                        // of another type is left as is; a short count, e.g. 3072 of 5000 bytes
                        // after a stop, stores that offset with state 6 for resuming.
                        if (length == uploadFile.length()) {
                            if (filetype == 1 || filetype == 0) {
                                start = false;
                                saveSpeakingInfo(length, serviceurl);

                            }
                        } else
                        {
                            mData.setSeek(length);
                            mData.setState("6");
                            mLpDataBaseHelper.update(mData);
                            Intent intent = new Intent();
                            intent.putExtra("length", length);
                            intent.putExtra("submitState", 6);
                            intent.putExtra("fileName", mData.getName());
                            sendBroad(intent);
                        }
                    }
                    outStream.close();
                    inStream.close();
                    socket.close();
                } catch (final SocketException e) {
                    // Socket errors and all other failures both end in the handler's -1 case; only
                    // the latter print a stack trace.
                    Message msg = new Message();
                    msg.what = -1;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(-1);
                }
            }
        }).start();
    }

    /**
     * Runs on the upload thread: it records completion with state 3 and the server path,
     * broadcasts it, then calls MyThread.start, whose overridden start blocks this thread for
     * three minutes before registration is requested.
     */
    private void saveSpeakingInfo(int length, String serviceUrl) {
        mData.setSeek(length);

        mData.setState("3");
        mData.setService_path(serviceUrl);
        mLpDataBaseHelper.update(mData);
        Intent intent3 = new Intent();
        intent3.putExtra("length", length);
        intent3.putExtra("submitState", 3);
        intent3.putExtra("fileName", mData.getName());
        sendBroad(intent3);
        mMyThread = new MyThread(mData.getName());
        mMyThread.start();
    }

    /**
     * Registers the uploaded file: sends the record's metadata with the teacher id, plus the
     * video, iphone and cover paths for type "0" or the voice path for type "1"; other types send
     * only the shared fields.
     */
    private void submit(final LessonFileModel data) {
        RequestParams requestParams = new RequestParams();
        requestParams.add("title", data.getTitle());
        requestParams.add("grade_id", data.getGrade_id() + "");
        requestParams.add("class_id", data.getClass_id());
        requestParams.add("lesson_id", String.valueOf((data.getLesson_id())));
        requestParams.add("teacher_id", YYApplication.mUserModel.getSuid());
        requestParams.add("content_text", data.getContent_text());
        requestParams.add("lesson_type", data.getType() + "");
        if (data.getType().equals("0")) {
            requestParams.add("video_path", data.getPlay_path());
            requestParams.add("video_path2", data.getIphone_path());
            requestParams.add("cover_path", data.getCover_path());
        } else if (data.getType().equals("1")) {
            requestParams.add("voice_path", data.getPlay_path());
        }
        //发送请求,得到返回的作业id
        AsyncHttpUtil.post("http://api.example/SpeakingLesson/AddSpeaking", requestParams,
                new JsonHttpResponseHandler() {
                    // 请求开始时调用
                    @Override
                    public void onStart() {
                    }

                    // 请求结束时调用
                    @Override
                    public void onFinish() {
                    }

                    // 请求成功，调用
                    @Override
                    public void onSuccess(int i, Header[] headers, JSONObject response) {
                        try {
                            int code = response.getInt("Code");
                            if (1 == code) {
                                // workID must be stored before message 2 is posted, because the
                                // handler's getDetail call reads it.
                                workID = response.getString("Content");
                                Message msg = new Message();
                                msg.what = 2;
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("data", data);
                                msg.setData(bundle);
                                handler.sendMessage(msg);
                                // The points request runs alongside the detail request, and its
                                // failure also produces a failure notification.
                                postTask();
                            } else {
                                String errorMsg = response.getString("Msg");
                                // A non-1 code reports the server's Msg text; a JSON parse error
                                // is only printed and reports nothing.
                                failSubmit(errorMsg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // 请求失败，调用
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable e,
                                          JSONObject errorResponse) {
                        String errorMsg = "网络异常，请检查网络";
                        // The record's state isn't changed here, so it stays "3" after a normal
                        // upload or "1" after a retried registration.
                        failSubmit(errorMsg);
                    }

                });
    }

    /**
     * Posts action_id 0 with the user's id and adds the returned getScore to the cached points,
     * e.g. 20 cached plus 5 gives 25.
     */
    private void postTask() {
        RequestParams requestParams = new RequestParams();
        requestParams.add("im_userid", YYApplication.mUserModel.getId());
        requestParams.add("action_id", "0");
        AsyncHttpUtil.post("http://api.example/Task/disposable", requestParams,
                new JsonHttpResponseHandler() {
                    // 请求开始时调用
                    @Override
                    public void onStart() {
                    }

                    // 请求结束时调用
                    @Override
                    public void onFinish() {
                    }

                    // 请求成功，调用
                    @Override
                    public void onSuccess(int i, Header[] headers, JSONObject response) {
                        try {
                            JSONObject content = new JSONObject(response
                                    .getString("Content"));
                            int getScore = content.getInt("getScore");
                            //任务完成，更新积分
                            int useIntegral = CacheUtil.getUseIntegral(mContext);
                            CacheUtil.setUseIntegral(mContext, getScore + useIntegral);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // 请求失败，调用
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable e,
                                          JSONObject errorResponse) {
                        String errorMsg = "网络异常，请检查网络";
                        // This sends the same network notification as a failed registration, even
                        // though registration had already succeeded.
                        failSubmit(errorMsg);
                    }

                });

    }

    /**
     * Builds a failure notification request: "ok" true, type -1, the current workID (null if
     * registration never succeeded) and no "class" extra.
     */
    private void failSubmit(String errorMsg) {
        Intent intent = new Intent();
        intent.putExtra("ok", true);
        intent.putExtra("WorkId", workID);
        intent.putExtra("type", -1);
        intent.putExtra("contentText", errorMsg);
        intent.putExtra("contentTitle", getResources().getString(R.string.app_name));
        intent.putExtra("contentTicker", "上传失败: " + errorMsg);
        NotificationUtil.informService(mContext, intent, true);
    }

    private void succeedSubmit(LessonFileModel data) {
        // Posts the finished record to the handler so the success notification is built on the
        // main thread.
        Message msg = new Message();
        msg.what = 4;
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", data);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }


    /**
     * Fetches the registered lesson by workID; on Code 1 it stores the parsed model before calling
     * succeedSubmit, because handler case 4 puts mSpeakingLessonModel into the notification.
     */
    private void getDetail(final LessonFileModel data) {
        RequestParams requestParams = new RequestParams();
        requestParams.add("id", workID);
        AsyncHttpUtil.get("http://api.example/SpeakingLesson/Detail", requestParams, new
                JsonHttpResponseHandler() {
                    // 请求开始时调用
                    @Override
                    public void onStart() {
                    }

                    // 请求结束时调用
                    @Override
                    public void onFinish() {
                    }

                    // 请求成功，调用
                    @Override
                    public void onSuccess(int i, Header[] headers, JSONObject response) {
                        try {
                            int code = response.getInt("Code");
                            if (1 == code) {
                                mSpeakingLessonModel = JsonUtil.parseObject(response.getString("Content"), SpeakingLessonModel.class);
                                succeedSubmit(data);
                            } else {
                                String errorMsg = response.getString("Msg");
                                failSubmit(errorMsg);
                            }
                        } catch (JSONException e) {
                            // A parse error ends the chain here: neither a success nor a failure
                            // notification follows.
                            e.printStackTrace();
                        }
                    }

                    // 请求失败，调用
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable e,
                                          JSONObject errorResponse) {
                        String errorMsg = "网络异常，请检查网络";
                        failSubmit(errorMsg);
                    }
                });
    }

    /**
     * Delays registration: its overridden start does the work on the calling thread instead of in
     * run.
     */
    class MyThread extends Thread {
        private String fileName;

        MyThread(String name) {
            this.fileName = name;
        }

        @Override
        public synchronized void start() {
            // Locking the service makes concurrent callers wait their turn, each sleeping its full
            // three minutes.
            synchronized (SubmitService.this) {
                // 3 * 60 * 1000 = 180000 ms, three minutes, during which the calling thread is
                // blocked.
                SystemClock.sleep(3 * 60 * 1000);
                // Re-reading by name picks up the fields saveSpeakingInfo stored.
                LessonFileModel fileModel = mLpDataBaseHelper.selete(mContext, fileName);
                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putSerializable("fileModel", fileModel);
                msg.setData(bundle);
                msg.what = 0;
                handler.sendMessage(msg);
            }
            // The thread started here has no run override, so it ends at once; all the work has
            // already happened.
            super.start();
        }
    }
}
