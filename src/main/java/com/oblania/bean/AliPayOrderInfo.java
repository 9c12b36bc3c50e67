/*
 * Wraps one data string, and the static parse method builds an instance from a JSON text using
 * Gson.
 */
package com.oblania.bean;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.io.Serializable;

public class AliPayOrderInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public String data;
    /**
     * Returns null when Gson throws JsonSyntaxException on malformed JSON, after printing the
     * stack trace, so callers must null-check.
     */
    public static AliPayOrderInfo parse(String orderReq) {
        AliPayOrderInfo aliPay = null;
        try {
            Gson gson = new GsonBuilder().create();
            aliPay = gson.fromJson(orderReq, AliPayOrderInfo.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return aliPay;
    }
}
