// Stand-in for the app's backend, which can't be had: api/notice.do (the teacher's inbox and class notices).
package stubserver;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static stubserver.StubServer.*;

class NoticeModule extends StubServer.Module {
    /** Inbox types by the names the app sends; the index is the type number. */
    static final List<String> TYPES = Arrays.asList("admin", "school", "reply", "private", "apply");

    NoticeModule(StubServer s) {
        super(s, "notice");
    }

    @Override
    JSONObject handle(String op, Req r) throws JSONException {
        JSONObject me = s.me(r);
        List<JSONObject> l = new ArrayList<>();
        switch (op) {
            case "findByTeacher":
                String type = r.p("type");
                if (type.equals("clazz")) {
                    for (JSONObject n : sorted(s.where("clazzNotices", "teacherId", me.get("userId")), "createTime", true)) {
                        JSONObject c = s.one("clazzes", "clazzId", n.get("clazzId"));
                        l.add(o("noticeId", n.get("noticeId"), "title", n.optString("title"), "content", n.optString("content"),
                                "createTime", n.optString("createTime"), "clazzName", c == null ? "" : c.optString("name")));
                    }
                    return list(page(l, r));
                }
                for (JSONObject n : sorted(s.where("notices", "userId", me.get("userId")), "createTime", true)) {
                    boolean pick = type.equals("undefined") ? !n.optBoolean("read")
                            : n.optString("type").equals(TYPES.contains(type) ? String.valueOf(TYPES.indexOf(type)) : type);
                    if (pick) l.add(item(n));
                }
                return list(page(l, r));
            case "sendClazzNotice":
                if (!ClazzModule.mine(s, r.p("clazzId"), me.optString("userId"))) return fail(1, "no such class");
                JSONObject n = o("noticeId", s.id(), "teacherId", me.get("userId"), "clazzId", r.p("clazzId"),
                        "title", r.p("title"), "content", r.p("content"), "createTime", now());
                s.add("clazzNotices", n);
                return ok(o("noticeId", n.get("noticeId")));
        }
        return null;
    }

    static JSONObject item(JSONObject n) throws JSONException {
        return o("noticeId", n.get("noticeId"), "title", n.optString("title"), "content", n.optString("content"),
                "sourceName", n.optString("sourceName"), "createTime", n.optString("createTime"), "type", n.optInt("type"));
    }
}
