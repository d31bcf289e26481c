// Stand-in for the app's backend, which can't be had: api/index.do (the teacher's home page).
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import static stubserver.StubServer.*;

class IndexModule extends StubServer.Module {
    IndexModule(StubServer s) {
        super(s, "index");
    }

    @Override
    JSONObject handle(String op, Req r) throws JSONException {
        if (!op.equals("teacher")) return null;
        String me = s.myId(r);
        JSONArray courses = new JSONArray(), notices = new JSONArray(), questions = new JSONArray(), applies = new JSONArray();
        for (JSONObject c : ClazzModule.clazzesOf(s, me, null)) {
            if (!ClazzModule.meets(c, LocalDate.now())) continue;
            JSONObject co = ClazzModule.course(s, c);
            courses.put(o("name", co.optString("name"), "courseImage", co.optString("imageUrl"), "clazzName", c.optString("name"),
                    "clazzImage", c.optString("imageUrl"), "clazzId", c.get("clazzId"), "courseId", co.get("courseId"),
                    "startTime", c.optString("startTime"), "location", c.optString("location")));
        }
        for (JSONObject n : sorted(s.where("notices", "userId", me), "createTime", true))
            if (notices.length() < 5) notices.put(NoticeModule.item(n));
        // Up to five, unsolved first, sent in the opposite order: the app shows this array reversed.
        List<JSONObject> five = new ArrayList<>();
        for (String solved : new String[]{"0", ""})
            for (JSONObject q : QuestionModule.questionsOf(s, me))
                if (five.size() < 5 && q.optString("answerTime").equals("0") == !solved.isEmpty())
                    five.add(QuestionModule.item(s, q));
        for (int i = five.size() - 1; i >= 0; i--) questions.put(five.get(i));
        for (JSONObject a : ClazzModule.applies(s, me))
            if (a.optString("state").equals("0")) applies.put(ClazzModule.applyItem(s, a));
        JSONArray banners = new JSONArray();
        for (JSONObject b : s.all("banners")) banners.put(o("imageUrl", b.optString("imageUrl"), "linkUrl", b.optString("linkUrl")));
        return ok(o("banners", banners, "courses", courses, "notices", notices, "userQuestions", questions, "applies", applies));
    }
}
