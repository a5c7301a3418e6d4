package com.lib.config;

/**
 * Event messages (RefreshDataEvent.getMsg), preference keys and the IM system accounts.
 * Each value is distinct so no two meanings can be mistaken for one another.
 */
public class Constant {

    // RefreshDataEvent messages
    public static final String TOKEN_OUT = "event_token_out";
    public static final String SP_FINISH_LOGIN = "event_finish_login";
    public static final String WEB_CLOSE = "event_web_close";
    public static final String WEB_REFRESH = "event_web_refresh";
    public static final String EVENT_USER_ACCOUNT = "event_user_account";
    public static final String EVENT_HOME_MSG = "event_home_msg";
    public static final String TAG_SERVICE_MODEL = "event_service_model";
    public static final String CONVERSATIONLIST_FINISH = "event_conversation_list_finish";
    public static final String IM_BUY_SERVICE = "event_im_buy_service";
    public static final String IM_SEND_COUNT = "event_im_send_count";
    public static final String IM_UN_READ_NUM = "event_im_unread_num";
    public static final String FINISH_EVA = "event_finish_evaluate";

    // SharedPreferences keys
    public static final String SP_IM_ID = "sp_im_id";
    public static final String SP_CONSULTID = "sp_consult_id";
    public static final String SP_CONSULTID_COUNT = "sp_consult_count";
    public static final String SP_CONSULTID_TYPE = "sp_consult_type";
    public static final String SP_CONSULTID_AMOUNT = "sp_consult_amount";
    public static final String SP_DOCTOR_ID = "sp_doctor_id";
    public static final String SP_PATIENT_ID = "sp_patient_id";
    public static final String SP_HOME_GUIDE = "sp_home_guide";
    /** Prefix; the conversation's target id is appended. */
    public static final String NEED_EVALUTE = "sp_need_evaluate_";

    // IM system accounts (conversation target ids)
    public static final String SY_SERVICE = "sys_service";
    public static final String SY_XIAOZHU = "sys_assistant";
    public static final String SY_BAODAO = "sys_report";
}
