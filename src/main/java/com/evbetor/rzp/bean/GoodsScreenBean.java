/*
 * Carries the two filter lists a goods search can choose from: catgList of categories and
 * styleList of styles. Each entry is an id with a display name. The two nested types have the same
 * shape but are separate classes, so a category entry can't be put into the style list.
 */
package com.evbetor.rzp.bean;

import java.util.List;

/**
 * The goods filters (FIND_MENU_LIST): categories and styles.
 */
public class GoodsScreenBean extends BaseBean {
    /**
     * Null until set; entries keep the order they were set in.
     */
    private List<CatgListBean> catgList;
    private List<StyleListBean> styleList;

    public List<CatgListBean> getCatgList() {
        return catgList;
    }

    public void setCatgList(List<CatgListBean> catgList) {
        this.catgList = catgList;
    }

    public List<StyleListBean> getStyleList() {
        return styleList;
    }

    public void setStyleList(List<StyleListBean> styleList) {
        this.styleList = styleList;
    }

    /**
     * No equals or hashCode is defined, so two entries with the same id are still distinct objects
     * in sets and maps.
     */
    public static class CatgListBean {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    public static class StyleListBean {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
