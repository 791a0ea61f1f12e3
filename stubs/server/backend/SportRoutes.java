package backend;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

import static backend.Store.columns;
import static backend.Store.fail;
import static backend.Store.ok;

/**
 * Stands in for the app's backend: bracelets and their owners, uploaded sport days, step resets,
 * hourly frequencies, battery and firmware, check-ins with their red packets, the abstracts and
 * monthly history computed from the stored days, the top ten of today and its hourly reward.
 */
class SportRoutes {
    private final Store s;
    private final Random random = new Random();

    SportRoutes(BackendServer server) {
        s = server.store;
        server.on("POST", "device/*/NewBound_app", (v, b) -> {
            String userId = b.optString("userId");
            JSONObject d = s.devices.get(v[0]);
            if (s.user(userId) == null || d != null && d.has("owner") && !d.getString("owner").equals(userId))
                return fail();
            int isOld = d == null ? 0 : 1;
            if (d == null)
                s.devices.put(v[0], d = new JSONObject().put("remark", "").put("version", b.optString("version")).put("batteryInfo", ""));
            if (!d.has("owner"))
                d.put("owner", userId).put("boundTime", Store.now());
            return ok().put("isOld", isOld);
        });
        server.on("POST", "device/*/unbound_app", (v, b) -> {
            JSONObject d = s.devices.get(v[0]);
            if (d == null || !d.optString("owner").equals(b.optString("userId")))
                return fail();
            d.remove("owner");
            return ok();
        });
        server.on("GET", "device/*/boundList_app", (v, b) -> {
            if (s.user(v[0]) == null)
                return fail();
            List<JSONObject> rows = new ArrayList<>();
            for (String mac : s.devicesOf(v[0]))
                rows.add(new JSONObject(s.devices.get(mac).toString()).put("macAddress", mac));
            return ok().put("data", columns(rows, "macAddress", "batteryInfo", "remark", "version", "boundTime"));
        });
        server.on("POST", "device/*/modifyRemark_app", (v, b) -> setOnDevice(v[0], "remark", b.optString("remark", null)));
        server.on("POST", "device/*/version_app", (v, b) -> setOnDevice(v[0], "version", b.optString("version", null)));
        server.on("POST", "device/*/SaveBatteryInfo_app", (v, b) -> setOnDevice(v[0], "batteryInfo", b.optString("batteryLevel", null)));
        // Day i of the arrays is i days before today; each upload replaces that day's figures.
        server.on("POST", "device/*/macSportInfo", (v, b) -> {
            JSONObject d = s.devices.get(v[0]);
            if (d == null || !d.has("owner"))
                return fail();
            for (int i = 0; i <= b.getInt("days"); i++) {
                JSONObject day = s.day(v[0], LocalDate.now().minusDays(i), true);
                for (String key : new String[]{"stepCounts", "distance", "walk", "run", "jump", "upstairs", "downstairs", "sportTime"})
                    day.put(key, b.getJSONArray(key).getInt(i));
            }
            d.put("temperature", b.optInt("temperature")).put("updateTime", Store.now());
            return ok();
        });
        server.on("POST", "device/*/resetAdd", (v, b) -> {
            if (s.user(v[0]) == null || !s.devicesOf(v[0]).contains(b.optString("macAddress")))
                return fail();
            s.resets.add(new JSONObject(b.toString()).put("userId", v[0]).put("device", b.getString("macAddress"))
                    .put("date", LocalDate.now().toString()).put("creatTime", Store.now()));
            return ok();
        });
        server.on("GET", "device/*/macResetList", (v, b) -> s.user(v[0]) == null ? fail() : ok().put("data", resetInfo(v[0])));
        server.on("POST", "person/frequencyAdd", (v, b) -> {
            String mac = b.optString("macAddress");
            if (s.user(b.optString("userId")) == null || !s.devicesOf(b.getString("userId")).contains(mac))
                return fail();
            s.frequencies.put(mac + "|" + LocalDate.now() + "|" + String.format("%02d", b.getInt("hour")),
                    new JSONObject().put("macAddress", mac).put("walk", b.getInt("walk")).put("run", b.getInt("run")).put("hour", b.getInt("hour")));
            return ok();
        });
        server.on("GET", "person/*/frequencyList", (v, b) -> {
            if (s.user(v[0]) == null)
                return fail();
            List<JSONObject> rows = new ArrayList<>();
            for (Map.Entry<String, JSONObject> e : s.frequencies.entrySet())
                if (e.getKey().contains("|" + LocalDate.now() + "|") && s.devicesOf(v[0]).contains(e.getValue().getString("macAddress")))
                    rows.add(e.getValue());
            return ok().put("data", columns(rows, "macAddress", "walk", "run", "hour"));
        });
        // month counts from 0 (Calendar.MONTH); one step total per day of that month.
        server.on("POST", "device/history", (v, b) -> {
            JSONObject u = s.user(b.optString("userId"));
            int month = b.optInt("month", -1);
            if (u == null || month < 0 || month > 11)
                return fail();
            YearMonth ym = YearMonth.of(b.getInt("year"), month + 1);
            JSONArray step = new JSONArray();
            for (int day = 1; day <= ym.lengthOfMonth(); day++)
                step.put(s.total(u.getString("userId"), ym.atDay(day)));
            return ok().put("data", new JSONObject().put("stepTarget", u.getInt("step")).put("step", step));
        });
        server.on("GET", "person/*/abstract_app", (v, b) -> s.user(v[0]) == null ? fail() : ok().put("data", summary(s.user(v[0]))));
        server.on("GET", "person/*/newAbstract", (v, b) -> {
            JSONObject u = s.user(v[0]);
            if (u == null)
                return fail();
            LocalDate today = LocalDate.now();
            return ok().put("data", summary(u).put("personId", v[0]).put("monthStep", s.total(v[0], today.withDayOfMonth(1), today))
                    .put("checkInfo", columns(checksOf(v[0]), "checkTime", "credit", "money"))
                    .put("resetInfo", resetInfo(v[0])));
        });
        // Once a day: a red packet of random money and the seed's check-in credit.
        server.on("POST", "person/*/checkAdd", (v, b) -> {
            JSONObject u = s.user(v[0]);
            if (u == null)
                return fail();
            for (JSONObject c : checksOf(v[0]))
                if (c.getString("date").equals(LocalDate.now().toString()))
                    return fail();
            double money = Math.round(random.nextDouble() * s.seed.getDouble("redPacketMax") * 100) / 100.0;
            int credit = s.seed.getInt("checkCredit");
            s.checks.add(new JSONObject().put("userId", v[0]).put("date", LocalDate.now().toString()).put("checkTime", Store.now())
                    .put("credit", credit).put("money", money).put("statu", 1));
            u.put("money", Math.round((u.getDouble("money") + money) * 100) / 100.0);
            s.addCredit(u, credit);
            return ok().put("money", money);
        });
        server.on("GET", "person/*/checkList", (v, b) ->
                s.user(v[0]) == null ? fail() : ok().put("data", columns(checksOf(v[0]), "checkTime", "credit", "money", "statu")));
        server.on("GET", "person/topNewTenRankList_app", (v, b) -> ok().put("data", rows(s.topTen(), "nickName", "step")));
        // The first asking in an hour fixes that hour's top ten and gives them credit: 10 for the first ... 1 for the tenth.
        server.on("GET", "person/*/TenRewardRank", (v, b) -> {
            JSONObject u = s.user(v[0]);
            if (u == null)
                return fail();
            String hour = LocalDate.now() + "|" + LocalDateTime.now().getHour();
            if (!s.hourlyTops.containsKey(hour)) {
                List<JSONObject> top = s.topTen();
                for (int i = 0; i < top.size(); i++) {
                    s.rewards.add(new JSONObject().put("userId", top.get(i).getString("userId")).put("hour", hour)
                            .put("credit", 10 - i).put("creatTime", Store.now()));
                    s.addCredit(s.user(top.get(i).getString("userId")), 10 - i);
                }
                s.hourlyTops.put(hour, rows(top, "nickName", "step"));
            }
            JSONObject reward = new JSONObject().put("credit", 0).put("creatTime", "");
            for (JSONObject r : s.rewards)
                if (r.getString("userId").equals(v[0]) && r.getString("hour").equals(hour))
                    reward = Store.pick(r, "credit", "creatTime");
            return ok().put("data", s.hourlyTops.get(hour))
                    .put("reward", reward.put("creditTotal", u.getInt("creditTotal")).put("useCredit", u.getInt("useCredit")));
        });
        server.on("GET", "device/*/RankRewardInfo", (v, b) -> {
            JSONObject last = null;
            for (JSONObject r : s.rewards)
                if (r.getString("userId").equals(v[0]))
                    last = r;
            return last == null ? fail() : ok().put("data", Store.pick(last, "credit", "creatTime"));
        });
    }

