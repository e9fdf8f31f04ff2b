// Stand-in for the app's backend server, which can't be had here: the handlers of its paths (for
// now the start-up and log-in jobs: codes, log-in, register, passwords, profile, balance, parking
// orders, banners, version, config, nearby lots, log-out). Each computes its answer from the state
// and the request, in the field names of the app's beans (LoginInfo, LoginTokenBean, AcctInfoBean,
// ParkingRecordBean in a BaseListBean page, TopBean, VersionBean, PhoneBean, ParkingBean). To add
// a path, register one more handler in register().
package backend;

import backend.BackendServer.ApiError;
import backend.BackendServer.Call;
import backend.BackendState.Lot;
import backend.BackendState.Order;
import backend.BackendState.User;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;

public final class BackendApi {
    /** Code types the app sends: 0 register, 1 reset/modify password, 4 code log-in, 6 WeChat binding. */
    public static final String CODE_REGISTER = "0";
    public static final String CODE_PASSWORD = "1";

    /** Default radius (m) and count of the nearby-lot query when the app sends none. */
    public static final double DEFAULT_DISTANCE_M = 10_000;
    public static final int DEFAULT_LIMIT = 20;

    private BackendApi() {
    }

    static void register(BackendServer s) {
        s.app("user/sendVerifiVode", c -> sendCode(c, c.field("userPhone"), "sms"));
        s.app("user/register/getVoiceVerifyCode", c -> sendCode(c, c.field("mobile"), "voice"));
        s.app("user/appLogin", BackendApi::appLogin);
        s.app("user/queryCustPersonBaseInfo", c -> loginInfo(c, c.user()));
        s.app("user/logout", BackendApi::logout);
        s.app("user/register/doRegister", BackendApi::doRegister);
        s.app("user/resetPassWord", BackendApi::resetPassword);
        s.app("user/modifyPassWord", BackendApi::modifyPassword);
        s.app("acct/queryCustAcctInfo", BackendApi::acctInfo);
        s.app("orderPark/queryInParkingOrderParkForPage",
                c -> orderPage(c, BackendState.ORDER_IN_PARKING));
        s.app("orderPark/queryOrderParkToPayForPage",
                c -> orderPage(c, BackendState.ORDER_TO_PAY, BackendState.ORDER_ARREARS));
        s.app("orderParkSuccess/queryToOrderParkSuccessForPage", BackendApi::finishedOrderPage);
        s.app("activity/selectTbAppActivityList", c -> activities(c, c.field("activityType")));
        s.app("discoverV103/startUpPage", c -> activities(c, "0"));
        s.app("appVersion/selectTsAppVersion", SettingsApi::appVersion);
        s.app("appConfig/selectAppConfig", c -> new JSONObject(c.state.appConfig));
        s.app("parkLot/queryParkingLotInfoByGeo", BackendApi::lotsByGeo);
        VipCardApi.register(s);
        RechargeCouponApi.register(s);
        PayApi.register(s);
        ProfileCarApi.register(s);
        MessageApi.register(s);
        BillInvoiceApi.register(s);
        ParkingLotApi.register(s);
        SettingsApi.register(s);
        ScanShareApi.register(s);
    }

    // ---- codes ----

    /** user/sendVerifiVode (userPhone) and user/register/getVoiceVerifyCode (mobile), with codeType. */
    static Object sendCode(Call c, String phone, String channel) {
        checkPhone(phone);
        String codeType = c.field("codeType");
        boolean registered = c.state.userByPhone(phone) != null;
        if (CODE_REGISTER.equals(codeType) && registered) {
            throw ApiError.bad("该手机号已注册");
        }
        if (CODE_PASSWORD.equals(codeType) && !registered) {
            throw ApiError.bad("该手机号未注册");
        }
        c.state.sendCode(phone, codeType, channel);
        c.message("voice".equals(channel) ? "语音验证码已发送，请留意来电" : "验证码已发送");
        return null;
    }

    // ---- log-in, log-out ----

