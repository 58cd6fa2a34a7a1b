/*
 * SystemNotice subtype with no fields of its own.
 */
package com.belviro.hmt.domain;

import java.io.Serializable;

public class SystemBusinessPerformanceNotice extends SystemNotice {

	private static final long serialVersionUID = 1L;



}
