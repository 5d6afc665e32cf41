// Stand-in for the app's back end (see ApiServer): one handler a NetConfig method, each working on
// the data in memory. Lists come back page by page (pageNo, missing = page 1) in the app's page size.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evbetor.rzp.util.net.NetConfig;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

public class Api {
    /** An answer the app reads as an error: errorMsg and one errInfoList entry. */
    static class Failure extends RuntimeException {
        final String code;

        Failure(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    interface Handler {
        Object handle(Map<String, String> p, JSONObject user);
    }

    private final JSONObject data;
    private final Map<String, Handler> handlers = new HashMap<>();
    private final Map<String, Boolean> needsUser = new HashMap<>();
    public final Map<String, String> sessions = new ConcurrentHashMap<>();
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    public final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private final Map<String, JSONArray> previews = new ConcurrentHashMap<>();
    private final Random random = new Random();
    private int nextId = 1000;

    public Api(JSONObject data) {
        this.data = data;
        register();
    }

    public JSONObject settings() {
        return data.getJSONObject("settings");
    }

    public JSONArray table(String name) {
        JSONArray t = data.getJSONArray(name);
        if (t == null) {
            t = new JSONArray();
            data.put(name, t);
        }
        return t;
    }

    JSONObject find(String table, String id) {
        for (Object o : table(table)) {
            if (((JSONObject) o).getString("id").equals(id)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private JSONObject need(String table, String id, String what) {
        JSONObject o = id == null ? null : find(table, id);
        if (o == null) {
            throw new Failure("404", what + "不存在");
        }
        return o;
    }

    private synchronized String newId() {
        return String.valueOf(nextId++);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static List<JSONObject> where(JSONArray table, Predicate<JSONObject> test) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : table) {
            if (test.test((JSONObject) o)) {
                out.add((JSONObject) o);
            }
        }
        return out;
    }

    private static boolean mine(JSONObject row, JSONObject user) {
        return user.getString("id").equals(row.getString("userId"));
    }

    private static String param(Map<String, String> p, String name) {
        String v = p.get(name);
        if (v == null || v.isEmpty()) {
            throw new Failure("400", "缺少参数" + name);
        }
        return v;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    /** The page that pageNo names (page 1 when missing), of the app's page size. */
    private JSONObject page(Map<String, String> p, String key, List<?> rows) {
        int size = settings().getIntValue("pageSize");
        int pageNo = empty(p.get("pageNo")) ? 1 : Integer.parseInt(p.get("pageNo"));
        int from = Math.min(rows.size(), (pageNo - 1) * size);
        JSONObject reply = new JSONObject();
        reply.put(key, new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size))));
        reply.put("pageSize", size);
        reply.put("pageNo", pageNo);
        reply.put("totalCount", rows.size());
        return reply;
    }

    static JSONObject failure(String code, String message) {
        JSONObject info = new JSONObject();
        info.put("errorCode", code);
        info.put("errorDesc", message);
        JSONObject reply = new JSONObject();
        reply.put("success", false);
        reply.put("errorMsg", message);
        reply.put("errInfoList", Arrays.asList(info));
        return reply;
    }

    /** Checks the sign, finds the user by sessionKey and runs the method's handler. */
    public synchronized JSONObject call(Map<String, String> p, Map<String, byte[]> files) {
        try {
            if (!settings().getString("appKey").equals(p.get("appKey"))
                    || !ApiServer.sign(p, settings().getString("appSecret")).equals(p.get("sign"))) {
                throw new Failure("100", "签名错误");
            }
            String method = p.get("method");
            Handler handler = handlers.get(method);
            if (handler == null) {
                throw new Failure("101", "未知的方法" + method);
            }
            String userId = p.get("sessionKey") == null ? null : sessions.get(p.get("sessionKey"));
            JSONObject user = userId == null ? null : find("users", userId);
            if (user == null && needsUser.get(method)) {
                throw new Failure("300", "请先登录");
            }
            if (files != null && !files.isEmpty()) {
                p = new HashMap<>(p);
                p.put("_file", upload(files.values().iterator().next()));
            }
            Object result = handler.handle(p, user);
            JSONObject reply = result instanceof JSONObject ? (JSONObject) result : new JSONObject();
            reply.put("success", true);
            return reply;
        } catch (Failure f) {
            return failure(f.code, f.getMessage());
        }
    }

    private String upload(byte[] bytes) {
        String path = "/upload/" + newId() + ".jpg";
        uploads.put(path, bytes);
        return path;
    }

    private void on(String method, boolean user, Handler handler) {
        handlers.put(method, handler);
        needsUser.put(method, user);
    }

    private static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }

    // ---- shapes the beans read ----

    private JSONObject estate(JSONObject lp) {
        return obj("id", lp.getString("id"), "name", lp.getString("name"), "logo", lp.getString("logo"),
                "prov", lp.getString("prov"), "city", lp.getString("city"), "dist", lp.getString("dist"), "addr", lp.getString("addr"));
    }

    private JSONObject planModel(JSONObject plan) {
        return obj("id", plan.getString("id"), "title", plan.getString("title"), "style", plan.getString("style"),
                "goodsPrice", plan.getString("goodsPrice"), "logo", plan.getString("logo"),
                "mallHouse", obj("bedRoom", plan.getIntValue("bedRoom"), "livRoom", plan.getIntValue("livRoom"), "area", plan.getString("area")),
                "mallLp", estate(need("estates", plan.getString("lpId"), "楼盘")));
    }

    /** The variant (detail) with this id, and the goods it belongs to. */
    private JSONObject[] variant(String gdId) {
        for (Object g : table("goods")) {
            for (Object d : ((JSONObject) g).getJSONArray("detail")) {
                if (((JSONObject) d).getString("id").equals(gdId)) {
                    return new JSONObject[]{(JSONObject) g, (JSONObject) d};
                }
            }
        }
        throw new Failure("404", "商品不存在");
    }

    private static String specsText(JSONObject detail) {
        return detail.getJSONObject("specs").toJSONString();
    }

    private BigDecimal lowestPrice(JSONObject goods) {
        BigDecimal low = null;
        for (Object d : goods.getJSONArray("detail")) {
            BigDecimal price = ((JSONObject) d).getBigDecimal("price");
            low = low == null || price.compareTo(low) < 0 ? price : low;
        }
        return low;
    }

    private JSONObject goodsRow(JSONObject g) {
        return obj("id", g.getString("id"), "logo", g.getString("logo"), "titile", g.getString("titile"),
                "price", lowestPrice(g).toPlainString());
    }

    /** A plan's goods as the plan page hands them to the app: variant, goods, title and quantity. */
    JSONArray planGoods(JSONObject plan) {
        JSONArray out = new JSONArray();
        for (Object o : plan.getJSONArray("goods")) {
            JSONObject line = (JSONObject) o;
            JSONObject[] v = variant(line.getString("gdId"));
            out.add(obj("gdId", line.getString("gdId"), "gId", v[0].getString("id"), "title", v[0].getString("titile"),
                    "num", line.getIntValue("num")));
        }
        return out;
    }

    private boolean isFavor(JSONObject user, String type, String targetId) {
        return user != null && !where(table("favors"), f -> mine(f, user) && f.getString("type").equals(type)
                && f.getString("targetId").equals(targetId)).isEmpty();
    }

    private JSONObject userReply(JSONObject user) {
        String sessionKey = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sessionKey, user.getString("id"));
        return obj("sessionKey", sessionKey, "malluser", obj("id", user.getString("id"), "nickName", user.getString("nickName"),
                "logo", user.getString("logo"), "phone", user.getString("phone"), "unionId", user.getString("unionId")));
    }

    private void checkSms(String phone, String type, String code) {
        if (empty(code) || !code.equals(smsCodes.get(phone + "/" + type))) {
            throw new Failure("210", "验证码错误");
        }
        smsCodes.remove(phone + "/" + type);
    }

