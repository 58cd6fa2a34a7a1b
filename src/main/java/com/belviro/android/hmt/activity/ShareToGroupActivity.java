/*
 * Lets the user pick a group chat as the target for sharing the link model passed in as
 * "transferObj", either one group at a time or several at once. getDataFromServer shows a progress
 * dialog and sends a "getGroup" call. setView then rebuilds the shared list on the UI thread as
 * header rows followed by the user's area group, own groups, joined groups and other groups, and
 * GroupAdapter renders that list. A tap on a row either toggles its multi-select state or hands
 * one target to ShareTools.shareToRevision. That helper reports back through sucessTo, which ends
 * in the inherited shareToGroup or sendMutipleShare.
 */
package com.belviro.android.hmt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.common.Interface.ShareToInterface;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.RevisionEntity;
import com.belviro.android.common.tool.ShareTools;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.adapter.ShareSearchAdaper;
import com.belviro.android.hmt.entity.CustomGroupEntivity;
import com.belviro.android.hmt.entity.EnumLocalMessageType;
import com.belviro.android.hmt.entity.GroupEntivity;
import com.belviro.android.hmt.entity.ShareEntity;
import com.belviro.android.hmt.tool.SFProgrssDialog;
import com.belviro.android.hmt.util.CallUtils;
import com.belviro.android.hmt.util.MyImageUtils;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.hmt.domain.AreaGroupCrowd;
import com.belviro.hmt.vo.SeletedEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;

