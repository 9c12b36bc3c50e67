/*
 * Adds users to the stub server's store and signs one in the way the app's log-in would leave it.
 * create starts the stub server and adds a user with fixed profile fields. signIn opens a session,
 * builds a log-in reply around its key and saves the resulting bean to the application.
 */
package com.oblania.testing;

import com.google.gson.Gson;
import com.oblania.app.JobnewApplication;
import com.oblania.bean.UserBean;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import stubserver.Store;
import stubserver.StubServer;

/** Users the stub server knows, and the app's stored log-in for one of them (as a log-in leaves it). */
public final class TestUsers {
	private TestUsers() {
	}

	public static Map<String, Object> create(String tel, String name) throws IOException {
		StubServer.start();
		// Every user gets the same password "123456", and the profile fields below are put on the
		// map that Store.addUser returns.
		Map<String, Object> u = Store.addUser(tel, "123456");
		u.put("name", name);
		u.put("headImg", "http://cdn.example/head.jpg");
		u.put("birthday", "1990-01-01");
		u.put("city", "北京");
		return u;
	}

	public static UserBean signIn(Map<String, Object> user) {
		String key = Store.newSession(user);
		Map<String, Object> login = new HashMap<String, Object>();
		login.put("userInfo", Store.view(user));
		login.put("sessionKey", key);
		// The one session key serves as session key, token and chat token alike.
		login.put("token", key);
		login.put("rongIMToken", key);
		Gson gson = new Gson();
		// The round trip through JSON fills the UserBean by field name, as parsing a server reply
		// would.
		UserBean bean = gson.fromJson(gson.toJson(login), UserBean.class);
		((JobnewApplication) RuntimeEnvironment.getApplication()).saveData(bean);
		return bean;
	}
}
