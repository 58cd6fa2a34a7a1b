/*
 * SystemNotice subtype that adds no fields; only its class tells it apart.
 */
package com.belviro.hmt.domain;

import java.io.Serializable;

public class SystemHongLiNotice extends SystemNotice {

	private static final long serialVersionUID = 1L;



}
