/*
 * Untyped form of the IncrementUpdate wrappers: a tips record plus a payload of any class.
 */
package com.belviro.hmt.pojo;

import com.belviro.hmt.domain.IncrementUpdateTips;
import java.io.Serializable;

public class IncrementUpdateVo implements Serializable {

	private static final long serialVersionUID = 1L;
	private IncrementUpdateTips incrementUpdate;
	/**
	 * Typed as Object, so readers must cast it to the class they expect; a wrong cast fails with a
	 * ClassCastException.
	 */
	private Object source;


	public IncrementUpdateTips getIncrementUpdate() {
		return incrementUpdate;
	}

	public void setIncrementUpdate(IncrementUpdateTips incrementUpdate) {
		this.incrementUpdate = incrementUpdate;
	}

	public Object getSource() {
		return source;
	}

	public void setSource(Object source) {
		this.source = source;
	}
}
