/*
 * Abstract base for task parameter objects, carrying a package-visible completion callback.
 */
package com.cyvolio.kankan.businessLogic;

public abstract class TaskParamInfo {

	ITaskCallback mCallback;
}
