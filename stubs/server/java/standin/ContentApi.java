// Stand-in for the app's backend (not available): categories, laws, news, home page, explanations, help articles and banners.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import standin.StandInServer.Api;
import standin.StandInServer.Fail;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Practice areas, laws, legal cases, banners, explanation texts and help articles from data/. */
class ContentApi {
    /** The in-app upgrade package served under /files/: a placeholder, not an installable APK. */
    static final String UPGRADE_FILE = "upgrade-1.7.2.apk";

    static void register(Map<String, Api> routes, Store store) {
        store.files.put(UPGRADE_FILE, "Placeholder upgrade package of the stand-in server.\n".getBytes(StandardCharsets.UTF_8));

        routes.put("lawyerClass", r -> array(store, "lawyer_class.json"));
        routes.put("lawsClass", r -> array(store, "laws_class.json"));

        routes.put("lawsList", r -> {
            String category = r.str("category_id");
            String key = "1".equals(r.str("laws")) ? r.str("str") : null;
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject l : laws(store)) {
                if (!empty(category) && !category.equals(l.getString("category_id"))) {
                    continue;
                }
                if (!empty(key) && !(l.getString("law_title") + l.getString("law_notes") + l.getString("law_desc")).contains(key.trim())) {
                    continue;
                }
                list.add(l);
            }
            list.sort(Comparator.comparing((JSONObject l) -> l.getLongValue("release_time")).reversed());
            return page(list, r, 20);
        });

        routes.put("lawsDetail", r -> {
            String id = r.need("law_id", "法规不存在");
            for (JSONObject l : laws(store)) {
                if (id.equals(l.getString("id"))) {
                    List<JSONObject> one = new ArrayList<>();
                    one.add(l);
                    return one;
                }
            }
            throw new Fail(400, "法规不存在");
        });

        Api index = r -> {
            List<JSONObject> news = news(store, r.session().iden);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("images", banners(store, "home"));
            data.put("xinwen", news.subList(0, Math.min(5, news.size())));
            return data;
        };
        routes.put("personal_index", index);
        routes.put("lawyer_index", index);

