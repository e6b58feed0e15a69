// Stand-in for the mobileCore SDK (ad service): the answer after an interstitial was shown.
package com.ironsource.mobilcore;

public interface CallbackResponse {
	enum TYPE { INTERSTITIAL_CLOSED }

	void onConfirmation(MobileCore.AD_UNIT_TRIGGER trigger, TYPE response);
}
