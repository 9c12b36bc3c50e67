/*
 * Holds an unlock flag and a password string, both readable and writable; the class itself does
 * not compare or check the password.
 */
package com.oblania.bean;

import java.io.Serializable;

public class PasswordLock implements Serializable {

    private boolean unlock;
    private String password;

    public boolean getUnlock() {
        return unlock;
    }

    public void setUnlock(boolean unlock) {
        this.unlock = unlock;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
