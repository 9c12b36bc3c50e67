/*
 * Extends Response with one data object of type T. Parse builds SingleDataResponse<clazz> through
 * type(), so Gson deserializes data as clazz rather than as a map; error and message come from the
 * superclass.
 */
package com.oblania.parser;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class SingleDataResponse<T> extends Response {
	public T data;

	public static SingleDataResponse parse(String json, Class clazz) {
		Gson gson = new GsonBuilder().create();
		Type objectType = type(SingleDataResponse.class, clazz);
		SingleDataResponse rs = gson.fromJson(json, objectType);
		return rs;
	}

	@Override
	public String toString() {
		return "SingleDataResponse [data=" + data + ", error=" + error
				+ ", message=" + message + "]";
	}

	/**
	 * Anonymous ParameterizedType that supplies the raw class and its type arguments.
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
