/*
 * Normal-type form. initViews hides the command row, shows the remark row, and labels the amount
 * as the whole amount for a private packet or as per packet for a group. createRedPacketEntity
 * picks the private or the group builder by isPrivate.
 */
package com.belviro.android.hmt.fragment;

import android.view.View;

import com.belviro.hmt.domain.NormalRedPackets;
import com.belviro.hmt.domain.RedPackets;

public class RedNormalFragment extends RedBaseFragment {


    @Override
    public void initViews(View view) {

        llRedCommand.setVisibility(View.GONE);
        rlMarks.setVisibility(View.VISIBLE);

        if (isPrivate) {
            tvNumLeft.setText("金额");
            llGroupSelect.setVisibility(View.GONE);
        } else {
            tvNumLeft.setText("单个金额");
            llGroupSelect.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public RedPackets createRedPacketEntity() {
        return isPrivate ? getPrivatePacket() : getGroupPacket();
    }


    /**
     * Uses getMoney directly, which for private packets equals the shown total; the remark falls
     * back to the default greeting when left empty.
     */
    private RedPackets getPrivatePacket() {
        RedPackets normal = new NormalRedPackets();
        ((NormalRedPackets) normal).setMoney(getMoney());
        ((NormalRedPackets) normal).setRemark(getNormalMark());
        ((NormalRedPackets) normal).setUsername(userId);
        ((NormalRedPackets) normal).setFriendname(friendId);
        ((NormalRedPackets) normal).setSendtype(sendtype);
        return normal;
    }

    /**
     * Sends the per-packet amount and the count, not the product shown in tvMoney, along with the
     * group id and name.
     */
    private RedPackets getGroupPacket() {
        RedPackets normal = new NormalRedPackets();
        ((NormalRedPackets) normal).setMoney(getMoney());
        ((NormalRedPackets) normal).setNum(getCount());
        ((NormalRedPackets) normal).setRemark(getNormalMark());
        ((NormalRedPackets) normal).setUsername(userId);
        ((NormalRedPackets) normal).setGroupmark(groupId);
        ((NormalRedPackets) normal).setGroupName(groupName);
        ((NormalRedPackets) normal).setSendtype(sendtype);
        return normal;
    }
}
