/*
 * Wraps a list of Notice entries. Each Notice names the sending user twice, as an int id and as a
 * UserInfo, and carries a type string, an addTime string and a nested Data object.
 */
package com.oblania.bean;

import java.io.Serializable;
import java.util.List;

public class NoticeBean implements Serializable {

    private List<Notice> datalist;

    public List<Notice> getDatalist() {
        return datalist;
    }

    public static class Notice implements Serializable {

        private int fromUserId;
        private UserInfo fromUser;
        private String type;
        private String addTime;
        private Data data;

        public int getFromUserId() {
            return fromUserId;
        }

        public UserInfo getFromUser() {
            return fromUser;
        }

        public String getType() {
            return type;
        }

        public String getAddTime() {
            return addTime;
        }

        public Data getData() {
            return data;
        }

        /**
         * Data holds a single string and nothing here reads or parses it any further.
         */
        public static class Data implements Serializable {

            private String value;

            public String getValue() {
                return value;
            }
        }
    }
}
