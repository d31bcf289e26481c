/*
 * Holds a teacher's rating summary together with the individual reviews, and builds it from a
 * server reply.
 */
package com.melmevel.administrator.teachers.teacher.bean;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MineEvalution {
    private String score;//总评分
    private String scoreNumber;//评分总数
    private String starScore;//几星评分
    private List<MineEvalutionInfo> list;

    public MineEvalution(String score, String scoreNumber, String starScore, List<MineEvalutionInfo> list) {
        this.score = score;
        this.scoreNumber = scoreNumber;
        this.starScore = starScore;
        this.list = list;
    }

    public MineEvalution() {
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getScoreNumber() {
        return scoreNumber;
    }

    public void setScoreNumber(String scoreNumber) {
        this.scoreNumber = scoreNumber;
    }

    public String getStarScore() {
        return starScore;
    }

    public void setStarScore(String starScore) {
        this.starScore = starScore;
    }

    public List<MineEvalutionInfo> getList() {
        return list;
    }

    public void setList(List<MineEvalutionInfo> list) {
        this.list = list;
    }
    /**
     * Reads "data.stat" for the totals and "data.list" for the reviews, which
     * MineEvalutionInfo.getJsonList converts. Here only a reply that is not JSON throws
     * JSONException, and then an object with null fields is returned.
     */
    public static MineEvalution getJosnBean(String json){
        MineEvalution mineEvalution=new MineEvalution();
        try {
            JSONObject jo2=new JSONObject(json);
            JSONObject jo3=jo2.optJSONObject("data");
            JSONObject jo4 = jo3.optJSONObject("stat");
            mineEvalution.setScoreNumber(jo4.optString("totalCount"));
            // The stored score is the average, totalScore divided by totalCount. For example, "45"
            // over "10" gives 4.5, stored as "4.5". A count of "0" gives "Infinity", or "NaN" when
            // the total is also zero.
            mineEvalution.setScore(
                    String.valueOf(Double.parseDouble(jo4.optString("totalScore")) / Integer.parseInt(mineEvalution.getScoreNumber()))
            );
            mineEvalution.setList(MineEvalutionInfo.getJsonList(jo3.optJSONArray("list")));
        }catch (JSONException e){
            e.printStackTrace();
        }
        return mineEvalution;
    }
}
