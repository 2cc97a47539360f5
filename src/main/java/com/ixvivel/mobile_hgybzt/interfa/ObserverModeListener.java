/*
 * Receives a notification as a Bundle, together with its observable object.
 */
package com.ixvivel.mobile_hgybzt.interfa;

import android.os.Bundle;

public interface ObserverModeListener {
	/**
	 * 接收到通知
	 */
	public void toUpate(Bundle bundle,Object observable);
}
