/*
 * Builds the app's requests to its backend and sends them through the inherited post, one public
 * method per server action. Each method fills a RequestParams from its arguments, usually adds the
 * session token read from shared preferences, and picks an endpoint constant from APIConfig. It
 * then hands the params and the caller's callback to post; no method returns a response itself.
 * One instance is made by init and fetched with getInstance, so init must run first. Many methods
 * pick a lawyer or a personal endpoint by reading the stored role on every call, so changing that
 * stored value redirects later requests without re-initialising.
 */
package com.garnotia.sllawer.http;

import cn.finalteam.okhttpfinal.BaseHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.garnotia.sllawer.LawApplication;
import com.garnotia.sllawer.constants.SharePreferenceConstant;
import com.garnotia.sllawer.http.callback.ModuleBaseHttpRequestCallback;
import com.garnotia.sllawer.http.response.AccountResponse;
import com.garnotia.sllawer.http.response.BannersResponse;
import com.garnotia.sllawer.http.response.ExplainResponse;
import com.garnotia.sllawer.http.response.HomePageResponse;
import com.garnotia.sllawer.http.response.InvoiceDetailResponse;
import com.garnotia.sllawer.http.response.InvoiceListResponse;
import com.garnotia.sllawer.http.response.LawyerClassResponse;
import com.garnotia.sllawer.http.response.LawyerQuestResponse;
import com.garnotia.sllawer.http.response.LawyerReplayResponse;
import com.garnotia.sllawer.http.response.MessageResponse;
import com.garnotia.sllawer.http.response.MsgDetailResponse;
import com.garnotia.sllawer.http.response.OnlineAskLResponse;
import com.garnotia.sllawer.http.response.QuestionResponse;
import com.garnotia.sllawer.http.response.RechargeListResponse;
import com.garnotia.sllawer.http.response.RegisterCodeResponse;
import com.garnotia.sllawer.http.response.RegisterUserResponse;
import com.garnotia.sllawer.http.response.ServiceStatusResponse;
import com.garnotia.sllawer.http.response.StringResponse;
import com.garnotia.sllawer.http.response.SwicthTypeResponse;
import com.garnotia.sllawer.http.response.TelAskLResponse;
import com.garnotia.sllawer.http.response.UnCatchResponse;
import com.garnotia.sllawer.http.response.WithDrawResponse;
import com.garnotia.sllawer.http.url.APIConfig;
import com.garnotia.sllawer.utils.PreferencesUtils;
import com.garnotia.sllawer.utils.StringUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Request builder layered on HttpRequest, which supplies the mApplication context used for
 * preference reads and the post method every request goes through. Parameters travel in one of two
 * shapes: form-data parts added one by one with addFormDataPart, which is the only shape used when
 * a file is attached, or a Map handed over as the request body object.
 */
public class HttpHelper extends HttpRequest {
    /**
     * The single shared instance. It stays null until init succeeds, so getInstance called earlier
     * returns null and the first request method call on it fails.
     */
    private static HttpHelper okHttpHelper;

    /**
     * Protected rather than private, so subclasses and classes in this package can still build
     * extra instances outside init.
     */
    protected HttpHelper(LawApplication application) {
        super(application);
    }

    /**
     * Being synchronized stops two threads from both seeing null and each creating an instance. A
     * second call throws a bare Exception with no message instead of replacing the instance, so
     * callers that may run twice, such as repeated application start-up, need to catch it.
     */
    public static synchronized void init(LawApplication application) throws Exception {
        if (okHttpHelper != null) {
            throw new Exception();
        }
        okHttpHelper = new HttpHelper(application);
    }

    /**
     * Not synchronized and does no lazy creation: it only returns whatever init stored.
     */
    public static HttpHelper getInstance() {
        return okHttpHelper;
    }

    /**
     * Logs in with form fields only and no token, because no session exists yet. The type string
     * goes out as iden_category and tells the server which role is logging in.
     */
    public void postLogin(String name, String pwd, String type, BaseHttpRequestCallback callBack) {
        RequestParams params = new RequestParams();
        params.addFormDataPart("phone", name);
        params.addFormDataPart("pass", pwd);
        params.addFormDataPart("iden_category", type);
        post(APIConfig.login, params, callBack);
    }

    /**
     * Registers a personal account. iden_category is fixed to the integer 1 here, while
     * postRegisterForLawer sends 2 to the same registerUser endpoint; that 2 is also the value
     * getIsLawer looks for in the stored role.
     */
    public void postRegister(String user, String pass, String code, BaseHttpRequestCallback callBack) {
        RequestParams params = new RequestParams();
        Map<String, Object> map = new HashMap<>();
        map.put("phone", user);
        map.put("pass", pass);
        map.put("phoneCode", code);
        map.put("iden_category", 1);
        params.setRequestBodyObject(map);
        post(APIConfig.registerUser, params, callBack);
    }

    /**
     * Lawyer sign-up. It shares the registerUser endpoint with postRegister and differs by
     * iden_category 2 and the extra profile fields. It uses form-data parts instead of a map
     * because the licence photo must go as a file part.
     */
    public void postRegisterForLawer(String user, String pass, String code,
                                     String class1, String class2, String class3,
                                     String idCard, String email, String office, File licensePhoto, BaseHttpRequestCallback callBack) {
        RequestParams params = new RequestParams();
        params.addFormDataPart("phone", user);
        params.addFormDataPart("pass", pass);
        params.addFormDataPart("phoneCode", code);
        params.addFormDataPart("iden_category", 2);
        params.addFormDataPart("class_id1", class1);
        params.addFormDataPart("class_id2", class2);
        params.addFormDataPart("class_id3", class3);
        params.addFormDataPart("id_card", idCard);
        params.addFormDataPart("email", email);
        params.addFormDataPart("office_name", office);
        // The licence file is attached unconditionally with an image/jpeg media type, whatever the
        // real image format is, so callers must pass a non-null File.
        params.addFormDataPart("lawyer_license", licensePhoto, MediaType.parse("image/jpeg; charset=utf-8"));
        post(APIConfig.registerUser, params, callBack);
    }

    /**
     * Updates an existing lawyer certification, authenticated by the token. Unlike postUpCertify
     * it also sends personal_msg and takes the licence as a file path string rather than a File.
     */
    public void postUpdateCertify(String user, String pass, String code,
                                  String class1, String class2, String class3,
                                  String idCard, String email, String office, String personalInfo, String licensePhoto, BaseHttpRequestCallback callBack) {
        RequestParams params = new RequestParams();
        params.addFormDataPart("token", getToken());
        params.addFormDataPart("class_id1", class1);
        params.addFormDataPart("class_id2", class2);
        params.addFormDataPart("class_id3", class3);
        params.addFormDataPart("id_card", idCard);
        params.addFormDataPart("email", email);
        params.addFormDataPart("office_name", office);
        params.addFormDataPart("personal_msg", personalInfo);
        // An empty licence path leaves the lawyer_license part out, so the update then carries
        // only the text fields. A non-empty path is wrapped in a File and attached as image/jpeg.
        if (!StringUtils.isEmpty(licensePhoto)) {
            params.addFormDataPart("lawyer_license", new File(licensePhoto), MediaType.parse("image/jpeg; charset=utf-8"));
        }

        post(APIConfig.getLawyerCertifyUpdate, params, callBack);
    }

