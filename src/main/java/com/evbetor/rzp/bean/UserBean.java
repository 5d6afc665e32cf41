/*
 * Models the signed-in user as a session key plus a nested MalluserBean holding id, nickname,
 * logo, phone and union id. Both classes implement Serializable so the whole object graph can be
 * written and read back. The nested class must stay Serializable too, or writing a UserBean whose
 * malluser is set fails with NotSerializableException.
 */
package com.evbetor.rzp.bean;

import java.io.Serializable;

/**
 * The signed-in user as WX_LOGIN and ADD_WX answer it: the session key and the mall user.
 * Saved by SPHelper through Java serialization.
 */
public class UserBean implements Serializable {
    private String sessionKey;
    /**
     * Null until set; serialization writes the null and restores it as null.
     */
    private MalluserBean malluser;

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public MalluserBean getMalluser() {
        return malluser;
    }

    public void setMalluser(MalluserBean malluser) {
        this.malluser = malluser;
    }

    /**
     * Neither class declares a serialVersionUID, so the JVM derives one from the class shape, and
     * adding or removing a field can make copies saved earlier fail to load with
     * InvalidClassException.
     */
    public static class MalluserBean implements Serializable {
        private String id;
        private String nickName;
        private String logo;
        private String phone;
        private String unionId;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getUnionId() {
            return unionId;
        }

        public void setUnionId(String unionId) {
            this.unionId = unionId;
        }
    }
}
