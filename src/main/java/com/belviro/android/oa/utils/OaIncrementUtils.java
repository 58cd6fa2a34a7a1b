/*
 * Keeps the local organisation tree in the xUtils database in step with incremental server
 * updates, and reads it back for display. The tree is stored as department rows
 * (TeamOrganizational), member rows (OaUserEntity) and a team row. toUpdateOa applies one received
 * batch on a new thread in a fixed order: originator, users, departments, team, highest version
 * numbers, and finally the listener set by setCompleteListener. getStructList and
 * getFatherAdapterEntity build one tree level as departments followed by users. They record each
 * department's leader in currentLeaders so sortUsers can move leaders to the front. The getBelow
 * and getAbove methods walk the tree recursively through fatherId links.
 */
package com.belviro.android.oa.utils;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.util.UserEntityUtils;
import com.belviro.android.hmt.util.IncreateVersionUtils;
import com.belviro.android.oa.entity.CompanyTeamEntity;
import com.belviro.android.oa.entity.OaStructEntity;
import com.belviro.android.oa.entity.OaUserEntity;
import com.belviro.android.oa.entity.StructLayerEntity;
import com.belviro.android.oa.entity.StructReceiveEntity;
import com.belviro.android.oa.entity.StructUserEntity;
import com.belviro.android.oa.entity.TeamOrganizational;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

//本地组织架构数据增量更新
public class OaIncrementUtils {

    /**
     * Database that every read and write goes through; set once by the constructor.
     */
    private DbManager dm;
    /**
     * Leader usernames collected by getFatherAdapterEntity. It is only ever appended to, so
     * leaders of every level built by this instance count in sortUsers and getCurrentLeader.
     */
    private List<String> currentLeaders;
    /**
     * Optional callback; while it is null, toUpdateOa finishes without notifying anyone.
     */
    private UpdateSuccess listener;

    public OaIncrementUtils(DbManager dm) {
        if(this.dm == null){
            this.dm = dm;
        }
        this.currentLeaders = new ArrayList<>();
    }

    //获取下层部门及人员架构列表
    public List<OaStructEntity> getStructList(int teamId,int fatherId,int userTeamId,boolean isRemoveCur){
        List<TeamOrganizational> layerEntities = new ArrayList<>();
        List<OaUserEntity> userEntities = new ArrayList<>();

        // Direct child departments of fatherId within the team, returned in the order of the sort
        // column.
        WhereBuilder layerWhere = WhereBuilder.b("teamId","=",teamId).and("fatherId","=",fatherId);

        WhereBuilder userWhere;
        // When isRemoveCur is true, the logged-in user's own row is left out of the department
        // members.
        if(isRemoveCur){
            userWhere = WhereBuilder.b("teamId","=",teamId).and("teamOrgId","=",userTeamId).and("username","!=",MyApplication.instance.hmtUser.getUserid());
        }else{
            userWhere = WhereBuilder.b("teamId","=",teamId).and("teamOrgId","=",userTeamId);
        }

        // On DbException each list keeps whatever was assigned before the failure, so a failed
        // user query still returns the departments.
        try {
            layerEntities = dm.selector(TeamOrganizational.class).where(layerWhere).orderBy("sort").findAll();

            userEntities = dm.selector(OaUserEntity.class).where(userWhere).findAll();

        } catch (DbException e) {
            e.printStackTrace();
        }
        return getFatherAdapterEntity(layerEntities,userEntities);
    }

    //数据组装成OaStructEntity对象，实现多布局适配器加载数据
    public List<OaStructEntity> getFatherAdapterEntity(List<TeamOrganizational> layerEntities, List<OaUserEntity> userEntities) {
        List<OaStructEntity> entities = new ArrayList<>();

        // Either list may be null, and each is then skipped.
        if(layerEntities != null){
            for (TeamOrganizational teamOrganizational : layerEntities) {
                OaStructEntity entity = teamOrganizational;
                // Type 2 marks a department row and type 1 a user row for the multi-layout
                // adapter; departments always come before users in the result.
                entity.setType(2);
                entities.add(entity);

                // Leaders must be recorded before the users are sorted below, because the
                // comparator reads currentLeaders.
                currentLeaders.add(teamOrganizational.getLeader());
            }
        }

        if(userEntities != null){

            List<OaUserEntity> sortEntities = sortUsers(userEntities);

            for (OaUserEntity teamEntity : sortEntities) {
                // The head picture is looked up by username on every call and overwrites any value
                // loaded from the database.
                String headPic = UserEntityUtils.getHeadPic(teamEntity.getUsername());
                teamEntity.setHeadPic(headPic);
                OaStructEntity entity = teamEntity;
                entity.setType(1);
                entities.add(entity);
            }
        }
        return entities;
    }

