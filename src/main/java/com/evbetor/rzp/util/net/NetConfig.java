/*
 * Defines the constants for the client's networking: base addresses built from system properties,
 * app and WeChat credentials, an entry version, and the server method names. Every value is a
 * static final computed once when the class is initialized, and the addresses derive from HOST.
 */
package com.evbetor.rzp.util.net;

/**
 * Server addresses, keys and the method names that X.post sends. The addresses are settings: the
 * system property "rzp.host" (default this machine, http://127.0.0.1:8686) names the server, and
 * "wx.host" (default the same) WeChat's sign-in API.
 */
public class NetConfig {
    /**
     * Read once at class initialization; setting rzp.host later in the run leaves this and every
     * address built from it unchanged.
     */
    public static final String HOST = System.getProperty("rzp.host", "http://127.0.0.1:8686");
    public static final String API_HOST = HOST + "/router";
    public static final String PLANBOOK_URL = HOST + "/planbook.html";
    /**
     * Defaults to HOST's resolved value, not to the literal default, so with rzp.host set and
     * wx.host unset both point at the same server.
     */
    public static final String WX_API_HOST = System.getProperty("wx.host", HOST);
    /**
     * The client identifiers from here to WX_SECRET are compiled-in constants; changing them means
     * rebuilding.
     */
    public static final String APPKEY = "rzp_android";
    public static final String APPSECRET = "rzp_android_secret";
    public static final String ENTRY_VER = "1.0.0";
    public static final String WX_APPID = "wx_rzp_app";
    public static final String WX_SECRET = "wx_rzp_secret";

    /**
     * Method names are dotted strings grouped by area, such as mall.goods, mall.cart and
     * mall.porder. Constant names do not always mirror them: FIND_MY_PORDER_LIST holds
     * findMyPorderCount, and FIND_FAVOR_PROG_LIST holds findFavorList.
     */
    public static final String FIND_VERLATEST = "mall.app.findVerLatest";
    public static final String HOMEPAGE = "mall.homepage";
    public static final String FIND_MENU_LIST = "mall.goods.findMenuList";
    public static final String FIND_PROG_LIST = "mall.prog.findProgList";
    public static final String FIND_LPLIST = "mall.lp.findLpList";
    public static final String FIND_ISFAVOR = "mall.favor.findIsFavor";
    public static final String ADD_FAVOR = "mall.favor.addFavor";
    public static final String REMOVE_FAVOR_LIST = "mall.favor.removeFavorList";
    public static final String FIND_FAVOR_PROG_LIST = "mall.favor.findFavorList";
    public static final String FIND_GOODS_LIST = "mall.goods.findGoodsList";
    public static final String FIND_DETAIL = "mall.goods.findDetail";
    public static final String FIND_DETAIL_BYID = "mall.goods.findDetailById";
    public static final String FIND_WORLD_LIST = "mall.word.findWordList";
    public static final String ADD_CART = "mall.cart.addCart";
    public static final String ADD_CARTS = "mall.cart.addCarts";
    public static final String FIND_CART_LIST = "mall.cart.findCartList";
    public static final String REMOVE_CART = "mall.cart.removeCart";
    public static final String SUB_ORDER = "mall.porder.subOrder";
    public static final String ADD_ORDER = "mall.porder.addOrder";
    public static final String MALL_PAY = "mall.pay.wxpay";
    public static final String FIND_COUPON_LIST = "mall.coupon.findCouponList";
    public static final String FIND_PORDER_LIST = "mall.porder.findPorderList";
    public static final String FIND_MY_PORDER_LIST = "mall.porder.findMyPorderCount";
    public static final String FIND_PORDER_DEATIL = "mall.porder.findPorderDetail";
    public static final String UPDATE_PORDER = "mall.porder.updatePorder";
    public static final String FIND_ADDR_LIST = "mall.addr.findAddrList";
    public static final String ADD_ADDR = "mall.addr.addAddr";
    public static final String UPDATE_ADDR = "mall.addr.updateAddr";
    public static final String DELETE_ADDR = "mall.addr.deleteAddr";
    public static final String WX_LOGIN = "mall.user.wxLogin";
    public static final String ADD_WX = "mall.user.addWx";
    public static final String GET_SMS = "mall.sms.getSms";
    public static final String LOGOUT = "mall.user.logout";
    public static final String UPDATE_MALL = "mall.user.updateMall";
    public static final String UP_LOAD = "mall.file.upLoad";
}