    /**
     * Submits a personal user's request to become a lawyer. The form matches postUpdateCertify
     * minus personal_msg, always attaches the licence File, and posts to postPersonalUpLawyer
     * instead of the certify-update endpoint.
     */
    public void postUpCertify(String user, String pass, String code,
                              String class1, String class2, String class3,
                              String idCard, String email, String office, File licensePhoto, BaseHttpRequestCallback callBack) {
        RequestParams params = new RequestParams();
        params.addFormDataPart("token", getToken());
        params.addFormDataPart("class_id1", class1);
        params.addFormDataPart("class_id2", class2);
        params.addFormDataPart("class_id3", class3);
        params.addFormDataPart("id_card", idCard);
        params.addFormDataPart("email", email);
        params.addFormDataPart("office_name", office);
        params.addFormDataPart("lawyer_license", licensePhoto, MediaType.parse("image/jpeg; charset=utf-8"));
        post(APIConfig.postPersonalUpLawyer, params, callBack);
    }

    /**
     * Requests a phone verification code. The caller's type goes out as cate so the server can
     * tell which flow the code is for, such as sign-up or password change. No token is sent
     * because the user may not be logged in.
     */
    public void postGetCode(@NotNull String user, int type, @NotNull ModuleBaseHttpRequestCallback<RegisterCodeResponse> callBack) {
        RequestParams params = new RequestParams();
        Map<String, Object> map = new HashMap<>();
        map.put("phone", user);
        map.put("cate", type);
        params.setRequestBodyObject(map);
        post(APIConfig.getRegisterCode, params, callBack);
    }

    /**
     * Fetches the lawyer category list without a token. The body map holds only the fixed entry
     * nothing=1.
     */
    public void postGetLawyerClass(@NotNull ModuleBaseHttpRequestCallback<LawyerClassResponse> callBack) {
        RequestParams params = new RequestParams();
        Map<String, Object> map = new HashMap<>();
        map.put("nothing", "1");
        params.setRequestBodyObject(map);
        post(APIConfig.getLawerClass, params, callBack);
    }

    /**
     * Same fixed nothing=1 entry as postGetLawyerClass, but it adds the token and targets the laws
     * category endpoint.
     */
    public void postGetLawsClass(@NotNull BaseHttpRequestCallback callBack) {
        RequestParams params = new RequestParams();
        Map<String, Object> map = new HashMap<>();
        map.put("nothing", "1");
        map.put("token", getToken());
        params.setRequestBodyObject(map);
        post(APIConfig.getLawsClass, params, callBack);
    }

    /**
     * The balance endpoint is chosen from the stored role at call time: getLawerAccount for a
     * lawyer and getAccountMoney for everyone else.
     */
    public void postAccountBalance(@NotNull BaseHttpRequestCallback callBack) {
        RequestParams params = new RequestParams();
        params.addFormDataPart("token", getToken());
        String api = getIsLawer() ? APIConfig.getLawerAccount : APIConfig.getAccountMoney;
        post(api, params, callBack);
    }

    /**
     * Turns a picture path from the server into a full URL. A null path gives "", so callers
     * always get a non-null string. Any value starting with "http" is returned unchanged, which
     * covers both http and https links. Anything else gets the fixed media base address prepended,
     * so "head/12.jpg" becomes that base followed by "head/12.jpg".
     */
    public String getFulPic(String url) {
        if (url != null) {
            if (!url.startsWith("http")) {
                url = "http://media.example/" + url;
            }
        } else {
            url = "";
        }
        return url;
    }

    /**
     * True only when the stored "iden" string equals "2". Every other stored value counts as a
     * personal user. The preference is read on each call, so every role-routed method in this
     * class follows the latest stored role.
     */
    public boolean getIsLawer() {
        return PreferencesUtils.getString(mApplication, "iden").equals("2");
    }

    /**
     * Reads the token with the two-argument preference call, so a missing token yields whatever
     * PreferencesUtils returns by default. Several methods instead read it with an explicit ""
     * default.
     */
    public String getToken() {
        return PreferencesUtils.getString(mApplication, SharePreferenceConstant.TOKEN);
    }

    /**
     * Loads the home page for the current role. The token is read with an explicit "" default, so
     * a logged-out user still sends a token key with an empty value.
     */
    public void postGetHomePage(@NotNull ModuleBaseHttpRequestCallback<HomePageResponse> callBack) {
        String token = PreferencesUtils.getString(mApplication, SharePreferenceConstant.TOKEN, "");
        RequestParams params = new RequestParams();
        Map<String, Object> map = new HashMap<>();
        map.put("token", token);
        params.setRequestBodyObject(map);
        boolean isLawer = getIsLawer();
        String api = isLawer ? APIConfig.getLawyerIndex : APIConfig.getPersonalIndex;
        post(api, params, callBack);
    }

    /**
     * Loads a page of news or cases. isHot is passed through as case_type, and curPage and
     * pageSize are sent as the integers given. The endpoint follows the stored role.
     */
    public void postGetNews(String isHot, int page, int size, @NotNull BaseHttpRequestCallback callBack) {
        String token = PreferencesUtils.getString(mApplication, SharePreferenceConstant.TOKEN, "");
        RequestParams params = new RequestParams();
        Map<String, Object> map = new HashMap<>();
        map.put("token", token);
        map.put("case_type", isHot);
        map.put("curPage", page);
        map.put("pageSize", size);
        params.setRequestBodyObject(map);
        boolean isLawer = getIsLawer();
        String api = isLawer ? APIConfig.getLawyerNews : APIConfig.getPersonalNews;
        post(api, params, callBack);
    }

    /**
     * Fetches one news item by case_id from the lawyer or personal detail endpoint, whichever
     * matches the stored role.
     */
    public void postGetNewsDetail(String id, @NotNull BaseHttpRequestCallback callBack) {
        RequestParams params = new RequestParams();
        Map<String, Object> map = new HashMap<>();
        map.put("token", getToken());
        map.put("case_id", id);
        params.setRequestBodyObject(map);
        String api = getIsLawer() ? APIConfig.getLawyerNewsDetail : APIConfig.getPersonalNewsDetail;
        post(api, params, callBack);
    }

    /**
     * Loads one message by mess_id. The callback is typed for HomePageResponse even though it is a
     * detail request, so the parsed type depends on what the caller passes.
     */
    public void postGetMsgDetail(String id, @NotNull ModuleBaseHttpRequestCallback<HomePageResponse> callBack) {
        String token = PreferencesUtils.getString(mApplication, SharePreferenceConstant.TOKEN, "");
        RequestParams params = new RequestParams();
        Map<String, Object> map = new HashMap<>();
        map.put("token", token);
        map.put("mess_id", id);
        params.setRequestBodyObject(map);
        boolean isLawer = getIsLawer();
        String api = isLawer ? APIConfig.getLawyerMsgDetail : APIConfig.getMsgDetail;
        post(api, params, callBack);
    }

    /**
     * Pages through messages filtered by class_id. Unlike most pagers here, curPage and pageSize
     * arrive as strings and are sent as strings.
     */
    public void postGetMsg(String type, String page, String page_size, @NotNull ModuleBaseHttpRequestCallback<MessageResponse> callBack) {
        String token = PreferencesUtils.getString(mApplication, SharePreferenceConstant.TOKEN, "");
        RequestParams params = new RequestParams();
        Map<String, Object> map = new HashMap<>();
        map.put("token", token);
        map.put("class_id", type);
        map.put("curPage", page);
        map.put("pageSize", page_size);
        params.setRequestBodyObject(map);
        boolean isLawer = getIsLawer();
        String api = isLawer ? APIConfig.getLawyerMsg : APIConfig.getMsg;
        post(api, params, callBack);
    }

    private Object doctorDetail;
    private Object question;

