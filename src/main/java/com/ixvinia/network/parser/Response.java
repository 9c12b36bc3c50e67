/*
 * Holds a numeric code and a message decoded from JSON; parse makes a new Gson on each call and
 * maps matching JSON fields onto a new Response.
 */
package com.ixvinia.network.parser;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Serializable;

public class Response implements Serializable {
	private static final long serialVersionUID = 1L;
	public int code;
	public String message;

	public static Response parse(String json) {
		Gson gson = new GsonBuilder().create();
		Response rs = gson.fromJson(json, Response.class);
		return rs;
	}

}
