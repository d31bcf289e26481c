/*
 * Holds a school branch, with its name, shop id and phone, and parses branch lists from server
 * replies. getPerfectInfoListJosn returns a flat list of branches, while getPerfectInfoListAll
 * splits them into current and past branches by the "isCurrent" flag. The now and old fields hold
 * lists of the same type, but neither parser sets them; the split is returned as a pair of lists
 * instead.
 */
package com.melmevel.administrator.teachers.teacher.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 完善信息
 */

public class PerfectInfo {
    private String phone;
    private String name;
    private String shopId;
    private List<PerfectInfo> now;//当前分校
    private List<PerfectInfo> old;//过去分校

    public List<PerfectInfo> getNow() {
        return now;
    }

    public void setNow(List<PerfectInfo> now) {
        this.now = now;
    }

    public List<PerfectInfo> getOld() {
        return old;
    }

    public void setOld(List<PerfectInfo> old) {
        this.old = old;
    }

    public PerfectInfo() {
    }

    public PerfectInfo(String name, String shopId) {
        this.name = name;
        this.shopId = shopId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }
    //获取分校信息
    public static List<PerfectInfo> getPerfectInfoListJosn(String json) {
        // Copies only name and shopId, so phone stays null. A reply that is not JSON is logged and
        // gives an empty list, as does an absent "list".
        List<PerfectInfo> list = new ArrayList<>();
        try {
            JSONObject jo1 = new JSONObject(json);
            JSONObject jo2= jo1.optJSONObject("data");
            JSONArray ja1 = jo2.optJSONArray("list");
            if (ja1 != null) {
                for (int i = 0; i < ja1.length() ; i++) {
                    JSONObject jo3=ja1.optJSONObject(i);
                    PerfectInfo perfectInfo=new PerfectInfo();
                    perfectInfo.setName(jo3.optString("name"));
                    perfectInfo.setShopId(jo3.optString("shopId"));
                    list.add(perfectInfo);
                }
            }
        }catch (JSONException e){
            e.printStackTrace();
        }

        return list;
    }
    //获取校区信息
    public static List<List<PerfectInfo>> getPerfectInfoListAll(String json) {
        // Always returns exactly two lists, index 0 for current branches and index 1 for past
        // ones, because both are added after the try block even when parsing fails.
        List<List<PerfectInfo>> list = new ArrayList<>();
        List<PerfectInfo> now = new ArrayList<>();
        List<PerfectInfo> old = new ArrayList<>();
        try{
            JSONObject jo1 = new JSONObject(json);
            JSONObject jo2= jo1.optJSONObject("data");
            JSONArray ja1 = jo2.optJSONArray("list");
            for (int i = 0; i < ja1.length() ; i++) {
                JSONObject jo3=ja1.optJSONObject(i);
                PerfectInfo perfectInfo=new PerfectInfo();
                perfectInfo.setName(jo3.optString("name"));
                perfectInfo.setShopId(jo3.optString("shopId"));
                perfectInfo.setPhone(jo3.optString("phone"));
                // optBoolean treats a missing key as false, so items whose "isCurrent" is true go
                // to now and all others go to old. For example, values of true, false and missing
                // give one current branch and two past ones.
                if(jo3.optBoolean("isCurrent")){
                    now.add(perfectInfo);
                }else{
                    old.add(perfectInfo);
                }
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        list.add(now);
        list.add(old);
        return list;
    }
}
