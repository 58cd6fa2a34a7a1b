/*
 * Caches detector records in the local xUtils database, keyed by detector serial and the logged-in
 * user's id. A single lazily created instance uses a DbManager from Dbutils, held in a static
 * field. saveOrUpdate mirrors a gateway's detector list into the table, and findAll and
 * findByDetectorSerial read the current user's rows back. Database errors are printed and
 * swallowed, so the reads return null instead of throwing.
 */
package com.belviro.android.sensor;

import android.text.TextUtils;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.sensor.ezbean.DefenceBean;
import com.belviro.android.sensor.ezbean.SensorItemBean;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class DefenceBeanDao {

    private static DefenceBeanDao dao = null;

    private static DbManager dm = null;

    private DefenceBeanDao() {
        dm = Dbutils.getInstance().getDM();
    }

    /**
     * Double-checked locking: the unsynchronized test skips the lock once the instance exists. The
     * second test, inside the lock, stops two threads that both saw null from each building an
     * instance.
     */
    public static DefenceBeanDao newInstance() {
        if (dao == null) {
            synchronized (DefenceBeanDao.class) {
                if (dao == null) {
                    dao = new DefenceBeanDao();
                }
            }
        }
        return dao;
    }

    /**
     * defenceBeens must not be null. With no logged-in user, rows are stored under an empty
     * userName. The gateway's rows for detectors missing from defenceBeens are deleted.
     */
    public void saveOrUpdate(List<SensorItemBean.SensorItem> defenceBeens, String deviceSerial) {
        String userName = "";
        if (MyApplication.instance.hmtUser != null) {
            userName = MyApplication.instance.hmtUser.getUserid();
        }
        // Each detector serial in the list adds a != clause, so the delete hits only this
        // gateway's rows for this user whose detector is missing from the list. Example: with A, B
        // and C stored and a list of A, C and D, B is deleted, A and C are updated and D is
        // inserted. An empty list leaves only the gateway and user clauses, so all of those rows
        // are deleted.
        WhereBuilder gone = WhereBuilder.b("gatewaySerial", "=", deviceSerial).and("userName", "=", userName);
        for (SensorItemBean.SensorItem bean : defenceBeens) {
            gone.and("detectorSerial", "!=", bean.getDetectorSerial());
        }
        try {
            dm.delete(DefenceBean.class, gone);
        } catch (DbException e) {
            e.printStackTrace();
        }
        for (SensorItemBean.SensorItem bean : defenceBeens) {
            // select * from defenceBean where detectorSerial = "" and userName
            // = '';
            WhereBuilder whereBuilder = WhereBuilder.b().and("detectorSerial", "=", bean.getDetectorSerial()).and("userName", "=", userName);
            try {
                // The lookup matches on detector serial and user only, not on gateway. A detector
                // already stored under another gateway is therefore updated instead of inserted
                // again.
                DefenceBean findFirst = dm.selector(DefenceBean.class).where(whereBuilder).findFirst();
                if (findFirst == null) {
                    // 插入一条数据
                    dm.saveOrUpdate(DefenceBean.covertSensorItem(userName, bean, deviceSerial));
                } else {
                    // update defenceBean set atHomeEnable = ..., outsideEnable =
                    // ... where detectorSerial = "" and userName = '';
                    KeyValue kvuserName = new KeyValue("userName", userName);
                    KeyValue kvatHomeEnable = new KeyValue("atHomeEnable", bean.getAtHomeEnable());
                    KeyValue kvoutsideEnable = new KeyValue("outsideEnable", bean.getOuterEnable());
                    KeyValue kvsleepEnable = new KeyValue("sleepEnable", bean.getSleepEnable());
                    KeyValue kvdetectorSerial = new KeyValue("detectorSerial", bean.getDetectorSerial());
                    KeyValue kvdetectorType = new KeyValue("detectorType", bean.getDetectorType());
                    KeyValue kvdetectorState = new KeyValue("detectorState", bean.getDetectorState());
                    KeyValue kvdetectorTypeName = new KeyValue("detectorTypeName", bean.getDetectorTypeName());
                    KeyValue kvlocation = new KeyValue("location", bean.getLocation());
                    KeyValue kvolStatus = new KeyValue("olStatus", bean.getOlStatus());
                    KeyValue kvgatewaySerial = new KeyValue("gatewaySerial", deviceSerial);
                    // Rewrites every listed column on the rows matched by serial and user,
                    // gatewaySerial included.
                    dm.update(DefenceBean.class, whereBuilder, kvuserName, kvatHomeEnable, kvoutsideEnable, kvsleepEnable, kvdetectorSerial, kvdetectorType, kvdetectorState, kvdetectorTypeName, kvlocation, kvolStatus, kvgatewaySerial);
                }
            } catch (DbException e) {
                // A failure here skips only this detector; the loop goes on with the rest.
                e.printStackTrace();
            }
        }
    }

    public List<DefenceBean> findAll(String gateWaySerial) {
        // select * from defenceBeen where userName = '' and gatewaySerial = '';
        List<DefenceBean> findAll;
        try {
            // An empty user id is replaced by an empty string, which matches how saveOrUpdate
            // stores rows when no user is logged in.
            findAll = dm.selector(DefenceBean.class).where("gatewaySerial", "=", gateWaySerial).and("userName", "=", TextUtils.isEmpty(MyApplication.instance.hmtUser.getUserid()) ? "" : MyApplication.instance.hmtUser.getUserid()).findAll();
            if (findAll != null) {
                return findAll;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    public DefenceBean findByDetectorSerial(String detectorSerail) {
        // select * from defenceBeen where detectorSerial = '' and userName =
        // '';

        try {
            // Filters on detector serial and user only, so the first matching row is returned
            // whatever gateway it belongs to. Null means either no row matched or a database error
            // occurred.
            WhereBuilder whereBuilder = WhereBuilder.b().and("detectorSerial", "=", detectorSerail).and("userName", "=", TextUtils.isEmpty(MyApplication.instance.hmtUser.getUserid()) ? "" : MyApplication.instance.hmtUser.getUserid());
            DefenceBean findFirst = dm.selector(DefenceBean.class).where(whereBuilder).findFirst();
            if (findFirst != null) {
                return findFirst;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }
}
