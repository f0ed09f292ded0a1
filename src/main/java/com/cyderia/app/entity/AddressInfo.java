/*
 * Serializable type that declares no fields or methods of its own.
 */
package com.cyderia.app.entity;

import java.io.Serializable;

public class AddressInfo implements Serializable {

}
