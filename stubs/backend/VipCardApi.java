// Stand-in for the app's backend server, which can't be had here: the monthly card paths. Card
// kinds per lot come from seed.json ("vipCardKinds": cardNo, names, cardType, price in fen,
// discValue in percent off, the lots that take it); an order is the kind's price times the
// number bought for a plate the user has bound, and once paid (busiType 300) it becomes one of
// the user's cards, valid from the chosen day for that many periods of the card's type.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import backend.BackendServer.ApiError;
import backend.BackendServer.Call;
import backend.BackendState.Lot;
import backend.BackendState.User;

final class VipCardApi implements PayApi.Biller {
    static final int BUSI_CARD = 300;

    private VipCardApi() {
    }

    @Override
    public String title() {
        return "购卡成功";
    }

    static void register(BackendServer s) {
        s.app("vipCard/querySaleVipCardParkLot", VipCardApi::saleLots);
        s.app("vipCard/queryTbVipCardByPlNoForList", VipCardApi::kindsOfLot);
        s.app("ordervipCard/createVipCardOrder", VipCardApi::createOrder);
        s.app("vipCard/queryTbVipCardCustInfoForPage", VipCardApi::myCards);
        s.app("vipCard/queryVipCardByCardNo", c -> kindJson(c.state, kind(c.state, c.required("cardNo", "请选择会员卡"))));
        PayApi.BILLERS.put(BUSI_CARD, new VipCardApi());
    }

    /** vipCard/querySaleVipCardParkLot: a page of the lots that sell a card, by part of their name. */
    static Object saleLots(Call c) {
        String name = c.field("plName");
        List<Object> rows = new ArrayList<>();
        for (Lot lot : c.state.lots) {
            if (!kindsOf(c.state, lot.plNo).isEmpty() && lot.plName.contains(name)) {
                rows.add(lotJson(lot));
            }
        }
        return BackendApi.page(rows, c.pageNum(), c.pageSize());
    }

    /** vipCard/queryTbVipCardByPlNoForList: the card kinds a lot takes. */
    static Object kindsOfLot(Call c) {
        JSONArray out = new JSONArray();
        for (JSONObject kind : kindsOf(c.state, c.required("plNo", "请选择停车场"))) {
            out.add(kindJson(c.state, kind));
        }
        return out;
    }

    /** ordervipCard/createVipCardOrder: an unpaid card order of num periods for a bound plate. */
    static Object createOrder(Call c) {
        User user = c.user();
        JSONObject kind = kind(c.state, c.required("cardNo", "请选择会员卡"));
        String plNo = c.required("plNo", "请选择停车场");
        if (!kindsOf(c.state, plNo).contains(kind)) {
            throw ApiError.bad("该停车场不支持此会员卡");
        }
        String carNumber = c.required("carNumber", "请输入车牌号");
        boolean bound = false;
        for (JSONObject car : BackendState.ownedBy(c.state.cars, user.custId)) {
            bound |= carNumber.equals(car.getString("carNumber"));
        }
        if (!bound) {
            throw ApiError.bad("车辆" + carNumber + "未绑定，请先绑定车辆");
        }
        int num = (int) c.number("num", 0);
        if (num < 1) {
            throw ApiError.bad("购买数量不正确");
        }
        long total = kind.getLongValue("price") * num;
        long discount = total * kind.getIntValue("discValue") / 100;
        JSONObject order = new JSONObject(true);
        order.put("orderId", "VO" + (50001 + c.state.vipCardOrders.size()));
        order.put("custId", user.custId);
        order.put("cardNo", kind.getString("cardNo"));
        order.put("plNo", plNo);
        order.put("carNumber", carNumber);
        order.put("num", num);
        order.put("beginTime", (long) c.number("beginTime", System.currentTimeMillis()));
        order.put("orderTotalFee", total);
        order.put("orderDicountFee", discount);
        order.put("orderActFee", total - discount);
        c.state.vipCardOrders.add(order);
        return order;
    }

    /** The amount a payment of the card order must bring (busiType 300). */
    @Override
    public long due(BackendState state, User user, String orderId) {
        for (JSONObject order : state.vipCardOrders) {
            if (order.getString("orderId").equals(orderId) && order.getString("custId").equals(user.custId)) {
                if (order.getBooleanValue("paid")) {
                    throw ApiError.bad("订单已支付");
                }
                return order.getLongValue("orderActFee");
            }
        }
        throw ApiError.bad("订单不存在");
    }

