/*
 * Models the order preview. ids is a single text to submit, addr is the default address as an
 * AddrBean, and orders groups the goods into OrdersBean blocks, each with a count. Unlike the list
 * beans, prices here are double, both price and totalPrice. AddrBean repeats
 * AddressListBean.AddrListInfo's fields without isDefault and is not Serializable.
 */
package com.evbetor.rzp.bean;

import java.util.List;

/**
 * The preview of an order (SUB_ORDER): the ids to submit, the default address and the goods.
 */
public class OrderBean extends BaseBean {
    /**
     * A single string rather than a list; any splitting is left to the caller.
     */
    private String ids;
    /**
     * Null until set, so screens reading realName or phone must check it first.
     */
    private AddrBean addr;
    private List<OrdersBean> orders;

    public String getIds() {
        return ids;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }

    public AddrBean getAddr() {
        return addr;
    }

    public void setAddr(AddrBean addr) {
        this.addr = addr;
    }

    public List<OrdersBean> getOrders() {
        return orders;
    }

    public void setOrders(List<OrdersBean> orders) {
        this.orders = orders;
    }

    public static class AddrBean {
        private String id;
        private String realName;
        private String phone;
        private String prov;
        private String city;
        private String county;
        private String addr;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getRealName() {
            return realName;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getProv() {
            return prov;
        }

        public void setProv(String prov) {
            this.prov = prov;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getCounty() {
            return county;
        }

        public void setCounty(String county) {
            this.county = county;
        }

        public String getAddr() {
            return addr;
        }

        public void setAddr(String addr) {
            this.addr = addr;
        }
    }

    public static class OrdersBean {
        /**
         * The block's count, kept apart from each row's own num; nothing here keeps the two in
         * step.
         */
        private int num;
        private List<GoodsBean> goods;

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public List<GoodsBean> getGoods() {
            return goods;
        }

        public void setGoods(List<GoodsBean> goods) {
            this.goods = goods;
        }

        public static class GoodsBean {
            private String logo;
            /**
             * Stored as a double, so sums can pick up binary rounding, as 0.1 + 0.2 gives
             * 0.30000000000000004; round to two places before showing.
             */
            private double price;
            private int num;
            /**
             * Stored as set and never computed from price and num here. With price 25.0 and num 2
             * it equals 50.0 only if the answer says so.
             */
            private double totalPrice;

            public String getLogo() {
                return logo;
            }

            public void setLogo(String logo) {
                this.logo = logo;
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

            public double getTotalPrice() {
                return totalPrice;
            }

            public void setTotalPrice(double totalPrice) {
                this.totalPrice = totalPrice;
            }
        }
    }
}
