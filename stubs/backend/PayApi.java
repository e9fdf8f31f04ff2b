// Stand-in for the app's backend server, which can't be had here: parking records and their fees,
// back-pay (补缴) orders, usable coupons, payments (pay/doPay, pay/doPayQuery) and the WeChat
// no-password / automatic pay set-up. A payment is a record in BackendState.payOrders; what it pays
// for is found by its busiType in BILLERS (100 a parking order, 200 a back-pay order; another
// business adds its Biller there). The balance pays at once; WeChat and Alipay payments wait for
// the provider's notice (markPaid), which no provider sends to this machine.
package backend;

import backend.BackendServer.ApiError;
import backend.BackendServer.Call;
import backend.BackendState.Order;
import backend.BackendState.User;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.imageio.ImageIO;

public final class PayApi {
    public static final int BUSI_PARKING = 100;
    public static final int BUSI_BACK = 200;

    public static final String BALANCE = "YE_APP";
    public static final String WECHAT = "WX_APP";
    public static final String ALIPAY = "ALI_APP";

    /** The server's merchant settings with WeChat Pay and Alipay (its own, not the app's). */
    static final String WX_APP_ID = "wx3a5c7e9b1d2f4a60";
    static final String WX_MCH_ID = "1600012345";
    static final String WX_API_KEY = "stand-in-wechat-pay-key-0001";
    static final String ALI_APP_ID = "2021000123456789";
    static final String ALI_KEY = "stand-in-alipay-key-0001";

    /** Message type of payment notices (MessageBean type "1", as the seed's 缴费提醒). */
    static final String MESSAGE_TYPE = "1";

    /** What a payment of one busiType pays for. */
    public interface Biller {
        /** The amount (fen) the user owes for orderId; ApiError when there is nothing to pay. */
        long due(BackendState state, User user, String orderId);

        /** Applies a payment that is now paid (its orderId, discountFee); returns the user's message text. */
        String paid(BackendState state, JSONObject payOrder);

        default String title() {
            return "缴费成功";
        }
    }

    public static final Map<Integer, Biller> BILLERS = new HashMap<>();

    static {
        BILLERS.put(BUSI_PARKING, new Biller() {
            @Override
            public long due(BackendState state, User user, String orderId) {
                return fee(state, unpaid(state, user, orderId));
            }

            @Override
            public String paid(BackendState state, JSONObject payOrder) {
                Order order = order(state, payOrder.getString("orderId"));
                settle(order, payOrder.getLongValue("discountFee"));
                return parkingText(state, order, payOrder);
            }
        });
        BILLERS.put(BUSI_BACK, new Biller() {
            @Override
            public long due(BackendState state, User user, String orderId) {
                long due = 0;
                for (Order order : backOrderOrders(state, user, orderId)) {
                    due += order.orderState == BackendState.ORDER_PAID ? 0 : fee(state, order);
                }
                if (due == 0) {
                    throw ApiError.bad("该订单已缴费");
                }
                return due;
            }

            @Override
            public String paid(BackendState state, JSONObject payOrder) {
                JSONObject back = backOrder(state, payOrder.getString("orderId"));
                back.put("payState", 1);
                long discount = payOrder.getLongValue("discountFee");
                List<String> plates = new ArrayList<>();
                for (Object id : back.getJSONArray("orderIds")) {
                    Order order = order(state, (String) id);
                    if (order != null && order.orderState != BackendState.ORDER_PAID) {
                        long part = Math.min(discount, fee(state, order));
                        discount -= part;
                        settle(order, part);
                        if (!plates.contains(order.carNumber)) {
                            plates.add(order.carNumber);
                        }
                    }
                }
                return "您的车辆" + String.join("、", plates) + "的" + back.getJSONArray("orderIds").size()
                        + "笔停车欠费共" + BackendApi.yuan(payOrder.getLongValue("actFee")) + "元已补缴成功。";
            }

            @Override
            public String title() {
                return "补缴成功";
            }
        });
    }