    private void addToCart(JSONObject user, String gdId, int num) {
        variant(gdId);
        for (JSONObject line : where(table("carts"), c -> mine(c, user) && c.getString("gdId").equals(gdId))) {
            if (line.getIntValue("num") + num < 1) {
                throw new Failure("400", "数量不能少于1");
            }
            line.put("num", line.getIntValue("num") + num);
            return;
        }
        if (num < 1) {
            throw new Failure("400", "数量不能少于1");
        }
        table("carts").add(obj("id", newId(), "userId", user.getString("id"), "gdId", gdId, "num", num));
    }

    private JSONObject orderGoods(JSONObject line) {
        JSONObject[] v = variant(line.getString("gdId"));
        BigDecimal price = v[1].getBigDecimal("price");
        int num = line.getIntValue("num");
        return obj("gdId", v[1].getString("id"), "logo", v[0].getString("logo"), "title", v[0].getString("titile"),
                "price", price, "num", num, "totalPrice", price.multiply(BigDecimal.valueOf(num)), "specs", specsText(v[1]));
    }

    private JSONObject visibleOrder(JSONObject user, String id) {
        JSONObject order = need("orders", id, "订单");
        if (!mine(order, user) || "1".equals(order.getString("isShow"))) {
            throw new Failure("404", "订单不存在");
        }
        return order;
    }

    /** A file this server serves is kept by its path, so that the data holds no address. */
    private static String local(String url) {
        return url == null ? null : url.replaceFirst("^https?://[^/]+(/(img|upload)/)", "$1");
    }

    private static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private void register() {
        on(NetConfig.FIND_VERLATEST, false, (p, u) -> obj("verLatest", settings().getString("verLatest"),
                "memo", settings().getString("memo"), "url", "/apk/" + settings().getString("apk"), "isFource", settings().getString("isFource")));

        on(NetConfig.HOMEPAGE, false, (p, u) -> {
            List<JSONObject> plans = new ArrayList<>();
            for (Object o : table("plans")) {
                plans.add(planModel((JSONObject) o));
            }
            JSONObject reply = page(p, "progList", plans);
            reply.put("materialList", table("banners"));
            reply.put("mallNewsModel", table("news"));
            List<JSONObject> lps = new ArrayList<>();
            for (Object o : table("estates")) {
                lps.add(estate((JSONObject) o));
            }
            reply.put("mallLp", lps);
            return reply;
        });

        on(NetConfig.FIND_MENU_LIST, false, (p, u) -> obj("catgList", table("categories"), "styleList", table("styles")));

        on(NetConfig.FIND_PROG_LIST, false, (p, u) -> {
            List<JSONObject> plans = new ArrayList<>();
            for (JSONObject plan : where(table("plans"), x ->
                    (empty(p.get("lpId")) || x.getString("lpId").equals(p.get("lpId")))
                            && (empty(p.get("bedRoom")) || x.getString("bedRoom").equals(p.get("bedRoom")))
                            && (empty(p.get("livRoom")) || x.getString("livRoom").equals(p.get("livRoom")))
                            && (empty(p.get("progName")) || x.getString("title").contains(p.get("progName"))))) {
                plans.add(planModel(plan));
            }
            return page(p, "progList", plans);
        });

        on(NetConfig.FIND_LPLIST, false, (p, u) -> {
            List<JSONObject> lps = new ArrayList<>();
            for (JSONObject lp : where(table("estates"), x -> empty(p.get("lpName")) || x.getString("name").contains(p.get("lpName")))) {
                lps.add(estate(lp));
            }
            return page(p, "lplist", lps);
        });

        on(NetConfig.FIND_WORLD_LIST, false, (p, u) -> obj("wordList",
                where(table("words"), w -> empty(p.get("type")) || w.getString("type").equals(p.get("type")))));

        on(NetConfig.FIND_GOODS_LIST, false, (p, u) -> {
            List<JSONObject> goods = where(table("goods"), g ->
                    (empty(p.get("styleId")) || g.getString("styleId").equals(p.get("styleId")))
                            && (empty(p.get("catg")) || g.getString("catg").equals(p.get("catg")))
                            && (empty(p.get("titile")) || g.getString("titile").contains(p.get("titile"))));
            if ("1".equals(p.get("sortType"))) {
                goods.sort((a, b) -> lowestPrice(a).compareTo(lowestPrice(b)));
            }
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject g : goods) {
                rows.add(goodsRow(g));
            }
            return page(p, "goodsList", rows);
        });