    /**
     * Help-centre questions are filtered by cate_class: "1" when the stored role is lawyer and "2"
     * otherwise. This is the reverse of the "2 means lawyer" value in the stored role.
     */
    public void getHelpCenter(int curPage, int pageSize, @NotNull ModuleBaseHttpRequestCallback<QuestionResponse> callBack) {
        String token = PreferencesUtils.getString(mApplication, SharePreferenceConstant.TOKEN, "");
        RequestParams params = new RequestParams();
        Map<String, Object> map = new HashMap<>();
        map.put("token", token);
        map.put("cate_class", getIsLawer() ? "1" : "2");
        map.put("curPage", curPage);
        map.put("pageSize", pageSize);
        params.setRequestBodyObject(map);
        String api = APIConfig.getProblemList;
        post(api, params, callBack);
    }

    /**
     * Fetches a help article by problem_id only; no token is added, so it works without a session.
     */
    public void getHelpCenterDetail(String problem_id, BaseHttpRequestCallback callBack) {
        RequestParams params = new RequestParams();
        Map<String, Object> map = new HashMap<>();
        map.put("problem_id", problem_id);
        params.setRequestBodyObject(map);
        String api = APIConfig.getProblemDetail;
        post(api, params, callBack);
    }

    /**
     * Searches the law library. Each of category_id, laws and str is sent only when
     * StringUtils.isEmpty reports it non-empty, so with all three empty the request carries just
     * the token and paging, for example token, curPage 1 and pageSize 20.
     */
    public void getLawsList(String category_id, String laws, String str, int curPage, int pageSize, @NotNull BaseHttpRequestCallback callBack) {
        String token = PreferencesUtils.getString(mApplication, SharePreferenceConstant.TOKEN, "");
        RequestParams params = new RequestParams();
        Map<String, Object> map = new HashMap<>();
        if (!StringUtils.isEmpty(category_id))map.put("category_id", category_id);
        if (!StringUtils.isEmpty(laws))map.put("laws", laws);
        if (!StringUtils.isEmpty(str))map.put("str", str);
        map.put("token", token);
        map.put("curPage", curPage);
        map.put("pageSize", pageSize);
        params.setRequestBodyObject(map);
        String api = APIConfig.getLawList;
        post(api, params, callBack);
    }

    public void getLawsListDetail(String id, @NotNull BaseHttpRequestCallback callBack) {
        RequestParams params = new RequestParams();
        Map<String, Object> map = new HashMap<>();
        map.put("token", getToken());
        map.put("law_id", id);
        params.setRequestBodyObject(map);
        String api = APIConfig.getLawDetail;
        post(api, params, callBack);
    }

    /**
     * Creates a schedule entry for the current role: lawyers go to addLawyerTrip and others to
     * addTrip. The same map layout is used for both.
     */
    public void postAddTrip(String date, String time, String title, String contact, String region, String address,
                            String desc, String meter, int downId, BaseHttpRequestCallback callBack) {
        boolean isLawer = getIsLawer();
        RequestParams params = new RequestParams();
        Map<String, Object> map = new HashMap<>();
        map.put("token", getToken());
        map.put("date", date);
        map.put("time", time);
        map.put("title", title);
        map.put("contact", contact);
        map.put("region", region);
        map.put("address", address);
        map.put("desc", desc);
        map.put("meter", meter);
        // -1 means there is no down_id, and the key is left out. Any other value, including 0, is
        // sent.
        if (downId!=-1)map.put("down_id", downId);
        params.setRequestBodyObject(map);
        String api = isLawer ? APIConfig.addLawyerTrip : APIConfig.addTrip;
        post(api, params, callBack);
    }

    /**
     * Edits a trip identified by trip_id with the same fields as postAddTrip, except that down_id
     * is never sent. The endpoint again follows the stored role.
     */
    public void postUpdateTrip(String id, String date, String time, String title, String contact, String region, String address,
                               String desc, String meter, BaseHttpRequestCallback callBack) {
        boolean isLawer = getIsLawer();
        String token = PreferencesUtils.getString(mApplication, SharePreferenceConstant.TOKEN, "");
        RequestParams params = new RequestParams();
        Map<String, Object> map = new HashMap<>();
        map.put("token", token);
        map.put("trip_id", id);
        map.put("date", date);
        map.put("time", time);
        map.put("title", title);
        map.put("contact", contact);
        map.put("region", region);
        map.put("address", address);
        map.put("meter", meter);
        map.put("desc", desc);
        params.setRequestBodyObject(map);
        String api = isLawer ? APIConfig.updateLawyerTrip : APIConfig.updatePersonalTrip;
        post(api, params, callBack);
    }

    /**
     * Always asks for the first page of trips on the given date. Only pageSize changes with type:
     * for example type 0 gives curPage 1 and pageSize 3, while type 1 or any other non-zero value
     * gives curPage 1 and pageSize 100.
     */
    public void postGetTripList(String time, int type, BaseHttpRequestCallback callBack) {
        boolean isLawer = getIsLawer();
        String token = PreferencesUtils.getString(mApplication, SharePreferenceConstant.TOKEN, "");
        RequestParams params = new RequestParams();
        Map<String, Object> map = new HashMap<>();
        map.put("token", token);
        map.put("date", time);
        map.put("curPage", 1);
        if (type == 0) {// type 0 asks for a short list of three
            map.put("pageSize", 3);
        } else {
            map.put("pageSize", 100);
        }
        params.setRequestBodyObject(map);
        String api = isLawer ? APIConfig.getLawyerTripList : APIConfig.getTripList;
        post(api, params, callBack);
    }

    /**
     * Asks for the whole-date trip overview without paging, from the lawyer or personal "all"
     * endpoint.
     */
    public void postGetTripIndex(String time, BaseHttpRequestCallback callBack) {
        String token = PreferencesUtils.getString(mApplication, SharePreferenceConstant.TOKEN, "");
        RequestParams params = new RequestParams();
        Map<String, Object> map = new HashMap<>();
        map.put("token", token);
        map.put("date", time);
        params.setRequestBodyObject(map);
        String api = getIsLawer() ? APIConfig.getLawyerTripAll : APIConfig.getTripAll;
        post(api, params, callBack);
    }

    /**
     * Saves profile edits as form-data because an avatar file may be attached. Nickname and gender
     * are sent only when non-empty, so a blank field is left out of the request instead of being
     * sent empty.
     */
    public void getChangePersonalData(String nickName, String gen, File file, @NotNull ModuleBaseHttpRequestCallback callBack) {
        RequestParams params = new RequestParams();
        if (!StringUtils.isEmpty(nickName))params.addFormDataPart("nikename_personal", nickName);
        if (!StringUtils.isEmpty(gen))params.addFormDataPart("sex_personal", gen);
        params.addFormDataPart("token", getToken());
        // file must not be null, since exists() is called on it. A File that is not on disk simply
        // drops the head_photo part, so the request still goes out with the text fields.
        if (file.exists()) {
            params.addFormDataPart("head_photo", file, MediaType.parse("image/jpeg; charset=utf-8"));
        }
        String api = getIsLawer() ? APIConfig.saveLawyerDetail : APIConfig.savePersonalDetail;
        post(api, params, callBack);
    }

    /**
     * Loads the profile for the current role. It builds the same body and uses the same endpoints
     * as getPersonalMessage; only the callback type differs.
     */
    public void getPersonalData(@NotNull ModuleBaseHttpRequestCallback<AccountResponse> callBack) {
        RequestParams params = new RequestParams();
        Map<String, Object> map = new HashMap<>();
        map.put("token", getToken());
        params.setRequestBodyObject(map);
        String api = getIsLawer() ? APIConfig.getLawyerMessage : APIConfig.getPersonalMessage;
        post(api, params, callBack);
    }

