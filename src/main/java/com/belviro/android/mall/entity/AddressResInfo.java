/*
 * Payload of an address lookup: the address node now being viewed, the list of its child nodes,
 * and an AddressLinkedMap of the levels along its path. All three are plain fields with getters
 * and setters and may be null.
 */
package com.belviro.android.mall.entity;

import java.util.List;

public class AddressResInfo {
    //设置子地址列表
    private List<AddressChildHost> childHots;
    // 当前地址层
    private AddressChildHost currentHost;
    // 地址表
    private AddressLinkedMap navMap;

    public List<AddressChildHost> getChildHots() {
        return childHots;
    }

    public void setChildHots(List<AddressChildHost> childHots) {
        this.childHots = childHots;
    }

    public AddressChildHost getCurrentHost() {
        return currentHost;
    }

    public void setCurrentHost(AddressChildHost currentHost) {
        this.currentHost = currentHost;
    }

    public AddressLinkedMap getNavMap() {
        return navMap;
    }

    public void setNavMap(AddressLinkedMap navMap) {
        this.navMap = navMap;
    }
}
