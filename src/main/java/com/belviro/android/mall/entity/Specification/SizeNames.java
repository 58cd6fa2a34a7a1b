package com.belviro.android.mall.entity.Specification;

import java.io.Serializable;

/**
 * A size value.
 */
public class SizeNames extends FatherData {
}
