/*
 * Groups three independent result lists, two of HomeBean types and one of a GoodsBean type, in one
 * object on top of BaseBean.
 */
package com.evbetor.rzp.bean;

import java.util.List;

/**
 * Each list is set and read on its own and stays null until set. Getters return the stored
 * reference, not a copy.
 */
public class SearchResultBean extends BaseBean {
    private List<HomeBean.MallLpBean> lplist;
    private List<HomeBean.MallProgModel> progList;
    private List<GoodsBean.GoodsListBean> goodsList;

    public List<HomeBean.MallLpBean> getLplist() {
        return lplist;
    }

    public void setLplist(List<HomeBean.MallLpBean> lplist) {
        this.lplist = lplist;
    }

    public List<HomeBean.MallProgModel> getProgList() {
        return progList;
    }

    public void setProgList(List<HomeBean.MallProgModel> progList) {
        this.progList = progList;
    }

    public List<GoodsBean.GoodsListBean> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<GoodsBean.GoodsListBean> goodsList) {
        this.goodsList = goodsList;
    }
}
