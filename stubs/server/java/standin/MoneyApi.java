// Stand-in for the app's backend (not available): balance, recharge orders (never paid here), withdrawals and the account records.
package standin;

import com.alibaba.fastjson.JSON;
import standin.StandInServer.Api;
import standin.StandInServer.Fail;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static standin.MessageApi.format;
import static standin.MessageApi.obj;

/** Balance, recharge orders, withdrawals, the transaction record and the lawyer's gold record. */
class MoneyApi {
    /** A recharge order. No payment app answers here, so it is never paid. */
    static class Order {
        String order_sn;
        User user;
        BigDecimal money;
        /** "1" Alipay, "2" WeChat */
        String pay_type;
        String body;
        long time;
    }

    /** A withdrawal to an Alipay account. */
    static class Withdrawal {
        int id;
        String order_sn;
        User user;
        BigDecimal money;
        String account;
        /** "1" waiting for review, "2" paid out, "3" refused */
        String states = "1";
        long time;
    }

    static void register(Map<String, Api> routes, Store store) {
        Api balance = r -> {
            User u = r.user();
            return obj("balance", money(u.balance), "gold", String.valueOf(u.gold));
        };
        routes.put("myUser", balance);
        routes.put("personal_myUser", balance);

        routes.put("pay", r -> {
            User u = r.user();
            BigDecimal price = amount(r, "price", "充值金额不得为空");
            if (price.compareTo(new BigDecimal(100)) < 0) {
                throw new Fail(400, "充值金额至少100元");
            }
            String type = r.str("type");
            if (!"1".equals(type) && !"2".equals(type)) {
                throw new Fail(400, "请选择支付方式");
            }
            Order o = new Order();
            o.time = MessageApi.now();
            o.order_sn = format(o.time, "yyyyMMddHHmmss") + store.randomDigits(6);
            o.user = u;
            o.money = price;
            o.pay_type = type;
            o.body = r.nonEmpty("body", "充值" + money(price) + "元");
            store.orders.add(o);
            if ("1".equals(type)) {
                // Alipay app-pay order info: sorted key=value pairs, values url-encoded, then sign.
                String biz = JSON.toJSONString(obj("out_trade_no", o.order_sn, "total_amount", money(price),
                        "subject", o.body, "product_code", "QUICK_MSECURITY_PAY"));
                Map<String, String> p = new TreeMap<>();
                p.put("app_id", "standin");
                p.put("biz_content", biz);
                p.put("charset", "utf-8");
                p.put("method", "alipay.trade.app.pay");
                p.put("notify_url", store.apiBase + "alipayNotify");
                p.put("sign_type", "RSA2");
                p.put("timestamp", format(o.time, "yyyy-MM-dd HH:mm:ss"));
                p.put("version", "1.0");
                StringBuilder sb = new StringBuilder();
                for (Map.Entry<String, String> e : p.entrySet()) {
                    sb.append(e.getKey()).append('=').append(encode(e.getValue())).append('&');
                }
                // Alipay's RSA2 sign_type stands for an RSA signature (SHA256withRSA) made with
                // the merchant's private key and Base64-encoded. Here the sign is a bare SHA-256
                // hex digest of the unsigned string, made with no key, so Alipay would not accept
                // this order string.
                return sb.append("sign=").append(digest(sb.toString())).toString();
            }
            // WeChat app-pay request, signed over the sorted fields.
            Map<String, Object> wx = new TreeMap<>();
            wx.put("appid", "standin");
            wx.put("noncestr", store.randomHex(16));
            wx.put("package", "Sign=WXPay");
            wx.put("partnerid", "standin");
            // In WeChat Pay the prepayid comes back from the unified order call to WeChat. Here it
            // is built from the local order number instead.
            wx.put("prepayid", "wx" + o.order_sn);
            wx.put("timestamp", String.valueOf(o.time));
            // WeChat Pay signs the fields as key=value pairs joined with &, with the merchant API
            // key appended, using MD5 or HMAC-SHA256. This sign is a keyless SHA-256 of the
            // TreeMap's toString form, braces, commas and spaces included.
            wx.put("sign", digest(wx.toString()).toUpperCase());
            return JSON.toJSONString(wx);
        });

        // The notification that would credit a paid order; the order here is never paid.
        routes.put("alipayNotify", r -> {
            // Alipay's asynchronous notification is posted by Alipay's servers to notify_url, with
            // no user session, and carries a trade_status and a sign to verify. This route instead
            // needs the session user. It fails on every call, naming the newest matching order as
            // unpaid.
            User u = r.user();
            String sn = r.str("out_trade_no");
            for (int i = store.orders.size() - 1; i >= 0; i--) {
                Order o = store.orders.get(i);
                if (o.user == u && (sn == null || sn.equals(o.order_sn))) {
                    throw new Fail(400, "订单" + o.order_sn + "未支付");
                }
            }
            throw new Fail(400, "订单不存在");
        });

        routes.put("widthdraw", r -> {
            Store.Session s = r.session();
            User u = s.user;
            String account = r.need("payee_account", "请填写账号");
            String name = r.need("payee_name", "请填写姓名");
            BigDecimal amount = amount(r, "amount", "请填写金额");
            if (amount.signum() <= 0) {
                throw new Fail(400, "提现金额必须大于0");
            }
            if (amount.compareTo(u.balance) > 0) {
                throw new Fail(400, "您的账户金额不足");
            }
            u.balance = u.balance.subtract(amount);
            Withdrawal w = new Withdrawal();
            w.id = store.newId();
            w.time = MessageApi.now();
            w.order_sn = format(w.time, "yyyyMMddHHmmss") + store.randomDigits(6);
            w.user = u;
            w.money = amount;
            w.account = account;
            store.withdrawals.add(w);
            store.record(u, "提现-支付宝", amount.negate(), "1");
            MessageApi.send(store, u, s.iden, "3", "提现申请已提交",
                    "您申请提现" + money(amount) + "元至支付宝账户" + account + "（" + name + "），平台审核后到账。", w.id);
            return null;
        });

        routes.put("present_record", r -> {
            User u = r.user();
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = store.withdrawals.size() - 1; i >= 0; i--) {
                Withdrawal w = store.withdrawals.get(i);
                if (w.user == u) {
                    list.add(obj("user_money", money(w.money), "log_time", format(w.time, "yyyy-MM-dd HH:mm:ss"),
                            "log_pay_type", "1", "order_sn", w.order_sn, "states", w.states, "out_email", w.account));
                }
            }
            return list;
        });

