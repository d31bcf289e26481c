// Stand-in for the app's backend, which can't be had: api/clazz.do (classes, enrolments, applies),
// plus the class views other modules share.
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import static stubserver.StubServer.*;

class ClazzModule extends StubServer.Module {
    static final String[] DAYS = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    ClazzModule(StubServer s) {
        super(s, "clazz");
    }

    @Override
    JSONObject handle(String op, Req r) throws JSONException {
        String me = s.myId(r);
        List<JSONObject> l = new ArrayList<>();
        switch (op) {
            case "findByTeacher":
                for (JSONObject c : clazzesOf(s, me, null)) l.add(item(s, c));
                return list(page(l, r));
            case "findBySchool":
                for (JSONObject c : clazzesOf(s, me, r.p("shopId"))) l.add(item(s, c));
                return list(page(l, r));
            case "findStudent":
                for (JSONObject e : s.where("enrolments", "clazzId", r.p("clazzId")))
                    l.add(StudentModule.item(s, s.user(e.get("studentId")), me));
                return list(l);
            case "deleteStudent":
                JSONObject e = enrolment(s, r.p("clazzId"), r.p("studentId"));
                if (e == null || !mine(s, r.p("clazzId"), me)) return fail(1, "no such student in class");
                s.remove("enrolments", e);
                return ok(null);
            case "findApply":
                List<JSONObject> done = new ArrayList<>();
                for (JSONObject a : applies(s, me)) (a.optString("state").equals("0") ? l : done).add(applyItem(s, a));
                l.addAll(done);
                return list(l);
            case "accept":
            case "reject":
                JSONObject a = s.one("applies", "applyId", r.p("applyId"));
                if (a == null || !mine(s, a.optString("clazzId"), me)) return fail(1, "no such apply");
                a.put("state", op.equals("accept") ? "1" : "2");
                if (op.equals("accept") && enrolment(s, a.optString("clazzId"), a.optString("studentId")) == null)
                    s.add("enrolments", o("clazzId", a.get("clazzId"), "studentId", a.get("studentId")));
                return ok(null);
        }
        return null;
    }

    static JSONObject course(StubServer s, JSONObject clazz) {
        return s.one("courses", "courseId", clazz.opt("courseId"));
    }

    /** The teacher's classes, in one shop if shopId is given. */
    static List<JSONObject> clazzesOf(StubServer s, String teacherId, String shopId) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject c : s.all("clazzes")) {
            JSONObject co = course(s, c);
            if (co.optString("teacherId").equals(teacherId) && (shopId == null || co.optString("shopId").equals(shopId))) l.add(c);
        }
        return l;
    }

    static boolean mine(StubServer s, String clazzId, String teacherId) {
        JSONObject c = s.one("clazzes", "clazzId", clazzId);
        return c != null && course(s, c).optString("teacherId").equals(teacherId);
    }

    static JSONObject enrolment(StubServer s, String clazzId, String studentId) {
        for (JSONObject e : s.where("enrolments", "clazzId", clazzId)) if (e.optString("studentId").equals(studentId)) return e;
        return null;
    }

    static int count(StubServer s, Object clazzId) {
        return s.where("enrolments", "clazzId", clazzId).size();
    }

    static LocalDate start(JSONObject c) {
        return LocalDate.parse(c.optString("start"));
    }

    static LocalDate end(JSONObject c) {
        return LocalDate.parse(c.optString("end"));
    }

    /** Whether the class has a lesson on that day (its weekdays between its start and end). */
    static boolean meets(JSONObject c, LocalDate d) {
        JSONArray w = c.optJSONArray("weekdays");
        if (d.isBefore(start(c)) || d.isAfter(end(c))) return false;
        for (int i = 0; i < w.length(); i++) if (w.optInt(i) == d.getDayOfWeek().getValue()) return true;
        return false;
    }

    static String courseTime(JSONObject c) {
        JSONArray w = c.optJSONArray("weekdays");
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < w.length(); i++) b.append(i > 0 ? "、" : "").append(DAYS[w.optInt(i) - 1]);
        return (w.length() == 7 ? "每天" : b) + " " + c.optString("startTime") + "-" + c.optString("endTime");
    }

    /** A class as the app's Classes parser reads it. */
    static JSONObject item(StubServer s, JSONObject c) throws JSONException {
        JSONObject co = course(s, c);
        return o("clazzId", c.get("clazzId"), "clazzName", c.optString("name"), "courseId", co.get("courseId"),
                "courseName", co.optString("name"), "subject", c.optString("subject"), "location", c.optString("location"),
                "studentCount", String.valueOf(count(s, c.get("clazzId"))), "courseTime", courseTime(c),
                "startDate", ms(c.optString("start")), "endDate", ms(c.optString("end")));
    }

    /** Applies to the teacher's classes. */
    static List<JSONObject> applies(StubServer s, String teacherId) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject a : sorted(s.all("applies"), "createTime", true)) if (mine(s, a.optString("clazzId"), teacherId)) l.add(a);
        return l;
    }

    static JSONObject applyItem(StubServer s, JSONObject a) throws JSONException {
        JSONObject st = s.user(a.get("studentId"));
        JSONObject c = s.one("clazzes", "clazzId", a.get("clazzId"));
        return o("applyId", a.get("applyId"), "studentId", a.get("studentId"), "studentName", st.optString("realName"),
                "schoolName", st.optString("schoolName"), "mobile", st.optString("username"), "clazzId", a.get("clazzId"),
                "clazzName", c.optString("name"), "state", a.optString("state"), "createTime", a.optString("createTime"));
    }
}
