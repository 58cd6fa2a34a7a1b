/*
 * Adds no fields to GroupChangeNoticeEntity; only its @Table name gives it a separate table.
 */
package com.belviro.android.hmt.entity;

import org.xutils.db.annotation.Table;

@Table(name = "NoticeDeletManagerEntivity")
public class NoticeDeletManagerEntivity extends GroupChangeNoticeEntity {

	private static final long serialVersionUID = 1L;
}
