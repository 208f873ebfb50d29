/*
 * Collects the server endpoint addresses used by the app's HTTP code as public static strings,
 * each built by appending a fixed path segment to HTTP_BASE_URL from APIConfigBase. The base is
 * resolved once, when APIConfigBase is initialized: getUrlConfig takes ReleaseUrlConfig on either
 * build type, then lets the system property sllawer.api replace it. Java initializes the
 * superclass before this class, so every concatenation below sees the final base value. Each field
 * is therefore a complete URL fixed at class load, and setting the property after loading changes
 * none of them.
 */
package com.garnotia.sllawer.http.url;

public class APIConfig extends APIConfigBase {
    //    登录接口
    public static String login = HTTP_BASE_URL + "login";
    //    获取验证码
    public static String getRegisterCode = HTTP_BASE_URL + "telCode";
    //    注册
    public static String registerUser = HTTP_BASE_URL + "register";
    //    律师分类
    public static String getLawerClass = HTTP_BASE_URL + "lawyerClass";
    //    法律分类
    public static String getLawsClass = HTTP_BASE_URL + "lawsClass";
    //    修改密码
    public static String changePass = HTTP_BASE_URL + "savePass";
    //    个人消息列表
    public static String getMsg = HTTP_BASE_URL + "personal_showMsg";
    //    个人消息详情
    public static String getMsgDetail = HTTP_BASE_URL + "personal_detailMsg";
    //    个人首页
    public static String getPersonalIndex = HTTP_BASE_URL + "personal_index";
    //    个人首页动态列表
    public static String getPersonalNews = HTTP_BASE_URL + "personal_case_list";
    //    动态详情
    public static String getPersonalNewsDetail = HTTP_BASE_URL + "personal_case_detail";
    //    发布出行
    public static String addTrip = HTTP_BASE_URL + "personal_trip_add";
    //    单个出行详情
    public static String getTripList = HTTP_BASE_URL + "personal_trip_list";
    //    全部出行
    public static String getTripAll = HTTP_BASE_URL + "personal_trip_index";

//    /*----------------------留言------------------*/
    //    获取留言地址
    public static String getPersonalMessage = HTTP_BASE_URL + "personal_get_message";
    //    添加留言
    public static String addPersonalConsult = HTTP_BASE_URL + "personal_add_consulting";
    //    获取留言
    public static String getPersonalConsult = HTTP_BASE_URL + "personal_consulting";
//    /*--------------------当地咨询-------------*/
    //    当地咨询首页
    public static String getPersonalPlaceConsult = HTTP_BASE_URL + "personal_line_index";
    //    当地历史咨询
    public static String getPersonalPlaceHistory = HTTP_BASE_URL + "personal_line_list";
//    /*--------------------------在线咨询-----------------*/
//    获取在线咨询回复
    public static String getPersonalOnlineConsultReply = HTTP_BASE_URL + "reply";
//    获取在线咨询的Banner
    public static String getPersonalOnlineBanner = HTTP_BASE_URL + "personal_banner";
//    获取在线咨询的详情
    public static String getPersonalOnlineConsultDetail = HTTP_BASE_URL + "personal_consulting_detail";
//    更新出行
    public static String updatePersonalTrip = HTTP_BASE_URL + "personal_trip_update";

    /*-------------用户-当地咨询匹配列表------------*/
    //    当地咨询匹配律师
    public static String getPersonalPlaceLawers = HTTP_BASE_URL + "personal_line_matching";

    /*--------------------- 电话咨询------------------*/
    //    电话匹配的Banner
    public static String getPersonalTel = HTTP_BASE_URL + "personal_telephone_index";
    //    电话匹配律师列表
    public static String getPersonalTelMatching = HTTP_BASE_URL + "personal_telephone_matching";
    //    电话常见问题
    public static String getPersonalTelLong = HTTP_BASE_URL + "personal_telephone_long";
    //    个人历史记录列表
    public static String getPersonalTelHisTory = HTTP_BASE_URL + "personal_history_con";

//    发布发票详细资料
    public static String postAddInvoice = HTTP_BASE_URL + "invoice_class";
//    领取点卡
    public static String postGetLawyerCard = HTTP_BASE_URL + "lawyer_getCard";
//    用户切换成律师
    public static String switchPersonalAccountType = HTTP_BASE_URL + "personal_switch";
//    用户领取点卡
    public static String getLawyerCardPersonal = HTTP_BASE_URL + "person_getCard";
//    个人保存资料
    public static String savePersonalDetail = HTTP_BASE_URL+"personal_save_detail";



//    消息详情 电话咨询
    public static String getPersonalTelMsgDetail = HTTP_BASE_URL+"personal_teleMsg";
//    消息详情 在线咨询
    public static String getPersonalOnlineMsgDetail = HTTP_BASE_URL+"personal_line";
//    消息详情 当地咨询
public static String getPersonalPlaceMsgDetail = HTTP_BASE_URL+"line_down";
//    消息详情 系统通知
public static String getPersonalSystemMsgDetail = HTTP_BASE_URL+"personal_detailMsg";


