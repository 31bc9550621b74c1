/*
 * Stand-in for the app's API server, which can't be had here: a small HTTP server (JDK only) that
 * serves the ranking board's requests from a data file, read anew for each request. Each line of
 * the file is one record, comma-separated:
 *   board,uid,userNiceName,avatarThumb,sex,isAuth,isvip,vip_name_color,online,coins,daysAgo
 * with board charm, wealth or invite. A list request sums the coins of each user over the period's
 * window, sorts, pages, and adds the rank reward of the closed periods (yesterday, lastweek) of the
 * charm and invite boards with its claimed state. Claims (types 1-4) are kept while it runs.
 *
 * By hand: java stubs/server/apiserver/ApiServer.java stubs/server/ranks.txt 8080
 */
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ApiServer {

    static final int PAGE_SIZE = 20;
    /** Reward of ranks 1 to 10 on a closed period; lower ranks get none. */
    static final int[] REWARDS = {1000, 500, 300, 100, 100, 100, 100, 100, 100, 100};
    static final String[][] CLAIM_TYPES = {{"charm", "yesterday"}, {"charm", "lastweek"}, {"invite", "yesterday"}, {"invite", "lastweek"}};
    static final Map<String, String> BOARDS = Map.of("Home.profitList", "charm", "Home.consumeList", "wealth", "Home.inviteProfitList", "invite");

    private final Path data;
    private final Set<String> claimed = ConcurrentHashMap.newKeySet();
    private final HttpServer server;

    /** Starts on the port, 0 for a free one, of 127.0.0.1. */
    public ApiServer(Path data, int port) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        ApiServer s = new ApiServer(Paths.get(args.length > 0 ? args[0] : "stubs/server/ranks.txt"), args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("API server on http://127.0.0.1:" + s.port());
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> q = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String reply;
        try {
            String service = String.valueOf(q.get("service"));
            if (BOARDS.containsKey(service)) {
                reply = list(BOARDS.get(service), q.getOrDefault("type", "day"), Integer.parseInt(q.getOrDefault("p", "1")));
            } else if (service.equals("Home.getRankReward")) {
                reply = claim(Integer.parseInt(q.getOrDefault("type", "0")), q.get("uid"));
            } else {
                reply = reply(404, "未知接口", List.of());
            }
        } catch (RuntimeException e) {
            reply = reply(400, "参数错误", List.of());
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String list(String board, String period, int page) throws IOException {
        List<Map<String, Object>> ranking = ranking(board, period);
        List<String> info = new ArrayList<>();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(ranking.size(), page * PAGE_SIZE); i++) {
            info.add(json(ranking.get(i)));
        }
        return reply(0, "", info);
    }

    private String claim(int type, String uid) throws IOException {
        if (type < 1 || type > CLAIM_TYPES.length) {
            return reply(1001, "该榜单没有奖励", List.of());
        }
        String board = CLAIM_TYPES[type - 1][0], period = CLAIM_TYPES[type - 1][1];
        for (Map<String, Object> entry : ranking(board, period)) {
            if (entry.get("uid").equals(uid) && (Integer) entry.get("rank_reward_num") > 0) {
                if (!claimed.add(claimKey(board, period, uid))) {
                    return reply(1003, "奖励已领取", List.of());
                }
                return reply(0, "领取成功", List.of("{\"rank_reward_num\":" + entry.get("rank_reward_num") + "}"));
            }
        }
        return reply(1002, "暂无可领取的奖励", List.of());
    }

    /** The board's users for the period, best first, with rank rewards on the closed periods. */
    private List<Map<String, Object>> ranking(String board, String period) throws IOException {
        LocalDate today = LocalDate.now();
        LocalDate[] window = window(period, today);
        Map<String, Map<String, Object>> users = new LinkedHashMap<>();
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            String[] f = line.split(",", -1);
            if (line.isBlank() || line.startsWith("#") || !f[0].trim().equals(board)) {
                continue;
            }
            LocalDate day = today.minusDays(Long.parseLong(f[10].trim()));
            if (day.isBefore(window[0]) || day.isAfter(window[1])) {
                continue;
            }
            Map<String, Object> user = users.computeIfAbsent(f[1].trim(), k -> new LinkedHashMap<>(Map.of("totalCoin", 0L)));
            user.put("uid", f[1].trim());
            user.put("userNiceName", f[2].trim());
            user.put("avatarThumb", f[3].trim());
            user.put("sex", Integer.parseInt(f[4].trim()));
            user.put("isAuth", Integer.parseInt(f[5].trim()));
            user.put("isvip", Integer.parseInt(f[6].trim()));
            user.put("vip_name_color", f[7].trim());
            user.put("online", Integer.parseInt(f[8].trim()));
            user.put("totalCoin", (Long) user.get("totalCoin") + Long.parseLong(f[9].trim()));
        }
        List<Map<String, Object>> ranking = new ArrayList<>(users.values());
        ranking.sort(Comparator.comparing((Map<String, Object> u) -> (Long) u.get("totalCoin")).reversed());
        boolean rewarded = !board.equals("wealth") && (period.equals("yesterday") || period.equals("lastweek"));
        for (int i = 0; i < ranking.size(); i++) {
            Map<String, Object> user = ranking.get(i);
            user.put("rank_reward_num", rewarded && i < REWARDS.length ? REWARDS[i] : 0);
            user.put("is_get_reward", claimed.contains(claimKey(board, period, (String) user.get("uid"))) ? 1 : 0);
        }
        return ranking;
    }

    /** First and last day of the period. */
    static LocalDate[] window(String period, LocalDate today) {
        LocalDate monday = today.with(DayOfWeek.MONDAY);
        switch (period) {
            case "day": return new LocalDate[]{today, today};
            case "yesterday": return new LocalDate[]{today.minusDays(1), today.minusDays(1)};
            case "week": return new LocalDate[]{monday, today};
            case "lastweek": return new LocalDate[]{monday.minusWeeks(1), monday.minusDays(1)};
            case "month": return new LocalDate[]{today.withDayOfMonth(1), today};
            case "total": return new LocalDate[]{LocalDate.MIN, today};
            default: throw new IllegalArgumentException(period);
        }
    }

    /** A claim counts for the period it was made in: yesterday's claim is open again tomorrow. */
    private static String claimKey(String board, String period, String uid) {
        return board + "/" + period + "/" + window(period, LocalDate.now())[0] + "/" + uid;
    }

    private static String reply(int code, String msg, List<String> info) {
        return "{\"code\":" + code + ",\"msg\":" + quote(msg) + ",\"info\":[" + String.join(",", info) + "]}";
    }

    private static String json(Map<String, Object> fields) {
        List<String> parts = new ArrayList<>();
        fields.forEach((k, v) -> parts.add(quote(k) + ":" + (v instanceof String ? quote((String) v) : v)));
        return "{" + String.join(",", parts) + "}";
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
