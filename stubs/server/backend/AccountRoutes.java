package backend;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import org.json.JSONObject;

import static backend.Store.fail;
import static backend.Store.ok;

/**
 * Stands in for the app's backend: accounts and passwords, WeChat sign-in (app_wxLogin looks the
 * code up as an openid in the seed's WeChat accounts), profiles, the phone info and the WeChat pay
 * order parameters (orders are kept unpaid; paying is the WeChat stand-in's part).
 */
class AccountRoutes {
    private final Store s;

    AccountRoutes(BackendServer server) {
        s = server.store;
        server.on("POST", "person/create", (v, b) -> {
            if (b.optString("loginName").isEmpty() || b.optString("password").isEmpty() || s.userBy("loginName", b.optString("loginName")) != null)
                return fail();
            s.newUser(b.getString("loginName"), b.getString("password"));
            return ok();
        });
        server.on("POST", "person/Logins", (v, b) -> {
            JSONObject u = s.userBy("loginName", b.optString("loginName"));
            return u == null || !u.getString("password").equals(b.optString("password")) ? fail() : signedIn(u);
        });
        server.on("POST", "person/ResetPassword", (v, b) -> {
            JSONObject u = s.userBy("loginName", b.optString("userName"));
            if (u == null || b.optString("nickName").isEmpty() || !u.getString("nickName").equals(b.optString("nickName")))
                return fail();
            u.put("password", s.seed.getString("resetPassword"));
            return ok();
        });
        server.on("POST", "app_wxLogin", (v, b) -> {
            JSONObject wx = wechat(b.optString("code"));
            if (wx == null)
                return fail();
            return ok().put("data", Store.pick(wx, "openid", "nickname", "sex")
                    .put("headimgurl", server.httpBase() + "image/headimage/" + wx.getString("headimgurl")));
        });
        server.on("POST", "person/WechatQQLogin_app", (v, b) -> {
            JSONObject u = s.userBy("openId", b.optString("openId"));
            return u == null ? fail() : signedIn(u);
        });
        // A new account for an openid: its login name and password are the openid, as the app stores them.
        server.on("POST", "person/WechatCreate_app", (v, b) -> {
            String openId = b.optString("openId");
            if (openId.isEmpty() || s.userBy("openId", openId) != null || s.userBy("loginName", openId) != null)
                return fail();
            s.newUser(openId, openId).put("openId", openId).put("nickName", b.optString("nickname"));
            return ok();
        });
        server.on("POST", "person/WechatBind", (v, b) -> {
            JSONObject u = s.userBy("loginName", b.optString("userName"));
            String openId = b.optString("openId");
            if (u == null || !u.getString("password").equals(b.optString("password")) || openId.isEmpty()
                    || u.has("openId") || s.userBy("openId", openId) != null)
                return fail();
            u.put("openId", openId);
            return ok();
        });
        server.on("POST", "person/complete_app", (v, b) -> profile(b, true));
        server.on("POST", "person/update_app", (v, b) -> profile(b, false));
        server.on("POST", "person/*/UpdatePassword", (v, b) -> {
            JSONObject u = s.user(v[0]);
            if (u == null || b.optString("password").isEmpty())
                return fail();
            u.put("password", b.getString("password"));
            return ok();
        });
        server.on("POST", "person/*/updateHeadImage", (v, b) -> {
            JSONObject u = s.user(v[0]);
            if (u == null || b.optString("headImageUrl").isEmpty())
                return fail();
            u.put("headImageUrl", b.getString("headImageUrl"));
            return ok();
        });
        server.on("GET", "person/*/getUserInfo_app", (v, b) -> {
            JSONObject u = s.user(v[0]);
            return u == null ? fail() : ok().put("data", Store.pick(u, "birthday", "headImageUrl", "nickName", "sex", "phone",
                    "step", "height", "weight", "creditTotal", "money", "useCredit"));
        });
        server.on("POST", "device/*/phoneAdd", (v, b) -> {
            JSONObject u = s.user(v[0]);
            if (u == null)
                return fail();
            u.put("phoneInfo", b);
            return ok();
        });
        // Order parameters handed to WeChat pay, signed the way WeChat checks them (MD5 of the sorted
        // fields and the merchant key).
        server.on("POST", "weixinpay", (v, b) -> {
            JSONObject pay = s.seed.getJSONObject("pay");
            if (s.user(b.optString("userId", null)) == null || b.optInt("orderRate") <= 0
                    || b.has("matchId") && s.match(b.getString("matchId")) == null)
                return fail();
            // The prepay_id is made up here from the current time and the number of orders so far,
            // unlike WeChat pay, where the backend gets the prepay id from WeChat's unified order
            // API.
            JSONObject order = new JSONObject().put("appid", pay.getString("appid")).put("mch_id", pay.getString("mch_id"))
                    .put("prepay_id", "wx" + System.currentTimeMillis() + s.orders.size())
                    .put("nonce_str", new BigInteger(64, new SecureRandom()).toString(16))
                    .put("time_stamp", System.currentTimeMillis() / 1000).put("package_value", "Sign=WXPay");
            String signed = "appid=" + order.get("appid") + "&noncestr=" + order.get("nonce_str") + "&package=" + order.get("package_value")
                    + "&partnerid=" + order.get("mch_id") + "&prepayid=" + order.get("prepay_id") + "&timestamp=" + order.get("time_stamp")
                    + "&key=" + pay.getString("key");
            byte[] md5 = MessageDigest.getInstance("MD5").digest(signed.getBytes(StandardCharsets.UTF_8));
            order.put("sign", String.format("%032X", new BigInteger(1, md5)));
            s.orders.add(new JSONObject(order.toString()).put("userId", b.getString("userId")).put("orderRate", b.getInt("orderRate"))
                    .put("matchId", b.opt("matchId")).put("paid", false));
            return ok().put("data", order);
        });
    }

    private JSONObject signedIn(JSONObject u) throws Exception {
        return ok().put("userId", u.getString("userId")).put("isInit", u.getBoolean("isInit"));
    }

    private JSONObject wechat(String openid) throws Exception {
        for (JSONObject wx : Store.list(s.seed.getJSONArray("wechat")))
            if (wx.optString("openid").equals(openid))
                return wx;
        return null;
    }

    /** complete_app and update_app: the profile fields; a nickname another user has is refused. */
    private JSONObject profile(JSONObject b, boolean complete) throws Exception {
        JSONObject u = s.user(b.optString("userId", null));
        JSONObject other = s.userBy("nickName", b.optString("nickName"));
        if (u == null || b.optString("nickName").isEmpty() || other != null && other != u)
            return fail();
        for (String key : new String[]{"nickName", "sex", "weight", "height", "birthday", "step", "phone"})
            u.put(key, b.get(key));
        if (complete)
            u.put("isInit", true);
        return ok();
    }
}
