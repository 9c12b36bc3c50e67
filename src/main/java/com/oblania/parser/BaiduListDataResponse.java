/*
 * Gson envelope for responses that carry a results list, a message and a status. Parse builds the
 * runtime type BaiduListDataResponse<clazz> through type(), so Gson deserializes each list element
 * as clazz rather than as a generic map.
 */
package com.oblania.parser;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

public class BaiduListDataResponse<T> {
	public List<T> results;
	public String message;
	public int status;

	public static BaiduListDataResponse parse(String json, Class clazz) {
		Gson gson = new GsonBuilder().create();
		Type objectType = type(BaiduListDataResponse.class, clazz);
		BaiduListDataResponse rs = gson.fromJson(json, objectType);
		return rs;
	}

	@Override
	public String toString() {
		return "ListDataResponseOne [results=" + results + ", message="
				+ message + ", status=" + status + "]";
	}
	
	/**
	 * Minimal ParameterizedType with no owner, which is enough for Gson to resolve the element
	 * type.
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
