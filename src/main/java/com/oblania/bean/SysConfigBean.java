/*
 * Gathers app settings into one Serializable object: a push-notice flag, a password lock, a city
 * filter and four separate gallery filters. Every field starts non-null with a fresh default
 * object, so a new instance can be read without null checks, though the setters accept null and
 * would undo that. The getters return the live nested objects, so changing a returned filter
 * changes this config directly.
 */
package com.oblania.bean;

import java.io.Serializable;

public class SysConfigBean implements Serializable {

    /**
     * A boxed Boolean, so unlike the other flags it can hold null. Unboxing a null in a condition
     * throws NullPointerException.
     */
    private Boolean pushNotice = true; //消息通知 默认是通知
    private PasswordLock passwordLock = new PasswordLock(); //密码锁设置 默认 无密码
    private CityScreeningBean cityScreening = new CityScreeningBean();//同城筛选帅选 把字段添加到此处
    /**
     * Each gallery gets its own instance, so changing one filter leaves the other three untouched.
     * All four start with searchMode 0.
     */
    private GalleryScreeningBean drScreening = new GalleryScreeningBean();//私房相册 筛选
    private GalleryScreeningBean gfScreening = new GalleryScreeningBean();//女友相册
    private GalleryScreeningBean ltScreening = new GalleryScreeningBean();//撩骚相册
    private GalleryScreeningBean wlScreening = new GalleryScreeningBean();//开放相册

    public Boolean getPushNotice() {
        return pushNotice;
    }

    public void setPushNotice(Boolean pushNotice) {
        this.pushNotice = pushNotice;
    }

    public PasswordLock getPasswordLock() {
        return passwordLock;
    }

    public void setPasswordLock(PasswordLock passwordLock) {
        this.passwordLock = passwordLock;
    }

    public CityScreeningBean getCityScreening() {
        return cityScreening;
    }

    public void setCityScreening(CityScreeningBean cityScreening) {
        this.cityScreening = cityScreening;
    }

    public GalleryScreeningBean getDrScreening() {
        return drScreening;
    }

    public void setDrScreening(GalleryScreeningBean drScreening) {
        this.drScreening = drScreening;
    }

    public GalleryScreeningBean getGfScreening() {
        return gfScreening;
    }

    public void setGfScreening(GalleryScreeningBean gfScreening) {
        this.gfScreening = gfScreening;
    }

    public GalleryScreeningBean getLtScreening() {
        return ltScreening;
    }

    public void setLtScreening(GalleryScreeningBean ltScreening) {
        this.ltScreening = ltScreening;
    }

    public GalleryScreeningBean getWlScreening() {
        return wlScreening;
    }

    public void setWlScreening(GalleryScreeningBean wlScreening) {
        this.wlScreening = wlScreening;
    }

    @Override
    public String toString() {
        return "SysConfigBean [pushNotice=" + pushNotice + ", passwordLock="
                + passwordLock + ", cityScreening=" + cityScreening
                + ", drScreening=" + drScreening + ", gfScreening="
                + gfScreening + ", ltScreening=" + ltScreening
                + ", wlScreening=" + wlScreening + "]";
    }

}