    /**
     * Resets the password with a verification code. The token is sent too, so a logged-out caller
     * sends whatever getToken returns.
     */
    public void postChangePassword(@NotNull String user, @NotNull String pass,
                                   @NotNull String code, @NotNull ModuleBaseHttpRequestCallback<RegisterUserResponse> callBack) {
        RequestParams params = new RequestParams();
        Map<String, Object> map = new HashMap<>();
        map.put("token", getToken());
        map.put("phone", user);
        map.put("pass", pass);
        map.put("phoneCode", code);
        // The new password is sent a second time as the confirmation field qpwd, so the two always
        // match and the server's confirmation check can't fail on a mismatch.
        map.put("qpwd", pass);
        params.setRequestBodyObject(map);
        String api = APIConfig.changePass;
        post(api, params, callBack);
    }

    /**
     * Posts a personal consultation question. id is nullable and goes in as level_id, so a null id
     * still sends the key with a null value.
     */
    public void postPersonalConsult(@NotNull String content, @Nullable String id, @NotNull BaseHttpRequestCallback callBack) {
        RequestParams params = new RequestParams();
        Map<String, Object> map = new HashMap<>();
        map.put("token", getToken());
        map.put("con_desc", content);
        map.put("level_id", id);
        params.setRequestBodyObject(map);
        String api = APIConfig.addPersonalConsult;
        post(api, params, callBack);
    }

    /**
     * Pages through the user's own online consultations by curPage and pageSize.
     */
    public void getOnlinePersonConsult(int curPage, int pageSize, @NotNull BaseHttpRequestCallback callBack) {
        RequestParams params = new RequestParams();
        Map<String, Object> map = new HashMap<>();
        map.put("token", getToken());
        map.put("curPage", curPage);
        map.put("pageSize", pageSize);
        params.setRequestBodyObject(map);
        String api = APIConfig.getPersonalConsult;
        post(api, params, callBack);
    }

    /**
     * Loads the banner data for the personal on-site consultation screen, authenticated only by
     * the token.
     */
    public void getBannersPlaceAskIndex(@NotNull ModuleBaseHttpRequestCallback<BannersResponse> callBack) {
        RequestParams params = new RequestParams();
        Map<String, Object> map = new HashMap<>();
        map.put("token", getToken());
        params.setRequestBodyObject(map);
        String api = APIConfig.getPersonalPlaceConsult;
        post(api, params, callBack);
    }

    /**
     * Pages through the user's on-site consultation history.
     */
    public void getPlacePHistory(int curPage, int pageSize, @NotNull BaseHttpRequestCallback callBack) {
        RequestParams params = new RequestParams();
        Map<String, Object> map = new HashMap<>();
        map.put("token", getToken());
        map.put("curPage", curPage);
        map.put("pageSize", pageSize);
        params.setRequestBodyObject(map);
        String api = APIConfig.getPersonalPlaceHistory;
        post(api, params, callBack);
    }

    /**
     * Fetches one online consultation by online_id.
     */
    public void getPersonalDetail(String id, @NotNull BaseHttpRequestCallback moduleBaseHttpRequestCallback) {
        RequestParams params = new RequestParams();
        Map<String, Object> map = new HashMap<>();
        map.put("token", getToken());
        map.put("online_id", id);
        params.setRequestBodyObject(map);
        String api = APIConfig.getPersonalOnlineConsultDetail;
        post(api, params, moduleBaseHttpRequestCallback);
    }

    /**
     * Finds nearby lawyers for on-site consultation. Coordinates and page are strings passed
     * through as given, filtered by the lawyer class_id.
     */
    public void getPageLawerPlace(@NotNull String lat, @NotNull String lng,
                                  @NotNull String classId, String page, @NotNull ModuleBaseHttpRequestCallback callBack) {
        RequestParams params = new RequestParams();
        Map<String, Object> map = new HashMap<>();
        map.put("token", getToken());
        map.put("lat", lat);
        map.put("lng", lng);
        map.put("class_id", classId);
        map.put("page", page);
        params.setRequestBodyObject(map);
        String api = APIConfig.getPersonalPlaceLawers;
        post(api, params, callBack);
    }

    /**
     * Loads the personal phone-consultation index; the body holds only the token.
     */
    public void getPersonalTelIndex(BaseHttpRequestCallback callback) {
        RequestParams params = new RequestParams();
        Map<String, Object> map = new HashMap<>();
        map.put("token", getToken());
        params.setRequestBodyObject(map);
        String api = APIConfig.getPersonalTel;
        post(api, params, callback);
    }

    /**
     * Matches a phone lawyer by class, city and position. Unlike getPageLawerPlace, lat and lng
     * are doubles, so they are boxed into Double values in the map.
     */
    public void getPersonalTelMatching(String page, String classId, double lat, double lng, String city, BaseHttpRequestCallback callback) {
        RequestParams params = new RequestParams();
        Map<String, Object> map = new HashMap<>();
        map.put("token", getToken());
        map.put("class_id", classId);
        map.put("page", page);
        map.put("city", city);
        map.put("lat", lat);
        map.put("lng", lng);
        params.setRequestBodyObject(map);
        String api = APIConfig.getPersonalTelMatching;
        post(api, params, callback);
    }

    /**
     * Pages through phone-consultation history; rows is sent as pageSize.
     */
    public void getPersonalTelHistory(int page, int rows, BaseHttpRequestCallback callback) {
        RequestParams params = new RequestParams();
        Map<String, Object> map = new HashMap<>();
        map.put("token", getToken());
        map.put("curPage", page);
        map.put("pageSize", rows);
        params.setRequestBodyObject(map);
        String api = APIConfig.getPersonalTelHisTory;
        post(api, params, callback);
    }

    /**
     * Asks the phone-duration endpoint about one lawyer by lawyer_id.
     */
    public void getPersonalTelLong(String lawyer_id, BaseHttpRequestCallback callback) {
        RequestParams params = new RequestParams();
        Map<String, Object> map = new HashMap<>();
        map.put("token", getToken());
        map.put("lawyer_id", lawyer_id);
        params.setRequestBodyObject(map);
        String api = APIConfig.getPersonalTelLong;
        post(api, params, callback);
    }

    /**
     * Requests an ordinary invoice: invoice_class_id is fixed to "1", and the consultation id goes
     * out as tele_id. Company and tax fields are never sent on this path.
     */
    public void postAddInvoice(String control_id, String tel, String address, String name, String lawyer_id, BaseHttpRequestCallback callback) {
        RequestParams params = new RequestParams();
        Map<String, Object> map = new HashMap<>();
        map.put("token", getToken());
        map.put("invoice_class_id", "1");
        map.put("tele_id", control_id);
        map.put("tel", tel);
        map.put("address", address);
        map.put("ticket_people", name);
        map.put("lawyer_id", lawyer_id);
        params.setRequestBodyObject(map);
        String api = APIConfig.postAddInvoice;
        post(api, params, callback);
    }

