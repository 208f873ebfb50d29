package com.garnotia.sllawer.modals;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Holds a banner list, a status string, gold and conunt. gold and conunt are ints that read 0 when
 * unset.
 */
public class OnlineAskLBean implements Serializable {
    public ArrayList<BannerBean> banner;
    /**
     * 律师认证状态0未认证待提交1待审核，2已签约，3已禁用
     */
    public String con_status;
    public int  gold;
    public int conunt;//未回复总数量
}
