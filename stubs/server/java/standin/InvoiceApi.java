// Stand-in for the app's backend (not available): invoice requests and applications.
package standin;

import standin.StandInServer.Api;
import standin.StandInServer.Fail;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static standin.MessageApi.obj;
import static standin.MoneyApi.money;

/**
 * Invoices: a personal user asks the lawyer of a paid telephone call for one, the lawyer issues it;
 * a lawyer applies to the platform for an invoice over telephone income or appointment spending.
 */
class InvoiceApi {
    static class Invoice {
        int id;
        /** who asked for it: the call's user, or the lawyer for an application to the platform */
        User user;
        User lawyer;
        /** the telephone call a user's request is for; null for a lawyer's application */
        Store.Call call;
        /** a lawyer's application: "1" telephone income, "2" appointment spending */
        String apply_type = "";
        BigDecimal money;
        /** "1" personal title, "2" company; is_ticket "1" normal, "2" special (company only) */
        String invoice_class, is_ticket = "";
        String tel, address, ticket_people;
        String invoice_rise = "", tax_num = "", bank_name = "", bank_id = "", register_address = "", register_tel = "";
        /** a user's request: "1" waiting for the lawyer, "2" issued */
        String is_up = "1";
        /** "1" to be posted, "2" posted */
        String status = "1";
    }

    static void register(Map<String, Api> routes, Store store) {
        routes.put("invoice_class", r -> {
            User u = r.user();
            Store.Call c = TelApi.call(store, r.integer("tele_id", -1));
            if (c.user != u) {
                throw new Fail(400, "通话记录不存在");
            }
            if (!String.valueOf(c.lawyer.id).equals(r.str("lawyer_id"))) {
                throw new Fail(400, "律师信息有误");
            }
            if (!"1".equals(c.con_state) || c.cost.signum() <= 0) {
                throw new Fail(400, "该通话未产生费用，不能开票");
            }
            if (c.is_invoice != 0) {
                throw new Fail(400, "该通话已申请开票");
            }
            Invoice inv = form(store, r);
            inv.user = u;
            inv.lawyer = c.lawyer;
            inv.call = c;
            inv.money = c.cost;
            c.is_invoice = 1;
            store.invoices.add(inv);
            return null;
        });

        // sta "1": the requests waiting for this lawyer; "2": the ones issued.
        routes.put("control", r -> {
            User u = r.user();
            String sta = r.nonEmpty("sta", "1");
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = store.invoices.size() - 1; i >= 0; i--) {
                Invoice inv = store.invoices.get(i);
                if (inv.lawyer == u && inv.call != null && inv.is_up.equals(sta)) {
                    list.add(row(inv));
                }
            }
            return ContentApi.page(list, r, 20);
        });

        routes.put("control_detail", r -> detail(request(store, r)));

        routes.put("control_begin", r -> {
            Invoice inv = request(store, r);
            if (!"1".equals(inv.is_up)) {
                throw new Fail(400, "该发票已开具");
            }
            inv.is_up = "2";
            inv.status = "1";
            inv.call.is_invoice = 2;
            // issued now: listed after the earlier ones in the checked list
            store.invoices.remove(inv);
            store.invoices.add(inv);
            return null;
        });