    /** A paid card order becomes the user's card, from its first day for num periods of its type; returns the message text. */
    @Override
    public String paid(BackendState state, JSONObject payOrder) {
        for (JSONObject order : state.vipCardOrders) {
            if (!order.getString("orderId").equals(payOrder.getString("orderId")) || order.getBooleanValue("paid")) {
                continue;
            }
            order.put("paid", true);
            JSONObject kind = kind(state, order.getString("cardNo"));
            Lot lot = state.lot(order.getString("plNo"));
            Calendar end = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"));
            end.setTimeInMillis(order.getLongValue("beginTime"));
            for (int i = 0; i < order.getIntValue("num"); i++) {
                addPeriod(end, kind.getIntValue("cardType"));
            }
            JSONObject card = new JSONObject(true);
            card.put("cardNo", kind.getString("cardNo"));
            card.put("custId", order.getString("custId"));
            card.put("cardName", kind.getString("cardName"));
            card.put("plNo", lot.plNo);
            card.put("plName", lot.plName);
            card.put("carNumber", order.getString("carNumber"));
            card.put("userPhone", state.users.get(order.getString("custId")).userPhone);
            card.put("num", order.getIntValue("num"));
            card.put("totalFee", order.getLongValue("orderTotalFee"));
            card.put("dicountFee", order.getLongValue("orderDicountFee"));
            card.put("actFee", order.getLongValue("orderActFee"));
            card.put("beginTime", order.getLongValue("beginTime"));
            card.put("endTime", end.getTimeInMillis());
            card.put("effDate", order.getLongValue("beginTime"));
            state.vipCards.add(0, card);
            return "您已为车辆" + card.getString("carNumber") + "购买" + lot.plName + card.getString("cardName") + "，有效期至"
                    + new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(end.getTimeInMillis())) + "。";
        }
        throw ApiError.bad("订单不存在");
    }

    /** One period of a card type, as CardPayActivity shows it: a year, 6 or 3 months, a day, else 30 days. */
    private static void addPeriod(Calendar calendar, int cardType) {
        switch (cardType) {
            case 1:
                calendar.add(Calendar.YEAR, 1);
                break;
            case 2:
                calendar.add(Calendar.MONTH, 6);
                break;
            case 3:
                calendar.add(Calendar.MONTH, 3);
                break;
            case 5:
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                break;
            default:
                calendar.add(Calendar.DAY_OF_MONTH, 30);
                break;
        }
    }

    /** vipCard/queryTbVipCardCustInfoForPage: a page of the user's cards, by plate or lot name (seachWord). */
    static Object myCards(Call c) {
        String word = c.field("seachWord");
        List<Object> rows = new ArrayList<>();
        for (JSONObject card : BackendState.ownedBy(c.state.vipCards, c.user().custId)) {
            if (card.getString("carNumber").contains(word) || card.getString("plName").contains(word)) {
                rows.add(card);
            }
        }
        return BackendApi.page(rows, c.pageNum(), c.pageSize());
    }

    private static JSONObject kind(BackendState state, String cardNo) {
        for (JSONObject kind : state.vipCardKinds) {
            if (kind.getString("cardNo").equals(cardNo)) {
                return kind;
            }
        }
        throw ApiError.bad("会员卡不存在");
    }

    private static List<JSONObject> kindsOf(BackendState state, String plNo) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject kind : state.vipCardKinds) {
            if (kind.getJSONArray("plNos").contains(plNo)) {
                out.add(kind);
            }
        }
        return out;
    }

    /** VipCardBuyBean: the kind with its lots (VipCardBean). */
    private static JSONObject kindJson(BackendState state, JSONObject kind) {
        JSONObject out = new JSONObject(true);
        out.putAll(kind);
        out.remove("plNos");
        JSONArray lots = new JSONArray();
        for (Object plNo : kind.getJSONArray("plNos")) {
            lots.add(lotJson(state.lot((String) plNo)));
        }
        out.put("parkLotList", lots);
        return out;
    }

    private static JSONObject lotJson(Lot lot) {
        JSONObject out = new JSONObject(true);
        out.put("plNo", lot.plNo);
        out.put("plName", lot.plName);
        out.put("plAddress", lot.plAddress);
        return out;
    }
}