    /**
     * Requests a special invoice: invoice_class_id is "2", and the invoice argument is sent as the
     * string is_ticket alongside the company title and tax number. Both overloads post to the same
     * postAddInvoice endpoint.
     */
    public void postAddInvoice(String control_id, int invoice, String tel, String address, String name, String lawyer_id, String company, String tax_num, String bank_name, String bank_num, String invoice_address, String invoice_phone, BaseHttpRequestCallback callback) {
        RequestParams params = new RequestParams();
        Map<String, Object> map = new HashMap<>();
        map.put("token", getToken());
        map.put("invoice_class_id", "2");
        map.put("is_ticket", String.valueOf(invoice));
        map.put("tele_id", control_id);
        map.put("tel", tel);
        map.put("address", address);
        map.put("ticket_people", name);
        map.put("lawyer_id", lawyer_id);
        map.put("invoice_rise", company);
        map.put("tax_num", tax_num);
        // The bank fields are added only when invoice is 2. For example invoice 1 sends 10 keys,
        // while invoice 2 sends the same 10 plus bank_name, bank_id, register_address and
        // register_tel, 14 in all.
        if (invoice == 2) {
            map.put("bank_name", bank_name);
            map.put("bank_id", bank_num);
            map.put("register_address", invoice_address);
            map.put("register_tel", invoice_phone);
        }
        params.setRequestBodyObject(map);
        String api = APIConfig.postAddInvoice;
        post(api, params, callback);
    }

    /**
     * Lawyer-side ordinary invoice with invoice_class_id "1" and no consultation or lawyer id.
     * type picks the endpoint: 1 goes to addLawyerTelInvoice and any other value to
     * addLawyerPlaceInvoice.
     */
    public void postLawyerAddInvoice(int type, String tel, String address, String name, BaseHttpRequestCallback callback) {
        RequestParams params = new RequestParams();
        Map<String, Object> map = new HashMap<>();
        map.put("token", getToken());
        map.put("invoice_class_id", "1");
        map.put("tel", tel);
        map.put("address", address);
        map.put("ticket_people", name);
        params.setRequestBodyObject(map);
        String api;
        if (type == 1) {
            api = APIConfig.addLawyerTelInvoice;
        } else {
            api = APIConfig.addLawyerPlaceInvoice;
        }
        post(api, params, callback);
    }

    /**
     * Lawyer-side special invoice. It has the same type routing as the overload above and the same
     * is_ticket rule for bank fields: invoice 1 sends 8 keys and invoice 2 sends 12.
     */
    public void postLawyerAddInvoice(int type, int invoice, String tel, String address, String name, String company, String tax_num, String bank_name, String bank_num, String invoice_address, String invoice_phone, BaseHttpRequestCallback callback) {
        RequestParams params = new RequestParams();
        Map<String, Object> map = new HashMap<>();
        map.put("token", getToken());
        map.put("invoice_class_id", "2");
        map.put("is_ticket", String.valueOf(invoice));
        map.put("tel", tel);
        map.put("address", address);
        map.put("ticket_people", name);
        map.put("invoice_rise", company);
        map.put("tax_num", tax_num);
        if (invoice == 2) {
            map.put("bank_name", bank_name);
            map.put("bank_id", bank_num);
            map.put("register_address", invoice_address);
            map.put("register_tel", invoice_phone);
        }
        params.setRequestBodyObject(map);
        String api;
        if (type == 1) {
            api = APIConfig.addLawyerTelInvoice;
        } else {
            api = APIConfig.addLawyerPlaceInvoice;
        }
        post(api, params, callback);
    }

    /**
     * Sets the phone-consultation status with the value in a map body. postChangeLawyerTelStatus
     * sends the same telephone_con_status key as a form part to a different endpoint.
     */
    public void postChangeTelStatus(String status, BaseHttpRequestCallback callback) {
        RequestParams params = new RequestParams();
        Map<String, Object> map = new HashMap<>();
        map.put("token", getToken());
        map.put("telephone_con_status", status);
        params.setRequestBodyObject(map);
        String api = APIConfig.postTelStatus;
        post(api, params, callback);
    }

    /**
     * Loads the lawyer's phone-consultation index; the body holds only the token.
     */
    public void getLawyerTelIndex(@NotNull ModuleBaseHttpRequestCallback<TelAskLResponse> callback) {
        RequestParams params = new RequestParams();
        Map<String, Object> map = new HashMap<>();
        map.put("token", getToken());
        params.setRequestBodyObject(map);
        String api = APIConfig.postLawyerTelIndex;
        post(api, params, callback);
    }

    /**
     * Pages through the phone calls the lawyer missed; rows goes out as pageSize.
     */
    public void postGetUnCatchLog(int page, int rows, @NotNull ModuleBaseHttpRequestCallback<UnCatchResponse> callback) {
        RequestParams params = new RequestParams();
        Map<String, Object> map = new HashMap<>();
        map.put("token", getToken());
        map.put("curPage", page);
        map.put("pageSize", rows);
        params.setRequestBodyObject(map);
        String api = APIConfig.postLawyerUnCatch;
        post(api, params, callback);
    }

    /**
     * Pages through the lawyer's phone log. check is passed through as evaluate, filtering by
     * evaluation state.
     */
    public void postGetTelLog(String check, int page, int rows, @NotNull BaseHttpRequestCallback callback) {
        RequestParams params = new RequestParams();
        Map<String, Object> map = new HashMap<>();
        map.put("token", getToken());
        map.put("evaluate", check);
        map.put("curPage", page);
        map.put("pageSize", rows);
        params.setRequestBodyObject(map);
        String api = APIConfig.postLawyerTelLog;
        post(api, params, callback);
    }

    public void postGetPlaceUnCatch(int page, int rows, @NotNull BaseHttpRequestCallback callback) {
        RequestParams params = new RequestParams();
        params.addFormDataPart("token", getToken());
        Map<String, Object> map = new HashMap<>();
        map.put("token", getToken());
        map.put("curPage", page);
        map.put("pageSize", rows);
        params.setRequestBodyObject(map);
        String api = APIConfig.getLawyerUnCatchList;
        post(api, params, callback);
    }

    /**
     * Loads the lawyer's on-site consultation index from the token alone.
     */
    public void postGetPlaceIndex(@NotNull BaseHttpRequestCallback callback) {
        RequestParams params = new RequestParams();
        Map<String, Object> map = new HashMap<>();
        map.put("token", getToken());
        params.setRequestBodyObject(map);
        String api = APIConfig.getLawyerPlaceIndex;
        post(api, params, callback);
    }

    /**
     * Pages through the lawyer's on-site consultation list.
     */
    public void postGetPlaceList(int page, int rows, @NotNull BaseHttpRequestCallback callback) {
        RequestParams params = new RequestParams();
        Map<String, Object> map = new HashMap<>();
        map.put("token", getToken());
        map.put("curPage", page);
        map.put("pageSize", rows);
        params.setRequestBodyObject(map);
        String api = APIConfig.getLawyerPlaceList;
        post(api, params, callback);
    }

    /**
     * Switches the lawyer's on-site consultation status. status is sent as line_con_status in a
     * form part.
     */
    public void postChangeLawyerPlaceStatus(String status, @NotNull BaseHttpRequestCallback callback) {
        RequestParams params = new RequestParams();
        params.addFormDataPart("token", getToken());
        params.addFormDataPart("line_con_status", status);
        String api = APIConfig.getChangeLawyerPlaceStatus;
        post(api, params, callback);
    }

    /**
     * Same form shape as the on-site setter, but for online consultation: the key is con_status
     * and the endpoint differs.
     */
    public void postChangeLawyerOnlineStatus(String status, @NotNull BaseHttpRequestCallback callback) {
        RequestParams params = new RequestParams();
        params.addFormDataPart("token", getToken());
        params.addFormDataPart("con_status", status);
        String api = APIConfig.getChangeLawyerOnlineStatus;
        post(api, params, callback);
    }

