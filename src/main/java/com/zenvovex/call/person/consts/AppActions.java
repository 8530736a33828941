/*
 * String constants naming app-level actions; each value is the same text as its constant name.
 */
package com.zenvovex.call.person.consts;

public class AppActions {

    public static final String MAIN_BASE_ACTION = "MAIN_BASE_ACTION";
    public static final String BADGE_CHANGE = "BADGE_CHANGE";
}
