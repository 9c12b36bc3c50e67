/*
 * Base envelope with an error flag and a message; parse reads just these two fields from JSON with
 * Gson.
 */
package com.oblania.parser;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class Response {
	public boolean error;
	public String message;

	public static Response parse(String json) {
		Gson gson = new GsonBuilder().create();
		Response rs = gson.fromJson(json, Response.class);
		return rs;
	}
}
