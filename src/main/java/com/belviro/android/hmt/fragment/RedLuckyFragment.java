/*
 * Lucky-type form, always laid out for a group, with the amount labelled as a total and the group
 * row shown. Its packet carries the total from getMoneySum, which setTvMoney fills with the
 * entered amount for LUCKY, plus the count, the remark and the group.
 */
package com.belviro.android.hmt.fragment;

import android.view.View;

import com.belviro.hmt.domain.LuckyRedPackets;
import com.belviro.hmt.domain.RedPackets;

public class RedLuckyFragment extends RedBaseFragment {


    @Override
    public void initViews(View view) {

        llRedCommand.setVisibility(View.GONE);
        rlMarks.setVisibility(View.VISIBLE);

        tvNumLeft.setText("总金额");

        llGroupSelect.setVisibility(View.VISIBLE);
    }


    @Override
    public RedPackets createRedPacketEntity() {
        return createGroupPacket();
    }

    private RedPackets createGroupPacket() {
        RedPackets lucky = new LuckyRedPackets();
        ((LuckyRedPackets) lucky).setMoney(getMoneySum());
        ((LuckyRedPackets) lucky).setNum(getCount());
        ((LuckyRedPackets) lucky).setRemark(getNormalMark());
        ((LuckyRedPackets) lucky).setUsername(userId);
        ((LuckyRedPackets) lucky).setGroupmark(groupId);
        ((LuckyRedPackets) lucky).setGroupName(groupName);
        ((LuckyRedPackets) lucky).setSendtype(sendtype);
        return lucky;
    }
}