    //本地人员数据排序，部门领导排在最前
    public List<OaUserEntity> sortUsers(List<OaUserEntity> oaUserEntities){

        // Sorts the given list in place and returns that same list. Collections.sort is stable, so
        // users keep their database order within the leader and non-leader groups; e.g. [a, L, b]
        // with leader L becomes [L, a, b].
        Collections.sort(oaUserEntities, new Comparator<OaUserEntity>() {
            @Override
            public int compare(OaUserEntity o1, OaUserEntity o2) {
                if (currentLeaders.contains(o1.getUsername()) && !currentLeaders.contains(o2.getUsername())) {
                    return -1;
                }else if(!currentLeaders.contains(o1.getUsername()) && currentLeaders.contains(o2.getUsername())) {
                    return 1;
                }
                return 0;
            }
        });
        return oaUserEntities;
    }

    //获取当前群领导列表
    public List<String> getCurrentLeader(){
        // Returns the live list, not a copy, so callers see later additions.
        return currentLeaders;
    }

    //在后台线程中更新本地数据
    public void toUpdateOa(StructReceiveEntity structEntity){
        // Each call starts a fresh thread, so onUpdateComplete also runs off the main thread, and
        // two overlapping calls are not ordered against each other.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // getResInfo() is read without a null check, so structEntity and its resInfo must
                // both be present.
                List<StructLayerEntity> listOrgIs = structEntity.getResInfo().getListOrgIs();
                List<StructUserEntity> listOrgUserIs = structEntity.getResInfo().getListOrgUserIs();
                CompanyTeamEntity team = structEntity.getResInfo().getTeam();
                OaUserEntity oaUser = structEntity.getResInfo().getOriginator();
                if(oaUser != null){
                    // The originator is written with teamOrgId 0 before the user list is applied,
                    // so a list entry with the same username and team overwrites it.
                    oaUser.setTeamOrgId(0);
                    saveOrUpdateOaUser(oaUser);
                }

                // Versions are saved only after all rows are written. A DbException on one row is
                // printed and skipped rather than stopping the batch.
                updateOaUser(listOrgUserIs);
                updateLayer(listOrgIs);
                updateTeam(team);
                updateVertion(structEntity);
                if(listener != null){
                    listener.onUpdateComplete();
                }
            }
        }).start();
    }

    //保存或更新版本号
    private void updateVertion(StructReceiveEntity structEntity) {
        if(structEntity != null){
            // Both maxima start at 1, so an empty list, or versions all at or below 1, stores 1;
            // e.g. layer versions 3, 7 and 5 store 7.
            long layVertion = 1;
            long userVertion = 1;

            List<StructLayerEntity> listOrgIs = structEntity.getResInfo().getListOrgIs();
            for (StructLayerEntity listOrgI : listOrgIs) {
                if(listOrgI.getIncrementUpdate().getVersion() > layVertion){
                    layVertion = listOrgI.getIncrementUpdate().getVersion();
                }
            }

            List<StructUserEntity> listOrgUserI = structEntity.getResInfo().getListOrgUserIs();
            for (StructUserEntity userEntity : listOrgUserI) {
                if(userEntity.getIncrementUpdate().getVersion() > userVertion){
                    userVertion = userEntity.getIncrementUpdate().getVersion();
                }
            }

            // Stored unconditionally, including when both lists were empty.
            IncreateVersionUtils.saveOrUpadate(10, layVertion);
            IncreateVersionUtils.saveOrUpadate(11, userVertion);
        }
    }

    //更新用户信息
    public void updateOaUser(List<StructUserEntity> userEntities) {
        for (StructUserEntity userEntity : userEntities) {
            int status = userEntity.getIncrementUpdate().getStatus();
            // Statuses 0 and 2 both upsert the user and 1 deletes it; any other status is ignored.
            switch (status){
                case 0:
                    saveOrUpdateOaUser(userEntity.getOaUser());
                    break;
                case 1:
                    delOaUser(userEntity.getOaUser());
                    break;
                case 2:
                    saveOrUpdateOaUser(userEntity.getOaUser());
                    break;
            }
        }
    }

    //更新部门信息
    public void updateLayer(List<StructLayerEntity> layerEntities) {
        for (StructLayerEntity layerEntity : layerEntities) {
            int status = layerEntity.getIncrementUpdate().getStatus();
            // relationId is matched against the local netId column to find the department row.
            int relationId = layerEntity.getIncrementUpdate().getRelationId();
            // Same status mapping as for users: 0 and 2 upsert, 1 deletes, anything else is
            // skipped.
            switch (status){
                case 0:
                    saveOrUpdateLayer(layerEntity.getTeamOrganizational(),relationId);
                    break;
                case 1:
                    delLayer(layerEntity.getTeamOrganizational(),relationId);
                    break;
                case 2:
                    saveOrUpdateLayer(layerEntity.getTeamOrganizational(),relationId);
                    break;
            }
        }
    }

    //更新群信息
    public void updateTeam(CompanyTeamEntity teamEntity) {
        // The local team row is the one whose netId column equals the incoming team's id.
        WhereBuilder builder = WhereBuilder.b("netId","=",teamEntity.getId());
        try {
            CompanyTeamEntity teamEntity1 = dm.selector(CompanyTeamEntity.class).where(builder).findFirst();
            // Only location, create time, name and the two originator fields are copied onto the
            // existing row; its other columns are kept.
            if(teamEntity1 != null){
                teamEntity1.setLocation(teamEntity.getLocation());
                teamEntity1.setCreateTime(teamEntity.getCreateTime());
                teamEntity1.setName(teamEntity.getName());
                teamEntity1.setOriginator(teamEntity.getOriginator());
                teamEntity1.setOriginatorName(teamEntity.getOriginatorName());
            }else{
                // With no match, the incoming object itself is saved.
                teamEntity1 = teamEntity;
            }
            dm.saveOrUpdate(teamEntity1);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    //保存或更新oa用户
    public void saveOrUpdateOaUser(OaUserEntity oaUserEntity){
        // A user is identified by username plus teamId, so the same person in two teams has two
        // rows.
        WhereBuilder whereBuilder = WhereBuilder.b("username","=",oaUserEntity.getUsername())
                .and("teamId","=",oaUserEntity.getTeamId());
        try {
            OaUserEntity entity = dm.selector(OaUserEntity.class).where(whereBuilder).findFirst();
            if(entity != null){
                entity.setHeadPic(oaUserEntity.getHeadPic());
                entity.setJoinday(oaUserEntity.getJoinday());
                entity.setMacaddress(oaUserEntity.getMacaddress());
                entity.setMobilephone(oaUserEntity.getMobilephone());
                entity.setNickName(oaUserEntity.getNickName());
                entity.setRealname(oaUserEntity.getRealname());
                entity.setTeamId(oaUserEntity.getTeamId());
                entity.setTeamOrgId(oaUserEntity.getTeamOrgId());
            }else{
                entity = oaUserEntity;
            }
            // In both branches the shared user cache receives the incoming nickname and head
            // picture, before the database write.
            UserEntityUtils.saveOrUpdate(oaUserEntity.getUsername(),oaUserEntity.getNickName(),oaUserEntity.getHeadPic());
            dm.saveOrUpdate(entity);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
    /**
     * Deletes every row matching username and teamId; the argument's other fields are not used.
     */
    public void delOaUser(OaUserEntity oaUserEntity){
        WhereBuilder whereBuilder = WhereBuilder.b("username","=",oaUserEntity.getUsername())
                .and("teamId","=",oaUserEntity.getTeamId());
        try {
            dm.delete(OaUserEntity.class,whereBuilder);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    //保存或更新部门
    public void saveOrUpdateLayer(TeamOrganizational teamOrg, int netId){
        // A department is identified by teamId plus netId, where netId comes from the update's
        // relationId rather than from teamOrg.
        WhereBuilder whereBuilder = WhereBuilder.b("teamId","=",teamOrg.getTeamId())
                .and("netId","=",netId);
        try {
            TeamOrganizational entity = dm.selector(TeamOrganizational.class).where(whereBuilder).findFirst();
            if(entity != null){
                entity.setCreateTime(teamOrg.getCreateTime());
                entity.setFatherId(teamOrg.getFatherId());
                // getBelowLayer and getBelowOaUser match children whose fatherId equals this id,
                // while getAboveLayer matches fatherId against netId.
                entity.setId(teamOrg.getId());
                entity.setIntroduction(teamOrg.getIntroduction());
                entity.setLeader(teamOrg.getLeader());
                entity.setName(teamOrg.getName());
                entity.setTeamId(teamOrg.getTeamId());
                entity.setOaUsers(teamOrg.getOaUsers());
                entity.setSort(teamOrg.getSort());
            }else{
                entity = teamOrg;
            }
            dm.saveOrUpdate(entity);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
    public void delLayer(TeamOrganizational teamOrg, int netId){
        // Deletes by teamId and netId only.
        WhereBuilder whereBuilder = WhereBuilder.b("teamId","=",teamOrg.getTeamId())
                .and("netId","=",netId);
        try {
            dm.delete(TeamOrganizational.class,whereBuilder);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    //本地数据更新完成监听
    public void setCompleteListener(UpdateSuccess listener) {
        // Replaces any earlier listener; passing null stops notifications.
        this.listener = listener;
    }
    public interface UpdateSuccess{
        void onUpdateComplete();
    }




    //获取下级部门及当前部门的用户，迭代获取
    public List<OaUserEntity> getBelowOaUser(int teamId,int fatherId,int nowTeamId){
        // Depth-first: users of all descendant departments come before those of the department
        // itself. For example, department 5 with child 8 yields 8's users, then 5's. The logged-in
        // user is always excluded.
        List<OaUserEntity> userEntities = new ArrayList<>();
        WhereBuilder builder = WhereBuilder.b("teamId","=",teamId).and("fatherId","=",fatherId);
        WhereBuilder builderUser = WhereBuilder.b("teamId","=",teamId).and("teamOrgId","=",nowTeamId).and("username","!=",MyApplication.instance.hmtUser.getUserid());

        try {
            List<TeamOrganizational> organizationals = dm.selector(TeamOrganizational.class).where(builder).findAll();
            if(organizationals != null){
                for (TeamOrganizational organizational : organizationals) {
                    // For a child, both the parent filter and the member filter use the child's
                    // id.
                    List<OaUserEntity> belowOaUser = getBelowOaUser(teamId, organizational.getId(), organizational.getId());
                    userEntities.addAll(belowOaUser);
                }
            }

            List<OaUserEntity> oaUserTeams = dm.selector(OaUserEntity.class).where(builderUser).findAll();
            if(oaUserTeams != null){
                userEntities.addAll(oaUserTeams);
            }

        } catch (DbException e) {
            // On DbException, whatever was gathered so far is returned.
            e.printStackTrace();
        }

        return userEntities;
    }

    //获取下级群，迭代获取
    public List<TeamOrganizational> getBelowLayer(int teamId,int aboveId){
        List<TeamOrganizational> organizationals = new ArrayList<>();
        WhereBuilder builder = WhereBuilder.b("teamId","=",teamId).and("fatherId","=",aboveId); //查询下级部门
        try {
            // Result order is all direct children first, then each child's subtree in turn; e.g.
            // children A and B, with A having A1, gives [A, B, A1].
            List<TeamOrganizational> belows = dm.selector(TeamOrganizational.class).where(builder).findAll(); //当前层级entity
            if(belows != null){
                organizationals.addAll(belows);
                for (TeamOrganizational note : belows) {
                    List<TeamOrganizational> belowLayer = getBelowLayer(teamId, note.getId());
                    organizationals.addAll(belowLayer);
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return organizationals;
    }

    //获取用户上级群
    public TeamOrganizational getUserAboveLayer(int teamId,int userTeamOrgId){
        TeamOrganizational organizational = null;
        // Returns the first match, or null when none exists or the query fails.
        WhereBuilder builder = WhereBuilder.b("teamId","=",teamId).and("teamOrgId","=",userTeamOrgId);
        try {
            organizational = dm.selector(TeamOrganizational.class).where(builder).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return organizational;
    }

    //获取上级群，迭代获取
    public List<TeamOrganizational> getAboveLayer(int teamId,int fatherId){
        List<TeamOrganizational> organizationals = new ArrayList<>();
        // Matches fatherId against netId, then recurses on each match's own fatherId. The list
        // therefore runs from the nearest ancestor upward and ends when no row has that netId.
        WhereBuilder builder = WhereBuilder.b("teamId","=",teamId).and("netId","=",fatherId);
        try {
            List<TeamOrganizational> findAll = dm.selector(TeamOrganizational.class).where(builder).findAll();
            if(findAll != null){
                organizationals.addAll(findAll);
                for (TeamOrganizational organizational : findAll) {
                    List<TeamOrganizational> aboveLayer = getAboveLayer(teamId, organizational.getFatherId());
                    organizationals.addAll(aboveLayer);
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return organizationals;
    }
}
