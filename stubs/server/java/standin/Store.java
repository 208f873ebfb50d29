// Stand-in for the app's backend (not available): the in-memory state that all endpoints share.
package standin;

import java.math.BigDecimal;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The stand-in server's in-memory state, shared by all endpoints. */
public class Store {
    /** A logged-in session: the account and the role it acts in ("1" personal user, "2" lawyer). */
    public static class Session {
        public final String token;
        public final User user;
        public final String iden;

        Session(String token, User user, String iden) {
            this.token = token;
            this.user = user;
            this.iden = iden;
        }

        public boolean isLawyer() {
            return "2".equals(iden);
        }
    }

    /** An SMS code that telCode sent, bound to the cookie it set. */
    public static class SmsCode {
        public final String phone;
        public final String code;

        SmsCode(String phone, String code) {
            this.phone = phone;
            this.code = code;
        }
    }

    /** A call through the platform line: telephone consultation ("1") or appointment ("2"). */
    public static class Call {
        public int id;
        public User user;
        public User lawyer;
        public String call_type;
        public String user_tel;
        /** epoch seconds */
        public long time;
        /** "1" connected, "0" not answered */
        public String con_state = "0";
        /** minutes */
        public int long_time;
        /** what the user paid for it */
        public BigDecimal cost = BigDecimal.ZERO;
        public String coun_number = "";
        /** the user's rating: "0" none, "1" bad, "2" fair, "3" good */
        public String evaluate = "0";
        /** 0 no invoice, 1 invoice in progress, 2 done */
        public int is_invoice;
        /** an appointment the lawyer put into the schedule */
        public boolean is_add;
        /** appointment: the fee the lawyer paid in all, and the gold that paid part of it */
        public BigDecimal line_fee = BigDecimal.ZERO;
        public int gold_used;
    }

    /** A message in a user's message centre, seen in one role. */
    public static class Message {
        public int id;
        public User to;
        /** the role that sees it: "1" personal user, "2" lawyer */
        public String iden;
        /** "0" online, "1" telephone, "2" appointment, "3" system */
        public String class_id;
        public String title = "";
        public String summary = "";
        public boolean read;
        public String is_use = "0";
        public String con_state = "0";
        /** the id of the record it tells of (question, reply, call, ...) */
        public int ref;
        public long time;
    }

    /** One entry of an account's transaction record. */
    public static class Ledger {
        public User user;
        public long time;
        public String remark;
        /** signed: income positive, spending negative */
        public BigDecimal money;
        /** "1" Alipay, "2" WeChat, "0" the platform */
        public String log_pay_type = "0";
    }

    /** A change of a lawyer's gold, listed by gold_reload. */
    public static class Gold {
        public int id;
        public User user;
        public long time;
        public String text;
        /** signed: got positive, spent negative */
        public int gold;
    }

    public final List<Call> calls = new ArrayList<>();
    public final List<Message> messages = new ArrayList<>();
    public final List<Ledger> ledger = new ArrayList<>();
    public final List<TripApi.Trip> trips = new ArrayList<>();
    public final List<AccountApi.Advice> advice = new ArrayList<>();
    public final List<OnlineApi.Question> questions = new ArrayList<>();
    public final List<OnlineApi.Reply> replies = new ArrayList<>();
    public final List<Gold> golds = new ArrayList<>();
    public final List<MoneyApi.Order> orders = new ArrayList<>();
    public final List<MoneyApi.Withdrawal> withdrawals = new ArrayList<>();
    public final List<InvoiceApi.Invoice> invoices = new ArrayList<>();
    public final Path dataDir;
    /** data file name -> its text */
    final Map<String, String> dataFiles = new ConcurrentHashMap<>();
    /** The URLs that /api/ and /files/ are served at, set when the server binds its port. */
    public String apiBase = "";
    public String filesBase = "";
    public final Map<Integer, User> users = new LinkedHashMap<>();
    public final Map<String, Session> sessions = new HashMap<>();
    /** cookie session id -> the last code sent under it. */
    public final Map<String, SmsCode> smsCodes = new HashMap<>();
    /** Served under /files/: uploads and the upgrade package. */
    public final Map<String, byte[]> files = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextId = 1;

    Store(Path dataDir) {
        this.dataDir = dataDir;
    }

    public synchronized int newId() {
        return nextId++;
    }

    public User byPhone(String phone) {
        for (User u : users.values()) {
            if (u.phone.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    public List<User> lawyers() {
        List<User> list = new ArrayList<>();
        for (User u : users.values()) {
            if (u.lawyer) {
                list.add(u);
            }
        }
        return list;
    }

    /** Opens a session for the account in the given role, with a new token. */
    public Session login(User u, String iden) {
        Session s = new Session(randomHex(16), u, iden);
        sessions.put(s.token, s);
        return s;
    }

    /** Ends every session of the account (after a password change). */
    public void logoutAll(User u) {
        sessions.values().removeIf(s -> s.user == u);
    }

    /** Adds gold to an account (a negative amount takes it) and records the change for gold_reload. */
    public void addGold(User u, int amount, String text) {
        Gold g = new Gold();
        g.id = newId();
        g.user = u;
        g.time = MessageApi.now();
        g.text = text;
        g.gold = amount;
        u.gold += amount;
        golds.add(g);
    }

    /** Adds an entry to the account's transaction record. */
    public void record(User u, String remark, BigDecimal money, String payType) {
        Ledger l = new Ledger();
        l.user = u;
        l.time = MessageApi.now();
        l.remark = remark;
        l.money = money;
        l.log_pay_type = payType;
        ledger.add(l);
    }

    /** Keeps an uploaded file and returns the full URL it is served at. */
    public String keepFile(String name, byte[] bytes) {
        files.put(name, bytes);
        return filesBase + name;
    }

    public String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return hex(b);
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte x : bytes) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    public String randomDigits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }
}