    /*------------------律师端--------------*/

//    获取律师各项评分
    public static String getLawyerMark = HTTP_BASE_URL+"mark";
//    律师首页
    public static String getLawyerIndex = HTTP_BASE_URL+"lawyer_index";
//    消息列表
    public static String getLawyerMsg = HTTP_BASE_URL+"lawyer_showMsg";
//    消息详情
    public static String getLawyerMsgDetail = HTTP_BASE_URL+"lawyer_detailMsg";
//    动态列表
    public static String getLawyerNews = HTTP_BASE_URL+"lawyer_case_list";
//    动态详情
    public static String getLawyerNewsDetail = HTTP_BASE_URL+"lawyer_case_detail";
//    发布出行
    public static String addLawyerTrip = HTTP_BASE_URL+"lawyer_trip_add";
//    编辑出行
    public static String updateLawyerTrip = HTTP_BASE_URL+"lawyer_trip_update";
//   单个出行详情
    public static String getLawyerTripList = HTTP_BASE_URL+"lawyer_trip_list";
//    全部出行
    public static String getLawyerTripAll = HTTP_BASE_URL+"lawyer_trip_index";
//    当地咨询首页
    public static String getLawyerPlaceIndex = HTTP_BASE_URL+"lawyer_line_index";
//    当地咨询历史记录
    public static String getLawyerPlaceList = HTTP_BASE_URL+"lawyer_line_list";
//    当地未接回复
    public static String getLawyerUnCatchList = HTTP_BASE_URL+"lawyer_line_no_answer";
//    改变当地咨询状态
    public static String getChangeLawyerPlaceStatus = HTTP_BASE_URL+"lawyer_line_status";
//    设置用户回复地址
    public static String getChangeLawyerPlaceAddress = HTTP_BASE_URL+"lawyer_line_address";
//    个人请求释放
    public static String postBreathOut = HTTP_BASE_URL+"breathe_out";
//    律师获取是否有当地咨询，在各信息是否已读
    public static String getAllStatus = HTTP_BASE_URL+"lawyer_getMessage";
//    律师端在线咨询按钮状态
    public static String getChangeLawyerOnlineStatus = HTTP_BASE_URL+"lawyer_begin";
//    改变律师接电话的状态
    public static String getChangeLawyerTelStatus = HTTP_BASE_URL+"lawyer_telephone_status";
//   在线咨询Banner
    public static String getLawyerOnlineIndex = HTTP_BASE_URL+"lawyer_banner";
//    在线咨询历史咨询
    public static String getLawyerOnlineHistory = HTTP_BASE_URL+"lawyer_history_callback";
//    在线咨询问题
    public static String getLawyerOnlineQues = HTTP_BASE_URL+"lawyer_consulting";
//    回复用户
    public static String getLawyerCallBack = HTTP_BASE_URL+"lawyer_callback";
//    获取当前可用抢单次数
    public static String getLawyerMessage = HTTP_BASE_URL+"lawyer_getLayrt";
//    是否可以开发票
    public static String getLawyerInvoice = HTTP_BASE_URL+"control";
//    律师申请电话发票
    public static String addLawyerTelInvoice = HTTP_BASE_URL+"lawyer_invoice_class";
//    律师申请当地咨询发票
    public static String addLawyerPlaceInvoice = HTTP_BASE_URL+"lawyer_line_class";
//    律师端打电话保存资料
    public static String saveLawyerDetail = HTTP_BASE_URL+"lawyer_save_detail";
//    律师端用于发票的电话信息
    public static String getLawyerTelMsgDetail = HTTP_BASE_URL+"lawyer_teleMsg";
//    律师端在线咨询详情
    public static String getLawyerOnlineMsgDetail = HTTP_BASE_URL+"lawyer_consulting_detail";
//    律师端当地咨询详情
    public static String getLawyerPlaceMsgDetail = HTTP_BASE_URL+"lawyer_line_down";
//    律师端系统通知
    public static String getLawyerSystemMsgDetail = HTTP_BASE_URL+"lawyer_detailMsg";
//    律师更新认证信息
    public static String getLawyerCertifyUpdate = HTTP_BASE_URL+"lawyer_save_auth";

