/*
 * Wraps one search result as a row for a multi-type list adapter: getItemType reports the row's
 * kind, and one of three single-value fields holds its data. Nothing ties the stored type to which
 * field is filled, so callers must set both to match.
 */
package com.evbetor.rzp.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class TestTypeBean extends BaseBean implements MultiItemEntity {

    /**
     * The codes are not in field order: SEARCH_GOODS is 1 and SEARCH_HOUSES is 2.
     */
    public static final int SEARCH_PLAN = 0;
    public static final int SEARCH_HOUSES = 2;
    public static final int SEARCH_GOODS = 1;

    /**
     * Starts at 0, which equals SEARCH_PLAN, so an item whose type was never set reads as
     * SEARCH_PLAN.
     */
    private int itemType;
    private HomeBean.MallLpBean lplist;
    private HomeBean.MallProgModel progList;
    private GoodsBean.GoodsListBean goodsList;

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }


    /**
     * Required by MultiItemEntity; returns whatever setItemType stored, with no range check.
     */
    @Override
    public int getItemType() {
        return itemType;
    }

    public HomeBean.MallLpBean getLplist() {
        return lplist;
    }

    public void setLplist(HomeBean.MallLpBean lplist) {
        this.lplist = lplist;
    }

    public HomeBean.MallProgModel getProgList() {
        return progList;
    }

    public void setProgList(HomeBean.MallProgModel progList) {
        this.progList = progList;
    }

    public GoodsBean.GoodsListBean getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(GoodsBean.GoodsListBean goodsList) {
        this.goodsList = goodsList;
    }
}
