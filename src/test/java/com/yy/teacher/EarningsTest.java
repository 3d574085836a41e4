/*
 * Exercises the ticket screens reached from the 我的 tab: the earnings screen with its balance,
 * ticket history and withdrawal records; the two-step withdrawal to Alipay or WeChat; and the
 * daily check-in. A withdrawal runs through the amount screen, then the method screen with one
 * fragment per payout method, then a confirm alert dialog and a success dialog. Robolectric does
 * not return activity results by itself, so back() hands each finished screen's result to its
 * caller before the new balance is awaited. Lists are read through their adapters, and the balance
 * is read from its TextView, both polled with Screens.idleUntil.
 */
package com.yy.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.yy.teacher.activity.CheckinActivity;
import com.yy.teacher.activity.MainActivity;
import com.yy.teacher.activity.MyEarningsActivity;
import com.yy.teacher.activity.MyWithdrawActivity;
import com.yy.teacher.activity.MyWithdrawDetailActivity;
import com.yy.teacher.fragment.MyEarningsFragment;
import com.yy.teacher.fragment.MyWithDrawFragment;
import com.yy.teacher.fragment.WithdrawWXFragment;
import com.yy.teacher.fragment.WithdrawZFBFragment;
import com.yy.teacher.utils.CacheUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EarningsTest {

    @Before
    public void setUp() {
        // Runs before every test; the starting balance of 1500 tickets and the history and
        // withdrawal rows checked below come from this data.
        Screens.server();
    }

    @Test
    public void earningsShowBalanceHistoryAndWithdrawals() {
        MyEarningsActivity earnings = openFromMyTab(R.id.ll_my_earnings, MyEarningsActivity.class);
        // Waits until the balance reads 1500 and both pages, the withdrawal records and the ticket
        // history, show rows.
        assertTrue(Screens.idleUntil(() -> text(earnings, R.id.tv_earnings).equals("1500")
                && rows(earnings, MyWithDrawFragment.class).length() > 0 && rows(earnings, MyEarningsFragment.class).length() > 0));
        String history = rows(earnings, MyEarningsFragment.class);
        assertTrue(history, history.contains("首次绑定班级") && history.contains("30课券") && history.contains("-1000课券"));
        String withdrawals = rows(earnings, MyWithDrawFragment.class);
        // The records include a past Alipay withdrawal of 1000 tickets and an entry whose text
        // mentions a wrong WeChat id.
        assertTrue(withdrawals, withdrawals.contains("提现支付宝，1000课券") && withdrawals.contains("微信号有误"));
    }

    @Test
    public void withdrawToAlipayAndWechat() {
        MyEarningsActivity earnings = openFromMyTab(R.id.ll_my_earnings, MyEarningsActivity.class);
        // Waits for the withdraw button to become enabled before starting; the result of this wait
        // is not asserted.
        Screens.idleUntil(() -> earnings.findViewById(R.id.btn_go_withdraw).isEnabled());

        // The balance arithmetic: 1500 minus 600 leaves 900, and the second withdrawal of 600
        // leaves 300.
        withdraw(earnings, WithdrawZFBFragment.class, "600", "wang@example.com", "王芳");
        assertTrue(Screens.idleUntil(() -> text(earnings, R.id.tv_earnings).equals("900")
                && rows(earnings, MyWithDrawFragment.class).contains("提现支付宝，600课券")));

        withdraw(earnings, WithdrawWXFragment.class, "600", "wang_teacher");
        assertTrue(Screens.idleUntil(() -> text(earnings, R.id.tv_earnings).equals("300")
                && rows(earnings, MyWithDrawFragment.class).contains("提现微信支付，600课券")));

        // below the minimum the button stays off; more than the balance the server refuses
        earnings.findViewById(R.id.btn_go_withdraw).performClick();
        // On the amount screen, 499 is below the lowest allowed amount. 600 passes that check but
        // exceeds the remaining 300.
        MyWithdrawActivity amount = Screens.next(earnings, MyWithdrawActivity.class);
        ((TextView) amount.findViewById(R.id.et_input_ticket)).setText("499");
        assertFalse(amount.findViewById(R.id.btn_next).isEnabled());
        ((TextView) amount.findViewById(R.id.et_input_ticket)).setText("600");
        amount.findViewById(R.id.btn_next).performClick();
        // The WeChat fragment is looked up by type without tapping its entry. Submitting with an
        // empty id is refused locally with a toast, before any dialog appears.
        View wx = fragment(Screens.next(amount, MyWithdrawDetailActivity.class), WithdrawWXFragment.class).getView();
        wx.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入微信号", ShadowToast.getTextOfLatestToast());
        ((TextView) wx.findViewById(R.id.et_wx_id)).setText("wang_teacher");
        wx.findViewById(R.id.btn_submit).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(Screens.idleUntil(() -> "课券余额不足".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void withdrawAfterTheEarningsScreenIsRecreated() {
        MainActivity main = Screens.signIn("13800000001", "123456");
        ((View) main.findViewById(R.id.home_my_iv).getParent()).performClick();
        main.findViewById(R.id.ll_my_earnings).performClick();
        // The earnings screen is built from the intent the main screen started, instead of through
        // Screens.next, so that its controller is at hand to recreate it.
        ActivityController<MyEarningsActivity> screen = Robolectric.buildActivity(MyEarningsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        MyEarningsActivity earnings = screen.recreate().get(); // e.g. the phone is turned
        Screens.idleUntil(() -> earnings.findViewById(R.id.btn_go_withdraw).isEnabled());
        // The recreated instance must still run the whole withdrawal and show the lowered balance,
        // 1500 - 600 = 900.
        withdraw(earnings, WithdrawZFBFragment.class, "600", "wang@example.com", "王芳");
        assertTrue(Screens.idleUntil(() -> text(earnings, R.id.tv_earnings).equals("900")
                && rows(earnings, MyWithDrawFragment.class).contains("提现支付宝，600课券")));
    }

    @Test
    public void leavingTheWechatWithdrawalBeforeTheAnswerStillTakesTheTickets() {
        MyEarningsActivity earnings = openFromMyTab(R.id.ll_my_earnings, MyEarningsActivity.class);
        Screens.idleUntil(() -> earnings.findViewById(R.id.btn_go_withdraw).isEnabled());
        earnings.findViewById(R.id.btn_go_withdraw).performClick();
        MyWithdrawActivity amount = Screens.next(earnings, MyWithdrawActivity.class);
        ((TextView) amount.findViewById(R.id.et_input_ticket)).setText("600");
        amount.findViewById(R.id.btn_next).performClick();
        // Built through a controller so that the method screen can be taken through pause, stop
        // and destroy right after confirming.
        ActivityController<MyWithdrawDetailActivity> detail = Robolectric.buildActivity(MyWithdrawDetailActivity.class,
                shadowOf(amount).getNextStartedActivity()).setup();
        detail.get().findViewById(R.id.wx_liner).performClick();
        View wx = fragment(detail.get(), WithdrawWXFragment.class).getView();
        ((TextView) wx.findViewById(R.id.et_wx_id)).setText("wang_teacher");
        wx.findViewById(R.id.btn_submit).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        detail.pause().stop().destroy(); // the user leaves at once
        // Even with the method screen destroyed before the answer, the cached balance read through
        // CacheUtil drops from 1500 to 900. The earnings screen serves only as the Context here.
        assertTrue(Screens.idleUntil(() -> CacheUtil.getUseIntegral(earnings) == 900));
    }

    @Test
    public void checkinAddsTicketsOnceADayAndListsTasks() {
        CheckinActivity checkin = openFromMyTab(R.id.ll_my_checkin, CheckinActivity.class);
        // The first opening of check-in raises the balance from 1500 to 1505 and shows a streak of
        // one day. The task list is read once its adapter is set.
        assertTrue(Screens.idleUntil(() -> text(checkin, R.id.include_checkin_tv_ticket).equals("1505")
                && ((ListView) checkin.findViewById(R.id.checkin_listview)).getAdapter() != null));
        assertEquals("1", text(checkin, R.id.include_checkin_tv_day));
        String tasks = rows((ListView) checkin.findViewById(R.id.checkin_listview));
        assertTrue(tasks, tasks.contains("发布说课") && tasks.contains("邀请好友") && tasks.contains("布置作业"));

        // Opening check-in a second time must not add another 5, so the balance stays at 1505.
        CheckinActivity again = openFromMyTab(R.id.ll_my_checkin, CheckinActivity.class);
        Screens.idleUntil(() -> ((ListView) again.findViewById(R.id.checkin_listview)).getAdapter() != null);
        assertEquals("1505", text(again, R.id.include_checkin_tv_ticket));
    }

    /** Goes through the amount and method screens, confirms, closes the success dialog and returns to earnings. */
    private static void withdraw(MyEarningsActivity earnings, Class<? extends Fragment> method, String tickets, String... fields) {
        earnings.findViewById(R.id.btn_go_withdraw).performClick();
        MyWithdrawActivity amount = Screens.next(earnings, MyWithdrawActivity.class);
        ((TextView) amount.findViewById(R.id.et_input_ticket)).setText(tickets);
        amount.findViewById(R.id.btn_next).performClick();
        MyWithdrawDetailActivity detail = Screens.next(amount, MyWithdrawDetailActivity.class);
        // Alipay is the page the method screen shows by default; WeChat has to be chosen by
        // tapping its entry first.
        if (method == WithdrawWXFragment.class) {
            detail.findViewById(R.id.wx_liner).performClick();
        }
        View page = fragment(detail, method).getView();
        // ids and fields pair up in order. WeChat takes one field, the id; Alipay takes the
        // account and then the name.
        int[] ids = method == WithdrawWXFragment.class ? new int[] {R.id.et_wx_id} : new int[] {R.id.et_zfb_id, R.id.et_zfb_name};
        for (int i = 0; i < ids.length; i++) {
            ((TextView) page.findViewById(ids[i])).setText(fields[i]);
        }
        page.findViewById(R.id.btn_submit).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A single-slot array lets the lambda below keep the dialog it saw. The wait ends when the
        // latest dialog is no longer the confirm AlertDialog, meaning the success dialog has
        // appeared.
        Dialog[] done = new Dialog[1];
        assertTrue(Screens.idleUntil(() -> !((done[0] = ShadowDialog.getLatestDialog()) instanceof AlertDialog)));
        // The success text states the money as tickets × 0.5 / 100 yuan with two decimals; for
        // example, 600 tickets give 3.00.
        assertEquals("提现" + String.format("%.2f", Integer.parseInt(tickets) * 0.5 / 100) + "元申请成功", text(done[0], R.id.tv_withdraw_success));
        done[0].findViewById(R.id.btn_ok).performClick();
        // Both screens must be finishing after OK is tapped. Their results are passed back in
        // order: the method screen to the amount screen, then the amount screen to the earnings
        // screen.
        back(detail, amount);
        back(amount, earnings);
    }

    /** Hands a finished screen's result to the screen that started it. */
    private static void back(Activity finished, Activity caller) {
        assertTrue(finished.isFinishing());
        // receiveResult matches the pending request by the intent that started it. So the finished
        // screen's own intent is passed, together with its result code and result data.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    private static <T extends Activity> T openFromMyTab(int entry, Class<T> screen) {
        MainActivity main = Screens.signIn("13800000001", "123456");
        ((View) main.findViewById(R.id.home_my_iv).getParent()).performClick();
        main.findViewById(entry).performClick();
        return Screens.next(main, screen);
    }

    private static Fragment fragment(Activity activity, Class<? extends Fragment> type) {
        // Returns the first fragment of the given type among the activity's support fragments,
        // shown or hidden, and fails the test when there is none.
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static String rows(Activity activity, Class<? extends Fragment> page) {
        View list = fragment(activity, page).getView().findViewById(R.id.can_content_view);
        // A list that is not visible counts as empty, so a wait for rows also waits for the list
        // to be shown.
        return list.getVisibility() == View.VISIBLE ? rows((ListView) list) : "";
    }

    /** The texts of each row the list's adapter draws, one line a row. */
    private static String rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        StringBuilder b = new StringBuilder();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Each row is built fresh through getView with no recycled view, so rows beyond the
            // screen are included too. With no adapter set yet, the result is empty.
            texts(adapter.getView(i, null, list), b);
            b.append('\n');
        }
        return b.toString();
    }

    private static void texts(View v, StringBuilder b) {
        // Only visible TextViews are read, including buttons and inputs since they extend
        // TextView, and each is followed by a space; hidden texts are skipped.
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            b.append(((TextView) v).getText()).append(' ');
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), b);
            }
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }
}
