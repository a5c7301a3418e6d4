/*
 * Carries the two module lists of the service-management screen: modules already on the home grid
 * and modules the user may add. AddModuleListBean extends ShowModuleListBean and adds no fields,
 * so both lists hold objects of the same shape and can be read by the same code. Moving a module
 * from one list to the other still needs an instance of the other class. Unset int fields read as
 * 0 and unset String fields as null.
 */
package com.valdadex.hospital.model;

import java.util.List;

/**
 * The service-management screen's modules: those shown on the home grid and those that can be
 * added.
 */
public class ServiceModuleBean {
    private List<ShowModuleListBean> showModuleList;
    private List<AddModuleListBean> addModuleList;

    public List<ShowModuleListBean> getShowModuleList() {
        return showModuleList;
    }

    public void setShowModuleList(List<ShowModuleListBean> showModuleList) {
        this.showModuleList = showModuleList;
    }

    public List<AddModuleListBean> getAddModuleList() {
        return addModuleList;
    }

    public void setAddModuleList(List<AddModuleListBean> addModuleList) {
        this.addModuleList = addModuleList;
    }

    /**
     * One module entry. id identifies the module apart from its display name. moduleLocation,
     * moduleSource and moduleType are kept as raw ints, and this class gives none of their values
     * a meaning.
     */
    public static class ShowModuleListBean {
        private int id;
        private String moduleName;
        private int jumpType;
        private String jumpUrl;
        private String moduleIcon;
        /**
         * A second icon reference beside moduleIcon; nothing here chooses between the two.
         */
        private String serverIcon;
        private int moduleLocation;
        private int moduleSource;
        private int moduleType;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getModuleName() {
            return moduleName;
        }

        public void setModuleName(String moduleName) {
            this.moduleName = moduleName;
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

        public String getModuleIcon() {
            return moduleIcon;
        }

        public void setModuleIcon(String moduleIcon) {
            this.moduleIcon = moduleIcon;
        }

        public String getServerIcon() {
            return serverIcon;
        }

        public void setServerIcon(String serverIcon) {
            this.serverIcon = serverIcon;
        }

        public int getModuleLocation() {
            return moduleLocation;
        }

        public void setModuleLocation(int moduleLocation) {
            this.moduleLocation = moduleLocation;
        }

        public int getModuleSource() {
            return moduleSource;
        }

        public void setModuleSource(int moduleSource) {
            this.moduleSource = moduleSource;
        }

        public int getModuleType() {
            return moduleType;
        }

        public void setModuleType(int moduleType) {
            this.moduleType = moduleType;
        }
    }

    /**
     * An addable module has the same fields as a shown one.
     */
    public static class AddModuleListBean extends ShowModuleListBean {
    }
}
