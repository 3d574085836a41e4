/*
 * Covers the main screen's tabs, the home page with its newest and hottest lecture grids, its
 * banner and study-tour texts, the paged lecture lists, the lecture detail screens, and the class
 * page's WebView. Tab fragments are reached through the static MainController.fragments array:
 * index 0 is home, 1 messages, 2 the 说课 page with its new and hot child pages, and 3 the 我的 page.
 * The tab bar has five slots, and the centre one opens the release screen instead of a fragment.
 * Lists are read through their adapters and grown or refreshed with synthesized drag gestures, and
 * every wait goes through Screens.idleUntil.
 */
package com.yy.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.yy.teacher.activity.MainActivity;
import com.yy.teacher.activity.MainController;
import com.yy.teacher.activity.MyLectureActivity;
import com.yy.teacher.activity.MySpeakVideoDetail;
import com.yy.teacher.activity.MySpeakVoiceDetail;
import com.yy.teacher.activity.ReleaseActivity;
import com.yy.teacher.activity.WebBrowser;
import com.yy.teacher.fragment.HomeClassFragment;
import com.yy.teacher.fragment.LectureHotFragment;
import com.yy.teacher.fragment.LectureNewFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** Main screen, home page and browsing lectures (issue 4). */
@RunWith(RobolectricTestRunner.class)
public class LecturesTest {

    @Before
    public void setUp() {
        // Runs before every test; the six-item grids, the three banner slides and the five-row
        // lecture pages below all come from this data.
        Screens.server();
    }

    @Test
    public void homePageShowsServerDataAndItsLinks() {
        MainActivity main = Screens.signIn("13800000001", "123456");
        View home = MainController.fragments[0].getView();
        AdapterView<?> newest = home.findViewById(R.id.gd_new_class);
        AdapterView<?> hottest = home.findViewById(R.id.gd_hot_class);
        ViewPager banner = (ViewPager) ((ViewGroup) home.findViewById(R.id.fragment_cycle_fly)).getChildAt(0);
        // Waits until both grids hold six items, the banner has three slides, and the second
        // travel text is filled.
        assertTrue(Screens.idleUntil(() -> newest.getCount() == 6 && hottest.getCount() == 6
                && banner.getAdapter().getCount() == 3 && text(home, R.id.txt_travel_little).length() > 0));
        assertEquals("化学方程式配平说课", title(newest, 0));
        assertEquals("两位数乘法说课", title(hottest, 0));
        assertEquals("北京故宫研学三日游", text(home, R.id.txt_travel));
        assertEquals("长沙岳麓书院研学", text(home, R.id.txt_travel_little));

        // the third slide carries a link: swipe to it and tap it
        banner.setCurrentItem(2);
        // The always-true condition only lets queued work run once, so that the pager lays out the
        // new page.
        Screens.idleUntil(() -> true);
        // ViewPager does not keep its children in page order, so the slide for the last page is
        // found as the child placed furthest to the right.
        View last = banner.getChildAt(0);
        for (int i = 1; i < banner.getChildCount(); i++) {
            if (banner.getChildAt(i).getLeft() > last.getLeft()) last = banner.getChildAt(i);
        }
        last.performClick();
        WebBrowser page = Screens.next(main, WebBrowser.class);
        assertEquals("http://appweb.school.example/StudyTour/Index?id=1", shadowOf((WebView) page.findViewById(R.id.yy_webview)).getLastLoadedUrl());

        // "更多" of the hottest opens the 说课 tab on its hot page, that of the newest on the new page
        ViewPager pages = MainController.fragments[2].getView().findViewById(R.id.main_viewpager);
        home.findViewById(R.id.layout_hot_class_title).performClick();
        // The 更多 link switches the main screen to the lecture fragment. The wait's result is not
        // asserted; the hidden checks follow it.
        Screens.idleUntil(() -> !MainController.fragments[2].isHidden());
        assertTrue(MainController.fragments[0].isHidden());
        assertEquals(1, pages.getCurrentItem());
        // Returns to the home tab so that the newest grid's link can be tapped.
        main.setCurrentTab(0);
        home.findViewById(R.id.layout_class_title).performClick();
        Screens.idleUntil(() -> !MainController.fragments[2].isHidden());
        assertEquals(0, pages.getCurrentItem());
    }

