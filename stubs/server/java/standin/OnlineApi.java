// Stand-in for the app's backend (not available): online consultation: questions, replies, adoption and reports.
package standin;

import standin.StandInServer.Api;
import standin.StandInServer.Fail;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static standin.MessageApi.name;
import static standin.MessageApi.obj;
import static standin.ContentApi.page;

/** Online consultation: personal users ask, lawyers reply, the asker adopts one reply per question. */
class OnlineApi {
    /** The gold a lawyer gets when a reply is adopted. */
    static final int REWARD_GOLD = 10;
    /** A question takes at most this many replies. */
    static final int MAX_REPLIES = 5;

    /** A personal user's question. */
    static class Question {
        public int id;
        public User user;
        public String con_desc;
        /** the law category id, or null */
        public String level_id;
    }

    /** A lawyer's reply to a question. */
    static class Reply {
        public int id;
        public Question question;
        public User lawyer;
        public String reply_desc;
        public String is_use = "0";
        public String is_report = "0";
        /** the gold the adoption brought */
        public int gold;
        /** seen by the asker */
        public boolean read;
    }

    static void register(Map<String, Api> routes, Store store) {
        routes.put("personal_banner", r -> {
            r.session();
            return ContentApi.banners(store, "online_p");
        });

        routes.put("personal_add_consulting", r -> {
            User u = r.user();
            Question q = new Question();
            q.con_desc = r.need("con_desc", "请输入您要咨询的问题");
            q.level_id = r.nonEmpty("level_id", null);
            q.id = store.newId();
            q.user = u;
            store.questions.add(q);
            // lawyers taking online questions are told of it
            for (User l : store.lawyers()) {
                if (l != u && "1".equals(l.online_con_status)) {
                    MessageApi.send(store, l, "2", "0", "新的在线咨询", name(u) + "提出了问题“" + q.con_desc + "”", q.id);
                }
            }
            return String.valueOf(q.id);
        });

        routes.put("personal_consulting", r -> {
            User u = r.user();
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = store.questions.size() - 1; i >= 0; i--) {
                Question q = store.questions.get(i);
                if (q.user != u) {
                    continue;
                }
                List<Map<String, Object>> replies = new ArrayList<>();
                int read = 1;
                // the adopted reply first, then the newest: the list shows only the first
                for (Reply x : sorted(store, q)) {
                    replies.add(obj("reply_desc", x.reply_desc, "nikename", name(x.lawyer), "head_photo", x.lawyer.head_photo,
                            "is_use", x.is_use, "user_lawyer_id", String.valueOf(x.lawyer.id), "online_con_id", String.valueOf(q.id)));
                    if (!x.read) {
                        read = 0;
                    }
                }
                list.add(obj("id", q.id, "con_desc", q.con_desc, "is_read", read, "reply", replies, "user_own_id", u.id,
                        "class_id", q.level_id, "level_id", q.level_id, "is_adopt", adopted(store, q) ? "1" : "0", "is_del", "0"));
            }
            return page(list, r, 10);
        });

        routes.put("personal_consulting_detail", r -> {
            Question q = mine(store, r, r.str("online_id"));
            List<Map<String, Object>> replies = new ArrayList<>();
            for (Reply x : sorted(store, q)) {
                x.read = true;
                replies.add(obj("id", String.valueOf(x.id), "personal_head_photo", x.lawyer.head_photo, "personal_nikename", name(x.lawyer),
                        "online_con_id", q.id, "user_lawyer_id", x.lawyer.id, "reply_desc", x.reply_desc,
                        "is_report", x.is_report, "is_use", x.is_use, "con_desc", q.con_desc));
            }
            return obj("detail", obj("con_desc", q.con_desc, "online_id", String.valueOf(q.id)), "reoly", replies);
        });

        routes.put("useReply", r -> {
            Question q = mine(store, r, r.str("online_id"));
            Reply x = reply(store, q, r.str("reply_id"));
            if (adopted(store, q)) {
                throw new Fail(400, "该问题已采纳过回复");
            }
            x.is_use = "1";
            x.gold = REWARD_GOLD;
            store.addGold(x.lawyer, REWARD_GOLD, "回复被采纳奖励");
            Store.Message m = MessageApi.send(store, x.lawyer, "2", "0", "回复被采纳",
                    "您对问题“" + q.con_desc + "”的回复已被提问者采纳，平台奖励" + REWARD_GOLD + "金币", x.id);
            m.is_use = "1";
            return null;
        });

        routes.put("portReply", r -> {
            Question q = mine(store, r, r.str("online_id"));
            reply(store, q, r.str("reply_id")).is_report = "1";
            return null;
        });

        routes.put("personal_line", r -> {
            Store.Message m = MessageApi.open(store, r, "line_id", "0");
            Reply x = byId(store, m.ref);
            x.read = true;
            return obj("id", String.valueOf(x.question.id), "reply_id", String.valueOf(x.id), "nikename", name(x.lawyer),
                    "head_photo", x.lawyer.head_photo, "is_use", x.is_use, "is_report", x.is_report,
                    "con_desc", x.question.con_desc, "reply", x.reply_desc);
        });

