/*
 * Holds a public name and value; toString joins them as name=value without escaping, printing null
 * as null.
 */
package com.dornemex.ecp.android.net;

/**
 * 名值对：请求参数、HTTP头以及菜单项
 */
public class Pair {

	public String name;
	public String value;

	public Pair(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	@Override
	public String toString() {
		return name + "=" + value;
	}
}