    @Test
    public void lectureListsPageThroughTheServersLectures() {
        MainActivity main = Screens.signIn("13800000001", "123456");
        tab(main, 3).performClick();
        Fragment lectures = MainController.fragments[2];
        // The two child pages, new and hot, are awaited until both are present before either is
        // looked up.
        Screens.idleUntil(() -> lectures.getChildFragmentManager().getFragments().size() == 2);
        ListView fresh = list(lectures, LectureNewFragment.class);
        // The first page of the newest list has five rows, and one drag past the end loads the
        // sixth and last.
        assertTrue(Screens.idleUntil(() -> fresh.getCount() == 5));
        assertEquals("[三年级数学] 认识钟表说课", title(fresh, 1));
        pullUp(fresh);
        assertTrue(Screens.idleUntil(() -> fresh.getCount() == 6));
        assertEquals("[三年级语文] 《静夜思》说课", title(fresh, 5));
        pullUp(fresh);
        int[] polls = {0};
        // A further drag finds nothing more. The condition only counts polls, so it is evaluated
        // 31 times, giving any load the chance to finish before the count is checked to still be
        // six.
        Screens.idleUntil(() -> ++polls[0] > 30);
        assertEquals(6, fresh.getCount());

        // Tapping the hot header shows the hot page, which pages the same way: five rows, then a
        // sixth after one drag.
        lectures.getView().findViewById(R.id.main_hot_lecture_liner).performClick();
        ListView hot = list(lectures, LectureHotFragment.class);
        assertTrue(Screens.idleUntil(() -> hot.getCount() == 5));
        assertEquals("[三年级数学] 两位数乘法说课", title(hot, 0));
        pullUp(hot);
        assertTrue(Screens.idleUntil(() -> hot.getCount() == 6));
        assertEquals("[三年级数学] 认识钟表说课", title(hot, 5));
    }

    @Test
    public void detailPlaysAndOnlyTheAuthorDeletes() {
        MainActivity main = Screens.signIn("13800000001", "123456");
        View home = MainController.fragments[0].getView();
        AdapterView<?> newest = home.findViewById(R.id.gd_new_class);
        AdapterView<?> hottest = home.findViewById(R.id.gd_hot_class);
        Screens.idleUntil(() -> hottest.getCount() == 6);

        // 李老师's video from the hottest grid: it plays, and offers no delete
        hottest.performItemClick(null, 0, 0);
        MySpeakVideoDetail other = Screens.next(main, MySpeakVideoDetail.class);
        assertEquals("两位数乘法说课", text(other.getWindow().getDecorView(), R.id.speak_video_detail_tv_title));
        assertEquals(View.GONE, other.findViewById(R.id.speak_video_detail_rl_delete).getVisibility());
        other.findViewById(R.id.include_media_iv_play).performClick();
        assertTrue(((VideoView) other.findViewById(R.id.speak_detail_video_view)).isPlaying());

        // the author deletes his own from 我发布的说课
        tab(main, 4).performClick();
        MainController.fragments[3].getView().findViewById(R.id.home_my_transcribe).performClick();
        MyLectureActivity mine = Screens.next(main, MyLectureActivity.class);
        ListView mineList = mine.findViewById(R.id.can_content_view);
        assertTrue(Screens.idleUntil(() -> mineList.getCount() == 2));
        assertEquals("[三年级语文] 《静夜思》说课", title(mineList, 1));
        // Row 1 is the account's video lecture, so the video detail opens. Deleting asks for
        // confirmation in an alert dialog whose custom OK view is tapped.
        shadowOf(mineList).performItemClick(1);
        MySpeakVideoDetail own = Screens.next(mine, MySpeakVideoDetail.class);
        own.findViewById(R.id.speak_video_detail_rl_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.cancel_record_tv_ok).performClick();
        assertTrue(Screens.idleUntil(own::isFinishing));
        // The toast uses a custom view, so its text is read from that view rather than through
        // getTextOfLatestToast.
        assertEquals("删除成功", text(ShadowToast.getLatestToast().getView(), R.id.toast_normal_tv));

        // it leaves the home page on a pull to refresh
        pullDown(home.findViewById(R.id.home_refresh));
        // After the refresh the newest grid drops from six items to five. Grid titles carry no
        // grade prefix, unlike the list row awaited earlier, so the bare title is compared.
        assertTrue(Screens.idleUntil(() -> newest.getCount() == 5));
        for (int i = 0; i < newest.getCount(); i++) {
            assertFalse("《静夜思》说课".equals(title(newest, i)));
        }
    }

    @Test
    public void voiceDetailSeeksNoFurtherThanTheStartOrTheEnd() {
        // the shadowed player reports a 65 s length for the lecture's voice file
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(65000, 0));
        MainActivity main = Screens.signIn("13800000001", "123456");
        AdapterView<?> newest = MainController.fragments[0].getView().findViewById(R.id.gd_new_class);
        Screens.idleUntil(() -> newest.getCount() == 6);
        newest.performItemClick(null, 0, 0);
        MySpeakVoiceDetail detail = Screens.next(main, MySpeakVoiceDetail.class);
        View page = detail.getWindow().getDecorView();
        // 65000 ms is 65 s, shown as minutes and seconds: 01:05.
        assertTrue(Screens.idleUntil(() -> "01:05".equals(text(page, R.id.item_player_tv_duration))));

