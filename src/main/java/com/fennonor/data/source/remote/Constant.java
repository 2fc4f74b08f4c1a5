/*
 * Holds the page size of 15 and string result codes as mutable public static fields.
 */
package com.fennonor.data.source.remote;

public class Constant {
    public static int PAGE_LIMIT = 15;
    public static String REQUEST_SUCCESS = "202";
    public static String ADD_ORDER_SUCCESS = "20005";
    public static String ADD_ORDER_FAILED = "10007";
}
