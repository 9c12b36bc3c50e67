/*
 * Adds a data list to the error and message fields inherited from Response. Parse hands Gson the
 * type ListDataResponse<clazz> from type(), so each element of data is built as clazz.
 */
package com.oblania.parser;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

public class ListDataResponse<T> extends Response {
	public List<T> data;

	public static ListDataResponse parse(String json, Class clazz) {
		Gson gson = new GsonBuilder().create();
		Type objectType = type(ListDataResponse.class, clazz);
		ListDataResponse rs = gson.fromJson(json, objectType);
		return rs;
	}

	@Override
	public String toString() {
		return "ListDataResponse [data=" + data + ", error=" + error
				+ ", message=" + message + "]";
	}

	/**
	 * Same raw-type-plus-arguments wrapper as in the other envelope classes, each of which keeps
	 * its own copy.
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
