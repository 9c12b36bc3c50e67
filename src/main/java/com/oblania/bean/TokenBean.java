/*
 * TokenBean and its nested Token each hold one read-only token string; the two types share no
 * state.
 */
package com.oblania.bean;

import java.io.Serializable;

public class TokenBean implements Serializable {

    private String token;

    public String getToken() {
        return token;
    }

    public static class Token implements Serializable {

        private String token;

        public String getToken() {
            return token;
        }
    }
}
