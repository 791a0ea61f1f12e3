package backend;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the app's backend: its in-memory state (accounts, devices, sport days, check-ins,
 * buddies, matches, products, exchanges, rewards, pay orders) and the sums every answer is
 * computed from. Starts from the seed file stubs/server/seed/data.json. Users and the rows of each
 * list are JSONObjects keyed with the field names the app's requests and answers use.
 */
public class Store {
    public final Map<String, JSONObject> users = new LinkedHashMap<>();       // userId -> user
    public final Map<String, JSONObject> devices = new LinkedHashMap<>();     // mac -> device (owner, remark, ...)
    public final Map<String, TreeMap<LocalDate, JSONObject>> days = new LinkedHashMap<>(); // mac -> date -> sport day
    public final Map<String, JSONObject> frequencies = new TreeMap<>();       // mac|date|hour -> {walk, run}
    public final List<JSONObject> resets = new ArrayList<>();
    public final List<JSONObject> checks = new ArrayList<>();
    public final List<JSONObject> requests = new ArrayList<>();    // buddy requests {from, to, state}
    public final List<JSONObject> attends = new ArrayList<>();     // individual and contract match entries
    public final List<JSONObject> members = new ArrayList<>();     // team match entries
    public final List<JSONObject> stepExchanges = new ArrayList<>();
    public final List<JSONObject> exchanges = new ArrayList<>();
    public final List<JSONObject> rewards = new ArrayList<>();
    public final Map<String, JSONArray> hourlyTops = new LinkedHashMap<>(); // date|hour -> top ten
    public final List<JSONObject> orders = new ArrayList<>();
    public final JSONObject seed;
    public final List<JSONObject> matches = new ArrayList<>();
    private int nextUserId = 10001;