    /**
     * Phone-status setter that uses form parts and the getChangeLawyerTelStatus endpoint, unlike
     * the map-based postChangeTelStatus.
     */
    public void postChangeLawyerTelStatus(String status, @NotNull BaseHttpRequestCallback callback) {
        RequestParams params = new RequestParams();
        params.addFormDataPart("token", getToken());
        params.addFormDataPart("telephone_con_status", status);
        String api = APIConfig.getChangeLawyerTelStatus;
        post(api, params, callback);
    }

    /**
     * Updates the lawyer's service location. Coordinates and city are strings passed through as
     * given.
     */
    public void postChangeLawyerAddress(String lat, String lng, String city, @NotNull BaseHttpRequestCallback callback) {
        RequestParams params = new RequestParams();
        Map<String, Object> map = new HashMap<>();
        map.put("token", getToken());
        map.put("lat", lat);
        map.put("lng", lng);
        map.put("city", city);
        params.setRequestBodyObject(map);
        String api = APIConfig.getChangeLawyerPlaceAddress;
        post(api, params, callback);
    }

    /**
     * Starts an outbound call. A null lawyer id still sends the lawyer_id key, with a null value,
     * while a non-null Integer is sent as its decimal string, for example 42 becomes "42".
     */
    public void postBreatheOut(@Nullable Integer id, @NotNull String callType, String number, @NotNull BaseHttpRequestCallback callback) {

        RequestParams params = new RequestParams();
        Map<String, Object> map = new HashMap<>();
        map.put("token", getToken());
        map.put("lawyer_id", id != null ? id.toString() : null);
        map.put("call_type", callType);
        map.put("user_tel", number);
        params.setRequestBodyObject(map);
        String api = APIConfig.postBreathOut;
        post(api, params, callback);
    }

    /**
     * Fetches explanatory text; the caller's flag selects which text, sent as explain_id.
     */
    public void postGetExplain(@NotNull String flag, @NotNull ModuleBaseHttpRequestCallback<ExplainResponse> callback) {
        RequestParams params = new RequestParams();
        Map<String, Object> map = new HashMap<>();
        map.put("token", getToken());
        map.put("explain_id", flag);
        params.setRequestBodyObject(map);
        String api = APIConfig.getExplain;
        post(api, params, callback);
    }

    /**
     * Loads the banners for the personal online-consultation screen.
     */
    public void getOnLineAskPBanner(@NotNull ModuleBaseHttpRequestCallback<BannersResponse> callback) {
        RequestParams params = new RequestParams();
        Map<String, Object> map = new HashMap<>();
        map.put("token", getToken());
        params.setRequestBodyObject(map);
        String api = APIConfig.getPersonalOnlineBanner;
        post(api, params, callback);
    }

    /**
     * Loads the lawyer's online-consultation index.
     */
    public void getOnLineAskLIndex(@NotNull ModuleBaseHttpRequestCallback<OnlineAskLResponse> callback) {
        RequestParams params = new RequestParams();
        Map<String, Object> map = new HashMap<>();
        map.put("token", getToken());
        params.setRequestBodyObject(map);
        String api = APIConfig.getLawyerOnlineIndex;
        post(api, params, callback);
    }

    /**
     * Registers the device's push registrationID with the server. It uses setRequestBody with a
     * Map of strings rather than setRequestBodyObject, so every value here must already be a
     * string.
     */
    public void postGetJPushToken(String registrationID, String type, BaseHttpRequestCallback callback) {
        RequestParams requestParams = new RequestParams();
        Map<String, String> params = new HashMap<>();
        params.put("token", getToken());
        params.put("registrationID", registrationID);
        params.put("type", type);
        requestParams.setRequestBody(params);
        String api = APIConfig.postJPushBind;
        post(api, requestParams, callback);
    }

    /**
     * Asks for the online unread count with the same string-map body style as the push binding.
     * getUnRead covers unread counts routed by role instead.
     */
    public void onLineUnRead(BaseHttpRequestCallback callback) {
        RequestParams requestParams = new RequestParams();
        Map<String, String> params = new HashMap<>();
        params.put("token", getToken());
        requestParams.setRequestBody(params);
        String api = APIConfig.postUnRead;
        post(api, requestParams, callback);
    }

    /**
     * Fetches the status of all consultation services in a single request authenticated by the
     * token.
     */
    public void getServersStatus(@NotNull ModuleBaseHttpRequestCallback<ServiceStatusResponse> callback) {
        RequestParams params = new RequestParams();
        Map<String, Object> map = new HashMap<>();
        map.put("token", getToken());
        params.setRequestBodyObject(map);
        String api = APIConfig.getAllStatus;
        post(api, params, callback);
    }

    /**
     * Asks the server to switch account type. The endpoint is picked from the role stored before
     * the switch, so the stored iden must be updated afterwards for later role-routed calls to
     * follow the new type.
     */
    public void switchUserType(@NotNull ModuleBaseHttpRequestCallback<SwicthTypeResponse> callback) {
        RequestParams params = new RequestParams();
        Map<String, Object> map = new HashMap<>();
        map.put("token", getToken());
        params.setRequestBodyObject(map);
        String api = getIsLawer() ? APIConfig.switchAccountType : APIConfig.switchPersonalAccountType;
        post(api, params, callback);
    }

    /**
     * Sends the same body to the same role-chosen endpoint as getPersonalData but accepts any
     * BaseHttpRequestCallback.
     */
    public void getPersonalMessage(@NotNull BaseHttpRequestCallback callback) {
        RequestParams params = new RequestParams();
        Map<String, Object> map = new HashMap<>();
        map.put("token", getToken());
        params.setRequestBodyObject(map);
        String api = getIsLawer() ? APIConfig.getLawyerMessage : APIConfig.getPersonalMessage;
        post(api, params, callback);
    }

    /**
     * Pages through the lawyer's answered online questions.
     */
    public void getLawyerOnlineHistory(int page, int rows, @NotNull ModuleBaseHttpRequestCallback<LawyerReplayResponse> callback) {
        RequestParams params = new RequestParams();
        Map<String, Object> map = new HashMap<>();
        map.put("token", getToken());
        map.put("curPage", page);
        map.put("pageSize", rows);
        params.setRequestBodyObject(map);
        String api = APIConfig.getLawyerOnlineHistory;
        post(api, params, callback);
    }

    /**
     * Pages through open online questions available to the lawyer.
     */
    public void getLawyerOnlineQuest(int page, int rows, @NotNull ModuleBaseHttpRequestCallback<LawyerQuestResponse> callback) {
        RequestParams params = new RequestParams();
        Map<String, Object> map = new HashMap<>();
        map.put("token", getToken());
        map.put("curPage", page);
        map.put("pageSize", rows);
        params.setRequestBodyObject(map);
        String api = APIConfig.getLawyerOnlineQues;
        post(api, params, callback);
    }

    /**
     * Sends a lawyer's answer to an online question. The question id goes as line_id and may be
     * null.
     */
    public void postReplyOnlineLawyerQuestion(@Nullable String id, String content, @NotNull BaseHttpRequestCallback callback) {
        RequestParams params = new RequestParams();
        Map<String, Object> map = new HashMap<>();
        map.put("token", getToken());
        map.put("line_id", id);
        map.put("reply_desc", content);
        params.setRequestBodyObject(map);
        String api = APIConfig.getLawyerCallBack;
        post(api, params, callback);
    }

    /**
     * Loads the signed-in lawyer's own card from the token alone; getLawyerCard fetches another
     * user's card by user_id.
     */
    public void getLawyerSelfCard(@NotNull BaseHttpRequestCallback callback) {
        RequestParams params = new RequestParams();
        Map<String, Object> map = new HashMap<>();
        map.put("token", getToken());
        params.setRequestBodyObject(map);
        String api = APIConfig.postGetLawyerCard;
        post(api, params, callback);
    }

