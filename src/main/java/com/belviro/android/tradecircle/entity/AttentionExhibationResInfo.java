/*
 * Declares no members, so as AttenExhibationEntity's payload it carries no data.
 */
package com.belviro.android.tradecircle.entity;

public class AttentionExhibationResInfo {

}
