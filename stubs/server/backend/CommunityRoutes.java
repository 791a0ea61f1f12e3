package backend;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import static backend.Store.columns;
import static backend.Store.fail;
import static backend.Store.ok;

/**
 * Stands in for the app's backend: buddies (requests from one user to another, "applied" until
 * the other agrees or refuses; agreed ones make two users buddies), the buddy ranking, and the
 * matches of the seed with their individual, contract and team entries and scores. A score is the
 * user's steps over the match's days.
 */
class CommunityRoutes {
    private final Store s;

    CommunityRoutes(BackendServer server, SportRoutes sport) {
        s = server.store;
        server.on("POST", "person/buddyByName", (v, b) -> {
            JSONObject u = s.userBy("nickName", b.optString("nickName"));
            return u == null ? fail() : ok().put("data", new JSONObject().put("personId", u.getString("userId"))
                    .put("nickName", u.getString("nickName")).put("headImage", u.opt("headImageUrl") == null ? JSONObject.NULL : u.get("headImageUrl")));
        });
        server.on("POST", "person/*/buddyInfo", (v, b) -> {
            JSONObject person = s.user(b.optString("personId"));
            return s.user(v[0]) == null || person == null ? fail() : ok().put("data", sport.summary(person));
        });
        // state 1 asks personId to be a buddy; state 0 withdraws the request or ends the buddyship.
        server.on("POST", "person/*/changeState", (v, b) -> {
            String me = v[0], other = b.optString("personId");
            if (s.user(me) == null || s.user(other) == null || me.equals(other))
                return fail();
            if (b.optInt("state") == 1) {
                if (s.buddies(me, other) || request(me, other, "applied") != null)
                    return fail();
                s.requests.removeIf(r -> r.optString("from").equals(me) && r.optString("to").equals(other));
                s.requests.add(new JSONObject().put("from", me).put("to", other).put("state", "applied"));
                return ok();
            }
            boolean ended = s.requests.removeIf(r -> r.optString("from").equals(me) && r.optString("to").equals(other) && !r.optString("state").equals("disagree")
                    || r.optString("from").equals(other) && r.optString("to").equals(me) && r.optString("state").equals("agree"));
            return ended ? ok() : fail();
        });
        // state 1 agrees to personId's request, state 0 refuses it.
        server.on("POST", "person/*/submitState", (v, b) -> {
            JSONObject r = request(b.optString("personId"), v[0], "applied");
            if (r == null || b.optInt("state") == 1 && s.buddies(v[0], b.optString("personId")))
                return fail();
            r.put("state", b.optInt("state") == 1 ? "agree" : "disagree");
            return ok();
        });
        server.on("GET", "person/*/queryBuddy", (v, b) -> {
            if (s.user(v[0]) == null)
                return fail();
            List<JSONObject> buddy = new ArrayList<>(), applied = new ArrayList<>(), agree = new ArrayList<>(), disagree = new ArrayList<>();
            for (String id : s.users.keySet())
                if (s.buddies(v[0], id))
                    buddy.add(person(id));
            for (JSONObject r : s.requests) {
                if (r.getString("to").equals(v[0]) && r.getString("state").equals("applied"))
                    applied.add(person(r.getString("from")));
                if (r.getString("from").equals(v[0]) && !r.getString("state").equals("applied"))
                    (r.getString("state").equals("agree") ? agree : disagree).add(person(r.getString("to")));
            }
            return ok().put("data", new JSONObject()
                    .put("buddy", columns(buddy, "personId", "nickname", "headImageUrl"))
                    .put("applied", columns(applied, "personId", "nickname", "headImageUrl"))
                    .put("agree", columns(agree, "nickname", "headImageUrl"))
                    .put("disagree", columns(disagree, "nickname", "headImageUrl")));
        });
        // top: today's top ten (state 1 for the asker and buddies); buddy: the asker and buddies.
        server.on("GET", "person/*/rankingList", (v, b) -> {
            if (s.user(v[0]) == null)
                return fail();
            List<JSONObject> top = new ArrayList<>(), buddy = new ArrayList<>();
            for (JSONObject row : s.topTen()) {
                String id = row.getString("userId");
                top.add(person(id).put("state", id.equals(v[0]) || s.buddies(v[0], id) ? 1 : 0));
            }
            for (String id : s.users.keySet())
                if (id.equals(v[0]) || s.buddies(v[0], id))
                    buddy.add(person(id));
            return ok().put("data", new JSONObject().put("top", columns(top, "personId", "nickname", "headImageUrl", "step", "state"))
                    .put("buddy", columns(buddy, "personId", "nickname", "headImageUrl", "step")));
        });

        server.on("GET", "device/sportMatchList", (v, b) -> ok().put("data", matchList(true).put("disclaimer", s.seed.getString("disclaimer"))
                .put("contract", columns(Store.list(s.seed.getJSONArray("contracts")), "contract").get("contract"))
                .put("contract_money", columns(Store.list(s.seed.getJSONArray("contracts")), "contract_money").get("contract_money"))));
        server.on("GET", "device/historyMatchList", (v, b) -> ok().put("data", matchList(false)));
        server.on("GET", "device/*/attendMatchList", (v, b) -> s.user(v[0]) == null ? fail() : ok().put("data", columns(entries(s.attends, "userId", v[0]), "matchId")));
        server.on("GET", "device/*/attendGroupMatchList", (v, b) -> {
            if (s.user(v[0]) == null)
                return fail();
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject m : entries(s.members, "userId", v[0]))
                rows.add(new JSONObject(m.toString()).put("nickName", s.user(v[0]).getString("nickName")));
            return ok().put("data", columns(rows, "matchId", "groupName", "nickName"));
        });
        // Individual (isgroup 0) and contract (isgroup 2, paid: money > 0) matches.
        server.on("POST", "device/*/attendAdd", (v, b) -> {
            JSONObject m = open(v[0]);
            String userId = b.optString("userId");
            if (m == null || m.getInt("isgroup") == 1 || s.user(userId) == null || entry(s.attends, v[0], userId) != null
                    || m.getInt("isgroup") == 2 && b.optInt("money") <= 0)
                return fail();
            s.attends.add(new JSONObject().put("matchId", v[0]).put("userId", userId).put("money", b.optInt("money")).put("creatTime", Store.now()));
            return ok();
        });
        // Team matches: a captain makes a new team of that name, anyone else joins an existing one; one team a match.
        server.on("POST", "device/*/attendGroupAdd", (v, b) -> {
            JSONObject m = open(v[0]);
            String userId = b.optString("userId"), group = b.optString("groupName");
            boolean captain = b.optInt("isCaptain") == 1;
            if (m == null || m.getInt("isgroup") != 1 || s.user(userId) == null || group.isEmpty() || entry(s.members, v[0], userId) != null
                    || captain == !team(v[0], group).isEmpty())
                return fail();
            s.members.add(new JSONObject().put("matchId", v[0]).put("userId", userId).put("groupName", group)
                    .put("isCaptain", captain ? 1 : 0).put("creatTime", Store.now()));
            return ok();
        });
        // The captain takes the member of that nickname off the team; taking the captain off ends the team.
        server.on("POST", "device/*/attendGroupExit", (v, b) -> {
            List<JSONObject> team = team(v[0], b.optString("groupName"));
            JSONObject captain = null, leaving = null;
            for (JSONObject m : team) {
                if (m.getInt("isCaptain") == 1 && m.getString("userId").equals(b.optString("userId")))
                    captain = m;
                if (s.user(m.getString("userId")).getString("nickName").equals(b.optString("nickName")))
                    leaving = m;
            }
            if (captain == null || leaving == null)
                return fail();
            if (leaving == captain)
                s.members.removeAll(team);
            else
                s.members.remove(leaving);
            return ok();
        });
        server.on("GET", "device/*/attendList", (v, b) -> s.match(v[0]) == null ? fail() : ok().put("data", columns(scores(v[0]), "nickName", "step")));
        server.on("GET", "device/*/attendResult", (v, b) -> {
            if (s.match(v[0]) == null)
                return fail();
            JSONArray a = new JSONArray();
            for (JSONObject row : scores(v[0]))
                a.put(Store.pick(row, "nickName", "step"));
            return ok().put("data", a);
        });
        server.on("GET", "device/*/attendGroupMatchScoreList", (v, b) -> {
            JSONObject m = s.match(v[0]);
            if (m == null)
                return fail();
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject e : entries(s.members, "matchId", v[0]))
                rows.add(new JSONObject(e.toString()).put("nickName", s.user(e.getString("userId")).getString("nickName"))
                        .put("step", s.matchStep(m, e.getString("userId"))));
            return ok().put("data", columns(rows, "nickName", "groupName", "isCaptain", "creatTime", "step"));
        });
    }

    private JSONObject request(String from, String to, String state) {
        for (JSONObject r : s.requests)
            if (r.optString("from").equals(from) && r.optString("to").equals(to) && r.optString("state").equals(state))
                return r;
        return null;
    }

    private JSONObject person(String id) throws Exception {
        JSONObject u = s.user(id);
        return new JSONObject().put("personId", id).put("nickname", u.getString("nickName"))
                .put("headImageUrl", u.opt("headImageUrl") == null ? JSONObject.NULL : u.get("headImageUrl"))
                .put("step", s.total(id, LocalDate.now()));
    }

    /** Current matches (ending today or later) or past ones, with their number of entries. */
    private JSONObject matchList(boolean current) throws Exception {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject m : s.matches)
            if (current != LocalDate.parse(m.getString("end")).isBefore(LocalDate.now()))
                rows.add(new JSONObject(m.toString()).put("num", entries(s.attends, "matchId", m.getString("matchId")).size()
                        + entries(s.members, "matchId", m.getString("matchId")).size()));
        return columns(rows, "matchId", "title", "content", "rule", "reward", "num", "creatTime", "isgroup", "endTime");
    }

    private JSONObject open(String matchId) {
        JSONObject m = s.match(matchId);
        return m == null || LocalDate.parse(m.optString("end")).isBefore(LocalDate.now()) ? null : m;
    }

    private static List<JSONObject> entries(List<JSONObject> from, String key, String value) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject e : from)
            if (e.optString(key).equals(value))
                l.add(e);
        return l;
    }

    private static JSONObject entry(List<JSONObject> from, String matchId, String userId) {
        for (JSONObject e : entries(from, "matchId", matchId))
            if (e.optString("userId").equals(userId))
                return e;
        return null;
    }

    private List<JSONObject> team(String matchId, String group) {
        return entries(entries(s.members, "matchId", matchId), "groupName", group);
    }

    /** The individual entries of a match with their steps, most first. */
    private List<JSONObject> scores(String matchId) throws Exception {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject e : entries(s.attends, "matchId", matchId))
            rows.add(new JSONObject().put("nickName", s.user(e.getString("userId")).getString("nickName"))
                    .put("step", s.matchStep(s.match(matchId), e.getString("userId"))));
        rows.sort((x, y) -> y.optInt("step") - x.optInt("step"));
        return rows;
    }
}
