// Stand-in for the app's backend server, which can't be had here: its in-memory state. Seeded from
// seed.json (users with balances and WeChat ids, cars, parking lots with their prices, parking
// orders, activities/banners, the app version and config, monthly cards, coupons, invoices and
// titles, messages, suggestions), plus what requests add: sessions (token -> user) and the last
// SMS/voice code sent to each phone. Not thread-safe: BackendServer calls it under one lock.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BackendState {
    /** Order states: in the lot, left and to pay, overdue (arrears, paid back as 补缴), paid. */
    public static final int ORDER_IN_PARKING = 10;
    public static final int ORDER_TO_PAY = 51;
    public static final int ORDER_ARREARS = 52;
    public static final int ORDER_PAID = 60;

    /** How long a sent code can be used. */
    public static final long CODE_VALID_MS = 10 * 60 * 1000L;

    public static final class User {
        public String custId;
        public String userPhone;
        /** The password as the user typed it (requests send it Base64-encoded; see BackendApi). */
        public String password;
        public String custNickname;
        public String userName;
        public String custName;
        public int sex;
        public long birthDate;
        public String headPicUrl;
        public String email;
        public String wxOpenId;
        public String wxUnionId;
        public String developerNo;
        /** Balances in fen (分). */
        public long rechargeBalance;
        public long sendBalance;
        public long createTime;
        /** 1 while the user takes pushes (SetActivity's switch), 0 when switched off. */
        public int msgPushState = 1;
    }

    public static final class Lot {
        public String plNo;
        public String plName;
        public String plAddress;
        public double lat;
        public double lng;
        public int berths;
        /** Berths taken by cars of other customers (not in this state's orders). */
        public int occupiedByOthers;
        public String businessTime;
        public int plType;
        public String plTypeName;
        public int chargeAreaType;
        public String cityName;
        public String countryName;
        public String streetName;
        /** Price: free minutes, then per started hour, capped per 24 hours (all fees in fen). */
        public int freeMinutes;
        public long hourFee;
        public long dayCapFee;
    }

    public static final class Order {
        public String orderId;
        public String custId;
        public String carNumber;
        public String plNo;
        public String berthNo;
        public long parkInTime;
        /** 0 while the car is in the lot. */
        public long parkOutTime;
        public int orderState;
        /** Discount given when it was paid (fen). */
        public long discountFee;
    }

    public static final class SentCode {
        public final String phone;
        public final String code;
        /** "" when the request gave none. */
        public final String codeType;
        /** "sms" or "voice". */
        public final String channel;
        public final long sentAt;
        public boolean used;

        SentCode(String phone, String code, String codeType, String channel, long sentAt) {
            this.phone = phone;
            this.code = code;
            this.codeType = codeType;
            this.channel = channel;
            this.sentAt = sentAt;
        }
    }

    public final Map<String, User> users = new LinkedHashMap<>();
    /** token -> custId */
    public final Map<String, String> sessions = new LinkedHashMap<>();
    /** phone -> last code sent */
    public final Map<String, SentCode> codes = new HashMap<>();
    public final List<Lot> lots = new ArrayList<>();
    public final List<Order> orders = new ArrayList<>();
    public JSONObject appVersion = new JSONObject(true);
    public JSONObject appConfig = new JSONObject(true);
    /** Collections answered in the app's bean shapes; each entry owned by a user has "custId". */
    public final List<JSONObject> activities = new ArrayList<>();
    public final List<JSONObject> cars = new ArrayList<>();
    public final List<JSONObject> vipCards = new ArrayList<>();
    /** Card kinds on sale (VipCardBuyBean fields, plus plNos: the lots that take it) and card orders. */
    public final List<JSONObject> vipCardKinds = new ArrayList<>();
    public final List<JSONObject> vipCardOrders = new ArrayList<>();
    /** Recharge templates (ChongZhiMoneyBean) and recharge orders. */
    public final List<JSONObject> rechargeMoulds = new ArrayList<>();
    public final List<JSONObject> recharges = new ArrayList<>();
    public final List<JSONObject> coupons = new ArrayList<>();
    public final List<JSONObject> invoiceTitles = new ArrayList<>();
    public final List<JSONObject> invoices = new ArrayList<>();
    public final List<JSONObject> messages = new ArrayList<>();
    public final List<JSONObject> suggestTypes = new ArrayList<>();
    public final List<JSONObject> suggestions = new ArrayList<>();
    /**
     * Payments made through pay/doPay, bills are the paid ones: {payOrderId, custId, busiType (100
     * parking, 200 arrears, 300 card, 400 recharge), orderId (what is paid: a parking order, a card
     * order, a recharge), payProductEnum, totalFee, discountFee, actFee (fen), payState (0 waiting,
     * 1 paid), createTime, payFinishTime}.
     */
    public final List<JSONObject> payOrders = new ArrayList<>();
    /** Back-pay (补缴) orders of parking orders paid together (PayApi): {backOrderId, custId, orderIds, payState, createTime}. */
    public final List<JSONObject> backOrders = new ArrayList<>();
    /** Files served by GET under BackendServer.FILES (path -> bytes): pictures, uploads, packages. */
    public final Map<String, byte[]> files = new HashMap<>();
    /** Devices from user/addUserDevice, and the pushes sent to them (see MessageApi). */
    public final List<JSONObject> devices = new ArrayList<>();
    public final List<JSONObject> pushes = new ArrayList<>();

    private final SecureRandom random = new SecureRandom();
    private int nextCustNo = 10001;
    private int nextMessageNo = 90001;

    // ---- seeding ----

    /**
     * The seed: the file named by the system property parking.backend.seed, else the class path
     * resource backend/seed.json, else stubs/backend/seed.json in the working directory or above.
     */
    public static JSONObject loadSeed() {
        try {
            String named = System.getProperty("parking.backend.seed");
            if (named != null && !named.isEmpty()) {
                return parse(Files.readAllBytes(new File(named).toPath()));
            }
            try (InputStream in = BackendState.class.getResourceAsStream("/backend/seed.json")) {
                if (in != null) {
                    return parse(in.readAllBytes());
                }
            }
            for (File dir = new File(System.getProperty("user.dir")).getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
                File seed = new File(dir, "stubs/backend/seed.json");
                if (seed.isFile()) {
                    return parse(Files.readAllBytes(seed.toPath()));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("backend seed could not be read: " + e, e);
        }
        throw new IllegalStateException("backend seed not found: set parking.backend.seed or put backend/seed.json on the class path");
    }

    private static JSONObject parse(byte[] bytes) {
        return JSON.parseObject(new String(bytes, StandardCharsets.UTF_8));
    }

    /** A state built from a seed, with its relative times ("@now-95m") taken from now. */
    public static BackendState fromSeed(JSONObject seed) {
        BackendState state = new BackendState();
        long now = System.currentTimeMillis();
        seed = (JSONObject) resolveTimes(seed, now);
        for (JSONObject u : list(seed, "users")) {
            User user = new User();
            user.custId = u.getString("custId");
            user.userPhone = u.getString("userPhone");
            user.password = u.getString("password");
            user.custNickname = u.getString("custNickname");
            user.userName = u.getString("userName");
            user.custName = u.getString("custName");
            user.sex = u.getIntValue("sex");
            String birthday = u.getString("birthday");
            user.birthDate = birthday == null || birthday.isEmpty() ? 0
                    : LocalDate.parse(birthday).atStartOfDay(ZoneId.of("Asia/Shanghai")).toInstant().toEpochMilli();
            user.headPicUrl = u.getString("headPicUrl");
            user.email = u.getString("email");
            user.wxOpenId = u.getString("wxOpenId");
            user.wxUnionId = u.getString("wxUnionId");
            user.developerNo = u.getString("developerNo");
            user.rechargeBalance = u.getLongValue("rechargeBalance");
            user.sendBalance = u.getLongValue("sendBalance");
            user.createTime = u.getLongValue("createTime");
            state.users.put(user.custId, user);
            state.nextCustNo = Math.max(state.nextCustNo, numberIn(user.custId) + 1);
        }
        for (JSONObject l : list(seed, "parkingLots")) {
            Lot lot = new Lot();
            lot.plNo = l.getString("plNo");
            lot.plName = l.getString("plName");
            lot.plAddress = l.getString("plAddress");
            lot.lat = l.getDoubleValue("lat");
            lot.lng = l.getDoubleValue("lng");
            lot.berths = l.getIntValue("berths");
            lot.occupiedByOthers = l.getIntValue("occupiedByOthers");
            lot.businessTime = l.getString("businessTime");
            lot.plType = l.getIntValue("plType");
            lot.plTypeName = l.getString("plTypeName");
            lot.chargeAreaType = l.getIntValue("chargeAreaType");
            lot.cityName = l.getString("cityName");
            lot.countryName = l.getString("countryName");
            lot.streetName = l.getString("streetName");
            lot.freeMinutes = l.getIntValue("freeMinutes");
            lot.hourFee = l.getLongValue("hourFee");
            lot.dayCapFee = l.getLongValue("dayCapFee");
            state.lots.add(lot);
        }
        for (JSONObject o : list(seed, "orders")) {
            Order order = new Order();
            order.orderId = o.getString("orderId");
            order.custId = o.getString("custId");
            order.carNumber = o.getString("carNumber");
            order.plNo = o.getString("plNo");
            order.berthNo = o.getString("berthNo");
            order.parkInTime = o.getLongValue("parkInTime");
            order.parkOutTime = o.getLongValue("parkOutTime");
            order.orderState = o.getIntValue("orderState");
            order.discountFee = o.getLongValue("discountFee");
            state.orders.add(order);
        }
        state.appVersion = objectOr(seed, "appVersion");
        state.appConfig = objectOr(seed, "appConfig");
        state.activities.addAll(list(seed, "activities"));
        ParkingLotApi.seedBannerPictures(state);
        state.cars.addAll(list(seed, "cars"));
        state.vipCards.addAll(list(seed, "vipCards"));
        state.vipCardKinds.addAll(list(seed, "vipCardKinds"));
        state.rechargeMoulds.addAll(list(seed, "rechargeMoulds"));
        state.coupons.addAll(list(seed, "coupons"));
        state.invoiceTitles.addAll(list(seed, "invoiceTitles"));
        state.invoices.addAll(list(seed, "invoices"));
        state.messages.addAll(list(seed, "messages"));
        state.suggestTypes.addAll(list(seed, "suggestTypes"));
        state.suggestions.addAll(list(seed, "suggestions"));
        state.payOrders.addAll(list(seed, "payOrders"));
        return state;
    }

    private static final Pattern RELATIVE_TIME = Pattern.compile("@now(?:([+-])(\\d+)([dhm]))*");
    private static final Pattern RELATIVE_PART = Pattern.compile("([+-])(\\d+)([dhm])");

    /** Replaces every string "@now", "@now-95m", "@now-1d-3h", "@now+30d" by epoch milliseconds. */
    private static Object resolveTimes(Object value, long now) {
        if (value instanceof JSONObject) {
            JSONObject copy = new JSONObject(true);
            for (Map.Entry<String, Object> e : ((JSONObject) value).entrySet()) {
                copy.put(e.getKey(), resolveTimes(e.getValue(), now));
            }
            return copy;
        }
        if (value instanceof JSONArray) {
            JSONArray copy = new JSONArray();
            for (Object item : (JSONArray) value) {
                copy.add(resolveTimes(item, now));
            }
            return copy;
        }
        if (value instanceof String && RELATIVE_TIME.matcher((String) value).matches()) {
            long time = now;
            Matcher part = RELATIVE_PART.matcher((String) value);
            while (part.find()) {
                long n = Long.parseLong(part.group(2));
                long unit = part.group(3).equals("d") ? 86_400_000L : part.group(3).equals("h") ? 3_600_000L : 60_000L;
                time += (part.group(1).equals("-") ? -1 : 1) * n * unit;
            }
            return time;
        }
        return value;
    }

    private static List<JSONObject> list(JSONObject seed, String name) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray array = seed.getJSONArray(name);
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                out.add(array.getJSONObject(i));
            }
        }
        return out;
    }

    private static JSONObject objectOr(JSONObject seed, String name) {
        JSONObject o = seed.getJSONObject(name);
        return o == null ? new JSONObject(true) : o;
    }

    private static int numberIn(String id) {
        String digits = id == null ? "" : id.replaceAll("\\D", "");
        try {
            return digits.isEmpty() ? 0 : Integer.parseInt(digits);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---- users and sessions ----

    public User userByPhone(String phone) {
        for (User user : users.values()) {
            if (user.userPhone != null && user.userPhone.equals(phone)) {
                return user;
            }
        }
        return null;
    }

    public User userByWechat(String openid, String unionid) {
        for (User user : users.values()) {
            if ((notEmpty(openid) && openid.equals(user.wxOpenId)) || (notEmpty(unionid) && unionid.equals(user.wxUnionId))) {
                return user;
            }
        }
        return null;
    }

    public User userByToken(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        String custId = sessions.get(token);
        return custId == null ? null : users.get(custId);
    }

    /** A new customer with just a phone (and password, may be null). */
    public User createUser(String phone, String password) {
        User user = new User();
        user.custId = "C" + nextCustNo++;
        user.userPhone = phone;
        user.password = password;
        user.custNickname = "用户" + phone.substring(Math.max(0, phone.length() - 4));
        user.createTime = System.currentTimeMillis();
        users.put(user.custId, user);
        return user;
    }

    /** A new session for the user; returns its token. */
    public String openSession(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, user.custId);
        return token;
    }

    public boolean closeSession(String token) {
        return token != null && sessions.remove(token) != null;
    }

    // ---- verification codes ----

    /** Makes a 6-digit code for the phone and delivers it (to the log, as a gateway would). */
    public SentCode sendCode(String phone, String codeType, String channel) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        SentCode sent = new SentCode(phone, code, codeType == null ? "" : codeType, channel, System.currentTimeMillis());
        codes.put(phone, sent);
        System.out.println(("voice".equals(channel) ? "Voice call to " : "SMS to ") + phone + ": " + code);
        return sent;
    }

    public String lastCode(String phone) {
        SentCode sent = codes.get(phone);
        return sent == null ? null : sent.code;
    }

    /**
     * Fails unless code is the last one sent to the phone, unused, not expired, and (when both
     * the sending and this request name a code type) sent for the same purpose.
     */
    public void checkCode(String phone, String code, String codeType) {
        SentCode sent = codes.get(phone);
        if (code == null || code.isEmpty()) {
            throw BackendServer.ApiError.bad("请输入验证码");
        }
        if (sent == null) {
            throw BackendServer.ApiError.bad("请先获取验证码");
        }
        if (sent.used) {
            throw BackendServer.ApiError.bad("验证码已失效，请重新获取");
        }
        if (System.currentTimeMillis() - sent.sentAt > CODE_VALID_MS) {
            throw BackendServer.ApiError.bad("验证码已过期，请重新获取");
        }
        boolean typeMismatch = notEmpty(codeType) && notEmpty(sent.codeType) && !codeType.equals(sent.codeType);
        if (!sent.code.equals(code) || typeMismatch) {
            throw BackendServer.ApiError.bad("验证码错误");
        }
    }

    /** Marks the phone's code as used (after a request that checked it succeeded). */
    public void useCode(String phone) {
        SentCode sent = codes.get(phone);
        if (sent != null) {
            sent.used = true;
        }
    }

    // ---- lots and orders ----

    public Lot lot(String plNo) {
        for (Lot lot : lots) {
            if (lot.plNo.equals(plNo)) {
                return lot;
            }
        }
        return null;
    }

    public int freeBerths(Lot lot) {
        int inLot = 0;
        for (Order order : orders) {
            if (order.orderState == ORDER_IN_PARKING && lot.plNo.equals(order.plNo)) {
                inLot++;
            }
        }
        return Math.max(0, lot.berths - lot.occupiedByOthers - inLot);
    }

    /** The lot's fee for a stay: free minutes, then per started hour, each 24 h capped. */
    public static long fee(Lot lot, long durationMs) {
        long minutes = Math.max(0, durationMs) / 60_000L;
        if (lot == null || minutes <= lot.freeMinutes) {
            return 0;
        }
        long days = minutes / 1440;
        long restHours = (minutes % 1440 + 59) / 60;
        long cap = lot.dayCapFee > 0 ? lot.dayCapFee : Long.MAX_VALUE / 4;
        return days * cap + Math.min(cap, restHours * lot.hourFee);
    }

    public List<Order> ordersOf(String custId) {
        List<Order> out = new ArrayList<>();
        for (Order order : orders) {
            if (order.custId.equals(custId)) {
                out.add(order);
            }
        }
        return out;
    }

    /** The entries of a collection owned by the user. */
    public static List<JSONObject> ownedBy(List<JSONObject> collection, String custId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject entry : collection) {
            if (custId.equals(entry.getString("custId"))) {
                out.add(entry);
            }
        }
        return out;
    }

    public JSONObject payOrder(String payOrderId) {
        for (JSONObject payOrder : payOrders) {
            if (payOrderId != null && payOrderId.equals(payOrder.getString("payOrderId"))) {
                return payOrder;
            }
        }
        return null;
    }

    /** A new unread message for the user, as the server sends one when something happens to them. */
    public JSONObject addMessage(String custId, String title, String content, String type) {
        JSONObject message = new JSONObject(true);
        message.put("messageId", "M" + nextMessageNo++);
        message.put("custId", custId);
        message.put("title", title);
        message.put("content", content);
        message.put("type", type);
        message.put("flag", "0");
        message.put("time", System.currentTimeMillis());
        message.put("h5Url", "");
        messages.add(0, message);
        MessageApi.push(this, message);
        return message;
    }

    static boolean notEmpty(String s) {
        return s != null && !s.isEmpty();
    }
}
