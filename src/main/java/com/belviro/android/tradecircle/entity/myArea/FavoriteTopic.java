/*
 * Wraps a TopicResInfo holding a list of CircleSubjectVo entries in resInfo on top of TradeBase.
 */
package com.belviro.android.tradecircle.entity.myArea;

import com.belviro.android.tradecircle.entity.TradeBase;

import java.util.List;

public class FavoriteTopic extends TradeBase {

	private TopicResInfo resInfo;

	public TopicResInfo getResInfo() {
		return resInfo;
	}

	public void setResInfo(TopicResInfo resInfo) {
		this.resInfo = resInfo;
	}

	/**
	 * Non-static inner class, so creating one needs an enclosing FavoriteTopic instance; the
	 * subjects list is null until set.
	 */
	public class TopicResInfo {
		private List<CircleSubjectVo> subjects;

		public List<CircleSubjectVo> getSubjects() {
			return subjects;
		}

		public void setSubjects(List<CircleSubjectVo> subjects) {
			this.subjects = subjects;
		}

	}
}
