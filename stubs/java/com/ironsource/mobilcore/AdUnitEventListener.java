// Stand-in for the mobileCore SDK (ad service): ad unit events.
package com.ironsource.mobilcore;

public interface AdUnitEventListener {
	enum EVENT_TYPE { AD_UNIT_INIT_SUCCEEDED, AD_UNIT_DISMISSED }

	void onAdUnitEvent(MobileCore.AD_UNITS unit, EVENT_TYPE event, MobileCore.AD_UNIT_TRIGGER... triggers);
}
