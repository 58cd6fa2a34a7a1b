/*
 * Applies the server's answer to a shield or unshield request for a custom group, updating the
 * local shield list, the newest list and the views on success. On failure it posts only the
 * explanation.
 */
package com.belviro.android.hmt.network;

import com.belviro.android.data.event.EBChatMsgEvent;
import com.belviro.android.hmt.tool.GroupShieldTools;
import com.belviro.android.hmt.util.NewestLocalEventUtils;

public class ShieldCustomGroupMessageProcessor {

	public void shieldCustomGroupMessageSuccess(Integer shield, String groupId) {
		// A null shield changes nothing; 0 removes the group from the shield list, and any other
		// value adds it.
		if (shield != null) {
			if (shield == 0)
				GroupShieldTools.removeGroupId(groupId);
			else
				GroupShieldTools.AddGroupId(groupId);
			NewestLocalEventUtils.onlyNotifyNewestList();
			GroupShieldTools.updateViews(new EBChatMsgEvent.GroupShiedEvent(shield, groupId));
		}
	}

	public void shieldCustomGroupMessageFailture(Integer shield, String explain) {
		GroupShieldTools.updateViews(new EBChatMsgEvent.GroupShiedEvent(explain));
	}
}
