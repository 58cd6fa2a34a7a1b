/*
 * Stores and reads chat drafts, and the @-mention entries attached to them, in the local database,
 * keyed to the logged-in user. Drafts are looked up by user plus either group id or friend id, and
 * mention entries by user plus group id. getUserName supplies the user part and falls back to ""
 * when no user is logged in. Draft writes and deletes go through saveOrUpdateDraft and delDraft,
 * which tell the newest-conversation list to refresh after the database call succeeds. The list
 * helpers convert mention names to and from comma-separated text.
 */
package com.belviro.android.hmt.util;

import android.annotation.SuppressLint;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.entity.ATEntity;
import com.belviro.android.hmt.entity.DraftEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

/**
 * @ClassName: DraftDBUtils
 * @Description: 聊天草稿
 */
public class DraftDBUtils {

    public void delDraft(DraftEntity draftEntity) {
        DbManager dm = Dbutils.getInstance().getDM();
        try {
            dm.delete(draftEntity);
            // The refresh notice sits after the delete inside the try, so it is skipped when the
            // delete throws.
            NewestLocalEventUtils.onlyNotifyNewestList();
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void saveOrUpdateDraft(DraftEntity draftEntity) {
        DbManager dm = Dbutils.getInstance().getDM();
        try {
            dm.saveOrUpdate(draftEntity);
            NewestLocalEventUtils.onlyNotifyNewestList();
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param groupId 群ID
     */
    public DraftEntity getGroupDraftFromDB(String groupId) {
        DbManager dm = Dbutils.getInstance().getDM();
        DraftEntity draftEntity = null;
        try {
            WhereBuilder whereBuilder = WhereBuilder.b("username", "=", getUserName())
                    .and("groupId", "=", groupId);
            // Returns null when no group draft matches or when the query fails.
            draftEntity = dm.selector(DraftEntity.class).where(whereBuilder).findFirst();

        } catch (DbException e) {
            e.printStackTrace();
        }
        return draftEntity;
    }

    /**
     * @param friendName 好友的ID
     */
    public DraftEntity getPrivateDraftFromDB(String friendName) {
        String userId = MyApplication.instance.hmtUser != null ? MyApplication.instance.hmtUser.getUserid() : "";

        DbManager dm = Dbutils.getInstance().getDM();
        DraftEntity draftEntity = null;
        try {
            // Private-chat drafts match on the current user and the friend's id; null comes back
            // when none exists or when the query fails.
            WhereBuilder whereBuilder = WhereBuilder.b("username", "=", getUserName())
                    .and("friend", "=", friendName);

            draftEntity = dm.selector(DraftEntity.class).where(whereBuilder).findFirst();

        } catch (DbException e) {
            e.printStackTrace();
        }
        return draftEntity;
    }

    public void savePrivateDraft(DraftEntity draftEntity) {
        // Stamps the draft with the current time before the upsert, as saveGroupDraft also does.
        draftEntity.setTime(getDraftTime());
        saveOrUpdateDraft(draftEntity);
    }

    public void saveGroupDraft(DraftEntity draftEntity) {
        draftEntity.setTime(getDraftTime());
        saveOrUpdateDraft(draftEntity);
    }

    /**
     * Every element is followed by the separator, and then one trailing character is cut, which
     * removes the last separator when it is one character long. ["a","b"] with "," gives "a,b",
     * and an empty list gives "".
     */
    public String listToString(List<String> list, String separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            sb.append(list.get(i)).append(separator);
        }
        if (sb.length() == 0) {
            return "";
        }
        return sb.toString().substring(0, sb.toString().length() - 1);
    }

    public List<String> StringToList(String names) {
        List<String> arrayList = new ArrayList<>();
        // Splits on commas into a mutable list: "a,b" gives [a, b], and an empty string gives a
        // list holding one empty string.
        arrayList.addAll(Arrays.asList(names.split(",")));
        return arrayList;
    }

    public List<ATEntity> cleanNone(List<ATEntity> atList, String strs) {
        Iterator<ATEntity> iter = atList.iterator();
        DbManager dm = Dbutils.getInstance().getDM();
        while (iter.hasNext()) {
            ATEntity atEntity = iter.next();
            if (!strs.contains("@" + atEntity.getAtNickName())) {
                try {
                    dm.delete(atEntity);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                // The entry leaves the list even when its database delete failed.
                iter.remove();
            }
        }
        return atList;
    }

    public void saveAtList(List<ATEntity> atEntityList) {
        DbManager dm = Dbutils.getInstance().getDM();
        try {
            dm.saveOrUpdate(atEntityList);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void delAtList(List<ATEntity> atEntityList) {
        DbManager dm = Dbutils.getInstance().getDM();
        try {
            dm.delete(atEntityList);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public List<ATEntity> getGroupAtListFromDB(String groupId) {
        DbManager dm = Dbutils.getInstance().getDM();
        List<ATEntity> list = new ArrayList<>();

        try {
            // Mention entries are matched on the userId column rather than username, compared
            // against the same current user id.
            WhereBuilder whereBuilder = WhereBuilder.b("userId", "=", getUserName())
                    .and("groupId", "=", groupId);
            list = dm.selector(ATEntity.class).where(whereBuilder).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Returns the current time in epoch milliseconds.
     */
    private long getDraftTime() {
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        Date date = new Date();
        return date.getTime();
    }

    /**
     * Collects each mention's user name in list order.
     */
    public List<String> getAtList(List<ATEntity> atEntityList) {
        Iterator<ATEntity> atIterator = atEntityList.iterator();
        List<String> strings = new ArrayList<>();
        while (atIterator.hasNext()) {
            ATEntity atEntity = atIterator.next();
            strings.add(atEntity.getAtUserName());
        }
        return strings;
    }

    public String getUserName() {
        String userName = "";
        if (MyApplication.instance.hmtUser != null) {
            userName = MyApplication.instance.hmtUser.getUserid();
        }
        return userName;
    }

}
