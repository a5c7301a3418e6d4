/*
 * Holds the personal-center modules as two lists, function modules and setting modules. A setting
 * module is a function module plus an integer id, so code that draws or opens a function module
 * can take a setting module as well. Nothing here builds the lists: they stay null until set, and
 * the getters return them as stored.
 */
package com.valdadex.hospital.model;

import java.util.List;

/**
 * The me tab's modules, read from assets/PersonalBean.json.
 */
public class PersonalCenterListBean {
    /**
     * Null until set, so callers must allow for a missing list as well as an empty one.
     */
    private List<FunctionModuleListBean> functionModuleList;
    private List<SettingModuleListBean> settingModuleList;

    public List<FunctionModuleListBean> getFunctionModuleList() {
        return functionModuleList;
    }

    public void setFunctionModuleList(List<FunctionModuleListBean> functionModuleList) {
        this.functionModuleList = functionModuleList;
    }

    public List<SettingModuleListBean> getSettingModuleList() {
        return settingModuleList;
    }

    public void setSettingModuleList(List<SettingModuleListBean> settingModuleList) {
        this.settingModuleList = settingModuleList;
    }

    /**
     * One tappable module: a name, an icon reference and where a tap leads. jumpType is a raw int,
     * and no value other than the one noted below is interpreted in this class.
     */
    public static class FunctionModuleListBean {
        private String moduleName;
        private String moduleIcon;
        /**
         * 1 opens jumpUrl.
         */
        private int jumpType;
        private String jumpUrl;

        public String getModuleName() {
            return moduleName;
        }

        public void setModuleName(String moduleName) {
            this.moduleName = moduleName;
        }

        public String getModuleIcon() {
            return moduleIcon;
        }

        public void setModuleIcon(String moduleIcon) {
            this.moduleIcon = moduleIcon;
        }

        public int getJumpType() {
            return jumpType;
        }

        public void setJumpType(int jumpType) {
            this.jumpType = jumpType;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }
    }

    /**
     * A setting module; id -1 is the local customer-service entry.
     */
    public static class SettingModuleListBean extends FunctionModuleListBean {
        /**
         * A missing id reads as the int default 0, never as -1, so an entry lacking it is not
         * taken for the customer-service entry.
         */
        private int id;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }
    }
}
