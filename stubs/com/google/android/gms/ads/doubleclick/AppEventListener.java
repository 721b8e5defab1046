// Stand-in for Google Play services ads (doubleclick AppEventListener): the real library is
// served by no registry here.
package com.google.android.gms.ads.doubleclick;

public interface AppEventListener {

	void onAppEvent(String name, String info);
}
