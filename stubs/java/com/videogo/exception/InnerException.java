/*
 * Stand-in for the camera vendor SDK (com.videogo), which is not rebuilt here: 
 * an SDK-internal failure (for example saving a captured picture).
 */
package com.videogo.exception;

public class InnerException extends BaseException {

    public InnerException(String message, int errorCode) {
        super(message, errorCode);
    }
}
