/*
 * Filter settings for one gallery view: a search mode, whether fetish filtering is on, a title and
 * a selected lianwu value, each behind a getter and a setter. Unlike CityScreeningBean, the search
 * mode starts at 0 rather than 1.
 */
package com.oblania.bean;

import java.io.Serializable;

public class GalleryScreeningBean implements Serializable {

    private int searchMode = 0;//0不限 1 自动同城 2自定义同城
    private boolean fetishScreening = false;//癖好筛选
    /**
     * Spelled titlt in the field, its accessors and the toString label, so a rename has to touch
     * all of them.
     */
    private String titlt;

    private String selectLianwu;//选中联屋


    public String getTitlt() {
        return titlt;
    }

    public void setTitlt(String titlt) {
        this.titlt = titlt;
    }

    public int getSearchMode() {
        return searchMode;
    }

    public void setSearchMode(int searchMode) {
        this.searchMode = searchMode;
    }

    public boolean isFetishScreening() {
        return fetishScreening;
    }

    public void setFetishScreening(boolean fetishScreening) {
        this.fetishScreening = fetishScreening;
    }

    public String getSelectLianwu() {
        return selectLianwu;
    }

    public void setSelectLianwu(String selectLianwu) {
        this.selectLianwu = selectLianwu;
    }

    @Override
    public String toString() {
        return "GalleryScreeningBean [titlt=" + titlt + ", searchMode="
                + searchMode + ", fetishScreening=" + fetishScreening
                + ", selectLianwu=" + selectLianwu + "]";
    }


}
