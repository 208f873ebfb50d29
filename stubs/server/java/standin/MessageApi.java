// Stand-in for the app's backend (not available): the message centre.
package standin;

import standin.StandInServer.Api;
import standin.StandInServer.Fail;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The message centre of each account and role, and the helpers the consultation endpoints share. */
class MessageApi {

    static void register(Map<String, Api> routes, Store store) {
        for (String role : new String[]{"personal", "lawyer"}) {
            routes.put(role + "_showMsg", r -> {
                Store.Session s = r.session();
                String classId = r.str("class_id");
                List<Map<String, Object>> list = new ArrayList<>();
                for (int i = store.messages.size() - 1; i >= 0; i--) {
                    Store.Message m = store.messages.get(i);
                    if (m.to == s.user && m.iden.equals(s.iden) && (classId == null || classId.equals(m.class_id))) {
                        String read = m.read ? "1" : "0";
                        list.add(obj("id", String.valueOf(m.id), "title", m.title, "summary", m.summary, "type", m.class_id,
                                "user_is_read", read, "lawyer_is_read", read, "is_use", m.is_use, "con_state", m.con_state));
                    }
                }
                return ContentApi.page(list, r, 20);
            });

            routes.put(role + "_detailMsg", r -> {
                Store.Message m = open(store, r, "mess_id", null);
                List<Map<String, Object>> list = new ArrayList<>();
                list.add(obj("id", String.valueOf(m.id), "msg_time", String.valueOf(m.time), "msg_desc", m.title,
                        "is_read", "1", "iden_category", m.iden, "is_del", "0", "summary", m.summary));
                return list;
            });

            routes.put(role + "_not_read", r -> {
                Store.Session s = r.session();
                int n = 0;
                for (Store.Message m : store.messages) {
                    if (m.to == s.user && m.iden.equals(s.iden) && !m.read) {
                        n++;
                    }
                }
                return String.valueOf(n);
            });
        }
    }

    /** Puts a message into the message centre of the account in the given role. */
    static Store.Message send(Store store, User to, String iden, String classId, String title, String summary, int ref) {
        Store.Message m = new Store.Message();
        m.id = store.newId();
        m.to = to;
        m.iden = iden;
        m.class_id = classId;
        m.title = title;
        m.summary = summary;
        m.ref = ref;
        m.time = now();
        store.messages.add(m);
        return m;
    }

    /** The session's message named by the parameter key (of the given class unless null), marked read. */
    static Store.Message open(Store store, Req r, String key, String classId) throws Fail {
        Store.Session s = r.session();
        String id = r.str(key);
        for (Store.Message m : store.messages) {
            if (String.valueOf(m.id).equals(id) && m.to == s.user && m.iden.equals(s.iden)
                    && (classId == null || classId.equals(m.class_id))) {
                m.read = true;
                return m;
            }
        }
        throw new Fail(400, "消息不存在");
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /** The name shown for an account: its nickname, else its phone with the middle hidden. */
    static String name(User u) {
        if (!u.nikename.isEmpty()) {
            return u.nikename;
        }
        return u.phone.length() == 11 ? u.phone.substring(0, 3) + "****" + u.phone.substring(7) : u.phone;
    }

    /** The session's account, which must be a lawyer. */
    static User lawyer(Req r) throws Fail {
        User u = r.user();
        if (!u.lawyer) {
            throw new Fail(400, "您还不是律师，请先认证");
        }
        return u;
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String format(long seconds, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(seconds * 1000));
    }
}
