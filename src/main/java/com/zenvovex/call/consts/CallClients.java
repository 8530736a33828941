/*
 * Holds two string constants, one per client kind: "company" and "person".
 */
package com.zenvovex.call.consts;

public class CallClients {
	public static final String COMPANY = "company";
	public static final String PERSON = "person";
}
