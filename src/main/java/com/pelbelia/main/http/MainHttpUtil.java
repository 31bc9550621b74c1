/*
 * Thin wrappers over HttpClient.get: each names a service and tags the call with one of the
 * constants below. The list calls send the period and the page number. cancel forwards a tag, so a
 * screen can stop every pending call of one board at once.
 */
package com.pelbelia.main.http;

import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.http.HttpClient;

/**
 * The ranking board's API requests. The list requests are tagged so that they can be cancelled.
 */
public class MainHttpUtil {

    public static final String PROFIT_LIST = "profitList";
    /**
     * Tags only need to differ from one another; HttpClient.cancel compares them with equals.
     */
    public static final String INVITE_PROFIT_LIST = "INVITE_PROFIT_LIST";
    public static final String CONSUME_LIST = "consumeList";
    public static final String GET_RANK_REWARD = "getRankReward";

    /**
     * Charm board of the period (RankV2ViewHolder.DAY and the others), one page.
     */
    public static void profitList(String type, int p, HttpCallback callback) {
        // p goes out as its decimal text, so page 2 becomes p=2.
        HttpClient.get("Home.profitList", PROFIT_LIST, callback, "type", type, "p", p);
    }

    /**
     * Wealth board.
     */
    public static void consumeList(String type, int p, HttpCallback callback) {
        HttpClient.get("Home.consumeList", CONSUME_LIST, callback, "type", type, "p", p);
    }

    /**
     * Invite board.
     */
    public static void inviteProfitList(String type, int p, HttpCallback callback) {
        HttpClient.get("Home.inviteProfitList", INVITE_PROFIT_LIST, callback, "type", type, "p", p);
    }

    /**
     * Claims the own rank reward: 1 charm yesterday, 2 charm last week, 3 invite yesterday,
     * 4 invite last week.
     */
    public static void getRankReward(int type, HttpCallback callback) {
        // The claim has its own tag, so cancelling a list tag leaves a running claim untouched.
        HttpClient.get("Home.getRankReward", GET_RANK_REWARD, callback, "type", type);
    }

    public static void cancel(String tag) {
        HttpClient.cancel(tag);
    }
}
