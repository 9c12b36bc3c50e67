/*
 * Wraps a list of SystemMessage entries, each just a content string and an addtime string, both
 * read-only. The time stays a string and is not parsed here.
 */
package com.oblania.bean;

import java.io.Serializable;
import java.util.List;

public class SystemMessageBean implements Serializable {

    private List<SystemMessage> datalist;

    public List<SystemMessage> getDatalist() {
        return datalist;
    }

    public static class SystemMessage implements Serializable {

        private String content;
        private String addtime;

        public String getContent() {
            return content;
        }

        public String getAddtime() {
            return addtime;
        }
    }
}
