/*
 * Holds one goods detail response: a GoodsInfoBean of single fields plus a list of DetailBean
 * entries, with plain getters and setters that do no checks at any level. Data only goes in
 * through setters and comes out through getters. The only methods with more than a field read or
 * write are the three toString methods. Each one chains into the next level down, so printing the
 * outer bean prints every nested field and every list entry.
 */
package com.evbetor.rzp.bean;

import java.util.List;

/**
 * Wraps a single GoodsInfoBean and adds no state of its own beyond goodsInfo; whatever BaseBean
 * carries is inherited.
 */
public class GoodDetailBean extends BaseBean{

    /**
     * Stays null until setGoodsInfo is called; no default object is created.
     */
    private GoodsInfoBean goodsInfo;

    /**
     * Returns the stored instance itself, so changes made through it change this bean.
     */
    public GoodsInfoBean getGoodsInfo() {
        return goodsInfo;
    }

    /**
     * Accepts null without a check; toString then prints goodsInfo=null.
     */
    public void setGoodsInfo(GoodsInfoBean goodsInfo) {
        this.goodsInfo = goodsInfo;
    }

    @Override
    public String toString() {
        // Concatenation calls GoodsInfoBean.toString, which in turn prints the detail list, so one
        // call renders the whole tree.
        return "GoodDetailBean{" +
                "goodsInfo=" + goodsInfo +
                '}';
    }


    /**
     * Static, so it can be created without an enclosing GoodDetailBean; like DetailBean it extends
     * BaseInfo rather than BaseBean.
     */
    public static class GoodsInfoBean extends BaseInfo{

        /**
         * Int fields start at 0 and String and List fields at null until set, so an unset value
         * reads as 0 or null.
         */
        private int brandId;
        private int catg1;
        private int catg2;
        private int catg3;
        private String createTime;
        private String desc;
        private String gdId;
        private String id;
        /**
         * Held as an int rather than a boolean, so any int can be stored; it starts at 0.
         */
        private int isCollect = 0;
        private String keyWord;
        private String logo;
        private int mfrId;
        private String pics;
        private String pmodel;
        private String pubTime;
        /**
         * An int here but a String in DetailBean, so copying a value between the two needs a
         * conversion.
         */
        private int qwypId;
        /**
         * Also an int here but a String in DetailBean.
         */
        private int sold;
        private String source;
        private String specs;
        private int status;
        private int styleId;
        /**
         * The field, getTitile and setTitile share this spelling, so renaming one alone breaks the
         * pairing.
         */
        private String titile;
        /**
         * Null until set, which toString prints as detail=null; an empty list prints as detail=[].
         */
        private List<DetailBean> detail;

        public int getBrandId() {
            return brandId;
        }

        public void setBrandId(int brandId) {
            this.brandId = brandId;
        }

        public int getCatg1() {
            return catg1;
        }

        public void setCatg1(int catg1) {
            this.catg1 = catg1;
        }

        public int getCatg2() {
            return catg2;
        }

        public void setCatg2(int catg2) {
            this.catg2 = catg2;
        }

        public int getCatg3() {
            return catg3;
        }

