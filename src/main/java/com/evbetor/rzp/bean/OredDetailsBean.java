/*
 * Holds one order in full. porderDetail carries the order's code and status, its times, the
 * receiver's name, phone and address as flat texts, the amounts, an EmsBean with the shipping
 * trace list, and the goods rows. Unlike OrderBean, the receiver is not an address object but
 * three separate strings. All times and amounts are text, so sorting or arithmetic needs parsing
 * first.
 */
package com.evbetor.rzp.bean;

import java.util.List;

/**
 * One order (FIND_PORDER_DEATIL) with its goods and logistics. Amounts are text.
 */
public class OredDetailsBean extends BaseBean {
    /**
     * Null until set, and every field is read through it, so check it before showing anything.
     */
    private PorderDetailBean porderDetail;

    public PorderDetailBean getPorderDetail() {
        return porderDetail;
    }

    public void setPorderDetail(PorderDetailBean porderDetail) {
        this.porderDetail = porderDetail;
    }

    public static class PorderDetailBean {
        private String id;
        private String code;
        /**
         * Status text; null until set, so comparisons should put the constant first.
         */
        private String status;
        /**
         * Times are text. Comparing two of them as strings gives the right order only if both use
         * the same fixed-width format.
         */
        private String createTime;
        private String payTime;
        private String rcvTime;
        private String rcvName;
        private String rcvPhone;
        private String rcvAddr;
        private String memo;
        private String totalPrice;
        private String payment;
        /**
         * Text here, while OrderBean keeps double prices and ActCouponBean a double ratio or
         * amount. Parse it as BigDecimal like the other amounts.
         */
        private String discount;
        /**
         * Null when no shipping record is set. Reaching a trace needs two checks: ems first, then
         * traces.
         */
        private EmsBean ems;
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

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getPayTime() {
            return payTime;
        }

        public void setPayTime(String payTime) {
            this.payTime = payTime;
        }

        public String getRcvTime() {
            return rcvTime;
        }

        public void setRcvTime(String rcvTime) {
            this.rcvTime = rcvTime;
        }

        public String getRcvName() {
            return rcvName;
        }

        public void setRcvName(String rcvName) {
            this.rcvName = rcvName;
        }

        public String getRcvPhone() {
            return rcvPhone;
        }

        public void setRcvPhone(String rcvPhone) {
            this.rcvPhone = rcvPhone;
        }

        public String getRcvAddr() {
            return rcvAddr;
        }

        public void setRcvAddr(String rcvAddr) {
            this.rcvAddr = rcvAddr;
        }

        public String getMemo() {
            return memo;
        }

        public void setMemo(String memo) {
            this.memo = memo;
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

        public String getDiscount() {
            return discount;
        }

        public void setDiscount(String discount) {
            this.discount = discount;
        }

        public EmsBean getEms() {
            return ems;
        }

        public void setEms(EmsBean ems) {
            this.ems = ems;
        }

        public List<GoodsBean> getGoods() {
            return goods;
        }

        public void setGoods(List<GoodsBean> goods) {
            this.goods = goods;
        }

        public static class EmsBean {
            private String createTime;
            private String logisticCode;
            /**
             * Kept in the order set; nothing sorts the entries by acceptTime.
             */
            private List<TracesBean> traces;

            public String getCreateTime() {
                return createTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public String getLogisticCode() {
                return logisticCode;
            }

            public void setLogisticCode(String logisticCode) {
                this.logisticCode = logisticCode;
            }

            public List<TracesBean> getTraces() {
                return traces;
            }

            public void setTraces(List<TracesBean> traces) {
                this.traces = traces;
            }

            /**
             * One shipping step: acceptTime and acceptStation, both text as given.
             */
            public static class TracesBean {
                private String acceptTime;
                private String acceptStation;

                public String getAcceptTime() {
                    return acceptTime;
                }

                public void setAcceptTime(String acceptTime) {
                    this.acceptTime = acceptTime;
                }

                public String getAcceptStation() {
                    return acceptStation;
                }

                public void setAcceptStation(String acceptStation) {
                    this.acceptStation = acceptStation;
                }
            }
        }

        /**
         * Uses title where MyOrderListBean's GoodsBean uses titile, so the two row types can't
         * share name-based mapping code.
         */
        public static class GoodsBean {
            private String logo;
            private String title;
            private String price;
            private int num;
            /**
             * Free text kept as given. For a row total, multiply num with price read as
             * BigDecimal: "12.50" times 2 gives 25.00.
             */
            private String specs;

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
