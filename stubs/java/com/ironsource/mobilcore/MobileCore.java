// Stand-in for the mobileCore SDK (ad service): init reports each unit as initialised, loadAdUnit
// makes a unit ready for its triggers, an interstitial is shown and dismissed at once, and the
// stickee calls do nothing.
package com.ironsource.mobilcore;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class MobileCore {
	public enum AD_UNITS { INTERSTITIAL, STICKEEZ }

	public enum LOG_TYPE { PRODUCTION }

	public enum EStickeezPosition { MIDDLE_RIGHT }

	/** A placement name; the same name always gives the same trigger. */
	public static final class AD_UNIT_TRIGGER {
		private static final ConcurrentHashMap<String, AD_UNIT_TRIGGER> byName = new ConcurrentHashMap<String, AD_UNIT_TRIGGER>();
		public static final AD_UNIT_TRIGGER DEFAULT = parse("DEFAULT");
		public static final AD_UNIT_TRIGGER APP_EXIT = parse("APP_EXIT");

		private final String name;

		private AD_UNIT_TRIGGER(String name) {
			this.name = name;
		}

		public static AD_UNIT_TRIGGER parse(String name) {
			byName.putIfAbsent(name, new AD_UNIT_TRIGGER(name));
			return byName.get(name);
		}

		@Override
		public String toString() {
			return name;
		}
	}

	private static final Set<String> ready = new HashSet<String>();
	private static AdUnitEventListener listener;

	private MobileCore() {
	}

	public static void setAdUnitEventListener(AdUnitEventListener l) {
		listener = l;
	}

	public static void init(Activity activity, String devHash, LOG_TYPE logType, AD_UNITS... units) {
		for (AD_UNITS unit : units) {
			fire(unit, AdUnitEventListener.EVENT_TYPE.AD_UNIT_INIT_SUCCEEDED);
		}
	}

	public static void loadAdUnit(AD_UNITS unit, AD_UNIT_TRIGGER... triggers) {
		for (AD_UNIT_TRIGGER t : triggers) {
			ready.add(unit + "/" + t);
		}
	}

	public static boolean isReady(AD_UNITS unit, AD_UNIT_TRIGGER trigger) {
		return ready.contains(unit + "/" + trigger);
	}

	public static boolean isReady(AD_UNITS unit, String trigger) {
		return isReady(unit, AD_UNIT_TRIGGER.parse(trigger));
	}

	public static void showInterstitial(Activity activity, CallbackResponse callback) {
		showInterstitial(activity, AD_UNIT_TRIGGER.DEFAULT, callback);
	}

	public static void showInterstitial(Activity activity, String trigger, CallbackResponse callback) {
		showInterstitial(activity, AD_UNIT_TRIGGER.parse(trigger), callback);
	}

	/** Shows and closes at once: the callback hears INTERSTITIAL_CLOSED, then the listener AD_UNIT_DISMISSED. */
	public static void showInterstitial(Activity activity, AD_UNIT_TRIGGER trigger, CallbackResponse callback) {
		ready.remove(AD_UNITS.INTERSTITIAL + "/" + trigger);
		if (callback != null) {
			callback.onConfirmation(trigger, CallbackResponse.TYPE.INTERSTITIAL_CLOSED);
		}
		fire(AD_UNITS.INTERSTITIAL, AdUnitEventListener.EVENT_TYPE.AD_UNIT_DISMISSED, trigger);
	}

	public static void showStickee(Activity activity, AD_UNIT_TRIGGER trigger) {
	}

	public static void hideStickee() {
	}

	public static void setStickeezPosition(EStickeezPosition position) {
	}

	private static void fire(AD_UNITS unit, AdUnitEventListener.EVENT_TYPE event, AD_UNIT_TRIGGER... triggers) {
		if (listener != null) {
			listener.onAdUnitEvent(unit, event, triggers);
		}
	}
}
