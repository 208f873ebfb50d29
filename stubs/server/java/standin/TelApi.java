// Stand-in for the app's backend (not available): telephone consultation: matching, calls through the platform line, ratings, fees.
package standin;

import standin.StandInServer.Api;
import standin.StandInServer.Fail;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static standin.MessageApi.name;
import static standin.MessageApi.obj;
import static standin.ContentApi.page;

/** Telephone consultation through the platform line, and the call that appointments share. */
class TelApi {
    /** The platform number the app dials; the line connects the caller to the chosen lawyer. */
    static final String LINE_PHONE = "4000000000";
    /** A connected call lasts what the balance affords, at most this many minutes. */
    static final int MAX_MINUTES = 10;

    static void register(Map<String, Api> routes, Store store) {
        routes.put("personal_telephone_index", r -> {
            r.session();
            return ContentApi.banners(store, "tel_p");
        });

        routes.put("personal_telephone_matching", r -> {
            r.session();
            List<Map<String, Object>> all = new ArrayList<>();
            for (User l : store.lawyers()) {
                if ("1".equals(l.telephone_con_status) && inClass(l, r.str("class_id"))) {
                    all.add(lawyerBean(l));
                }
            }
            // three per page; "换一批" keeps asking for the next page, so the pages go round
            List<Map<String, Object>> lawyers = new ArrayList<>();
            if (!all.isEmpty()) {
                int pages = (all.size() + 2) / 3;
                int from = (Math.max(r.integer("page", 1), 1) - 1) % pages * 3;
                lawyers.addAll(all.subList(from, Math.min(all.size(), from + 3)));
            }
            return obj("images", ContentApi.banners(store, "tel_p"), "line_phone", LINE_PHONE, "lawyers", lawyers);
        });

        routes.put("personal_telephone_long", r -> {
            User u = r.user();
            int minutes = affordable(u, lawyerById(store, r.str("lawyer_id")));
            return obj("hours", String.valueOf(minutes / 60), "minutes", String.valueOf(minutes % 60));
        });

        routes.put("breathe_out", r -> {
            User u = r.user();
            String type = r.str("call_type");
            if (!"1".equals(type) && !"2".equals(type)) {
                throw new Fail(400, "请选择咨询方式");
            }
            User l = findLawyer(store, r.str("lawyer_id"));
            if (l == null || !"1".equals("1".equals(type) ? l.telephone_con_status : l.line_con_status)) {
                throw new Fail(500, "线路故障");
            }
            Store.Call c = new Store.Call();
            c.id = store.newId();
            c.user = u;
            c.lawyer = l;
            c.call_type = type;
            c.user_tel = r.nonEmpty("user_tel", u.phone);
            c.time = MessageApi.now();
            c.coun_number = MessageApi.format(c.time, "yyyyMMdd") + String.format("%06d", c.id);
            if ("1".equals(type)) {
                telephone(store, c);
            } else {
                PlaceApi.appointment(store, c);
            }
            store.calls.add(c);
            return null;
        });

        routes.put("personal_history_con", r -> {
            User u = r.user();
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = store.calls.size() - 1; i >= 0; i--) {
                Store.Call c = store.calls.get(i);
                if (c.user == u && "1".equals(c.call_type)) {
                    boolean on = "1".equals(c.con_state);
                    list.add(obj("id", c.id, "nikename", name(c.lawyer), "head_photo", c.lawyer.head_photo, "con_state", c.con_state,
                            "long_time", on ? String.valueOf(c.long_time) : "", "call_cost", money(c.cost), "evaluate", c.evaluate,
                            "coun_number", c.coun_number, "is_invoice", c.is_invoice, "user_own_id", u.id,
                            "user_lawyer_id", c.lawyer.id, "is_del", "0"));
                }
            }
            return page(list, r, 20);
        });

