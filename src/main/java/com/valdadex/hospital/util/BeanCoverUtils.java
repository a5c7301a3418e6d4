/*
 * Converts data for display. addModuleList copies module entries from the add-list form into the
 * show-list form. getConversationMsg produces the one-line preview text for a chat message, chosen
 * by the first matching type in a fixed chain of instanceof checks. Plain text and notification
 * messages show their own text, while custom message types get fixed labels or labels built from
 * their fields.
 */
package com.valdadex.hospital.util;

import android.text.TextUtils;

import com.valdadex.hospital.im.message.AppraiseMessage;
import com.valdadex.hospital.im.message.DoctorInfoMessage;
import com.valdadex.hospital.im.message.InquiryMessage;
import com.valdadex.hospital.im.message.InspectMessage;
import com.valdadex.hospital.im.message.OnlineReserveMessage;
import com.valdadex.hospital.im.message.UnifyReportMessage;
import com.valdadex.hospital.model.ServiceModuleBean;

import io.rong.calllib.RongCallCommon;
import io.rong.calllib.message.CallSTerminateMessage;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

public class BeanCoverUtils {

    /**
     * Returns a new list in the same order, copying id, name, jump type, jump URL, both icons,
     * location, source and type for each entry. An empty input gives an empty list, and the input
     * must not be null.
     */
    public static List<ServiceModuleBean.ShowModuleListBean> addModuleList(List<ServiceModuleBean.AddModuleListBean> addModuleList) {
        List<ServiceModuleBean.ShowModuleListBean> showModuleList = new ArrayList<>();

        for (int i = 0; i < addModuleList.size(); i++) {
            ServiceModuleBean.ShowModuleListBean bean = new ServiceModuleBean.ShowModuleListBean();
            bean.setId(addModuleList.get(i).getId());
            bean.setModuleName(addModuleList.get(i).getModuleName());
            bean.setJumpType(addModuleList.get(i).getJumpType());
            bean.setJumpUrl(addModuleList.get(i).getJumpUrl());
            bean.setModuleIcon(addModuleList.get(i).getModuleIcon());
            bean.setServerIcon(addModuleList.get(i).getServerIcon());
            bean.setModuleLocation(addModuleList.get(i).getModuleLocation());
            bean.setModuleSource(addModuleList.get(i).getModuleSource());
            bean.setModuleType(addModuleList.get(i).getModuleType());
            showModuleList.add(bean);
        }


        return showModuleList;
    }

    /**
     * The checks run top to bottom and the first instanceof match decides. A type that extends an
     * earlier-checked type therefore gets the earlier type's text.
     */
    public static String getConversationMsg(MessageContent content) {
        String msg;
        if (content instanceof InformationNotificationMessage) {
            msg = ((InformationNotificationMessage) content).getMessage();
        } else if (content instanceof TextMessage) {
            msg = ((TextMessage) content).getContent();
        } else if (content instanceof AppraiseMessage) {
            msg = "[服务评价]";
        }  else if (content instanceof DoctorInfoMessage) {
            msg = "[推荐医生]";
        } else if (content instanceof InquiryMessage) {
            // An inquiry shows its own content when that is non-empty, else the bracketed
            // placeholder.
            String msgTitle = ((InquiryMessage) content).getContent();
            if (!TextUtils.isEmpty(msgTitle)){
                msg = msgTitle;
            }else {
                msg = "[在线问诊]";
            }
        } else if (content instanceof InspectMessage) {
            InspectMessage inspectMessage = (InspectMessage)content;
            String sub_type = inspectMessage.getInspectType();
            // Source "2" gets the prescribing wording, and any other source gets the
            // patient-purchase wording. Within each, inspect type "1" picks the 检查 text and any
            // other value picks the 检验 text. Both source and inspect type must be non-null.
            if (inspectMessage.getSource().equals("2")){
                if (sub_type.equals("1")){
                    msg = "开检查单";
                }else {
                    msg = "开检验单";
                }
            }else {
                if (sub_type.equals("1")){
                    msg = "患者在便民服务选购了检查项";
                }else {
                    msg = "患者在便民服务选购了检验项";
                }
            }

        } else if (content instanceof CallSTerminateMessage) {
            // Only the audio media type reads as a voice call; every other media type is shown as
            // a video call.
            if (((CallSTerminateMessage) content).getMediaType().equals(RongCallCommon.CallMediaType.AUDIO)) {
                msg = "语音通话";
            } else {
                msg = "视频通话";
            }

        } else if (content instanceof ImageMessage) {

            msg = "[图片]";
        } else if (content instanceof OnlineReserveMessage) {
            msg = "[线上预约]";
        }else if (content instanceof UnifyReportMessage) {
            UnifyReportMessage prescription = (UnifyReportMessage) content;
            String subType = prescription.getSubType();
            // Switching on a String needs subType to be non-null. Types "3" and "4" append the
            // message time in parentheses, so time T gives "门诊病历(T)" or "自检结果(T)".
            switch (subType) {
                case "1":
                   msg = "已为您开具电子处方";
                    break;
                case "2":
                    msg = "医生总结";
                    break;
                case "3":
                    msg = "门诊病历(" + prescription.getTime() + ")";
                    break;
                case "4":
                    msg = "自检结果(" + prescription.getTime() + ")";
                    break;
                case "5":
                    msg = "医生发起住院申请,请点击查看";
                    break;
                // An unknown sub type gives an empty preview, not the generic fallback below.
                default:
                    msg = "";
                    break;
            }
        } else {
            // Any other type, including null content, gets this generic text.
            msg = "医生发来消息";
        }
        return msg;
    }

}