    /**
     * user/appLogin. The app sends userPhone and verifiCode (and developerNo); the password
     * log-in adds userPassword (as typed: LoginNormalFragment sends the field's text, not Base64
     * like register, reset and modify do); the WeChat log-in (phone and code empty) and the phone
     * binding add the WeChat account's openid and unionid.
     * - openid/unionid of a user: that user.
     * - WeChat (openid/unionid, or nothing at all) not bound: 2002, unless a phone and its code
     *   come along, which log that phone in (creating its user) and bind the WeChat ids to it.
     * - userPassword: the phone's user with that password.
     * - otherwise the phone's last code: logs the phone in, creating its user when new.
     */
    static Object appLogin(Call c) {
        String phone = c.field("userPhone");
        String code = c.field("verifiCode");
        String openid = c.field("openid");
        String unionid = c.field("unionid");
        boolean wechat = !openid.isEmpty() || !unionid.isEmpty() || (phone.isEmpty() && code.isEmpty());
        User user;
        if (wechat) {
            user = c.state.userByWechat(openid, unionid);
            if (user == null) {
                if (phone.isEmpty() || code.isEmpty()) {
                    throw new ApiError(BackendServer.WECHAT_UNBOUND, "该微信未绑定手机号，请先绑定手机号");
                }
                user = logInByCode(c, phone, code);
                bindWechat(user, openid, unionid);
            }
        } else if (c.has("userPassword")) {
            checkPhone(phone);
            user = c.state.userByPhone(phone);
            if (user == null) {
                throw ApiError.bad("该手机号未注册");
            }
            if (user.password == null || !user.password.equals(c.fields.getString("userPassword"))) {
                throw ApiError.bad("手机号或密码错误");
            }
        } else {
            user = logInByCode(c, phone, code);
        }
        if (c.has("developerNo") && (user.developerNo == null || user.developerNo.isEmpty())) {
            user.developerNo = c.field("developerNo");
        }
        c.message("登录成功");
        return session(c, user);
    }

    private static User logInByCode(Call c, String phone, String code) {
        checkPhone(phone);
        if (code.isEmpty()) {
            throw ApiError.bad("请输入短信验证码");
        }
        c.state.checkCode(phone, code, "");
        c.state.useCode(phone);
        User user = c.state.userByPhone(phone);
        return user != null ? user : c.state.createUser(phone, null);
    }

    private static void bindWechat(User user, String openid, String unionid) {
        if ((!openid.isEmpty() && user.wxOpenId != null && !user.wxOpenId.isEmpty() && !openid.equals(user.wxOpenId))
                || (!unionid.isEmpty() && user.wxUnionId != null && !user.wxUnionId.isEmpty() && !unionid.equals(user.wxUnionId))) {
            throw ApiError.bad("该手机号已绑定其他微信");
        }
        if (!openid.isEmpty()) {
            user.wxOpenId = openid;
        }
        if (!unionid.isEmpty()) {
            user.wxUnionId = unionid;
        }
    }

    /** Opens a session: LoginInfo's fields plus LoginTokenBean's token and custId; also the cookie. */
    private static JSONObject session(Call c, User user) {
        String token = c.state.openSession(user);
        c.sessionCookie(token);
        JSONObject data = loginInfo(c, user);
        data.put("token", token);
        return data;
    }

    static Object logout(Call c) {
        c.state.closeSession(c.token());
        c.sessionCookie("");
        c.message("退出成功");
        return null;
    }

    // ---- register and passwords ----

    /** user/register/doRegister: mobile, code, pwd (Base64), codeType, recEquip. Logs the new user in. */
    static Object doRegister(Call c) {
        String phone = c.field("mobile");
        checkPhone(phone);
        if (c.state.userByPhone(phone) != null) {
            throw ApiError.bad("该手机号已注册");
        }
        String password = checkPasswordRule(decodePassword(c.required("pwd", "请输入密码")));
        c.state.checkCode(phone, c.field("code"), c.field("codeType"));
        c.state.useCode(phone);
        User user = c.state.createUser(phone, password);
        c.message("注册成功");
        return session(c, user);
    }

