/*
 * Holds the Throwable that CrashHandler posts on the event bus.
 */
package com.caldador.common.crash;

public class ErrorEvent{

	private Throwable error;
	
	public ErrorEvent(Throwable e){
		this.error = e;
	}
	
	public Throwable getError(){
		return error;
	}
}