    private PayApi() {
    }

    static void register(BackendServer s) {
        s.app("orderPark/queryOrderParkFeeByOrderId", c -> detail(c, mine(c, c.field("orderId"))));
        s.app("orderParkSuccess/queryOrderParkSuccessByOrderId", c -> detail(c, mine(c, c.field("orderId"))));
        s.app("orderPark/queryOrderParkFeeByCarNumber", PayApi::detailByPlate);
        s.app("orderParkSuccess/deleteOrderParkSuccessByOrderId", PayApi::deleteRecord);
        s.app("cardPerson/queryAvailalbeCardList", PayApi::usableCoupons);
        s.app("orderBack/saveToOrderBack", c -> newBackOrder(c, c.user(), Arrays.asList(c.field("orderId"))).getString("backOrderId"));
        s.app("orderBack/batchSaveToOrderBack", PayApi::batchBackOrder);
        s.app("pay/doPay", PayApi::doPay);
        s.app("pay/doPayQuery", PayApi::doPayQuery);
        s.app("fastPay/doFastPayUserStateQuery", PayApi::wechatPayState);
        s.app("fastPay/doPayOpenForfreeSecret", PayApi::openNoPassword);
        s.app("fastPay/doAutoPayOpen", PayApi::openAutoPay);
        s.app("oauth/applyState/WECHAT_OPEN", PayApi::applyWechatState);
        s.app("oauth/login/WECHAT_OPEN", PayApi::wechatLogin);
    }

    // ---- records ----

    /** The user's order; code 5008 (no order) when there is none. */
    static Order mine(Call c, String orderId) {
        User user = c.user();
        Order order = order(c.state, orderId);
        if (order == null || !order.custId.equals(user.custId)) {
            throw new ApiError("5008", "暂无订单");
        }
        return order;
    }

    /** orderPark/queryOrderParkFeeByCarNumber: the plate's newest order of the user not yet paid. */
    static Object detailByPlate(Call c) {
        String plate = c.required("carNumber", "请输入车牌号");
        Order newest = null;
        for (Order order : c.state.ordersOf(c.user().custId)) {
            if (order.carNumber.equals(plate) && order.orderState != BackendState.ORDER_PAID
                    && (newest == null || order.parkInTime > newest.parkInTime)) {
                newest = order;
            }
        }
        if (newest == null) {
            throw new ApiError("5008", "该车牌暂无订单");
        }
        return detail(c, newest);
    }

    /** ParkingRecordBean of the order with its photos, and whether the user has coupons to use on it. */
    static JSONObject detail(Call c, Order order) {
        JSONObject r = BackendApi.orderJson(c.state, order, System.currentTimeMillis());
        r.put("picUrls", photos(c, order));
        boolean unpaid = order.orderState == BackendState.ORDER_TO_PAY || order.orderState == BackendState.ORDER_ARREARS;
        r.put("useCouponType", unpaid && !coupons(c.state, c.user(), r.getLongValue("nowActFee")).isEmpty() ? 1 : 0);
        return r;
    }

    /** The addresses of the lot camera's photos of the order: entry, and exit once the car is out. */
    static JSONArray photos(Call c, Order order) {
        JSONArray pictures = new JSONArray();
        pictures.add(c.url(photo(c.state, order, "in")));
        if (order.parkOutTime > 0) {
            pictures.add(c.url(photo(c.state, order, "out")));
        }
        return pictures;
    }

