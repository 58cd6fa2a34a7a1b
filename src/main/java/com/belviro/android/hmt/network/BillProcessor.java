/*
 * Forwards a page of bills to the bill list screen when that screen exists; otherwise the data is
 * dropped.
 */
package com.belviro.android.hmt.network;

import com.belviro.android.hmt.activity.BillListActivity;
import com.belviro.hmt.domain.Bill;
import com.belviro.hmt.vo.Page;

import java.util.List;

public class BillProcessor {

    public void getBills(List<Bill> billList,Page page){
       if(BillListActivity.billListActivity!=null){
           BillListActivity.billListActivity.receiveData(billList,page);
       }
    }
}
