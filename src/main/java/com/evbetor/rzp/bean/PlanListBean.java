/*
 * Carries a list of HomeBean.MallProgModel entries on top of BaseBean; the getter returns the
 * stored list itself.
 */
package com.evbetor.rzp.bean;

import java.util.List;

public class PlanListBean extends BaseBean {

    private List<HomeBean.MallProgModel> progList;


    public List<HomeBean.MallProgModel> getProgList() {
        return progList;
    }

    public void setProgList(List<HomeBean.MallProgModel> progList) {
        this.progList = progList;
    }
}
