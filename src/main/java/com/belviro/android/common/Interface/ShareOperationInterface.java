/*
 * Callback that takes a target string and an object to process.
 */
package com.belviro.android.common.Interface;

public interface ShareOperationInterface {
	
	void process(String target,Object param);

	void processMore(String target,Object t);
}
