// Stand-in for the app's backend (not available): log in, SMS codes, registration and password recovery.
package standin;

import standin.StandInServer.Api;
import standin.StandInServer.Fail;

import java.util.LinkedHashMap;
import java.util.Map;

/** Log in, SMS codes, registration and password recovery. */
class AuthApi {
    static final String MOBILE = "^1[3-9]\\d{9}$";

    static void register(Map<String, Api> routes, Store store) {
        routes.put("login", r -> {
            String phone = r.str("phone");
            if (phone == null || phone.isEmpty()) {
                throw new Fail(400, "手机号不能为空");
            }
            if (!phone.matches(MOBILE)) {
                throw new Fail(400, "请输入正确的11位手机号码");
            }
            User u = store.byPhone(phone);
            if (u == null || !u.pass.equals(r.str("pass"))) {
                throw new Fail(400, "账号或密码错误");
            }
            String iden = "2".equals(r.str("iden_category")) ? "2" : "1";
            if ("2".equals(iden) && !u.lawyer) {
                throw new Fail(400, "该账号不是律师账号");
            }
            Store.Session s = store.login(u, iden);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("token", s.token);
            data.put("user_id", String.valueOf(u.id));
            data.put("iden_category", iden);
            return data;
        });

        // cate 2: registration (the phone must be new); cate 1: find or change the password.
        routes.put("telCode", r -> {
            String phone = r.need("phone", "手机号不能为空");
            if (!phone.matches(MOBILE)) {
                throw new Fail(400, "请输入正确的11位手机号码");
            }
            boolean known = store.byPhone(phone) != null;
            if (r.integer("cate", 0) == 2 && known) {
                throw new Fail(400, "该手机号已注册");
            }
            if (r.integer("cate", 0) == 1 && !known) {
                throw new Fail(400, "该手机号未注册");
            }
            String sid = store.randomHex(12);
            String code = store.randomDigits(6);
            store.smsCodes.put(sid, new Store.SmsCode(phone, code));
            r.setCookie("sid=" + sid + "; Path=/");
            // No SMS gateway here: the code that would be sent is printed.
            System.out.println("SMS to " + phone + ": " + code);
            return null;
        });

        routes.put("register", r -> {
            String phone = r.need("phone", "手机号不能为空");
            checkCode(store, r, phone);
            if (store.byPhone(phone) != null) {
                throw new Fail(400, "该手机号已注册");
            }
            boolean lawyer = "2".equals(r.str("iden_category"));
            Req.Upload license = r.files.get("lawyer_license");
            if (lawyer && license == null) {
                throw new Fail(400, "请上传律师执业证");
            }
            User u = new User(store.newId(), phone, r.need("pass", "密码不能为空"));
            if (lawyer) {
                u.lawyer = true;
                u.con_status = 1;
                Certify.apply(store, r, u);
            }
            store.users.put(u.id, u);
            store.smsCodes.remove(r.cookieSid());
            return null;
        });

        routes.put("savePass", r -> {
            String phone = r.need("phone", "手机号不能为空");
            checkCode(store, r, phone);
            User u = store.byPhone(phone);
            if (u == null) {
                throw new Fail(400, "该手机号未注册");
            }
            u.pass = r.need("pass", "密码不能为空");
            store.logoutAll(u);
            store.smsCodes.remove(r.cookieSid());
            return null;
        });
    }

    /** The code must be the one sent to this phone under the request's cookie. */
    static void checkCode(Store store, Req r, String phone) throws Fail {
        Store.SmsCode sent = store.smsCodes.get(r.cookieSid());
        if (sent == null || !sent.phone.equals(phone) || !sent.code.equals(r.str("phoneCode"))) {
            throw new Fail(400, "验证码错误");
        }
    }
}