        SeekBar bar = detail.findViewById(R.id.item_player_seek_bar);
        // The first drag goes from the middle to minus the bar's width, well left of the start,
        // and the play time stops at 00:00. The second goes from the left edge to three widths,
        // and the time stops at the full length, 01:05.
        seek(bar, bar.getWidth() / 2f, -bar.getWidth());
        assertEquals("00:00", text(page, R.id.item_player_tv_playtime));
        seek(bar, 0, bar.getWidth() * 3);
        assertEquals("01:05", text(page, R.id.item_player_tv_playtime));
    }

    @Test
    public void tabsSwitchFragmentsAndTheCentreOpensRelease() {
        MainActivity main = Screens.signIn("13800000001", "123456");
        // slots maps fragment index f to its tab slot, skipping the centre slot 2; pressed holds
        // each tab's pressed icon in the same order.
        int[] slots = {0, 1, 3, 4};
        int[] pressed = {R.drawable.ico_home_press, R.drawable.ico_news_press, R.drawable.ico_teaching_press, R.drawable.ico_mine_press};
        // Walking from the last tab to the first means even the first click leaves the home tab
        // shown at sign-in, so every click changes the shown fragment. After each click, exactly
        // fragment k is visible and only tab k shows its pressed icon.
        for (int k = 3; k >= 0; k--) {
            tab(main, slots[k]).performClick();
            Screens.idleUntil(() -> true);
            for (int f = 0; f < 4; f++) {
                assertEquals(f == k, !MainController.fragments[f].isHidden());
                ImageView icon = (ImageView) ((ViewGroup) tab(main, slots[f])).getChildAt(0);
                assertEquals(f == k, shadowOf(icon.getDrawable()).getCreatedFromResId() == pressed[f]);
            }
        }
        // The label of slot 3 is the tab's second child, beside its icon.
        assertEquals("说课", ((TextView) ((ViewGroup) tab(main, 3)).getChildAt(1)).getText().toString());
        // The centre slot opens the release screen instead of showing a fragment.
        tab(main, 2).performClick();
        Screens.next(main, ReleaseActivity.class);
    }

    /** The class page is no longer a tab, so it is hosted directly; a tapped link reaches its WebViewClient. */
    @Test
    public void classPageKeepsOnlyItsOwnSiteInTheWebView() {
        Screens.signIn("13800000001", "123456");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment synchronously, so its WebView can be found on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HomeClassFragment()).commitNow();
        WebView web = host.findViewById(R.id.yy_webview);
        // Calling the WebViewClient directly stands in for tapping a link. A link on the app's own
        // site is loaded into the WebView.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.app.example/SpeakingLesson/Detail?id=1");
        assertEquals("http://www.app.example/SpeakingLesson/Detail?id=1", shadowOf(web).getLastLoadedUrl());
        // A link to another host is not loaded, so the last loaded URL stays the same; the page is
        // handed to another app through an ACTION_VIEW intent instead.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://elsewhere.example/page");
        assertEquals("http://www.app.example/SpeakingLesson/Detail?id=1", shadowOf(web).getLastLoadedUrl());
        Intent started; // the add-class screen may come first, when no class is chosen
        // Started intents are taken off the queue in order until the first ACTION_VIEW one.
        do {
            started = shadowOf(host).getNextStartedActivity();
        } while (!Intent.ACTION_VIEW.equals(started.getAction()));
        assertEquals("http://elsewhere.example/page", started.getDataString());
    }

    private static View tab(MainActivity main, int slot) {
        // Slot numbers are child positions in the tab bar, and slot 2 is the centre button.
        return ((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(slot);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The title a list or grid row shows. */
    private static String title(AdapterView<?> list, int position) {
        // The row is built fresh from the adapter, so it need not be on screen. Grid rows keep the
        // title in txtTitle, and list rows keep it in tv_lecture_title.
        View row = list.getAdapter().getView(position, null, list);
        TextView tv = row.findViewById(R.id.txtTitle);
        return (tv != null ? tv : (TextView) row.findViewById(R.id.tv_lecture_title)).getText().toString();
    }

    private static ListView list(Fragment parent, Class<? extends Fragment> page) {
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            // The list is the view with the id can_content_view in the matching child page; if
            // that page is missing, the test fails.
            if (page.isInstance(f)) return f.getView().findViewById(R.id.can_content_view);
        }
        throw new AssertionError("no " + page.getSimpleName());
    }

    /** Drags the seek bar's thumb from {@code x} to {@code to} and lifts the finger there. */
    private static void seek(View bar, float x, float to) {
        // All three events share one down time and are 50 ms apart, at the same height, so only
        // the horizontal position changes.
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, to, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, to, 10, 0));
    }

    /** Drags the list up past its end (load more). */
    private static void pullUp(ListView list) {
        // Selecting the last row scrolls the list to its end, so the drag that follows on its
        // parent pulls past the end instead of scrolling the rows.
        list.setSelection(list.getCount() - 1);
        Screens.idleUntil(() -> true);
        drag((View) list.getParent(), -400);
    }

    /** Drags the content down from its top (refresh). */
    private static void pullDown(View refreshLayout) {
        drag(refreshLayout, 400);
    }

    private static void drag(View layout, float dy) {
        long t = SystemClock.uptimeMillis();
        // A downward drag starts near the top at y 50 and an upward one lower, at y 450, so both
        // cover 400 px in two moves; for dy = -400 the finger passes 450, 250 and 50.
        float y = dy > 0 ? 50 : 450;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, y + dy / 2, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, y + dy, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, y + dy, 0));
    }
}
