// Stand-in for the app's backend, which can't be had: api/exam.do (exams, scores, result images).
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static stubserver.StubServer.*;

class ExamModule extends StubServer.Module {
    ExamModule(StubServer s) {
        super(s, "exam");
    }

    @Override
    JSONObject handle(String op, Req r) throws JSONException {
        s.me(r);
        List<JSONObject> l = new ArrayList<>();
        switch (op) {
            case "findDateByClazz":
                List<String> dates = new ArrayList<>();
                for (JSONObject e : s.where("exams", "clazzId", r.p("clazzId"))) if (!dates.contains(e.optString("date"))) dates.add(e.optString("date"));
                dates.sort(Comparator.reverseOrder());
                return ok(o("list", new JSONArray(dates)));
            case "findByClazz":
                LocalDate d = day(r.p("examTime"));
                for (JSONObject e : s.where("exams", "clazzId", r.p("clazzId"))) {
                    if (!LocalDate.parse(e.optString("date")).equals(d)) continue;
                    for (JSONObject sc : s.where("scores", "examId", e.get("examId")))
                        l.add(o("studentScoreId", sc.get("studentScoreId"), "studentId", sc.get("studentId"),
                                "studentName", s.user(sc.get("studentId")).optString("realName"), "score", sc.optString("score"),
                                "analysis", sc.optString("analysis"), "imageList", images(sc)));
                    return ok(stats(e).put("itemCount", String.valueOf(l.size())).put("list", new JSONArray(page(l, r))));
                }
                return fail(1, "no exam on that day");
            case "findByStudent":
                for (JSONObject sc : s.where("scores", "studentId", r.p("studentId"))) {
                    JSONObject e = stats(s.one("exams", "examId", sc.get("examId")));
                    l.add(e.put("score", sc.optString("score")).put("analysis", sc.optString("analysis"))
                            .put("examFullScore", e.get("fullScore")).put("imageList", images(sc)));
                }
                l.sort((a, b) -> b.optString("examTime").compareTo(a.optString("examTime")));
                return list(page(l, r));
            case "uploadResultImage":
                JSONObject sc = s.one("scores", "studentScoreId", r.p("studentScoreId"));
                String url = s.store(r, "file");
                if (sc == null || url.isEmpty()) return fail(1, "upload failed");
                s.add("examImages", o("fileId", s.id(), "studentScoreId", sc.get("studentScoreId"), "url", url));
                return ok(null);
            case "deleteResultImage":
                JSONObject img = s.one("examImages", "fileId", r.p("imageId"));
                if (img == null) return fail(1, "no such image");
                s.remove("examImages", img);
                return ok(null);
        }
        return null;
    }

    JSONArray images(JSONObject sc) throws JSONException {
        JSONArray a = new JSONArray();
        for (JSONObject i : s.where("examImages", "studentScoreId", sc.get("studentScoreId")))
            a.put(o("fileId", i.get("fileId"), "url", i.optString("url")));
        return a;
    }

    /** The exam with its average, pass and good rates (percent) over its scores. */
    JSONObject stats(JSONObject e) throws JSONException {
        List<JSONObject> scores = s.where("scores", "examId", e.get("examId"));
        double sum = 0;
        int pass = 0, good = 0, n = scores.size();
        for (JSONObject sc : scores) {
            double v = sc.optDouble("score");
            sum += v;
            if (v >= e.optDouble("passLine")) pass++;
            if (v >= e.optDouble("goodLine")) good++;
        }
        String avg = n == 0 ? "0" : String.valueOf(Math.round(sum * 10 / n) / 10.0).replaceAll("\\.0$", "");
        return o("examId", e.get("examId"), "examName", e.optString("name"), "examTime", e.optString("date"),
                "fullScore", e.optString("fullScore"), "averageScore", avg, "passRate", String.valueOf(n == 0 ? 0 : pass * 100 / n),
                "goodRate", String.valueOf(n == 0 ? 0 : good * 100 / n));
    }
}
