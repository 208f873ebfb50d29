// Stand-in for the app's backend (not available): on-site consultation: nearby lawyers, appointment calls and their fees.
package standin;

import standin.StandInServer.Api;
import standin.StandInServer.Fail;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static standin.MessageApi.name;
import static standin.MessageApi.obj;
import static standin.ContentApi.page;
import static standin.TelApi.className;
import static standin.TelApi.money;

/** On-site appointments ("律师预约"): the user calls a nearby lawyer for free, the lawyer pays the appointment fee. */
class PlaceApi {

    static void register(Map<String, Api> routes, Store store) {
        routes.put("personal_line_index", r -> {
            r.session();
            return ContentApi.banners(store, "place_p");
        });

        routes.put("personal_line_matching", r -> {
            r.session();
            double lat = r.decimal("lat", 31.23), lng = r.decimal("lng", 121.47);
            List<User> found = new ArrayList<>();
            for (User l : store.lawyers()) {
                if ("1".equals(l.line_con_status) && TelApi.inClass(l, r.str("class_id"))) {
                    found.add(l);
                }
            }
            found.sort(Comparator.comparingDouble(l -> (l.lat - lat) * (l.lat - lat)
                    + Math.pow((l.lng - lng) * Math.cos(Math.toRadians(lat)), 2)));
            List<Map<String, Object>> lawyers = new ArrayList<>();
            for (User l : found) {
                lawyers.add(TelApi.lawyerBean(l));
            }
            return obj("line_phone", TelApi.LINE_PHONE, "lawyers", lawyers);
        });

        routes.put("personal_line_list", r -> {
            User u = r.user();
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = store.calls.size() - 1; i >= 0; i--) {
                Store.Call c = store.calls.get(i);
                if (c.user == u && "2".equals(c.call_type)) {
                    // uploaded photos are kept as full URLs on this server
                    list.add(obj("id", c.id, "head_photo", c.lawyer.head_photo, "nikename", name(c.lawyer),
                            "office_name", c.lawyer.office_name, "personal_msg", c.lawyer.personal_msg,
                            "call_time", MessageApi.format(c.time, "yyyy-MM-dd HH:mm"), "is_add", c.is_add ? "1" : "0"));
                }
            }
            return page(list, r, 20);
        });

        routes.put("line_down", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            list.add(obj("summary", MessageApi.open(store, r, "lined_id", "2").summary));
            return list;
        });

        routes.put("lawyer_line_index", r -> {
            User l = MessageApi.lawyer(r);
            List<Object> details = new ArrayList<>();
            details.add(obj("lat", String.valueOf(l.lat), "lng", String.valueOf(l.lng), "line_con_status", l.line_con_status,
                    "balance", money(l.balance)));
            return obj("call_cost", l.line_cost, "no_answer", String.valueOf(TelApi.unanswered(store, l, "2")),
                    "images", ContentApi.banners(store, "place_l"), "details", details);
        });

        routes.put("lawyer_line_address", r -> {
            User l = MessageApi.lawyer(r);
            double lat = r.decimal("lat", Double.NaN), lng = r.decimal("lng", Double.NaN);
            if (Double.isNaN(lat) || Double.isNaN(lng)) {
                throw new Fail(400, "定位失败，请重新定位");
            }
            l.lat = lat;
            l.lng = lng;
            l.city = r.str("city", "");
            return null;
        });

        routes.put("lawyer_line_status", r -> {
            User l = MessageApi.lawyer(r);
            l.line_con_status = TelApi.status(r.str("line_con_status"));
            return null;
        });

        routes.put("lawyer_line_no_answer", r -> {
            User l = MessageApi.lawyer(r);
            List<Object> details = new ArrayList<>();
            details.add(obj("class_id1", className(store, l.class_id1), "class_id2", className(store, l.class_id2),
                    "class_id3", className(store, l.class_id3)));
            return obj("call_cost", l.line_cost, "details", details, "no_answer", TelApi.missed(store, r, l, "2"));
        });

        routes.put("lawyer_line_list", r -> {
            User l = MessageApi.lawyer(r);
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = store.calls.size() - 1; i >= 0; i--) {
                Store.Call c = store.calls.get(i);
                if (c.lawyer == l && "2".equals(c.call_type) && "1".equals(c.con_state)) {
                    list.add(obj("id", c.id, "head_photo", c.user.head_photo, "nikename", name(c.user),
                            "time", MessageApi.format(c.time, "yyyy-MM-dd HH:mm"), "date", MessageApi.format(c.time, "yyyy-MM-dd"),
                            "is_add", c.is_add ? "1" : "0"));
                }
            }
            return page(list, r, 20);
        });

        routes.put("lawyer_line_down", r -> {
            Store.Call c = TelApi.call(store, MessageApi.open(store, r, "lined_id", "2").ref);
            BigDecimal deducted = BigDecimal.valueOf(c.gold_used);
            return obj("call_cost", money(c.line_fee), "gold", String.valueOf(c.gold_used), "de_price", money(deducted),
                    "actual_cost", money(c.line_fee.subtract(deducted)), "balance", money(c.lawyer.balance));
        });
    }

    /**
     * An appointment call: free for the user; connected when the lawyer can pay the appointment fee,
     * gold first (one gold offsets one yuan), the rest from the balance.
     */
    static void appointment(Store store, Store.Call c) {
        User l = c.lawyer;
        BigDecimal fee = new BigDecimal(l.line_cost);
        int gold = Math.max(0, Math.min(l.gold, fee.intValue()));
        BigDecimal rest = fee.subtract(BigDecimal.valueOf(gold));
        if (l.balance.compareTo(rest) >= 0) {
            c.con_state = "1";
            c.line_fee = fee;
            c.gold_used = gold;
            if (gold > 0) {
                store.addGold(l, -gold, "律师预约费用抵扣");
            }
            l.balance = l.balance.subtract(rest);
            if (rest.signum() > 0) {
                store.record(l, "律师预约费用-" + name(c.user), rest.negate(), "0");
            }
            MessageApi.send(store, c.user, "1", "2", "律师预约", "您已成功预约" + name(l) + "律师（" + l.office_name
                    + "），本次通话免费。可在小秘书中设置行程", c.id).con_state = "1";
            MessageApi.send(store, l, "2", "2", "律师预约", "您已成功接通" + name(c.user) + "的律师预约电话，预约费用"
                    + money(fee) + "元", c.id).con_state = "1";
        } else {
            MessageApi.send(store, c.user, "1", "2", "律师预约", name(l) + "律师暂未接听您的预约电话，请稍后再试或预约其他律师", c.id);
            MessageApi.send(store, l, "2", "2", "未接预约", "您有一个未接通的律师预约电话，来自" + name(c.user)
                    + "。余额不足以支付预约费用，请尽快充值", c.id);
        }
    }
}
