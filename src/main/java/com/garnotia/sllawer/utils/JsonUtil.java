/*
 * Reads a whole assets file into memory and parses it with fastjson as a JSON array of
 * ProvinceBean.
 */
package com.garnotia.sllawer.utils;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.garnotia.sllawer.modals.ProvinceBean;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class JsonUtil {

    /**
     * Parses the region tree in the given assets file. An unreadable file gives an empty list.
     */
    public static List<ProvinceBean> getJson(Context context, String fileName) {
        try {
            InputStream in = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // Reads 4096 bytes at a time until read returns -1, so files of any length are
            // collected in full before parsing.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            // The bytes are decoded as UTF-8, whatever the platform's default charset is.
            return JSON.parseArray(out.toString("UTF-8"), ProvinceBean.class);
        } catch (IOException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }
}
