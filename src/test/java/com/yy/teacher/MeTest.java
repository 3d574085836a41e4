/*
 * Drives the "me" tab and the settings screens end to end under Robolectric by clicking real views
 * and reading what they show. Where a screen would hand a result back to the screen that started
 * it, the test passes that result on by hand. The photo flows write real JPEG files where the
 * gallery, camera or crop screen would have put them. They then feed back the matching result
 * intents, so the app's upload code reads and sends actual bytes. The small helpers wrap
 * Robolectric shadows so that each test reads as a user's path. Several tests sign in a second
 * time and then check YYApplication.mUserModel or CacheUtil, because that shared static state is
 * what a new login replaces.
 */
package com.yy.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.yy.teacher.activity.AboutYYActivity;
import com.yy.teacher.activity.ClassContactsActivity;
import com.yy.teacher.activity.CopyrightActivity;
import com.yy.teacher.activity.FeedbackActivity;
import com.yy.teacher.activity.FeedbackTypeActivity;
import com.yy.teacher.activity.IntegralExplainActivity;
import com.yy.teacher.activity.LoginActivity;
import com.yy.teacher.activity.MainActivity;
import com.yy.teacher.activity.MyInfoActivity;
import com.yy.teacher.activity.MyInfoSetActivity;
import com.yy.teacher.activity.PasswordUpdateActivity;
import com.yy.teacher.activity.SettingActivity;
import com.yy.teacher.activity.SplashActivity;
import com.yy.teacher.activity.TeacherAuthenticationActivity;
import com.yy.teacher.app.YYApplication;
import com.yy.teacher.domain.UserDao;
import com.yy.teacher.utils.CacheUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class MeTest {

    @Before
    public void setUp() {
        // Runs before every test, so each test starts by calling Screens.server() in its own fresh
        // Robolectric application.
        Screens.server();
    }

    /** Signs in and opens the "我" tab. */
    private static MainActivity me(String user, String pwd) {
        // The click goes to the parent of the tab's icon, which is the tab cell, and not to the
        // icon itself.
        MainActivity main = Screens.signIn(user, pwd);
        ((View) main.findViewById(R.id.home_my_iv).getParent()).performClick();
        // findViewById returns null until the tab's layout has been inflated, so the wait ends
        // when ll_user exists and the caller can click it straight away.
        Screens.idleUntil(() -> main.findViewById(R.id.ll_user) != null);
        return main;
    }

    private static SettingActivity settings() {
        // Always uses the first test account, so every settings test acts as the same signed-in
        // teacher.
        MainActivity main = me("13800000001", "123456");
        main.findViewById(R.id.home_right).performClick();
        return Screens.next(main, SettingActivity.class);
    }

    /** Gives the finished screen's result back to the screen that started it. */
    private static void back(Activity from, Activity to) {
        // Robolectric does not deliver a finished screen's result to its caller on its own.
        // Passing from's starting intent lets receiveResult find the request code that was
        // recorded when `to` started it.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** Clicks the item with this text in the dialog on top. */
    private static void choose(String text) {
        // Searches only the most recent dialog. If a newer dialog has replaced the one the caller
        // means, the search fails.
        Dialog d = ShadowDialog.getLatestDialog();
        // The wanted text is the assertion message, so a failure names the item that could not be
        // clicked.
        assertTrue(text, click(d.getWindow().getDecorView(), text));
    }

    /**
     * Depth-first search through the view tree. Buttons are TextViews too, so they can match. A
     * match returns performClick's result, which is false when no click listener is set; the
     * parent's loop then goes on to the next sibling.
     */
    private static boolean click(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v.performClick();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (click(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Polls instead of checking once, because the toast only appears after the server's answer has
     * been handled on the looper.
     */
    private static boolean toasted(String text) {
        return Screens.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Writes a JPEG photo where the camera, gallery or crop screen would. */
    private static File photo(File f, int size) throws Exception {
        // Creates missing folders first, because the crop screen's output path may point into a
        // directory that does not exist yet.
        f.getParentFile().mkdirs();
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        // The oval gives the image some content. With size 400 it sits at (100,100) and is 200 by
        // 200 pixels.
        img.getGraphics().fillOval(size / 4, size / 4, size / 2, size / 2);
        // The file is encoded as JPEG, so the uploaded bytes are those of a real image and not of
        // raw pixels.
        ImageIO.write(img, "jpg", f);
        return f;
    }

    @Test
    public void editedProfileIsShownAfterNewLogin() {
        MainActivity main = me("13800000001", "123456");
        main.findViewById(R.id.ll_user).performClick();
        MyInfoActivity info = Screens.next(main, MyInfoActivity.class);
        info.findViewById(R.id.rl_name).performClick();
        MyInfoSetActivity set = Screens.next(info, MyInfoSetActivity.class);
        type(set, R.id.et_input_info, "王小明");
        set.findViewById(R.id.btn_submit).performClick();
        // MyInfoActivity only sees the saved name once the set screen's result has been passed
        // back to it.
        back(set, info);
        // info setting its own result intent shows that it handled the returned name.
        Screens.idleUntil(() -> shadowOf(info).getResultIntent() != null);
        info.findViewById(R.id.rl_gender).performClick();
        choose("男");
        // The gender change is saved once the in-memory user's sex field becomes 1, which the
        // choice "男" leads to.
        Screens.idleUntil(() -> YYApplication.mUserModel.getSex() == 1);

        // Signing in again replaces the in-memory user, so both assertions check the values that
        // came back with the new login and not what the edit screens had kept.
        MainActivity again = me("13800000001", "123456");
        assertEquals("王小明", text(again, R.id.tv_my_name));
        assertEquals("男", text(again, R.id.tv_my_gender));
    }

    @Test
    public void avatarIsUploadedAndShownFromServer() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = me("13800000001", "123456");
        main.findViewById(R.id.ll_user).performClick();
        MyInfoActivity info = Screens.next(main, MyInfoActivity.class);
        info.findViewById(R.id.rl_my_head).performClick();
        choose("相册");
        Intent gallery = shadowOf(info).getNextStartedActivity();
        Uri picked = Uri.fromFile(photo(new File(info.getCacheDir(), "me.jpg"), 400));
        // An empty cursor is enough: the resolver's query for the picked URI then gets a cursor
        // back instead of null.
        shadowOf(info.getContentResolver()).setCursor(picked, new BaseCursor()); // the gallery's entry of that photo
        shadowOf(info).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = shadowOf(info).getNextStartedActivity();
        // The crop request's output extra is the only place that says where the cropped file has
        // to be written.
        Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File face = photo(new File(cropped.getPath()), 120);
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, null); // the crop screen wrote the file and returns no data
        // The portrait URI changes to a server path containing "/upload/" only after the cropped
        // file has been uploaded.
        Screens.idleUntil(() -> YYApplication.mUserModel.getPortraitUri().contains("/upload/"));
        String url = YYApplication.mUserModel.getPortraitUri();

        me("13800000001", "123456");
        // After a new login the portrait URI must stay the same, so the server kept the uploaded
        // address.
        assertEquals(url, YYApplication.mUserModel.getPortraitUri());
        try (InputStream in = new URL(url).openStream()) {
            // The downloaded bytes must equal the 120-pixel file exactly. This shows that the
            // cropped file, not the 400-pixel pick, was sent, and that it was stored unchanged.
            assertTrue(Arrays.equals(Files.readAllBytes(face.toPath()), in.readAllBytes()));
        }
    }

    @Test
    public void certificationWithPhotoIsUnderReview() throws Exception {
        MainActivity main = me("13800000001", "123456");
        main.findViewById(R.id.ll_teacher_authentication).performClick();
        TeacherAuthenticationActivity auth = Screens.next(main, TeacherAuthenticationActivity.class);
        auth.findViewById(R.id.btn_submit_authentication).performClick();
        // The checks run in a fixed order: the missing name is reported first, while the
        // certificate is also still missing.
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        type(auth, R.id.et_input_teacher_name, "王明");
        auth.findViewById(R.id.btn_submit_authentication).performClick();
        assertEquals("请上传资格证书", ShadowToast.getTextOfLatestToast());

        auth.findViewById(R.id.rl_submit_authentication).performClick();
        choose("相册");
        // A cancelled pick must leave no certificate, so the next submit gives the same prompt as
        // before.
        shadowOf(auth).receiveResult(shadowOf(auth).getNextStartedActivity(), Activity.RESULT_CANCELED, new Intent()); // back from the picker
        auth.findViewById(R.id.btn_submit_authentication).performClick();
        assertEquals("请上传资格证书", ShadowToast.getTextOfLatestToast());

        auth.findViewById(R.id.rl_submit_authentication).performClick();
        choose("相册");
        Intent pick = shadowOf(auth).getNextStartedActivity();
        File card = photo(new File(auth.getCacheDir(), "card.jpg"), 300);
        shadowOf(auth).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(card)));
        // Picking an image uploads it at once, before the submit button is pressed.
        assertTrue(toasted("上传认证图片成功"));
        auth.findViewById(R.id.btn_submit_authentication).performClick();
        // Submitting opens a confirmation dialog, and only its positive button sends the request.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(toasted("提交成功"));
        // Passing the result back lets the main screen refresh. After that, opening the screen
        // again shows the review state on the submit button.
        back(auth, main);

        main.findViewById(R.id.ll_teacher_authentication).performClick();
        TeacherAuthenticationActivity again = Screens.next(main, TeacherAuthenticationActivity.class);
        assertEquals("审核中", text(again, R.id.btn_submit_authentication));
    }

    /** The system's media scanner, which Android asks for the entry of a camera intent's output file. */
    public static class MediaScanner extends ContentProvider {
        /**
         * Ignores method and extras and answers every call with the path wrapped as a file URI
         * under EXTRA_STREAM.
         */
        @Override public Bundle call(String method, String path, Bundle extras) {
            Bundle entry = new Bundle();
            entry.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return entry;
        }
        /**
         * Returning true marks the provider as loaded. All the data methods below answer with null
         * or zero.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String s, String[] a) { return 0; }
    }

    @Test
    public void cameraPhotoIsUploadedAfterTheScreenIsRecreated() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers MediaScanner under the media store's authority, so calls the app makes to that
        // authority reach it.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        MainActivity main = me("13800000001", "123456");
        main.findViewById(R.id.ll_teacher_authentication).performClick();
        // Built through an ActivityController instead of Screens.next, so that the same screen can
        // be recreated later in the test.
        ActivityController<TeacherAuthenticationActivity> screen = Robolectric.buildActivity(
                TeacherAuthenticationActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        type(screen.get(), R.id.et_input_teacher_name, "王明");
        screen.get().findViewById(R.id.rl_submit_authentication).performClick();
        choose("拍照");
        Intent camera = shadowOf(screen.get()).getNextStartedActivity();
        // The photo is written to the path in the camera intent's output extra before the screen
        // is recreated, as a real camera would do while it is in front.
        photo(new File(camera.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getPath()), 300);
        TeacherAuthenticationActivity auth = screen.recreate().get(); // the system recreates it while the camera is in front
        // The result carries no data. The success toast can only come if the recreated screen
        // still knows the output file chosen by the screen that started the camera.
        shadowOf(auth).receiveResult(camera, Activity.RESULT_OK, null);
        assertTrue(toasted("上传认证图片成功"));
        auth.findViewById(R.id.btn_submit_authentication).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(toasted("提交成功"));
    }

    @Test
    public void integralExplainOpensOtherSitesOutsideTheApp() {
        Screens.signIn("13800000001", "123456");
        // Built directly instead of through a tap, because only its WebViewClient is under test.
        IntegralExplainActivity explain = Robolectric.buildActivity(IntegralExplainActivity.class).setup().get();
        WebView web = explain.findViewById(R.id.yy_webview);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The return value of this first call is not checked. The test only checks that a page on
        // the app's own site is loaded inside the WebView.
        client.shouldOverrideUrlLoading(web, "http://web.example/Intro/Detail");
        assertEquals("http://web.example/Intro/Detail", shadowOf(web).getLastLoadedUrl());
        // For another site the client returns true and loads nothing, so the last loaded URL stays
        // unchanged.
        assertTrue(client.shouldOverrideUrlLoading(web, "http://other.example/page"));
        assertEquals("http://web.example/Intro/Detail", shadowOf(web).getLastLoadedUrl());
        // That other site is opened outside the app, through an ACTION_VIEW intent that carries
        // the URL as its data.
        Intent view = shadowOf(explain).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://other.example/page", view.getDataString());
    }

    @Test
    public void updateCheckSaysLatestOrDownloadsNewer() {
        SettingActivity setting = settings();
        // The counter is an array because the lambda may only capture effectively final variables.
        int[] waits = {0};
        // The condition first becomes true on its 11th evaluation (waits[0] counts 1, 2, …, 11).
        // This gives ten rounds for the version answer to arrive, and it asserts nothing.
        Screens.idleUntil(() -> ++waits[0] > 10); // the answer of GetVersions
        setting.findViewById(R.id.check_update).performClick();
        assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast());

        // an older install of the app: the server's version is newer
        Context app = RuntimeEnvironment.getApplication();
        // Changes the installed package info in place. Setting versionCode to 0 makes any version
        // the server reports count as newer.
        PackageInfo installed = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        installed.versionCode = 0;
        // A new settings screen is needed, because the version comparison for the badge runs when
        // the screen is set up.
        SettingActivity older = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView badge = older.findViewById(R.id.txt_new_icon);
        assertTrue(Screens.idleUntil(() -> badge.getVisibility() == View.VISIBLE));
        older.findViewById(R.id.check_update).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The download counts as finished only when the first notification shows the "install"
        // text. The size check then proves that update.apk was written.
        assertTrue(Screens.idleUntil(() -> !shadowOf(nm).getAllNotifications().isEmpty()
                && "下载完成，点击安装".equals(shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentText())));
        assertTrue(new File(app.getExternalFilesDir(null), "update.apk").length() > 0);
    }

    @Test
    public void passwordChangeLogsInAndLogoutClearsUser() {
        SettingActivity setting = settings();
        setting.findViewById(R.id.rl_change_password).performClick();
        PasswordUpdateActivity pwd = Screens.next(setting, PasswordUpdateActivity.class);
        type(pwd, R.id.et_input_old_password, "000000");
        type(pwd, R.id.et_input_new_password, "654321");
        pwd.findViewById(R.id.btn_update_password).performClick();
        // A wrong old password must be rejected by its own toast before the correct one is tried.
        assertTrue(toasted("原密码错误"));
        type(pwd, R.id.et_input_old_password, "123456");
        pwd.findViewById(R.id.btn_update_password).performClick();
        assertTrue(toasted("修改成功"));

        // the next launch signs in with the saved user
        CacheUtil.setGuided(pwd);
        YYApplication.mUserModel = UserDao.getCurrentUser(pwd);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        MainActivity main = Screens.next(splash, MainActivity.class);
        ((View) main.findViewById(R.id.home_my_iv).getParent()).performClick();
        Screens.idleUntil(() -> main.findViewById(R.id.home_right) != null);
        // Waits for the class list to be cached before opening the contacts, so that the data to
        // be cleared at logout is in place.
        assertTrue(Screens.idleUntil(() -> CacheUtil.getClassModelList(main) != null));
        main.findViewById(R.id.home_my_contacts).performClick();
        Screens.next(main, ClassContactsActivity.class);
        main.findViewById(R.id.home_right).performClick();
        SettingActivity again = Screens.next(main, SettingActivity.class);
        again.findViewById(R.id.btn_log_out).performClick();
        // Logging out asks for confirmation in a custom dialog, and only its confirm view,
        // cancel_record_tv_ok, logs out.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_record_tv_ok).performClick();
        Screens.next(again, LoginActivity.class);
        // After logout the cached user info must be null, which is what the next sign-in depends
        // on.
        assertNull(CacheUtil.getUserInfo(again));

        // the next teacher does not see the previous teacher's classes
        MainActivity other = Screens.signIn("13800000003", "123456");
        other.findViewById(R.id.home_my_contacts).performClick();
        ClassContactsActivity book = Screens.next(other, ClassContactsActivity.class);
        // Searches every text on the contacts screen. A class left over from the first teacher's
        // cache would show up here.
        assertFalse(Screens.texts(book.getWindow().getDecorView()).contains("三年级1班"));
    }

    @Test
    public void feedbackWithTypeIsSent() {
        SettingActivity setting = settings();
        setting.findViewById(R.id.rl_suggestion_feedback).performClick();
        FeedbackTypeActivity types = Screens.next(setting, FeedbackTypeActivity.class);
        ListView list = types.findViewById(R.id.lv_feedback);
        // Clicks the fourth type (position 3), passing its row view, position and id as a real tap
        // would.
        list.performItemClick(list.getChildAt(3), 3, 3);
        FeedbackActivity feedback = Screens.next(types, FeedbackActivity.class);
        feedback.findViewById(R.id.btn_submit_feedback).performClick();
        // An empty text is rejected before anything is sent.
        assertEquals("请输入您的意见", ShadowToast.getTextOfLatestToast());
        type(feedback, R.id.et_input_feedback, "视频加载很慢");
        feedback.findViewById(R.id.btn_submit_feedback).performClick();
        assertTrue(toasted("提交成功，感谢!么么哒~"));
        // The feedback result goes back to the type list, and the type list must then finish
        // itself as well.
        back(feedback, types);
        assertTrue(types.isFinishing());
    }

    @Test
    public void aboutAndCopyrightOpen() {
        SettingActivity setting = settings();
        // Settings stays underneath the screens it opens, so both taps are made on the same
        // settings instance.
        setting.findViewById(R.id.rl_about_yy).performClick();
        assertEquals("关于壹壹", text(Screens.next(setting, AboutYYActivity.class), R.id.tv_fragment_title));
        setting.findViewById(R.id.rl_copyright).performClick();
        assertEquals("版权声明", text(Screens.next(setting, CopyrightActivity.class), R.id.tv_fragment_title));
    }
}
