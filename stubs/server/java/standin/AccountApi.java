// Stand-in for the app's backend (not available): profile, role switch, push device, service number, feedback, service switches, certification and business cards.
package standin;

import standin.StandInServer.Api;
import standin.StandInServer.Fail;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** Profile, role switch, push registration, settings, lawyer certification and business cards. */
class AccountApi {
    /** Feedback sent from the settings screen. */
    static class Advice {
        User user;
        String text;
    }

    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK_CODES = "10X98765432";

    static void register(Map<String, Api> routes, Store store) {
        routes.put("personal_get_message", r -> account(r.user()));

        routes.put("lawyer_getLayrt", r -> {
            User u = lawyer(r);
            Map<String, Object> auth = new LinkedHashMap<>();
            auth.put("class_id1", ContentApi.subclass(store, u.class_id1));
            auth.put("class_id2", ContentApi.subclass(store, u.class_id2));
            auth.put("class_id3", ContentApi.subclass(store, u.class_id3));
            auth.put("id_card", u.id_card);
            auth.put("email", u.email);
            auth.put("office_name", u.office_name);
            auth.put("lawyer_license", u.lawyer_license);
            auth.put("personal_msg", u.personal_msg);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("detail", account(u));
            data.put("authDetail", auth);
            return data;
        });

        // Nickname and sex only when sent; returns the head photo (the new one when a file came).
        Api saveDetail = r -> {
            User u = r.user();
            String sex = r.str("sex_personal");
            if (!ContentApi.empty(sex) && !"0".equals(sex) && !"1".equals(sex)) {
                throw new Fail(400, "性别参数错误");
            }
            String nick = r.str("nikename_personal");
            if (!ContentApi.empty(nick)) {
                u.nikename = nick.trim();
            }
            if (!ContentApi.empty(sex)) {
                u.sex = sex;
            }
            Req.Upload photo = r.files.get("head_photo");
            if (photo != null) {
                u.head_photo = store.keepFile("head_" + u.id + "_" + store.randomHex(4) + ".jpg", photo.bytes);
            }
            return u.head_photo;
        };
        routes.put("personal_save_detail", saveDetail);
        routes.put("lawyer_save_detail", saveDetail);

        routes.put("personal_switch", r -> {
            Store.Session s = r.session();
            if (!s.user.lawyer) {
                throw new Fail(400, "您还不是律师，请先申请律师认证");
            }
            return switchTo(store, s, "2");
        });
        routes.put("lawyer_switch", r -> switchTo(store, r.session(), "1"));

        routes.put("judge", r -> {
            if (!r.user().lawyer) {
                throw new Fail(400, "您还不是律师，请先申请律师认证");
            }
            return null;
        });

        routes.put("device", r -> {
            User u = r.user();
            u.push_id = r.need("registrationID", "设备号不能为空");
            u.push_type = r.str("type", "");
            return null;
        });

        routes.put("get_tel", r -> {
            r.session();
            return ContentApi.object(store, "setting.json").getString("service_tel");
        });

        routes.put("personal_advice", r -> {
            Advice a = new Advice();
            a.user = r.user();
            a.text = r.need("advice_desc", "请输入反馈内容");
            store.advice.add(a);
            return null;
        });

        routes.put("lawyer_getMessage", r -> {
            User u = lawyer(r);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("online_con_status", u.online_con_status);
            data.put("telephone_con_status", u.telephone_con_status);
            data.put("line_con_status", u.line_con_status);
            return data;
        });

        routes.put("lawyer_begin", r -> {
            User u = lawyer(r);
            String status = r.str("con_status");
            if (!"1".equals(status) && !"0".equals(status)) {
                throw new Fail(400, "参数错误");
            }
            u.online_con_status = status;
            return null;
        });

        // A changed certification goes back to review.
        routes.put("lawyer_save_auth", r -> {
            User u = lawyer(r);
            if (u.con_status == 3) {
                throw new Fail(400, "账号已被禁用，请联系客服");
            }
            checkAuth(store, r);
            Certify.apply(store, r, u);
            u.con_status = 1;
            return null;
        });

        // A personal user applies to become a lawyer: a lawyer account waiting for review.
        routes.put("personal_up", r -> {
            User u = r.user();
            if (u.lawyer) {
                throw new Fail(400, "您已是律师，无需重复申请");
            }
            checkAuth(store, r);
            if (r.files.get("lawyer_license") == null) {
                throw new Fail(400, "请上传律师执业证");
            }
            Certify.apply(store, r, u);
            u.lawyer = true;
            u.con_status = 1;
            return null;
        });

        routes.put("lawyer_getCard", r -> card(store, lawyer(r)));

        routes.put("person_getCard", r -> {
            r.session();
            return card(store, TelApi.lawyerById(store, r.str("user_id")));
        });
    }

    /** The session's account, which must be acting as a lawyer. */
    static User lawyer(Req r) throws Fail {
        Store.Session s = r.session();
        if (!s.isLawyer()) {
            throw new Fail(400, "请切换为律师身份");
        }
        return s.user;
    }

    static Map<String, Object> account(User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", String.valueOf(u.id));
        m.put("head_photo", u.head_photo);
        m.put("nikename", u.nikename);
        m.put("sex", u.sex);
        m.put("phone", u.phone);
        return m;
    }

    /** Ends the session and opens one in the other role. */
    private static Map<String, Object> switchTo(Store store, Store.Session s, String iden) {
        store.sessions.remove(s.token);
        Store.Session n = store.login(s.user, iden);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("user_id", String.valueOf(s.user.id));
        m.put("token", n.token);
        m.put("iden_category", iden);
        return m;
    }

    /** Three different practice subclasses, a valid ID number and the law office. */
    private static void checkAuth(Store store, Req r) throws Fail {
        Set<String> classes = new HashSet<>();
        for (String k : new String[]{"class_id1", "class_id2", "class_id3"}) {
            String id = r.str(k);
            if (ContentApi.subclass(store, id) == null || !classes.add(id)) {
                throw new Fail(400, "请选择三个执业领域");
            }
        }
        if (!idNumber(r.str("id_card"))) {
            throw new Fail(400, "请输入合法身份证信息");
        }
        r.need("office_name", "请填写律所名称");
    }

    /** 18-character resident ID number with its ISO 7064 MOD 11-2 check code. */
    static boolean idNumber(String code) {
        if (code == null || !code.matches("^[1-9]\\d{16}[\\dXx]$")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (code.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return Character.toUpperCase(code.charAt(17)) == ID_CHECK_CODES.charAt(sum % 11);
    }

    private static Map<String, Object> card(Store store, User l) {
        int[] stars = new int[4];
        for (Store.Call c : store.calls) {
            if (c.lawyer == l && c.evaluate.matches("[123]")) {
                stars[c.evaluate.charAt(0) - '0']++;
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("head_photo", l.head_photo);
        m.put("nikename", l.nikename);
        m.put("sex", l.sex);
        m.put("status", String.valueOf(l.con_status));
        m.put("personal_msg", l.personal_msg);
        m.put("office_name", l.office_name);
        m.put("evaluate_one", stars[1]);
        m.put("evaluate_two", stars[2]);
        m.put("evaluate_three", stars[3]);
        m.put("call_cost", l.call_cost);
        return m;
    }
}