    /*----------------- 法律常识-----------------------------*/
//    问题列表
    public static String getProblemList = HTTP_BASE_URL+"problemList";
//    问题详情
    public static String getProblemDetail = HTTP_BASE_URL+"problemDetail";
//    法律分类
    public static String getLawList = HTTP_BASE_URL+"lawsList";
//    法律常识详情
    public static String getLawDetail = HTTP_BASE_URL + "lawsDetail";
//    律师接电话状态
    public static String postTelStatus = HTTP_BASE_URL+"lawyer_telephone_status" ;
//  律师电话列表
    public static String postLawyerTelIndex = HTTP_BASE_URL+"lawyer_telephone_index";
//    电话未接列表
    public static String postLawyerUnCatch = HTTP_BASE_URL+"lawyer_telephone_no_answer";
//    电话咨询记录
    public static String postLawyerTelLog = HTTP_BASE_URL+"lawyer_telephone_list";
//    公司说明
    public static String getExplain = HTTP_BASE_URL+"funMethod";
//    律师切换成用户身份
    public static String switchAccountType = HTTP_BASE_URL+"lawyer_switch";
//    微信支付
    public static String postPWxPayRequest = HTTP_BASE_URL+"pay";
//    律师接单是否可用
    public static String postAcceptReply = HTTP_BASE_URL+"useReply";

//    律师端向端口申请是否可以回答本问题
    public static String postPortReply = HTTP_BASE_URL+"portReply";
//    用户意见反馈
    public static String postPersonalFeedBack = HTTP_BASE_URL + "personal_advice" ;
//    删除出行
    public static String postDelTrip = HTTP_BASE_URL + "lawyer_trip_del" ;
//    个人删除出行
    public static String postPersonalDelTrip = HTTP_BASE_URL + "personal_trip_del" ;
//    用于支付宝返回的通知
    public static String postNotifyAlipay = HTTP_BASE_URL + "alipayNotify" ;
//    修改律师每分钟花费
    public static String postUpdateCost = HTTP_BASE_URL + "lawyer_telephone_call_cost" ;
//    提现
    public static String postWithDraw = HTTP_BASE_URL + "widthdraw" ;
//    我要上律师端
public static String postPersonalUpLawyer = HTTP_BASE_URL + "personal_up" ;

//    申请发票的详细情况
    public static String postGetInvoiceDetail = HTTP_BASE_URL + "control_detail" ;
//    申请发票信息情况
    public static String postGetInvoiceApplyDetail = HTTP_BASE_URL + "apply_detail" ;

//    申请打开电话发票
    public static String postAddControlBegin = HTTP_BASE_URL + "control_begin" ;

//    申请打开电话发票的价格
    public static String postInviceMoney = HTTP_BASE_URL + "lawyer_apply_tele" ;

//    判断是不是律师
    public static String postIsLawyer = HTTP_BASE_URL + "judge" ;

//    提现列表
    public static String postGetWithDrawList = HTTP_BASE_URL + "present_record" ;

//    充值列表
    public static String postGetRechargeList = HTTP_BASE_URL + "recharge_record" ;

//    获取用戶金额
    public static String getAccountMoney = HTTP_BASE_URL + "personal_myUser" ;
//    律師充值記錄
    public static String getLawyerAccountList = HTTP_BASE_URL + "lawyer_account" ;

    //    用戶充值記錄
    public static String getPersonalAccountList = HTTP_BASE_URL + "personal_account" ;

//    付款
    public static String getGoldReload = HTTP_BASE_URL + "gold_reload" ;

//    律师获取M币
    public static String getLawerAccount = HTTP_BASE_URL + "myUser" ;
//    个人未读消息
    public static String getUnReadPersonal = HTTP_BASE_URL + "personal_not_read" ;
    //  律师未读消息
    public static String getUnReadLawyer = HTTP_BASE_URL + "lawyer_not_read" ;

    //    获取个人当地咨询列表
    public static String getPersonalPlaceList = ""+HTTP_BASE_URL;
    /**
     * Resolves to the base plus apply, an address separate from apply_detail
     * (postGetInvoiceApplyDetail) and control_detail (postGetInvoiceDetail), so each of the three
     * names a different server path. getPersonalPlaceList, just above, holds HTTP_BASE_URL with no
     * segment appended, so it addresses the base itself.
     */
    public static String getInvoiceApply = HTTP_BASE_URL+"apply";


public static String getTel = HTTP_BASE_URL+"get_tel";
//    放回jpush的registerId
public static String postJPushBind = HTTP_BASE_URL+"device";
//    放回未读消息
public static String postUnRead = HTTP_BASE_URL+"unNumber";

}
