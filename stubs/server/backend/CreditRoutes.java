package backend;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import static backend.Store.columns;
import static backend.Store.fail;
import static backend.Store.ok;

/**
 * Stands in for the app's backend: credit. Steps a bracelet uploaded and not yet exchanged turn
 * into credit (a tenth of the walking steps plus the running steps, as the app's credit screen
 * counts); products of the seed are exchanged for credit while credit and stock last.
 */
class CreditRoutes {
    private final Store s;

    CreditRoutes(BackendServer server) {
        s = server.store;
        server.on("GET", "person/productList", (v, b) -> ok().put("data", columns(Store.list(s.seed.getJSONArray("products")),
                "id", "produceName", "remark", "color", "size", "total", "price", "needCredit", "useCredit", "money", "explain")));
        server.on("GET", "person/*/StepExchangeInfo", (v, b) -> {
            JSONObject last = null;
            for (JSONObject e : s.stepExchanges)
                if (e.getString("userId").equals(v[0]))
                    last = e;
            return last == null ? fail() : ok().put("data", Store.pick(last, "exchangeRun", "exchangeTime", "exchangeWalk", "macAddress", "statu"));
        });
        server.on("POST", "person/NewExchangeStep", (v, b) -> {
            String userId = b.optString("userId");
            if (s.user(userId) == null || !s.devicesOf(userId).contains(b.optString("macAddress")))
                return fail();
            JSONObject e = exchange(userId, b.getString("macAddress"));
            return ok().put("exchangeWalk", e.getInt("exchangeWalk")).put("exchangeRun", e.getInt("exchangeRun"));
        });
        server.on("POST", "person/*/exchangeUserStep", (v, b) -> {
            if (s.user(v[0]) == null || s.devicesOf(v[0]).isEmpty())
                return fail();
            List<JSONObject> rows = new ArrayList<>();
            for (String mac : s.devicesOf(v[0]))
                rows.add(exchange(v[0], mac));
            return ok().put("data", columns(rows, "device", "remark", "exchangeRun", "exchangeWalk", "exchangeTime"));
        });
        server.on("GET", "person/*/exchangeList", (v, b) -> {
            if (s.user(v[0]) == null)
                return fail();
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject e : s.exchanges)
                if (e.getString("userId").equals(v[0]))
                    rows.add(e);
            return ok().put("data", columns(rows, "money", "num", "product", "useCredit", "exchangeTime"));
        });
        // product: a product's id or name; useCredit must be there to spend, num must be in stock.
        server.on("POST", "person/exchangeAdd", (v, b) -> {
            JSONObject u = s.user(b.optString("userId")), product = null;
            for (JSONObject p : Store.list(s.seed.getJSONArray("products")))
                if (p.getString("id").equals(b.optString("product")) || p.getString("produceName").equals(b.optString("product")))
                    product = p;
            int num = b.optInt("num"), credit = b.optInt("useCredit");
            if (u == null || product == null || num <= 0 || num > product.getInt("total") || credit < 0
                    || credit > u.getInt("creditTotal") - u.getInt("useCredit"))
                return fail();
            product.put("total", product.getInt("total") - num);
            u.put("useCredit", u.getInt("useCredit") + credit);
            s.exchanges.add(new JSONObject().put("userId", u.getString("userId")).put("product", product.getString("produceName"))
                    .put("num", num).put("useCredit", credit).put("money", b.optDouble("money", 0)).put("statu", b.optInt("statu"))
                    .put("exchangeTime", Store.now()));
            return ok();
        });
    }

    /** Exchanges what the device uploaded since its last exchange. */
    private JSONObject exchange(String userId, String mac) throws Exception {
        int walk = 0, run = 0;
        if (s.days.containsKey(mac))
            for (JSONObject day : s.days.get(mac).values()) {
                walk += day.getInt("walk");
                run += day.getInt("run");
            }
        for (JSONObject e : s.stepExchanges)
            if (e.getString("device").equals(mac)) {
                walk -= e.getInt("exchangeWalk");
                run -= e.getInt("exchangeRun");
            }
        walk = Math.max(walk, 0);
        run = Math.max(run, 0);
        s.addCredit(s.user(userId), walk / 10 + run);
        JSONObject e = new JSONObject().put("userId", userId).put("device", mac).put("macAddress", mac)
                .put("remark", s.devices.get(mac).optString("remark")).put("exchangeWalk", walk).put("exchangeRun", run)
                .put("exchangeTime", Store.now()).put("statu", 1);
        s.stepExchanges.add(e);
        return e;
    }
}
