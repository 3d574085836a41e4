/*
 * Gives typed save, read and clear calls over SharedpreferncesUtil, with one fixed key per cached
 * item, so callers never handle raw keys. Objects and lists go through saveObj and readObj and
 * come back as an Object cast to the expected type. First-visit flags are booleans stored under
 * PREFERNCE_FILE_NAME, while the point-card count, token, user info, non-friend list, collection
 * list, class list and location use overloads that take no file name. Every flag setter writes
 * only true, and nothing here sets a flag back to false.
 */
package com.yy.teacher.utils;

import android.content.Context;

import com.yy.teacher.model.ClassLessonModel;
import com.yy.teacher.model.PointLocation;
import com.yy.teacher.model.TeacherModel;
import com.yy.teacher.model.UserModel;

import java.util.List;

public class CacheUtil {

    /**
     * Key for the used point-card count; it is private, so only setUseIntegral and getUseIntegral
     * reach it.
     */
    private static final String KEY_USEINTEGRAL = "useintegral";

    //引导页
    public static final String KEY_USER_GUIDE_FILE_NAME = "guide";
    /**
     * Preferences file that holds the guide flag and every first-visit flag; renaming it makes
     * reads go to a different file, so flags saved earlier are no longer found.
     */
    public static final String PREFERNCE_FILE_NAME = "onedu_t_global";

    //融云Token
    public static final String RY_TEACHER_TOKEN = "ry_teacher_token";
    public static final String KEY_USER_INFO = "teacher";
    public static final String KEY_NOTFRIEND_LIST = "notfriendlist";

    //班级、用户、点卡缓存
    public static final String KEY_COLLECTION_INFO = "collection";
    public static final String KEY_CLASSMODEL_LIST = "classmodellist";
    public static final String KEY_POINTLOCATION = "pointlocation";


    //录视频和录语音的欢迎
    public static final String KEY_RECORDING_VIDEO = "video";
    public static final String KEY_RECORDING_VOICE = "voice";

    //主要Fragment欢迎
    public static final String KEY_FRIST_FRAGMENT_MY = "fristMyFragment";
    public static final String KEY_FRIST_WORK = "fristwork";
    public static final String KEY_FRIST_NOTICE = "fristnotice";

    //添加界面欢迎
    public static final String KEY_FRIST_VIDEO = "fristVideo";
    public static final String KEY_FRIST_VOICE = "fristVoice";
    public static final String KEY_FRIST_SHARE = "fristShare";

    //记录使用的点卡数
    public static void setUseIntegral(Context context,int integral) {
        // The value passed is stored as is and this method adds nothing, so any accumulation has
        // to happen in the caller.
        SharedpreferncesUtil.putInt(context, KEY_USEINTEGRAL,integral);
    }
    public static int getUseIntegral(Context context) {
        return SharedpreferncesUtil.getInt(context, KEY_USEINTEGRAL);
    }
    /**
     * 记录是否已经浏览过引导页
     *
     * @param context
     */
    public static void setGuided(Context context) {
        // KEY_USER_GUIDE_FILE_NAME is used here as a key inside PREFERNCE_FILE_NAME, not as a file
        // name.
        SharedpreferncesUtil.putBoolean(context, PREFERNCE_FILE_NAME, KEY_USER_GUIDE_FILE_NAME, true);
    }
    public static boolean getGuided(Context context) {
        return SharedpreferncesUtil.getBoolean(context, PREFERNCE_FILE_NAME, KEY_USER_GUIDE_FILE_NAME);
    }
    /**
     * 设置最新的融云Token
     *
     * @param context
     * @param token
     */
    public static void setRYToken(Context context, String token) {
        // getRYToken returns whatever was last stored under RY_TEACHER_TOKEN.
        SharedpreferncesUtil.putString(context, RY_TEACHER_TOKEN, token);
    }

    /**
     * 获取融云Token
     *
     * @param context
     */
    public static String getRYToken(Context context) {
        return SharedpreferncesUtil.getString(context, RY_TEACHER_TOKEN);
    }

    /**
     * 保存用户信息
     *
     * @param context
     * @param teacherModel
     */

    public static void saveUserInfo(Context context, TeacherModel teacherModel) {
        SharedpreferncesUtil.saveObj(context, teacherModel, KEY_USER_INFO);
    }

    public static TeacherModel getUserInfo(Context context) {
        // readObj returns an Object, so if this key holds anything other than a TeacherModel the
        // cast throws ClassCastException.
        return (TeacherModel) SharedpreferncesUtil.readObj(context, KEY_USER_INFO);

    }

    public static void clearUserInfo(Context context) {
        // Removes only this key; the other cached items stay.
        SharedpreferncesUtil.clearByKey(context, KEY_USER_INFO);
    }

    /**
     * 保存非好友信息
     *
     * @param context
     * @param userModelList
     */
    public static void saveNotfriendList(Context context, List<UserModel> userModelList) {
        SharedpreferncesUtil.saveObj(context, userModelList, KEY_NOTFRIEND_LIST);
    }

    public static void clearNotfriendList(Context context) {

        SharedpreferncesUtil.clearByKey(context, KEY_NOTFRIEND_LIST);
    }

    public static List<UserModel> getNotfriendList(Context context) {

        // The cast is unchecked: generics are erased at runtime, so a list of another element type
        // fails only later, when an element is used as a UserModel.
        return (List<UserModel>) SharedpreferncesUtil.readObj(context, KEY_NOTFRIEND_LIST);
    }


