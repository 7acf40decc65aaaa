/*
 * Robolectric tests for the pay screen against a local SpApiServer. open starts PayActivity
 * through its static launch from a MainActivity caller and waits for the server's channel reply;
 * tests then click the pay buttons and check started intents, analytics log lines, the progress
 * view, toasts, the stored note and the result code. payEnd marks the latest order paid on the
 * server, then sends the broadcast the screen reacts to after a payment.
 */
package com.pelneto.android.makefriendsnew.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import com.pelneto.android.makefriendsnew.InterestNewActivityTest;
import com.pelneto.android.makefriendsnew.MainActivity;
import com.pelneto.android.makefriendsnew.R;
import com.pelneto.android.makefriendsnew.VetifyByPhoneActivity;
import com.pelneto.android.makefriendsnew.Wait;
import com.pelneto.android.makefriendsnew.newutils.GuaguaActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.shadows.ShadowToast;

import spapi.SpApiServer;

@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {

    SpApiServer server;
    Activity caller;
    ActivityController<PayActivity> controller;

    @Before
    public void startServer() throws Exception {
        server = SpApiServer.start();
        // A resumed MainActivity acts as caller so intents from launch can be read back with
        // getNextStartedActivity.
        caller = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Opens the pay screen for service id and waits for the channel's pay type. */
    PayActivity open(int id) throws Exception {
        // The amount 3000 shows as 30元 in the detail text checked by the first test.
        PayActivity.launch(caller, id, "3000", 1, "会员");
        controller = Robolectric.buildActivity(PayActivity.class, shadowOf(caller).getNextStartedActivity()).setup();
        PayActivity activity = controller.get();
        // wxappid starts empty and is filled from the server's channel reply, so a non-empty value
        // marks the screen as ready.
        Wait.until(() -> !activity.wxappid.isEmpty());
        return activity;
    }

    static boolean logged(String tag, String text) {
        // True if any log line for tag contains text; used to spot analytics events.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.contains(text));
    }

    static Intent started(Activity activity) throws Exception {
        // Peeking leaves the intent queued, so each call returns the next started activity in
        // order, as the paid-flow test needs twice.
        Wait.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    void payEnd(Activity activity) {
        // Marked paid before the broadcast so the result request it triggers sees a paid order.
        server.markLastOrderPaid();
        activity.sendBroadcast(new Intent("com.pelneto.android.makefriendsnew.broadcast").putExtra("upPay.Rsp", "0000"));
    }

    @Test
    public void launchOpensOnlyAServiceAndShowsItsDetail() throws Exception {
        PayActivity.launch(caller, 0, "3000", 1, "会员");
        // Id 0 starts nothing, so no intent is queued.
        assertNull(shadowOf(caller).getNextStartedActivity());
        PayActivity activity = open(3);
        assertEquals("支付", InterestNewActivityTest.text(activity, R.id.title_tv));
        assertEquals("付费金额：30元\n\n服务内容：会员", InterestNewActivityTest.text(activity, R.id.tv_pay_detail));
    }

    @Test
    public void theChannelsPayTypePicksWhatTheWeChatButtonDoes() throws Exception {
        // Pay type 4 makes the WeChat button open the h5 page with an h5- appid; type 5 opens the
        // web page for order-2.
        server.setPayType("ljy30013", 4);
        PayActivity h5 = open(3);
        h5.findViewById(R.id.wx_button).performClick();
        Intent page = started(h5);
        assertEquals("/sp-api/pay/h5", page.getData().getPath());
        assertEquals("h5-ljy30013", page.getData().getQueryParameter("appid"));

        server.setPayType("ljy30013", 5);
        PayActivity web = open(3);
        web.findViewById(R.id.wx_button).performClick();
        assertEquals("http://pay-api.example:9090/sp-api/pay/web?order=order-2", started(web).getDataString());
    }

    @Test
    public void alipayShowsProgressAndReportsAnUnpaidService() throws Exception {
        PayActivity activity = open(3);
        activity.findViewById(R.id.zfb_button).performClick();
        // Running one task shows the progress view before the order reply; the analytics event
        // marks the end, when it hides again and the unpaid screen stays.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progress).getVisibility());
        Wait.until(() -> logged("MobclickAgent", "onEvent 040"));
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aFailedOrderShowsAToast() throws Exception {
        // Id -1 makes the order request fail, which should end in the order-failure toast.
        open(-1).findViewById(R.id.zfb_button).performClick();
        Wait.until(() -> "获取订单信息失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void thePayEndBroadcastFetchesThePaidResult() throws Exception {
        PayActivity alipay = open(3);
        alipay.findViewById(R.id.zfb_button).performClick();
        Wait.until(() -> logged("MobclickAgent", "onEvent 040"));
        // After a paid Alipay order the screen finishes, opens GuaguaActivity then
        // VetifyByPhoneActivity with type 1, and saves a note row.
        payEnd(alipay);
        Wait.until(alipay::isFinishing);
        assertEquals(GuaguaActivity.class.getName(), started(alipay).getComponent().getClassName());
        Intent bind = started(alipay);
        assertEquals(VetifyByPhoneActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals(1, bind.getIntExtra("type", 0));
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(alipay.getDatabasePath("note.db").getPath(), null, 0);
             Cursor notes = db.rawQuery("SELECT content FROM note", null)) {
            assertTrue(notes.moveToFirst());
            assertEquals("充值成功", notes.getString(0));
        }
        // Destroyed so only the next screen is alive when the second payEnd broadcast goes out.
        controller.destroy();

        // With is_bind_phone stored, a paid WeChat order instead finishes with RESULT_OK and
        // starts nothing.
        alipay.getSharedPreferences("app_share", 0).edit().putBoolean("is_bind_phone", true).commit();
        PayActivity wechat = open(3);
        wechat.findViewById(R.id.wx_button).performClick();
        Wait.until(() -> "order-2".equals(wechat.mPresenter.order));
        payEnd(wechat);
        Wait.until(wechat::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(wechat).getResultCode());
        assertNull(shadowOf(wechat).getNextStartedActivity());
    }

    @Test
    public void theMethodBoxesActAsOneChoiceAndSureSubmitsOnce() throws Exception {
        PayActivity activity = open(3);
        CheckBox alipay = activity.findViewById(R.id.cbox_pay_1);
        CheckBox wechat = activity.findViewById(R.id.cbox_pay_2);
        CheckBox other = activity.findViewById(R.id.cbox_pay_5);
        // The boxes act as one choice: checking one clears the rest, and clicking a checked box
        // twice leaves it checked.
        wechat.performClick();
        assertTrue(wechat.isChecked());
        assertFalse(alipay.isChecked());
        other.performClick();
        other.performClick();
        assertTrue(other.isChecked());
        assertFalse(wechat.isChecked());

        View sure = activity.findViewById(R.id.pay_sure);
        sure.performClick();
        assertEquals("订单提交中...", ((ShadowProgressDialog) shadowOf(ShadowDialog.getLatestDialog())).getMessage());
        ShadowDialog.getLatestDialog().dismiss();
        // A second sure click after dismissing the submit dialog opens no new dialog, so the order
        // is sent once.
        sure.performClick();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }
}
