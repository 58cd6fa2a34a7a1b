/*
 * Searches friends and groups by the typed text, lists the results and shares the content passed
 * in with one of them or, in multiple mode, collects several targets. Each edit of the search box
 * runs search, which either empties the list or sends a remote searchFriendAndGroup call with this
 * activity passed along. update then merges the results with the message screen's local list on
 * the UI thread and hands them to changeList. Selection state lives in the inherited
 * contactPersonFriendMap and groupEntivityMap, keyed by id, and the mode methods copy it onto the
 * searchModels flags before refreshing the adapter. A single-mode tap goes through
 * ShareTools.shareToRevision, and sucessTo routes an item to a private or group share by its type.
 */
package com.belviro.android.hmt.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.common.Interface.ShareToInterface;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.RevisionEntity;
import com.belviro.android.common.tool.ShareTools;
import com.belviro.android.hmt.adapter.ShareSearchAdaper;
import com.belviro.android.hmt.entity.ContactPersonFriend;
import com.belviro.android.hmt.entity.EnumLocalMessageType;
import com.belviro.android.hmt.entity.GroupEntivity;
import com.belviro.android.hmt.entity.ShareEntity;
import com.belviro.android.hmt.util.CallUtils;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.hmt.vo.SearchVo;
import com.belviro.hmt.vo.SeletedEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索分享
 */
public class SearchShareActivity extends ShareActivity implements View.OnClickListener, AdapterView.OnItemClickListener, TextWatcher, ShareToInterface{
	/**
	 * Set in onCreate and cleared in finish, so it is non-null only from creation until this
	 * screen finishes.
	 */
	public static SearchShareActivity instance;
	private TextView tv_cancel;//撤销
    private AutoCompleteTextView searc_editor;//搜索输入框
    private ImageView editor_clear;//清除输入框
    private ListView result_listView;
    /**
     * Starts as an empty list so the selection loops have something to iterate before the first
     * result arrives; changeList replaces it with each new result list.
     */
    private List<SearchVo> searchModels;//原始list
    private ShareSearchAdaper shareSearchAdaper;
    /**
     * Text of the last non-blank search sent, handed to the adapter's setSearchVal when results
     * arrive in update.
     */
    private String currentSearchVal;
    /**
     * Share payload read from the "transferObj" extra in initData and passed to
     * ShareTools.shareToRevision on a single-mode tap.
     */
    public ShareTools.ShareUrlModel model;

    public SearchShareActivity() {
        this.searchModels = new ArrayList<>();
        this.currentSearchVal = "";
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance=this;
        setContentView(R.layout.activity_share_search);
        this.initView();
        this.initData();
    }

    /**
     * Runs the inherited add first, then mirrors the pick into a ShareEntity only for a SearchVo
     * that reports itself as multiple-selected.
     */
    public void processAddSelet(SeletedEntity seletedEntity){
        super.processAddSelet(seletedEntity);

        if(!seletedEntity.isMultipleSeleted() || !(seletedEntity instanceof SearchVo))
            return;

        SearchVo searchVo = (SearchVo) seletedEntity;

        // The limit counts friends and groups together: when the two maps already hold MAX_SIZE
        // entries in total, a toast is shown and nothing is added.
        if((contactPersonFriendMap.size() + groupEntivityMap.size()) >= MAX_SIZE){
            ToastTools.show(this, "最大不能超过" + MAX_SIZE);
            return;
        }

        ShareEntity shareEntity = new ShareEntity(searchVo.getName(), searchVo.getId(), searchVo.getType());
        shareEntity.setHeadPic(searchVo.getImageUrl());
        shareEntity.setSourceEntity(seletedEntity);

        addSeleted(shareEntity);

        if(shareSearchAdaper!=null)
            shareSearchAdaper.notifyDataSetChanged();

        // Once something is picked the top button reads "确定" (confirm), though its click still
        // only calls finish.
        tv_cancel.setText("确定");
    }

