// Stand-in for the app's backend, which can't be had: api/school.do (institutions, called shops).
// The institution side is not part of this app, so an apply is approved at once here.
package stubserver;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static stubserver.StubServer.*;

class SchoolModule extends StubServer.Module {
    SchoolModule(StubServer s) {
        super(s, "school");
    }

    @Override
    JSONObject handle(String op, Req r) throws JSONException {
        List<JSONObject> l = new ArrayList<>();
        switch (op) {
            case "listNames":
                for (JSONObject shop : s.all("shops")) l.add(o("shopId", shop.get("shopId"), "name", shop.get("name")));
                return list(l);
            case "findByName":
                String name = r.p("name");
                for (JSONObject shop : s.all("shops")) {
                    String n = shop.optString("name");
                    if (n.contains(name)) {
                        JSONObject item = o("shopId", shop.get("shopId"), "name", n);
                        if (n.equals(name)) l.add(0, item);
                        else l.add(item);
                    }
                }
                return list(l);
            case "apply":
            case "leave":
                String me = s.myId(r);
                JSONObject shop = s.one("shops", "shopId", r.p("shopId"));
                if (shop == null) return fail(1, "no such shop");
                JSONObject m = null;
                for (JSONObject j : s.where("memberships", "teacherId", me)) if (j.optString("shopId").equals(r.p("shopId"))) m = j;
                if (m == null) {
                    if (op.equals("leave")) return fail(1, "not a member");
                    m = o("teacherId", s.me(r).get("userId"), "shopId", shop.get("shopId"));
                    s.add("memberships", m);
                }
                m.put("isCurrent", op.equals("apply"));
                return ok(null);
            case "findByTeacher":
                for (JSONObject j : s.where("memberships", "teacherId", s.myId(r))) {
                    shop = s.one("shops", "shopId", j.get("shopId"));
                    l.add(o("shopId", shop.get("shopId"), "name", shop.get("name"), "phone", shop.optString("phone"),
                            "isCurrent", j.optBoolean("isCurrent")));
                }
                return list(l);
        }
        return null;
    }
}
