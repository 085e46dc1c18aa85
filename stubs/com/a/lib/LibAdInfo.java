/*
 * Stand-in for the ad SDK's ad record, which no registry serves. JarLib hands none out, as the
 * stand-in has no ads.
 */
package com.a.lib;

public class LibAdInfo {

	public String adName;
	public String[] imageUrls;
	public String adId;
}