    private JSONObject setOnDevice(String mac, String key, String value) throws Exception {
        JSONObject d = s.devices.get(mac);
        if (d == null || value == null)
            return fail();
        d.put(key, value);
        return ok();
    }

    private static JSONArray rows(List<JSONObject> rows, String... keys) throws Exception {
        JSONArray a = new JSONArray();
        for (JSONObject row : rows)
            a.put(Store.pick(row, keys));
        return a;
    }

    /** The user's check-ins, newest first, as the app counts its streak. */
    private List<JSONObject> checksOf(String userId) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject c : s.checks)
            if (c.optString("userId").equals(userId))
                l.add(0, c);
        return l;
    }

    /** Today's last reset of each of the user's devices, with the number of resets today. */
    private JSONObject resetInfo(String userId) throws Exception {
        Map<String, JSONObject> last = new LinkedHashMap<>();
        for (JSONObject r : s.resets)
            if (r.getString("userId").equals(userId) && r.getString("date").equals(LocalDate.now().toString()))
                last.put(r.getString("device"), new JSONObject(r.toString())
                        .put("resetNum", last.containsKey(r.getString("device")) ? last.get(r.getString("device")).getInt("resetNum") + 1 : 1));
        return columns(new ArrayList<>(last.values()), "device", "walkOld", "runOld", "sportTime", "walkReset", "runReset",
                "sportTimeReset", "resetNum", "creatTime");
    }

    /**
     * What abstract_app (and buddyInfo) give of a user: today's figures per bound device, the days
     * with records (days) and those that reached the step target (accomplishment), the last upload.
     */
    JSONObject summary(JSONObject u) throws Exception {
        String userId = u.getString("userId");
        List<JSONObject> today = new ArrayList<>();
        String updateTime = "";
        for (String mac : s.devicesOf(userId)) {
            JSONObject day = s.day(mac, LocalDate.now(), false);
            today.add(new JSONObject(day.toString()).put("device", mac).put("totalStep", day.getInt("stepCounts")));
            String t = s.devices.get(mac).optString("updateTime");
            if (t.compareTo(updateTime) > 0)
                updateTime = t;
        }
        int accomplishment = 0;
        List<LocalDate> recorded = s.recordedDays(userId);
        for (LocalDate d : recorded)
            if (s.total(userId, d) >= u.getInt("step"))
                accomplishment++;
        return Store.pick(u, "nickName", "headImageUrl").put("updateTime", updateTime).put("accomplishment", accomplishment)
                .put("days", recorded.size()).put("boundInfo", !today.isEmpty())
                .put("sportInfo", columns(today, "device", "totalStep", "walk", "run", "jump", "upstairs", "downstairs", "sportTime")
                        .put("stepTarget", u.getInt("step")));
    }
}