    /** The path of the lot camera's photo of the car (in or out), kept in the server's files. */
    static String photo(BackendState state, Order order, String which) {
        String path = BackendServer.FILES + "park/" + order.orderId + "-" + which + ".png";
        if (!state.files.containsKey(path)) {
            BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 160; x++) {
                for (int y = 0; y < 120; y++) {
                    image.setRGB(x, y, ("in".equals(which) ? new Color(70, 110, 160) : new Color(90, 140, 90)).getRGB());
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            try {
                ImageIO.write(image, "png", png);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            state.files.put(path, png.toByteArray());
        }
        return path;
    }

    /** orderParkSuccess/deleteOrderParkSuccessByOrderId: removes a paid record of the user. */
    static Object deleteRecord(Call c) {
        Order order = mine(c, c.required("orderId", "订单号不能为空"));
        if (order.orderState != BackendState.ORDER_PAID) {
            throw ApiError.bad("该订单尚未缴费，不能删除");
        }
        c.state.orders.remove(order);
        c.message("删除成功");
        return null;
    }

    // ---- fees and orders ----

    static Order order(BackendState state, String orderId) {
        for (Order order : state.orders) {
            if (order.orderId.equals(orderId)) {
                return order;
            }
        }
        return null;
    }

    static long fee(BackendState state, Order order) {
        long end = order.parkOutTime > 0 ? order.parkOutTime : System.currentTimeMillis();
        return BackendState.fee(state.lot(order.plNo), end - order.parkInTime);
    }

    /** The user's order that has left the lot and is not paid. */
    static Order unpaid(BackendState state, User user, String orderId) {
        Order order = order(state, orderId);
        if (order == null || !order.custId.equals(user.custId)) {
            throw ApiError.bad("订单不存在");
        }
        if (order.orderState == BackendState.ORDER_PAID) {
            throw ApiError.bad("该订单已缴费");
        }
        if (order.orderState == BackendState.ORDER_IN_PARKING) {
            throw ApiError.bad("车辆尚未出场，暂不能缴费");
        }
        return order;
    }

    static void settle(Order order, long discount) {
        if (order != null) {
            order.orderState = BackendState.ORDER_PAID;
            order.discountFee = discount;
        }
    }

    static String parkingText(BackendState state, Order order, JSONObject payOrder) {
        BackendState.Lot lot = state.lot(order.plNo);
        return "您的车辆" + order.carNumber + "在" + (lot == null ? order.plNo : lot.plName) + "的停车费"
                + BackendApi.yuan(payOrder.getLongValue("actFee")) + "元已缴纳成功。";
    }

    /** A back-pay order (补缴) of the user's unpaid orders: {backOrderId, custId, orderIds, payState, createTime}. */
    static JSONObject newBackOrder(Call c, User user, List<String> orderIds) {
        if (orderIds.isEmpty() || orderIds.contains("")) {
            throw ApiError.bad("请选择要补缴的订单");
        }
        for (String id : orderIds) {
            unpaid(c.state, user, id);
        }
        JSONObject back = new JSONObject(true);
        back.put("backOrderId", "B" + (c.state.backOrders.size() + 70001));
        back.put("custId", user.custId);
        back.put("orderIds", new JSONArray(new ArrayList<>(orderIds)));
        back.put("payState", 0);
        back.put("createTime", System.currentTimeMillis());
        c.state.backOrders.add(back);
        return back;
    }

    static JSONObject backOrder(BackendState state, String backOrderId) {
        for (JSONObject back : state.backOrders) {
            if (back.getString("backOrderId").equals(backOrderId)) {
                return back;
            }
        }
        return null;
    }

    static List<Order> backOrderOrders(BackendState state, User user, String backOrderId) {
        JSONObject back = backOrder(state, backOrderId);
        if (back == null || !user.custId.equals(back.getString("custId"))) {
            throw ApiError.bad("补缴订单不存在");
        }
        List<Order> orders = new ArrayList<>();
        for (Object id : back.getJSONArray("orderIds")) {
            orders.add(order(state, (String) id));
        }
        return orders;
    }

    /** orderBack/batchSaveToOrderBack (orderIdList, JSON): a back-pay order of them, as AllPayBean. */
    static Object batchBackOrder(Call c) {
        User user = c.user();
        List<String> ids;
        try {
            ids = JSON.parseArray(c.field("orderIdList").isEmpty() ? "[]" : c.field("orderIdList"), String.class);
        } catch (JSONException e) {
            throw ApiError.bad("参数格式不正确：orderIdList");
        }
        JSONObject back = newBackOrder(c, user, ids);
        long due = BILLERS.get(BUSI_BACK).due(c.state, user, back.getString("backOrderId"));
        JSONObject all = new JSONObject(true);
        all.put("orderId", back.getString("backOrderId"));
        all.put("carNumber", order(c.state, ids.get(0)).carNumber);
        all.put("payedFee", 0);
        all.put("totalFee", due);
        all.put("nowReceiveFee", due);
        all.put("nowActFee", due);
        all.put("nowDicountFee", 0);
        all.put("useCouponType", coupons(c.state, user, due).isEmpty() ? 0 : 1);
        return all;
    }

    // ---- coupons ----

    /** The user's unused coupons valid now whose threshold the amount reaches, the largest discount first. */
    static List<JSONObject> coupons(BackendState state, User user, long amount) {
        long now = System.currentTimeMillis();
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject coupon : BackendState.ownedBy(state.coupons, user.custId)) {
            if (coupon.getIntValue("isUsed") == 0 && coupon.getLongValue("beginTime") <= now
                    && now <= coupon.getLongValue("endTime") && amount > 0 && coupon.getLongValue("fullCutValue") <= amount) {
                out.add(coupon);
            }
        }
        out.sort(Comparator.comparingLong((JSONObject k) -> k.getLongValue("discValue")).reversed());
        return out;
    }

    /** HongBaoBean of a coupon used on the amount: its discount and what is left to pay. */
    static JSONObject couponJson(JSONObject coupon, long amount) {
        JSONObject k = new JSONObject(true);
        k.putAll(coupon);
        long discount = Math.min(coupon.getLongValue("discValue"), amount);
        k.put("discountFee", discount);
        k.put("orderActFee", amount - discount);
        return k;
    }

    /**
     * cardPerson/queryAvailalbeCardList: orderId, busiType, payQueryType (2: the parking order of
     * a back-pay, before its back-pay order exists), payType; the coupons usable on what is due.
     */
    static Object usableCoupons(Call c) {
        User user = c.user();
        Biller biller = "2".equals(c.field("payQueryType")) ? BILLERS.get(BUSI_PARKING) : biller((int) c.number("busiType", 0));
        long due = biller.due(c.state, user, c.required("orderId", "订单号不能为空"));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject coupon : coupons(c.state, user, due)) {
            out.add(couponJson(coupon, due));
        }
        return out;
    }

