/*
 * Describes one deal by name, mobile, a shoot_time string, a numeric order_status_id and a Status
 * object that holds the status name. The id and the name are stored side by side, and nothing here
 * checks that they agree.
 */
package com.oblania.bean.v2;

import java.io.Serializable;

public class MyDealCameraman implements Serializable {

	private String name;
	private String mobile;
	private String shoot_time;
	private int order_status_id;
	private Status status;

	public String getName() {
		return name;
	}

	public String getMobile() {
		return mobile;
	}

	public String getShoot_time() {
		return shoot_time;
	}

	public int getOrder_status_id() {
		return order_status_id;
	}

	public Status getStatus() {
		return status;
	}

	public static class Status implements Serializable {

		private String name;

		public String getName() {
			return name;
		}
	}
}