public class ShareToGroupActivity extends ShareActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ShareToInterface {
    /**
     * Share payload read from the launching intent in initData; it is forwarded to ShareTools and
     * to the search screen.
     */
    private ShareTools.ShareUrlModel model;
    private LinearLayout search;
    private List<CustomGroupEntivity> listJoin;
    private ListView listView;
    private GroupAdapter groupAdapter;
    /**
     * Backing list for GroupAdapter, holding header rows and group rows mixed in display order.
     * setView clears and refills it in place, so the adapter keeps seeing the same reference.
     */
    private List<CustomGroupEntivity> list;
    /**
     * Set in initData and cleared in finish, so it is non-null only while this screen is open.
     */
    public static ShareToGroupActivity instance = null;
    private DbManager dm;
    private LinearLayout ly_back;
    private MyImageUtils myImageUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initListener();
        initData();

    }

    /**
     * Adds a share entry only if the entity reports itself multiple-selected after the superclass
     * call. The entry is keyed by the same mark and type strings that processRemoveSelet later
     * compares against.
     */
    @Override
    public void processAddSelet(SeletedEntity seletedEntity) {
        super.processAddSelet(seletedEntity);

        if (seletedEntity.isMultipleSeleted()) {

            if (seletedEntity instanceof AreaGroupEntity) {
                groupAdapter.notifyDataSetChanged();
                AreaGroupEntity areaGroup = (AreaGroupEntity) seletedEntity;
                // An area group is identified by its area layer string rather than a numeric id.
                ShareEntity shareEntity = new ShareEntity(areaGroup.getGroupName(), areaGroup.areaLayer, EnumLocalMessageType.MESSAGE_AREA_GROUP.name());
                shareEntity.setHeadPic(areaGroup.getPicURL());
                shareEntity.setSourceEntity(seletedEntity);
                addSeleted(shareEntity);
            } else if (seletedEntity instanceof CustomGroupEntivity) {
                groupAdapter.notifyDataSetChanged();
                CustomGroupEntivity friend = (CustomGroupEntivity) seletedEntity;

                // A custom group's mark is its id as a string; for example, id 42 gives mark "42"
                // with type MESSAGE_CUSTOM_GROUP.
                ShareEntity shareEntity = new ShareEntity(friend.getGroupName(), "" + friend.getGroupId(), EnumLocalMessageType.MESSAGE_CUSTOM_GROUP.name());
                shareEntity.setHeadPic(friend.getPicURL());
                shareEntity.setSourceEntity(seletedEntity);
                addSeleted(shareEntity);
            }
        }
    }

    /**
     * Finds every row whose mark and type both equal the removed entity's and clears its selected
     * flag, then redraws. Matching on both strings keeps an area layer and a group id with the
     * same text from being confused here.
     */
    @Override
    public void processRemoveSelet(SeletedEntity seletedEntity) {
        super.processRemoveSelet(seletedEntity);
        // Header rows also extend CustomGroupEntivity, so they fall into the second branch and are
        // compared by their group id.
        for (CustomGroupEntivity li : list) {
            if (li instanceof AreaGroupEntity) {
                AreaGroupEntity areaGroup = (AreaGroupEntity) li;
                String selectMark = areaGroup.areaLayer;
                String selectType = EnumLocalMessageType.MESSAGE_AREA_GROUP.name();

                if (selectMark.equals(seletedEntity.getSelectMark()) && selectType.equals(seletedEntity.getSelectType())) {
                    li.setIsMultipleSeleted(false);
                }
            } else if (li instanceof CustomGroupEntivity) {

                String selectMark = "" + li.getGroupId();
                String selectType = EnumLocalMessageType.MESSAGE_CUSTOM_GROUP.name();

                if (selectMark.equals(seletedEntity.getSelectMark()) && selectType.equals(seletedEntity.getSelectType())) {
                    li.setIsMultipleSeleted(false);
                }
            }
        }

        if (groupAdapter != null) {
            groupAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Takes every row out of multi-select mode so the adapter hides the check image; the selected
     * flags are left as they are.
     */
    @Override
    protected void setSingleSelected() {
        super.setSingleSelected();
        if (list == null || list.isEmpty()) {
            return;
        }

        for (CustomGroupEntivity li : list) {
            li.setIsMultiple(false);
        }

        if (groupAdapter != null) {
            groupAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Puts every row into multi-select mode and restores each selected flag from the inherited
     * groupEntivityMap, so choices made earlier reappear after switching modes.
     */
    @Override
    protected void setMutipleSelected() {
        super.setMutipleSelected();
        if (list == null || list.isEmpty()) {
            return;
        }

        for (CustomGroupEntivity li : list) {
            li.setIsMultiple(true);

            if (li instanceof AreaGroupEntity) {
                AreaGroupEntity areaGroup = (AreaGroupEntity) li;
                String u_id = areaGroup.areaLayer;
                // The map is looked up by mark alone, without the type, for both area and custom
                // groups.
                if (groupEntivityMap.containsKey(u_id)) {
                    li.setIsMultipleSeleted(true);
                } else {
                    li.setIsMultipleSeleted(false);
                }
            } else if (li instanceof CustomGroupEntivity) {

                String u_id = "" + li.getGroupId();
                if (groupEntivityMap.containsKey(u_id)) {
                    li.setIsMultipleSeleted(true);
                } else {
                    li.setIsMultipleSeleted(false);
                }
            }
        }

        if (groupAdapter != null) {
            groupAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Runs the same restore as setMutipleSelected after the superclass send step: every row stays
     * in multi-select mode and its flag follows groupEntivityMap.
     */
    @Override
    protected void setShareSend() {
        super.setShareSend();

        if (list == null || list.isEmpty()) {
            return;
        }

        for (CustomGroupEntivity li : list) {
            li.setIsMultiple(true);

            if (li instanceof AreaGroupEntity) {
                AreaGroupEntity areaGroup = (AreaGroupEntity) li;
                String u_id = areaGroup.areaLayer;
                if (groupEntivityMap.containsKey(u_id)) {
                    li.setIsMultipleSeleted(true);
                } else {
                    li.setIsMultipleSeleted(false);
                }
            } else if (li instanceof CustomGroupEntivity) {

                String u_id = "" + li.getGroupId();
                if (groupEntivityMap.containsKey(u_id)) {
                    li.setIsMultipleSeleted(true);
                } else {
                    li.setIsMultipleSeleted(false);
                }
            }
        }

        if (groupAdapter != null) {
            groupAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Inflates the layout and sets the title and search hint. It must run before
     * initHasSeletedView, which works with the views set up here.
     */
    private void initView() {

        setContentView(R.layout.activity_share_to_group);

        search = findViewById(R.id.search);
        listView = findViewById(R.id.lv_group);
        // Hands the list to the inherited onView field so the superclass can use it.
        onView = listView;

        TextView top_tv = findViewById(R.id.top_tv);
        top_tv.setText("选择群组");

        TextView tv_search = findViewById(R.id.tv_search);
        tv_search.setText("搜索好友或群组");

        ly_back = findViewById(R.id.ly_back);

        initHasSeletedView();
    }


    private void initListener() {
        search.setOnClickListener(this);
        ly_back.setOnClickListener(this);
        // Temporary: initData installs an anonymous listener afterwards, so the onItemClick method
        // of this class is never the one that fires.
        listView.setOnItemClickListener(this);
        multipleChangeButton.setOnClickListener(this);
    }


    /**
     * Records the static instance, opens the database manager and image loader, reads the share
     * model, wires row taps, and finally starts the group request.
     */
    private void initData() {
        instance = this;
        dm = Dbutils.getInstance().getDM();
        myImageUtils = new MyImageUtils();
        model = (ShareTools.ShareUrlModel) getIntent().getSerializableExtra("transferObj");

        // Row-tap handler. Header rows are ignored; in multi-select mode a tap toggles the row,
        // otherwise it builds a single RevisionEntity and starts the share confirmation.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object temp = parent.getAdapter().getItem(position);
                if (!(temp instanceof GroupOfType)) {
                    List<RevisionEntity> revisions = new ArrayList<>();
                    RevisionEntity revisionEntity = new RevisionEntity();

                    String selectName = null;
                    boolean isMultiple;
                    if (temp instanceof AreaGroupEntity) {
                        AreaGroupEntity obj = (AreaGroupEntity) temp;
                        isMultiple = obj.isMultiple();
                        // In multi-select mode a tap flips the row: an unselected row is added and
                        // a selected one is removed.
                        if (isMultiple) {
                            boolean isMultipleSeleted = obj.isMultipleSeleted();
                            if (!isMultipleSeleted) {
                                processAddSelet(obj);
                            } else {
                                processRemoveSelet(obj);
                            }
                            // Returns early so that a toggle never starts a share.
                            return;
                        } else {
                            selectName = obj.getGroupName();
                            revisionEntity.setSelectIconId(R.mipmap.group_message);
                            // Picture paths are relative and are prefixed with the host, as the
                            // adapter also does for the row image.
                            revisionEntity.setSelectIconUrl(MyApplication.HMT_HOST + obj.getPicURL());
                        }
                    } else {
                        CustomGroupEntivity obj = (CustomGroupEntivity) temp;
                        isMultiple = obj.isMultiple();
                        if (isMultiple) {
                            boolean isMultipleSeleted = obj.isMultipleSeleted();
                            if (!isMultipleSeleted) {
                                processAddSelet(obj);
                            } else {
                                processRemoveSelet(obj);
                            }
                            return;
                        } else {
                            selectName = obj.getGroupName();
                            revisionEntity.setSelectIconId(R.mipmap.custom_group);
                            revisionEntity.setSelectIconUrl(MyApplication.HMT_HOST + obj.getPicURL());
                        }
                    }
                    revisionEntity.setSelectName(selectName);

                    revisions.add(revisionEntity);
                    // Passes the tapped row as the last argument; it comes back through sucessTo
                    // as the object that decides which chat to open.
                    ShareTools.shareToRevision(ShareToGroupActivity.this, listView, model, ShareToGroupActivity.this, revisions, temp);
                }
            }
        });

        getDataFromServer();
    }


    /**
     * Wraps the area layer and name in a GroupEntivity typed as an area group, with no picture,
     * and passes it to the inherited shareToGroup.
     */
    private void jumpToAreaGroupChat(String groupName, String groupId) {
        GroupEntivity group = new GroupEntivity();
        group.setGroupName(groupName);
        group.setGroupId(groupId);
        group.setGroupType(EnumLocalMessageType.MESSAGE_AREA_GROUP.name());
        shareToGroup(group);
    }

    /**
     * Same as jumpToAreaGroupChat, but typed as a custom group and carrying the group picture.
     */
    private void jumpToCustomGroup(String groupName, String groupId, String groupPic) {
        GroupEntivity group = new GroupEntivity();
        group.setGroupName(groupName);
        group.setGroupId(groupId);
        group.setGroupType(EnumLocalMessageType.MESSAGE_CUSTOM_GROUP.name());
        group.setGroupPic(groupPic);
        shareToGroup(group);
    }

    /**
     * Rebuilds the display list from three group lists. Empty lists add nothing, and all three
     * must be non-null because their sizes are read.
     */
    public void setView(List<CustomGroupEntivity> lists, List<CustomGroupEntivity> joins, List<CustomGroupEntivity> others) {

        // The work touches views and the adapter, so it is posted to the UI thread whatever thread
        // called setView.
        ShareToGroupActivity.this.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (sfProgrssDialog != null) {
                    sfProgrssDialog.hideCustomProgressDialog();
                }
                // Without a logged-in user, the dialog is hidden and a toast is shown, and the
                // list is left unchanged.
                if (MyApplication.instance.hmtUser == null) {
                    ToastTools.show(ShareToGroupActivity.this, "您还未登陆，请重新登陆");
                    return;
                }
                if (list == null) {
                    list = new ArrayList<>();
                } else {
                    list.clear();
                }
                AreaGroupCrowd areaCrowd = MyApplication.instance.hmtUser.getAreaCrowd();

                // The area section has exactly one row, built from the user's area crowd. Its mark
                // is the area layer, and it uses a fixed picture path.
                if (areaCrowd != null) {
                    list.add(new GroupOfType("区域群"));
                    AreaGroupEntity areaGroupEntity = new AreaGroupEntity(areaCrowd.getArealayer());
                    areaGroupEntity.setGroupName(areaCrowd.getAeraname());
                    areaGroupEntity.setPicURL("/group_pic/area_group.png");
                    areaGroupEntity.setSelectMark(areaCrowd.getArealayer());
                    areaGroupEntity.setSelectType(EnumLocalMessageType.MESSAGE_AREA_GROUP.name());
                    list.add(areaGroupEntity);
                }

                // Only the own-groups section gets a header; the joined and other groups are
                // appended after it without a header of their own.
                if (lists.size() > 0) {

                    for (CustomGroupEntivity li : lists) {
                        li.setSelectMark("" + li.getGroupId());
                        li.setSelectType(EnumLocalMessageType.MESSAGE_CUSTOM_GROUP.name());
                    }

                    list.add(new GroupOfType("自建群"));
                    list.addAll(lists);
                }
                if (joins.size() > 0) {
                    for (CustomGroupEntivity li : joins) {
                        li.setSelectMark("" + li.getGroupId());
                        li.setSelectType(EnumLocalMessageType.MESSAGE_CUSTOM_GROUP.name());
                    }
                    list.addAll(joins);
                }
                if (others.size() > 0) {
                    for (CustomGroupEntivity li : others) {
                        li.setSelectMark("" + li.getGroupId());
                        li.setSelectType(EnumLocalMessageType.MESSAGE_CUSTOM_GROUP.name());
                    }
                    list.addAll(others);
                }

                // Called after the list is filled, so the inherited selection view is refreshed
                // against the new rows.
                initSeletedView();
                // The first call creates and attaches the adapter; later calls only notify it,
                // since it reads the same list object.
                if (groupAdapter != null) {
                    groupAdapter.notifyDataSetChanged();
                } else {
                    groupAdapter = new GroupAdapter();
                    listView.setAdapter(groupAdapter);
                }
            }
        });

    }

    /**
     * Creates and shows the progress dialog that setView hides, then sends the request with no
     * arguments and this activity as the last argument.
     */
    private void getDataFromServer() {

        sfProgrssDialog = SFProgrssDialog.createProgrssDialog(this);
        sfProgrssDialog.showCustomProgrssDialog("");
        CallUtils.sendClient("CustomGroupAction", "getGroup",
                new Class[]{}, new Object[]{}, this);

    }


    /**
     * Back closes the screen, search opens SearchShareActivity, and the mode button hands control
     * to the inherited clickMultiButtton.
     */
    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.ly_back:
                finish();
                break;
            case R.id.search:
                intent = new Intent(this, SearchShareActivity.class);
                intent.putExtra("transferObj", model);
                // The search screen gets a flattened copy of the current rows built by
                // getSearchModels, not the list itself.
                intent.putExtra("searchModels", (Serializable) getSearchModels());
                startActivity(intent);
                break;
            case R.id.multiple_change_button:
                clickMultiButtton();
                break;
            default:
                break;
        }
    }

    /**
     * Converts each non-header row into a search entry and expects list to have been filled by
     * setView. A group named "Hiking" with id 7 gives id "7", name "Hiking" and title "Hiking(7)".
     * An area group uses its area layer in place of the id.
     */
    public List<ShareSearchAdaper.SearchModel> getSearchModels() {
        List<ShareSearchAdaper.SearchModel> models = new ArrayList<>();
        ShareSearchAdaper.SearchModel model;
        for (CustomGroupEntivity li : list) {
            // A model object is created before the header check, so header rows create one that is
            // then dropped.
            model = new ShareSearchAdaper.SearchModel();
            if (li instanceof GroupOfType) {
                continue;
            } else if (li instanceof AreaGroupEntity) {
                model.setType(EnumLocalMessageType.MESSAGE_AREA_GROUP.name());
            } else {
                model.setType(EnumLocalMessageType.MESSAGE_CUSTOM_GROUP.name());
            }
            String id = li instanceof AreaGroupEntity ? ((AreaGroupEntity) li).areaLayer : "" + li.getGroupId();
            model.setTitle(li.getGroupName() + "(" + id + ")");
            model.setContend("");
            model.setId(id);
            model.setName(li.getGroupName());
            models.add(model);
        }

        return models;
    }

    /**
     * Never invoked, because the listener set in initData replaces this one on the list view.
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {

    }

    /**
     * Share-confirmation callback. A null object means the multi-select batch is sent. Otherwise
     * the tapped row decides the chat type: an area group opens by area layer, and any other row
     * is treated as a custom group.
     */
    @Override
    public void sucessTo(Object object) {
        if (object == null) {
            sendMutipleShare();
        } else {
            String id, name, pic;
            if (object instanceof AreaGroupEntity) {
                AreaGroupEntity obj = (AreaGroupEntity) object;
                id = obj.areaLayer;
                name = obj.getGroupName();
                jumpToAreaGroupChat(name, id);
            } else {
                CustomGroupEntivity obj = (CustomGroupEntivity) object;
                id = obj.getGroupId() + "";
                name = obj.getGroupName();
                pic = obj.getPicURL();
                jumpToCustomGroup(name, id, pic);
            }
        }
    }

    @Override
    public void cancel() {
    }


    /**
     * Renders the shared list. A row is drawn as a header or a group row depending on its runtime
     * class.
     */
    class GroupAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so the framework's item ids cannot tell rows apart.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is ignored, so a new view is inflated for every row each time getView is
            // called.
            View view = null;
            // A header reuses the bill group layout, with the date hidden and the section title
            // shown.
            if (list.get(position) instanceof GroupOfType) {
                view = View.inflate(ShareToGroupActivity.this, R.layout.hmt_bill_group_item, null);
                TextView tv_date = (TextView) view.findViewById(R.id.tv_date);
                TextView tv_group_classfy = (TextView) view.findViewById(R.id.tv_group_classfy);
                tv_date.setVisibility(View.GONE);
                tv_group_classfy.setVisibility(View.VISIBLE);
                tv_group_classfy.setText(((GroupOfType) list.get(position)).typeTitle);
            } else if (list.get(position) instanceof AreaGroupEntity) {
                AreaGroupEntity areaGroup = (AreaGroupEntity) list.get(position);
                view = View.inflate(ShareToGroupActivity.this, R.layout.hmt_mygroup_item, null);
                TextView tv_name = (TextView) view.findViewById(R.id.tv_markName);
                ImageView iv_head = (ImageView) view.findViewById(R.id.iv_head);
                ImageView multipleImageView = (ImageView) view.findViewById(R.id.multiple_radio);
                // The check image appears only in multi-select mode, and its picture shows whether
                // the row is selected.
                if (areaGroup.isMultiple()) {
                    multipleImageView.setVisibility(View.VISIBLE);
                    if (areaGroup.isMultipleSeleted()) {
                        multipleImageView.setImageResource(R.mipmap.blue_selected);
                    } else {
                        multipleImageView.setImageResource(R.mipmap.blue_no_selected);

                    }
                } else {
                    multipleImageView.setVisibility(View.GONE);
                }
                /**隐藏不用的展示器件*/
                Button bt_dispose = ((Button) view.findViewById(R.id.bt_dispose));
                TextView tv_groupId = ((TextView) view.findViewById(R.id.tv_groupId));
                bt_dispose.setVisibility(View.GONE);
                tv_groupId.setVisibility(View.VISIBLE);

                // The last argument of bind is passed as true for both the area row and the custom
                // group row.
                myImageUtils.bind(iv_head, MyApplication.HMT_HOST + areaGroup.getPicURL(), true);
                tv_name.setText(areaGroup.getGroupName());
                // An area group shows its area layer where custom groups show their numeric id.
                tv_groupId.setText("(群号:" + areaGroup.areaLayer + ")");
            } else {
                view = View.inflate(ShareToGroupActivity.this, R.layout.hmt_mygroup_item, null);
                TextView tv_name = (TextView) view.findViewById(R.id.tv_markName);
                ImageView iv_head = (ImageView) view.findViewById(R.id.iv_head);

                /**隐藏不用的展示器件*/
                Button bt_dispose = ((Button) view.findViewById(R.id.bt_dispose));
                TextView tv_groupId = ((TextView) view.findViewById(R.id.tv_groupId));
                bt_dispose.setVisibility(View.GONE);
                tv_groupId.setVisibility(View.VISIBLE);

                ImageView multipleImageView = (ImageView) view.findViewById(R.id.multiple_radio);
                if (list.get(position).isMultiple()) {
                    multipleImageView.setVisibility(View.VISIBLE);
                    if (list.get(position).isMultipleSeleted()) {
                        multipleImageView.setImageResource(R.mipmap.blue_selected);
                    } else {
                        multipleImageView.setImageResource(R.mipmap.blue_no_selected);

                    }
                } else {
                    multipleImageView.setVisibility(View.GONE);
                }
                myImageUtils.bind(iv_head, MyApplication.HMT_HOST + list.get(position).getPicURL(), true);
                tv_name.setText(list.get(position).getGroupName());

                tv_groupId.setText("(群号:" + list.get(position).getGroupId() + ")");
            }
            return view;
        }
    }

    /**
     * Header row placed in the list so that section titles share one list with the groups. Its
     * only extra state is the title shown by the adapter.
     */
    public class GroupOfType extends CustomGroupEntivity {
        public String typeTitle;

        public GroupOfType(String typeTitle) {
            this.typeTitle = typeTitle;
        }
    }

    /**
     * Marks the single area group row; areaLayer serves as its id in selection, search and chat
     * opening.
     */
    public class AreaGroupEntity extends CustomGroupEntivity {
        public String areaLayer;

        public AreaGroupEntity(String areaLayer) {
            this.areaLayer = areaLayer;
        }
    }

    /**
     * Clears the static reference once the screen closes.
     */
    @Override
    public void finish() {
        super.finish();
        instance = null;
    }
}
