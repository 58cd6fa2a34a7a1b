/*
 * How the current area was chosen; ChangeAllArea stores its name() with saved areas.
 */
package com.belviro.android.mall.tool;

public enum EnumLocationStatus {

    AUTO,
    MANUALMANUAL
}
