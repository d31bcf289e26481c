// Stand-in for the app's backend, which can't be had: api/student.do (a teacher's students).
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static stubserver.StubServer.*;

class StudentModule extends StubServer.Module {
    static final String[] PROFILE = {"schoolName", "grade", "signature", "birthday", "qq", "fatherName", "fatherMobile",
            "motherName", "motherMobile", "phone", "address", "gender"};

    StudentModule(StubServer s) {
        super(s, "student");
    }

    @Override
    JSONObject handle(String op, Req r) throws JSONException {
        String me = s.myId(r);
        switch (op) {
            case "findByTeacher":
                List<String> ids = new ArrayList<>();
                List<JSONObject> l = new ArrayList<>();
                for (JSONObject c : ClazzModule.clazzesOf(s, me, null)) {
                    for (JSONObject e : s.where("enrolments", "clazzId", c.get("clazzId"))) {
                        JSONObject st = s.user(e.get("studentId"));
                        if (!ids.contains(e.optString("studentId")) && st.optString("realName").contains(r.p("studentName"))) {
                            ids.add(e.optString("studentId"));
                            l.add(item(s, st, me));
                        }
                    }
                }
                return list(page(l, r));
            case "detail":
                JSONObject st = s.one("users", "userId", r.p("studentId"));
                if (st == null) return fail(1, "no such student");
                JSONObject d = item(s, st, me);
                for (String f : PROFILE) d.put(f, st.optString(f));
                JSONArray courses = new JSONArray();
                for (JSONObject c : ClazzModule.clazzesOf(s, me, null))
                    if (ClazzModule.enrolment(s, c.optString("clazzId"), r.p("studentId")) != null) courses.put(CourseModule.item(s, c));
                JSONArray exams = new JSONArray();
                for (JSONObject sc : s.where("scores", "studentId", r.p("studentId"))) {
                    JSONObject ex = s.one("exams", "examId", sc.get("examId"));
                    exams.put(o("examId", ex.get("examId"), "examName", ex.optString("name"), "score", sc.optString("score")));
                }
                d.put("courseList", courses).put("examList", exams);
                return ok(d);
        }
        return null;
    }

    /** A student as the app's Student parser reads it, with the classes of this teacher it is in. */
    static JSONObject item(StubServer s, JSONObject st, String teacherId) throws JSONException {
        JSONArray cl = new JSONArray();
        for (JSONObject c : ClazzModule.clazzesOf(s, teacherId, null))
            if (ClazzModule.enrolment(s, c.optString("clazzId"), st.optString("userId")) != null) cl.put(ClazzModule.item(s, c));
        String parent = st.optString("fatherMobile");
        return o("studentId", st.get("userId"), "studentName", st.optString("realName"), "studentAvatar", st.optString("avatar"),
                "mobile", st.optString("username"), "parentMobile", parent.isEmpty() ? st.optString("motherMobile") : parent,
                "clazzList", cl);
    }
}
