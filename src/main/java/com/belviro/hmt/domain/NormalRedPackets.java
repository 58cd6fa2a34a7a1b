/*
 * A RedPackets subclass adding no fields; only its runtime class sets it apart.
 */
package com.belviro.hmt.domain;

import com.belviro.enums.EnumSendtype;
public class NormalRedPackets extends RedPackets {

	private static final long serialVersionUID = 1L;

















}