    /** user/resetPassWord: mobile, code, password (Base64), codeType. */
    static Object resetPassword(Call c) {
        String phone = c.field("mobile");
        checkPhone(phone);
        User user = c.state.userByPhone(phone);
        if (user == null) {
            throw ApiError.bad("该手机号未注册");
        }
        String password = checkPasswordRule(decodePassword(c.required("password", "请输入新密码")));
        c.state.checkCode(phone, c.field("code"), c.field("codeType"));
        c.state.useCode(phone);
        user.password = password;
        c.message("密码重置成功");
        return null;
    }

    /** user/modifyPassWord (signed in): oldPwd, newPwd (Base64), mobile (the user's), codeType, code. */
    static Object modifyPassword(Call c) {
        User user = c.user();
        String phone = c.field("mobile");
        checkPhone(phone);
        if (!phone.equals(user.userPhone)) {
            throw ApiError.bad("手机号与当前账号不一致");
        }
        String oldPassword = decodePassword(c.required("oldPwd", "请输入旧密码"));
        if (user.password != null && !user.password.equals(oldPassword)) {
            throw ApiError.bad("旧密码错误");
        }
        String newPassword = checkPasswordRule(decodePassword(c.required("newPwd", "请输入新密码")));
        c.state.checkCode(phone, c.field("code"), c.field("codeType"));
        c.state.useCode(phone);
        user.password = newPassword;
        c.message("密码修改成功");
        return null;
    }

