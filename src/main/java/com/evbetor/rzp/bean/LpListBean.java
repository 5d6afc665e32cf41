/*
 * Carries a list of HomeBean.MallLpBean entries on top of BaseBean; the list stays null until set.
 */
package com.evbetor.rzp.bean;

import java.util.List;

public class LpListBean extends BaseBean {

    private List<HomeBean.MallLpBean> lplist;

    public List<HomeBean.MallLpBean> getLplist() {
        return lplist;
    }

    public void setLplist(List<HomeBean.MallLpBean> lplist) {
        this.lplist = lplist;
    }
}