        routes.put("lawyer_telephone_index", r -> {
            User l = MessageApi.lawyer(r);
            BigDecimal earned = BigDecimal.ZERO;
            for (Store.Call c : store.calls) {
                if (c.lawyer == l && "1".equals(c.call_type) && "1".equals(c.con_state)) {
                    earned = earned.add(c.cost);
                }
            }
            List<Object> details = new ArrayList<>();
            details.add(obj("telephone_con_status", l.telephone_con_status, "call_cost", l.call_cost,
                    "class_id1", className(store, l.class_id1), "class_id2", className(store, l.class_id2),
                    "class_id3", className(store, l.class_id3)));
            return obj("no_answer", unanswered(store, l, "1"), "money", money(earned), "details", details,
                    "images", ContentApi.banners(store, "tel_l"));
        });

        routes.put("lawyer_telephone_status", r -> {
            User l = MessageApi.lawyer(r);
            l.telephone_con_status = status(r.str("telephone_con_status"));
            return null;
        });

        routes.put("lawyer_telephone_call_cost", r -> {
            User l = MessageApi.lawyer(r);
            BigDecimal cost;
            try {
                cost = new BigDecimal(r.need("call_cost", "请输入收费标准"));
            } catch (NumberFormatException e) {
                throw new Fail(400, "请输入正确的收费标准");
            }
            if (cost.signum() <= 0) {
                throw new Fail(400, "请输入正确的收费标准");
            }
            l.call_cost = money(cost);
            return l.call_cost;
        });

