/*
 * Declares a serializable type with no fields, carrying only its version id.
 */
package com.belviro.hmt.domain;

import java.io.Serializable;

public class AreaOnlinePeople implements Serializable {

	private static final long serialVersionUID = 1L;
}
