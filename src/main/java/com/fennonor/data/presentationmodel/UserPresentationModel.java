/*
 * Declares a class with no fields, constructors or methods.
 */
package com.fennonor.data.presentationmodel;

public class UserPresentationModel {
}
