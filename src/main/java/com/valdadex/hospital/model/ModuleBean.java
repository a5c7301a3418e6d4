/*
 * Plain holder for five integer attributes of a module: id, location, source, type and sort order.
 * Each field has a getter and a setter and reads as 0 until set. The setters accept any int
 * without range checks.
 */
package com.valdadex.hospital.model;

public class ModuleBean {

    /**
     * moduleId : 9
     * moduleLocation : 2
     * moduleSource : 1
     * moduleType : 2
     * sort : 5
     */

    private int moduleId;
    private int moduleLocation;
    private int moduleSource;
    private int moduleType;
    /**
     * The sort value is only stored here; any ordering by it happens elsewhere.
     */
    private int sort;

    public int getModuleId() {
        return moduleId;
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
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

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
