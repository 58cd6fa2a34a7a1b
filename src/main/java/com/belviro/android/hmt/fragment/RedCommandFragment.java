/*
 * Command-type form. initViews shows the command input, hides the remark row, and labels the
 * amount for private or group use. createRedPacketEntity builds a PasswordRedPackets whose
 * password and remark are both the command text.
 */
package com.belviro.android.hmt.fragment;

import android.view.View;

import com.belviro.hmt.domain.PasswordRedPackets;
import com.belviro.hmt.domain.RedPackets;

public class RedCommandFragment extends RedBaseFragment {


    @Override
    public void initViews(View view) {

        llRedCommand.setVisibility(View.VISIBLE);
        rlMarks.setVisibility(View.GONE);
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
        return isPrivate ? createPricatePacket() : createGroupPacket();
    }


    /**
     * Private packets hold one amount, and setTvMoney fills getMoneySum with the entered amount
     * for private packets; the friend id names the receiver.
     */
    private RedPackets createPricatePacket() {
        RedPackets password = new PasswordRedPackets();
        ((PasswordRedPackets) password).setPassword(etCommandMark.getText().toString());
        ((PasswordRedPackets) password).setRemark(etCommandMark.getText().toString());
        ((PasswordRedPackets) password).setMoney(getMoneySum());
        ((PasswordRedPackets) password).setUsername(userId);
        ((PasswordRedPackets) password).setFriendname(friendId);
        ((PasswordRedPackets) password).setSendtype(sendtype);
        return password;
    }

    /**
     * Group packets carry the per-packet amount from getMoney plus the count, and the group id and
     * name instead of a friend id.
     */
    private RedPackets createGroupPacket() {
        RedPackets password = new PasswordRedPackets();
        ((PasswordRedPackets) password).setPassword(etCommandMark.getText().toString());
        ((PasswordRedPackets) password).setRemark(etCommandMark.getText().toString());
        ((PasswordRedPackets) password).setMoney(getMoney());
        ((PasswordRedPackets) password).setNum(getCount());
        ((PasswordRedPackets) password).setUsername(userId);
        ((PasswordRedPackets) password).setGroupmark(groupId);
        ((PasswordRedPackets) password).setGroupName(groupName);
        ((PasswordRedPackets) password).setSendtype(sendtype);
        return password;
    }

}
