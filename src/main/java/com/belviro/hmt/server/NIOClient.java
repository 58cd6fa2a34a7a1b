/*
 * Serializable class with no fields or methods beyond its serialVersionUID.
 */
package com.belviro.hmt.server;

import java.io.Serializable;

public class NIOClient implements Serializable {

	private static final long serialVersionUID = 1L;
}
