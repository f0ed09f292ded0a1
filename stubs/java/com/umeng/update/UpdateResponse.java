/*
 * Stand-in for com.umeng.update.UpdateResponse from the Umeng auto-update SDK (umeng-update),
 * which no package registry here serves. It is only the type of UmengUpdateListener's second
 * argument: the stand-in agent never finds an update, so it always passes null.
 */
package com.umeng.update;

public class UpdateResponse {
}
