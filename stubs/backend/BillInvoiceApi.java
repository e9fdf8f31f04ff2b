// Stand-in for the app's backend server, which can't be had here: the paths of the bills and
// invoices. Bills are the user's paid pay records (BackendState.payOrders) with
// their parking orders; an invoice covers paid records picked by the user, under one of the
// user's invoice titles, for the sum of what was paid, and those records can't be picked again.
// Answers in the field names of ZhangDanBean, KeyValueBean, FaPiaoOderBean, TaiTouBean, FaPiaoBean.
package backend;

import backend.BackendServer.ApiError;
import backend.BackendServer.Call;
import backend.BackendState.Lot;
import backend.BackendState.Order;
import backend.BackendState.User;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class BillInvoiceApi {
    /** busiType of a pay record: parking, arrears, monthly card, recharge. */
    public static final int BUSI_PARKING = 100;
    public static final int BUSI_ARREARS = 200;
    public static final int BUSI_CARD = 300;
    public static final int BUSI_RECHARGE = 400;
    /** tradeType of the bill tabs: recharges, payments. */
    public static final String TRADE_RECHARGE = "10";
    /** TaiTouBean.defaultTitle: the user's default title of its type, another one. */
    public static final int TITLE_DEFAULT = 20;
    public static final int TITLE_OTHER = 10;
    /** Invoice types of a title: personal, company. */
    public static final int TITLE_COMPANY = 2;

    private static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZONE);

    private BillInvoiceApi() {
    }

    static void register(BackendServer s) {
        s.app("acct/queryPaySuccessPayOrderForPage", BillInvoiceApi::billPage);
        s.app("acct/queryPayOrderDetailByPayOrderId", BillInvoiceApi::billDetail);
        s.app("orderParkSuccess/queryOrderParkDetailByOrderId", BillInvoiceApi::orderDetail);
        s.app("invoice/pageQueryInvoiceOrderInfoFromPayOrder", BillInvoiceApi::invoiceablePage);
        s.app("invoice/invoice", BillInvoiceApi::invoice);
        s.app("tcInvoiceTitle/queryTcInvoiceTitleForPage", BillInvoiceApi::titlePage);
        s.app("tcInvoiceTitle/saveTcInvoiceTitle", c -> saveTitle(c, null));
        s.app("tcInvoiceTitle/updateTcInvoiceTitleById", c -> saveTitle(c, title(c)));
        s.app("tcInvoiceTitle/deleteTcInvoiceTitle", BillInvoiceApi::deleteTitle);
        s.app("invoiceRecord/queryTcInvoiceRecordForPage", BillInvoiceApi::invoicePage);
        s.app("invoiceRecord/selectTcInvoiceRecord", c -> invoiceJson(ownInvoice(c)));
        s.app("invoiceRecord/queryTcInvoiceRecordDetailForPage", BillInvoiceApi::invoiceOrderPage);
    }

    // ---- bills ----

    /** The user's paid pay records, newest first. */
    static List<JSONObject> paid(Call c, User user) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : BackendState.ownedBy(c.state.payOrders, user.custId)) {
            if (p.getIntValue("payState") == 1) {
                out.add(p);
            }
        }
        out.sort(Comparator.comparingLong((JSONObject p) -> p.getLongValue("payFinishTime")).reversed());
        return out;
    }

    /** acct/queryPaySuccessPayOrderForPage: tradeType 10 the recharges, else the payments; ZhangDanBean rows. */
    static Object billPage(Call c) {
        boolean recharges = TRADE_RECHARGE.equals(c.field("tradeType"));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject p : paid(c, c.user())) {
            if ((p.getIntValue("busiType") == BUSI_RECHARGE) == recharges) {
                JSONObject row = new JSONObject(true);
                row.put("payOrderId", p.getString("payOrderId"));
                row.put("detailTypeDesc", recharges ? productName(p.getString("payProductEnum")) : busiName(p.getIntValue("busiType")));
                row.put("payFinishTime", time(p.getLongValue("payFinishTime")));
                row.put("actFeeDesc", BackendApi.yuan(p.getLongValue("actFee")));
                rows.add(row);
            }
        }
        return BackendApi.page(rows, c.pageNum(), c.pageSize());
    }

    /** acct/queryPayOrderDetailByPayOrderId: the lines (KeyValueBean) of one of the user's paid records. */
    static Object billDetail(Call c) {
        String payOrderId = c.required("payOrderId", "缺少支付单号");
        for (JSONObject p : paid(c, c.user())) {
            if (payOrderId.equals(p.getString("payOrderId"))) {
                return detail(c, p, order(c, p.getString("orderId")));
            }
        }
        throw ApiError.bad("账单不存在");
    }

    /** orderParkSuccess/queryOrderParkDetailByOrderId: the lines of one of the user's parking orders, with its payment. */
    static Object orderDetail(Call c) {
        Order order = order(c, c.required("orderId", "缺少订单号"));
        if (order == null || !order.custId.equals(c.user().custId)) {
            throw ApiError.bad("订单不存在");
        }
        JSONObject payment = null;
        for (JSONObject p : paid(c, c.user())) {
            if (order.orderId.equals(p.getString("orderId"))) {
                payment = p;
            }
        }
        return detail(c, payment, order);
    }

    static Order order(Call c, String orderId) {
        for (Order order : c.state.orders) {
            if (order.orderId.equals(orderId)) {
                return order;
            }
        }
        return null;
    }

    /** Lines "label：value" of the order (when a parking one) and of the payment (when there is one); the first carries the order's photos. */
    static List<JSONObject> detail(Call c, JSONObject payment, Order order) {
        List<JSONObject> lines = new ArrayList<>();
        if (payment != null) {
            line(lines, "支付单号：", payment.getString("payOrderId"));
            line(lines, "支付类型：", busiName(payment.getIntValue("busiType")));
        }
        if (order != null) {
            Lot lot = c.state.lot(order.plNo);
            line(lines, "订单号：", order.orderId);
            line(lines, "车牌号：", order.carNumber);
            line(lines, "停车场：", lot == null ? "" : lot.plName);
            line(lines, "泊位号：", order.berthNo);
            line(lines, "入场时间：", time(order.parkInTime));
            line(lines, "出场时间：", order.parkOutTime > 0 ? time(order.parkOutTime) : "");
            line(lines, "停车时长：", BackendApi.durationText(Math.max(0, order.parkOutTime - order.parkInTime)));
        }
        if (payment != null) {
            line(lines, "应付金额：", BackendApi.yuan(payment.getLongValue("totalFee")) + "元");
            line(lines, "优惠金额：", BackendApi.yuan(payment.getLongValue("discountFee")) + "元");
            line(lines, "实付金额：", BackendApi.yuan(payment.getLongValue("actFee")) + "元");
            line(lines, "支付方式：", productName(payment.getString("payProductEnum")));
            line(lines, "支付时间：", time(payment.getLongValue("payFinishTime")));
        }
        lines.get(0).put("picUrls", order == null ? new JSONArray() : PayApi.photos(c, order));
        return lines;
    }

    private static void line(List<JSONObject> lines, String key, String value) {
        JSONObject line = new JSONObject(true);
        line.put("key", key);
        line.put("value", value == null ? "" : value);
        lines.add(line);
    }

    /** The labels the app gives these types (OtherFaPiaoAdapter). */
    static String busiName(int busiType) {
        switch (busiType) {
            case BUSI_PARKING:
                return "临停支付";
            case BUSI_ARREARS:
                return "欠费补缴";
            case BUSI_CARD:
                return "会员卡支付";
            case BUSI_RECHARGE:
                return "余额充值";
            default:
                return "支付";
        }
    }

    /** The names of the pay products the pay screens offer. */
    static String productName(String payProductEnum) {
        if ("YE_APP".equals(payProductEnum)) {
            return "余额";
        }
        if ("WX_APP".equals(payProductEnum)) {
            return "微信";
        }
        if ("ALI_APP".equals(payProductEnum)) {
            return "支付宝";
        }
        return payProductEnum == null ? "" : payProductEnum;
    }

    static String time(long millis) {
        return TIME.format(Instant.ofEpochMilli(millis));
    }

    // ---- invoices ----

    static boolean invoiced(Call c, String payOrderId) {
        for (JSONObject invoice : c.state.invoices) {
            JSONArray ids = invoice.getJSONArray("payOrderIds");
            if (ids != null && ids.contains(payOrderId)) {
                return true;
            }
        }
        return false;
    }

    /** FaPiaoOderBean of a paid record: what was paid can be invoiced. */
    static JSONObject invoiceOrderJson(Call c, JSONObject p) {
        Order order = order(c, p.getString("orderId"));
        JSONObject row = new JSONObject(true);
        row.put("payOrderId", p.getString("payOrderId"));
        row.put("rltOrderId", p.getString("orderId"));
        row.put("payFinishTime", p.getLongValue("payFinishTime"));
        row.put("totalFee", p.getLongValue("totalFee"));
        row.put("actFee", p.getLongValue("actFee"));
        row.put("availableInvoiceFee", p.getLongValue("actFee"));
        row.put("refundFee", 0);
        row.put("carNumber", order == null ? "" : order.carNumber);
        row.put("busiType", p.getIntValue("busiType"));
        return row;
    }

    /**
     * invoice/pageQueryInvoiceOrderInfoFromPayOrder: the user's paid records not yet invoiced,
     * paid from beginTime to endTime ("yyyy-MM-dd", both days included; empty: no bound).
     */
    static Object invoiceablePage(Call c) {
        long from = day(c.field("beginTime"), 0);
        long to = day(c.field("endTime"), 1);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject p : paid(c, c.user())) {
            long paidAt = p.getLongValue("payFinishTime");
            if (p.getLongValue("actFee") > 0 && !invoiced(c, p.getString("payOrderId")) && paidAt >= from && paidAt < to) {
                rows.add(invoiceOrderJson(c, p));
            }
        }
        return BackendApi.page(rows, c.pageNum(), c.pageSize());
    }

    /** The start of the day (plus days), or no bound when empty. */
    private static long day(String date, int plusDays) {
        if (date.isEmpty()) {
            return plusDays == 0 ? Long.MIN_VALUE : Long.MAX_VALUE;
        }
        try {
            return LocalDate.parse(date).plusDays(plusDays).atStartOfDay(ZONE).toInstant().toEpochMilli();
        } catch (DateTimeParseException e) {
            throw ApiError.bad("日期格式不正确");
        }
    }

    /**
     * invoice/invoice: payOrderIds (a JSON array), invoiceTitleId, email, invoiceKind. One invoice
     * of the user's title for the records, of the sum paid for them; each must be the user's, paid
     * and not invoiced yet.
     */
    static Object invoice(Call c) {
        User user = c.user();
        List<String> ids;
        try {
            ids = c.has("payOrderIds") ? JSON.parseArray(c.field("payOrderIds"), String.class) : new ArrayList<>();
        } catch (JSONException e) {
            throw ApiError.bad("订单参数不正确");
        }
        if (ids == null || ids.isEmpty()) {
            throw ApiError.bad("请选择要开票的订单");
        }
        JSONObject title = ownTitle(c, c.required("invoiceTitleId", "请选择发票抬头"));
        String email = c.required("email", "请输入需要发送的邮箱");
        List<JSONObject> paid = paid(c, user);
        long total = 0;
        JSONArray covered = new JSONArray();
        for (String id : ids) {
            JSONObject record = null;
            for (JSONObject p : paid) {
                if (p.getString("payOrderId").equals(id)) {
                    record = p;
                }
            }
            if (record == null) {
                throw ApiError.bad("订单不存在或未支付：" + id);
            }
            if (invoiced(c, id) || covered.contains(id)) {
                throw ApiError.bad("订单已开票：" + id);
            }
            total += record.getLongValue("actFee");
            covered.add(id);
        }
        JSONObject invoice = new JSONObject(true);
        invoice.put("invoiceNo", "FP" + nextNumber(c.state.invoices, "invoiceNo", 70001));
        invoice.put("custId", user.custId);
        invoice.put("orderNum", covered.size());
        invoice.put("invoiceState", 1);
        invoice.put("applyDate", System.currentTimeMillis());
        invoice.put("buyEmail", email);
        invoice.put("invoiceTotalFee", total);
        invoice.put("buyTaxId", title.getString("buyTaxId"));
        invoice.put("buyName", title.getString("buyName"));
        invoice.put("invoiceType", title.getIntValue("invoiceType"));
        invoice.put("invoiceKind", "电子普通发票");
        invoice.put("invoiceBigType", 1);
        invoice.put("invoiceTitleId", title.getLongValue("id"));
        invoice.put("payOrderIds", covered);
        c.state.invoices.add(invoice);
        c.message("开票成功");
        return null;
    }

    static long nextNumber(List<JSONObject> collection, String field, long first) {
        long next = first;
        for (JSONObject entry : collection) {
            String digits = String.valueOf(entry.get(field)).replaceAll("\\D", "");
            if (!digits.isEmpty()) {
                next = Math.max(next, Long.parseLong(digits) + 1);
            }
        }
        return next;
    }

    /** invoiceRecord/queryTcInvoiceRecordForPage: the user's invoices, newest first. */
    static Object invoicePage(Call c) {
        List<JSONObject> mine = BackendState.ownedBy(c.state.invoices, c.user().custId);
        mine.sort(Comparator.comparingLong((JSONObject i) -> i.getLongValue("applyDate")).reversed());
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject invoice : mine) {
            rows.add(invoiceJson(invoice));
        }
        return BackendApi.page(rows, c.pageNum(), c.pageSize());
    }

    /** The user's invoice of the invoiceNo. */
    static JSONObject ownInvoice(Call c) {
        String invoiceNo = c.required("invoiceNo", "缺少发票编号");
        for (JSONObject invoice : BackendState.ownedBy(c.state.invoices, c.user().custId)) {
            if (invoiceNo.equals(invoice.getString("invoiceNo"))) {
                return invoice;
            }
        }
        throw ApiError.bad("发票不存在");
    }

    /** FaPiaoBean: the invoice without its owner and records. */
    static JSONObject invoiceJson(JSONObject invoice) {
        JSONObject out = new JSONObject(true);
        out.putAll(invoice);
        out.remove("custId");
        out.remove("payOrderIds");
        out.remove("invoiceTitleId");
        return out;
    }

    /** invoiceRecord/queryTcInvoiceRecordDetailForPage: the paid records (FaPiaoOderBean) the invoice covers. */
    static Object invoiceOrderPage(Call c) {
        JSONArray ids = ownInvoice(c).getJSONArray("payOrderIds");
        List<JSONObject> rows = new ArrayList<>();
        for (Object id : ids == null ? new JSONArray() : ids) {
            JSONObject p = c.state.payOrder(String.valueOf(id));
            if (p != null) {
                rows.add(invoiceOrderJson(c, p));
            }
        }
        return BackendApi.page(rows, c.pageNum(), c.pageSize());
    }

    // ---- invoice titles ----

    /** tcInvoiceTitle/queryTcInvoiceTitleForPage: the user's titles (of the invoiceType when given), the default first. */
    static Object titlePage(Call c) {
        String type = c.field("invoiceType");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject t : BackendState.ownedBy(c.state.invoiceTitles, c.user().custId)) {
            if (type.isEmpty() || type.equals(t.getString("invoiceType"))) {
                rows.add(titleJson(t));
            }
        }
        rows.sort(Comparator.comparingInt((JSONObject t) -> t.getIntValue("defaultTitle") == TITLE_DEFAULT ? 0 : 1)
                .thenComparingLong(t -> t.getLongValue("id")));
        return BackendApi.page(rows, c.pageNum(), c.pageSize());
    }

    static JSONObject titleJson(JSONObject title) {
        JSONObject out = new JSONObject(true);
        out.putAll(title);
        out.remove("custId");
        return out;
    }

    /** The user's title of the id. */
    static JSONObject ownTitle(Call c, String id) {
        for (JSONObject t : BackendState.ownedBy(c.state.invoiceTitles, c.user().custId)) {
            if (id.equals(t.getString("id"))) {
                return t;
            }
        }
        throw ApiError.bad("发票抬头不存在");
    }

    static JSONObject title(Call c) {
        return ownTitle(c, c.required("id", "缺少发票抬头编号"));
    }

    /**
     * tcInvoiceTitle/saveTcInvoiceTitle (title null: a new one) and updateTcInvoiceTitleById:
     * invoiceType, buyName, buyTaxId (a company's), buyEmail, buyPhone, buyAddress, buyBankName,
     * buyCardNo, defaultTitle (20: the default of its type, which the user's others of the type then are not).
     */
    static Object saveTitle(Call c, JSONObject title) {
        User user = c.user();
        int type = (int) c.number("invoiceType", 0);
        if (type != 1 && type != TITLE_COMPANY) {
            throw ApiError.bad("请选择抬头类型");
        }
        String name = c.required("buyName", type == TITLE_COMPANY ? "请输入公司名称" : "请输入抬头名称");
        if (type == TITLE_COMPANY) {
            c.required("buyTaxId", "请填写纳税人识别号");
        }
        c.required("buyEmail", "请输入接收发票的邮箱地址");
        if (title == null) {
            title = new JSONObject(true);
            title.put("id", nextNumber(c.state.invoiceTitles, "id", 601));
            title.put("custId", user.custId);
            c.state.invoiceTitles.add(title);
        }
        int defaultTitle = (int) c.number("defaultTitle", TITLE_OTHER) == TITLE_DEFAULT ? TITLE_DEFAULT : TITLE_OTHER;
        if (defaultTitle == TITLE_DEFAULT) {
            for (JSONObject t : BackendState.ownedBy(c.state.invoiceTitles, user.custId)) {
                if (t.getIntValue("invoiceType") == type) {
                    t.put("defaultTitle", TITLE_OTHER);
                }
            }
        }
        title.put("invoiceType", type);
        title.put("defaultTitle", defaultTitle);
        title.put("buyName", name);
        for (String field : new String[]{"buyTaxId", "buyEmail", "buyPhone", "buyAddress", "buyBankName", "buyCardNo"}) {
            title.put(field, c.field(field));
        }
        c.message("保存成功");
        return null;
    }

    /** tcInvoiceTitle/deleteTcInvoiceTitle: id. */
    static Object deleteTitle(Call c) {
        c.state.invoiceTitles.remove(title(c));
        c.message("删除成功");
        return null;
    }
}
