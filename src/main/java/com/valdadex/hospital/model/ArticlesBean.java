package com.valdadex.hospital.model;

import java.util.List;

/**
 * The home page's article block: the site header (image and title) and one page of articles.
 */
public class ArticlesBean {
    private PageListBean pageList;
    private SiteBean site;

    public PageListBean getPageList() {
        return pageList;
    }

    public void setPageList(PageListBean pageList) {
        this.pageList = pageList;
    }

    public SiteBean getSite() {
        return site;
    }

    public void setSite(SiteBean site) {
        this.site = site;
    }

    public static class PageListBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * The same article as a health-knowledge row; the home adapter reads the jump flag as isJump.
         */
        public static class ListBean extends ArticlesListBean.ListBean {
            public boolean isJump() {
                return isIsJump();
            }
        }
    }

    public static class SiteBean {
        private String imgUrl;
        private String title;

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