    /** The app sends passwords as Base64 (with line breaks) of their bytes; this is the password. */
    static String decodePassword(String sent) {
        try {
            return new String(Base64.getDecoder().decode(sent.replaceAll("\\s", "")), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            throw ApiError.bad("密码格式不正确");
        }
    }

    /** The app's own rule (ValidatorUtils): 8 to 20 characters. */
    static String checkPasswordRule(String password) {
        int length = password.trim().length();
        if (length < 8 || length > 20) {
            throw ApiError.bad("密码长度应为8-20位");
        }
        return password;
    }

    static void checkPhone(String phone) {
        if (phone == null || phone.isEmpty()) {
            throw ApiError.bad("请输入手机号");
        }
        if (!phone.matches("1\\d{10}")) {
            throw ApiError.bad("请输入有效的手机号");
        }
    }

    // ---- profile and balance ----

    /** LoginInfo of the user. */
    public static JSONObject loginInfo(Call c, User u) {
        JSONObject info = new JSONObject(true);
        info.put("custId", u.custId);
        info.put("userPhone", u.userPhone);
        info.put("custNickname", u.custNickname);
        info.put("userName", u.userName);
        info.put("custName", u.custName);
        info.put("sex", u.sex);
        info.put("birthDate", u.birthDate);
        info.put("headPicUrl", c.url(u.headPicUrl));
        info.put("email", u.email);
        info.put("custType", 0);
        info.put("cerType", 0);
        info.put("developState", u.developerNo == null || u.developerNo.isEmpty() ? 0 : 1);
        info.put("developerNo", u.developerNo);
        info.put("directDebitState", 2);
        info.put("pettyPayState", 1);
        info.put("msgPushState", u.msgPushState);
        info.put("wxOpenId", u.wxOpenId);
        return info;
    }

    /** acct/queryCustAcctInfo: AcctInfoBean, in fen. */
    static Object acctInfo(Call c) {
        User u = c.user();
        JSONObject acct = new JSONObject(true);
        acct.put("totalAcctBalance", u.rechargeBalance + u.sendBalance);
        acct.put("rechargeAcctBalance", u.rechargeBalance);
        acct.put("sendAcctBalance", u.sendBalance);
        return acct;
    }

    // ---- parking orders ----

    /**
     * orderParkSuccess/queryToOrderParkSuccessForPage: the user's orders whose car has left;
     * orderStateType 1 the paid ones, 2 those still to pay (to pay and arrears), else all.
     */
    static Object finishedOrderPage(Call c) {
        switch (c.field("orderStateType")) {
            case "1":
                return orderPage(c, BackendState.ORDER_PAID);
            case "2":
                return orderPage(c, BackendState.ORDER_TO_PAY, BackendState.ORDER_ARREARS);
            default:
                return orderPage(c, BackendState.ORDER_TO_PAY, BackendState.ORDER_ARREARS, BackendState.ORDER_PAID);
        }
    }

    /** A BaseListBean page (pageNum, pageSize of the envelope) of the user's orders in those states, newest first. */
    static Object orderPage(Call c, Integer... states) {
        User user = c.user();
        List<Integer> wanted = Arrays.asList(states);
        List<Order> mine = new ArrayList<>();
        for (Order order : c.state.ordersOf(user.custId)) {
            if (wanted.contains(order.orderState)) {
                mine.add(order);
            }
        }
        mine.sort(Comparator.comparingLong((Order o) -> o.parkInTime).reversed());
        long now = System.currentTimeMillis();
        List<Object> rows = new ArrayList<>();
        for (Order order : mine) {
            rows.add(orderJson(c.state, order, now));
        }
        return page(rows, c.pageNum(), c.pageSize());
    }

    /** BaseListBean: {pages, dataList} (plus total, pageNum, pageSize). */
    public static JSONObject page(List<?> all, int pageNum, int pageSize) {
        int from = Math.min(all.size(), (pageNum - 1) * pageSize);
        int to = Math.min(all.size(), from + pageSize);
        JSONObject page = new JSONObject(true);
        page.put("pages", (all.size() + pageSize - 1) / pageSize);
        page.put("total", all.size());
        page.put("pageNum", pageNum);
        page.put("pageSize", pageSize);
        page.put("dataList", new JSONArray(new ArrayList<>(all.subList(from, to))));
        return page;
    }

    /**
     * ParkingRecordBean of an order at the time now: the fee from the lot's price and the stay
     * (until now while the car is in); a paid order shows what was paid and its discount, the
     * others what is still to pay.
     */
    public static JSONObject orderJson(BackendState state, Order o, long now) {
        Lot lot = state.lot(o.plNo);
        long duration = Math.max(0, (o.parkOutTime > 0 ? o.parkOutTime : now) - o.parkInTime);
        long total = BackendState.fee(lot, duration);
        boolean paid = o.orderState == BackendState.ORDER_PAID;
        long discount = paid ? Math.min(o.discountFee, total) : 0;
        long actPaid = paid ? total - discount : 0;
        long due = total - actPaid - discount;
        JSONObject r = new JSONObject(true);
        r.put("orderId", o.orderId);
        r.put("orderState", o.orderState);
        r.put("carNumber", o.carNumber);
        r.put("carType", 1);
        r.put("carBusiType", 0);
        r.put("plNo", o.plNo);
        r.put("plName", lot == null ? "" : lot.plName);
        r.put("berthNo", o.berthNo);
        r.put("berthRangeNo", o.plNo);
        r.put("berthRangeName", lot == null ? "" : lot.plName);
        r.put("parkOrderType", 0);
        r.put("parkInTime", o.parkInTime);
        r.put("parkOutTime", o.parkOutTime);
        r.put("parkingDuration", duration / 1000);
        r.put("parkingTime", durationText(duration));
        r.put("orderTotalFee", total);
        r.put("totalFee", total);
        r.put("orderActFee", actPaid);
        r.put("payedFee", actPaid);
        r.put("orderDicountFee", discount);
        r.put("preActFee", 0);
        r.put("nowReceiveFee", due);
        r.put("nowActFee", due);
        r.put("nowDicountFee", 0);
        r.put("useCouponType", 0);
        r.put("picUrls", new JSONArray());
        return r;
    }

    /** "2小时5分钟", "45分钟", "1天3小时0分钟". */
    static String durationText(long ms) {
        long minutes = ms / 60_000L;
        long days = minutes / 1440;
        long hours = minutes % 1440 / 60;
        String text = (hours > 0 || days > 0 ? hours + "小时" : "") + minutes % 60 + "分钟";
        return days > 0 ? days + "天" + text : text;
    }

    // ---- banners, version, nearby lots ----

    /**
     * activity/selectTbAppActivityList: the online activities of the type (all types when none)
     * running now; discoverV103/startUpPage: those of type 0, the start-up ads.
     */
    static Object activities(Call c, String type) {
        long now = System.currentTimeMillis();
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject a : c.state.activities) {
            boolean typeMatches = type.isEmpty() || type.equals(a.getString("activityType"));
            boolean running = a.getIntValue("activityState") == 1
                    && a.getLongValue("beginTime") <= now && now <= a.getLongValue("endTime");
            if (typeMatches && running) {
                out.add(withUrls(c, a, "url", "jumpUrl"));
            }
        }
        out.sort(Comparator.comparingLong(a -> a.getLongValue("id")));
        return out;
    }

