/*
 * Adds no fields to RedPackets; it differs only by its class type.
 */
package com.belviro.hmt.domain;

public class FanRedPackets extends RedPackets {

	private static final long serialVersionUID = 1L;
}