    static Biller biller(int busiType) {
        Biller biller = BILLERS.get(busiType);
        if (biller == null) {
            throw ApiError.bad("不支持的业务类型");
        }
        return biller;
    }

    // ---- payments ----

    /**
     * pay/doPay: orderId, busiType, payProductEnum, discountDetails (the coupons, JSON of
     * HongBaoBean). The amount is what the Biller says is due, less the coupon. The balance pays
     * at once; WeChat and Alipay answer what their SDKs need and wait for the provider.
     */
    static Object doPay(Call c) {
        User user = c.user();
        int busiType = (int) c.number("busiType", 0);
        Biller biller = biller(busiType);
        String orderId = c.required("orderId", "订单号不能为空");
        String product = c.required("payProductEnum", "请选择支付方式");
        if (!Arrays.asList(BALANCE, WECHAT, ALIPAY).contains(product)) {
            throw ApiError.bad("不支持的支付方式");
        }
        long total = biller.due(c.state, user, orderId);
        long discount = 0;
        List<String> used = new ArrayList<>();
        for (JSONObject sent : sentCoupons(c)) {
            JSONObject coupon = null;
            for (JSONObject usable : coupons(c.state, user, total - discount)) {
                coupon = usable.getString("custCardNo").equals(sent.getString("custCardNo")) ? usable : coupon;
            }
            if (coupon == null) {
                throw ApiError.bad("优惠券不可用");
            }
            discount += Math.min(coupon.getLongValue("discValue"), total - discount);
            used.add(coupon.getString("custCardNo"));
        }
        long now = System.currentTimeMillis();
        JSONObject payOrder = new JSONObject(true);
        payOrder.put("payOrderId", "PAY" + now + (c.state.payOrders.size() + 1));
        payOrder.put("custId", user.custId);
        payOrder.put("busiType", busiType);
        payOrder.put("orderId", orderId);
        payOrder.put("payProductEnum", product);
        payOrder.put("totalFee", total);
        payOrder.put("discountFee", discount);
        payOrder.put("actFee", total - discount);
        payOrder.put("payState", 0);
        payOrder.put("createTime", now);
        payOrder.put("payFinishTime", 0);
        payOrder.put("custCardNos", new JSONArray(new ArrayList<>(used)));
        JSONObject credential = new JSONObject(true);
        if (BALANCE.equals(product) || total - discount == 0) {
            payFromBalance(c.state, user, payOrder);
            credential.put("tradeStatus", "TRADE_SUCCESS");
            c.message("支付成功");
        } else {
            c.state.payOrders.add(payOrder);
            credential.put("tradeStatus", "WAIT_BUYER_PAY");
            if (WECHAT.equals(product)) {
                credential.put("wxPayCredentialInfo", wechatPayInfo(payOrder).toJSONString());
            } else {
                credential.put("aliPayResInfo", alipayOrderString(payOrder, biller.title()));
            }
            c.message("请完成支付");
        }
        JSONObject back = new JSONObject(true);
        back.put("payOrderId", payOrder.getString("payOrderId"));
        back.put("appId", WECHAT.equals(product) ? WX_APP_ID : ALIPAY.equals(product) ? ALI_APP_ID : "");
        back.put("createDate", String.valueOf(now));
        back.put("payCredential", credential);
        return back;
    }

