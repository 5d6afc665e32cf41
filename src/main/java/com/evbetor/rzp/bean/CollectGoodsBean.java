/*
 * Models a page of favourite goods. Each MallListBean in mallList wraps one MallGoodsBean holding
 * the goods id, picture, title and price, all as text. BaseBean adds the paging state, so the next
 * page's entries can be appended to the same list.
 */
package com.evbetor.rzp.bean;

import java.util.List;

/**
 * A page of favourite goods (FIND_FAVOR_PROG_LIST, type goods); check is kept by the screen.
 */
public class CollectGoodsBean extends BaseBean {
    private List<MallListBean> mallList;

    public List<MallListBean> getMallList() {
        return mallList;
    }

    public void setMallList(List<MallListBean> mallList) {
        this.mallList = mallList;
    }

    /**
     * The extra wrapper level means every field is reached as getMallGoods().getTitle(), and an
     * entry whose mallGoods is null has nothing to show.
     */
    public static class MallListBean {
        private MallGoodsBean mallGoods;

        public MallGoodsBean getMallGoods() {
            return mallGoods;
        }

        public void setMallGoods(MallGoodsBean mallGoods) {
            this.mallGoods = mallGoods;
        }
    }

    public static class MallGoodsBean {
        /**
         * The accessors are named getGId and setGId, so any code that matches properties by
         * accessor name must use that spelling.
         */
        private String gId;
        private String logo;
        private String title;
        private String price;
        /**
         * A boolean field, so every new entry starts unchecked; only setCheck changes it.
         */
        private boolean check;

        public String getGId() {
            return gId;
        }

        public void setGId(String gId) {
            this.gId = gId;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }
    }
}
