/*
 * Empty class with no fields or methods.
 */
package com.cyderia.app.module.washclothes;

public class WashingListItem {

}