        Api caseList = r -> {
            String type = r.str("case_type");
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject n : news(store, r.session().iden)) {
                if (empty(type) || type.equals(n.getString("type"))) {
                    list.add(n);
                }
            }
            return page(list, r, 10);
        };
        routes.put("personal_case_list", caseList);
        routes.put("lawyer_case_list", caseList);

        Api caseDetail = r -> {
            String id = r.need("case_id", "案例不存在");
            List<JSONObject> news = news(store, r.session().iden);
            for (JSONObject n : news) {
                if (id.equals(n.getString("id"))) {
                    List<JSONObject> detail = new ArrayList<>();
                    detail.add(n);
                    List<Map<String, Object>> related = new ArrayList<>();
                    for (JSONObject o : news) {
                        if (o != n && o.getString("type").equals(n.getString("type"))) {
                            Map<String, Object> m = new LinkedHashMap<>();
                            m.put("id", o.getString("id"));
                            m.put("case_title", o.getString("case_title"));
                            m.put("case_abstract", o.getString("case_abstract"));
                            related.add(m);
                        }
                    }
                    Map<String, Object> data = new LinkedHashMap<>();
                    data.put("detail", detail);
                    data.put("xdata", related);
                    return data;
                }
            }
            throw new Fail(400, "案例不存在");
        };
        routes.put("personal_case_detail", caseDetail);
        routes.put("lawyer_case_detail", caseDetail);

        // Called before log-in too (the registration agreements), so no session is needed.
        routes.put("funMethod", r -> {
            String id = r.need("explain_id", "暂无说明");
            for (Object o : array(store, "explain.json")) {
                JSONObject e = (JSONObject) o;
                if (id.equals(e.getString("id"))) {
                    e.put("explain_type", id);
                    e.put("is_del", "0");
                    List<JSONObject> one = new ArrayList<>();
                    one.add(e);
                    return one;
                }
            }
            throw new Fail(400, "暂无说明");
        });

        // cate_class "1" lawyer articles, "2" personal user articles.
        routes.put("problemList", r -> {
            String cate = r.str("cate_class");
            List<JSONObject> list = new ArrayList<>();
            for (Object o : array(store, "problems.json")) {
                JSONObject p = (JSONObject) o;
                if (empty(cate) || cate.equals(p.getString("cate_class"))) {
                    list.add(p);
                }
            }
            return page(list, r, 30);
        });

        routes.put("problemDetail", r -> {
            String id = r.need("problem_id", "问题不存在");
            for (Object o : array(store, "problems.json")) {
                JSONObject p = (JSONObject) o;
                if (id.equals(p.getString("problem_id"))) {
                    List<JSONObject> one = new ArrayList<>();
                    one.add(p);
                    return one;
                }
            }
            throw new Fail(400, "问题不存在");
        });
    }

    /** The banners of one screen: home, online_p, online_l, tel_p, tel_l, place_p, place_l. */
    static List<Map<String, Object>> banners(Store store, String key) {
        List<Map<String, Object>> list = new ArrayList<>();
        JSONArray a = object(store, "banners.json").getJSONArray(key);
        for (int i = 0; a != null && i < a.size(); i++) {
            list.add(a.getJSONObject(i));
        }
        return list;
    }

    /** A practice subclass {id, class_name} from lawyer_class.json, or null when not found. */
    static Map<String, Object> subclass(Store store, String id) {
        for (Object c : array(store, "lawyer_class.json")) {
            JSONArray subs = ((JSONObject) c).getJSONArray("subclass");
            for (int i = 0; id != null && i < subs.size(); i++) {
                if (id.equals(subs.getJSONObject(i).getString("id"))) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("id", id);
                    m.put("class_name", subs.getJSONObject(i).getString("class_name"));
                    return m;
                }
            }
        }
        return null;
    }

    /** The page curPage (from 1) of pageSize entries, the default size when absent. */
    static <T> List<T> page(List<T> all, Req r, int size) {
        int n = r.integer("pageSize", size);
        n = n < 1 ? size : n;
        long from = Math.min(all.size(), (Math.max(1, r.integer("curPage", 1)) - 1L) * n);
        return new ArrayList<>(all.subList((int) from, (int) Math.min(all.size(), from + n)));
    }

    /** Epoch seconds of the start of a day. */
    static long seconds(LocalDate day) {
        return day.atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
    }

    static JSONArray array(Store store, String file) {
        return JSON.parseArray(read(store, file));
    }

    static JSONObject object(Store store, String file) {
        return JSON.parseObject(read(store, file));
    }

    /** A data file's text, read from disk once. */
    private static String read(Store store, String file) {
        return store.dataFiles.computeIfAbsent(file, f -> {
            try {
                return new String(Files.readAllBytes(store.dataDir.resolve(f)), StandardCharsets.UTF_8);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    /** Laws with their dates as epoch seconds and law_name = the name of their category. */
    private static List<JSONObject> laws(Store store) {
        Map<String, String> names = new LinkedHashMap<>();
        for (Object c : array(store, "laws_class.json")) {
            JSONArray subs = ((JSONObject) c).getJSONArray("subclass");
            for (int i = 0; i < subs.size(); i++) {
                names.put(subs.getJSONObject(i).getString("id"), subs.getJSONObject(i).getString("law_name"));
            }
        }
        List<JSONObject> list = new ArrayList<>();
        for (Object o : array(store, "laws.json")) {
            JSONObject l = (JSONObject) o;
            l.put("release_time", seconds(LocalDate.parse(l.getString("release_time"))));
            l.put("execution_time", seconds(LocalDate.parse(l.getString("execution_time"))));
            l.put("law_name", names.get(l.getString("category_id")));
            list.add(l);
        }
        return list;
    }

    /** The legal cases a role sees (iden_category "0" for both), newest first. */
    private static List<JSONObject> news(Store store, String iden) {
        List<JSONObject> list = new ArrayList<>();
        for (Object o : array(store, "news.json")) {
            JSONObject n = (JSONObject) o;
            if ("0".equals(n.getString("iden_category")) || iden.equals(n.getString("iden_category"))) {
                list.add(n);
            }
        }
        list.sort(Comparator.comparing((JSONObject n) -> n.getString("time")).reversed());
        return list;
    }

    static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