        public void setCatg3(int catg3) {
            this.catg3 = catg3;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getGdId() {
            return gdId;
        }

        public void setGdId(String gdId) {
            this.gdId = gdId;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getIsCollect() {
            return isCollect;
        }

        public void setIsCollect(int isCollect) {
            this.isCollect = isCollect;
        }

        public String getKeyWord() {
            return keyWord;
        }

        public void setKeyWord(String keyWord) {
            this.keyWord = keyWord;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public int getMfrId() {
            return mfrId;
        }

        public void setMfrId(int mfrId) {
            this.mfrId = mfrId;
        }

        public String getPics() {
            return pics;
        }

        public void setPics(String pics) {
            this.pics = pics;
        }

        public String getPmodel() {
            return pmodel;
        }

        public void setPmodel(String pmodel) {
            this.pmodel = pmodel;
        }

        public String getPubTime() {
            return pubTime;
        }

        public void setPubTime(String pubTime) {
            this.pubTime = pubTime;
        }

        public int getQwypId() {
            return qwypId;
        }

        public void setQwypId(int qwypId) {
            this.qwypId = qwypId;
        }

        public int getSold() {
            return sold;
        }

        public void setSold(int sold) {
            this.sold = sold;
        }

        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public String getSpecs() {
            return specs;
        }

        public void setSpecs(String specs) {
            this.specs = specs;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getStyleId() {
            return styleId;
        }

        public void setStyleId(int styleId) {
            this.styleId = styleId;
        }

        public String getTitile() {
            return titile;
        }

        public void setTitile(String titile) {
            this.titile = titile;
        }


        /**
         * Returns the list itself, not a copy, so adding or removing entries through it changes
         * this bean.
         */
        public List<DetailBean> getDetail() {
            return detail;
        }

        /**
         * Keeps the caller's list reference, so later changes the caller makes to that list show
         * up here.
         */
        public void setDetail(List<DetailBean> detail) {
            this.detail = detail;
        }

        @Override
        public String toString() {
            // String fields such as desc are wrapped in single quotes, while gdId and id, though
            // also Strings, are printed bare: desc "a" and id "7" give desc='a' and id=7. The
            // detail list goes through List.toString, which calls DetailBean.toString for each
            // entry.
            return "GoodsInfoBean{" +
                    "brandId=" + brandId +
                    ", catg1=" + catg1 +
                    ", catg2=" + catg2 +
                    ", catg3=" + catg3 +
                    ", createTime='" + createTime + '\'' +
                    ", desc='" + desc + '\'' +
                    ", gdId=" + gdId +
                    ", id=" + id +
                    ", keyWord='" + keyWord + '\'' +
                    ", logo='" + logo + '\'' +
                    ", mfrId=" + mfrId +
                    ", pics='" + pics + '\'' +
                    ", pmodel='" + pmodel + '\'' +
                    ", pubTime='" + pubTime + '\'' +
                    ", qwypId=" + qwypId +
                    ", sold=" + sold +
                    ", source='" + source + '\'' +
                    ", specs='" + specs + '\'' +
                    ", status=" + status +
                    ", styleId=" + styleId +
                    ", titile='" + titile + '\'' +
                    ", detail=" + detail +
                    '}';
        }

        /**
         * One entry of the detail list; all its fields are Strings except status and stock,
         * including price, sold and qwypId.
         */
        public static class DetailBean extends BaseInfo {

            private String gId;
            private String id;
            private String no;
            private String pmodel;
            /**
             * Kept as text, so any arithmetic on a price needs the caller to parse it first.
             */
            private String price;
            private String pubTime;
            private String qwypId;
            private String service;
            private String sold;
            private String source;
            private String specs;
            private int status;
            /**
             * An int that starts at 0 when never set.
             */
            private int stock;

            /**
             * The accessor pair is spelled GId for the field gId.
             */
            public String getGId() {
                return gId;
            }

            public void setGId(String gId) {
                this.gId = gId;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getNo() {
                return no;
            }

            public void setNo(String no) {
                this.no = no;
            }

            public String getPmodel() {
                return pmodel;
            }

            public void setPmodel(String pmodel) {
                this.pmodel = pmodel;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public String getPubTime() {
                return pubTime;
            }

            public void setPubTime(String pubTime) {
                this.pubTime = pubTime;
            }

            public String getQwypId() {
                return qwypId;
            }

            public void setQwypId(String qwypId) {
                this.qwypId = qwypId;
            }

            public String getService() {
                return service;
            }

            public void setService(String service) {
                this.service = service;
            }

            public String getSold() {
                return sold;
            }

            public void setSold(String sold) {
                this.sold = sold;
            }

            public String getSource() {
                return source;
            }

            public void setSource(String source) {
                this.source = source;
            }

            public String getSpecs() {
                return specs;
            }

            public void setSpecs(String specs) {
                this.specs = specs;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public int getStock() {
                return stock;
            }

            public void setStock(int stock) {
                this.stock = stock;
            }

            @Override
            public String toString() {
                // As in GoodsInfoBean.toString, gId, id, price, qwypId and sold are printed
                // without quotes even though they are Strings, and a null String prints as null.
                return "DetailBean{" +
                        "gId=" + gId +
                        ", id=" + id +
                        ", no='" + no + '\'' +
                        ", pmodel='" + pmodel + '\'' +
                        ", price=" + price +
                        ", pubTime='" + pubTime + '\'' +
                        ", qwypId=" + qwypId +
                        ", service='" + service + '\'' +
                        ", sold=" + sold +
                        ", source='" + source + '\'' +
                        ", specs='" + specs + '\'' +
                        ", status=" + status +
                        ", stock=" + stock +
                        '}';
            }
        }
    }
}