        routes.put("recharge_record", r -> {
            User u = r.user();
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = store.orders.size() - 1; i >= 0; i--) {
                Order o = store.orders.get(i);
                if (o.user == u) {
                    list.add(obj("user_money", money(o.money), "pay_status", "0", "log_time", format(o.time, "yyyy-MM-dd HH:mm:ss"),
                            "log_pay_type", o.pay_type, "seller_email", "", "order_sn", o.order_sn));
                }
            }
            return list;
        });

        Api account = r -> {
            User u = r.user();
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = store.ledger.size() - 1; i >= 0; i--) {
                Store.Ledger l = store.ledger.get(i);
                if (l.user == u) {
                    list.add(obj("date", format(l.time, "yyyy-MM-dd HH:mm"), "remark", l.remark,
                            "money", (l.money.signum() > 0 ? "+" : "") + money(l.money), "log_pay_type", l.log_pay_type));
                }
            }
            return ContentApi.page(list, r, 20);
        };
        routes.put("personal_account", account);
        routes.put("lawyer_account", account);

        routes.put("gold_reload", r -> {
            User u = r.user();
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = store.golds.size() - 1; i >= 0; i--) {
                Store.Gold g = store.golds.get(i);
                if (g.user == u) {
                    list.add(obj("id", String.valueOf(g.id), "lawyer_id", String.valueOf(u.id), "text", g.text,
                            "gold", (g.gold > 0 ? "+" : "") + g.gold, "time", format(g.time, "yyyy-MM-dd HH:mm")));
                }
            }
            return ContentApi.page(list, r, 20);
        });
    }

    /** A money parameter in yuan, which must be present and a number. */
    static BigDecimal amount(Req r, String key, String emptyMsg) throws Fail {
        String v = r.need(key, emptyMsg);
        try {
            return new BigDecimal(v).setScale(2, RoundingMode.HALF_UP);
        } catch (NumberFormatException e) {
            throw new Fail(400, "请输入正确的金额");
        }
    }

    static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String digest(String s) {
        try {
            return Store.hex(MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
