// Stand-in for the servers behind the share poster and the cashier desk, which can't be had here:
// WeChat's HTTP API as the poster screen calls it without the app's envelope (cgi-bin/token issues
// an access_token to the WeChat app of the seed's "wechatApp"; wxa/getwxacodeunlimit answers, for
// a token it issued, a PNG of a QR code made with zxing from the request's page and scene), and
// the backend's cashier desk (cashierDesk/init lists the seed's "cashierPayMethods" for an order
// of the user's that is to be paid; cashierDesk/submitPay pays it from the balance at once, or
// records a waiting payment and answers the wallet's parameters for Alipay and WeChat pay).
package backend;

import backend.BackendServer.ApiError;
import backend.BackendServer.Call;
import backend.BackendState.Order;
import backend.BackendState.User;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

final class ScanShareApi {
    /** Seconds an access_token stays valid, as WeChat's. */
    static final int TOKEN_SECONDS = 7200;
    static final String BALANCE = "YE_APP";

    /** Issued access_tokens and when each expires (ms); kept across resets, like WeChat's own. */
    private static final Map<String, Long> TOKENS = Collections.synchronizedMap(new HashMap<>());

    private ScanShareApi() {
    }

    static void register(BackendServer s) {
        JSONObject seed = BackendState.loadSeed();
        JSONObject wechatApp = seed.getJSONObject("wechatApp");
        JSONArray payMethods = seed.getJSONArray("cashierPayMethods");
        s.plain("/cgi-bin/token", (query, body, state) -> token(wechatApp, query));
        s.plain("/wxa/getwxacodeunlimit", (query, body, state) -> miniProgramCode(query, body));
        s.app("cashierDesk/init", c -> cashierInit(c, payMethods));
        s.app("cashierDesk/submitPay", c -> submitPay(c, payMethods));
    }

    // ---- WeChat's API ----

    static Object token(JSONObject app, Map<String, String> query) {
        if (!"client_credential".equals(query.get("grant_type"))) {
            return wechatError(40002, "invalid grant_type");
        }
        if (!app.getString("appid").equals(query.get("appid"))) {
            return wechatError(40013, "invalid appid");
        }
        if (!app.getString("secret").equals(query.get("secret"))) {
            return wechatError(40125, "invalid appsecret");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        TOKENS.put(token, System.currentTimeMillis() + TOKEN_SECONDS * 1000L);
        JSONObject answer = new JSONObject(true);
        answer.put("access_token", token);
        answer.put("expires_in", TOKEN_SECONDS);
        return answer;
    }

    /** The body: {scene, page, width}; the code holds page?scene=scene. */
    static Object miniProgramCode(Map<String, String> query, String body) {
        Long expires = TOKENS.get(query.get("access_token"));
        if (expires == null || expires < System.currentTimeMillis()) {
            return wechatError(40001, "invalid credential, access_token is invalid or not latest");
        }
        JSONObject request;
        try {
            request = JSON.parseObject(body);
        } catch (RuntimeException e) {
            return wechatError(47001, "data format error");
        }
        String scene = request == null ? null : request.getString("scene");
        if (scene == null || scene.isEmpty() || scene.length() > 32) {
            return wechatError(40169, "invalid length for scene");
        }
        String page = request.getString("page");
        int width = Math.max(280, Math.min(1280, request.getIntValue("width") > 0 ? request.getIntValue("width") : 430));
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            BitMatrix matrix = new QRCodeWriter().encode((page == null ? "" : page) + "?scene=" + scene,
                    BarcodeFormat.QR_CODE, width, width, hints);
            BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < matrix.getHeight(); y++) {
                for (int x = 0; x < matrix.getWidth(); x++) {
                    image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xffffff);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return png.toByteArray();
        } catch (WriterException | IOException e) {
            return wechatError(-1, "system error");
        }
    }

    static JSONObject wechatError(int code, String message) {
        JSONObject error = new JSONObject(true);
        error.put("errcode", code);
        error.put("errmsg", message);
        return error;
    }

    // ---- the cashier desk ----

