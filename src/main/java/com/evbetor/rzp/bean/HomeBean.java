/*
 * Gathers everything the home page shows from one answer: plans, banner pictures, news items and
 * estates, each in its own list. A plan links to its flat through MallHouseBean and to its estate
 * through MallLpBean, the same type the top-level estate list uses, so code that shows an estate
 * works for either source. Of the nested types, only MallNewsModel is Serializable, which lets one
 * news item be passed on by itself. Every list is null until set.
 */
package com.evbetor.rzp.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The home page (HOMEPAGE): plans, banner pictures, news and estates.
 */
public class HomeBean extends BaseBean {
    private List<MallProgModel> progList;
    private List<MallMaterialModel> materialList;
    /**
     * The field and its accessors are named mallNewsModel even though the field holds a list; its
     * elements are MallNewsModel.
     */
    private List<MallNewsModel> mallNewsModel;
    /**
     * The same MallLpBean type as MallProgModel.mallLp, so the two can be shown by one piece of
     * code.
     */
    private List<MallLpBean> mallLp;

    public List<MallProgModel> getProgList() {
        return progList;
    }

    public void setProgList(List<MallProgModel> progList) {
        this.progList = progList;
    }

    public List<MallMaterialModel> getMaterialList() {
        return materialList;
    }

    public void setMaterialList(List<MallMaterialModel> materialList) {
        this.materialList = materialList;
    }

    public List<MallNewsModel> getMallNewsModel() {
        return mallNewsModel;
    }

    public void setMallNewsModel(List<MallNewsModel> mallNewsModel) {
        this.mallNewsModel = mallNewsModel;
    }

    public List<MallLpBean> getMallLp() {
        return mallLp;
    }

    public void setMallLp(List<MallLpBean> mallLp) {
        this.mallLp = mallLp;
    }

    /**
     * A plan (方案) in an estate.
     */
    public static class MallProgModel {
        private String id;
        private String title;
        private String style;
        /**
         * Price as text, not a number; parse it before summing or sorting plans.
         */
        private String goodsPrice;
        private String logo;
        /**
         * Null when no flat is set, so check it before reading bedRoom, livRoom or area.
         */
        private MallHouseBean mallHouse;
        /**
         * The estate this plan belongs to, held as a full MallLpBean rather than just an id.
         */
        private MallLpBean mallLp;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getStyle() {
            return style;
        }

        public void setStyle(String style) {
            this.style = style;
        }

        public String getGoodsPrice() {
            return goodsPrice;
        }

        public void setGoodsPrice(String goodsPrice) {
            this.goodsPrice = goodsPrice;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public MallHouseBean getMallHouse() {
            return mallHouse;
        }

        public void setMallHouse(MallHouseBean mallHouse) {
            this.mallHouse = mallHouse;
        }

        public MallLpBean getMallLp() {
            return mallLp;
        }

        public void setMallLp(MallLpBean mallLp) {
            this.mallLp = mallLp;
        }
    }

    /**
     * The flat a plan is for.
     */
    public static class MallHouseBean {
        /**
         * Room counts are int, so a flat that was never set reads as 0 rooms; area stays text and
         * is not parsed here.
         */
        private int bedRoom;
        private int livRoom;
        private String area;

        public int getBedRoom() {
            return bedRoom;
        }

        public void setBedRoom(int bedRoom) {
            this.bedRoom = bedRoom;
        }

        public int getLivRoom() {
            return livRoom;
        }

        public void setLivRoom(int livRoom) {
            this.livRoom = livRoom;
        }

        public String getArea() {
            return area;
        }

        public void setArea(String area) {
            this.area = area;
        }
    }

    /**
     * An estate (楼盘).
     */
    public static class MallLpBean {
        private String id;
        private String name;
        private String logo;
        private String prov;
        private String city;
        /**
         * prov, city and dist make up the region and addr the rest; nothing here joins them into
         * one line.
         */
        private String dist;
        private String addr;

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

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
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

        public String getDist() {
            return dist;
        }

        public void setDist(String dist) {
            this.dist = dist;
        }

        public String getAddr() {
            return addr;
        }

        public void setAddr(String addr) {
            this.addr = addr;
        }
    }

    /**
     * A news item, handed to NewsActivity as an extra.
     */
    public static class MallNewsModel implements Serializable {
        /**
         * All its fields are String, so a serialized news item writes out whole.
         */
        private String title;
        private String content;
        private String pagePic;
        /**
         * Time kept as text; no parsing or ordering happens here.
         */
        private String createTime;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getPagePic() {
            return pagePic;
        }

        public void setPagePic(String pagePic) {
            this.pagePic = pagePic;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }
    }

    /**
     * A banner picture.
     */
    public static class MallMaterialModel {
        /**
         * A banner holds only its picture; no target or action is stored with it.
         */
        private String logo;

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }
    }
}
