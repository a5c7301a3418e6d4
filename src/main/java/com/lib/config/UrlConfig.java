package com.lib.config;

/**
 * API paths, joined to BaseUrlConfig.API_URL by HttpTask.
 */
public class UrlConfig {
    public static final String SMS_SEND = "/api/auth/sms/send";
    public static final String LOGIN = "/api/auth/login";
    public static final String CHECK_VERSION = "/api/base/app/checkVersion";
    public static final String HOME = "/api/core/home/index";
    public static final String SITEMODULELIST = "/api/core/module/siteModuleList";
    public static final String MODULE_LIST = "/api/core/module/list";
    public static final String MODULE_CUSTOM = "/api/core/module/custom";
    public static final String INDEXARTICLE = "/api/core/article/index";
    public static final String SELECT_PAGE = "/api/core/article/selectPage";
    public static final String USER_FIND = "/api/core/user/find";
    public static final String USRE_UPDATE = "/api/core/user/update";
    public static final String USER_NUM = "/api/core/user/num";
    public static final String IMINFO = "/api/core/im/info";
    public static final String USERINFO = "/api/core/im/userInfo";
    public static final String RECORD_ADD = "/api/core/im/record/add";
    public static final String EVALUATE_ADD = "/api/core/evaluate/add";
    public static final String NOTICE_LIST = "/api/core/notice/list";
    public static final String NOTICE_READ = "/api/core/notice/read";
    public static final String WX_PAY = "/api/pay/wx/order";
}
