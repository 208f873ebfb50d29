// Stand-in for okhttpfinal: request headers and parameters, and the body built from them.
package cn.finalteam.okhttpfinal;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class RequestParams {
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    private final Headers.Builder headers = new Headers.Builder();
    private final List<Part> params = new ArrayList<>();
    private final List<FilePart> files = new ArrayList<>();
    private Map<String, Object> bodyMap;

    public RequestParams() {
    }

    public void addFormDataPart(String key, String value) {
        params.add(new Part(key, value));
    }

    public void addFormDataPart(String key, int value) {
        params.add(new Part(key, String.valueOf(value)));
    }

    public void addFormDataPart(String key, File file, MediaType mediaType) {
        if (file != null) {
            files.add(new FilePart(key, file, mediaType));
        }
    }

    public void addHeader(String name, String value) {
        headers.addUnsafeNonAscii(name, value == null ? "" : value);
    }

    /**
     * The map is sent as a JSON object body; numbers stay numbers and nulls stay null.
     */
    public void setRequestBodyObject(Map<String, Object> map) {
        bodyMap = map == null ? null : new LinkedHashMap<>(map);
    }

    /**
     * Same as setRequestBodyObject, for string values.
     */
    public void setRequestBody(Map<String, String> map) {
        bodyMap = map == null ? null : new LinkedHashMap<String, Object>(map);
    }

    Headers headers(Headers common) {
        Headers.Builder all = new Headers.Builder();
        if (common != null) {
            for (int i = 0; i < common.size(); i++) {
                all.addUnsafeNonAscii(common.name(i), common.value(i));
            }
        }
        Headers own = headers.build();
        for (int i = 0; i < own.size(); i++) {
            all.addUnsafeNonAscii(own.name(i), own.value(i));
        }
        return all.build();
    }

    /**
     * Adds the form parameters (common ones first) to the query string of url.
     */
    HttpUrl queryUrl(HttpUrl url, List<Part> common) {
        HttpUrl.Builder b = url.newBuilder();
        for (Part p : allParams(common)) {
            b.addQueryParameter(p.getKey(), p.getValue());
        }
        return b.build();
    }

    /**
     * A map body goes out as JSON; otherwise multipart when an existing non-empty file is
     * attached, else a urlencoded form.
     */
    RequestBody body(List<Part> common) {
        if (bodyMap != null) {
            Map<String, Object> map = new LinkedHashMap<>();
            if (common != null) {
                for (Part p : common) {
                    map.put(p.getKey(), p.getValue());
                }
            }
            map.putAll(bodyMap);
            return RequestBody.create(JSON_TYPE, JSON.toJSONString(map, SerializerFeature.WriteMapNullValue));
        }
        List<FilePart> existing = new ArrayList<>();
        for (FilePart f : files) {
            if (f.file.isFile() && f.file.length() > 0) {
                existing.add(f);
            }
        }
        if (!existing.isEmpty()) {
            MultipartBody.Builder b = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Part p : allParams(common)) {
                b.addFormDataPart(p.getKey(), p.getValue());
            }
            for (FilePart f : existing) {
                b.addFormDataPart(f.key, f.file.getName(), RequestBody.create(f.mediaType, f.file));
            }
            return b.build();
        }
        FormBody.Builder b = new FormBody.Builder();
        for (Part p : allParams(common)) {
            b.add(p.getKey(), p.getValue());
        }
        return b.build();
    }

    private List<Part> allParams(List<Part> common) {
        List<Part> all = new ArrayList<>();
        if (common != null) {
            all.addAll(common);
        }
        all.addAll(params);
        return all;
    }

    private static class FilePart {
        final String key;
        final File file;
        final MediaType mediaType;

        FilePart(String key, File file, MediaType mediaType) {
            this.key = key;
            this.file = file;
            this.mediaType = mediaType;
        }
    }
}
