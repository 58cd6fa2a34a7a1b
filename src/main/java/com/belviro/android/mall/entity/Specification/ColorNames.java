package com.belviro.android.mall.entity.Specification;

import java.io.Serializable;

/**
 * A colour value.
 */
public class ColorNames extends FatherData {
}
