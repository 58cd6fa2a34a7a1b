/*
 * Adds no members, so it carries only what TradeBase declares.
 */
package com.belviro.android.tradecircle.entity;

public class SetExhabationCoverEntity extends TradeBase{

}
