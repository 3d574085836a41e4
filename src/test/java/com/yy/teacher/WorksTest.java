/*
 * Robolectric tests of publishing, listing and deleting homework and notices against
 * StandInServer's seed data, which setUp() resets before each test. The private helpers chain
 * screens as a user would. openWork goes from the centre tab through ReleaseActivity to
 * WorkActivity, addPhoto answers a gallery request with a generated JPEG, and publishWork combines
 * these and taps the title bar's right menu. Each test signs in, acts, follows the started screens
 * with Screens.next, and checks the detail screen and the lists under the 我 and class tabs. The
 * helpers depend on fixed tab indices and on the photo grid's last cell being its add cell.
 */
package com.yy.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.yy.teacher.activity.ClassNoticeActivity;
import com.yy.teacher.activity.MainActivity;
import com.yy.teacher.activity.MyClassActivity;
import com.yy.teacher.activity.MyNoticesActivity;
import com.yy.teacher.activity.MyWorkDetail;
import com.yy.teacher.activity.MyWorksActivity;
import com.yy.teacher.activity.ReleaseActivity;
import com.yy.teacher.activity.WorkActivity;
import com.yy.teacher.utils.CacheUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class WorksTest {

    @Before
    public void setUp() {
        // With the seed data reset, the titles the tests expect in first rows hold whatever order
        // the tests run in.
        Screens.server();
    }

    /** Opens the publish screen of the given kind (the 作业 or 通知 entry) from the main screen's centre tab. */
    private static WorkActivity openWork(MainActivity main, int entry) {
        ViewGroup tabs = main.findViewById(R.id.main_tabs);
        // Tabs are addressed by child index, and child 2 is the centre publish tab.
        tabs.getChildAt(2).performClick();
        ReleaseActivity release = Screens.next(main, ReleaseActivity.class);
        // The publish entries depend on the class list the release screen fetches, so waiting
        // until CacheUtil holds it keeps the click off the no-class path.
        Screens.idleUntil(() -> CacheUtil.getClassModelList(release) != null);
        release.findViewById(entry).performClick();
        WorkActivity work = Screens.next(release, WorkActivity.class);
        Dialog guide = ShadowDialog.getLatestDialog();
        // The work screen may show a guide dialog, which is dismissed through its own click target
        // and skipped when absent or already closed.
        if (guide != null && guide.isShowing()) guide.findViewById(R.id.display_frist_work_iv_click).performClick();
        return work;
    }

    /** Taps the photo grid's add cell and chooses 相册; returns the gallery's intent. */
    private static Intent openGallery(WorkActivity work) {
        GridView grid = work.findViewById(R.id.work_work_gv_photo);
        // The add cell is always the adapter's last item: with no photos the count is 1 and the
        // add cell is index 0.
        int add = grid.getAdapter().getCount() - 1;
        grid.performItemClick(grid.getAdapter().getView(add, null, grid), add, add);
        Dialog chooser = ShadowDialog.getLatestDialog();
        // The chooser's buttons are found by their 相册 text under its content view rather than by
        // id.
        ViewGroup buttons = (ViewGroup) chooser.findViewById(android.R.id.content);
        clickText(buttons, "相册");
        // The gallery is started for result, and the intent is kept so receiveResult can answer
        // that same request.
        Intent pick = shadowOf(work).getNextStartedActivityForResult().intent;
        // Robolectric records a for-result start in the plain started-activity queue too, so
        // draining it here keeps a later Screens.next from seeing the gallery.
        shadowOf(work).getNextStartedActivity();
        return pick;
    }

    /** Adds an image file through the gallery, as the user picks it there. */
    private static void addPhoto(WorkActivity work, String name, int color) throws Exception {
        GridView grid = work.findViewById(R.id.work_work_gv_photo);
        // The count is read before the pick, so the wait below can tell when exactly one cell has
        // been added.
        int add = grid.getAdapter().getCount() - 1;
        Intent pick = openGallery(work);
        File f = new File(work.getCacheDir(), name);
        // A 40x30 solid-colour bitmap saved as JPEG at quality 90 gives the screen a real,
        // decodable file in the cache dir.
        Bitmap bmp = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The answer carries a file Uri as its data, like a gallery pick.
        shadowOf(work).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        // The old count is add + 1, that is photos plus the add cell, so one more photo gives add
        // + 2. The first photo takes the count from 1 to 2, and the wait covers asynchronous
        // loading.
        assertTrue(Screens.idleUntil(() -> grid.getAdapter().getCount() == add + 2));
    }

    /** Publishes a homework with this title and this many photos; returns the detail screen it opens. */
    private static MyWorkDetail publishWork(MainActivity main, String title, int photos) throws Exception {
        WorkActivity work = openWork(main, R.id.release_relative_work);
        ((EditText) work.findViewById(R.id.work_work_et_title)).setText(title);
        // Full alpha is ORed with i times a constant, so each index gets a different RGB: i = 0
        // gives opaque black.
        for (int i = 0; i < photos; i++) addPhoto(work, title + i + ".jpg", 0xFF000000 | (i * 0x1F3D5B));
        // The title bar's right menu is the publish action, and on success it starts MyWorkDetail.
        work.findViewById(R.id.title_right_menu).performClick();
        return Screens.next(work, MyWorkDetail.class);
    }

    /** Opens an entry of the 我 tab. */
    private static <T extends Activity> T openMine(MainActivity main, int entry, Class<T> screen) {
        ((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(4).performClick();
        // Child 4 of the tab bar, clicked just above, brings up the 我 tab, whose entry then starts
        // the requested screen.
        main.findViewById(entry).performClick();
        return Screens.next(main, screen);
    }

    /** Waits for the list of a list screen and returns its first row. */
    private static View firstRow(Activity list) {
        ListView lv = list.findViewById(R.id.can_content_view);
        // List screens share this content view id, and the wait needs both adapter items and
        // attached rows, because data can arrive before layout.
        assertTrue(Screens.idleUntil(() -> lv.getAdapter().getCount() > 0 && lv.getChildCount() > 0));
        return lv.getChildAt(0);
    }

    /** Taps the shown view with this text (a list row through its list). */
    private static boolean clickText(View v, String text) {
        // Matches the whole text exactly, and only on views that are shown.
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
            View row = v;
            while (row.getParent() instanceof View && !(row.getParent() instanceof ListView)) row = (View) row.getParent();
            // Climbs to the view directly under a ListView and taps through the list so its item
            // listener fires, which a click on the label itself would not trigger.
            if (row.getParent() instanceof ListView) {
                ListView lv = (ListView) row.getParent();
                int pos = lv.getPositionForView(row);
                return lv.performItemClick(row, pos, lv.getItemIdAtPosition(pos));
            }
            return v.performClick();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                // Stops at the first match and returns true, so callers can poll with it inside
                // idleUntil.
                if (clickText(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void publishHomeworkWithTwoPhotos() throws Exception {
        MainActivity main = Screens.signIn("13800000001", "123456");
        WorkActivity work = openWork(main, R.id.release_relative_work);
        ((EditText) work.findViewById(R.id.work_work_et_title)).setText("朗读课文");
        ((EditText) work.findViewById(R.id.work_work_et_body)).setText("朗读第三课三遍");
        addPhoto(work, "a.jpg", 0xFFFF0000);
        // Two picks leave the grid with two photos plus the add cell.
        addPhoto(work, "b.jpg", 0xFF0000FF);
        work.findViewById(R.id.title_right_menu).performClick();

        MyWorkDetail detail = Screens.next(work, MyWorkDetail.class);
        RecyclerView photos = detail.findViewById(R.id.rlv_work_detail_photos);
        // The detail screen fills its photos after it opens, so the count is polled until both
        // uploads show.
        assertTrue(Screens.idleUntil(() -> photos.getAdapter() != null && photos.getAdapter().getItemCount() == 2));
        // endsWith is used because the shown title carries a bracketed class prefix, as the list
        // row below shows.
        assertTrue(((TextView) detail.findViewById(R.id.tv_work_detail_title)).getText().toString().endsWith("朗读课文"));

        View row = firstRow(openMine(main, R.id.home_my_work, MyWorksActivity.class));
        assertEquals("[三年级1班，语文] 朗读课文", ((TextView) row.findViewById(R.id.tv_work_title)).getText().toString());
        // With two photos, both the image layout and the second image slot are visible.
        assertEquals(View.VISIBLE, row.findViewById(R.id.tl_work_image).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_work_image2).getVisibility());
    }

    @Test
    public void publishNoticeShowsInMyAndClassNotices() {
        MainActivity main = Screens.signIn("13800000001", "123456");
        WorkActivity work = openWork(main, R.id.release_relative_notice);
        ((EditText) work.findViewById(R.id.work_work_et_title)).setText("运动会通知");
        ((EditText) work.findViewById(R.id.work_work_et_body)).setText("周五举行运动会");
        // The target class is chosen by tapping its label, which clickText routes through a list
        // when the label sits in one.
        assertTrue(clickText(work.getWindow().getDecorView(), "初一1班"));
        work.findViewById(R.id.title_right_menu).performClick();
        MyWorkDetail detail = Screens.next(work, MyWorkDetail.class);
        TextView title = detail.findViewById(R.id.tv_work_detail_title);
        // The title is polled because it is filled only after the server answers.
        assertTrue(Screens.idleUntil(() -> title.getText().toString().equals("[初一1班] 运动会通知")));

        View mine = firstRow(openMine(main, R.id.home_my_notice, MyNoticesActivity.class));
        assertEquals("[初一1班] 运动会通知", ((TextView) mine.findViewById(R.id.tv_work_title)).getText().toString());
        ((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(1).performClick();
        // The 班级通知 entry appears on tab 1 only after its content loads, so clickText is retried
        // until it finds and taps the entry.
        Screens.idleUntil(() -> clickText(main.getWindow().getDecorView(), "班级通知"));
        View cls = firstRow(Screens.next(main, ClassNoticeActivity.class));
        assertEquals("[初一1班] 运动会通知", ((TextView) cls.findViewById(R.id.tv_work_title)).getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void publishWithoutTitleOrClassIsRefused() {
        MainActivity main = Screens.signIn("13800000001", "123456");
        WorkActivity work = openWork(main, R.id.release_relative_work);
        ((EditText) work.findViewById(R.id.work_work_et_body)).setText("没有标题的作业");
        work.findViewById(R.id.title_right_menu).performClick();
        // Publishing without a title is refused with a toast, and no screen is started.
        assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(work).getNextStartedActivity());
        // a title typed into the focused field lets the screen settle
        EditText title = work.findViewById(R.id.work_work_et_title);
        assertTrue(title.hasFocus());
        title.setText("x");
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Runs queued main-looper tasks one at a time, up to 400, and then requires the queue to
        // be empty.
        for (int i = 0; i < 400 && !looper.isIdle(); i++) looper.runOneTask();
        assertTrue(looper.isIdle());

        // 张老师 has no class: the publish screen sends him to add one
        MainActivity other = Screens.signIn("13800000003", "123456");
        ((ViewGroup) other.findViewById(R.id.main_tabs)).getChildAt(2).performClick();
        ReleaseActivity release = Screens.next(other, ReleaseActivity.class);
        // An account with no classes leaves the cached class list null, so the wait passes at once
        // if it already was.
        assertTrue(Screens.idleUntil(() -> CacheUtil.getClassModelList(release) == null));
        release.findViewById(R.id.release_relative_notice).performClick();
        Screens.next(release, MyClassActivity.class);
        // The entry sends the user to MyClassActivity and finishes the release screen on the way.
        assertTrue(release.isFinishing());
    }

    @Test
    public void deleteOwnHomeworkLeavesList() {
        MainActivity main = Screens.signIn("13800000001", "123456");
        MyWorksActivity list = openMine(main, R.id.home_my_work, MyWorksActivity.class);
        View row = firstRow(list);
        // This account's first seeded homework heads its list.
        assertEquals("[初一1班，数学] 练习册第12页", ((TextView) row.findViewById(R.id.tv_work_title)).getText().toString());
        ListView lv = list.findViewById(R.id.can_content_view);
        lv.performItemClick(row, 0, 0);
        MyWorkDetail detail = Screens.next(list, MyWorkDetail.class);
        // The delete control is shown for the account's own homework, and the end of this test
        // checks that another teacher's notice offers none.
        assertTrue(detail.findViewById(R.id.speak_work_detail_rl_delete).isShown());
        detail.findViewById(R.id.speak_work_detail_rl_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_record_tv_ok).performClick();
        // Confirming the dialog deletes the homework, and the detail screen finishes once the
        // server answers.
        assertTrue(Screens.idleUntil(detail::isFinishing));

        row = firstRow(openMine(main, R.id.home_my_work, MyWorksActivity.class));
        // After the deletion, the next seeded homework moves to the top.
        assertEquals("[三年级1班，语文] 背诵《静夜思》", ((TextView) row.findViewById(R.id.tv_work_title)).getText().toString());

        // another teacher's class notice offers no 删除
        ((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(1).performClick();
        Screens.idleUntil(() -> clickText(main.getWindow().getDecorView(), "班级通知"));
        ClassNoticeActivity notices = Screens.next(main, ClassNoticeActivity.class);
        // firstRow waits for rows to attach, because clickRow only searches shown children.
        firstRow(notices);
        Screens.clickRow((ListView) notices.findViewById(R.id.can_content_view), "春游通知");
        assertFalse(Screens.next(notices, MyWorkDetail.class).findViewById(R.id.speak_work_detail_rl_delete).isShown());
    }

    @Test
    public void cancelledPickAndLostPhotoFileStillPublish() throws Exception {
        MainActivity main = Screens.signIn("13800000001", "123456");
        WorkActivity work = openWork(main, R.id.release_relative_work);
        ((EditText) work.findViewById(R.id.work_work_et_title)).setText("看图写话");
        // backing out of the gallery adds nothing
        shadowOf(work).receiveResult(openGallery(work), Activity.RESULT_CANCELED, new Intent());
        // The cancelled result added nothing, so these two picks give two photos plus the add
        // cell, which is the 3 checked below.
        addPhoto(work, "lost.jpg", 0xFFFF0000);
        addPhoto(work, "kept.jpg", 0xFF0000FF);
        assertEquals(3, ((GridView) work.findViewById(R.id.work_work_gv_photo)).getAdapter().getCount());

        // a photo removed from the phone before 发布 fails alone; the homework is still published
        assertTrue(new File(work.getCacheDir(), "lost.jpg").delete());
        // lost.jpg is gone from disk, so only kept.jpg can be sent, and publishing still
        // completes.
        work.findViewById(R.id.title_right_menu).performClick();
        MyWorkDetail detail = Screens.next(work, MyWorkDetail.class);
        RecyclerView photos = detail.findViewById(R.id.rlv_work_detail_photos);
        assertTrue(Screens.idleUntil(() -> photos.getAdapter() != null && photos.getAdapter().getItemCount() == 1));
    }

    @Test
    public void myWorksShowNineOfTenPhotosAndReusedRowsDropOldPictures() throws Exception {
        MainActivity main = Screens.signIn("13800000001", "123456");
        // The newer homework is listed first, which puts the ten-photo row at child 1.
        publishWork(main, "观察日记", 10);
        publishWork(main, "口算练习", 2);
        MyWorksActivity list = openMine(main, R.id.home_my_work, MyWorksActivity.class);
        firstRow(list);
        ListView lv = list.findViewById(R.id.can_content_view);
        View ten = lv.getChildAt(1);
        assertEquals("[三年级1班，语文] 观察日记", ((TextView) ten.findViewById(R.id.tv_work_title)).getText().toString());
        // The ninth slot is visible for ten photos, so the row shows at most nine.
        assertEquals(View.VISIBLE, ten.findViewById(R.id.iv_work_image9).getVisibility());
        ImageView third = ten.findViewById(R.id.iv_work_image3);
        // Waits until the third slot's drawable is no longer the ico_default_m resource, meaning a
        // picture has loaded into it.
        assertTrue(Screens.idleUntil(() -> shadowOf(third.getDrawable()).getCreatedFromResId() != R.drawable.ico_default_m));

        // the row is reused for 口算练习: its padding slot shows no picture of 观察日记
        View two = lv.getAdapter().getView(0, ten, lv);
        // Passing the ten-photo row as convertView makes the adapter reuse it for the two-photo
        // homework at position 0.
        assertEquals("[三年级1班，语文] 口算练习", ((TextView) two.findViewById(R.id.tv_work_title)).getText().toString());
        // The third slot lies beyond two photos, so it must be reset to ico_default_m rather than
        // keep the earlier picture.
        assertEquals(R.drawable.ico_default_m, shadowOf(((ImageView) two.findViewById(R.id.iv_work_image3)).getDrawable()).getCreatedFromResId());
    }
}