        Handler detail = (p, u) -> {
            JSONObject goods;
            String gdId;
            if (p.get("method").equals(NetConfig.FIND_DETAIL_BYID)) {
                JSONObject[] v = variant(param(p, "id"));
                goods = v[0];
                gdId = v[1].getString("id");
            } else {
                goods = need("goods", param(p, "id"), "商品");
                gdId = goods.getJSONArray("detail").getJSONObject(0).getString("id");
            }
            JSONArray details = new JSONArray();
            for (Object o : goods.getJSONArray("detail")) {
                JSONObject d = (JSONObject) o;
                details.add(obj("id", d.getString("id"), "gId", goods.getString("id"), "price", d.getString("price"),
                        "specs", specsText(d), "pmodel", d.getString("pmodel")));
            }
            return obj("goodsInfo", obj("id", goods.getString("id"), "gdId", gdId, "titile", goods.getString("titile"),
                    "logo", goods.getString("logo"), "pics", goods.getJSONArray("pics").toJSONString(),
                    "desc", goods.getJSONObject("desc").toJSONString(), "pmodel", goods.getString("pmodel"),
                    "specs", goods.getJSONObject("specs").toJSONString(),
                    "isCollect", isFavor(u, "goods", goods.getString("id")) ? 1 : 0, "detail", details));
        };
        on(NetConfig.FIND_DETAIL, false, detail);
        on(NetConfig.FIND_DETAIL_BYID, false, detail);

        on(NetConfig.FIND_ISFAVOR, true, (p, u) -> obj("isFavor", isFavor(u, "prog", param(p, "targetId")) ? 1 : 0));

        on(NetConfig.ADD_FAVOR, true, (p, u) -> {
            String type = param(p, "type");
            String target = param(p, "targetId");
            need(type.equals("prog") ? "plans" : "goods", target, type.equals("prog") ? "方案" : "商品");
            if (!isFavor(u, type, target)) {
                table("favors").add(obj("id", newId(), "userId", u.getString("id"), "type", type, "targetId", target));
            }
            return null;
        });

        on(NetConfig.REMOVE_FAVOR_LIST, true, (p, u) -> {
            List<String> ids = Arrays.asList(param(p, "favorIds").split(","));
            table("favors").removeAll(where(table("favors"), f -> mine(f, u) && f.getString("type").equals(param(p, "type"))
                    && ids.contains(f.getString("targetId"))));
            return null;
        });

