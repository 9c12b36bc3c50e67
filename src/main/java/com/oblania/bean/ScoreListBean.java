/*
 * Wraps a list of Score entries, each an int type, an int score and an addTime string. The type
 * code stays a raw int and nothing here maps it to a meaning.
 */
package com.oblania.bean;

import java.io.Serializable;
import java.util.List;

public class ScoreListBean implements Serializable {

    private List<Score> datalist;

    public List<Score> getDatalist() {
        return datalist;
    }

    public static class Score implements Serializable {

        private int type;
        private int score;
        private String addTime;

        public int getType() {
            return type;
        }

        public int getScore() {
            return score;
        }

        public String getAddTime() {
            return addTime;
        }
    }
}
