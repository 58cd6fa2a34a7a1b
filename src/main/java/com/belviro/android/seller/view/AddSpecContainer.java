/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.belviro.android.seller.view;

public class AddSpecContainer {
}
