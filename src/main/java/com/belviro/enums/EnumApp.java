/*
 * Lists the app kinds a call can be tagged with through NewCall's enumApp field.
 */
package com.belviro.enums;

/**
* @describe app应用
*/
public enum EnumApp {
	WEBAPP,PCAPP,
	HDYAPP,
	BDAPP,
	SNAPP
}
