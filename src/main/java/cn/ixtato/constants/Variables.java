/*
 * Shared mutable statics: the screen size stays 0 and activity stays null until code sets them.
 */
package cn.ixtato.constants;

import android.app.Activity;

public class Variables {
	// 屏幕长宽
	public static int		screenW	= 0;
	public static int		screenH	= 0;

	// 应用程序入口Activity
	public static Activity	activity	= null;
}
