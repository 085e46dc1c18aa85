package com.cn.ixtato.utils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;

/**
 * 本地 m3u8 服务相关工具
 */
public class M3u8ServerUtils {

	/**
	 * The first IPv4 address of an active network interface other than loopback, as text;
	 * "127.0.0.1" when there is none.
	 */
	public static String getLocalIpAddressIpv4() {
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			if (interfaces == null) {
				return "127.0.0.1";
			}
			for (NetworkInterface ni : Collections.list(interfaces)) {
				if (!ni.isUp() || ni.isLoopback()) {
					continue;
				}
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (address.getAddress().length == 4) {
						return address.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			// no interfaces to read: fall back to loopback
		}
		return "127.0.0.1";
	}
}
