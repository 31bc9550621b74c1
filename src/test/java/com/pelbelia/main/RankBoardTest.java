/*
 * Drives RankActivity under Robolectric against a local ApiServer that reads a temp data file.
 * Each test writes records and starts the Activity for one board. It then polls the main looper
 * until OkHttp's answers have been posted and bound, and only then checks the views. The host and
 * the logged-in user live in the CommonAppConfig singleton, so setUp resets both; tests change
 * them mid-run to force failures or to act as other users.
 */
package com.pelbelia.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.bean.UserBean;
import com.pelbelia.common.utils.RouteUtil;
import com.pelbelia.main.activity.RankActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

/**
 * The ranking board through its launcher Activity, against the stub API server.
 */
@RunWith(RobolectricTestRunner.class)
public class RankBoardTest {

    /**
     * The file the server reads records from; rewriting it changes later answers without
     * restarting the server.
     */
    private Path data;
    private ApiServer server;
    private ActivityController<RankActivity> controller;

    @Before
    public void setUp() throws Exception {
        data = Files.createTempFile("ranks", ".txt");
        // Port 0 asks for any free port; port() gives the one actually used.
        server = new ApiServer(data, 0);
        CommonAppConfig.getInstance().setHost("http://localhost:" + server.port());
        // Uid 9 is the uid of the "Me" records, so those rows count as the own ones.
        CommonAppConfig.getInstance().setUserBean(user("9", 1, 0));
    }

    @After
    public void tearDown() throws Exception {
        // The Activity is destroyed before the server stops, so its pending requests are cancelled
        // first.
        leave();
        server.stop();
        Files.delete(data);
    }

    private static UserBean user(String id, int sex, int auth) {
        UserBean bean = new UserBean();
        bean.setId(id);
        bean.setSex(sex);
        bean.setAuth(auth);
        return bean;
    }

    /** Records as the server's data file takes them. */
    private void records(String... lines) throws Exception {
        Files.write(data, Arrays.asList(lines), StandardCharsets.UTF_8);
    }

    private RankActivity start(int type) {
        // Only one Activity lives at a time. setup() runs onCreate through onResume, so the first
        // list request has already been sent when this returns.
        leave();
        controller = Robolectric.buildActivity(RankActivity.class, new Intent().putExtra(RankActivity.EXTRA_TYPE, type)).setup();
        return controller.get();
    }

