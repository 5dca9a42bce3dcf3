/*
 * Stand-in for the TV maker's device library, which is not to be had here. On the real TV it
 * reads the device's identity from the system; nothing on this machine holds those values, so
 * every getter answers null except getDeviceModel, which answers android.os.Build.MODEL.
 */
package com.tcl.xian.StartandroidService;

import android.content.ContentResolver;
import android.os.Build;

public class SqlCommon {

	public String getDeviceid(ContentResolver resolver) {
		return null;
	}

	public String getDum(ContentResolver resolver) {
		return null;
	}

	public String getActiveKey(ContentResolver resolver) {
		return null;
	}

	public String getDidtoken(ContentResolver resolver) {
		return null;
	}

	public String getToken(ContentResolver resolver) {
		return null;
	}

	public String getHuanid(ContentResolver resolver) {
		return null;
	}

	public String getDeviceModel(ContentResolver resolver) {
		return Build.MODEL;
	}
}