    private static List<JSONObject> sentCoupons(Call c) {
        String sent = c.field("discountDetails");
        try {
            List<JSONObject> out = sent.isEmpty() ? new ArrayList<>() : JSON.parseArray(sent, JSONObject.class);
            return out == null ? new ArrayList<>() : out;
        } catch (JSONException e) {
            throw ApiError.bad("参数格式不正确：discountDetails");
        }
    }

    /** WeChatPayInfoBean's fields for an app payment, signed as WeChat Pay signs them (MD5, the API key). */
    static JSONObject wechatPayInfo(JSONObject payOrder) {
        Map<String, String> fields = new TreeMap<>();
        fields.put("appid", WX_APP_ID);
        fields.put("partnerid", WX_MCH_ID);
        fields.put("prepayid", "wx" + payOrder.getString("payOrderId"));
        fields.put("package", "Sign=WXPay");
        fields.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
        fields.put("timestamp", String.valueOf(payOrder.getLongValue("createTime") / 1000));
        JSONObject info = new JSONObject(true);
        info.putAll(fields);
        info.put("sign", sign(fields, WX_API_KEY));
        return info;
    }

    /** The order string Alipay's app payment takes. */
    static String alipayOrderString(JSONObject payOrder, String subject) {
        JSONObject content = new JSONObject(true);
        content.put("out_trade_no", payOrder.getString("payOrderId"));
        content.put("total_amount", BackendApi.yuan(payOrder.getLongValue("actFee")));
        content.put("subject", subject);
        content.put("product_code", "QUICK_MSECURITY_PAY");
        Map<String, String> fields = new TreeMap<>();
        fields.put("app_id", ALI_APP_ID);
        fields.put("method", "alipay.trade.app.pay");
        fields.put("charset", "utf-8");
        fields.put("version", "1.0");
        fields.put("timestamp", String.valueOf(payOrder.getLongValue("createTime") / 1000));
        fields.put("biz_content", content.toJSONString());
        StringBuilder s = new StringBuilder();
        for (Map.Entry<String, String> e : fields.entrySet()) {
            s.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        return s.append("sign=").append(sign(fields, ALI_KEY)).toString();
    }

    /** MD5 of "k1=v1&k2=v2...&key=KEY" (keys sorted), upper case. */
    static String sign(Map<String, String> sorted, String key) {
        StringBuilder s = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            s.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        s.append("key=").append(key);
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(s.toString().getBytes(StandardCharsets.UTF_8));
            return String.format("%032X", new BigInteger(1, md5));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Pays a new payment record (actFee) from the user's balance, the recharged part first, and
     * applies it; refuses when the balance is too low.
     */
    static void payFromBalance(BackendState state, User user, JSONObject payOrder) {
        long act = payOrder.getLongValue("actFee");
        if (user.rechargeBalance + user.sendBalance < act) {
            throw ApiError.bad("余额不足，请先充值");
        }
        long fromRecharge = Math.min(user.rechargeBalance, act);
        user.rechargeBalance -= fromRecharge;
        user.sendBalance -= act - fromRecharge;
        state.payOrders.add(payOrder);
        markPaid(state, payOrder.getString("payOrderId"));
    }

    /**
     * Applies a payment as paid (the balance at once, else the provider's notice): payState 1,
     * its coupons used, the Biller's effect, and a message to the user. Paid already: nothing.
     */
    public static JSONObject markPaid(BackendState state, String payOrderId) {
        JSONObject payOrder = state.payOrder(payOrderId);
        if (payOrder == null) {
            throw ApiError.bad("支付订单不存在");
        }
        if (payOrder.getIntValue("payState") == 1) {
            return payOrder;
        }
        payOrder.put("payState", 1);
        payOrder.put("payFinishTime", System.currentTimeMillis());
        JSONArray used = payOrder.getJSONArray("custCardNos");
        for (JSONObject coupon : state.coupons) {
            if (used != null && used.contains(coupon.getString("custCardNo"))) {
                coupon.put("isUsed", 1);
            }
        }
        Biller biller = biller(payOrder.getIntValue("busiType"));
        String text = biller.paid(state, payOrder);
        state.addMessage(payOrder.getString("custId"), biller.title(), text, MESSAGE_TYPE);
        return payOrder;
    }

    /** pay/doPayQuery: the user's payment; succeeds only once it is paid. */
    static Object doPayQuery(Call c) {
        User user = c.user();
        JSONObject payOrder = c.state.payOrder(c.required("payOrderId", "支付订单号不能为空"));
        if (payOrder == null || !user.custId.equals(payOrder.getString("custId"))) {
            throw ApiError.bad("支付订单不存在");
        }
        if (payOrder.getIntValue("payState") != 1) {
            throw ApiError.bad("订单尚未支付");
        }
        JSONObject credential = new JSONObject(true);
        credential.put("tradeStatus", "TRADE_SUCCESS");
        JSONObject back = new JSONObject(true);
        back.put("payOrderId", payOrder.getString("payOrderId"));
        back.put("createDate", String.valueOf(payOrder.getLongValue("createTime")));
        back.put("payCredential", credential);
        c.message("支付成功");
        return back;
    }

    // ---- WeChat no-password and automatic pay ----

    /** The user's bound car with the plate. */
    static JSONObject car(Call c, User user) {
        String plate = c.required("carNumber", "请输入车牌号");
        for (JSONObject car : BackendState.ownedBy(c.state.cars, user.custId)) {
            if (plate.equals(car.getString("carNumber"))) {
                return car;
            }
        }
        throw ApiError.bad("该车牌未绑定");
    }

    /**
     * fastPay/doFastPayUserStateQuery: WechatPayCheckInfoBean of the plate: no-password pay
     * (car's wxNoPwdPay), automatic pay (wxAutoPay), which a checked car can open.
     */
    static Object wechatPayState(Call c) {
        User user = c.user();
        JSONObject car = car(c, user);
        boolean noPassword = car.getBooleanValue("wxNoPwdPay");
        boolean autoPay = car.getBooleanValue("wxAutoPay");
        JSONObject state = new JSONObject(true);
        state.put("carNumber", car.getString("carNumber"));
        state.put("openid", user.wxOpenId);
        state.put("subOpenid", user.wxOpenId);
        state.put("userState", autoPay ? "NORMAL" : "UNAUTHORIZED");
        state.put("deductMode", autoPay ? "PROACTIVE" : "");
        state.put("noPwdAvailable", noPassword);
        state.put("autoPayAvailable", autoPay);
        state.put("autoPayCanOpen", !autoPay && car.getIntValue("examineState") == 1);
        return state;
    }

    private static void checkOpenId(Call c, User user) {
        String openId = c.required("openId", "请先授权微信");
        if (!openId.equals(user.wxOpenId)) {
            throw ApiError.bad("微信账号与当前用户不一致");
        }
    }

    /** fastPay/doPayOpenForfreeSecret: paramsMap, the query of WeChat's contract page. */
    static Object openNoPassword(Call c) {
        User user = c.user();
        JSONObject car = car(c, user);
        checkOpenId(c, user);
        Map<String, String> query = new TreeMap<>();
        query.put("pre_entrustweb_id", "pe" + sign(Map.of("plate", car.getString("carNumber"), "openid", user.wxOpenId), WX_API_KEY).substring(0, 24));
        JSONObject params = new JSONObject(true);
        params.put("paramsMap", JSON.toJSONString(query));
        return params;
    }

    /** fastPay/doAutoPayOpen: busiParams, the query of WeChat's vehicle pay sign-up. */
    static Object openAutoPay(Call c) {
        User user = c.user();
        JSONObject car = car(c, user);
        checkOpenId(c, user);
        Map<String, String> query = new TreeMap<>();
        query.put("appid", WX_APP_ID);
        query.put("mch_id", WX_MCH_ID);
        query.put("openid", user.wxOpenId);
        query.put("plate_number", car.getString("carNumber"));
        query.put("trade_scene", "PARKING");
        StringBuilder s = new StringBuilder();
        for (Map.Entry<String, String> e : query.entrySet()) {
            s.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        JSONObject params = new JSONObject(true);
        params.put("busiParams", s.append("sign=").append(sign(query, WX_API_KEY)).toString());
        return params;
    }

    /** oauth/applyState/WECHAT_OPEN: the WeChat app id and a state tied to the user. */
    static Object applyWechatState(Call c) {
        JSONObject state = new JSONObject(true);
        state.put("appid", WX_APP_ID);
        state.put("state", wechatState(c.user()));
        return state;
    }

    public static String wechatState(User user) {
        return user.custId + "-" + sign(Map.of("custId", user.custId), WX_API_KEY).substring(0, 16);
    }

    /**
     * oauth/login/WECHAT_OPEN: code (WeChat's authorization code), state (the one issued); the
     * user's LoginInfo with the WeChat app id and openid of the account bound to the user.
     */
    static Object wechatLogin(Call c) {
        User user = c.user();
        c.required("code", "微信授权失败，请重试");
        if (!wechatState(user).equals(c.field("state"))) {
            throw ApiError.bad("授权已失效，请重试");
        }
        if (user.wxOpenId == null || user.wxOpenId.isEmpty()) {
            throw ApiError.bad("微信授权失败，请重试");
        }
        JSONObject info = BackendApi.loginInfo(c, user);
        info.put("wxAppId", WX_APP_ID);
        return info;
    }
}
