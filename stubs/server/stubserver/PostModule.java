// Stand-in for the app's backend, which can't be had: api/post.do (the teachers' square: topics and replies).
// A reply (parentId != 0) counts in its topic's replyCount and sends the topic's author a reply notice.
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static stubserver.StubServer.*;

class PostModule extends StubServer.Module {
    PostModule(StubServer s) {
        super(s, "post");
    }

    @Override
    JSONObject handle(String op, Req r) throws JSONException {
        JSONObject me = s.me(r);
        String id = me.optString("userId");
        List<JSONObject> l = new ArrayList<>();
        List<JSONObject> topics = sorted(s.where("posts", "parentId", "0"), "createTime", true);
        switch (op) {
            case "findTopic":
                for (JSONObject p : topics) if (p.optString("title").contains(r.p("title"))) l.add(item(p));
                return list(page(l, r));
            case "findRecommend":
                for (JSONObject p : topics) l.add(item(p));
                l.sort((a, b) -> b.optInt("replyCount") - a.optInt("replyCount"));
                return list(page(l, r));
            case "findReply":
                for (JSONObject p : sorted(s.where("posts", "parentId", r.p("topicId")), "createTime", false)) l.add(item(p));
                return list(page(l, r));
            case "myTopic":
                for (JSONObject p : topics) if (p.optString("userId").equals(id) && inShop(p, r)) l.add(item(p));
                return list(page(l, r));
            case "myReply":
                for (JSONObject p : sorted(s.where("posts", "userId", id), "createTime", true)) {
                    JSONObject topic = s.one("posts", "postId", p.opt("parentId"));
                    if (topic != null && inShop(p, r)) l.add(item(p).put("topic", item(topic)));
                }
                return list(page(l, r));
            case "add":
                JSONObject parent = s.one("posts", "postId", r.p("parentId"));
                if (!r.p("parentId").equals("0") && parent == null) return fail(1, "no such topic");
                JSONArray images = new JSONArray();
                for (int i = 0; r.files.containsKey("file[" + i + "]"); i++) images.put(o("fileId", s.id(), "url", s.store(r, "file[" + i + "]")));
                JSONObject p = o("postId", s.id(), "parentId", parent == null ? 0 : parent.get("postId"), "shopId", r.p("shopId"),
                        "userId", me.get("userId"), "type", r.p("type"), "title", r.p("title"), "content", r.p("content"),
                        "images", images, "createTime", now());
                s.add("posts", p);
                if (parent != null && !parent.optString("userId").equals(id))
                    s.add("notices", o("noticeId", s.id(), "userId", parent.get("userId"), "type", 2, "title", "新的回复",
                            "content", r.p("content"), "sourceName", me.optString("realName"), "createTime", now(), "read", false));
                return ok(o("postId", p.get("postId")));
        }
        return null;
    }

    static boolean inShop(JSONObject p, Req r) {
        return !r.has("shopId") || p.optString("shopId").equals(r.p("shopId"));
    }

    JSONObject item(JSONObject p) throws JSONException {
        JSONObject u = s.user(p.get("userId"));
        return o("postId", p.get("postId"), "parentId", p.get("parentId"), "userId", p.get("userId"),
                "userRealName", u.optString("realName"), "userNickName", u.optString("nickName"), "userAvatar", u.optString("avatar"),
                "type", p.optString("type"), "title", p.optString("title"), "content", p.optString("content"),
                "images", p.optJSONArray("images"), "createTime", p.optString("createTime"),
                "replyCount", s.where("posts", "parentId", p.get("postId")).size());
    }
}