    /**
     * Clears the flag of each listed item whose id and type both match the removed entity, and in
     * the same pass checks whether any item is still selected.
     */
    public void processRemoveSelet(SeletedEntity seletedEntity){
        super.processRemoveSelet(seletedEntity);

        boolean isNeedConfirm = false;

        for(SearchVo local : searchModels){

            String mark = local.getId();
            String type = local.getType();

            if(mark.equals(seletedEntity.getSelectMark()) && type.equals(seletedEntity.getSelectType()))
                local.setIsMultipleSeleted(false);

            if(local.isMultipleSeleted())
                isNeedConfirm = true;
        }

        if(shareSearchAdaper!=null)
            shareSearchAdaper.notifyDataSetChanged();

        // The label follows that scan: "确定" while any item is still picked, "取消" (cancel) once
        // none is; the removed item does not count because its flag is reset before the check in
        // the same iteration.
        if(isNeedConfirm){
            tv_cancel.setText("确定");
        }else {
            tv_cancel.setText("取消");
        }
    }

    protected void setSingleSelected(){
        super.setSingleSelected();
        // Leaving multiple mode only drops the per-item mode flag; the selected flags are left as
        // they were.
        for(SearchVo vo : searchModels) vo.setIsMultiple(false);
        if(shareSearchAdaper != null){
            shareSearchAdaper.setLists(searchModels);
            shareSearchAdaper.notifyDataSetChanged();
        }
    }

    /**
     * Switches each result to multiple mode and sets its selected flag from the inherited maps, so
     * picks made before this search stay ticked.
     */
    protected void setMutipleSelected(){
        super.setMutipleSelected();

        if(searchModels != null && !searchModels.isEmpty()){

            for (SearchVo vo : searchModels) {

                vo.setIsMultiple(true);

                // Private-chat results are looked up only in the friend map and every other type
                // only in the group map, both by id; an id present only in the other map does not
                // count.
                if(vo.getType().equals(EnumLocalMessageType.MESSAGE_PRIVATE.name())){
                    String toSomebody = vo.getId();

                    if(contactPersonFriendMap.containsKey(toSomebody)){
                        vo.setIsMultipleSeleted(true);
                    }else{
                        vo.setIsMultipleSeleted(false);
                    }

                    continue;
                }

                String toSomebody = vo.getId();

                if(groupEntivityMap.containsKey(toSomebody)){
                    vo.setIsMultipleSeleted(true);
                }else{
                    vo.setIsMultipleSeleted(false);
                }
            }
        }

        if(shareSearchAdaper != null){
            shareSearchAdaper.setLists(searchModels);
            shareSearchAdaper.notifyDataSetChanged();
        }
    }

    /**
     * Applies the same flag refresh as setMutipleSelected, after the inherited send-state change.
     */
    protected void setShareSend(){
        super.setShareSend();

        if(searchModels != null && !searchModels.isEmpty()){

            for (SearchVo vo : searchModels) {

                vo.setIsMultiple(true);

                if(vo.getType().equals(EnumLocalMessageType.MESSAGE_PRIVATE.name())){
                    String toSomebody = vo.getId();

                    if(contactPersonFriendMap.containsKey(toSomebody)){
                        vo.setIsMultipleSeleted(true);
                    }else{
                        vo.setIsMultipleSeleted(false);
                    }

                    continue;
                }

                String toSomebody = vo.getId();

                if(groupEntivityMap.containsKey(toSomebody)){
                    vo.setIsMultipleSeleted(true);
                }else{
                    vo.setIsMultipleSeleted(false);
                }
            }
        }

        if(shareSearchAdaper != null){
            shareSearchAdaper.setLists(searchModels);
            shareSearchAdaper.notifyDataSetChanged();
        }
    }

    private void initView(){
        this.tv_cancel = (TextView)this.findViewById(R.id.tv_cancel);
        this.searc_editor = (AutoCompleteTextView)this.findViewById(R.id.searc_editor);
        this.editor_clear = (ImageView)this.findViewById(R.id.editor_clear);
        this.result_listView = (ListView)this.findViewById(R.id.result_listView);
        onView = result_listView;

        editor_clear.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        result_listView.setOnItemClickListener(this);
        searc_editor.addTextChangedListener(this);

        initHasSeletedView();
    }

