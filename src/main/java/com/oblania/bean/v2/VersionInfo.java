package com.oblania.bean.v2;

public class VersionInfo {
	/**
	 * 版本号
	 * 
	 * @Fields code
	 */
	public int code;

	/**
	 * 下载链接
	 * 
	 * @Fields url
	 */
	public String url;

	/**
	 * 版本名称
	 * 
	 * @Fields name
	 */
	public String name;

}
