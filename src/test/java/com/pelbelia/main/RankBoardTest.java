package com.pelbelia.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.bean.UserBean;
import com.pelbelia.main.activity.RankActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

/**
 * The ranking board's jobs through the launcher Activity, against the stub API server.
 */
@RunWith(RobolectricTestRunner.class)
public class RankBoardTest {

    private Path data;
    private ApiServer server;
    private ActivityController<RankActivity> controller;

    @Before
    public void setUp() throws Exception {
        data = Files.createTempFile("ranks", ".txt");
        server = new ApiServer(data, 0);
        CommonAppConfig.getInstance().setHost("http://localhost:" + server.port());
        CommonAppConfig.getInstance().setUserBean(user("9", 1, 0));
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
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
        controller = Robolectric.buildActivity(RankActivity.class, new Intent().putExtra(RankActivity.EXTRA_TYPE, type)).setup();
        return controller.get();
    }

    /** Runs the main looper until the condition holds. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private static String text(RankActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Text of the view in the list row at the adapter position. */
    private static String row(RankActivity a, int position, int id) {
        RecyclerView list = a.findViewById(R.id.view_list);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheCharmBoardOfToday() throws Exception {
        records("charm,1,Ann,,2,1,1,#FF5722,1,50000,0",
                "charm,2,Bob,,1,1,0,,0,38000,0",
                "charm,3,Cat,,2,1,0,,1,36500,0",
                "charm,4,Dan,,1,1,0,,1,35000,0",
                "charm,5,Eve,,2,1,0,,1,34000,0",
                "charm,6,Fay,,2,1,0,,1,12000,0",
                "charm,6,Fay,,2,1,0,,1,8000,0",
                "charm,6,Fay,,2,1,0,,1,99000,1",
                "wealth,7,Gus,,1,1,0,,1,99000,0");
        RankActivity a = start(0);
        waitFor(() -> text(a, R.id.name_1).equals("Ann"));
        assertEquals(Arrays.asList("Ann", "Bob", "Cat"), Arrays.asList(text(a, R.id.name_1), text(a, R.id.name_2), text(a, R.id.name_3)));
        assertEquals(Color.parseColor("#FF5722"), ((TextView) a.findViewById(R.id.name_1)).getCurrentTextColor());
        assertEquals(Color.parseColor("#222222"), ((TextView) a.findViewById(R.id.name_2)).getCurrentTextColor());
        assertEquals(R.drawable.icon_online_v2, shadowOf(((ImageView) a.findViewById(R.id.on_line_1)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.icon_offline_v2, shadowOf(((ImageView) a.findViewById(R.id.on_line_2)).getDrawable()).getCreatedFromResId());
        assertEquals("第一名", text(a, R.id.votes_1));
        assertEquals("距离上名 1.2w", text(a, R.id.votes_2));
        assertEquals("距离上名 1.5K", text(a, R.id.votes_3));
        waitFor(() -> ((RecyclerView) a.findViewById(R.id.view_list)).findViewHolderForAdapterPosition(2) != null);
        for (int i = 0; i < 3; i++) {
            assertEquals(String.valueOf(i + 4), row(a, i, R.id.item_tv_num));
            assertEquals(Arrays.asList("Dan", "Eve", "Fay").get(i), row(a, i, R.id.item_tv_name));
            assertEquals(Arrays.asList("距离上名 1.5K", "距离上名 1K", "距离上名 1.4w").get(i), row(a, i, R.id.item_tv_val));
        }
    }
}
