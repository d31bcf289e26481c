// Stand-in for the app's backend, which can't be had: api/userQuestion.do (students' questions).
// An answer sets answerTime, which makes the question solved.
package stubserver;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static stubserver.StubServer.*;

class QuestionModule extends StubServer.Module {
    QuestionModule(StubServer s) {
        super(s, "userQuestion");
    }

    @Override
    JSONObject handle(String op, Req r) throws JSONException {
        String me = s.myId(r);
        List<JSONObject> l = new ArrayList<>();
        JSONObject q = s.one("questions", "questionId", r.p("questionId"));
        switch (op) {
            case "findByTeacher":
                String type = r.p("type");
                for (JSONObject x : questionsOf(s, me)) {
                    boolean solved = !x.optString("answerTime").equals("0");
                    if ((type.equals("1") && solved) || (type.equals("2") && !solved) || !x.optString("title").contains(r.p("title"))) continue;
                    l.add(item(s, x));
                }
                return list(page(l, r));
            case "findReply":
                for (JSONObject x : sorted(s.where("questionReplies", "questionId", r.p("questionId")), "createTime", false)) {
                    JSONObject u = s.user(x.get("userId"));
                    l.add(o("replyId", x.get("replyId"), "isTeacher", u.optString("userType").equals("2") ? "1" : "0",
                            "userName", u.optString("realName"), "userAvatar", u.optString("avatar"), "content", x.optString("content"),
                            "imageUrl", x.optString("imageUrl"), "createTime", x.optString("createTime")));
                }
                return list(l);
            case "answer":
                if (q == null) return fail(1, "no such question");
                q.put("answerContent", r.p("content")).put("answerImageUrl", s.store(r, "file")).put("answerTime", now());
                return ok(null);
            case "reply":
                if (q == null) return fail(1, "no such question");
                s.add("questionReplies", o("replyId", s.id(), "questionId", q.get("questionId"), "userId", s.me(r).get("userId"),
                        "content", r.p("content"), "imageUrl", s.store(r, "file"), "createTime", now()));
                return ok(null);
        }
        return null;
    }

    /** Questions to the teacher, newest first. */
    static List<JSONObject> questionsOf(StubServer s, String teacherId) {
        return sorted(s.where("questions", "teacherId", teacherId), "createTime", true);
    }

    static JSONObject item(StubServer s, JSONObject q) throws JSONException {
        JSONObject st = s.user(q.get("studentId")), t = s.user(q.get("teacherId"));
        return o("questionId", q.get("questionId"), "teacherId", q.get("teacherId"), "teacherName", t.optString("realName"),
                "teacherAvatar", t.optString("avatar"), "studentName", st.optString("realName"), "studentAvatar", st.optString("avatar"),
                "title", q.optString("title"), "content", q.optString("content"), "imageUrl", q.optString("imageUrl"),
                "createTime", q.optString("createTime"), "answerContent", q.optString("answerContent"),
                "answerImageUrl", q.optString("answerImageUrl"), "answerTime", q.optString("answerTime"));
    }
}