    public void getLawyerCard(String id, @NotNull BaseHttpRequestCallback callback) {
        RequestParams params = new RequestParams();
        Map<String, Object> map = new HashMap<>();
        map.put("token", getToken());
        map.put("user_id", id);
        params.setRequestBodyObject(map);
        String api = APIConfig.getLawyerCardPersonal;
        post(api, params, callback);
    }

    /**
     * Requests a recharge payment order with form parts. money, type and body are passed through
     * unchanged; money is a string, so formatting is up to the caller.
     */
    public void postPersonalRequestWxRecharge(@NotNull String money, String type, String body, BaseHttpRequestCallback callback) {
        RequestParams params = new RequestParams();
        params.addFormDataPart("token", getToken());
        params.addFormDataPart("price", money);
        params.addFormDataPart("type",type);
        params.addFormDataPart("body",body);
        String api = APIConfig.postPWxPayRequest;
        post(api, params, callback);
    }

    /**
     * Pages through the lawyer's invoices, filtered by status sent as sta.
     */
    public void getMyInvoice(String status, int page, int rows, @NotNull ModuleBaseHttpRequestCallback<InvoiceListResponse> callback) {
        RequestParams params = new RequestParams();
        Map<String, Object> map = new HashMap<>();
        map.put("token", getToken());
        map.put("sta", status);
        map.put("curPage", page);
        map.put("pageSize", rows);
        params.setRequestBodyObject(map);
        String api = APIConfig.getLawyerInvoice;
        post(api, params, callback);
    }

    /**
     * Records an evaluation for a phone consultation identified by tele_id.
     */
    public void postMarkTel(@Nullable String id, @NotNull String evaluate, @NotNull ModuleBaseHttpRequestCallback<StringResponse> callback) {
        RequestParams params = new RequestParams();
        Map<String, Object> map = new HashMap<>();
        map.put("token", getToken());
        map.put("tele_id", id);
        map.put("evaluate", evaluate);
        params.setRequestBodyObject(map);
        String api = APIConfig.getLawyerMark;
        post(api, params, callback);
    }

    /**
     * Lawyer-side phone-consultation detail, keyed by tele_id.
     */
    public void postGetTelMsg(@Nullable String id, @NotNull BaseHttpRequestCallback callback) {
        RequestParams params = new RequestParams();
        Map<String, Object> map = new HashMap<>();
        map.put("token", getToken());
        map.put("tele_id", id);
        params.setRequestBodyObject(map);
        String api = APIConfig.getLawyerTelMsgDetail;
        post(api, params, callback);
    }

    /**
     * Lawyer-side on-site consultation detail. The key is lined_id, not line_id, which belongs to
     * online consultations.
     */
    public void postGetPlaceMsg(@Nullable String id, @NotNull BaseHttpRequestCallback callback) {
        RequestParams params = new RequestParams();
        Map<String, Object> map = new HashMap<>();
        map.put("token", getToken());
        map.put("lined_id", id);
        params.setRequestBodyObject(map);
        String api = APIConfig.getLawyerPlaceMsgDetail;
        post(api, params, callback);
    }

    /**
     * Lawyer-side online consultation detail. This one uses form parts, while its personal
     * counterpart postPersonalGetOnlineMsg sends the same line_id in a map.
     */
    public void postGetOnlineMsg(@Nullable String id, @NotNull BaseHttpRequestCallback callback) {
        RequestParams params = new RequestParams();
        params.addFormDataPart("token", getToken());
        params.addFormDataPart("line_id", id);
        String api = APIConfig.getLawyerOnlineMsgDetail;
        post(api, params, callback);
    }

    /**
     * Lawyer-side system message detail, keyed by mess_id.
     */
    public void postGetSystemMsg(@Nullable String id, @NotNull ModuleBaseHttpRequestCallback<MsgDetailResponse> callback) {
        RequestParams params = new RequestParams();
        Map<String, Object> map = new HashMap<>();
        map.put("token", getToken());
        map.put("mess_id", id);
        params.setRequestBodyObject(map);
        String api = APIConfig.getLawyerSystemMsgDetail;
        post(api, params, callback);
    }

    /**
     * Personal-side counterpart of postGetTelMsg: same tele_id body, personal endpoint.
     */
    public void postPersonalGetTelMsg(@Nullable String id, @NotNull BaseHttpRequestCallback callback) {
        RequestParams params = new RequestParams();
        Map<String, Object> map = new HashMap<>();
        map.put("token", getToken());
        map.put("tele_id", id);
        params.setRequestBodyObject(map);
        String api = APIConfig.getPersonalTelMsgDetail;
        post(api, params, callback);
    }

    /**
     * Personal-side on-site detail; the key is also lined_id, as on the lawyer side.
     */
    public void postPersonalGetPlaceMsg(@Nullable String id, @NotNull ModuleBaseHttpRequestCallback<MsgDetailResponse> callback) {
        RequestParams params = new RequestParams();
        Map<String, Object> map = new HashMap<>();
        map.put("token", getToken());
        map.put("lined_id", id);
        params.setRequestBodyObject(map);
        String api = APIConfig.getPersonalPlaceMsgDetail;
        post(api, params, callback);
    }

    /**
     * Personal-side online detail, sending line_id in a map body.
     */
    public void postPersonalGetOnlineMsg(@Nullable String id, @NotNull BaseHttpRequestCallback callback) {
        RequestParams params = new RequestParams();
        Map<String, Object> map = new HashMap<>();
        map.put("token", getToken());
        map.put("line_id", id);
        params.setRequestBodyObject(map);
        String api = APIConfig.getPersonalOnlineMsgDetail;
        post(api, params, callback);
    }

    /**
     * Personal-side system message detail, keyed by mess_id.
     */
    public void postPersonalGetSystemMsg(@Nullable String id, @NotNull ModuleBaseHttpRequestCallback<MsgDetailResponse> callback) {
        RequestParams params = new RequestParams();
        Map<String, Object> map = new HashMap<>();
        map.put("token", getToken());
        map.put("mess_id", id);
        params.setRequestBodyObject(map);
        String api = APIConfig.getPersonalSystemMsgDetail;
        post(api, params, callback);
    }

    /**
     * Accepts a reply on an online consultation. The int id is added directly as a form part,
     * alongside reply_id.
     */
    public void postAcceptReply(int id, String replyId, ModuleBaseHttpRequestCallback<StringResponse> callback) {
        RequestParams params = new RequestParams();
        params.addFormDataPart("token", getToken());
        params.addFormDataPart("online_id", id);
        params.addFormDataPart("reply_id", replyId);
        String api = APIConfig.postAcceptReply;
        post(api, params, callback);
    }

    /**
     * Sends the same online_id and reply_id fields as postAcceptReply; only the endpoint differs.
     */
    public void postPortReply(int id, String replyId, ModuleBaseHttpRequestCallback<StringResponse> callback) {
        RequestParams params = new RequestParams();
        params.addFormDataPart("token", getToken());
        params.addFormDataPart("online_id", id);
        params.addFormDataPart("reply_id", replyId);
        String api = APIConfig.postPortReply;
        post(api, params, callback);
    }

    /**
     * Submits user feedback text as advice_desc.
     */
    public void postFeedBack(@NotNull String msg, @NotNull ModuleBaseHttpRequestCallback<StringResponse> callback) {
        RequestParams params = new RequestParams();
        params.addFormDataPart("token", getToken());
        params.addFormDataPart("advice_desc", msg);
        String api = APIConfig.postPersonalFeedBack;
        post(api, params, callback);
    }