    /** The user's order named by orderCode, while it is to be paid. */
    static Order orderToPay(Call c, User user) {
        String orderCode = c.required("orderCode", "订单号不能为空");
        for (Order order : c.state.ordersOf(user.custId)) {
            if (order.orderId.equals(orderCode) && (order.orderState == BackendState.ORDER_TO_PAY
                    || order.orderState == BackendState.ORDER_ARREARS)) {
                return order;
            }
        }
        throw ApiError.bad("订单不存在或已支付");
    }

    static long due(Call c, Order order) {
        return BackendApi.orderJson(c.state, order, System.currentTimeMillis()).getLongValue("nowReceiveFee");
    }

    /** PayListBean list: {text, payMethod, isCan, isDefault, payProductEnum}; the first usable is the default. */
    static Object cashierInit(Call c, JSONArray payMethods) {
        User user = c.user();
        long due = due(c, orderToPay(c, user));
        JSONArray list = new JSONArray();
        boolean defaultSet = false;
        for (int i = 0; i < payMethods.size(); i++) {
            JSONObject method = new JSONObject(true);
            method.putAll(payMethods.getJSONObject(i));
            boolean usable = !BALANCE.equals(method.getString("payProductEnum"))
                    || user.rechargeBalance + user.sendBalance >= due;
            method.put("isCan", usable ? "1" : "0");
            method.put("isDefault", usable && !defaultSet ? "1" : "0");
            defaultSet |= usable;
            list.add(method);
        }
        return list;
    }

    /** SubmitPayBean: {isSuccess, isPayIng, payConfirmMsg, rtnType, rtnUrl, appPayInfo}. */
    static Object submitPay(Call c, JSONArray payMethods) {
        User user = c.user();
        Order order = orderToPay(c, user);
        JSONObject method = null;
        for (int i = 0; i < payMethods.size(); i++) {
            if (payMethods.getJSONObject(i).getString("payMethod").equals(c.field("payMethod"))) {
                method = payMethods.getJSONObject(i);
            }
        }
        if (method == null) {
            throw ApiError.bad("不支持的支付方式");
        }
        String product = method.getString("payProductEnum");
        long due = due(c, order);
        JSONObject payment = new JSONObject(true);
        payment.put("payOrderId", "PO" + order.orderId + "-" + (c.state.payOrders.size() + 1));
        payment.put("custId", user.custId);
        payment.put("busiType", PayApi.BUSI_PARKING);
        payment.put("orderId", order.orderId);
        payment.put("payProductEnum", product);
        payment.put("totalFee", due);
        payment.put("discountFee", 0);
        payment.put("actFee", due);
        payment.put("payState", 0);
        payment.put("createTime", System.currentTimeMillis());
        JSONObject answer = new JSONObject(true);
        answer.put("isPayIng", "0");
        answer.put("payConfirmMsg", "");
        answer.put("rtnType", "0");
        answer.put("rtnUrl", "");
        if (BALANCE.equals(product)) {
            // paid as pay/doPay pays: the order, the user's message
            PayApi.payFromBalance(c.state, user, payment);
            answer.put("isSuccess", "1");
            answer.put("appPayInfo", "");
        } else {
            c.state.payOrders.add(payment);
            answer.put("isSuccess", "0");
            answer.put("appPayInfo", walletParameters(product, payment, c.field("productName")));
        }
        c.message(BALANCE.equals(product) ? "支付成功" : "请在" + method.getString("text") + "中完成支付");
        return answer;
    }

    /** What the wallet app is opened with: WeChat pay's fields as JSON, or Alipay's order string. */
    static String walletParameters(String product, JSONObject payment, String productName) {
        String nonce = UUID.randomUUID().toString().replace("-", "");
        if ("WX_APP".equals(product)) {
            JSONObject wx = new JSONObject(true);
            wx.put("appid", "wxcashier");
            wx.put("partnerid", "1900000001");
            wx.put("prepayid", "wx" + payment.getString("payOrderId"));
            wx.put("package", "Sign=WXPay");
            wx.put("noncestr", nonce);
            wx.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            wx.put("sign", sign(wx.toJSONString()));
            return wx.toJSONString();
        }
        String order = "out_trade_no=" + payment.getString("payOrderId") + "&subject=" + productName
                + "&total_amount=" + BackendApi.yuan(payment.getLongValue("actFee")) + "&nonce=" + nonce;
        return order + "&sign=" + sign(order);
    }

    static String sign(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
