/*
 * Holds one user's profile: identity, body and preference strings, membership and score data,
 * counters, last login time and coordinates. The fields with setters are the ones this class lets
 * change after it is filled: mainly name, headImg and the descriptive profile strings, plus
 * height, weight and isFavorite. id, tel, age, the counters, the membership data and the
 * coordinates are read-only. No member derives one field from another, so each value stays exactly
 * as stored.
 */
package com.oblania.bean;

import java.io.Serializable;

public class UserInfo implements Serializable {

    /**
     * An explicit serialVersionUID of 1L lets Java serialization read back stored instances as
     * long as changes to the class stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * id has no setter, so it cannot be changed through this class once it is set.
     */
    private int id;
    private String name;
    private String headImg;
    private String tel;
    /**
     * age is read-only and stored apart from birthday, and setBirthday does not touch age, so the
     * two are not kept in step here.
     */
    private int age;
    /**
     * height and weight are plain ints with setters; the class checks no unit or range.
     */
    private int height;
    private int weight;
    private String birthday;
    private String emotion;
    private String city;
    private String location;
    private String likeSex;
    private String friendPurpose;
    private String bodyType;
    private String type;
    private String likeType;
    /**
     * The strings from lianWu through xiuxianah each have a getter and a setter, and none of their
     * values is checked.
     */
    private String lianWu;
    private String sign;
    private String jiaoma;
    private String timao;
    private String jiaoxing;
    private String jiaozhi;
    private String yundongah;
    private String xiuxianah;
    /**
     * bgcolor is kept as a string and nothing here parses it into a color.
     */
    private String bgcolor;
    private String inviteCode;
    /**
     * Membership level, deadline, score and the three counters are read-only; the deadline is a
     * string, not a parsed date.
     */
    private int memberLevel;
    private String memberDeadline;
    private int score;
    private int followerNumber;
    private int likeNumber;
    private int imageNum;
    /**
     * isFavorite and isChat are ints, not booleans. Only isFavorite has a setter, so it is the one
     * flag that can change in place.
     */
    private int isFavorite;
    private int isChat;
    private String lastLoginTime;
    /**
     * lantitude and longitude are read-only doubles, and nothing here checks their range.
     */
    private double lantitude;
    private double longitude;
    /**
     * tag is an untyped Object with only a getter, so callers must cast it themselves.
     */
    private Object tag;
    /**
     * exchange_image_count is a read-only int, kept separate from imageNum.
     */
    private int exchange_image_count;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getTel() {
        return tel;
    }

    public int getAge() {
        return age;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getEmotion() {
        return emotion;
    }

    public void setEmotion(String emotion) {
        this.emotion = emotion;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getLocation() {
        return location;
    }

    public String getLikeSex() {
        return likeSex;
    }

    public void setLikeSex(String likeSex) {
        this.likeSex = likeSex;
    }

    public String getFriendPurpose() {
        return friendPurpose;
    }

    public void setFriendPurpose(String friendPurpose) {
        this.friendPurpose = friendPurpose;
    }

    public String getBodyType() {
        return bodyType;
    }

    public void setBodyType(String bodyType) {
        this.bodyType = bodyType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLikeType() {
        return likeType;
    }

    public void setLikeType(String likeType) {
        this.likeType = likeType;
    }

    public String getLianWu() {
        return lianWu;
    }

    public void setLianWu(String lianWu) {
        this.lianWu = lianWu;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getJiaoma() {
        return jiaoma;
    }

    public void setJiaoma(String jiaoma) {
        this.jiaoma = jiaoma;
    }

    public String getTimao() {
        return timao;
    }

    public void setTimao(String timao) {
        this.timao = timao;
    }

    public String getJiaoxing() {
        return jiaoxing;
    }

    public void setJiaoxing(String jiaoxing) {
        this.jiaoxing = jiaoxing;
    }

    public String getJiaozhi() {
        return jiaozhi;
    }

    public void setJiaozhi(String jiaozhi) {
        this.jiaozhi = jiaozhi;
    }

    public String getYundongah() {
        return yundongah;
    }

    public void setYundongah(String yundongah) {
        this.yundongah = yundongah;
    }

    public String getXiuxianah() {
        return xiuxianah;
    }

    public void setXiuxianah(String xiuxianah) {
        this.xiuxianah = xiuxianah;
    }

    public String getBgcolor() {
        return bgcolor;
    }

    public void setBgcolor(String bgcolor) {
        this.bgcolor = bgcolor;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public int getMemberLevel() {
        return memberLevel;
    }

    public String getMemberDeadline() {
        return memberDeadline;
    }

    public int getScore() {
        return score;
    }

    public int getFollowerNumber() {
        return followerNumber;
    }

    public int getLikeNumber() {
        return likeNumber;
    }

    public int getImageNum() {
        return imageNum;
    }

    public int getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(int isFavorite) {
        this.isFavorite = isFavorite;
    }

    public int getIsChat() {
        return isChat;
    }

    public String getLastLoginTime() {
        return lastLoginTime;
    }

    public double getLantitude() {
        return lantitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public Object getTag() {
        return tag;
    }

    public int getExchange_image_count() {
        return exchange_image_count;
    }
}