    /**
     * Deletes a trip by trip_id. Lawyers use postDelTrip and everyone else postPersonalDelTrip.
     */
    public void postDelTrip(@Nullable String id, @NotNull ModuleBaseHttpRequestCallback<StringResponse> callback) {
        RequestParams params = new RequestParams();
        params.addFormDataPart("token", getToken());
        params.addFormDataPart("trip_id", id);
        String api = getIsLawer() ? APIConfig.postDelTrip : APIConfig.postPersonalDelTrip;
        post(api, params, callback);
    }

    /**
     * Sends only the token to the payment notification endpoint; the caller passes no order data.
     */
    public void postNotifyAlipay(@NotNull ModuleBaseHttpRequestCallback<StringResponse> callback) {
        RequestParams params = new RequestParams();
        params.addFormDataPart("token", getToken());
        String api = APIConfig.postNotifyAlipay;
        post(api, params, callback);
    }

    /**
     * Sets the lawyer's phone consultation price. cost is nullable and is sent as the string
     * given.
     */
    public void changeLawyerTelCallCost(@Nullable String cost, @NotNull ModuleBaseHttpRequestCallback<StringResponse> callback) {
        RequestParams params = new RequestParams();
        params.addFormDataPart("token", getToken());
        params.addFormDataPart("call_cost", cost);
        String api = APIConfig.postUpdateCost;
        post(api, params, callback);
    }

    /**
     * Requests a withdrawal. Payee account, name and amount are strings passed through unchanged,
     * so amount validation and formatting fall to the caller.
     */
    public void postWithDrawAlipay(@NotNull String account, @NotNull String name, @NotNull String money, @NotNull ModuleBaseHttpRequestCallback<StringResponse> callback) {
        RequestParams params = new RequestParams();
        params.addFormDataPart("token", getToken());
        params.addFormDataPart("payee_account", account);
        params.addFormDataPart("payee_name", name);
        params.addFormDataPart("amount", money);
        String api = APIConfig.postWithDraw;
        post(api, params, callback);
    }

    /**
     * type chooses both the id key and the endpoint. For example type 0 sends control_id to
     * postGetInvoiceDetail, while type 1, or any non-zero value, sends ha_id to
     * postGetInvoiceApplyDetail.
     */
    public void getInvoiceDetail(String id, int type, @NotNull ModuleBaseHttpRequestCallback<InvoiceDetailResponse> callback) {
        RequestParams params = new RequestParams();
        params.addFormDataPart("token", getToken());
        params.addFormDataPart(type == 0 ? "control_id" : "ha_id", id);
        String api = type == 0 ? APIConfig.postGetInvoiceDetail : APIConfig.postGetInvoiceApplyDetail;
        post(api, params, callback);
    }

    /**
     * Marks the start of a consultation identified by control_id.
     */
    public void postControlBegin(@Nullable String id, @NotNull ModuleBaseHttpRequestCallback<StringResponse> callback) {
        RequestParams params = new RequestParams();
        params.addFormDataPart("token", getToken());
        params.addFormDataPart("control_id", id);
        String api = APIConfig.postAddControlBegin;
        post(api, params, callback);
    }

    /**
     * The invoice type is sent as apply_id.
     */
    public void getInvoiceMoney(int type, @NotNull ModuleBaseHttpRequestCallback<StringResponse> callback) {
        RequestParams params = new RequestParams();
        params.addFormDataPart("token", getToken());
        params.addFormDataPart("apply_id", type);
        String api = APIConfig.postInviceMoney;
        post(api, params, callback);
    }

    /**
     * Asks the server whether the token's user is a lawyer instead of trusting the locally stored
     * role that getIsLawer reads.
     */
    public void checkUserIsLawyer(@NotNull ModuleBaseHttpRequestCallback<StringResponse> callback) {
        RequestParams params = new RequestParams();
        params.addFormDataPart("token", getToken());
        String api = APIConfig.postIsLawyer;
        post(api, params, callback);
    }

    /**
     * Loads the withdrawal records from the token alone, without paging.
     */
    public void getWithDrawList(@NotNull ModuleBaseHttpRequestCallback<WithDrawResponse> moduleBaseHttpRequestCallback) {
        RequestParams params = new RequestParams();
        params.addFormDataPart("token", getToken());
        String api = APIConfig.postGetWithDrawList;
        post(api, params, moduleBaseHttpRequestCallback);
    }

    /**
     * Loads the recharge records from the token alone, without paging.
     */
    public void getRechargeList(@NotNull ModuleBaseHttpRequestCallback<RechargeListResponse> moduleBaseHttpRequestCallback) {
        RequestParams params = new RequestParams();
        params.addFormDataPart("token", getToken());
        String api = APIConfig.postGetRechargeList;
        post(api, params, moduleBaseHttpRequestCallback);
    }

    /**
     * Pages through account records for the current role. getLawyerAccountList below always uses
     * the lawyer endpoint whatever the stored role.
     */
    public void getAccountPersonalList(int page, int rows, @NotNull BaseHttpRequestCallback moduleBaseHttpRequestCallback) {
        RequestParams params = new RequestParams();
        params.addFormDataPart("token", getToken());
        params.addFormDataPart("curPage", page);
        params.addFormDataPart("pageSize", rows);
        String api = getIsLawer() ? APIConfig.getLawyerAccountList : APIConfig.getPersonalAccountList;
        post(api, params, moduleBaseHttpRequestCallback);
    }

    public void getLawyerAccountList(int page, int rows, @NotNull BaseHttpRequestCallback moduleBaseHttpRequestCallback) {
        RequestParams params = new RequestParams();
        params.addFormDataPart("token", getToken());
        params.addFormDataPart("curPage", page);
        params.addFormDataPart("pageSize", rows);
        String api = APIConfig.getLawyerAccountList;
        post(api, params, moduleBaseHttpRequestCallback);
    }

    /**
     * Pages through gold recharge records using form parts for the token and paging.
     */
    public void getGoldReload(int page,int rows, BaseHttpRequestCallback callback) {
        RequestParams params = new RequestParams();
        params.addFormDataPart("token", getToken());
        params.addFormDataPart("curPage", page);
        params.addFormDataPart("pageSize", rows);
        String api = APIConfig.getGoldReload;
        post(api, params, callback);
    }

    /**
     * Unread count routed by stored role, sent as a form part rather than the string map
     * onLineUnRead uses.
     */
    public void getUnRead(BaseHttpRequestCallback callback) {
        RequestParams params = new RequestParams();
        params.addFormDataPart("token", getToken());
        String api = getIsLawer() ? APIConfig.getUnReadLawyer : APIConfig.getUnReadPersonal;
        post(api, params, callback);
    }

    /**
     * Pages through invoice applications. Unlike getMyInvoice, there is no status filter and it
     * uses form parts.
     */
    public void getMyCheckedInvoice(int page, int rows, @NotNull ModuleBaseHttpRequestCallback<InvoiceListResponse> callback) {
        RequestParams params = new RequestParams();
        params.addFormDataPart("token", getToken());
        params.addFormDataPart("curPage", page);
        params.addFormDataPart("pageSize", rows);
        String api = APIConfig.getInvoiceApply;
        post(api, params, callback);
    }

    /**
     * Fetches a phone number from the server with only the token as input.
     */
    public void getTel(@NotNull BaseHttpRequestCallback callback) {
        RequestParams params = new RequestParams();
        params.addFormDataPart("token", getToken());
        String api = APIConfig.getTel;
        post(api, params, callback);
    }
}
