/*
 * Holds one forum post as plain strings plus a list of ImageInfo, and turns server JSON into
 * posts. All three parsers read the same keys into the same setters. parseJson and parseJsonObject
 * start from a response body whose "data" object carries a "list" array, while parseJsonObjectOne
 * takes a single object that has already been extracted; Reply uses it for the post a reply
 * belongs to. optString returns an empty string for a missing key, so parsed posts hold "" rather
 * than null for those fields.
 */
package com.melmevel.administrator.teachers.teacher.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Post implements Serializable {

    private String content;
    private String createTime;
    private String parentId;
    private String postId;
    /**
     * Kept as text: parseJson stores the optInt result converted to a string, while the other
     * parsers store the raw optString value.
     */
    private String replyCount;
    private String subject;
    private String type;
    private String userId;
    private String userNickName;
    private String userAvatar;
    private String userRealName;
    /**
     * Filled by parseJson from the "images" array. The other two parsers set it to an empty list,
     * and it stays null for posts built by either constructor.
     */
    private List<ImageInfo> imageInfoList;
    /**
     * Raw image strings, separate from imageInfoList; no parser in this class fills it, so only
     * setImages sets it.
     */
    private String[] images;
    private String title;

    public String[] getImages() {
        return images;
    }

    public void setImages(String[] images) {
        this.images = images;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
    public Post() {
    }


    /**
     * Fills eight of the fields; userId, userNickName, userAvatar, title, images and imageInfoList
     * stay null. subject is only set here or through setSubject, since no parser reads a subject
     * key.
     */
    public Post(String content, String postId, String parentId, String replyCount, String subject, String userRealName, String type, String createTime) {
        this.content = content;
        this.createTime = createTime;
        this.postId = postId;
        this.parentId = parentId;
        this.replyCount = replyCount;
        this.subject = subject;
        this.userRealName = userRealName;
        this.type = type;
    }
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(String replyCount) {
        this.replyCount = replyCount;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserNickName() {
        return userNickName;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public String getUserRealName() {
        return userRealName;
    }

    public void setUserRealName(String userRealName) {
        this.userRealName = userRealName;
    }

    public List<ImageInfo> getImageInfoList() {
        return imageInfoList;
    }

    public void setImageInfoList(List<ImageInfo> imageInfoList) {
        this.imageInfoList = imageInfoList;
    }

    /**
     * Returns one Post per element of data.list, in array order. An absent list gives an empty
     * list, and text that is not valid JSON is caught, logged and also yields an empty list. The
     * body must contain a "data" object, since its lookup result is used without a null check.
     */
    public static List<Post> parseJson(String json){
        List<Post> list = new ArrayList<>();
        try {
            JSONObject jo1 = new JSONObject(json);
            JSONObject jo2 = jo1.optJSONObject("data");
            JSONArray ja1 = jo2.optJSONArray("list");
            if(ja1!=null){
                for (int i = 0;i<ja1.length();i++){
                    Post post = new Post();
                    JSONObject jsonObject = ja1.optJSONObject(i);
                    // optInt yields 0 for a missing or non-numeric count, so such a post reports
                    // "0"; a count of 5 becomes "5".
                    post.setReplyCount(String.valueOf(jsonObject.optInt("replyCount")));
                    JSONArray ja2 = jsonObject.optJSONArray("images");
                    // Starting with an empty list means posts without images never carry null
                    // here; the list is replaced only when the array has at least one entry.
                    post.setImageInfoList(new ArrayList<>());
                    if(ja2!=null&&ja2.length()>0){
                        post.setImageInfoList(ImageInfo.getImageList(ja2));
                    }
                    post.setCreateTime(jsonObject.optString("createTime"));
                    post.setUserRealName(jsonObject.optString("userRealName"));
                    post.setUserAvatar(jsonObject.optString("userAvatar"));
                    post.setPostId(jsonObject.optString("postId"));
                    post.setUserNickName(jsonObject.optString("userNickName"));
                    post.setType(jsonObject.optString("type"));
                    post.setTitle(jsonObject.optString("title"));
                    post.setUserId(jsonObject.optString("userId"));
                    post.setContent(jsonObject.optString("content"));
                    post.setParentId(jsonObject.optString("parentId"));
                    list.add(post);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
    /**
     * Builds a single Post from data.list by copying every element onto the same object in turn,
     * so each later element overwrites the values of the earlier one: for elements A and B the
     * result holds B's fields. An empty or absent list returns a Post whose fields are all null.
     * Unlike parseJson, the reply count is kept as raw text and images are not read.
     */
    public static Post parseJsonObject(String json){
        Post post = new Post();
        try {
            JSONObject jo1 = new JSONObject(json);
            JSONObject jo2 = jo1.optJSONObject("data");
            JSONArray ja1 = jo2.optJSONArray("list");
            if(ja1!=null){
                for (int i = 0;i<ja1.length();i++){
                    JSONObject jsonObject = ja1.optJSONObject(i);
                    post.setReplyCount(jsonObject.optString("replyCount"));
                    post.setCreateTime(jsonObject.optString("createTime"));
                    post.setUserRealName(jsonObject.optString("userRealName"));
                    post.setUserAvatar(jsonObject.optString("userAvatar"));
                    post.setPostId(jsonObject.optString("postId"));
                    post.setUserNickName(jsonObject.optString("userNickName"));
                    post.setType(jsonObject.optString("type"));
                    post.setTitle(jsonObject.optString("title"));
                    post.setUserId(jsonObject.optString("userId"));
                    post.setContent(jsonObject.optString("content"));
                    post.setParentId(jsonObject.optString("parentId"));
                    post.setImageInfoList(new ArrayList<>());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return post;
    }
    /**
     * Maps one object with no envelope. A null object gives a Post with every field null,
     * including imageInfoList. Images are not read, so a non-null object always ends with an empty
     * image list.
     */
    public static Post parseJsonObjectOne(JSONObject jsonObject){
        Post post = new Post();
            if(jsonObject!=null){
                    post.setReplyCount(jsonObject.optString("replyCount"));
                    post.setCreateTime(jsonObject.optString("createTime"));
                    post.setUserRealName(jsonObject.optString("userRealName"));
                    post.setUserAvatar(jsonObject.optString("userAvatar"));
                    post.setPostId(jsonObject.optString("postId"));
                    post.setUserNickName(jsonObject.optString("userNickName"));
                    post.setType(jsonObject.optString("type"));
                    post.setTitle(jsonObject.optString("title"));
                    post.setUserId(jsonObject.optString("userId"));
                    post.setContent(jsonObject.optString("content"));
                    post.setParentId(jsonObject.optString("parentId"));
                    post.setImageInfoList(new ArrayList<>());
                }
        return post;
    }
    /**
     * Lists every field except the images array; imageInfoList prints through the list's own
     * toString.
     */
    @Override
    public String toString() {
        return "Post{" +
                "content='" + content + '\'' +
                ", createTime='" + createTime + '\'' +
                ", parentId='" + parentId + '\'' +
                ", postId='" + postId + '\'' +
                ", replyCount='" + replyCount + '\'' +
                ", subject='" + subject + '\'' +
                ", type='" + type + '\'' +
                ", userId='" + userId + '\'' +
                ", userNickName='" + userNickName + '\'' +
                ", userAvatar='" + userAvatar + '\'' +
                ", userRealName='" + userRealName + '\'' +
                ", imageInfoList=" + imageInfoList +
                ", title='" + title + '\'' +
                '}';
    }
}