        // The lawyer's checked list: requests issued, and applications to the platform.
        routes.put("apply", r -> {
            User u = r.user();
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = store.invoices.size() - 1; i >= 0; i--) {
                Invoice inv = store.invoices.get(i);
                if (inv.lawyer == u && (inv.call == null || "2".equals(inv.is_up))) {
                    list.add(row(inv));
                }
            }
            return ContentApi.page(list, r, 20);
        });

        routes.put("apply_detail", r -> {
            User u = r.user();
            for (Invoice inv : store.invoices) {
                if (String.valueOf(inv.id).equals(r.str("ha_id")) && inv.lawyer == u && (inv.call == null || "2".equals(inv.is_up))) {
                    return detail(inv);
                }
            }
            throw new Fail(400, "发票不存在");
        });

        routes.put("lawyer_apply_tele", r -> money(invoiceable(store, MessageApi.lawyer(r), applyType(r.str("apply_id")))));

        for (String[] route : new String[][]{{"lawyer_invoice_class", "1"}, {"lawyer_line_class", "2"}}) {
            routes.put(route[0], r -> {
                User u = MessageApi.lawyer(r);
                BigDecimal amount = invoiceable(store, u, route[1]);
                if (amount.compareTo(new BigDecimal(3000)) < 0) {
                    throw new Fail(400, "可开票金额不足3000元，暂不能申请");
                }
                Invoice inv = form(store, r);
                inv.user = u;
                inv.lawyer = u;
                inv.apply_type = route[1];
                inv.money = amount;
                inv.is_up = "2";
                store.invoices.add(inv);
                r.okMsg = "申请成功，" + money(amount) + "元发票将由平台开具后寄出";
                return null;
            });
        }
    }

    /** The invoice fields of a request, checked as the invoice form requires them. */
    private static Invoice form(Store store, Req r) throws Fail {
        String full = "请将数据填写完整";
        Invoice inv = new Invoice();
        inv.invoice_class = r.str("invoice_class_id");
        if (!"1".equals(inv.invoice_class) && !"2".equals(inv.invoice_class)) {
            throw new Fail(400, "请选择发票抬头类型");
        }
        inv.tel = r.need("tel", full);
        inv.address = r.need("address", full);
        inv.ticket_people = r.need("ticket_people", full);
        if ("2".equals(inv.invoice_class)) {
            inv.is_ticket = r.str("is_ticket");
            if (!"1".equals(inv.is_ticket) && !"2".equals(inv.is_ticket)) {
                throw new Fail(400, "请选择发票类型");
            }
            inv.invoice_rise = r.need("invoice_rise", full);
            inv.tax_num = r.need("tax_num", full);
            if ("2".equals(inv.is_ticket)) {
                inv.bank_name = r.need("bank_name", full);
                inv.bank_id = r.need("bank_id", full);
                inv.register_address = r.need("register_address", full);
                inv.register_tel = r.need("register_tel", full);
            }
        }
        inv.id = store.newId();
        return inv;
    }

    /** A user's request to the session's lawyer, by control_id. */
    private static Invoice request(Store store, Req r) throws Fail {
        User u = r.user();
        for (Invoice inv : store.invoices) {
            if (String.valueOf(inv.id).equals(r.str("control_id")) && inv.lawyer == u && inv.call != null) {
                return inv;
            }
        }
        throw new Fail(400, "发票不存在");
    }

    private static String applyType(String id) throws Fail {
        if (!"1".equals(id) && !"2".equals(id)) {
            throw new Fail(400, "请选择开票类型");
        }
        return id;
    }

    /** Telephone income ("1") or appointment fees paid in money, not gold ("2"), less what earlier applications took. */
    private static BigDecimal invoiceable(Store store, User u, String type) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Store.Call c : store.calls) {
            if (c.lawyer == u && type.equals(c.call_type)) {
                sum = sum.add("1".equals(type) ? c.cost : c.line_fee.subtract(BigDecimal.valueOf(c.gold_used)));
            }
        }
        for (Invoice inv : store.invoices) {
            if (inv.call == null && inv.lawyer == u && type.equals(inv.apply_type)) {
                sum = sum.subtract(inv.money);
            }
        }
        return sum;
    }

    private static Map<String, Object> row(Invoice inv) {
        Store.Call c = inv.call;
        return obj("id", inv.id, "nikename", MessageApi.name(inv.user), "head_photo", inv.user.head_photo,
                "money", money(inv.money), "call", c == null ? "" : inv.lawyer.call_cost,
                "long_time", c == null ? "" : String.valueOf(c.long_time), "con_state", c == null ? "" : c.con_state,
                "evaluate", c == null ? "" : c.evaluate, "is_up", inv.is_up, "invoice_class", inv.invoice_class,
                "invoice_rise", inv.invoice_rise, "ticket_people", inv.ticket_people, "address", inv.address,
                "tel", inv.tel, "status", inv.status);
    }

    private static Map<String, Object> detail(Invoice inv) {
        return obj("id", String.valueOf(inv.id), "tele_id", inv.call == null ? "" : String.valueOf(inv.call.id),
                "is_up", inv.is_up, "tax_num", inv.tax_num, "register_address", inv.register_address,
                "register_tel", inv.register_tel, "bank_name", inv.bank_name, "bank_id", inv.bank_id,
                "invoice_class", inv.invoice_class, "address", inv.address, "tel", inv.tel,
                "ticket_people", inv.ticket_people, "is_ticket", inv.is_ticket, "invoice_rise", inv.invoice_rise,
                "status", inv.status, "is_del", "0", "money", money(inv.money),
                "lawyer_id", String.valueOf(inv.lawyer.id), "user_id", String.valueOf(inv.user.id));
    }
}
