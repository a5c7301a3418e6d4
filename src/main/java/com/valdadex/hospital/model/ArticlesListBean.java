package com.valdadex.hospital.model;

import java.util.List;

/**
 * One page of health-knowledge articles.
 */
public class ArticlesListBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {
        private String id;
        private String name;
        private String summary;
        private String cover;
        /**
         * True opens jumpurl as given; false opens the built-in article detail page.
         */
        private boolean isJump;
        private String jumpurl;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSummary() {
            return summary;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public boolean isIsJump() {
            return isJump;
        }

        public void setIsJump(boolean isJump) {
            this.isJump = isJump;
        }

        public String getJumpurl() {
            return jumpurl;
        }

        public void setJumpurl(String jumpurl) {
            this.jumpurl = jumpurl;
        }
    }
}
