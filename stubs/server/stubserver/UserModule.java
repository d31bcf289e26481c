// Stand-in for the app's backend, which can't be had: api/user.do (accounts, SMS codes, profile).
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import static stubserver.StubServer.*;

class UserModule extends StubServer.Module {
    static final String[] SUBJECTS = {"语文", "数学", "英语", "物理", "化学", "生物", "历史", "地理", "政治"};
    static final String[] EDU = {"初中", "高中", "专科", "本科", "硕士", "博士"};
    static final String[] FIELDS = {"realName", "nickName", "gender", "subject", "eduLevel", "teachYears",
            "schoolName", "grade", "signature", "history", "achievement"};
    final Random random = new Random();

    UserModule(StubServer s) {
        super(s, "user");
    }

    @Override
    JSONObject handle(String op, Req r) throws JSONException {
        JSONObject u = s.one("users", "username", r.p(op.equals("login") || op.equals("register") ? "username" : "mobile"));
        switch (op) {
            case "register":
                if (u != null) return fail(2, "username already registered");
                if (!r.p("verifyCode").equals(s.codes.get(r.p("username")))) return fail(3, "verifyCode wrong");
                u = o("userId", s.id(), "userType", r.i("userType", 2), "username", r.p("username"),
                        "password", r.p("password"), "realName", "", "nickName", "", "avatar", "", "gender", "",
                        "subject", "", "eduLevel", "", "teachYears", "", "schoolName", "", "grade", "",
                        "signature", "", "history", "", "achievement", "", "bonusDate", "");
                u.put("token", "tok-" + u.get("userId") + "-" + Long.toHexString(random.nextLong()));
                s.add("users", u);
                return ok(info(u, "0"));
            case "login":
                if (u == null) return fail(1, "username not found");
                if (!u.optString("password").equals(r.p("password"))) return fail(1, "wrong password");
                if (!u.optString("userType").equals(r.p("userType"))) return fail(1, "wrong user type");
                if (u.optString("token").isEmpty()) u.put("token", "tok-" + u.get("userId") + "-" + Long.toHexString(random.nextLong()));
                String bonus = "0";
                String today = LocalDate.now().toString();
                if (!today.equals(u.optString("bonusDate"))) {
                    u.put("bonusDate", today);
                    bonus = "5";
                    s.add("coins", o("userId", u.get("userId"), "delta", 5, "reason", "每日登录", "date", today));
                }
                return ok(info(u, bonus));
            case "sendVerifyCode":
                String code = String.format("%04d", random.nextInt(10000));
                s.codes.put(r.p("mobile"), code);
                System.out.println("SMS to " + r.p("mobile") + ": " + code);
                return ok(null);
            case "verifyForPassword":
                if (u == null || !r.p("verifyCode").equals(s.codes.get(r.p("mobile")))) return fail(3, "verifyCode wrong");
                s.codes.remove(r.p("mobile"));
                String ticket = Long.toHexString(random.nextLong());
                s.tickets.put(r.p("mobile"), ticket);
                return ok(o("code", ticket));
            case "updatePassword":
                if (u == null || !r.p("code").equals(s.tickets.get(r.p("mobile")))) return fail(3, "code wrong");
                s.tickets.remove(r.p("mobile"));
                u.put("password", r.p("password"));
                return ok(null);
            case "update":
                JSONObject me = s.me(r);
                for (String f : FIELDS) if (r.has(f)) me.put(f, r.p(f));
                return ok(null);
            case "uploadAvatar":
                me = s.me(r);
                String url = s.store(r, "userfile");
                if (url.isEmpty()) return fail(1, "no file");
                me.put("avatar", url);
                return ok(o("detail", url));
        }
        return null;
    }

    /** The register/login payload; subject and eduLevel go out as the labels the app shows. */
    JSONObject info(JSONObject u, String coinAddCount) throws JSONException {
        List<JSONObject> shops = new ArrayList<>();
        for (JSONObject m : s.where("memberships", "teacherId", u.get("userId"))) {
            if (m.optBoolean("isCurrent")) {
                JSONObject shop = s.one("shops", "shopId", m.get("shopId"));
                shops.add(o("shopId", shop.get("shopId"), "name", shop.get("name")));
            }
        }
        JSONObject d = o("token", u.get("token"), "userId", u.get("userId"), "coinAddCount", coinAddCount,
                "list", new JSONArray(shops));
        for (String f : FIELDS) d.put(f, u.optString(f));
        d.put("avatar", u.optString("avatar"));
        d.put("subject", label(SUBJECTS, u.optString("subject")));
        d.put("eduLevel", label(EDU, u.optString("eduLevel")));
        return d;
    }

    static String label(String[] labels, String code) {
        try {
            return labels[Integer.parseInt(code) - 1];
        } catch (RuntimeException e) {
            return code;
        }
    }
}
