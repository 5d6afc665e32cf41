/*
 * Holds the address list answer. BaseBean supplies the success flag, the error and the paging.
 * list carries one AddrListInfo per address, with the receiver's name and phone, the region parts
 * prov, city and county, and the street text addr. There is no logic here: each getter returns the
 * field as set, so list stays null until setList is called.
 */
package com.evbetor.rzp.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The user's addresses (FIND_ADDR_LIST).
 */
public class AddressListBean extends BaseBean {
    /**
     * Null until set, so callers check it before iterating; entries keep the order they were set
     * in.
     */
    private List<AddrListInfo> list;

    public List<AddrListInfo> getList() {
        return list;
    }

    public void setList(List<AddrListInfo> list) {
        this.list = list;
    }

    /**
     * Serializable on its own, so one address can be written out apart from the list answer.
     */
    public static class AddrListInfo implements Serializable {
        private String id;
        private String realName;
        private String phone;
        private String prov;
        private String city;
        private String county;
        private String addr;
        /**
         * A boolean field defaults to false, so an address never given a value counts as not the
         * default. It is read through getIsDefault rather than an is-prefixed getter.
         */
        private boolean isDefault;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getRealName() {
            return realName;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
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

        public String getCounty() {
            return county;
        }

        public void setCounty(String county) {
            this.county = county;
        }

        public String getAddr() {
            return addr;
        }

        public void setAddr(String addr) {
            this.addr = addr;
        }

        public boolean getIsDefault() {
            return isDefault;
        }

        public void setIsDefault(boolean isDefault) {
            this.isDefault = isDefault;
        }
    }
}
