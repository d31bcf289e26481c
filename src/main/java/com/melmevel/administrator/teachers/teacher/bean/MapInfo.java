/*
 * Holds one map point, either a student or a shop, with its coordinates and distance kept as
 * strings, and parses a server reply into a list of points. getJsonList walks "data.list" and
 * always copies the id, latitude, longitude and type. It reads the shop name, phone, rating count,
 * score, image and distance only when the type parses to 4, so for any other type those fields
 * stay null. A reply that is not JSON is logged and gives an empty list.
 */
package com.melmevel.administrator.teachers.teacher.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapInfo {
    private String dataId;//学生ID
    private String lng;//经度
    private String lat;//纬度
    private String distance;//距离
    private String shopName;//店铺名
    private String shopPhone;//店铺电话
    private String shopTotalCount;//店铺评价数量
    private String shopTotalScore;//商品评价星数
    private String shopUrl;//店铺图片地址
    private String type;//学生是2 ，商家是4

    public String getShopTotalScore() {
        return shopTotalScore;
    }

    public void setShopTotalScore(String shopTotalScore) {
        this.shopTotalScore = shopTotalScore;
    }

    public String getDataId() {
        return dataId;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getShopPhone() {
        return shopPhone;
    }

    public void setShopPhone(String shopPhone) {
        this.shopPhone = shopPhone;
    }

    public String getShopTotalCount() {
        return shopTotalCount;
    }

    public void setShopTotalCount(String shopTotalCount) {
        this.shopTotalCount = shopTotalCount;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getShopUrl() {
        return shopUrl;
    }

    public void setShopUrl(String shopUrl) {
        this.shopUrl = shopUrl;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }
    /**
     * Returns the points in the order of the JSON array. An absent or non-array "list" gives an
     * empty list.
     */
    public static List<MapInfo> getJsonList(String json) {
        List<MapInfo> list = new ArrayList<>();

        try {
            JSONObject jo1 = new JSONObject(json);
            JSONObject jo2=jo1.optJSONObject("data");
            JSONArray ja1 = jo2.optJSONArray("list");
            if (ja1 != null) {
                for (int i = 0; i < ja1.length() ; i++) {
                    MapInfo mapInfo=new MapInfo();
                    JSONObject jo3=ja1.optJSONObject(i);
                    mapInfo.setDataId(jo3.optString("dataId"));
                    mapInfo.setLat(jo3.optString("lat"));
                    mapInfo.setLng(jo3.optString("lng"));
                    mapInfo.setType(jo3.optString("type"));
                    // The type string is turned into a number before the comparison. "4" fills the
                    // six shop fields, while "2" or any other number leaves them null, so a
                    // student point carries only its id, coordinates and type.
                    if(Integer.valueOf(mapInfo.getType())==4) {
                        mapInfo.setShopName(jo3.optString("shopName"));
                        mapInfo.setShopPhone(jo3.optString("shopPhone"));
                        mapInfo.setShopTotalCount(jo3.optString("shopTotalCount"));
                        mapInfo.setShopTotalScore(jo3.optString("shopTotalScore"));
                        mapInfo.setShopUrl(jo3.optString("shopUrl"));
                        // distance is filled only for shop points, so a caller that reads it on a
                        // student point gets null.
                        mapInfo.setDistance(jo3.optString("distance"));
                    }
                    list.add(mapInfo);
                }
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return list;
    }
}
