/*
 * Keeps the signed-in user in one process-wide instance backed by SPHelper storage. isLogin and
 * getInstance reload the saved UserBean when memory holds none. login parses text, saves it, posts
 * an EventBus message and marks the user signed in. updateUserBean edits one field and saves
 * again. logout clears memory and the stored entry, then posts another message.
 */
package com.evbetor.rzp.bean;

import com.evbetor.rzp.util.New;
import com.evbetor.rzp.util.SPHelper;

import java.io.Serializable;

import org.greenrobot.eventbus.EventBus;

public class User implements Serializable {

    /**
     * Created when the class loads and never replaced; every static method reads or writes this
     * one object.
     */
    private static final User mInstance = new User();

    private boolean isLogin = false;
    private UserBean mUserBean;

    /**
     * Reloads from storage only while the flag is false; if storage returns null, the flag stays
     * false.
     */
    public static boolean isLogin() {
        if (!mInstance.isLogin) {
            UserBean bean = SPHelper.getUser();
            if (bean != null) {
                User.init(bean);
            }
        }
        return mInstance.isLogin;
    }


    /**
     * Saves and posts the login message before init sets the flag; it returns the shared instance.
     */
    public static User login(String content) {
        mInstance.mUserBean = New.parse(content, UserBean.class);
        SPHelper.putUser(mInstance.mUserBean);
        EventBus.getDefault().post(new EventMessage<>("登录成功", ""));
        return init(mInstance.mUserBean);
    }

    private static User init(UserBean bean) {
        mInstance.isLogin = true;
        mInstance.mUserBean = bean;
        return mInstance;
    }

    /**
     * Requires a loaded user, because mUserBean is dereferenced unchecked; after logout this
     * throws NullPointerException.
     */
    public UserBean.MalluserBean getUserBean() {
        return mUserBean.getMalluser();
    }

    public String getsessionKey() {
        return mUserBean.getSessionKey();
    }

    public UserBean getUser() {
        return mUserBean;
    }


    /**
     * Only the keys phone, unionid, nickname and logo change a field; any other key still re-saves
     * the bean unchanged. Requires a loaded user, and a null key throws in the switch.
     */
    public static void updateUserBean(String key, String value) {
        //更新数据
        UserBean.MalluserBean bean = mInstance.mUserBean.getMalluser();
        switch (key) {
            case "phone":
                bean.setPhone(value);
                break;
            case "unionid":
                bean.setUnionId(value);
                break;
            case "nickname":
                bean.setNickName(value);
                break;
            case "logo":
                bean.setLogo(value);
                break;
        }

        //保存数据
        mInstance.mUserBean.setMalluser(bean);
        SPHelper.putUser(mInstance.mUserBean);
        init(mInstance.mUserBean);

    }


    /**
     * Checks mUserBean rather than the flag and returns the instance even when nothing could be
     * loaded, so getUser may still return null.
     */
    public static User getInstance() {
        if (mInstance.mUserBean == null) {
            UserBean bean = SPHelper.getUser();
            if (bean != null) {
                User.init(bean);
            }
        }
        return mInstance;
    }

    /**
     * Clears both in-memory fields; if the stored copy remained, the next isLogin or getInstance
     * would reload it.
     */
    public static void logout() {
        mInstance.isLogin = false;
        mInstance.mUserBean = null;
        SPHelper.remove("UserBean");
        EventBus.getDefault().post(new EventMessage<>("退出登录", ""));

    }
}