    public void initData() {
        // The cast throws ClassCastException if the extra holds another type; a missing extra
        // leaves model null.
        model = (ShareTools.ShareUrlModel)this.getIntent().getSerializableExtra("transferObj");
        // The adapter starts with an empty list and no search value, so nothing is listed until a
        // result arrives.
        this.shareSearchAdaper = new ShareSearchAdaper(this, new ArrayList<>());
        this.shareSearchAdaper.setSearchVal("");
        this.result_listView.setAdapter(this.shareSearchAdaper);
        searc_editor.setFocusable(true);
        searc_editor.setFocusableInTouchMode(true);
        searc_editor.requestFocus();
        searc_editor.requestFocusFromTouch();
    }

    public void changeList(List<SearchVo> categaryVoList, String searchValue) {
    	// Copies id and type into the select mark and type, which processRemoveSelet compares
    	// against when an entity is removed.
    	for(SearchVo entity : categaryVoList){
    		entity.setSelectMark(entity.getId());
    		entity.setSelectType(entity.getType());
    	}
        this.searchModels = categaryVoList;
        this.shareSearchAdaper.setSearchVal(searchValue);
        initSeletedView();
    }

    private void search(String searchVal){
        List<SearchVo> lists = new ArrayList<>();

        // Whitespace-only text counts as empty: for "  " the clear button is hidden and an empty
        // list replaces the results, with no request sent.
        if ((searchVal == null) || ("".equals(searchVal.trim()))) {
            this.editor_clear.setVisibility(View.GONE);
            this.changeList(lists, "");

        } else {
            this.currentSearchVal = searchVal;

            // Each non-blank edit sends its own request.
            this.searchByNet(searchVal);
        }
    }

    /**
     * 向服务器搜索好友和群组
     */
    public void searchByNet(String searchValue) {
        // Names the remote action "userAction" and method "searchFriendAndGroup", with the search
        // text as its one String argument.
        CallUtils.sendClient("userAction", "searchFriendAndGroup", new Class[]{String.class}, new Object[]{searchValue}, this);
    }

