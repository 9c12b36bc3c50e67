/*
 * Mutable settings for filtering users by city: a search mode, a current city name and a set of
 * advanced options such as age, liked sex, body type and avatar or login flags. A new bean starts
 * in mode 1, with no selection made and the advanced section collapsed. Every field is read and
 * written through its own getter and setter. SysConfigBean holds one instance as its city filter.
 */
package com.oblania.bean;

import java.io.Serializable;

public class CityScreeningBean implements Serializable {

    /**
     * Values outside 0 to 2 are stored as given; nothing here checks the range.
     */
    private int searchMode = 1;//0不限 1 自动同城 2自定义同城
    private String cityName;//当前城市
    private boolean isLianwu = false;//摄影和联系1 false未选中   ture选中
    private boolean advancedOptions = false;//进入 高级选项时候已经展开  true已经展开 ，false未展开

    //高级选项
    private String age;//年龄
    private String lianwu;//联屋
    private String likeSex;//喜欢的性别
    private String bodyType;//体型
    private boolean hasAvatar;//有头像的 默认为false，无头像为true，
    private boolean latestLogin;//最新登陆的

    public int getSearchMode() {
        return searchMode;
    }

    public void setSearchMode(int searchMode) {
        this.searchMode = searchMode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public boolean isLianwu() {
        return isLianwu;
    }

    /**
     * Overloads setLianwu(String) below: a boolean argument sets the isLianwu flag and a String
     * argument sets the lianwu text, so the argument type alone picks the field.
     */
    public void setLianwu(boolean isLianwu) {
        this.isLianwu = isLianwu;
    }

    public boolean isAdvancedOptions() {
        return advancedOptions;
    }

    public void setAdvancedOptions(boolean advancedOptions) {
        this.advancedOptions = advancedOptions;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getLianwu() {
        return lianwu;
    }

    public void setLianwu(String lianwu) {
        this.lianwu = lianwu;
    }

    public String getLikeSex() {
        return likeSex;
    }

    public void setLikeSex(String likeSex) {
        this.likeSex = likeSex;
    }

    public String getBodyType() {
        return bodyType;
    }

    public void setBodyType(String bodyType) {
        this.bodyType = bodyType;
    }

    public boolean isHasAvatar() {
        return hasAvatar;
    }

    public void setHasAvatar(boolean hasAvatar) {
        this.hasAvatar = hasAvatar;
    }

    public boolean isLatestLogin() {
        return latestLogin;
    }

    public void setLatestLogin(boolean latestLogin) {
        this.latestLogin = latestLogin;
    }

    /**
     * Leaves out hasAvatar and latestLogin, so two beans that print alike may still differ in
     * those flags.
     */
    @Override
    public String toString() {
        return "CityScreeningBean [searchMode=" + searchMode + ", cityName="
                + cityName + ", isLianwu=" + isLianwu + ", advancedOptions="
                + advancedOptions + ", age=" + age + ", lianwu=" + lianwu
                + ", likeSex=" + likeSex + ", bodyType=" + bodyType + "]";
    }


}
