/*
 * Wraps payment parameters in a nested DateBean reached through getDate: app id, partner id,
 * prepay id, nonce, timestamp, package and sign, all strings with plain accessors.
 */
package com.evbetor.rzp.bean;

/**
 * The WeChat Pay parameters of an order (MALL_PAY).
 */
public class WXPAYBean extends BaseBean {
    /**
     * Null until setDate runs; reading a field through getDate() before then fails with
     * NullPointerException.
     */
    private DateBean date;

    public DateBean getDate() {
        return date;
    }

    public void setDate(DateBean date) {
        this.date = date;
    }

    public static class DateBean {
        private String appid;
        private String partnerid;
        private String prepayid;
        private String nonceStr;
        /**
         * Kept as a string, like the nonce, so the value passes through exactly as given with no
         * number parsing or reformatting.
         */
        private String timeStamp;
        /**
         * Named packageX because package is a Java reserved word and cannot name a field.
         */
        private String packageX;
        /**
         * Stored as given; nothing here recomputes the signature or checks it against the other
         * fields.
         */
        private String sign;

        public String getAppid() {
            return appid;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public void setPartnerid(String partnerid) {
            this.partnerid = partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public void setPrepayid(String prepayid) {
            this.prepayid = prepayid;
        }

        public String getNonceStr() {
            return nonceStr;
        }

        public void setNonceStr(String nonceStr) {
            this.nonceStr = nonceStr;
        }

        public String getTimeStamp() {
            return timeStamp;
        }

        public void setTimeStamp(String timeStamp) {
            this.timeStamp = timeStamp;
        }

        public String getPackageX() {
            return packageX;
        }

        public void setPackageX(String packageX) {
            this.packageX = packageX;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }
    }
}
