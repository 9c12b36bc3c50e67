/*
 * Plain serializable holder of six public strings, the timestamp included as text, with no logic.
 */
package com.oblania.bean;

import java.io.Serializable;

public class WXOrderInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	public String appid;
	public String noncestr;
	public String partnerid;
	public String prepayid;
	public String sign;
	public String timestamp;
}
