/*
 * Keeps the current user's animated-expression packs and their gif files in the local xUtils
 * database, in step with incremental server updates and with files on external storage.
 * saveNetDynamicList applies server changes through saveOrUpdateDynamic and delDynamic, then
 * records the highest version seen. checkAndDownLoad walks the stored packs, reuses an unpacked
 * folder if one exists, and otherwise downloads and unzips the archive. Both paths end in
 * saveDynaminc and toSaveNewDynamicGifs, which insert one gif row per new file and push the gifs
 * to an open chat screen. Every method shares the static dm handle, and most of them filter on the
 * logged-in user's id.
 */
package com.belviro.android.hmt.util;

import android.os.Environment;
import android.util.Log;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.activity.ChatActivity;
import com.belviro.android.hmt.entity.DynamicEntity;
import com.belviro.android.hmt.entity.DynamicGifEntity;
import com.belviro.android.hmt.entity.EmotionBottomEntity;
import com.belviro.android.hmt.entity.LocalCustomExpressions;
import com.belviro.hmt.domain.DynamicExpressionUser;
import com.belviro.hmt.domain.IncrementUpdateTips;
import com.belviro.hmt.pojo.IncrementUpdateDynamicExpressionUserVo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class DynamicDBUtils {

    /**
     * Shared database handle, taken once when the class loads and used by every query here.
     */
    private static DbManager dm = Dbutils.getInstance().getDM();

    /**
     * Applies each update by its status: 0 and 2 upsert, 1 deletes, and any other status is
     * ignored. The version is still considered for ignored items. A null or empty list does
     * nothing, so the listener is not called and the version is not saved.
     */
    public static void saveNetDynamicList(List<IncrementUpdateDynamicExpressionUserVo> list, onCompliteListener listener) {

        if (list != null && list.size() > 0) {
            // Starts from the stored version so the saved value never goes down: stored 5 with
            // updates at 6 and 4 saves 6, and updates at 3 and 4 keep 5.
            Long version = IncreateVersionUtils.get(IncrementUpdateTips.TYPE_OF_DYNAMIC_EXPRESSION);

            for (IncrementUpdateDynamicExpressionUserVo updateVo : list) {
                IncrementUpdateTips incrementUpdate = updateVo.getIncrementUpdate();
                switch (incrementUpdate.getStatus()) {
                    case 0:
                    case 2:
                        saveOrUpdateDynamic(updateVo);
                        break;
                    case 1:
                        delDynamic(updateVo);
                }

                if (incrementUpdate.getVersion() > version) {
                    version = incrementUpdate.getVersion();
                }
            }
            // The listener gets the list re-read from the database after all changes, before the
            // new version is saved.
            if (listener != null) {
                listener.onComplite(DynamicDBUtils.getDynamicList());
            }
            IncreateVersionUtils.saveOrUpadate(IncrementUpdateTips.TYPE_OF_DYNAMIC_EXPRESSION, version);
            Log.e("version", "" + version);
        }

    }

    /**
     * Updates without an expression payload are skipped. Otherwise the existing row is looked up
     * by net id and the update's user name, or a new row is created when none is found, and every
     * field is overwritten from the payload.
     */
    public static void saveOrUpdateDynamic(IncrementUpdateDynamicExpressionUserVo updateVo) {

        DynamicExpressionUser dynamicExpressionUser = updateVo.getDynamicExpressionUser();
        if (dynamicExpressionUser.getDynamicExpression() != null) {
            DynamicEntity dynamicEntity = null;
            try {
                dynamicEntity = dm.selector(DynamicEntity.class).where(WhereBuilder.b("netId", "=", dynamicExpressionUser.getDynamicExpressionId()))
                        .and("userName", "=", dynamicExpressionUser.getUserName()).findFirst();
            } catch (DbException e) {
                e.printStackTrace();
            }
            if (dynamicEntity == null) {
                dynamicEntity = new DynamicEntity();
            }
            //inflate
            dynamicEntity.setId(dynamicExpressionUser.getDynamicExpressionId());
            // The row is stored under the logged-in user's id, not the user name carried in the
            // update.
            dynamicEntity.setUserName(MyApplication.instance.hmtUser.getUserid());
            dynamicEntity.setIfDownload(dynamicExpressionUser.getDynamicExpression().isIfDownload());
            dynamicEntity.setUrl(dynamicExpressionUser.getDynamicExpression().getUrl());
            dynamicEntity.setHeadPic(dynamicExpressionUser.getDynamicExpression().getHeadPic());
            dynamicEntity.setTitile(dynamicExpressionUser.getDynamicExpression().getTitile());
            dynamicEntity.setInstruction(dynamicExpressionUser.getDynamicExpression().getInstruction());
            try {
                dm.saveOrUpdate(dynamicEntity);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Never returns null: a query error or no result gives an empty list.
     */
    public static List<DynamicEntity> getDynamicList() {
        List<DynamicEntity> dynamicEntities = null;
        try {
            dynamicEntities = dm.selector(DynamicEntity.class).where(WhereBuilder.b("userName", "=", MyApplication.instance.hmtUser.getUserid())).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (dynamicEntities == null) {
            dynamicEntities = new ArrayList<>();
        }
        return dynamicEntities;
    }

    /**
     * Wraps each given pack in a bottom-bar entry, keeping the input order.
     */
    public static List<EmotionBottomEntity> getBottomList(List<DynamicEntity> mList) {

        List<EmotionBottomEntity> list = new ArrayList<>();
        for (DynamicEntity dynamicEntity : mList) {
            list.add(new EmotionBottomEntity(dynamicEntity));
        }
        return list;
    }

    /**
     * Same as the list overload, but it reads the current user's packs from the database first.
     */
    public static List<EmotionBottomEntity> getBottomList() {

        List<EmotionBottomEntity> list = new ArrayList<>();
        List<DynamicEntity> mList = getDynamicList();
        for (DynamicEntity dynamicEntity : mList) {
            list.add(new EmotionBottomEntity(dynamicEntity));
        }
        return list;
    }

    /**
     * When a row already exists for this net id and user, only its download flag is copied from
     * the argument and every other stored field is kept. Otherwise the argument is saved as it is.
     */
    public static void saveDynaminc(DynamicEntity dynamicEntity) {
        try {
            WhereBuilder whereBuilder = WhereBuilder.b("netId", "=", dynamicEntity.getId())
                    .and("userName", "=", MyApplication.instance.hmtUser.getUserid());
            DynamicEntity first = dm.selector(DynamicEntity.class).where(whereBuilder).findFirst();
            if (first == null) {
                first = dynamicEntity;
            } else {
                first.setIfDownload(dynamicEntity.isIfDownload());

            }
            dm.saveOrUpdate(first);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes rows that match both the expression id and the user name carried in the update. The
     * current user's id is not used here.
     */
    public static void delDynamic(IncrementUpdateDynamicExpressionUserVo updateVo) {
        DynamicExpressionUser dynamicExpressionUser = updateVo.getDynamicExpressionUser();
        try {
            WhereBuilder whereBuilder = WhereBuilder.b("netId", "=", dynamicExpressionUser.getDynamicExpressionId())
                    .and("userName", "=", dynamicExpressionUser.getUserName());
            dm.delete(DynamicEntity.class, whereBuilder);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a detached entity from an update, mapped the same way as saveOrUpdateDynamic but
     * without a database read or write. The update must have a non-null expression.
     */
    public static DynamicEntity incrementVo2Dynamic(IncrementUpdateDynamicExpressionUserVo updateVo) {
        DynamicEntity dynamicEntity = new DynamicEntity();
        DynamicExpressionUser dynamicExpressionUser = updateVo.getDynamicExpressionUser();
        //inflate
        dynamicEntity.setId(dynamicExpressionUser.getDynamicExpressionId());
        dynamicEntity.setUserName(MyApplication.instance.hmtUser.getUserid());
        dynamicEntity.setIfDownload(dynamicExpressionUser.getDynamicExpression().isIfDownload());
        dynamicEntity.setUrl(dynamicExpressionUser.getDynamicExpression().getUrl());
        dynamicEntity.setHeadPic(dynamicExpressionUser.getDynamicExpression().getHeadPic());
        dynamicEntity.setTitile(dynamicExpressionUser.getDynamicExpression().getTitile());
        dynamicEntity.setInstruction(dynamicExpressionUser.getDynamicExpression().getInstruction());
        return dynamicEntity;
    }

    /**
     * Upserts the whole list in one call. A database error is only printed.
     */
    public static void saveDynamicGif(List<DynamicGifEntity> mList) {
        try {
            dm.saveOrUpdate(mList);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the current user's gifs for one pack, or an empty list when there are none or the
     * query fails.
     */
    public static List<DynamicGifEntity> getDynamicGif(int netId) {
        List<DynamicGifEntity> dynamicGifEntities = null;
        try {
            dynamicGifEntities = dm.selector(DynamicGifEntity.class)
                    .where(WhereBuilder.b("dynamicId", "=", netId))
                    .and("userName", "=", MyApplication.instance.hmtUser.getUserid())
                    .findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (dynamicGifEntities == null) {
            dynamicGifEntities = new ArrayList<>();
        }
        return dynamicGifEntities;
    }

    /**
     * Each gif becomes a local custom expression of type "gif" whose local URL is the gif's file
     * path and whose option flag is false.
     */
    public static List<LocalCustomExpressions> dynamicGif2LocalCustom(List<DynamicGifEntity> gifEntityList) {
        List<LocalCustomExpressions> mList = new ArrayList<>();
        for (DynamicGifEntity gifEntity : gifEntityList) {
            LocalCustomExpressions expressions = new LocalCustomExpressions();
            expressions.setType("gif");
            expressions.setLocaUrl(gifEntity.getUrl());
            expressions.setOption(false);
            expressions.setGifUuId(gifEntity.getUuId());
            mList.add(expressions);
        }
        return mList;
    }

    public static List<LocalCustomExpressions> get2LocalDynamic(int netId) {
        return dynamicGif2LocalCustom(getDynamicGif(netId));
    }

    /**
     * filePath must name a readable directory, because listFiles is iterated without a null check.
     * Files already recorded for this user (matched by file name in the instruction column) are
     * skipped, so running it again on the same folder adds no duplicates.
     */
    public static void toSaveNewDynamicGifs(String filePath, DynamicEntity dynamic) {
        List<DynamicGifEntity> mList = new ArrayList<>();
        DynamicGifEntity exitEntity;
        File file = new File(filePath);
        File[] files = file.listFiles();
        for (int i = 0; i < files.length; i++) {
            String name = files[i].getName();
            exitEntity = null;
            try {
                exitEntity = dm.selector(DynamicGifEntity.class)
                        .where(WhereBuilder.b("instruction", "=", files[i].getName())
                                .and(WhereBuilder.b("userName", "=", MyApplication.instance.hmtUser.getUserid())))
                        .findFirst();
            } catch (DbException e) {
                e.printStackTrace();
            }
            if (exitEntity == null) {
                DynamicGifEntity gifEntity = new DynamicGifEntity();
                gifEntity.setUrl(files[i].getAbsolutePath());
                gifEntity.setDynamicId(dynamic.getId());
                gifEntity.setUserName(MyApplication.instance.hmtUser.getUserid());
                gifEntity.setInstruction(files[i].getName());
                // The uuid is the file name up to its last dot: "ab12.gif" gives "ab12". A name
                // with no dot makes substring(0, -1) throw.
                gifEntity.setUuId(name.substring(0, name.lastIndexOf(".")));
                mList.add(gifEntity);
            }
        }
        Log.e("toSaveNewDynamicGifs", "toSaveNewDynamicGifs:success");
        // The chat screen is given only the newly found gifs, and it gets them before they are
        // written to the database.
        if (ChatActivity.chatActivity != null) {
            ChatActivity.chatActivity.toAppandDynamicBottom(dynamicGif2LocalCustom(mList), dynamic);
        }
        saveDynamicGif(mList);
    }

    /**
     * Local folder for a pack: external storage root, then a hidden app directory, then the URL
     * with its extension removed. "/p/x.zip" becomes "<root>/<dir>/p/x".
     */
    private static String getFileName(DynamicEntity dynamicEntity) {
        String url = dynamicEntity.getUrl();
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/.hongmeng" + url.substring(0, url.lastIndexOf("."));
    }

    /**
     * 检测动态表情是否已经下载
     */
    public static void checkAndDownLoad() {

        try {
            // Any DbException stops the loop for all remaining packs, because the catch is outside
            // the loop.
            List<DynamicEntity> dynamicEntityList = dm.selector(DynamicEntity.class).where("userName", "=", MyApplication.instance.hmtUser.getUserid()).findAll();
            if (dynamicEntityList != null) {
                for (DynamicEntity dynamicEntity : dynamicEntityList) {
                    String outPath = dynamicEntity.getUrl();
                    // Download target is the hidden directory plus the URL's parent path:
                    // "/p/x.zip" gives "<dir>/p".
                    outPath = "/.hongmeng" + outPath.substring(0, outPath.lastIndexOf("/"));
                    String localFilePath = getFileName(dynamicEntity);
                    File file = new File(localFilePath);
                    // A non-empty folder counts as already unpacked. The pack is marked as
                    // downloaded and its files are registered without any network call.
                    if (file.exists() && file.listFiles() != null && file.listFiles().length > 0) {
                        Log.e("checkAndDownLoad", "dynamic is exits! wont download again");
                        dynamicEntity.setUserName(MyApplication.instance.hmtUser.getUserid());
                        dynamicEntity.setIfDownload(true);
                        saveDynaminc(dynamicEntity);
                        toSaveNewDynamicGifs(localFilePath, dynamicEntity);
                        continue;
                    }

                    // The server host is joined to the pack's relative URL.
                    String path = MyApplication.HMT_HOST + dynamicEntity.getUrl();
                    Log.e("onItemBtnClick", "outPath:" + outPath);
                    DownloadUtil.get().download(path, outPath, false, new DownloadUtil.OnDownloadListener() {
                        @Override
                        public void onDownloadSuccess(String filePath) {
                            // 下载完成进行相关逻辑操作
                            Log.e("onDownloading", "onDownloadSuccess=====:" + filePath);
                            //解压文件
                            DecompressZip(filePath, dynamicEntity);
                            // The pack is marked downloaded and its gif rows are written from the
                            // unzip completion callback.
                        }

                        @Override
                        public void onDownloading(int progress) {
                            Log.e("onDownloading", "onDownloading::" + progress);
                        }

                        @Override
                        public void onDownloadFailed() {
                            Log.e("onDownloading", "onDownloadFailed");
                        }
                    });
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    //解压文件
    private static void DecompressZip(String filePath, DynamicEntity emotionEntity) {
        try {
            // The archive unpacks into a folder named after it without the extension:
            // ".../p/x.zip" goes to ".../p/x".
            String outPath = filePath.substring(0, filePath.lastIndexOf("."));
            ZipUtils.UnZipFolder(filePath, outPath, new ZipUtils.unZipFinishListener() {
                @Override
                public void onDecompressComplite(String outPath) {
                    emotionEntity.setUserName(MyApplication.instance.hmtUser.getUserid());
                    emotionEntity.setIfDownload(true);
                    saveDynaminc(emotionEntity);
                    toSaveNewDynamicGifs(outPath, emotionEntity);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the current user's full pack list after saveNetDynamicList has applied its updates.
     */
    public interface onCompliteListener {
        void onComplite(List<DynamicEntity> dynamicEntities);
    }

    /**
     * Matches on uuid only (the URL up to its last dot), with no user filter. A URL without a dot
     * makes substring throw before the query.
     */
    public static DynamicGifEntity getGifEntity(String url) {
        DynamicGifEntity gifEntity = null;
        WhereBuilder whereBuilder = WhereBuilder.b("uuId", "=", url.substring(0, url.lastIndexOf(".")));
        try {
            gifEntity = dm.selector(DynamicGifEntity.class).where(whereBuilder).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return gifEntity;
    }

    public static String getGifLocalPath(String url) {

        // An unknown gif gives an empty string, not null.
        return getGifEntity(url) == null ? "" : getGifEntity(url).getUrl();

    }


}
