/*
 * Robolectric tests for the five-page question flow that starts the app: each test runs a local
 * SpApiServer, launches the manifest's launcher activity as the system would, answers by clicking
 * the second list row, and checks question text, option rows, avatar requests, the registration
 * request and where the app goes next. Wait.until idles the main looper so replies from NetUtils's
 * background threads reach the activity.
 */
package com.pelneto.android.makefriendsnew;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.pelneto.android.makefriendsnew.register.RegisterBean;
import com.util.AbSharedUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.shadows.ShadowToast;

import spapi.SpApiServer;

@RunWith(RobolectricTestRunner.class)
public class InterestNewActivityTest {

    SpApiServer server;

    /**
     * A new server for each test, so no test sees another test's requests.
     */
    @Before
    public void startServer() throws Exception {
        server = SpApiServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Starts the launcher activity as Android does. */
    static Activity launch() throws Exception {
        // Resolving the launcher from the manifest, not a fixed class, makes the first test also
        // check which activity opens first; setup runs the lifecycle up to a visible resumed
        // activity.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.wanma.android.ya");
        Class<?> launcher = Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(launcher.asSubclass(Activity.class), intent).setup().get();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String[] rows(Activity activity) {
        ListView list = activity.findViewById(R.id.lv_interest_new);
        String[] rows = new String[list.getAdapter().getCount()];
        for (int i = 0; i < rows.length; i++) {
            // A null convertView makes the adapter inflate a fresh row per position, which must be
            // a TextView.
            rows[i] = ((TextView) list.getAdapter().getView(i, null, list)).getText().toString();
        }
        return rows;
    }

    static void answer(Activity activity, int times) {
        for (int i = 0; i < times; i++) {
            // Position 1 is the second option; the flow accepts any answer, so each click moves
            // one page.
            shadowOf((ListView) activity.findViewById(R.id.lv_interest_new)).performItemClick(1);
        }
    }

    @Test
    public void launcherShowsTheFirstQuestionWithTheStoredCity() throws Exception {
        Activity first = launch();
        String[] contents = first.getResources().getStringArray(R.array.contents);
        assertTrue(first instanceof InterestNewActivity);
        assertEquals("回答问题", text(first, R.id.title_tv));
        assertEquals("1/5\t选择如下选项,回答她的问题~", text(first, R.id.tv_interest_new_count));
        // With no stored city the {c} placeholder is blanked; after storing one, a fresh launch
        // fills it in, e.g. 杭州.
        assertEquals(contents[0].replace("{c}", ""), text(first, R.id.tv_interest_new_content));
        assertEquals(asList(first.getResources().getStringArray(R.array.question_one)), asList(rows(first)));

        AbSharedUtil.putString(first, "city", "杭州");
        assertEquals(contents[0].replace("{c}", "杭州"), text(launch(), R.id.tv_interest_new_content));
    }

    @Test
    public void anyAnswerMovesToTheNextSet() throws Exception {
        Activity activity = launch();
        String[] contents = activity.getResources().getStringArray(R.array.contents);
        // Option sets for pages 2 to 5; sets[page - 2] maps page 2 to complete_1 and page 5 to
        // ccc_001.
        int[] sets = {R.array.complete_1, R.array.complete_4, R.array.complete_5, R.array.ccc_001};
        for (int page = 2; page <= 5; page++) {
            answer(activity, 1);
            assertEquals(page + "/5\t选择如下选项,回答她的问题~", text(activity, R.id.tv_interest_new_count));
            assertEquals(contents[page - 1], text(activity, R.id.tv_interest_new_content));
            assertEquals(asList(activity.getResources().getStringArray(sets[page - 2])), asList(rows(activity)));
        }
    }

    @Test
    public void theServersAvatarsShowOneAPage() throws Exception {
        Activity activity = launch();
        ImageView head = activity.findViewById(R.id.iv_interest_new_head);
        // Waits until the first avatar was served and Glide set a drawable; one answer should then
        // fetch the second, one avatar per page.
        Wait.until(() -> server.served.contains("avatar/1.png") && head.getDrawable() instanceof GlideDrawable);
        answer(activity, 1);
        Wait.until(() -> server.served.contains("avatar/2.png"));
    }

    @Test
    public void afterTheFifthSetTheUserIsRegisteredAndSentToTheMainScreen() throws Exception {
        Activity activity = launch();
        answer(activity, 5);
        // Five answers finish the last page and start registration behind a progress dialog.
        assertEquals("正在注册中...", ((ShadowProgressDialog) shadowOf(ShadowDialog.getLatestDialog())).getMessage());
        // After cancelling the dialog, another answer must not send a second registration, so only
        // one dialog was ever shown.
        ShadowDialog.getLatestDialog().cancel();
        answer(activity, 1);
        assertEquals("a pending registration is not sent again", 1, ShadowDialog.getShownDialogs().size());
        // Success is expected to store a token starting with im-, hide the dialog, and finish this
        // screen after starting MainActivity.
        Wait.until(activity::isFinishing);
        assertTrue(AbSharedUtil.getString(activity, "rongim_token").startsWith("im-"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void registrationFailsWhenTheServerDoesNotAnswer() throws Exception {
        Activity activity = launch();
        // With the server stopped before answering, registration fails: a toast appears, the
        // dialog hides, the screen stays and no token is stored.
        server.stop();
        answer(activity, 5);
        Wait.until(() -> "注册失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
        assertNull(AbSharedUtil.getString(activity, "rongim_token"));
    }

    @Test
    public void launchHandsTheBeanOnAndBackCloses() throws Exception {
        // InterestNewActivity.launch should pass the bean as the bean extra, and the title bar's
        // back view should finish the screen.
        Activity caller = Robolectric.buildActivity(MainActivity.class).setup().get();
        InterestNewActivity.launch(caller, new RegisterBean());
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertTrue(intent.getSerializableExtra("bean") instanceof RegisterBean);
        InterestNewActivity activity = Robolectric.buildActivity(InterestNewActivity.class, intent).setup().get();
        activity.findViewById(R.id.common_title_back_id).performClick();
        assertTrue(activity.isFinishing());
    }
}
