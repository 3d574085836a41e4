/*
 * Drives the contacts screens through Robolectric against the data that Screens.server() provides:
 * the friend list, searching and sending a friend request, accepting a request and deleting a
 * friend, the class address book, and the messages tab. Each test signs in through Screens.signIn,
 * opens a screen by tapping its entry, takes the started screen with Screens.next, and polls with
 * Screens.idleUntil until the loaded texts appear. Assertions compare the whole visible text of a
 * window, collected by shown(), so an expected string spells out several consecutive texts joined
 * by newlines. Some tests first clear static fields of YYApplication to put the app into a given
 * state.
 */
package com.yy.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.yy.teacher.activity.ClassContactsActivity;
import com.yy.teacher.activity.ClassNoticeActivity;
import com.yy.teacher.activity.ContactsActivity;
import com.yy.teacher.activity.ContactsVerifyActivity;
import com.yy.teacher.activity.FriendsValidationActivity;
import com.yy.teacher.activity.MainActivity;
import com.yy.teacher.activity.PersonalDetailActivity;
import com.yy.teacher.activity.SearchFriendActivity;
import com.yy.teacher.activity.SysNoticeActivity;
import com.yy.teacher.app.YYApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    @Before
    public void setUp() {
        // Runs before every test, so each one starts from the same server data; every expected
        // name, count and remark below depends on it.
        Screens.server();
    }

    @Test
    public void friendsListShowsAgreedFriends() {
        // The friend list is grouped, and each group header is followed by its member count, so
        // the expected text reads header, count, name. The two other accounts named in the second
        // assertion must not appear at all.
        ContactsActivity contacts = friends(Screens.signIn("13800000001", "123456"), "陈家长");
        String shown = shown(contacts);
        assertTrue(shown, shown.contains("老师\n1\n李老师\n家长\n1\n陈家长"));
        assertFalse(shown, shown.contains("张老师") || shown.contains("刘家长"));
    }

    @Test
    public void searchOpenAndSendFriendRequestWithRemark() {
        // This account starts with an empty friend list, so the screen is awaited until the
        // no-data placeholder is shown.
        ContactsActivity contacts = friends(Screens.signIn("13800000003", "123456"), "暂无数据");
        contacts.findViewById(R.id.title_right_menu_layout).performClick();
        SearchFriendActivity search = Screens.next(contacts, SearchFriendActivity.class);
        EditText field = (EditText) search.findViewById(R.id.de_ui_search);
        // Three queries run in turn: a phone number, a name that matches nobody, and part of a
        // name. hint is what the result rows must end with: the no-data placeholder for the second
        // query and the matching teacher row otherwise.
        for (String text : new String[]{"13800000002", "赵老师", "李"}) {
            field.setText(text);
            // The search is started through the editor's send action, not through a button.
            field.onEditorAction(EditorInfo.IME_ACTION_SEND);
            String hint = text.equals("赵老师") ? "暂无数据" : "李老师";
            assertTrue(text, Screens.idleUntil(() -> shown(search).endsWith(hint + "\n")));
            // the rows of the last search are gone once a new search is sent
            assertEquals(text, hint.equals("李老师"), shown(search).contains("李老师"));
        }
        assertTrue(shown(search).contains("李老师"));
        Screens.clickRow((AdapterView<?>) search.findViewById(R.id.de_search_list), "李老师");
        PersonalDetailActivity person = Screens.next(search, PersonalDetailActivity.class);
        // Before any request is sent, the person's detail page offers adding a friend but hides
        // sending a message.
        assertFalse(person.findViewById(R.id.btn_send_message).isShown());
        person.findViewById(R.id.btn_add_friend).performClick();
        FriendsValidationActivity validation = Screens.next(person, FriendsValidationActivity.class);
        ((EditText) validation.findViewById(R.id.et_friends_validation)).setText("我是张老师，教物理");
        validation.findViewById(R.id.btn_submit_validation).performClick();
        // Waiting until the validation screen is finishing covers the request round trip before
        // the success toast is checked.
        assertTrue(Screens.idleUntil(validation::isFinishing));
        assertEquals("好友请求发送成功", ShadowToast.getTextOfLatestToast());

        // Signing in as the account the search found shows the request from the recipient's side:
        // the sender's name, the remark, and an accept button.
        ContactsVerifyActivity verify = verify(Screens.signIn("13800000002", "123456"));
        assertTrue(Screens.idleUntil(() -> shown(verify).contains("张老师\n我是张老师，教物理\n接受")));
    }

    @Test
    public void acceptRequestThenDeleteFriend() {
        MainActivity main = Screens.signIn("13800000001", "123456");
        ContactsVerifyActivity verify = verify(main);
        // The pending request with its remark must be drawn before the first row's accept button
        // can be tapped.
        assertTrue(Screens.idleUntil(() -> shown(verify).contains("张老师\n你好，我是张老师\n接受")));
        ListView requests = (ListView) verify.findViewById(R.id.lv_verify_list);
        // getChildAt(0) is the topmost row laid out, which is the request awaited above.
        requests.getChildAt(0).findViewById(R.id.btn_add_or_accept).performClick();
        assertTrue(Screens.idleUntil(() -> "好友请求接受成功".equals(ShadowToast.getTextOfLatestToast())));

        // Reopening the friend list and waiting for the newly accepted friend shows that accepting
        // added it.
        ContactsActivity contacts = friends(main, "张老师");
        Screens.clickRow((AdapterView<?>) contacts.findViewById(R.id.lv_friends_list), "李老师");
        PersonalDetailActivity person = Screens.next(contacts, PersonalDetailActivity.class);
        // The title's right menu on a friend's detail page asks in an alert dialog whether to
        // delete; the positive button confirms.
        person.findViewById(R.id.title_right_menu_layout).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Screens.idleUntil(person::isFinishing));
        assertEquals("删除好友成功", ShadowToast.getTextOfLatestToast());
        // A fresh friend list opened after the deletion no longer lists the removed friend.
        assertFalse(shown(friends(main, "张老师")).contains("李老师"));

        // Both other sides are checked. The requester's account now lists the accepting account,
        // and the deleted friend's account is left with an empty list.
        assertTrue(shown(friends(Screens.signIn("13800000003", "123456"), "王老师")).contains("王老师"));
        assertFalse(shown(friends(Screens.signIn("13800000002", "123456"), "暂无数据")).contains("王老师"));
    }

    @Test
    public void classAddressBookListsTeachersAndParents() {
        YYApplication.mClassModelList = null; // a new app process
        MainActivity main = Screens.signIn("13800000001", "123456");
        // home_my_contacts opens the class address book.
        main.findViewById(R.id.home_my_contacts).performClick();
        ClassContactsActivity book = Screens.next(main, ClassContactsActivity.class);
        // Each class heading is followed by its teacher and parent groups with their member
        // counts. Here the first class has 2 teachers and 2 parents, and the second has 1 of each.
        assertTrue(Screens.idleUntil(() -> shown(book).contains("三年级1班\n老师\n2\n家长\n2\n初一1班\n老师\n1\n家长\n1")));
        // classes whose school or class is under audit are not listed
        assertFalse(shown(book), shown(book).contains("二年级3班") || shown(book).contains("四年级1班"));
        ListView rows = (ListView) book.findViewById(R.id.lv_parent_title);
        // Each class row holds its own ExpandableListView; both groups of the first class are
        // expanded so that its member rows get drawn.
        ExpandableListView first = (ExpandableListView) rows.getChildAt(0).findViewById(R.id.lv_child_title);
        first.expandGroup(0);
        first.expandGroup(1);
        assertTrue(Screens.idleUntil(() -> shown(book).contains("王老师")));
        String shown = shown(book);
        // A teacher row shows the name, the subject in full-width brackets, and the phone number.
        // A parent row shows the name, the child's name in brackets, and the phone number; for the
        // third row only the name and the child are asserted.
        assertTrue(shown, shown.contains("李老师\n（数学）\n13800000002"));
        assertTrue(shown, shown.contains("刘家长\n（刘小明）\n13900000001"));
        assertTrue(shown, shown.contains("陈家长\n（陈小红）"));

        YYApplication.mFriendList = null; // friend list not loaded yet, as after signing up
        // Tapping a member must still open the detail page after mFriendList was cleared.
        Screens.clickRow(first, "李老师");
        PersonalDetailActivity person = Screens.next(book, PersonalDetailActivity.class);
        assertTrue(shown(person).contains("李老师"));
    }

    @Test
    public void friendsScreenWithoutSignInStaysOpenAfterSearch() {
        YYApplication.mUserModel = null; // opened while no one is signed in
        // Built directly rather than from the main screen, because no one is signed in.
        ContactsActivity contacts = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        contacts.findViewById(R.id.title_right_menu_layout).performClick();
        // The search screen was started for a result. Handing back RESULT_CANCELED with no data
        // stands for the user backing out, and the friend screen must stay open.
        Intent search = shadowOf(contacts).getNextStartedActivityForResult().intent;
        shadowOf(contacts).receiveResult(search, Activity.RESULT_CANCELED, null);
        assertFalse(contacts.isFinishing());
    }

    @Test
    public void messagesTabAndSystemMessages() {
        MainActivity main = Screens.signIn("13800000001", "123456");
        // Tab index 1 is the messages tab. Its list starts with the system-message and
        // class-notice entries, each with a subtitle, followed by friend rows that each carry a
        // send-message button.
        main.setCurrentTab(1);
        assertTrue(Screens.idleUntil(() -> shown(main).contains("系统消息\n学校和平台发布的消息\n班级通知")));
        String shown = shown(main);
        assertTrue(shown, shown.contains("李老师\n发消息\n陈家长\n发消息"));
        // The account that is missing from this user's friend list in
        // friendsListShowsAgreedFriends gets no row here either.
        assertFalse(shown, shown.contains("张老师"));
        // The first page of the main view pager holds the messages list as its first child, and
        // the system-message and class-notice rows are tapped there.
        ViewGroup page = (ViewGroup) ((ViewGroup) main.findViewById(R.id.main_viewpager)).getChildAt(0);
        Screens.clickRow((AdapterView<?>) page.getChildAt(0), "系统消息");
        SysNoticeActivity notices = Screens.next(main, SysNoticeActivity.class);
        assertTrue(Screens.idleUntil(() -> shown(notices).contains("班级审核通过\n您申请的三年级1班语文已审核通过。")));
        assertTrue(shown(notices).contains("欢迎使用"));
        Screens.clickRow((AdapterView<?>) page.getChildAt(0), "班级通知");
        ClassNoticeActivity classNotices = Screens.next(main, ClassNoticeActivity.class);
        assertTrue(Screens.idleUntil(() -> shown(classNotices).contains("春游通知")));
    }

    /**
     * Collects every text in the window through Screens.texts. The assertions above expect each
     * text to be followed by a newline, in the order they spell out.
     */
    private static String shown(Activity activity) {
        return Screens.texts(activity.getWindow().getDecorView());
    }

    /** Opens 我的好友 from the 我的 tab and waits until it shows {@code until}. */
    private static ContactsActivity friends(MainActivity main, String until) {
        main.findViewById(R.id.home_my_friends).performClick();
        ContactsActivity contacts = Screens.next(main, ContactsActivity.class);
        // The whole screen text is the assertion message, so a wait that times out reports what
        // the screen showed.
        assertTrue(shown(contacts), Screens.idleUntil(() -> shown(contacts).contains(until)));
        return contacts;
    }

    private static ContactsVerifyActivity verify(MainActivity main) {
        // Waits for the verification entry to be drawn before tapping it, then returns the
        // verification screen it opens.
        ContactsActivity contacts = friends(main, "好友验证");
        contacts.findViewById(R.id.rl_verify).performClick();
        return Screens.next(contacts, ContactsVerifyActivity.class);
    }
}
