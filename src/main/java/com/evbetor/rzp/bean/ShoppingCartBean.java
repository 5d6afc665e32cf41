/*
 * Models the cart as a BaseBean subclass holding a list of CartListBean rows. Each row carries an
 * item's ids, image, title, unit price, quantity, spec text and a selection flag, all reached
 * through plain getters and setters.
 */
package com.evbetor.rzp.bean;

import java.util.List;

/**
 * The cart (FIND_CART_LIST); check is kept by the screen.
 */
public class ShoppingCartBean extends BaseBean {
    private List<CartListBean> cartList;

    public List<CartListBean> getCartList() {
        return cartList;
    }

    public void setCartList(List<CartListBean> cartList) {
        this.cartList = cartList;
    }

    public static class CartListBean {
        private String id;
        private String gdId;
        private String gId;
        private String logo;
        private String title;
        /**
         * A double, so totals built from price times num pick up binary rounding; for example 0.1
         * times 3 gives 0.30000000000000004 unless the caller rounds.
         */
        private double price;
        /**
         * Nothing here bounds the quantity, so zero or negative values pass through unchanged.
         */
        private int num;
        private String specs;
        /**
         * Defaults to false, so every row starts unchecked until setCheck is called.
         */
        private boolean check;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getGdId() {
            return gdId;
        }

        public void setGdId(String gdId) {
            this.gdId = gdId;
        }

        /**
         * Under the JavaBeans naming rule getgId maps to property gId, while getGId would map to
         * GId, so the lower-case g keeps the property name equal to the field's.
         */
        public String getgId() {
            return gId;
        }

        public void setgId(String gId) {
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

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public String getSpecs() {
            return specs;
        }

        public void setSpecs(String specs) {
            this.specs = specs;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }
    }
}
