/*
 * Static helpers for the logged-in teacher's session. They keep the current user in local cache
 * and in YYApplication static fields, connect the RongIM messaging client, and fetch account data
 * over HTTP. Login goes through ryLogin, which either connects with the token the user already has
 * or first fetches one through getRongCloudToken, then calls connectRIM. The HTTP calls run
 * asynchronously through AsyncHttpUtil, and their callbacks write to CacheUtil or YYApplication,
 * so the new values cannot be read right after a call returns. logOut resets the session, and
 * several methods do nothing while YYApplication.mUserModel is null.
 */
package com.yy.teacher.domain;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.internal.zzir;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yy.teacher.app.YYApplication;
import com.yy.teacher.model.ClassLessonModel;
import com.yy.teacher.model.FriendsModel;
import com.yy.teacher.model.LessonModel;
import com.yy.teacher.model.TeacherCertificationModel;
import com.yy.teacher.model.TeacherModel;
import com.yy.teacher.model.UserModel;
import com.yy.teacher.utils.AsyncHttpUtil;
import com.yy.teacher.utils.CacheUtil;
import com.yy.teacher.utils.JsonUtil;
import com.yy.teacher.utils.RongCloudEvent;
import com.yy.teacher.utils.SharedpreferncesUtil;
import com.yy.teacher.widget.WinToast;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserDao {
    private static String TAG = "UserDao";

    /**
     * 保存用户信息
     * @param mContext
     * @param userModel
     */
    public static void saveUserInfo(Context mContext, TeacherModel userModel) {
        CacheUtil.saveUserInfo(mContext, userModel);
    }

    /**
     * 退出登录
     */
    public static void logOut(Context mContext){
        // Stored preferences are cleared first, then the in-memory session fields are reset. After
        // this, getUseIntegral and getTeacherCertification do nothing until mUserModel is set
        // again.
        SharedpreferncesUtil.clearAll(mContext);
        YYApplication.mUserModel = null;
        YYApplication.mClassModelList = null;
        YYApplication.mFriendList = null;
        YYApplication.mHasNewFrend = 0;
        YYApplication.mUseDay = 0;
    }

    /**
     * 读取当前用户信息
     *
     * @param mContext
     * @return
     */
    public static TeacherModel getCurrentUser(Context mContext) {
        // This reads only from CacheUtil, not from YYApplication.mUserModel. A null result means
        // no user is cached; it is logged and returned as is.
        TeacherModel userModel = CacheUtil.getUserInfo(mContext);
        if (userModel == null) {
            Log.i(TAG, "本地用户为null,请登录。");
        }
        return userModel;
    }

    /**
     * 融云连接
     *
     * @param token
     */
    public static void connectRIM(final Context context, String token,final UserModel userModel) {
        // The connection is made only in the app's main process, whose name matches the package
        // name. In the app's other processes this call does nothing.
        if (context.getPackageName().equals(YYApplication.getCurProcessName(context.getApplicationContext()))) {
            RongIM.connect(token, new RongIMClient.ConnectCallback() {

                @Override
                public void onTokenIncorrect() {
                    //说明连接token出现错误
                    if(YYApplication.mRYGetTokenNum < 3){
                        Intent in = new Intent();
                        in.setAction("action_rytoken_message");
                        context.sendBroadcast(in);
                    }

                    Log.d("LoginActivity", "--onTokenIncorrect");
                }

                @Override
                public void onSuccess(String userid) {
                    // Listener setup is skipped if no RongCloudEvent instance exists yet.
                    if(RongCloudEvent.getInstance() != null)
                        RongCloudEvent.getInstance().setOtherListener();
                    Log.d("LoginActivity", "--onSuccess" + userid);
                    YYApplication.mRYGetTokenNum = 0;
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    Log.d("LoginActivity", "--onError" + errorCode);
                    Intent in = new Intent();
                    // The action string is the DISCONNECTED status message, so receivers
                    // registered for that action respond to every connect error.
                    in.setAction(RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED.getMessage());
                    context.sendBroadcast(in);
                }
            });
        }
    }

    /**
     * 登陆成功融云登陆
     *
     * @param userModel
     */
    public static void ryLogin(Context context,UserModel userModel) {
        // TextUtils.isEmpty is true for null as well as empty. A user that already has a token
        // caches it and connects directly; a user without one gets a token from the server first.
        if (!TextUtils.isEmpty(userModel.getRong_cloud_token())) {
            CacheUtil.setRYToken(context,userModel.getRong_cloud_token());
            connectRIM(context,userModel.getRong_cloud_token(),userModel);
        } else {
            getRongCloudToken(context,userModel);
        }

    }

    /**
     * 获取融云token
     */
    public static void getRongCloudToken(final Context context,final UserModel userModel) {
        RequestParams params = new RequestParams();
        params.add("userid", userModel.getId());
        params.add("username", userModel.getName());
        params.add("portraitUri", userModel.getPortraitUri());
        AsyncHttpUtil.post("http://api.example/ImUser/GetRongCloudToken", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                try {
                    int retCode = jsonObject.getInt("Code");
                    // Code 1 means success, with the token in Content. Any other code shows the
                    // server's Msg as a toast and does not connect.
                    if (1 == retCode) {
                        // Counting every fetched token here is what limits the token-retry
                        // broadcast in connectRIM.
                        YYApplication.mRYGetTokenNum++;
                        String token = jsonObject.getString("Content");
                        CacheUtil.setRYToken(context,token);
                        //连接
                        connectRIM(context,token, userModel);
                    } else {
                        WinToast.toast(context, jsonObject.getString("Msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e(TAG, "获得token异常:" + e.toString());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject jsonObject) {
                // A network failure only shows a toast; there is no retry here.
                WinToast.toast(context, "融云服务网络异常");
            }
        });
    }

    /**
     * Json 转 Javabean 登录或者 获取用户信息时 转换使用
     *
     * @param mContext
     * @param jsonObject
     * @throws org.json.JSONException
     * @functon 将json数据转化为自定义对象
     */
    public static TeacherModel JsonToUserAndStuFri(Context mContext,JSONObject jsonObject) throws JSONException {
        TeacherModel userModel = null;
        try{
            userModel = JsonUtil.parseObject(jsonObject.toString(), TeacherModel.class);
            // The certification is attached only when parsing the teacher_certification_info field
            // produces a non-null object.
            TeacherCertificationModel teacherCertificationModel = JsonUtil.parseObject(jsonObject.optString("teacher_certification_info"),TeacherCertificationModel.class);
            if(teacherCertificationModel != null){
                userModel.setTeacherCertificationModel(teacherCertificationModel);
            }
            // If useIntegral is missing, 0 is cached.
            int useIntegral = jsonObject.optInt("useIntegral",0);
            CacheUtil.setUseIntegral(mContext,useIntegral);
            // getString throws JSONException when friend_user_infoList is missing. The whole call
            // then fails, even though the user model was already parsed.
            YYApplication.mFriendList = JsonUtil.parseArray(jsonObject.getString("friend_user_infoList"), FriendsModel.class);
        }catch (Exception ex){
            throw ex;
        }

        return userModel;
    }

    /**
     * 获取有效期
     */
    public static void getUseIntegral(final Context context) {
        {
            // Without a logged-in user, no request is sent.
            if (YYApplication.mUserModel != null) {
                RequestParams params = new RequestParams();
                params.add("imuserid", YYApplication.mUserModel.getId());
                AsyncHttpUtil.get("http://api.example/Ticket/GetUseIntegral", params, new JsonHttpResponseHandler() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                        try {
                            int retCode = jsonObject.getInt("Code");
                            // On Code 1 the integer in Content is cached. Other codes are only
                            // logged, and a network failure is ignored.
                            if (1 == retCode) {
                                int integral = jsonObject.getInt("Content");
                                CacheUtil.setUseIntegral(context, integral);
                            } else {
                                Log.e("Main", jsonObject.getString("Msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject jsonObject) {

                    }
                });
            }
        }
    }


    /**
     * 获取教师认证
     */
    public static void getTeacherCertification(final Context context) {
        if(YYApplication.mUserModel != null){
            RequestParams params = new RequestParams();
            params.add("userid",YYApplication.mUserModel.getId());
            AsyncHttpUtil.get("http://api.example/Teacher/GetTeacherCertification", params, new JsonHttpResponseHandler(){
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {

                    try {
                        int retCode = jsonObject.getInt("Code");
                        // On success the certification on the in-memory user is replaced, and the
                        // whole user is saved to cache again so both copies match.
                        if (1 == retCode) {
                            TeacherCertificationModel teacherCertificationModel = JsonUtil.parseObject(jsonObject.optString("Content"), TeacherCertificationModel.class);
                            if (teacherCertificationModel != null) {
                                YYApplication.mUserModel.setTeacherCertificationModel(teacherCertificationModel);
                                CacheUtil.saveUserInfo(context, YYApplication.mUserModel);
                            }
                        } else {
                            Log.e("userdao", jsonObject.getString("Msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject jsonObject) {
                    Log.e("userdao", "您的网络不稳定,请检查网络！");
                }
            });
        }

    }


    public static void getUserInfoByUserIdAsync(final Context context,final String userId){
        // The request is built inside a Runnable passed to zzir.runOnUiThread rather than started
        // inline.
        zzir.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RequestParams params = new RequestParams();
                params.add("userid", userId);
                AsyncHttpUtil.get("http://api.example/ImUser/GetUserInfoByUserId", params, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                        try{
                            int retCode = jsonObject.getInt("Code");
                            if (1 == retCode) {
                                UserModel userModel = JsonUtil.parseObject(jsonObject.getString("Content"),UserModel.class);
                                // For these three fixed ids, the id in the response is replaced
                                // with the requested one. That way the cached entry and the RongIM
                                // user info share the same key.
                                if(userId.equals("onedu") || userId.equals("onedu_sys") || userId.equals("onedu_class")){
                                    userModel.setId(userId);
                                }
                                // An empty portrait becomes a null Uri, not a parsed empty one.
                                Uri uri = TextUtils.isEmpty(userModel.getPortraitUri())?null:Uri.parse(userModel.getPortraitUri());
                                UserInfo userInfo= new UserInfo(userId,userModel.getName(),uri);
                                RongIM.getInstance().refreshUserInfoCache(userInfo);
                                List<UserModel> userModelList = CacheUtil.getNotfriendList(context);
                                if(userModelList == null){
                                    userModelList = new ArrayList<UserModel>();
                                }
                                // Any earlier entry for the same id is removed before the new one
                                // is added, so the list keeps one entry per user with the latest
                                // data at the end. The break right after remove stops the loop
                                // before it advances over the changed list, which would otherwise
                                // throw ConcurrentModificationException.
                                for (UserModel user : userModelList) {
                                    if (user != null && userId.equals(user.getId())) {
                                        userModelList.remove(user);
                                        break;
                                    }
                                }
                                userModelList.add(userModel);
                                CacheUtil.saveNotfriendList(context,userModelList);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject jsonObject) {
                        Log.e("getUserInfoByUserId"," 获得指定用户异常");
                    }
                });
            }
        });

    }

    /**
     * Parses the Content array of class entries, keeps only the ones that qualify, and caches them
     * with their lessons.
     */
    public static void addClassDatas(Context context,JSONObject jsonObject){
        try{
            JSONArray classArray = new JSONArray(jsonObject.getString("Content"));
            List<ClassLessonModel> classModelList = new ArrayList<>();
            for (int j = 0; j < classArray.length(); j++) {
                ClassLessonModel classModel = new ClassLessonModel();
                List<LessonModel> lessonModels = new ArrayList<>();
                JSONObject classObject = (JSONObject) classArray.get(j);
                classModel = JsonUtil.parseObject(classObject.getString("classSchool"), ClassLessonModel.class);
                lessonModels = JsonUtil.parseArray(classObject.getString("lessonList"), LessonModel.class);
                //只缓存学校已认证、首个科目已认证的班级
                if (classObject.optInt("isAuditSchool", 0) != 0 || lessonModels == null || lessonModels.isEmpty()
                        || lessonModels.get(0).getIs_now() != 0) {
                    // An entry is skipped when isAuditSchool is not 0, when lessonList is missing
                    // or empty, or when the first lesson's is_now is not 0. For example,
                    // isAuditSchool 0 with a first lesson whose is_now is 0 is kept.
                    continue;
                }
                //默认为已认证
                classModel.setApply_status(1);
                classModel.setLessonModelList(lessonModels);
                classModelList.add(classModel);
            }
            // The cache is written only when at least one class was kept, so a response where
            // every entry is skipped leaves the earlier cached list in place.
            if(classModelList.size() > 0){
                CacheUtil.saveClassModelList(context,classModelList);
            }

        }catch (JSONException e){
            // A JSON error stops parsing, and nothing is saved.
            e.printStackTrace();
        }
    }


}
