package com.testin.agent;

/**
 * Stand-in for the Testin SDK's crash callback (not served).
 */
public interface TestinUncaughtExceptionHandler {
	void testinUncaughtException();
}
