/*
 * Holds the FollowPeple list that Follow carries in resInfo; null until set.
 */
package com.belviro.android.tradecircle.entity.myArea;

import java.util.List;

public class FollowInfo {
		private List<FollowPeple> follows;

		public List<FollowPeple> getFollows() {
			return follows;
		}

		public void setFollows(List<FollowPeple> follows) {
			this.follows = follows;
		}
}