        routes.put("lawyer_telephone_list", r -> {
            User l = MessageApi.lawyer(r);
            String evaluate = r.str("evaluate");
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = store.calls.size() - 1; i >= 0; i--) {
                Store.Call c = store.calls.get(i);
                if (c.lawyer == l && "1".equals(c.call_type) && "1".equals(c.con_state)
                        && (evaluate == null || evaluate.isEmpty() || evaluate.equals(c.evaluate))) {
                    list.add(obj("head_photo", c.user.head_photo, "nikename", name(c.user), "call_cost", money(c.cost),
                            "long_time", String.valueOf(c.long_time), "evaluate", c.evaluate));
                }
            }
            return page(list, r, 20);
        });

        routes.put("lawyer_telephone_no_answer", r -> {
            User l = MessageApi.lawyer(r);
            List<Object> details = new ArrayList<>();
            details.add(obj("call_cost", l.call_cost, "class_id1", className(store, l.class_id1),
                    "class_id2", className(store, l.class_id2), "class_id3", className(store, l.class_id3)));
            return obj("no_answer", missed(store, r, l, "1"), "details", details);
        });

        routes.put("personal_teleMsg", r -> {
            Store.Message m = MessageApi.open(store, r, "tele_id", "1");
            Store.Call c = call(store, m.ref);
            return obj("detail", m.summary, "sta", "0".equals(c.evaluate) ? "0" : "1", "evaluate", c.evaluate);
        });

        routes.put("mark", r -> {
            Store.Message m = MessageApi.open(store, r, "tele_id", "1");
            Store.Call c = call(store, m.ref);
            String evaluate = r.str("evaluate");
            if (!"1".equals(evaluate) && !"2".equals(evaluate) && !"3".equals(evaluate)) {
                throw new Fail(400, "请选择评价");
            }
            if (!"1".equals(c.con_state)) {
                throw new Fail(400, "通话未接通，无法评价");
            }
            if (!"0".equals(c.evaluate)) {
                throw new Fail(400, "您已对律师进行打分");
            }
            c.evaluate = evaluate;
            return null;
        });

        routes.put("lawyer_teleMsg", r -> MessageApi.open(store, r, "tele_id", "1").summary);
    }

    /** A telephone consultation: connected when the balance affords a minute, and paid at once. */
    private static void telephone(Store store, Store.Call c) {
        int minutes = affordable(c.user, c.lawyer);
        String who = name(c.lawyer) + "律师";
        if (minutes >= 1) {
            c.con_state = "1";
            c.long_time = Math.min(minutes, MAX_MINUTES);
            c.cost = new BigDecimal(c.lawyer.call_cost).multiply(BigDecimal.valueOf(c.long_time))
                    .divide(BigDecimal.valueOf(60), 2, RoundingMode.HALF_UP);
            c.user.balance = c.user.balance.subtract(c.cost);
            c.lawyer.balance = c.lawyer.balance.add(c.cost);
            store.record(c.user, "电话咨询-" + who, c.cost.negate(), "0");
            store.record(c.lawyer, "电话咨询收入-" + name(c.user), c.cost, "0");
            MessageApi.send(store, c.user, "1", "1", "电话咨询", "您与" + who + "的电话咨询已完成，通话" + c.long_time
                    + "分钟，消费" + money(c.cost) + "元，咨询编号" + c.coun_number + "。请对律师的服务进行评价", c.id).con_state = "1";
            MessageApi.send(store, c.lawyer, "2", "1", "电话咨询", "您已完成一次电话咨询，通话" + c.long_time
                    + "分钟，收益" + money(c.cost) + "元，咨询编号" + c.coun_number, c.id).con_state = "1";
        } else {
            MessageApi.send(store, c.user, "1", "1", "电话咨询", "您拨打的" + who + "电话未接通，余额不足一分钟通话费用，未产生费用", c.id);
            MessageApi.send(store, c.lawyer, "2", "1", "未接来电", "您有一个未接通的电话咨询，来自" + name(c.user), c.id);
        }
    }

    /** The whole minutes the user's balance pays for at the lawyer's fee per hour. */
    static int affordable(User u, User lawyer) {
        BigDecimal perHour = new BigDecimal(lawyer.call_cost);
        if (perHour.signum() <= 0 || u.balance.signum() <= 0) {
            return 0;
        }
        return u.balance.multiply(BigDecimal.valueOf(60)).divide(perHour, 0, RoundingMode.DOWN).intValue();
    }

    static User lawyerById(Store store, String id) throws Fail {
        User l = findLawyer(store, id);
        if (l == null) {
            throw new Fail(400, "律师不存在");
        }
        return l;
    }

    static User findLawyer(Store store, String id) {
        for (User u : store.lawyers()) {
            if (String.valueOf(u.id).equals(id)) {
                return u;
            }
        }
        return null;
    }

    static Store.Call call(Store store, int id) throws Fail {
        for (Store.Call c : store.calls) {
            if (c.id == id) {
                return c;
            }
        }
        throw new Fail(400, "通话记录不存在");
    }

    static boolean inClass(User l, String classId) {
        return classId == null || classId.isEmpty()
                || classId.equals(l.class_id1) || classId.equals(l.class_id2) || classId.equals(l.class_id3);
    }

    static Map<String, Object> lawyerBean(User l) {
        return obj("id", l.id, "head_photo", l.head_photo, "nikename", name(l), "office_name", l.office_name,
                "personal_msg", l.personal_msg, "call_cost", l.call_cost, "line_phone", LINE_PHONE, "lat", l.lat, "lng", l.lng);
    }

    /** The number of the lawyer's unanswered calls of this type that the lawyer has not seen yet. */
    static int unanswered(Store store, User l, String type) {
        int n = 0;
        for (Store.Message m : store.messages) {
            if (m.to == l && "2".equals(m.iden) && type.equals(m.class_id) && "0".equals(m.con_state) && !m.read) {
                n++;
            }
        }
        return n;
    }

    /** One page of the callers of the lawyer's unanswered calls of this type; seeing them reads their messages. */
    static List<Map<String, Object>> missed(Store store, Req r, User l, String type) {
        for (Store.Message m : store.messages) {
            if (m.to == l && "2".equals(m.iden) && type.equals(m.class_id) && "0".equals(m.con_state)) {
                m.read = true;
            }
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = store.calls.size() - 1; i >= 0; i--) {
            Store.Call c = store.calls.get(i);
            if (c.lawyer == l && type.equals(c.call_type) && "0".equals(c.con_state)) {
                list.add(obj("head_photo", c.user.head_photo, "nikename", name(c.user)));
            }
        }
        return page(list, r, 20);
    }

    static String status(String v) throws Fail {
        if (!"1".equals(v) && !"0".equals(v)) {
            throw new Fail(400, "状态参数错误");
        }
        return v;
    }

    static String money(BigDecimal v) {
        return v.signum() == 0 ? "0" : v.stripTrailingZeros().toPlainString();
    }

    /** The name of a practice subclass, "" when not set. */
    static String className(Store store, String id) {
        Map<String, Object> c = ContentApi.subclass(store, id);
        return c == null ? "" : (String) c.get("class_name");
    }
}
