/*
 * Contract for handling a Call that arrived through an NIOClient.
 */
package com.belviro.hmt.service;

import com.belviro.domain.Call;
import com.belviro.hmt.server.NIOClient;

public interface CallInvokeService {
	void invoke(NIOClient nioClient,Call call);
}
