/*
 * Wraps one page of system notices as a list of entries. Each entry has a String id, a title,
 * content, a send time, a read flag and a consult id. An unset time reads as 0 and an unset read
 * flag as unread.
 */
package com.valdadex.hospital.model;

import java.util.List;

/**
 * One page of system notices.
 */
public class SystemMsgBean {
    /**
     * Null until set, so an empty page may show up as null rather than as an empty list.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {
        private String id;
        private String title;
        private String content;
        /**
         * Milliseconds since the epoch.
         */
        private long time;
        /**
         * 0 is unread.
         */
        private int readStatus;
        private String consultId;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        /**
         * Returns 0 when unset, which is the epoch instant itself and not a missing time.
         */
        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        /**
         * Returns the int default 0, meaning unread, when the data carried no read status.
         */
        public int getReadStatus() {
            return readStatus;
        }

        public void setReadStatus(int readStatus) {
            this.readStatus = readStatus;
        }

        public String getConsultId() {
            return consultId;
        }

        public void setConsultId(String consultId) {
            this.consultId = consultId;
        }
    }
}
