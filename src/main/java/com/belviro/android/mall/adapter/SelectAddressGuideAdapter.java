/*
 * Adds nothing to SelectAddressListAdapter and passes the context and list straight through, so
 * its rows, selection and highlighting behave exactly the same.
 */
package com.belviro.android.mall.adapter;

import android.content.Context;

import com.belviro.android.mall.entity.AddressChildHost;

import java.util.List;

/**
 * 引导页的地区选择列表，与 SelectAddressListAdapter 的显示相同。
 */
public class SelectAddressGuideAdapter extends SelectAddressListAdapter {

    public SelectAddressGuideAdapter(Context context, List<AddressChildHost> list) {
        super(context, list);
    }
}
