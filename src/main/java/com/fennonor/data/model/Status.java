/*
 * Three states, SUCCESS, ERROR and LOADING, with no fields or methods of their own.
 */
package com.fennonor.data.model;

public enum Status {
    SUCCESS,
    ERROR,
    LOADING
}
