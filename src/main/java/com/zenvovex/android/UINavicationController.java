/*
 * Declares an empty public class with no fields or methods.
 */
package com.zenvovex.android;

public class UINavicationController {
}
