/*
 * Stand-in for Umeng's update SDK response, which no registry serves. The app only hands it on
 * to UmengUpdateAgent.showUpdateDialog.
 */
package com.umeng.update;

public class UpdateResponse {
}
