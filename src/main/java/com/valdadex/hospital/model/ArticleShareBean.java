package com.valdadex.hospital.model;

/**
 * The bridge's newShareArticle call, read with Gson: the article to share is in desJson.
 */
public class ArticleShareBean {
    private DesJsonBean desJson;

    public DesJsonBean getDesJson() {
        return desJson;
    }

    public static class DesJsonBean {
        private int articleId;
        /**
         * Relative to the web base.
         */
        private String url;
        private String title;
        private String message;
        private String img;

        public int getArticleId() {
            return articleId;
        }

        public String getUrl() {
            return url;
        }

        public String getTitle() {
            return title;
        }

        public String getMessage() {
            return message;
        }

        public String getImg() {
            return img;
        }
    }
}