        routes.put("unNumber", r -> {
            User u = r.user();
            int n = 0;
            for (Reply x : store.replies) {
                if (x.question.user == u && !x.read) {
                    n++;
                }
            }
            return String.valueOf(n);
        });

        routes.put("lawyer_banner", r -> {
            User u = MessageApi.lawyer(r);
            int open = 0;
            for (Question q : store.questions) {
                if (q.user != u && !closed(store, q) && mineReply(store, q, u) == null) {
                    open++;
                }
            }
            return obj("banner", ContentApi.banners(store, "online_l"), "con_status", String.valueOf(u.con_status),
                    "gold", u.gold, "conunt", open);
        });

        routes.put("lawyer_consulting", r -> {
            User u = MessageApi.lawyer(r);
            // seeing the questions reads the messages that told of them
            for (Store.Message m : store.messages) {
                if (m.to == u && "2".equals(m.iden) && "0".equals(m.class_id) && "0".equals(m.is_use)) {
                    m.read = true;
                }
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = store.questions.size() - 1; i >= 0; i--) {
                Question q = store.questions.get(i);
                if (q.user == u) {
                    continue;
                }
                list.add(obj("id", String.valueOf(q.id), "personal_nikename", name(q.user), "personal_head_photo", q.user.head_photo,
                        "con_desc", q.con_desc, "is_max", closed(store, q) ? 1 : 0, "is_reply", mineReply(store, q, u) != null ? 1 : 0,
                        "is_adopt", adopted(store, q) ? "1" : "0", "is_del", "0", "class_id", q.level_id,
                        "user_own_id", String.valueOf(q.user.id)));
            }
            return page(list, r, 20);
        });

        routes.put("lawyer_callback", r -> {
            User u = MessageApi.lawyer(r);
            Question q = question(store, r.str("line_id"));
            String desc = r.need("reply_desc", "请输入回复内容");
            if (mineReply(store, q, u) != null) {
                throw new Fail(400, "您已回复过该问题");
            }
            if (closed(store, q)) {
                throw new Fail(400, "该问题已关闭");
            }
            Reply x = new Reply();
            x.id = store.newId();
            x.question = q;
            x.lawyer = u;
            x.reply_desc = desc;
            store.replies.add(x);
            MessageApi.send(store, q.user, "1", "0", "在线咨询", name(u) + "律师回复了您的问题“" + q.con_desc + "”", x.id);
            return null;
        });

        routes.put("lawyer_history_callback", r -> {
            User u = MessageApi.lawyer(r);
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = store.replies.size() - 1; i >= 0; i--) {
                Reply x = store.replies.get(i);
                if (x.lawyer == u) {
                    list.add(obj("lawyer_nikename", name(u), "lawyer_head_photo", u.head_photo, "reply_desc", x.reply_desc,
                            "is_use", x.is_use, "is_adopt", x.is_use, "get_glod", String.valueOf(x.gold), "con_desc", x.question.con_desc,
                            "personal_head_photo", x.question.user.head_photo, "personal_nikename", name(x.question.user)));
                }
            }
            return page(list, r, 20);
        });

        routes.put("lawyer_consulting_detail", r -> {
            Store.Message m = MessageApi.open(store, r, "line_id", "0");
            return String.valueOf(byId(store, m.ref).gold);
        });
    }

    /** The session user's own question. */
    private static Question mine(Store store, Req r, String id) throws Fail {
        User u = r.user();
        Question q = question(store, id);
        if (q.user != u) {
            throw new Fail(400, "问题不存在");
        }
        return q;
    }

    private static Question question(Store store, String id) throws Fail {
        for (Question q : store.questions) {
            if (String.valueOf(q.id).equals(id)) {
                return q;
            }
        }
        throw new Fail(400, "问题不存在");
    }

    private static Reply reply(Store store, Question q, String id) throws Fail {
        for (Reply x : store.replies) {
            if (x.question == q && String.valueOf(x.id).equals(id)) {
                return x;
            }
        }
        throw new Fail(400, "回复不存在");
    }

    private static Reply byId(Store store, int id) throws Fail {
        for (Reply x : store.replies) {
            if (x.id == id) {
                return x;
            }
        }
        throw new Fail(400, "回复不存在");
    }

    private static Reply mineReply(Store store, Question q, User lawyer) {
        for (Reply x : store.replies) {
            if (x.question == q && x.lawyer == lawyer) {
                return x;
            }
        }
        return null;
    }

    /** The replies to a question: the adopted one first, then the newest first. */
    private static List<Reply> sorted(Store store, Question q) {
        List<Reply> list = new ArrayList<>();
        for (Reply x : store.replies) {
            if (x.question == q) {
                list.add("1".equals(x.is_use) ? 0 : list.size() > 0 && "1".equals(list.get(0).is_use) ? 1 : 0, x);
            }
        }
        return list;
    }

    private static boolean adopted(Store store, Question q) {
        for (Reply x : store.replies) {
            if (x.question == q && "1".equals(x.is_use)) {
                return true;
            }
        }
        return false;
    }

    /** Closed: a reply is adopted, or the question has all the replies it takes. */
    private static boolean closed(Store store, Question q) {
        int n = 0;
        for (Reply x : store.replies) {
            if (x.question == q) {
                n++;
            }
        }
        return n >= MAX_REPLIES || adopted(store, q);
    }
}