    /**
     * 保存用户,班级、收藏点卡信息
     * @param context
     * @param list
     */
    public static void saveCollectionInfo(Context context,List<Object> list) {
        // The list is typed Object, so entries of different model types can share it, and readers
        // must check each element's type before casting.
        SharedpreferncesUtil.saveObj(context, list, KEY_COLLECTION_INFO);
    }

    public static List<Object> getCollectionInfo(Context context) {
        return  (List<Object>) SharedpreferncesUtil.readObj(context, KEY_COLLECTION_INFO);
    }


    /**
     * 保存班级信息
     *
     * @param context
     * @param classLessonModels
     */
    public static void saveClassModelList(Context context, List<ClassLessonModel> classLessonModels) {
        // Read back by getClassModelList with an unchecked cast, so only lists of ClassLessonModel
        // belong under this key.
        SharedpreferncesUtil.saveObj(context, classLessonModels, KEY_CLASSMODEL_LIST);
    }

    public static List<ClassLessonModel> getClassModelList(Context context){

        return (List<ClassLessonModel>) SharedpreferncesUtil.readObj(context, KEY_CLASSMODEL_LIST);
    }

    public static void clearClassModelList(Context context){
        SharedpreferncesUtil.clearByKey(context, KEY_CLASSMODEL_LIST);
    }
    /**
     * 保存当前定位
     *
     * @param context
     * @param pointLocation
     */
    public static void savePointLocation(Context context, PointLocation pointLocation) {
        SharedpreferncesUtil.saveObj(context, pointLocation, KEY_POINTLOCATION);
    }

    public static PointLocation getPointLocation(Context context){
        return (PointLocation) SharedpreferncesUtil.readObj(context, KEY_POINTLOCATION);
    }

    /**
     * 录制视频评论界面初次欢迎页
     *
     * @param context
     */
    public static void saveRecordingVideo(Context context) {
        // Like every flag setter here it writes only true, so once saved, getRecordingVideo keeps
        // reporting the page as seen while the key exists.
        SharedpreferncesUtil.putBoolean(context, PREFERNCE_FILE_NAME, KEY_RECORDING_VIDEO, true);
    }

    public static boolean getRecordingVideo(Context context) {
        // For a key never written, the result is whatever default SharedpreferncesUtil.getBoolean
        // gives.
        return SharedpreferncesUtil.getBoolean(context, PREFERNCE_FILE_NAME, KEY_RECORDING_VIDEO);
    }


    /**
     * 录制语音评论界面初次欢迎页
     *
     * @param context
     */
    public static void saveRecordingVoice(Context context) {
        SharedpreferncesUtil.putBoolean(context, PREFERNCE_FILE_NAME, KEY_RECORDING_VOICE, true);
    }

    public static boolean getRecordingVoice(Context context) {
        return SharedpreferncesUtil.getBoolean(context, PREFERNCE_FILE_NAME, KEY_RECORDING_VOICE);
    }


    //主界面我的界面初次欢迎页
    public static void saveMyFragment(Context context) {
        // The first-visit flags under PREFERNCE_FILE_NAME are separate keys, so each page's flag
        // is set and read on its own.
        SharedpreferncesUtil.putBoolean(context, PREFERNCE_FILE_NAME, KEY_FRIST_FRAGMENT_MY, true);
    }

    public static boolean getMyFragment(Context context) {
        return SharedpreferncesUtil.getBoolean(context, PREFERNCE_FILE_NAME, KEY_FRIST_FRAGMENT_MY);
    }

    //主界面任务界面初次欢迎页
    public static void saveWork(Context context) {
        SharedpreferncesUtil.putBoolean(context, PREFERNCE_FILE_NAME, KEY_FRIST_WORK, true);
    }

    /**
     * getWorkt pairs with saveWork and reads KEY_FRIST_WORK.
     */
    public static boolean getWorkt(Context context) {
        return SharedpreferncesUtil.getBoolean(context, PREFERNCE_FILE_NAME, KEY_FRIST_WORK);
    }

    //主界面通知界面初次欢迎页
    public static void saveNotice(Context context) {
        SharedpreferncesUtil.putBoolean(context, PREFERNCE_FILE_NAME, KEY_FRIST_NOTICE, true);
    }

    public static boolean getNotice(Context context) {
        return SharedpreferncesUtil.getBoolean(context, PREFERNCE_FILE_NAME, KEY_FRIST_NOTICE);
    }


    //添加界面视频初次欢迎页
    public static void saveVideo(Context context) {
        SharedpreferncesUtil.putBoolean(context, PREFERNCE_FILE_NAME, KEY_FRIST_VIDEO, true);
    }

    public static boolean getVideo(Context context) {
        return SharedpreferncesUtil.getBoolean(context, PREFERNCE_FILE_NAME, KEY_FRIST_VIDEO);
    }


    //添加界面语音初次欢迎页
    public static void saveVoice(Context context) {
        SharedpreferncesUtil.putBoolean(context, PREFERNCE_FILE_NAME, KEY_FRIST_VOICE, true);
    }

    public static boolean getVoice(Context context) {
        return SharedpreferncesUtil.getBoolean(context, PREFERNCE_FILE_NAME, KEY_FRIST_VOICE);
    }


    //添加界面分享初次欢迎页
    public static void saveShare(Context context) {
        SharedpreferncesUtil.putBoolean(context, PREFERNCE_FILE_NAME, KEY_FRIST_SHARE, true);
    }

    public static boolean getShare(Context context) {
        return SharedpreferncesUtil.getBoolean(context, PREFERNCE_FILE_NAME, KEY_FRIST_SHARE);
    }
}
