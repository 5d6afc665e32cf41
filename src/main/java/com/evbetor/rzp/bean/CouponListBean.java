/*
 * Carries the coupon answer in four lists that share one element type, CouponListInfo. couponList
 * and list are filled from the answer, while disList and reductionList stay null until a caller
 * splits the coupons by ActCouponBean.type. Each CouponListInfo has its own id, expiry text and
 * status, and points to the ActCouponBean that holds its rule. This class and both nested types
 * are Serializable, so the whole set can be written out as one object.
 */
package com.evbetor.rzp.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The user's coupons (FIND_COUPON_LIST): couponList at checkout, list with paging in the
 * coupon screen; the order screen sorts them into disList and reductionList for the pickers.
 */
public class CouponListBean extends BaseBean implements Serializable {
    /**
     * Independent of list below: setting one leaves the other unchanged, so a reader must pick the
     * field its use fills.
     */
    private List<CouponListInfo> couponList;
    private List<CouponListInfo> list;
    /**
     * Nothing in this class fills it: it stays null until setDisList is called.
     */
    private List<CouponListInfo> disList;
    /**
     * Filled the same way as disList, with the reduction kind. Together the two hold a split of
     * the coupons by type.
     */
    private List<CouponListInfo> reductionList;

    public List<CouponListInfo> getCouponList() {
        return couponList;
    }

    public void setCouponList(List<CouponListInfo> couponList) {
        this.couponList = couponList;
    }

    public List<CouponListInfo> getList() {
        return list;
    }

    public void setList(List<CouponListInfo> list) {
        this.list = list;
    }

    public List<CouponListInfo> getDisList() {
        return disList;
    }

    public void setDisList(List<CouponListInfo> disList) {
        this.disList = disList;
    }

    public List<CouponListInfo> getReductionList() {
        return reductionList;
    }

    public void setReductionList(List<CouponListInfo> reductionList) {
        this.reductionList = reductionList;
    }

    /**
     * status: 0 unused, 1 used, 2 expired.
     */
    public static class CouponListInfo implements Serializable {
        private String id;
        private String expireTime;
        /**
         * A primitive int, so an entry whose status was never set reads as 0, which is the unused
         * value.
         */
        private int status;
        /**
         * Null if no rule is attached, and every read of type, discount or limitAmount goes
         * through this reference, so check it first.
         */
        private ActCouponBean actCoupon;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getExpireTime() {
            return expireTime;
        }

        public void setExpireTime(String expireTime) {
            this.expireTime = expireTime;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public ActCouponBean getActCoupon() {
            return actCoupon;
        }

        public void setActCoupon(ActCouponBean actCoupon) {
            this.actCoupon = actCoupon;
        }
    }

    /**
     * type is discount (discount is the ratio paid) or reduction (discount is the amount taken off
     * once the total passes limitAmount).
     */
    public static class ActCouponBean implements Serializable {
        private String type;
        private String title;
        private String memo;
        /**
         * For a discount coupon, 0.8 on a total of 100 means 80 is paid. For a reduction coupon,
         * 20 with limitAmount 150 takes 20 off a total of 160 and nothing off a total of 140.
         */
        private double discount;
        /**
         * Only meaningful for the reduction kind. As a double it reads 0 when unset, so any
         * positive total passes it.
         */
        private double limitAmount;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getMemo() {
            return memo;
        }

        public void setMemo(String memo) {
            this.memo = memo;
        }

        public double getDiscount() {
            return discount;
        }

        public void setDiscount(double discount) {
            this.discount = discount;
        }

        public double getLimitAmount() {
            return limitAmount;
        }

        public void setLimitAmount(double limitAmount) {
            this.limitAmount = limitAmount;
        }
    }
}
