/*
 * Callback contract with one no-argument notification that a task has finished.
 */
package com.cyvolio.kankan.businessLogic;

public interface ITaskCallback {

	public void onTaskFinished();
}
