package com.caldador.common.crash;

import de.greenrobot.event.EventBus;

/**
 * 
 * Simple crash handler. Posts the uncaught exception, wrapped in an
 * {@link ErrorEvent}, to the greenrobot event bus. Subscribers register for
 * {@link ErrorEvent} to handle the crash.
 *
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler{

	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		EventBus.getDefault().post(new ErrorEvent(throwable));
	}

}
