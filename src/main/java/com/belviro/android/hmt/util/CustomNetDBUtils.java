/*
 * Applies incremental updates sent by the server to the current user's custom expressions in the
 * local database, and reads those expressions back. saveNetCustomList walks each update and routes
 * it by status either to an upsert (updateCustom, which builds the row through
 * updateVo2LocationCustom) or to a delete (delCustom). It then records the highest version it saw.
 * Every query and write is scoped by the logged-in user's id, and all methods share one DbManager
 * taken when the class loads.
 */
package com.belviro.android.hmt.util;

import android.util.Log;

import com.google.gson.Gson;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.entity.LocalCustomExpressions;
import com.belviro.hmt.domain.CustomExpressions;
import com.belviro.hmt.domain.IncrementUpdateTips;
import com.belviro.hmt.pojo.IncrementUpdateVo;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class CustomNetDBUtils {

    private static DbManager dm = Dbutils.getInstance().getDM();

    /**
     * Statuses 0 and 2 both upsert and status 1 deletes. Any other status changes no row but still
     * counts toward the version. The saved version is the largest of the stored value and every
     * item's version: a stored 5 with items at 7 and 6 saves 7, and an empty list saves the stored
     * value back unchanged.
     */
    public static void saveNetCustomList(List<IncrementUpdateVo> list, Gson gson) {
        Long version = IncreateVersionUtils.get(IncrementUpdateTips.TYPE_OF_CUSTOM_EXPRESSION);

        for (IncrementUpdateVo updateVo : list) {
            IncrementUpdateTips incrementUpdate = updateVo.getIncrementUpdate();
            switch (incrementUpdate.getStatus()) {
                case 0:
                    updateCustom(updateVo, gson);
                    break;
                case 1:
                    delCustom(updateVo);
                    break;
                case 2:
                    updateCustom(updateVo, gson);
                    break;
            }

            if (incrementUpdate.getVersion() > version)
                version = incrementUpdate.getVersion();
        }

        IncreateVersionUtils.saveOrUpadate(IncrementUpdateTips.TYPE_OF_CUSTOM_EXPRESSION, version);
        Log.e("version", version + "");
    }

    public static void delCustom(IncrementUpdateVo updateVo) {
        // The row to drop must match both the current user and the update's relation id, which is
        // stored as netId. A DbException is printed and otherwise ignored.
        WhereBuilder whereBuilder = WhereBuilder.b("userName", "=", MyApplication.instance.hmtUser.getUserid())
                .and("netId", "=", updateVo.getIncrementUpdate().getRelationId());

        try {
            dm.delete(LocalCustomExpressions.class,whereBuilder);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public static void updateCustom(IncrementUpdateVo updateVo, Gson gson) {
        LocalCustomExpressions customExp = updateVo2LocationCustom(updateVo, gson);

        try {
            dm.saveOrUpdate(customExp);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public static LocalCustomExpressions updateVo2LocationCustom(IncrementUpdateVo updateVo, Gson gson) {
        // Serialising the payload to JSON and parsing it back converts whatever object the update
        // carries into a CustomExpressions. Only its id and url are copied, plus the current user
        // id.
        String str = gson.toJson(updateVo.getSource());
        CustomExpressions cus = gson.fromJson(str, CustomExpressions.class);

        LocalCustomExpressions expressions = new LocalCustomExpressions();
        expressions.setNetId(cus.getId());
        expressions.setNetUrl(cus.getUrl());
        expressions.setUserName(MyApplication.instance.hmtUser.getUserid());

        return expressions;
    }

    public static List<LocalCustomExpressions> getCustomList() {
        List<LocalCustomExpressions> lists = new ArrayList<>();
        WhereBuilder whereBuilder = WhereBuilder.b("userName", "=", MyApplication.instance.hmtUser.getUserid());
        try {
            // On DbException the exception is printed and the list is still returned, left empty.
            lists.addAll(dm.selector(LocalCustomExpressions.class).where(whereBuilder).findAll());
        } catch (DbException e) {
            e.printStackTrace();
        }
        return lists;
    }
}
