/*
 * Declares an empty public class JPush with no fields or methods.
 */
package com.cyderia.app.module.usercenter;

public class JPush {
}
