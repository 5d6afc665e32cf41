/*
 * A page of favourite plans. mallList holds ProListBean rows, each flattening a plan into one
 * object: its flat (bedRoom, livRoom, area), style, price, estate name and picture. targetId names
 * the item the row refers to. BaseBean supplies the paging used to load further pages.
 */
package com.evbetor.rzp.bean;

import java.util.List;

/**
 * A page of favourite plans (FIND_FAVOR_PROG_LIST, type prog); check is kept by the screen.
 */
public class MyPlanCollect extends BaseBean {
    /**
     * Named mallList like the list in CollectGoodsBean but holding ProListBean, so list code typed
     * on one answer can't take the other.
     */
    private List<ProListBean> mallList;

    public List<ProListBean> getMallList() {
        return mallList;
    }

    public void setMallList(List<ProListBean> mallList) {
        this.mallList = mallList;
    }

    public static class ProListBean {
        /**
         * The row has no id of its own; this is the only id it carries.
         */
        private String targetId;
        private String title;
        /**
         * A flat copy of what HomeBean keeps in MallHouseBean; as an int it reads 0 when unset.
         */
        private int bedRoom;
        private int livRoom;
        private String area;
        private String style;
        private String price;
        /**
         * Only the estate's name, not a MallLpBean, so a row carries no estate id or address.
         */
        private String lpName;
        private String logo;
        /**
         * Starts false on every row; only setCheck changes it.
         */
        private boolean check;

        public String getTargetId() {
            return targetId;
        }

        public void setTargetId(String targetId) {
            this.targetId = targetId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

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

        public String getStyle() {
            return style;
        }

        public void setStyle(String style) {
            this.style = style;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getLpName() {
            return lpName;
        }

        public void setLpName(String lpName) {
            this.lpName = lpName;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }
    }
}