    private void leave() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        controller = null;
    }

    /** Runs the main looper until the condition holds. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each round gives OkHttp's threads 10 ms of real time, then runs the main-looper tasks
        // due within 20 ms of the paused clock, where HttpClient posts its callbacks; the limit is
        // ten seconds of real time.
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** A port that refuses connections. */
    private static int closedPort() throws Exception {
        // The socket is closed on return, so nothing listens on that port and requests to it take
        // HttpClient's onFailure path.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** What a pull on the list does: the spinner shows and the refresh listener runs. */
    private static void pull(SwipeRefreshLayout refresh) throws Exception {
        // setRefreshing(true) alone never calls the listener, so the private mListener is read by
        // reflection and called directly.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
    }

    private static Intent nextStarted(String className) {
        // getNextStartedActivity removes the intent it returns, so a later null check proves
        // nothing else was started; if nothing was started, the next line throws.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(className, intent.getComponent().getClassName());
        return intent;
    }

    private static String text(RankActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The list row at the adapter position, null until it is laid out. */
    private static View item(RankActivity a, int position) {
        // Adapter position 0 holds the fourth-ranked user; the top three sit in the header views
        // ending in _1 to _3.
        RecyclerView.ViewHolder holder = ((RecyclerView) a.findViewById(R.id.view_list)).findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private static View rowView(RankActivity a, int position, int id) {
        View item = item(a, position);
        return item == null ? null : item.findViewById(id);
    }

    private static String row(RankActivity a, int position, int id) {
        return ((TextView) rowView(a, position, id)).getText().toString();
    }

    @Test
    public void showsTheCharmBoardOfToday() throws Exception {
        // Fay's two records in the first period add up to 16501, her 99000 is in another period
        // and Gus is on another board. So today reads Ann 50000, Bob 40000, Cat 30001, Dan 30001,
        // Eve 28501, Fay 16501.
        records("charm,1,Ann,,2,1,1,#FF5722,1,50000,0",
                "charm,2,Bob,,1,1,0,,0,40000,0",
                "charm,3,Cat,,2,1,0,,1,30001,0",
                "charm,4,Dan,,1,1,0,,1,30001,0",
                "charm,5,Eve,,2,1,0,,1,28501,0",
                "charm,6,Fay,,2,1,0,,1,8000,0",
                "charm,6,Fay,,2,1,0,,1,8501,0",
                "charm,6,Fay,,2,1,0,,1,99000,1",
                "wealth,7,Gus,,1,1,0,,1,99000,0");
        RankActivity a = start(0);
        waitFor(() -> text(a, R.id.name_1).equals("Ann"));
        assertEquals(Arrays.asList("Ann", "Bob", "Cat"), Arrays.asList(text(a, R.id.name_1), text(a, R.id.name_2), text(a, R.id.name_3)));
        // Ann's record gives a name colour and Bob's is empty, which leaves the default.
        assertEquals(Color.parseColor("#FF5722"), ((TextView) a.findViewById(R.id.name_1)).getCurrentTextColor());
        assertEquals(Color.parseColor("#222222"), ((TextView) a.findViewById(R.id.name_2)).getCurrentTextColor());
        assertEquals(R.drawable.icon_online_v2, shadowOf(((ImageView) a.findViewById(R.id.on_line_1)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.icon_offline_v2, shadowOf(((ImageView) a.findViewById(R.id.on_line_2)).getDrawable()).getCreatedFromResId());
        // Gaps at the edges of the K / w formatting: 10000, 9999, then a tie.
        assertEquals("第一名", text(a, R.id.votes_1));
        assertEquals("距离上名 1w", text(a, R.id.votes_2));
        assertEquals("距离上名 10K", text(a, R.id.votes_3));
        // The list rows bind after the header texts, so wait for the third row.
        waitFor(() -> rowView(a, 2, R.id.item_tv_val) != null);
        for (int i = 0; i < 3; i++) {
            assertEquals(String.valueOf(i + 4), row(a, i, R.id.item_tv_num));
            assertEquals(Arrays.asList("Dan", "Eve", "Fay").get(i), row(a, i, R.id.item_tv_name));
            // Dan ties Cat (a gap of 0, so no number), Eve trails Dan by 1500 (1.5K) and Fay
            // trails Eve by 12000 (1.2w).
            assertEquals(Arrays.asList("距离上名 ", "距离上名 1.5K", "距离上名 1.2w").get(i), row(a, i, R.id.item_tv_val));
        }
    }

    @Test
    public void wealthAndInviteBoards() throws Exception {
        records("wealth,1,Ann,,2,1,0,,1,120000,0", "wealth,2,Bob,,1,1,0,,1,90000,0",
                "invite,3,Cat,,2,1,0,,1,12,0", "invite,4,Dan,,1,1,0,,1,7,0", "invite,5,Eve,,1,1,0,,1,5,0", "invite,6,Fay,,1,1,0,,1,3,0");
        RankActivity wealth = start(1);
        waitFor(() -> text(wealth, R.id.name_2).equals("Bob"));
        // Second place shows its gap: 120000 - 90000 = 30000, written 3w.
        assertEquals("实力指数 3w", text(wealth, R.id.votes_2));
        RankActivity invite = start(2);
        waitFor(() -> rowView(invite, 0, R.id.item_tv_val) != null);
        // Invite places show their own count, not a gap: Cat 12 first, Eve 5 third, and Fay 3
        // fourth in row 0.
        assertEquals("邀请充值：12人", text(invite, R.id.votes_1));
        assertEquals("邀请充值：5人", text(invite, R.id.votes_3));
        assertEquals("邀请充值：3人", row(invite, 0, R.id.item_tv_val));
    }

    @Test
    public void periodTabsReloadAndClosedPeriodsShowRewards() throws Exception {
        // Eve's 5000 is the only record of the first period, so today shows her first; the others
        // belong to the period of the yesterday tab.
        records("charm,1,Ann,,2,1,0,,1,4000,1", "charm,2,Bob,,1,1,0,,1,3000,1", "charm,3,Cat,,2,1,0,,1,2000,1",
                "charm,4,Dan,,1,1,0,,1,1000,1", "charm,5,Eve,,2,1,0,,1,5000,0");
        RankActivity a = start(0);
        waitFor(() -> text(a, R.id.name_1).equals("Eve"));
        TextView yesterday = a.findViewById(R.id.rank_yesterday);
        yesterday.performClick();
        // Waits for both the header and the list, since the rows bind later.
        waitFor(() -> text(a, R.id.name_1).equals("Ann") && rowView(a, 0, R.id.item_tv_val) != null);
        assertEquals(R.drawable.bg_rank_time_select, shadowOf(yesterday.getBackground()).getCreatedFromResId());
        assertEquals(Color.parseColor("#FF3C7F"), yesterday.getCurrentTextColor());
        // Only the selected tab keeps a background; the others lose theirs.
        assertNull(a.findViewById(R.id.rank_day).getBackground());
        // A closed period swaps the score for the reward view in both the header and the rows.
        assertEquals(View.GONE, a.findViewById(R.id.votes_1).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.view_reward_1).getVisibility());
        assertEquals("奖励1000积分", text(a, R.id.item_reward_num_1));
        assertEquals(View.GONE, rowView(a, 0, R.id.item_tv_val).getVisibility());
        assertEquals("奖励100积分", row(a, 0, R.id.item_reward_num));
        a.findViewById(R.id.rank_all).performClick();
        // Back on rank_all Eve leads again, and the score takes the reward's place once more.
        waitFor(() -> text(a, R.id.name_1).equals("Eve"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.votes_1).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.view_reward_1).getVisibility());
    }

    @Test
    public void pullToRefreshReloadsAndAlwaysStopsTheSpinner() throws Exception {
        records("charm,1,Ann,,2,1,0,,1,300,0", "charm,2,Bob,,1,1,0,,1,200,0", "charm,3,Cat,,2,1,0,,1,100,0");
        RankActivity a = start(0);
        waitFor(() -> text(a, R.id.name_3).equals("Cat"));
        SwipeRefreshLayout refresh = a.findViewById(R.id.view_refresh);
        // Bob now has 500 and Cat is gone, so the refreshed board has only two entries.
        records("charm,1,Ann,,2,1,0,,1,300,0", "charm,2,Bob,,1,1,0,,1,500,0");
        pull(refresh);
        waitFor(() -> text(a, R.id.name_1).equals("Bob") && !refresh.isRefreshing());
        // Fewer than three entries: the empty slot shows the placeholder and nothing of before.
        assertEquals("Ann", text(a, R.id.name_2));
        // Concatenated, so one assertion covers both the name and the score of the empty third
        // slot.
        assertEquals("", text(a, R.id.name_3) + text(a, R.id.votes_3));
        assertFalse(a.findViewById(R.id.item_is_get_reward_3).isEnabled());
        // The empty slot's avatar still gets an image, loaded asynchronously, hence the wait.
        waitFor(() -> ((ImageView) a.findViewById(R.id.avatar_3)).getDrawable() != null);
        // The next pull goes to a dead port: only onFinish runs, yet the spinner must stop and the
        // old board must stay.
        CommonAppConfig.getInstance().setHost("http://localhost:" + closedPort());
        pull(refresh);
        waitFor(() -> !refresh.isRefreshing());
        assertEquals("Bob", text(a, R.id.name_1));
    }

    @Test
    public void opensARankedUserByTheSexAndAuthRules() throws Exception {
        records("charm,1,Ann,,2,1,0,,1,300,0", "charm,2,Bob,,1,1,0,,1,200,0", "charm,3,Cat,,1,0,0,,1,100,0", "charm,9,Me,,1,1,0,,1,50,0");
        RankActivity a = start(0);
        waitFor(() -> item(a, 0) != null);
        // The user is switched after loading, so only the click rules see the new sex and auth;
        // the uid stays 9.
        CommonAppConfig.getInstance().setUserBean(user("9", 0, 0));
        a.findViewById(R.id.avatar_1).performClick();
        // With sex 0 and auth 0, Ann's avatar opens her home page with her uid.
        assertEquals("1", nextStarted(RouteUtil.USER_HOME).getStringExtra(RouteUtil.EXTRA_TO_UID));
        a.findViewById(R.id.avatar_3).performClick();
        // Cat's record has auth 0, and the click gives this tip instead of opening a screen.
        assertEquals(a.getString(R.string.rank_auth_tip), ShadowToast.getTextOfLatestToast());
        // Row 0 is Me (uid 9, fourth with 50), and clicking the own row starts nothing.
        item(a, 0).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        CommonAppConfig.getInstance().setUserBean(user("9", 2, 2));
        // With sex 2 and auth 2, Bob's avatar opens the chat and passes his UserBean.
        a.findViewById(R.id.avatar_2).performClick();
        assertEquals("2", ((UserBean) nextStarted(RouteUtil.CHAT_ROOM).getSerializableExtra(RouteUtil.EXTRA_USER_BEAN)).getId());
        // Both users with auth 0 get the same refusal on Cat, whatever their sex.
        for (UserBean refused : Arrays.asList(user("9", 2, 0), user("9", 1, 0))) {
            CommonAppConfig.getInstance().setUserBean(refused);
            a.findViewById(R.id.avatar_3).performClick();
            assertEquals("暂未开放同性交流", ShadowToast.getTextOfLatestToast());
        }
        // The auth tip plus two refusals make three, so the click on the own row showed no toast.
        assertEquals(3, ShadowToast.shownToastCount());
        records("invite,1,Ann,,2,1,0,,1,3,0");
        RankActivity invite = start(2);
        waitFor(() -> text(invite, R.id.name_1).equals("Ann"));
        // On the invite board, an avatar click starts nothing.
        invite.findViewById(R.id.avatar_1).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void claimsOnlyTheOwnRankReward() throws Exception {
        // Me (uid 9) is first on last week's charm board and fourth on yesterday's invite board;
        // no records fall on today.
        records("charm,9,Me,,1,1,0,,1,900,7", "charm,1,Ann,,2,1,0,,1,500,7",
                "invite,1,Ann,,2,1,0,,1,9,1", "invite,2,Bob,,2,1,0,,1,8,1", "invite,3,Cat,,2,1,0,,1,7,1", "invite,9,Me,,1,1,0,,1,6,1");
        RankActivity a = start(0);
        // Clicked at once, before today's answer has arrived.
        a.findViewById(R.id.rank_last_week).performClick();
        waitFor(() -> text(a, R.id.name_2).equals("Ann"));
        // Ann's button is not the own one, so no loading dialog opens.
        a.findViewById(R.id.item_is_get_reward_2).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        a.findViewById(R.id.item_is_get_reward_1).performClick();
        // The own button shows a loading dialog until the claim is answered; then the button reads
        // as claimed and the dialog is dismissed.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        waitFor(() -> text(a, R.id.item_is_get_reward_1).equals("已领取"));
        assertEquals("领取成功！", ShadowToast.getTextOfLatestToast());
        assertFalse(loading.isShowing());
        // The own list row's button, after the reward was taken elsewhere: the server refuses.
        RankActivity invite = start(2);
        invite.findViewById(R.id.rank_yesterday).performClick();
        waitFor(() -> rowView(invite, 0, R.id.item_is_get_reward) != null);
        // Claims reward type 3, invite yesterday, for uid 9 directly at the server.
        new URL(CommonAppConfig.getInstance().getHost() + "/api/?service=Home.getRankReward&type=3&uid=9").openStream().close();
        rowView(invite, 0, R.id.item_is_get_reward).performClick();
        waitFor(() -> "奖励已领取".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void dropsTheAnswerForATabNoLongerSelected() throws Exception {
        records("charm,1,Ann,,2,1,0,,1,500,0", "charm,2,Bob,,1,1,0,,1,900,1");
        RankActivity a = start(0);
        waitFor(() -> text(a, R.id.name_1).equals("Ann"));
        // This request goes to the live server, because the host is read when the request is
        // built.
        a.findViewById(R.id.rank_yesterday).performClick();
        // From here requests fail, so the week tab's request brings no data.
        CommonAppConfig.getInstance().setHost("http://localhost:" + closedPort());
        a.findViewById(R.id.rank_week).performClick();
        // A full second of real time gives yesterday's answer room to arrive; Ann still being
        // first shows it was dropped.
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
        assertEquals("Ann", text(a, R.id.name_1));
    }

    @Test
    public void leavingCancelsTheListRequests() throws Exception {
        try (ServerSocket silent = new ServerSocket(0)) {
            // Timeouts turn a missing request or a connection left open into a failure instead of
            // a hang.
            silent.setSoTimeout(5000);
            CommonAppConfig.getInstance().setHost("http://localhost:" + silent.getLocalPort());
            List<String> services = Arrays.asList("Home.profitList", "Home.consumeList", "Home.inviteProfitList");
            for (int type = 0; type < services.size(); type++) {
                start(type);
                // The silent server never answers, so the call stays running until leave() cancels
                // it.
                try (Socket request = silent.accept()) {
                    request.setSoTimeout(5000);
                    BufferedReader in = new BufferedReader(new InputStreamReader(request.getInputStream()));
                    assertTrue(in.readLine().contains("service=" + services.get(type)));
                    // Reads through the headers to the blank line, so the next read waits only for
                    // the close.
                    while (!in.readLine().isEmpty()) {
                    }
                    leave();
                    assertEquals(-1, in.read()); // the request was cancelled: the app closed the connection
                }
            }
        }
    }
}
