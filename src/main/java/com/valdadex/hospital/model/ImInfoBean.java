package com.valdadex.hospital.model;

import java.util.List;

/**
 * A conversation's consultation state, doctor and patient (IMINFO).
 */
public class ImInfoBean {
    private ConsultInfoBean consultInfo;
    /**
     * Free messages left.
     */
    private int count;
    private DoctorInfoBean doctorInfo;
    private PatientInfoBean patientInfo;

    public ConsultInfoBean getConsultInfo() {
        return consultInfo;
    }

    public void setConsultInfo(ConsultInfoBean consultInfo) {
        this.consultInfo = consultInfo;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public DoctorInfoBean getDoctorInfo() {
        return doctorInfo;
    }

    public void setDoctorInfo(DoctorInfoBean doctorInfo) {
        this.doctorInfo = doctorInfo;
    }

    public PatientInfoBean getPatientInfo() {
        return patientInfo;
    }

    public void setPatientInfo(PatientInfoBean patientInfo) {
        this.patientInfo = patientInfo;
    }

    public static class ConsultInfoBean {
        /**
         * "-1" when there is no active consultation.
         */
        private String consultId;
        /**
         * Milliseconds left of the consultation, as a decimal string.
         */
        private String countDownTime;

        public String getConsultId() {
            return consultId;
        }

        public void setConsultId(String consultId) {
            this.consultId = consultId;
        }

        public String getCountDownTime() {
            return countDownTime;
        }

        public void setCountDownTime(String countDownTime) {
            this.countDownTime = countDownTime;
        }
    }

    public static class DoctorInfoBean {
        private String targetId;
        private String rcId;
        private String name;
        private String avatar;
        private String deptName;
        private String technicalTitles;
        private String hospitalName;
        /**
         * The services the doctor offers.
         */
        private List<ProvideListBean> provideList;

        public String getTargetId() {
            return targetId;
        }

        public void setTargetId(String targetId) {
            this.targetId = targetId;
        }

        public String getRcId() {
            return rcId;
        }

        public void setRcId(String rcId) {
            this.rcId = rcId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getDeptName() {
            return deptName;
        }

        public void setDeptName(String deptName) {
            this.deptName = deptName;
        }

        public String getTechnicalTitles() {
            return technicalTitles;
        }

        public void setTechnicalTitles(String technicalTitles) {
            this.technicalTitles = technicalTitles;
        }

        public String getHospitalName() {
            return hospitalName;
        }

        public void setHospitalName(String hospitalName) {
            this.hospitalName = hospitalName;
        }

        public List<ProvideListBean> getProvideList() {
            return provideList;
        }

        public void setProvideList(List<ProvideListBean> provideList) {
            this.provideList = provideList;
        }

        public static class ProvideListBean {
            private String serviceName;
            /**
             * The price, as text.
             */
            private String visitAmount;

            public String getServiceName() {
                return serviceName;
            }

            public void setServiceName(String serviceName) {
                this.serviceName = serviceName;
            }

            public String getVisitAmount() {
                return visitAmount;
            }

            public void setVisitAmount(String visitAmount) {
                this.visitAmount = visitAmount;
            }
        }
    }

    public static class PatientInfoBean {
        private String targetId;

        public String getTargetId() {
            return targetId;
        }

        public void setTargetId(String targetId) {
            this.targetId = targetId;
        }
    }
}
