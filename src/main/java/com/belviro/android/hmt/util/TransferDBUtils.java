/*
 * Keeps a local table of unclaimed transfers, scoped to the signed-in user through the userName
 * column, which each query matches against the current user's userid. Saving and deleting notify
 * the newest-message list so it can refresh, while the lookup only reads.
 */
package com.belviro.android.hmt.util;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.entity.TransferLocalEntity;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class TransferDBUtils {

    /**
     * 保存未领取转账
     * @param transferEntity
     */
    public static void saveTransfer(TransferLocalEntity transferEntity){
        DbManager dm = Dbutils.getInstance().getDM();
        try {
            WhereBuilder whereBuilder = WhereBuilder.b("transferId", "=", transferEntity.getTransferId())
                    .and("userName", "=", MyApplication.instance.hmtUser.getUserid());
            // A row with the same transferId for this user means the transfer is already stored,
            // so a duplicate save writes nothing and sends no notification.
            TransferLocalEntity firstEntity = dm.selector(TransferLocalEntity.class).where(whereBuilder).findFirst();
            if(firstEntity==null){
                dm.saveOrUpdate(transferEntity);

                NewestLocalEventUtils.onlyNotifyNewestList();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除用户自己未领取转账
     */
    public static void DelTransfer(long transferId){
        DbManager dm = Dbutils.getInstance().getDM();
        try {
            WhereBuilder whereBuilder = WhereBuilder.b("userName", "=", MyApplication.instance.hmtUser.getUserid())
                    .and("transferId", "=", transferId);
            // Deletes every row matching the user and id, and notifies even when nothing was
            // deleted.
            dm.delete(TransferLocalEntity.class,whereBuilder);

            NewestLocalEventUtils.onlyNotifyNewestList();
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 用户与朋友之间是否存在未领取转账
     */
    public static boolean isHasTransfer(String friendName){
        boolean isHas = false;
        DbManager dm = Dbutils.getInstance().getDM();
        try {
            WhereBuilder whereBuilder = WhereBuilder.b("userName", "=", MyApplication.instance.hmtUser.getUserid())
                    .and("friendName", "=", friendName);
            List<TransferLocalEntity> all = dm.selector(TransferLocalEntity.class).where(whereBuilder).findAll();
            // Any one row for the user and friend gives true. A DbException also ends in false,
            // because the flag keeps its starting value.
            if(all!=null&&all.size()>0){
                isHas = true;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return isHas;
    }

}