    Store(Path seedFile) throws Exception {
        seed = new JSONObject(new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8));
        LocalDate today = LocalDate.now();
        for (JSONObject m : list(seed.getJSONArray("matches"))) {
            JSONObject match = new JSONObject(m.toString());
            match.put("start", today.plusDays(m.getInt("startDays")).toString());
            match.put("end", today.plusDays(m.getInt("endDays")).toString());
            match.put("creatTime", stamp(today.plusDays(m.getInt("startDays")).atStartOfDay()));
            match.put("endTime", stamp(today.plusDays(m.getInt("endDays")).atTime(23, 59, 59)));
            matches.add(match);
        }
        for (JSONObject u : list(seed.getJSONArray("users"))) {
            JSONObject user = newUser(u.getString("loginName"), u.getString("password"));
            for (Iterator<String> k = u.keys(); k.hasNext(); ) {
                String key = k.next();
                if (!key.equals("devices"))
                    user.put(key, u.get(key));
            }
            for (JSONObject d : list(u.optJSONArray("devices"))) {
                String mac = d.getString("macAddress");
                devices.put(mac, new JSONObject().put("owner", user.getString("userId")).put("remark", d.optString("remark"))
                        .put("version", d.optString("version")).put("batteryInfo", d.optString("batteryInfo"))
                        .put("boundTime", stamp(LocalDateTime.now())));
                for (JSONObject day : list(d.optJSONArray("days")))
                    putDay(mac, today.minusDays(day.getInt("daysAgo")), day.getInt("walk"), day.getInt("run"), day.getInt("sportTime"));
            }
        }
    }

    // ---- helpers shared by the route classes ----

    static JSONObject ok() {
        return answer(true);
    }

    static JSONObject fail() {
        return answer(false);
    }

    static JSONObject answer(boolean successful) {
        try {
            return new JSONObject().put("successful", successful);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The rows of a JSON array (none for null). */
    static List<JSONObject> list(JSONArray a) {
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++)
            l.add(a.optJSONObject(i));
        return l;
    }

    /** Rows turned into parallel arrays: {key: [row0.key, row1.key, ...], ...}. */
    static JSONObject columns(List<JSONObject> rows, String... keys) throws JSONException {
        JSONObject o = new JSONObject();
        for (String key : keys) {
            JSONArray a = new JSONArray();
            for (JSONObject row : rows)
                a.put(row.opt(key) == null ? JSONObject.NULL : row.opt(key));
            o.put(key, a);
        }
        return o;
    }

    /** A copy of the named fields. */
    static JSONObject pick(JSONObject from, String... keys) throws JSONException {
        JSONObject o = new JSONObject();
        for (String key : keys)
            o.put(key, from.opt(key) == null ? JSONObject.NULL : from.opt(key));
        return o;
    }

    /**
     * A time as the app reads it: "yyyy-MM-ddTHH:mm:ss.SSSZ" in UTC for a phone 8 hours ahead (the
     * app adds 8 hours and compares with its own clock), so this machine's wall time minus 8 hours.
     */
    static String stamp(LocalDateTime t) {
        return t.minusHours(8).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"));
    }

    static String now() {
        return stamp(LocalDateTime.now());
    }

    // ---- users ----

    JSONObject newUser(String loginName, String password) throws JSONException {
        String id = String.valueOf(nextUserId++);
        JSONObject u = new JSONObject().put("userId", id).put("loginName", loginName).put("password", password)
                .put("isInit", false).put("nickName", "").put("sex", "").put("birthday", "").put("phone", "")
                .put("height", 0).put("weight", 0).put("step", seed.getInt("stepTarget"))
                .put("creditTotal", 0).put("useCredit", 0).put("money", 0.0);
        users.put(id, u);
        return u;
    }

    JSONObject user(String userId) {
        return userId == null ? null : users.get(userId);
    }

    JSONObject userBy(String key, String value) {
        for (JSONObject u : users.values())
            if (value != null && !value.isEmpty() && value.equals(u.optString(key, null)))
                return u;
        return null;
    }

    void addCredit(JSONObject u, int credit) throws JSONException {
        u.put("creditTotal", u.getInt("creditTotal") + credit);
    }

    // ---- devices and sport days ----

    List<String> devicesOf(String userId) {
        List<String> l = new ArrayList<>();
        for (Map.Entry<String, JSONObject> e : devices.entrySet())
            if (userId.equals(e.getValue().optString("owner", null)))
                l.add(e.getKey());
        return l;
    }

    void putDay(String mac, LocalDate date, int walk, int run, int sportTime) throws JSONException {
        day(mac, date, true).put("stepCounts", walk + run).put("walk", walk).put("run", run).put("sportTime", sportTime);
    }

    /** The stored sport day of a device; with create, an empty one is made when none is stored. */
    JSONObject day(String mac, LocalDate date, boolean create) throws JSONException {
        TreeMap<LocalDate, JSONObject> m = days.get(mac);
        if (m == null && create)
            days.put(mac, m = new TreeMap<>());
        JSONObject d = m == null ? null : m.get(date);
        if (d == null) {
            d = new JSONObject();
            for (String key : new String[]{"stepCounts", "distance", "walk", "run", "jump", "upstairs", "downstairs", "sportTime"})
                d.put(key, 0);
            if (create)
                m.put(date, d);
        }
        return d;
    }

    /** Steps of all the user's devices on one day. */
    int total(String userId, LocalDate date) throws JSONException {
        int sum = 0;
        for (String mac : devicesOf(userId))
            sum += day(mac, date, false).getInt("stepCounts");
        return sum;
    }

    /** Steps of all the user's devices from one day to another, both included. */
    int total(String userId, LocalDate from, LocalDate to) throws JSONException {
        int sum = 0;
        for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1))
            sum += total(userId, d);
        return sum;
    }

    /** Every day on which one of the user's devices has a record. */
    List<LocalDate> recordedDays(String userId) {
        TreeMap<LocalDate, Boolean> set = new TreeMap<>();
        for (String mac : devicesOf(userId))
            if (days.containsKey(mac))
                for (LocalDate d : days.get(mac).keySet())
                    set.put(d, true);
        return new ArrayList<>(set.keySet());
    }

    /** Users with steps today, most first, at most ten, as rows {userId, nickName, step}. */
    List<JSONObject> topTen() throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject u : users.values()) {
            int step = total(u.getString("userId"), LocalDate.now());
            if (step > 0)
                rows.add(new JSONObject().put("userId", u.getString("userId")).put("nickName", u.getString("nickName")).put("step", step));
        }
        rows.sort((a, b) -> b.optInt("step") - a.optInt("step"));
        return rows.size() > 10 ? rows.subList(0, 10) : rows;
    }

    boolean buddies(String a, String b) {
        for (JSONObject r : requests)
            if ("agree".equals(r.optString("state")) && (a.equals(r.optString("from")) && b.equals(r.optString("to"))
                    || b.equals(r.optString("from")) && a.equals(r.optString("to"))))
                return true;
        return false;
    }

    JSONObject match(String matchId) {
        for (JSONObject m : matches)
            if (m.optString("matchId").equals(matchId))
                return m;
        return null;
    }

    /** The user's steps inside a match's days (up to today). */
    int matchStep(JSONObject match, String userId) throws JSONException {
        LocalDate end = LocalDate.parse(match.getString("end"));
        return total(userId, LocalDate.parse(match.getString("start")), end.isAfter(LocalDate.now()) ? LocalDate.now() : end);
    }
}
