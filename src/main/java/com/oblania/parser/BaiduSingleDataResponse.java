/*
 * Gson envelope for responses with a single result object plus a message and a status. Parse
 * passes the type BaiduSingleDataResponse<clazz>, built by type(), so that result is deserialized
 * as clazz instead of as a generic map.
 */
package com.oblania.parser;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class BaiduSingleDataResponse<T> {
	public T result;

	public String message;
	public int status;

	public static BaiduSingleDataResponse parse(String json, Class clazz) {
		Gson gson = new GsonBuilder().create();
		Type objectType = type(BaiduSingleDataResponse.class, clazz);
		BaiduSingleDataResponse rs = gson.fromJson(json, objectType);
		return rs;
	}

	@Override
	public String toString() {
		return "SingleDataResponseOne [result=" + result + ", message="
				+ message + ", status=" + status + "]";
	}
	
	/**
	 * Anonymous ParameterizedType whose null owner fits a top-level class.
	 */
	static ParameterizedType type(final Class raw, final Type... args) {
		return new ParameterizedType() {
			public Type getRawType() {
				return raw;
			}

			public Type[] getActualTypeArguments() {
				return args;
			}

			public Type getOwnerType() {
				return null;
			}
		};
	}
	
}
