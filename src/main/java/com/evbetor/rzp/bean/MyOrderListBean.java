/*
 * A page of orders. Each PorderListBean is one order with its id, code, item count, amounts,
 * status text and its goods as nested GoodsBean rows. The same answer can also carry BaseBean's
 * counters notPayNum, nosendNum, norcvNum and successNum, which match four of the status values.
 * BaseBean's paging drives the loading of further pages.
 */
package com.evbetor.rzp.bean;

import java.util.List;

/**
 * A page of the user's orders (FIND_PORDER_LIST). Amounts are text, read by BigDecimal.
 */
public class MyOrderListBean extends BaseBean {
    private List<PorderListBean> porderList;

    public List<PorderListBean> getPorderList() {
        return porderList;
    }

    public void setPorderList(List<PorderListBean> porderList) {
        this.porderList = porderList;
    }

    /**
     * status: NOTPAY, NOSEND, NORCV, SUCCESS or CANCELD.
     */
    public static class PorderListBean {
        private String id;
        private String code;
        /**
         * Count kept as int, 0 if unset, and never checked against the size of goods.
         */
        private int num;
        /**
         * Kept as text so that, read as BigDecimal, "99.90" keeps its exact value and scale 2,
         * which a double cannot hold exactly.
         */
        private String totalPrice;
        private String payment;
        /**
         * Null until set, so compare with the constant first, as in "NOTPAY".equals(status), to
         * avoid a NullPointerException.
         */
        private String status;
        private List<GoodsBean> goods;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public String getTotalPrice() {
            return totalPrice;
        }

        public void setTotalPrice(String totalPrice) {
            this.totalPrice = totalPrice;
        }

        public String getPayment() {
            return payment;
        }

        public void setPayment(String payment) {
            this.payment = payment;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public List<GoodsBean> getGoods() {
            return goods;
        }

        public void setGoods(List<GoodsBean> goods) {
            this.goods = goods;
        }

        /**
         * A different class from the top-level GoodsBean and from OrderBean's nested GoodsBean. It
         * uses titile and adds num and specs per row.
         */
        public static class GoodsBean {
            private String logo;
            private String titile;
            private String price;
            private int num;
            /**
             * Free text kept as given; nothing here parses it.
             */
            private String specs;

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
        }
    }
}