    /**
     * 从服务器取得的好友或群组
     */
    public void update(final List<SearchVo> namesearches) {
        // Runs on the UI thread because the views and searchModels are touched below.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A response that lands after the box was emptied is dropped, so a late result
                // does not undo clearing the text.
                if ("".equals(searc_editor.getText().toString().trim())) {
                    return;
                }
                editor_clear.setVisibility(View.VISIBLE);//显示清空按钮

                List<SearchVo> localDatas = getFromLocalData();

                if (localDatas != null) {
                    for (SearchVo vo : localDatas) {

                        // Each local item equal to a server item is removed and re-added, which
                        // moves it to the end and swaps in the local instance; with server results
                        // [A, B, C] and local B, the list becomes [A, C, B].
                        if (namesearches.contains(vo)) {
                            namesearches.remove(vo);
                            namesearches.add(vo);
                        }
                    }
                }

                changeList(namesearches, currentSearchVal);
            }
        });

    }

    /**
     * 得到消息界面的本地数据
     */
    private List<SearchVo> getFromLocalData() {
        List<SearchVo> localDatas = null;
        // Null when the share-choose screen has no live instance; update then uses the server
        // results as they are.
        if (ShareToChooseActivity.instance != null) {
            localDatas = ShareToChooseActivity.instance.getSearchModels();
        }
        return localDatas;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                this.finish();
                break;

            case R.id.editor_clear:
                // Setting empty text fires afterTextChanged, which runs search("") and so hides
                // this button and empties the list.
                this.searc_editor.setText("");//清空搜索输入框
                break;
            default:
                break;
        }
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads from the adapter's list, so the position matches the rows shown.
        final SearchVo searchModel = this.shareSearchAdaper.getLists().get(position);

        // In multiple mode a tap toggles the item; otherwise it starts a share to this one target.
        if(searchModel.isMultiple()){

            if(!searchModel.isMultipleSeleted()){
                processAddSelet(searchModel);
            }else {
                processRemoveSelet(searchModel);
            }

        }else {

            List<RevisionEntity> revisionEntities = new ArrayList<RevisionEntity>();

            RevisionEntity entity = new RevisionEntity();

            // The icon follows the type: private chats get the default head plus a URL on
            // LOGIN_HOST, custom groups their icon plus a URL on HMT_HOST, area groups only an
            // icon; any other type leaves both unset but the name is still filled.
            if (searchModel.getType().equals(EnumLocalMessageType.MESSAGE_PRIVATE.name())) {
                entity.setSelectIconId(R.mipmap.head_default);
                entity.setSelectIconUrl(MyApplication.LOGIN_HOST + searchModel.getImageUrl());
            } else if (searchModel.getType().equals(EnumLocalMessageType.MESSAGE_AREA_GROUP.name())) {
                entity.setSelectIconId(R.mipmap.group_message);
            } else if (searchModel.getType().equals(EnumLocalMessageType.MESSAGE_CUSTOM_GROUP.name())) {
                entity.setSelectIconId(R.mipmap.custom_group);
                entity.setSelectIconUrl(MyApplication.HMT_HOST + searchModel.getImageUrl());
            }
            entity.setSelectName(searchModel.getName());

            revisionEntities.add(entity);
            // Sends a one-element target list together with the share model and the tapped item.
            ShareTools.shareToRevision(this, result_listView, model, this, revisionEntities, searchModel);
        }
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    	
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Reads the box rather than s; every change, including the programmatic clear, leads to a
     * search.
     */
    public void afterTextChanged(Editable s) {
        String val = this.searc_editor.getText().toString();
        this.search(val);
    }

	@Override
	public void sucessTo(Object obj) {
		// The argument must be a SearchVo or the cast throws ClassCastException; a type matching
		// none of the three values does nothing.
		final SearchVo searchModel = (SearchVo) obj;

		if (searchModel.getType().equals(EnumLocalMessageType.MESSAGE_PRIVATE.name())) {
			this.jumpToPrivateChat(searchModel);
		} else if (searchModel.getType().equals(EnumLocalMessageType.MESSAGE_AREA_GROUP.name())) {
			this.jumpToAreaGroupChat(searchModel);
		} else if (searchModel.getType().equals(EnumLocalMessageType.MESSAGE_CUSTOM_GROUP.name())) {
			this.jumpToCustomGroup(searchModel);
		}

	}

	@Override
	public void cancel() {
		
	}
	
	private void jumpToPrivateChat(SearchVo searchModel){
		ContactPersonFriend contactPersonFriend = new ContactPersonFriend(searchModel.getImageUrl(),
				searchModel.getName(), searchModel.getId());
		this.shareToPrivateChat(contactPersonFriend);
	}

	private void jumpToAreaGroupChat(SearchVo searchModel) {
		// Area groups carry only name, id and type; unlike jumpToCustomGroup no picture is set.
		GroupEntivity groupEntivity = new GroupEntivity();
		groupEntivity.setGroupName(searchModel.getName());
		groupEntivity.setGroupId(searchModel.getId());
		groupEntivity.setGroupType(EnumLocalMessageType.MESSAGE_AREA_GROUP.name());
		this.shareToGroup(groupEntivity);
	}

	private void jumpToCustomGroup(SearchVo searchModel) {
		GroupEntivity groupEntivity = new GroupEntivity();
		groupEntivity.setGroupName(searchModel.getName());
		groupEntivity.setGroupId(searchModel.getId());
		groupEntivity.setGroupType(EnumLocalMessageType.MESSAGE_CUSTOM_GROUP.name());
		groupEntivity.setGroupPic(searchModel.getImageUrl());
		this.shareToGroup(groupEntivity);
	}
	
	public void finish() {
		super.finish();
		// Clears the static reference after the inherited finish so it stops pointing at a closed
		// screen.
		instance=null;
	}
}