        on(NetConfig.FIND_FAVOR_PROG_LIST, true, (p, u) -> {
            String type = param(p, "type");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject f : where(table("favors"), f -> mine(f, u) && f.getString("type").equals(type))) {
                if (type.equals("prog")) {
                    JSONObject plan = need("plans", f.getString("targetId"), "方案");
                    rows.add(obj("targetId", plan.getString("id"), "title", plan.getString("title"), "bedRoom", plan.getIntValue("bedRoom"),
                            "livRoom", plan.getIntValue("livRoom"), "area", plan.getString("area"), "style", plan.getString("style"),
                            "price", plan.getString("goodsPrice"), "lpName", need("estates", plan.getString("lpId"), "楼盘").getString("name"),
                            "logo", plan.getString("logo")));
                } else {
                    JSONObject g = need("goods", f.getString("targetId"), "商品");
                    rows.add(obj("mallGoods", obj("gId", g.getString("id"), "logo", g.getString("logo"), "title", g.getString("titile"),
                            "price", lowestPrice(g).toPlainString())));
                }
            }
            return page(p, "mallList", rows);
        });

        on(NetConfig.ADD_CART, true, (p, u) -> {
            addToCart(u, param(p, "gdid"), Integer.parseInt(param(p, "num")));
            return null;
        });

        on(NetConfig.ADD_CARTS, true, (p, u) -> {
            for (Object o : JSON.parseArray(param(p, "cartsJson"))) {
                JSONObject line = (JSONObject) o;
                addToCart(u, line.getString("gdId"), line.getIntValue("num"));
            }
            return null;
        });

        on(NetConfig.FIND_CART_LIST, true, (p, u) -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject line : where(table("carts"), c -> mine(c, u))) {
                JSONObject[] v = variant(line.getString("gdId"));
                rows.add(obj("id", line.getString("id"), "gdId", line.getString("gdId"), "gId", v[0].getString("id"),
                        "logo", v[0].getString("logo"), "title", v[0].getString("titile"), "price", v[1].getBigDecimal("price"),
                        "num", line.getIntValue("num"), "specs", specsText(v[1])));
            }
            return obj("cartList", rows);
        });

        on(NetConfig.REMOVE_CART, true, (p, u) -> {
            List<String> ids = Arrays.asList(param(p, "cartId").split(","));
            table("carts").removeAll(where(table("carts"), c -> mine(c, u) && ids.contains(c.getString("id"))));
            return null;
        });

        on(NetConfig.SUB_ORDER, true, (p, u) -> {
            JSONArray lines = new JSONArray();
            if (!empty(p.get("gdId"))) {
                lines.add(obj("gdId", p.get("gdId"), "num", Integer.parseInt(param(p, "num"))));
            } else if (!empty(p.get("cartIds"))) {
                for (Object id : JSON.parseArray(p.get("cartIds"))) {
                    JSONObject line = need("carts", String.valueOf(id), "购物车商品");
                    if (!mine(line, u)) {
                        throw new Failure("404", "购物车商品不存在");
                    }
                    lines.add(obj("gdId", line.getString("gdId"), "num", line.getIntValue("num"), "cartId", line.getString("id")));
                }
            } else {
                for (Object o : JSON.parseArray(param(p, "gds"))) {
                    JSONObject line = (JSONObject) o;
                    lines.add(obj("gdId", line.getString("gdId"), "num", line.getIntValue("num")));
                }
            }
            if (lines.isEmpty()) {
                throw new Failure("400", "请选择商品");
            }
            List<JSONObject> orders = new ArrayList<>();
            for (Object o : lines) {
                JSONObject goods = orderGoods((JSONObject) o);
                orders.add(obj("num", goods.getIntValue("num"), "goods", Arrays.asList(goods)));
            }
            String ids = newId();
            previews.put(ids, lines);
            List<JSONObject> defaults = where(table("addresses"), a -> mine(a, u) && a.getBooleanValue("isDefault"));
            return obj("ids", ids, "addr", defaults.isEmpty() ? null : defaults.get(0), "orders", orders);
        });

        on(NetConfig.FIND_COUPON_LIST, true, (p, u) -> {
            List<JSONObject> coupons = where(table("coupons"), c -> mine(c, u)
                    && (empty(p.get("status")) || c.getString("status").equals(p.get("status")))
                    && (empty(p.get("type")) || c.getJSONObject("actCoupon").getString("type").equals(p.get("type"))));
            JSONObject reply = page(p, "list", coupons);
            reply.put("couponList", reply.get("list"));
            return reply;
        });

        on(NetConfig.ADD_ORDER, true, (p, u) -> {
            JSONArray lines = previews.remove(param(p, "rid"));
            if (lines == null) {
                throw new Failure("404", "订单已提交或已失效");
            }
            JSONObject addr = need("addresses", param(p, "addrId"), "收货地址");
            List<JSONObject> goods = new ArrayList<>();
            BigDecimal total = BigDecimal.ZERO;
            for (Object o : lines) {
                JSONObject g = orderGoods((JSONObject) o);
                goods.add(g);
                total = total.add(g.getBigDecimal("totalPrice"));
            }
            BigDecimal payment = total;
            JSONObject discount = coupon(u, p.get("couponJoinId1"), "discount");
            if (discount != null) {
                payment = payment.multiply(discount.getJSONObject("actCoupon").getBigDecimal("discount"));
            }
            JSONObject reduction = coupon(u, p.get("couponJoinId2"), "reduction");
            if (reduction != null) {
                if (total.compareTo(reduction.getJSONObject("actCoupon").getBigDecimal("limitAmount")) <= 0) {
                    throw new Failure("400", "未达到满减券的使用金额");
                }
                payment = payment.subtract(reduction.getJSONObject("actCoupon").getBigDecimal("discount"));
            }
            for (JSONObject c : Arrays.asList(discount, reduction)) {
                if (c != null) {
                    c.put("status", 1);
                }
            }
            for (Object o : lines) {
                String cartId = ((JSONObject) o).getString("cartId");
                if (cartId != null) {
                    table("carts").remove(find("carts", cartId));
                }
            }
            String id = newId();
            table("orders").add(obj("id", id, "userId", u.getString("id"), "code", "RZ" + System.currentTimeMillis() + id,
                    "status", "NOTPAY", "isShow", "0", "createTime", now(), "payTime", "", "rcvTime", "",
                    "rcvName", addr.getString("realName"), "rcvPhone", addr.getString("phone"),
                    "rcvAddr", addr.getString("prov") + addr.getString("city") + addr.getString("county") + addr.getString("addr"),
                    "memo", p.get("memo") == null ? "" : p.get("memo"), "totalPrice", money(total), "payment", money(payment),
                    "discount", money(total.subtract(payment)), "goods", goods));
            return obj("porderId", id);
        });

        on(NetConfig.MALL_PAY, true, (p, u) -> {
            JSONObject order = visibleOrder(u, param(p, "porderId"));
            if (!"NOTPAY".equals(order.getString("status"))) {
                throw new Failure("400", "订单不是待付款状态");
            }
            String nonce = UUID.randomUUID().toString().replace("-", "");
            // The prepay id here is made from the order's own code with no call to WeChat's
            // ordering service; with WeChat itself, that service issues the prepay id.
            String prepay = "wx" + order.getString("code");
            // The sign here covers only the nonce and the prepay id, made by ApiServer.sign with
            // the app's own secret; WeChat's app-payment sign covers appid, partnerid, prepayid,
            // package, noncestr and timestamp and uses the merchant key.
            return obj("date", obj("appid", settings().getString("wxAppId"), "partnerid", settings().getString("wxPartnerId"),
                    "prepayid", prepay, "nonceStr", nonce, "timeStamp", String.valueOf(System.currentTimeMillis() / 1000),
                    "packageX", "Sign=WXPay", "sign", ApiServer.sign(payParams(nonce, prepay), settings().getString("appSecret"))));
        });

        on(NetConfig.FIND_PORDER_LIST, true, (p, u) -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject o : where(table("orders"), o -> mine(o, u) && !"1".equals(o.getString("isShow"))
                    && (empty(p.get("status")) || o.getString("status").equals(p.get("status"))))) {
                List<JSONObject> goods = new ArrayList<>();
                int num = 0;
                for (Object g : o.getJSONArray("goods")) {
                    JSONObject line = (JSONObject) g;
                    goods.add(obj("logo", line.getString("logo"), "titile", line.getString("title"), "price", line.getString("price"),
                            "num", line.getIntValue("num"), "specs", line.getString("specs")));
                    num += line.getIntValue("num");
                }
                rows.add(obj("id", o.getString("id"), "code", o.getString("code"), "num", num, "totalPrice", o.getString("totalPrice"),
                        "payment", o.getString("payment"), "status", o.getString("status"), "goods", goods));
            }
            java.util.Collections.reverse(rows);
            return page(p, "porderList", rows);
        });

        on(NetConfig.FIND_MY_PORDER_LIST, true, (p, u) -> {
            JSONObject counts = obj("notPayNum", 0, "nosendNum", 0, "norcvNum", 0, "successNum", 0);
            String[][] keys = {{"NOTPAY", "notPayNum"}, {"NOSEND", "nosendNum"}, {"NORCV", "norcvNum"}, {"SUCCESS", "successNum"}};
            for (JSONObject o : where(table("orders"), o -> mine(o, u) && !"1".equals(o.getString("isShow")))) {
                for (String[] k : keys) {
                    if (k[0].equals(o.getString("status"))) {
                        counts.put(k[1], counts.getIntValue(k[1]) + 1);
                    }
                }
            }
            return counts;
        });

        on(NetConfig.FIND_PORDER_DEATIL, true, (p, u) -> {
            JSONObject order = (JSONObject) visibleOrder(u, param(p, "porderId")).clone();
            order.remove("userId");
            return obj("porderDetail", order);
        });

        on(NetConfig.UPDATE_PORDER, true, (p, u) -> {
            JSONObject order = visibleOrder(u, param(p, "porderId"));
            String status = param(p, "status");
            if ("1".equals(p.get("isShow"))) {
                order.put("isShow", "1");
            } else if (status.equals("CANCELD") && order.getString("status").equals("NOTPAY")) {
                order.put("status", status);
            } else if (status.equals("SUCCESS") && order.getString("status").equals("NORCV")) {
                order.put("status", status);
                order.put("rcvTime", now());
            } else {
                throw new Failure("400", "订单当前状态不能这样修改");
            }
            return null;
        });

        on(NetConfig.FIND_ADDR_LIST, true, (p, u) -> obj("list", where(table("addresses"), a -> mine(a, u))));

        Handler saveAddr = (p, u) -> {
            boolean update = p.get("method").equals(NetConfig.UPDATE_ADDR);
            JSONObject addr = update ? need("addresses", param(p, "addrId"), "收货地址") : obj("id", newId(), "userId", u.getString("id"));
            if (!mine(addr, u)) {
                throw new Failure("404", "收货地址不存在");
            }
            for (String k : new String[]{"realName", "phone", "prov", "city", "county", "addr"}) {
                addr.put(k, param(p, k));
            }
            boolean isDefault = "1".equals(p.get("isDefault"));
            if (isDefault) {
                for (JSONObject a : where(table("addresses"), a -> mine(a, u))) {
                    a.put("isDefault", false);
                }
            }
            addr.put("isDefault", isDefault);
            if (!update) {
                table("addresses").add(addr);
            }
            return null;
        };
        on(NetConfig.ADD_ADDR, true, saveAddr);
        on(NetConfig.UPDATE_ADDR, true, saveAddr);

        on(NetConfig.DELETE_ADDR, true, (p, u) -> {
            JSONObject addr = need("addresses", param(p, "addrId"), "收货地址");
            if (!mine(addr, u)) {
                throw new Failure("404", "收货地址不存在");
            }
            table("addresses").remove(addr);
            return null;
        });

        on(NetConfig.WX_LOGIN, false, (p, u) -> {
            List<JSONObject> users = where(table("users"), x -> param(p, "unionid").equals(x.getString("unionId")));
            if (users.isEmpty()) {
                throw new Failure("230", "该微信尚未绑定手机号");
            }
            return userReply(users.get(0));
        });

        on(NetConfig.ADD_WX, false, (p, u) -> {
            String phone = param(p, "phone");
            checkSms(phone, "login", p.get("code"));
            List<JSONObject> users = where(table("users"), x -> phone.equals(x.getString("phone")));
            JSONObject user = users.isEmpty() ? obj("id", newId(), "phone", phone) : users.get(0);
            user.put("unionId", param(p, "unionid"));
            user.put("openId", param(p, "openid"));
            user.put("nickName", p.get("nickName"));
            user.put("logo", local(p.get("logo")));
            if (users.isEmpty()) {
                table("users").add(user);
            }
            return userReply(user);
        });

        on(NetConfig.GET_SMS, false, (p, u) -> {
            String phone = param(p, "phone");
            if (!phone.matches("1\\d{10}")) {
                throw new Failure("400", "手机号格式不正确");
            }
            String code = String.format("%04d", random.nextInt(10000));
            smsCodes.put(phone + "/" + param(p, "type"), code);
            System.out.println("SMS to " + phone + " (" + p.get("type") + "): " + code);
            return null;
        });

        on(NetConfig.LOGOUT, true, (p, u) -> {
            sessions.remove(p.get("sessionKey"));
            return null;
        });

        on(NetConfig.UPDATE_MALL, true, (p, u) -> {
            if (!empty(p.get("phone"))) {
                checkSms(p.get("phone"), "person_6", p.get("code"));
                u.put("phone", p.get("phone"));
            }
            if (p.containsKey("nickName")) {
                u.put("nickName", param(p, "nickName"));
            }
            if (!empty(p.get("logo"))) {
                u.put("logo", local(p.get("logo")));
            }
            return null;
        });

        on(NetConfig.UP_LOAD, true, (p, u) -> obj("url", param(p, "_file")));
    }

    private static Map<String, String> payParams(String nonce, String prepay) {
        Map<String, String> params = new HashMap<>();
        params.put("nonce", nonce);
        params.put("method", prepay);
        return params;
    }

    private JSONObject coupon(JSONObject user, String id, String type) {
        if (empty(id)) {
            return null;
        }
        JSONObject c = need("coupons", id, "优惠券");
        if (!mine(c, user) || c.getIntValue("status") != 0 || !c.getJSONObject("actCoupon").getString("type").equals(type)) {
            throw new Failure("400", "优惠券不可用");
        }
        return c;
    }

    /**
     * The WeChat sign-in stand-in: a code ("account.random", from the WeChat SDK stand-in) is
     * exchanged once for the account's ids, and a token for its profile.
     */
    synchronized JSONObject wechat(String path, Map<String, String> p) {
        // Here a code is accepted if it holds a dot, has not been used before and comes with the
        // configured appid; the secret and grant_type parameters are never read and a code never
        // expires, whereas WeChat also checks the app secret and lets an unused code lapse after a
        // few minutes.
        if (path.endsWith("/oauth2/access_token")) {
            String code = p.get("code");
            if (empty(code) || !code.contains(".") || data.getJSONArray("usedCodes").contains(code)
                    || !settings().getString("wxAppId").equals(p.get("appid"))) {
                return obj("errcode", 40029, "errmsg", "invalid code");
            }
            data.getJSONArray("usedCodes").add(code);
            String account = code.substring(0, code.indexOf('.'));
            // Unlike WeChat's access_token answer, this reply carries no refresh_token.
            return obj("access_token", "token-" + account, "expires_in", 7200, "openid", "openid-" + account,
                    "unionid", "unionid-" + account, "scope", "snsapi_userinfo");
        }
        // Only access_token is read and the openid parameter is ignored, though WeChat's profile
        // call takes both; a token is never timed out here, although the exchange above reports
        // expires_in as 7200.
        String token = p.get("access_token");
        if (empty(token) || !token.startsWith("token-")) {
            return obj("errcode", 40001, "errmsg", "invalid token");
        }
        String account = token.substring(6);
        // The headimgurl is a path on this server, where WeChat gives a full image address; the
        // privilege list that WeChat sends is missing, and sex, country, province and city are the
        // same for every account.
        return obj("openid", "openid-" + account, "nickname", account, "sex", 1, "country", "中国", "province", "湖北",
                "city", "武汉", "headimgurl", "/img/wx_" + account + ".png", "unionid", "unionid-" + account);
    }
}
