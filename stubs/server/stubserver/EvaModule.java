// Stand-in for the app's backend, which can't be had: api/eva.do (evaluations: type 1 received, type 2 given).
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static stubserver.StubServer.*;

class EvaModule extends StubServer.Module {
    EvaModule(StubServer s) {
        super(s, "eva");
    }

    @Override
    JSONObject handle(String op, Req r) throws JSONException {
        if (!op.equals("findByTeacher")) return null;
        String me = s.myId(r);
        List<JSONObject> l = new ArrayList<>();
        int total = 0;
        for (JSONObject e : sorted(s.where("evas", "teacherId", me), "createTime", true)) {
            if (!e.optString("type").equals(r.p("type"))) continue;
            JSONObject st = s.user(e.get("studentId")), c = s.one("clazzes", "clazzId", e.get("clazzId"));
            total += e.optInt("score");
            l.add(o("studentId", e.get("studentId"), "studentName", st.optString("realName"), "studentAvatar", st.optString("avatar"),
                    "targetName", ClazzModule.course(s, c).optString("name"), "clazzName", c.optString("name"),
                    "score", e.optString("score"), "content", e.optString("content"), "createTime", e.optString("createTime")));
        }
        return ok(o("stat", o("totalCount", String.valueOf(l.size()), "totalScore", String.valueOf(total)),
                "list", new JSONArray(page(l, r))));
    }
}
