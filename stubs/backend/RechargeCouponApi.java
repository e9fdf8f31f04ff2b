// Stand-in for the app's backend server, which can't be had here: recharges and the coupon list.
// The recharge templates come from seed.json ("rechargeMoulds": name, totalFee credited, actFee
// paid, dicFee given); a recharge order is paid through pay/doPay (busiType 400) and, once its
// payment is paid, the user's balance rises by what was paid (rechargeBalance) and what was given
// (sendBalance). Coupons are the user's entries of state.coupons, with their validity as showDate.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer.ApiError;
import backend.BackendServer.Call;
import backend.BackendState.User;

final class RechargeCouponApi implements PayApi.Biller {
    static final int BUSI_RECHARGE = 400;

    private RechargeCouponApi() {
    }

    @Override
    public String title() {
        return "充值成功";
    }

    static void register(BackendServer s) {
        s.app("orderRecharge/queryRechargeFeeMould", c -> new JSONArray(new ArrayList<>(c.state.rechargeMoulds)));
        s.app("orderRecharge/saveToOrderRecharge", RechargeCouponApi::saveRecharge);
        s.app("cardPerson/queryTbCardPersonForPage", RechargeCouponApi::couponPage);
        PayApi.BILLERS.put(BUSI_RECHARGE, new RechargeCouponApi());
    }

    /** orderRecharge/saveToOrderRecharge: an unpaid recharge order; answers its number. */
    static Object saveRecharge(Call c) {
        User user = c.user();
        long act = (long) c.number("orderActFee", 0);
        long total = (long) c.number("orderTotalFee", 0);
        if (act <= 0 || total < act) {
            throw ApiError.bad("充值金额不正确");
        }
        JSONObject recharge = new JSONObject(true);
        recharge.put("orderId", "R" + (60001 + c.state.recharges.size()));
        recharge.put("custId", user.custId);
        recharge.put("orderTotalFee", total);
        recharge.put("orderActFee", act);
        recharge.put("acctType", c.field("acctType"));
        recharge.put("createTime", System.currentTimeMillis());
        c.state.recharges.add(recharge);
        return recharge.getString("orderId");
    }

    /** The amount a payment of the recharge must bring (busiType 400). */
    @Override
    public long due(BackendState state, User user, String orderId) {
        JSONObject recharge = recharge(state, user.custId, orderId);
        if (recharge.getBooleanValue("paid")) {
            throw ApiError.bad("订单已支付");
        }
        return recharge.getLongValue("orderActFee");
    }

    /** Credits the user's balance with a paid recharge; returns the message text. */
    @Override
    public String paid(BackendState state, JSONObject payOrder) {
        JSONObject recharge = recharge(state, payOrder.getString("custId"), payOrder.getString("orderId"));
        if (!recharge.getBooleanValue("paid")) {
            recharge.put("paid", true);
            User user = state.users.get(recharge.getString("custId"));
            user.rechargeBalance += recharge.getLongValue("orderActFee");
            user.sendBalance += recharge.getLongValue("orderTotalFee") - recharge.getLongValue("orderActFee");
        }
        return "您已成功充值" + BackendApi.yuan(recharge.getLongValue("orderTotalFee")) + "元。";
    }

    private static JSONObject recharge(BackendState state, String custId, String orderId) {
        for (JSONObject recharge : state.recharges) {
            if (recharge.getString("orderId").equals(orderId) && recharge.getString("custId").equals(custId)) {
                return recharge;
            }
        }
        throw ApiError.bad("订单不存在");
    }

    /** cardPerson/queryTbCardPersonForPage: effectType 1 the usable coupons, else the used or expired ones. */
    static Object couponPage(Call c) {
        boolean usable = "1".equals(c.field("effectType"));
        long now = System.currentTimeMillis();
        List<Object> rows = new ArrayList<>();
        for (JSONObject coupon : BackendState.ownedBy(c.state.coupons, c.user().custId)) {
            boolean valid = coupon.getIntValue("isUsed") == 0 && coupon.getLongValue("endTime") >= now;
            if (valid == usable) {
                JSONObject row = new JSONObject(true);
                row.putAll(coupon);
                SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
                row.put("showDate", "【" + day.format(coupon.getLongValue("beginTime")) + "至" + day.format(coupon.getLongValue("endTime")) + "】");
                rows.add(row);
            }
        }
        return BackendApi.page(rows, c.pageNum(), c.pageSize());
    }
}
