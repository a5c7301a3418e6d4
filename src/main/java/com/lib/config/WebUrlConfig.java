package com.lib.config;

/**
 * Web page paths, relative to BaseUrlConfig.WEB_URL (WebActivity puts WEB_URL in front of any url
 * without "http"). Those ending in "=" take an id or value appended by the caller.
 */
public class WebUrlConfig {
    public static final String PRIVACY = "pages/agreement/privacy";
    public static final String ABOUT_US = "pages/about/index";
    public static final String PERSON_INFO = "pages/user/info";
    public static final String SELECT_VISITS = "pages/patient/select";
    public static final String ADDPATIENTS = "pages/patient/add";
    public static final String COLLECTION = "pages/doctor/collection";
    public static final String DOCTORLIST = "pages/consult/myConsult";
    public static final String SEARCH_HOSPITAL_DOCTOR = "pages/search/index";
    public static final String ARTICLELIST = "pages/article/list";
    public static final String EXPERTSRECOMMEND = "pages/doctor/experts";
    public static final String ARTICLE_DETAIL = "pages/article/detail?id=";
    public static final String DOCTOR_HOME = "pages/doctor/home?doctorId=";
    public static final String PATIENTDETAIL = "pages/consult/patientDetail?consultId=";
    /** Followed by the doctor's target id and "&consultType=...". */
    public static final String CONSULT = "pages/consult/apply?targetId=";
    /** Followed by the doctor's target id and "&professionType=...". */
    public static final String DOCTORWORKPERIOD = "pages/doctor/workPeriod?targetId=";
    /** Followed by "?consultId=" and the id. */
    public static final String CONSULTDETAIL = "pages/consult/detail";
    /** Loaded straight into a web view, so it is absolute. */
    public static final String PAGES_POPULARIZE_INDEX = BaseUrlConfig.WEB_URL + "pages/popularize/index";
    /** Notice type of the system-message pushes. */
    public static final String NOTICE_TYPE = "1";
}
