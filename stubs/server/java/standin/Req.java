// Stand-in for the app's backend (not available): one request: its parameters, uploads, token and cookie.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** One request to the stand-in server: its parameters, uploaded files, token and cookie. */
public class Req {
    /** An uploaded file part. */
    public static class Upload {
        public final byte[] bytes;

        Upload(byte[] bytes) {
            this.bytes = bytes;
        }
    }

    public final Map<String, String> params = new HashMap<>();
    public final Map<String, Upload> files = new HashMap<>();
    /** The msg of a success envelope; an endpoint whose msg the app shows sets its own. */
    public String okMsg = "成功";
    final HttpExchange ex;
    private final Store store;

    Req(HttpExchange ex, Store store) throws IOException {
        this.ex = ex;
        this.store = store;
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(ex.getRequestBody());
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            parseForm(query);
        }
        if (type == null || body.length == 0) {
            return;
        }
        if (type.startsWith("application/json")) {
            JSONObject o = JSON.parseObject(new String(body, StandardCharsets.UTF_8));
            for (Map.Entry<String, Object> e : o.entrySet()) {
                params.put(e.getKey(), e.getValue() == null ? null : String.valueOf(e.getValue()));
            }
        } else if (type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8));
        }
    }

    /** A parameter, or null when absent. */
    public String str(String key) {
        return params.get(key);
    }

    /** A parameter, or def when absent. */
    public String str(String key, String def) {
        String v = params.get(key);
        return v == null ? def : v;
    }

    /** A parameter, or def when absent or empty. */
    public String nonEmpty(String key, String def) {
        String v = params.get(key);
        return v == null || v.isEmpty() ? def : v;
    }

    /** A parameter that must be present and non-empty, else the failure that the app shows. */
    public String need(String key, String msg) throws StandInServer.Fail {
        String v = params.get(key);
        if (v == null || v.trim().isEmpty()) {
            throw new StandInServer.Fail(400, msg);
        }
        return v.trim();
    }

    public int integer(String key, int def) {
        return (int) decimal(key, def);
    }

    /** A number, or def when absent or not a number. */
    public double decimal(String key, double def) {
        String v = params.get(key);
        try {
            return v == null || v.trim().isEmpty() ? def : Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The session's token: the body's token, else the token header. */
    public String token() {
        String t = params.get("token");
        return t == null || t.isEmpty() ? ex.getRequestHeaders().getFirst("token") : t;
    }

    /** The logged-in session; an unknown or empty token is the app's "log in again" code 30022. */
    public Store.Session session() throws StandInServer.Fail {
        Store.Session s = store.sessions.get(token());
        if (s == null) {
            throw new StandInServer.Fail(30022, "登录已失效，请重新登录");
        }
        return s;
    }

    public User user() throws StandInServer.Fail {
        return session().user;
    }

    /** The session id from the cookie that telCode set ("sid=..."), or null. */
    public String cookieSid() {
        String c = ex.getRequestHeaders().getFirst("cookie");
        if (c == null) {
            return null;
        }
        for (String part : c.split(";")) {
            part = part.trim();
            if (part.startsWith("sid=")) {
                return part.substring(4);
            }
        }
        return null;
    }

    public void setCookie(String value) {
        ex.getResponseHeaders().add("Set-Cookie", value);
    }

    private void parseForm(String s) {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                params.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private void parseMultipart(byte[] body, String boundary) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the boundary
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, headerEnd);
            if (headerEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headerEnd + 4, next - 2);
            String name = attr(headers, "name");
            String filename = attr(headers, "filename");
            if (filename != null) {
                files.put(name, new Upload(content));
            } else if (name != null) {
                params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String headers, String key) {
        String marker = " " + key + "=\"";
        int i = headers.indexOf(marker);
        if (i < 0) {
            marker = ";" + key + "=\"";
            i = headers.indexOf(marker);
        }
        if (i < 0) {
            return null;
        }
        int s = i + marker.length();
        return headers.substring(s, headers.indexOf('"', s));
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
