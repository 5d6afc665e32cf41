/*
 * A page of goods. goodsList holds one GoodsListBean per item, with id, picture, title and price
 * as text. BaseBean adds the paging state used to ask for the next page.
 */
package com.evbetor.rzp.bean;

import java.util.List;

/**
 * A page of goods (FIND_GOODS_LIST).
 */
public class GoodsBean extends BaseBean {
    private List<GoodsListBean> goodsList;

    public List<GoodsListBean> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<GoodsListBean> goodsList) {
        this.goodsList = goodsList;
    }

    public static class GoodsListBean {
        private String id;
        private String logo;
        /**
         * The title is stored under the name titile, and its accessors getTitile and setTitile use
         * the same spelling, so any mapping by name must use it too.
         */
        private String titile;
        /**
         * Kept as text and not parsed here; turn it into a number before comparing or summing.
         */
        private String price;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getTitile() {
            return titile;
        }

        public void setTitile(String titile) {
            this.titile = titile;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }
    }
}
