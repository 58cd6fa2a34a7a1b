/*
 * Lazily created singleton that stores the logged-in user's store application record in a local
 * database through an xUtils DbManager. Each public accessor first calls getBean. getBean reloads
 * the record for the current user id into the shared requestBean field, or creates an unsaved one.
 * The accessor then reads or changes that field and, for setters, writes it back with
 * saveOrUpdate. When no user is logged in, getBean clears the field, setters do nothing and
 * getters return false. DbException is printed and swallowed, so database failures show only in
 * logs.
 */
package com.belviro.android.chci.terminal;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.data.database.chci.TermRequestBean;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class TermRequestBeanDao {
    private DbManager dm;

    private static TermRequestBeanDao instance = null;

    /**
     * dm is still null at this point, so the DbManager from Dbutils is always fetched once here
     * and reused afterwards.
     */
    private TermRequestBeanDao() {

        if (dm == null) {
            dm = Dbutils.getInstance().getDM();
        }
    }

    /**
     * The second null check inside the class lock stops two first callers from each building an
     * instance.
     */
    public static TermRequestBeanDao getInstance() {
        if (instance == null) {
            synchronized (TermRequestBeanDao.class) {
                if (instance == null) {
                    instance = new TermRequestBeanDao();
                }
            }
        }
        return instance;
    }


    /**
     * Cached copy of the current record. Every getBean call overwrites it, so methods read it only
     * right after calling getBean.
     */
    TermRequestBean requestBean = null;

    public TermRequestBean getBean() {
        // A logged-out state returns null, so callers treat "no user" the same as "no record".
        if (!MyApplication.instance.isLogin) {
            requestBean = null;
            return null;
        }
        try {
            // If dm is null, the query is skipped and the previously cached bean is kept, or a new
            // one is made below.
            if (dm != null)
                requestBean = dm.selector(TermRequestBean.class).where("userName", "=", MyApplication.instance.hmtUser.getUserid()).findFirst();

            // No stored row for this user yet, so a fresh bean tagged with the user id is created.
            // It is written only when a setter later calls saveOrUpdate.
            if (requestBean == null) {
                requestBean = new TermRequestBean();
                requestBean.setUserName(MyApplication.instance.hmtUser.getUserid());
            }
        } catch (DbException e) {
            // When the query fails, whatever bean was cached before is returned unchanged.
            e.printStackTrace();
        }

        return requestBean;
    }

    /**
     * The type picks which image field receives imgName. An unknown type changes nothing, but the
     * record is still saved.
     */
    public void saveImgs(String type, String imgName) {
        getBean();
        if (requestBean != null) {
            updateImg(type, imgName);
            saveOrUpdate();
        }
    }

    public void setStoreStatus(boolean isRegist) {
        getBean();
        if (requestBean != null) {
            requestBean.setStoreRegist(isRegist);
            saveOrUpdate();
        }
    }

    public boolean getStoreStatus() {
        getBean();
        // Reads the flag from a freshly loaded or newly created bean, so an unsaved new record
        // reports false.
        return requestBean == null ? false : requestBean.isStoreRegist();
    }


    public void setQualityVerify(boolean isRegist) {
        getBean();
        if (requestBean != null) {
            requestBean.setQualityVerify(isRegist);
            saveOrUpdate();
        }
    }

    public boolean getQualityVerify() {
        getBean();
        return requestBean == null ? false : requestBean.isQualityVerify();
    }

    /**
     * The type strings must match exactly, including case. A null type makes the String switch
     * throw NullPointerException.
     */
    private void updateImg(String type, String imgName) {
        if (requestBean != null)
            switch (type) {
                case "cardFrontImage":
                    requestBean.setCardFrontImage(imgName);
                    break;
                case "cardBackImage":
                    requestBean.setCardBackImage(imgName);
                    break;
                case "cardSelfImage":
                    requestBean.setCardSelfImage(imgName);
                    break;
                case "businessImage":
                    requestBean.setBusinessImage(imgName);
                    break;
                case "storeImage":
                    requestBean.setStoreImage(imgName);
                    break;
            }
    }

    public void delete() {
        try {
            // getBean is called twice, so the record is queried again before delete receives it.
            if (dm != null && getBean() != null)
                dm.delete(getBean());
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the bean passed in, without touching or refreshing the cached requestBean field.
     */
    public void saveOrUpdate(TermRequestBean requestBean) {
        try {
            if (dm != null)
                dm.saveOrUpdate(requestBean);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the cached field, so it must follow a getBean call that has loaded the current user's
     * record.
     */
    private void saveOrUpdate() {
        try {
            if (dm != null)
                dm.saveOrUpdate(requestBean);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

}
