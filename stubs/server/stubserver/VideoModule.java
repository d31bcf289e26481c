// Stand-in for the app's backend, which can't be had: api/video.do (the teacher's videos and their comments).
// evaluateScore is the sum of the comment scores and evaluateCount their number.
package stubserver;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static stubserver.StubServer.*;

class VideoModule extends StubServer.Module {
    VideoModule(StubServer s) {
        super(s, "video");
    }

    @Override
    JSONObject handle(String op, Req r) throws JSONException {
        JSONObject me = s.me(r);
        List<JSONObject> l = new ArrayList<>();
        switch (op) {
            case "findByTeacher":
                List<JSONObject> vs = sorted(s.where("videos", "teacherId", me.get("userId")), r.p("orderType").equals("1") ? "watchCount" : "createTime", true);
                for (JSONObject v : vs) {
                    if (r.p("free").equals("1") && v.optDouble("price", 0) != 0) continue;
                    List<JSONObject> cs = s.where("videoComments", "videoId", v.get("videoId"));
                    int sum = 0;
                    for (JSONObject c : cs) sum += c.optInt("score");
                    l.add(o("videoId", v.get("videoId"), "videoUrl", v.optString("videoUrl"), "name", v.optString("name"),
                            "subject", v.optString("subject"), "minutes", v.optString("minutes"), "price", v.optString("price"),
                            "clickCount", v.optString("clickCount"), "watchCount", v.optString("watchCount"),
                            "evaluateCount", String.valueOf(cs.size()), "evaluateScore", String.valueOf(sum), "imageUrl", v.optString("imageUrl")));
                }
                return list(page(l, r));
            case "findComment":
                for (JSONObject c : sorted(s.where("videoComments", "videoId", r.p("videoId")), "createTime", true)) {
                    JSONObject u = s.user(c.get("userId"));
                    l.add(o("userName", u.optString("realName"), "userAvatar", u.optString("avatar"), "content", c.optString("content"),
                            "score", c.optInt("score"), "createTime", c.optString("createTime")));
                }
                return list(page(l, r));
            case "remove":
                JSONObject v = s.one("videos", "videoId", r.p("videoId"));
                if (v == null || !v.optString("teacherId").equals(me.optString("userId"))) return fail(1, "no such video");
                s.remove("videos", v);
                return ok(null);
        }
        return null;
    }
}
