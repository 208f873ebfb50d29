package com.garnotia.sllawer.http.url;

import com.garnotia.sllawer.BuildConfig;

/**
 * Holds the base URL that every APIConfig endpoint is built on.
 */
public class APIConfigBase {

    private static final String ReleaseUrlConfig = "https://api.service.example/api/";  //域名https地址
    private static final String DebugUrlConfig = "https://api.service.example/api/";  //测试


    /**
     * Computed once, at class initialisation. Later calls to getUrlConfig never change this value.
     */
    public static final String HTTP_BASE_URL = getUrlConfig();

    /**
     * Picks the base URL from the build type that the Android build generates.
     */
    public static String getUrlConfig(){
        String urlConfig = "";
        if(BuildConfig.BUILD_TYPE.equals("release")){
            urlConfig = ReleaseUrlConfig;
        }else{
            urlConfig = ReleaseUrlConfig;
        }

        // The system property "sllawer.api" points the app at another server, e.g. the stand-in one.
        return System.getProperty("sllawer.api", urlConfig);
    }

    public static final String APPID = "/hospforce01";

}
