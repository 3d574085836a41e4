/*
 * Tests recording, saving, publishing and uploading of voice and video lectures through the app's
 * real screens. Robolectric's MediaRecorder writes nothing, so the test writes seeded random bytes
 * into the recorder's output file itself and later checks that the same bytes come back from the
 * server. The helpers chain the flow: recorder opens a recorder screen from the publish tab, tap
 * clicks after the double-tap guard has passed, and saved waits for the row in the recordings
 * database. publish then submits, runs the started upload service and reads the lecture back.
 * setUp resets the database helper's static instance and the media shadows, so every test starts
 * with a fresh app.
 */
package com.yy.teacher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.yy.teacher.activity.ChooseVoiceActivity;
import com.yy.teacher.activity.MainActivity;
import com.yy.teacher.activity.MyClassActivity;
import com.yy.teacher.activity.MyLectureActivity;
import com.yy.teacher.activity.ReleaseActivity;
import com.yy.teacher.activity.SubmitingActivity;
import com.yy.teacher.activity.VideoActivity;
import com.yy.teacher.activity.VoiceActivity;
import com.yy.teacher.activity.WorkVideoActivity;
import com.yy.teacher.activity.WorkVoiceActivity;
import com.yy.teacher.database.LPDataBaseHelper;
import com.yy.teacher.model.LessonFileModel;
import com.yy.teacher.model.SpeakingLessonModel;
import com.yy.teacher.service.SubmitService;
import com.yy.teacher.utils.CacheUtil;
import com.yy.teacher.utils.SoundRecorder;
import com.yy.teacher.widget.MovieRecorderView;
import com.yy.teacher.widget.RecordingLinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import standin.StandInServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class RecordingsTest {

    @Before
    public void setUp() throws Exception {
        Screens.server();
        // A new app process: the recordings database helper is a static singleton bound to the last test's app.
        Field helper = LPDataBaseHelper.class.getDeclaredField("lpDataBaseHelper");
        helper.setAccessible(true);
        // Clearing the static field makes the next access build a helper for this test's
        // application instead of reusing the closed one.
        helper.set(null, null);
        // The device's storage is mounted. MediaRecorder writes nothing under Robolectric; the shadowed player
        // reports a 65 s length for any file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The second MediaInfo argument is the preparation delay, set to zero so that prepared
        // players are ready at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(65000, 0));
    }

    @Test
    public void recordVoiceLecturePublishItAndHearItInMyLectures() throws Exception {
        MainActivity main = Screens.signIn("13800000001", "123456");
        VoiceActivity voice = recorder(main, R.id.release_relative_voice, VoiceActivity.class);
        RecordingLinearLayout layout = voice.findViewById(R.id.voice_recording);
        tap(voice, R.id.recording_iv_centre);
        // The output file is read only after the first tap, because the recorder picks its file
        // when recording starts.
        String file = ((SoundRecorder) field(layout, "mRecorder")).getFile();
        byte[] recorded = record(file, 5000);
        tap(voice, R.id.recording_iv_centre);
        assertEquals("录制完成", toast());
        saved(voice, file);
        tap(voice, R.id.recording_rl_right);
        WorkVoiceActivity work = Screens.next(voice, WorkVoiceActivity.class);

        work.findViewById(R.id.title_right_menu).performClick();
        assertEquals("标题不能为空", toast());
        SpeakingLessonModel lecture = publish(main, work, R.id.work_voice_et_title, R.id.work_voice_et_body, "音频上传成功");
        assertTrue(voice.isFinishing());
        // Voice lectures come back with lesson_type 1; the video test expects 0.
        assertEquals(1, lecture.getLesson_type());
        // The downloaded voice file must match the 5000 bytes written, so the upload sent the file
        // unchanged.
        assertArrayEquals(recorded, fetch(lecture.getVoice_path()));

        // A new MainActivity loads the newest lectures again, and its first grid item must be the
        // one just published.
        GridView newest = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.gd_new_class);
        assertTrue(Screens.idleUntil(() -> newest.getCount() > 0
                && "说课 第1次".equals(((SpeakingLessonModel) newest.getAdapter().getItem(0)).getTitle())));
    }

    @Test
    public void recordVideoLecturePublishItAndSeeItInMyLectures() throws Exception {
        MainActivity main = Screens.signIn("13800000001", "123456");
        WorkVideoActivity work = recordVideo(main, 20000);
        String path = recording(work).getNative_path();
        byte[] recorded = Files.readAllBytes(new File(path).toPath());
        // Saving a video also writes a cover image next to it, named by replacing ".mp4" with
        // "_photo.jpg". It is built from the frame that recordVideo registers.
        assertTrue(new File(path.replace(".mp4", "_photo.jpg")).length() > 0);

        SpeakingLessonModel lecture = publish(main, work, R.id.work_video_et_title, R.id.work_video_et_body, "视频上传成功");
        assertEquals(0, lecture.getLesson_type());
        assertArrayEquals(recorded, fetch(lecture.getVideo_path()));
        assertTrue(fetch(lecture.getCover_path()).length > 0);
    }

    @Test
    public void pausedUploadResumesFromTheServersOffset() throws Exception {
        MainActivity main = Screens.signIn("13800000001", "123456");
        // 16 << 20 is 16777216 bytes, large enough that the upload is still running when the pause
        // is tapped.
        WorkVideoActivity work = recordVideo(main, 16 << 20);
        LessonFileModel row = recording(work);
        byte[] recorded = Files.readAllBytes(new File(row.getNative_path()).toPath());
        ((EditText) work.findViewById(R.id.work_video_et_title)).setText("说课 断点");
        ((EditText) work.findViewById(R.id.work_video_et_body)).setText("分数的意义");
        // Sets standin.uploadRate to 4 << 20 (4194304) only for the first attempt. The finally
        // block clears it, so the resumed upload and later tests run without it.
        System.setProperty("standin.uploadRate", String.valueOf(4 << 20));
        SubmitingActivity submiting;
        try {
            work.findViewById(R.id.title_right_menu).performClick();
            submiting = Screens.next(work, SubmitingActivity.class);
            Screens.runStartedServices();
            ListView queue = submiting.findViewById(R.id.can_content_view);
            assertTrue(Screens.idleUntil(() -> queue.getChildCount() > 0
                    && text(queue.getChildAt(0), R.id.item_subminting_tv_percentage).startsWith("已上传")));
            queue.getChildAt(0).findViewById(R.id.item_subminting_rl_covor).performClick();
            // The pause has taken effect once the service reports it is no longer submitting and
            // the paused toast has shown.
            assertTrue(Screens.idleUntil(() -> !SubmitService.isSubmit() && "已暂停".equals(toast())));
        } finally {
            System.clearProperty("standin.uploadRate");
        }
        // The server keeps the file under the row's random value followed by its file name, so the
        // partial upload can be read directly.
        String stored = "http://fileserver.school.example/lessons/" + row.getRandom() + row.getName();
        int sent = fetch(stored).length;
        // Part of the file, but not all of it, must have reached the server. This shows that the
        // pause stopped the upload midway.
        assertTrue(sent > 0 && sent < recorded.length);

        tap(submiting, R.id.item_subminting_rl_covor);
        // Waits until the resume has started at least one service. The result is not asserted; the
        // next line checks the outcome.
        Screens.idleUntil(() -> Screens.runStartedServices().size() > 0);
        // runStartedServices sits inside the condition so that services started while waiting also
        // run. The non-null check only chains the two calls.
        assertTrue(Screens.idleUntil(() -> Screens.runStartedServices() != null && notified("视频上传成功")));
        // The resumed upload must give the complete file, byte for byte, so no part was lost or
        // sent twice.
        assertArrayEquals(recorded, fetch(stored));
    }

    @Test
    public void deleteLocalRecordingFromTheVoiceList() throws Exception {
        MainActivity main = Screens.signIn("13800000001", "123456");
        VoiceActivity voice = recorder(main, R.id.release_relative_voice, VoiceActivity.class);
        File file = new File(recordVoice(voice, 3000));
        voice.findViewById(R.id.voice_choose).performClick();
        ChooseVoiceActivity choose = Screens.next(voice, ChooseVoiceActivity.class);

        ListView list = choose.findViewById(R.id.choose_voice_lv);
        assertTrue(Screens.idleUntil(() -> list.getChildCount() == 1));
        // The list shows the file name with the "voice_" prefix replaced and ".mp3" turned into a
        // trailing space. For example, voice_x.mp3 shows the new prefix followed by "x ".
        assertEquals(file.getName().replace(".mp3", " ").replace("voice_", "壹壹_录音_"),
                text(list.getChildAt(0), R.id.item_voice_tv_name));
        list.performItemClick(list.getChildAt(0), 0, 0);
        // Tapping the row opens the voice publish screen. Only the started intent is checked; the
        // screen is not built.
        assertEquals(WorkVoiceActivity.class.getName(), shadowOf(choose).getNextStartedActivity().getComponent().getClassName());
        // Swiping the row left reveals its menu, and the delete item is then found by its text.
        Screens.swipeLeft(list, list.getChildAt(0));
        ArrayList<View> menu = new ArrayList<>();
        list.getChildAt(0).findViewsWithText(menu, "删除", View.FIND_VIEWS_WITH_TEXT);
        menu.get(0).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The toast names the full path of the deleted file, so the right recording was removed.
        assertEquals("已删除文件" + file.getPath(), toast());
        assertFalse(file.exists());
        assertTrue(Screens.idleUntil(() -> list.getChildCount() == 0));
    }

    @Test
    public void videoPublishScreenSendsToMyClassesWhenTheClassesAreGone() throws Exception {
        MainActivity main = Screens.signIn("13800000001", "123456");
        // Waits until the app has cached the classes before the server drops them, so the app
        // starts out with a stale list.
        assertTrue(Screens.idleUntil(() -> CacheUtil.getClassModelList(main) != null));
        // the school drops the teacher's classes while the app still holds them
        for (String binding : new String[] {"601", "602", "604"}) {
            fetch("http://api.example/Teacher/DeleteData?id=" + binding);
        }
        ReleaseActivity release;
        // a slow network: the publish screen's reload of the classes answers after the tap on video
        Field lock = StandInServer.class.getDeclaredField("LOCK");
        lock.setAccessible(true);
        synchronized (lock.get(null)) {
            ((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(2).performClick();
            release = Screens.next(main, ReleaseActivity.class);
            release.findViewById(R.id.release_relative_video).performClick();
        }
        VideoActivity video = Screens.next(release, VideoActivity.class);
        // Once the block above has released the lock, the reload finds no classes and clears the
        // cached list.
        assertTrue(Screens.idleUntil(() -> CacheUtil.getClassModelList(release) == null));
        MovieRecorderView camera = video.findViewById(R.id.video_recorder);
        tap(video, R.id.movie_rl_centre);
        assertTrue(Screens.idleUntil(() -> camera.getmVecordFile() != null));
        record(camera.getmVecordFile(), 20000);
        tap(video, R.id.movie_rl_centre);
        saved(video, camera.getmVecordFile());
        tap(video, R.id.movie_rl_right);

        WorkVideoActivity work = Screens.next(video, WorkVideoActivity.class);
        // The video publish screen closes itself as soon as it finds no classes, shows a toast
        // asking to add a class first, and starts MyClassActivity.
        assertTrue(work.isFinishing());
        assertEquals("请先添加班级", toast());
        assertEquals(MyClassActivity.class.getName(), shadowOf(work).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void recordingStopsAtTheTenMinuteLimitAndTheNextTapRecordsAgain() throws Exception {
        MainActivity main = Screens.signIn("13800000001", "123456");
        VoiceActivity voice = recorder(main, R.id.release_relative_voice, VoiceActivity.class);
        RecordingLinearLayout layout = voice.findViewById(R.id.voice_recording);
        SoundRecorder sound = (SoundRecorder) field(layout, "mRecorder");
        tap(voice, R.id.recording_iv_centre);
        String file = sound.getFile();
        record(file, 3000);
        // nine minutes and 58 seconds of the ten have gone by
        Field elapsed = RecordingLinearLayout.class.getDeclaredField("TimeCount");
        elapsed.setAccessible(true);
        // 598 of the 600 seconds have passed, so the recorder stops on its own at the limit
        // without a second tap.
        elapsed.setInt(layout, 598);
        saved(voice, file);
        assertEquals("录制完成", toast());
        tap(voice, R.id.recording_iv_centre);
        // The next tap starts a new recording, which gets its own file and does not append to the
        // finished one.
        assertNotEquals(file, sound.getFile());
    }

    @Test
    public void playRecordingsFromTheVoiceList() throws Exception {
        MainActivity main = Screens.signIn("13800000001", "123456");
        VoiceActivity voice = recorder(main, R.id.release_relative_voice, VoiceActivity.class);
        // Two recordings of different sizes give two different seeded contents and two rows in the
        // list.
        for (int size : new int[] {3000, 4000}) {
            recordVoice(voice, size);
        }
        voice.findViewById(R.id.voice_choose).performClick();
        ChooseVoiceActivity choose = Screens.next(voice, ChooseVoiceActivity.class);
        ListView list = choose.findViewById(R.id.choose_voice_lv);
        assertTrue(Screens.idleUntil(() -> list.getChildCount() == 2));

        // the playing row's view, scrolled away and reused for the other recording, shows that one's play icon
        list.getChildAt(0).findViewById(R.id.item_voice_iv_play).performClick();
        assertTrue(Screens.idleUntil(() -> icon(list.getChildAt(0)) == R.drawable.voice_ico_pause));
        // Asks the adapter for row 1's view while reusing row 0's playing view. A reused view must
        // show the play icon of its new recording and not the pause icon it had before.
        assertEquals(R.drawable.voice_ico_play, icon(list.getAdapter().getView(1, list.getChildAt(0), list)));

        // a recording that the device cannot decode does not play: the bar closes and its row shows play again
        String other = ((LessonFileModel) list.getAdapter().getItem(1)).getNative_path();
        // Makes the player throw when it is given the second recording's path, as a device that
        // cannot decode the file would.
        ShadowMediaPlayer.addException(DataSource.toDataSource(other), new IOException("无法解码"));
        list.getChildAt(1).findViewById(R.id.item_voice_iv_play).performClick();
        View bar = choose.findViewById(R.id.choose_voice_play_ll);
        assertTrue(Screens.idleUntil(() -> bar.getVisibility() == View.GONE));
        // After the failure, the play bar is gone and the row's icon must be set back to play.
        assertEquals(R.drawable.voice_ico_play, icon(list.getChildAt(1)));
    }

    /** Records a voice of {@code size} bytes on the recorder screen, waits until it is saved and returns its path. */
    private static String recordVoice(VoiceActivity voice, int size) throws Exception {
        tap(voice, R.id.recording_iv_centre);
        // The output file exists only after the tap that starts recording, so it is read between
        // the two taps.
        String file = ((SoundRecorder) field(voice.findViewById(R.id.voice_recording), "mRecorder")).getFile();
        record(file, size);
        tap(voice, R.id.recording_iv_centre);
        saved(voice, file);
        return file;
    }

    /** Records a video of {@code size} bytes on the recorder screen and opens its publish screen. */
    private static WorkVideoActivity recordVideo(MainActivity main, int size) throws Exception {
        VideoActivity video = recorder(main, R.id.release_relative_video, VideoActivity.class);
        MovieRecorderView camera = video.findViewById(R.id.video_recorder);
        tap(video, R.id.movie_rl_centre);
        assertTrue(Screens.idleUntil(() -> camera.getmVecordFile() != null));
        record(camera.getmVecordFile(), size);
        // the camera's first frame, as the device's decoder would give it
        Bitmap frame = Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888);
        frame.eraseColor(0xFF3366CC);
        // Registers the frame at time 0 for the recorded file, so reading the video's first frame
        // gives this bitmap.
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(camera.getmVecordFile()), 0, frame);
        tap(video, R.id.movie_rl_centre);
        saved(video, camera.getmVecordFile());
        // The right-hand button opens the publish screen for the saved video.
        tap(video, R.id.movie_rl_right);
        return Screens.next(video, WorkVideoActivity.class);
    }

    /** The app's row of the recording that a publish screen was opened for. */
    private static LessonFileModel recording(Activity work) {
        // Looks the row up by the "name" extra of the publish screen's intent, the same key the
        // screen was opened with.
        return new LPDataBaseHelper(work).selete(work, work.getIntent().getStringExtra("name"));
    }

    /** Waits until the recorder has saved its file to the app's list of recordings. */
    private static void saved(Activity screen, String path) {
        SQLiteDatabase db = new LPDataBaseHelper(screen).getReadableDatabase();
        // Matches on the file name only, not on the full path, because that is how the rows are
        // queried here.
        assertTrue(Screens.idleUntil(() -> DatabaseUtils.queryNumEntries(db, LPDataBaseHelper.TABLE_SPEAKING,
                "name=?", new String[] {new File(path).getName()}) > 0));
    }

    /** Opens the publish screen from the main screen's middle tab and from there the recorder. */
    private static <T extends Activity> T recorder(MainActivity main, int button, Class<T> screen) {
        ((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(2).performClick();
        ReleaseActivity release = Screens.next(main, ReleaseActivity.class);
        // Waits until the class list is cached before opening a recorder. Without classes the
        // publish screen closes and sends the teacher to add a class, as the test above shows.
        assertTrue(Screens.idleUntil(() -> CacheUtil.getClassModelList(release) != null));
        release.findViewById(button).performClick();
        return Screens.next(release, screen);
    }

    /**
     * Types a title and a text, publishes, runs the upload, then reads the lecture from My lectures (我发布的说课)
     * after the notification is raised.
     */
    private static SpeakingLessonModel publish(MainActivity main, Activity work, int title, int body, String notice) {
        ((EditText) work.findViewById(title)).setText("说课 第1次");
        ((EditText) work.findViewById(body)).setText("分数的意义");
        work.findViewById(R.id.title_right_menu).performClick();
        SubmitingActivity submiting = Screens.next(work, SubmitingActivity.class);
        Screens.runStartedServices();
        ListView queue = submiting.findViewById(R.id.can_content_view);
        assertTrue(Screens.idleUntil(() -> queue.getChildCount() > 0
                && "上传成功".equals(text(queue.getChildAt(0), R.id.item_subminting_tv_percentage))));
        // The queue can show success before the service posts its notification, so the test waits
        // for both in turn.
        assertTrue(Screens.idleUntil(() -> Screens.runStartedServices() != null && notified(notice)));

        main.findViewById(R.id.home_my_transcribe).performClick();
        MyLectureActivity mine = Screens.next(main, MyLectureActivity.class);
        ListView list = mine.findViewById(R.id.can_content_view);
        assertTrue(Screens.idleUntil(() -> list.getCount() > 0));
        // Takes the first lecture in the list. Each test publishes one lecture in its own fresh
        // app, so that is the one just published.
        SpeakingLessonModel lecture = (SpeakingLessonModel) list.getAdapter().getItem(0);
        assertEquals("说课 第1次", lecture.getTitle());
        assertEquals("分数的意义", lecture.getContent_text());
        return lecture;
    }

    private static boolean notified(String text) {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            // String.valueOf turns a missing text into the string "null", so a notification
            // without text never matches a real expected text.
            if (text.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
                return true;
            }
        }
        return false;
    }

    /** Taps a control after its 800 ms double-tap guard has passed. */
    private static void tap(Activity screen, int id) {
        long from = System.currentTimeMillis();
        // Waits until more than 900 ms have passed, 100 ms beyond the 800 ms guard, so the tap is
        // not ignored as a double tap.
        Screens.idleUntil(() -> System.currentTimeMillis() - from > 900);
        screen.findViewById(id).performClick();
    }

    /** Writes what the microphone or camera would have recorded to the recorder's output file. */
    private static byte[] record(String path, int size) throws Exception {
        byte[] bytes = new byte[size];
        // The generator is seeded with the size, so the same size always gives the same bytes and
        // different sizes give different content.
        new Random(size).nextBytes(bytes);
        Files.write(new File(path).toPath(), bytes);
        return bytes;
    }

    private static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // Reads the whole response into memory, so a 16 MiB upload is also compared as a
            // single array.
            return in.readAllBytes();
        }
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField searches only the runtime class itself, so the field must be declared
        // there and not in a superclass.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** The drawable that a voice row's play button shows. */
    private static int icon(View row) {
        // Gives the resource id the current drawable was created from, which can be compared
        // directly with R.drawable ids.
        return shadowOf(((ImageView) row.findViewById(R.id.item_voice_iv_play)).getDrawable()).getCreatedFromResId();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The latest toast's text, plain or WinToast's own view. */
    private static String toast() {
        Screens.idleUntil(() -> ShadowToast.getLatestToast() != null);
        View view = ShadowToast.getLatestToast().getView();
        // A toast with its own view (WinToast) keeps its text in toast_normal_tv. A plain toast
        // has no view and is read through ShadowToast.
        return view == null ? ShadowToast.getTextOfLatestToast() : text(view, R.id.toast_normal_tv);
    }
}