    /** A copy with the host-relative URLs of those fields made full URLs on this server. */
    static JSONObject withUrls(Call c, JSONObject source, String... urlFields) {
        JSONObject copy = new JSONObject(true);
        copy.putAll(source);
        for (String field : urlFields) {
            copy.put(field, c.url(source.getString(field)));
        }
        return copy;
    }

    /**
     * parkLot/queryParkingLotInfoByGeo: lonId, latid (required), distance (m), limit; the lots
     * within the distance, nearest first, at most limit.
     */
    static Object lotsByGeo(Call c) {
        double lat = c.number("latid", Double.NaN);
        double lng = c.number("lonId", Double.NaN);
        if (Double.isNaN(lat) || Double.isNaN(lng)) {
            throw ApiError.bad("缺少经纬度");
        }
        double maxDistance = c.number("distance", 0) > 0 ? c.number("distance", 0) : DEFAULT_DISTANCE_M;
        int limit = c.number("limit", 0) > 0 ? (int) c.number("limit", 0) : DEFAULT_LIMIT;
        List<JSONObject> near = new ArrayList<>();
        for (Lot lot : c.state.lots) {
            double d = distanceMeters(lat, lng, lot.lat, lot.lng);
            if (d <= maxDistance) {
                near.add(lotJson(c.state, lot, d));
            }
        }
        near.sort(Comparator.comparingDouble(p -> p.getDoubleValue("distance")));
        return new ArrayList<>(near.subList(0, Math.min(limit, near.size())));
    }

    /** ParkingBean of a lot, distance in metres. */
    public static JSONObject lotJson(BackendState state, Lot lot, double distance) {
        JSONObject p = new JSONObject(true);
        p.put("plNo", lot.plNo);
        p.put("plName", lot.plName);
        p.put("plAddress", lot.plAddress);
        p.put("geoLatId", lot.lat);
        p.put("geoLonId", lot.lng);
        String geo = lot.lng + "," + lot.lat;
        p.put("plGeoBaidu", geo);
        p.put("plGeoGaode", geo);
        p.put("plGeoGps", geo);
        p.put("distance", (double) Math.round(distance));
        p.put("plBerthNum", lot.berths);
        p.put("plFreeBerthNum", state.freeBerths(lot));
        p.put("businessTime", lot.businessTime);
        p.put("billDesc", billDesc(lot));
        p.put("plType", lot.plType);
        p.put("plTypeName", lot.plTypeName);
        p.put("plBusiType", String.valueOf(lot.plType));
        p.put("chargeAreaType", lot.chargeAreaType);
        p.put("plProvinceName", lot.cityName);
        p.put("plCityName", lot.cityName);
        p.put("plCountryName", lot.countryName);
        p.put("streetName", lot.streetName);
        return p;
    }

    /** "前15分钟免费，之后每小时8.00元，每24小时最高80.00元". */
    static String billDesc(Lot lot) {
        StringBuilder s = new StringBuilder();
        if (lot.freeMinutes > 0) {
            s.append("前").append(lot.freeMinutes).append("分钟免费，之后");
        }
        s.append("每小时").append(yuan(lot.hourFee)).append("元");
        if (lot.dayCapFee > 0) {
            s.append("，每24小时最高").append(yuan(lot.dayCapFee)).append("元");
        }
        return s.toString();
    }

    static String yuan(long fen) {
        return String.format("%d.%02d", fen / 100, fen % 100);
    }

    /** Great-circle distance in metres. */
    public static double distanceMeters(double lat1, double lng1, double lat2, double lng2) {
        double r = 6_371_000;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }
}
