// Stand-in for the app's backend (not available): the schedule (trips).
package standin;

import standin.StandInServer.Api;
import standin.StandInServer.Fail;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** The schedule (trips) of an account in one role. */
public class TripApi {
    /** One trip; call is the appointment a lawyer added it from, or null. */
    public static class Trip {
        public int id;
        public User user;
        public String iden;
        public LocalDate date;
        public String time, title, contact, region, address, desc, meter;
        public Store.Call call;
    }

    /** "yyyy-MM-dd", also unpadded "yyyy-M-d". */
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("uuuu-M-d").withResolverStyle(ResolverStyle.STRICT);

    static void register(Map<String, Api> routes, Store store) {
        Api add = r -> {
            Store.Session s = r.session();
            Trip t = new Trip();
            fill(t, r);
            String down = r.str("down_id");
            if (!ContentApi.empty(down)) {
                Store.Call c = null;
                for (Store.Call x : store.calls) {
                    if (String.valueOf(x.id).equals(down.trim()) && x.lawyer == s.user && s.isLawyer() && "2".equals(x.call_type)) {
                        c = x;
                    }
                }
                if (c == null) {
                    throw new Fail(400, "预约记录不存在");
                }
                if (c.is_add) {
                    throw new Fail(400, "该预约已加入行程");
                }
                c.is_add = true;
                t.call = c;
            }
            t.id = store.newId();
            t.user = s.user;
            t.iden = s.iden;
            store.trips.add(t);
            return null;
        };

        Api update = r -> {
            fill(trip(store, r), r);
            return null;
        };

        // Without a date: all the trips of the account in this role.
        Api list = r -> {
            Store.Session s = r.session();
            LocalDate day = r.str("date") == null ? null : day(r.str("date"));
            List<Map<String, Object>> out = new ArrayList<>();
            for (Trip t : trips(store, s)) {
                if (day == null || day.equals(t.date)) {
                    out.add(bean(t));
                }
            }
            return ContentApi.page(out, r, 100);
        };

        Api index = r -> {
            Store.Session s = r.session();
            YearMonth month = YearMonth.from(day(r.str("date")));
            Map<LocalDate, Integer> counts = new TreeMap<>();
            List<Map<String, Object>> inMonth = new ArrayList<>();
            for (Trip t : trips(store, s)) {
                if (YearMonth.from(t.date).equals(month)) {
                    counts.merge(t.date, 1, Integer::sum);
                    inMonth.add(bean(t));
                }
            }
            List<Map<String, Object>> count = new ArrayList<>();
            for (Map.Entry<LocalDate, Integer> e : counts.entrySet()) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("date", e.getKey().toString());
                m.put("num", e.getValue());
                count.add(m);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("count", count);
            data.put("list", inMonth);
            return data;
        };

        // Deleting a trip made from an appointment lets it be added again.
        Api del = r -> {
            Trip t = trip(store, r);
            store.trips.remove(t);
            if (t.call != null) {
                t.call.is_add = false;
            }
            return null;
        };

        for (String role : new String[]{"personal_", "lawyer_"}) {
            routes.put(role + "trip_add", add);
            routes.put(role + "trip_update", update);
            routes.put(role + "trip_list", list);
            routes.put(role + "trip_index", index);
            routes.put(role + "trip_del", del);
        }
    }

    private static void fill(Trip t, Req r) throws Fail {
        LocalDate date = day(r.str("date"));
        String time = r.str("time");
        if (time == null || !time.matches("([01]?\\d|2[0-3]):[0-5]\\d")) {
            throw new Fail(400, "请选择时间");
        }
        String title = r.need("title", "请填写标题");
        t.date = date;
        t.time = time;
        t.title = title;
        t.contact = r.str("contact", "");
        t.region = r.str("region", "");
        t.address = r.str("address", "");
        t.desc = r.str("desc", "");
        t.meter = r.str("meter", "");
    }

    private static LocalDate day(String s) throws Fail {
        try {
            return LocalDate.parse(s == null ? "" : s.trim(), DAY);
        } catch (DateTimeParseException e) {
            throw new Fail(400, "请选择日期");
        }
    }

    /** The trip trip_id of the session's account in its role. */
    private static Trip trip(Store store, Req r) throws Fail {
        Store.Session s = r.session();
        String id = r.str("trip_id");
        for (Trip t : store.trips) {
            if (t.user == s.user && t.iden.equals(s.iden) && String.valueOf(t.id).equals(id == null ? "" : id.trim())) {
                return t;
            }
        }
        throw new Fail(400, "行程不存在");
    }

    /** The session's trips, by day and time. */
    private static List<Trip> trips(Store store, Store.Session s) {
        List<Trip> list = new ArrayList<>();
        for (Trip t : store.trips) {
            if (t.user == s.user && t.iden.equals(s.iden)) {
                list.add(t);
            }
        }
        list.sort(Comparator.comparing((Trip t) -> t.date).thenComparing(t -> t.time.length() < 5 ? "0" + t.time : t.time).thenComparing(t -> t.id));
        return list;
    }

    private static Map<String, Object> bean(Trip t) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", String.valueOf(t.id));
        m.put("title", t.title);
        m.put("address", t.address);
        m.put("region", t.region);
        m.put("date", String.valueOf(ContentApi.seconds(t.date)));
        m.put("time", t.time);
        m.put("meter", t.meter);
        m.put("desc", t.desc);
        m.put("contact", t.contact);
        m.put("user_id", String.valueOf(t.user.id));
        m.put("is_del", "0");
        return m;
    }
}
