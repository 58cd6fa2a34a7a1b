/*
 * Shows the signed-in user's custom groups as one list in three sections (created, managed,
 * joined), read first from the local xUtils database and then replaced from a server reply.
 * initViews builds the view once and calls initData1, which loads the stored rows, draws them and
 * posts the request. dealData deletes this user's rows, saves the groups in the reply, and
 * queryAgain reads them back. Every redraw passes through setView, which swaps the three section
 * lists on the UI thread and rebuilds the flat list that GroupAdapter reads, with a GroupOfType
 * header before each non-empty section.
 */
package com.belviro.android.hmt.fragment;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.com.belviro.R;
import com.google.gson.Gson;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.activity.CreateGroupActivity;
import com.belviro.android.hmt.activity.GroupChatActivity;
import com.belviro.android.hmt.activity.GroupNotice;
import com.belviro.android.hmt.activity.SearchGroupActivity;
import com.belviro.android.hmt.base.BaseFragment;
import com.belviro.android.hmt.entity.CustomGroup;
import com.belviro.android.hmt.entity.CustomGroupEntivity;
import com.belviro.android.hmt.entity.CustomGroupVo;
import com.belviro.android.hmt.entity.EnumLocalMessageType;
import com.belviro.android.hmt.entity.IncrementUpdateGroup;
import com.belviro.android.hmt.util.MyImageUtils;
import com.belviro.hmt.domain.IncrementUpdateTips;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MygroupFragment extends BaseFragment implements View.OnClickListener {
   private ListView listView;
   private List<CustomGroupEntivity> listCreate;// 我创建的群
   private List<CustomGroupEntivity> listManage;// 我管理的群
   private List<CustomGroupEntivity> listJoin;// 我加入的群
   /**
    * Flat list the adapter reads: each non-empty section appears as a GroupOfType header followed
    * by its groups, and the field is replaced on every setView.
    */
   private List<CustomGroupEntivity> list;// 自定义群总集合
   private GroupAdapter groupAdapter;
   private RelativeLayout rlAddGroup;
   private LinearLayout lyCreateGroup;
   private LinearLayout lyGroupNotify;
   private LinearLayout lyGroupSearch;
   private static int i = 0;
   private DbManager dm;
   /**
    * Holds the instance whose initViews ran most recently, so the public callbacks below can be
    * reached through it.
    */
   public  static   MygroupFragment mygroupFragment;
   /**
    * Built once, when the fragment object is created, from the host in MyApplication.
    */
   private String url = MyApplication.HMT_HOST + "/getGroup.do";
   private MyImageUtils myImageUtils;// 自定义图片请求类
   /**
    * Cached root view: when it is already set, initViews returns it at once, so the lists,
    * listeners and request in initData1 are set up only once per fragment object.
    */
   private View view;
   
   @Override
   public View initViews() {
        // Assigned before the cached-view check, so the static reference is refreshed even when
        // the old view is reused.
        mygroupFragment = this;
       if(view != null){
           return view;
       }
    	list=new ArrayList<CustomGroupEntivity>();
    	listCreate=new ArrayList<CustomGroupEntivity>();
    	listManage=new ArrayList<CustomGroupEntivity>();
    	listJoin=new ArrayList<CustomGroupEntivity>();

       dm = Dbutils.getInstance().getDM();// 获得xUtil框架的dbUtil的实例
       myImageUtils = new MyImageUtils();// 自定义图片请求类
       view = View.inflate(mActivity, R.layout.fragement_group_mine,null);
       listView = (ListView) view.findViewById(R.id.lv_group);
       listView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
       lyCreateGroup = (LinearLayout) view.findViewById(R.id.ly_create_group);
       lyGroupNotify = (LinearLayout) view.findViewById(R.id.ly_group_notify);
       lyGroupSearch = (LinearLayout) view.findViewById(R.id.ly_group_search);
       rlAddGroup =(RelativeLayout)view.findViewById( R.id.rl_add_group);
       
       // Must run after the views above are found, because initData1 attaches listeners to them
       // and setView uses listView and rlAddGroup.
       initData1();
       return view;
   }
   public void initData1(){
	   rlAddGroup.setOnClickListener(this);
       lyCreateGroup.setOnClickListener(this);
       lyGroupSearch.setOnClickListener(this);
       lyGroupNotify.setOnClickListener(this);
       
	   try {
           // Each filter pairs the current user id with one userLimits value; the strings
           // "create", "manager" and "join" are the same ones dealData writes.
           WhereBuilder b = WhereBuilder.b("userName", "=",
                   MyApplication.instance.hmtUser.getUserid())
                   .and("userLimits", "=", "create");
           WhereBuilder b2 = WhereBuilder.b("userName", "=",
                   MyApplication.instance.hmtUser.getUserid())
                   .and("userLimits", "=", "manager");
           WhereBuilder b3 = WhereBuilder.b("userName", "=",
                   MyApplication.instance.hmtUser.getUserid()).and(
                   "userLimits", "=", "join");
           List<CustomGroupEntivity> createdGroups = dm
                   .selector(CustomGroupEntivity.class).where(b).findAll();// 创建的-----
           List<CustomGroupEntivity> managedGroups = dm
                   .selector(CustomGroupEntivity.class).where(b2).findAll();//管理的
           List<CustomGroupEntivity> joinedGroups = dm
                   .selector(CustomGroupEntivity.class).where(b3).findAll();// 加入的
           if(createdGroups!=null){
        	   listCreate.addAll(createdGroups);// Create-----
           }
           if(createdGroups!=null){
        	   listManage.addAll(managedGroups);//manage
           }
           if(createdGroups!=null){
        	   listJoin.addAll(joinedGroups);//join
           }
           // The field lists themselves are passed, so after setView runs the section fields still
           // refer to these objects.
           setView(listCreate,listManage,listJoin);
       } catch (Exception e) {
           e.printStackTrace();
       }
       // The request starts after the stored groups are drawn, so cached data shows first and a
       // good reply redraws the screen later.
       getDataFromServer();
       listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
           @Override
           public void onItemClick(AdapterView<?> parent, View view,
                                   int position, long id) {
               // Header rows are GroupOfType objects, so a tap on a section title opens nothing.
               Object item = parent.getAdapter().getItem(position);
               if(item instanceof GroupOfType){
            	   return;
               }
               CustomGroupEntivity customgroup = (CustomGroupEntivity) parent
                       .getAdapter().getItem(position);
               String userLimits = null;
               try {
            	   //先查本地有没有，有说明属于我
                   WhereBuilder b4 = WhereBuilder.b("userName", "=",
                           MyApplication.instance.hmtUser.getUserid())
                           .and("groupId", "=", customgroup.getGroupId());
                   // userLimits is copied from the tapped list item only when a stored row for
                   // this user and group exists; otherwise the chat screen receives null.
                   CustomGroupEntivity customGroup = dm
                           .selector(CustomGroupEntivity.class).where(b4)
                           .findFirst();
                   if (customGroup != null) {
                       userLimits = customgroup.getUserLimits();
                   }

               	//Group chat activity
                   Intent intent = new Intent(mActivity,
                           GroupChatActivity.class);
                   intent.putExtra("userLimits", userLimits);
                   intent.putExtra("groupType" ,
                           EnumLocalMessageType.MESSAGE_CUSTOM_GROUP.name());
                   intent.putExtra("groupName", customgroup.getGroupName());
                   intent.putExtra("groupId", customgroup.getGroupId());
                   intent.putExtra("groupPic", customgroup.getPicURL());
                   startActivity(intent);
               } catch (Exception e) {
                   e.printStackTrace();
               }
           }
       });
   }
    /**
     * Reads the list field on every call, so setView only has to replace that field and notify the
     * adapter.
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
           // Every item id is 0; the click listener goes by position instead.
           return 0;
       }
       @Override
       public View getView(int position, View convertView, ViewGroup parent) {
           View view;
           if(list.get(position) instanceof GroupOfType){
        	   view = View.inflate(mActivity, R.layout.hmt_bill_group_item, null);
               TextView tvTime = (TextView)view.findViewById(R.id.tv_date);
               TextView tvGroupClassfy = (TextView)view.findViewById(R.id.tv_group_classfy);
               tvTime.setVisibility(View.GONE);
               tvGroupClassfy.setVisibility(View.VISIBLE);
               // The header text already includes the section count, e.g. "我创建的群(2)".
               tvGroupClassfy.setText(  (( GroupOfType)list.get(position)).typeTitle);
           }else{
        	   view = View.inflate(mActivity, R.layout.hmt_mygroup_item, null);
               TextView tv_name = (TextView) view.findViewById(R.id.tv_markName);
               ImageView imageView = (ImageView) view.findViewById(R.id.iv_head);
               Button btton = (Button) view.findViewById(R.id.bt_dispose);
               TextView tv_groupId = (TextView) view.findViewById(R.id.tv_groupId);
               btton.setVisibility(View.GONE);
               // The group number is shown in full-width parentheses next to the name.
               tv_groupId.setText("（群号:" + list.get(position).getGroupId() + "）");
               // The stored picture URL is a path appended to HMT_HOST; the same custom_group
               // image is used while loading and on failure, and the result is cropped to a
               // circle.
               Glide.with(mActivity)
                       .load(MyApplication.HMT_HOST + list.get(position).getPicURL())
                       .placeholder(R.mipmap.custom_group)
                       .error(R.mipmap.custom_group)
                       .centerCrop()
                       .bitmapTransform(new CropCircleTransformation(mActivity))
                       .into(imageView);
               tv_name.setText(list.get(position).getGroupName());
           }

           return view;
       }
   }
   // 从后台获取自定义群的信息
   private void getDataFromServer() {
       // The connect timeout below is 1000 * 600 = 600000 ms, that is ten minutes.
       RequestParams params = new RequestParams(url);
       /***** 设置超时时间* ****/
       params.setConnectTimeout(1000 * 600);
       /**** 使用multipart表单 ************************/
       params.setMultipart(true);
       params.addQueryStringParameter("wd", "xUtils");
       params.addBodyParameter("version", "1");
       // The SSOID query parameter is sent only when a ticket key exists.
       if (MyApplication.instance.getTicketKey() != null) {
           params.addQueryStringParameter("SSOID",
                   MyApplication.instance.getTicketKey());
       }
       x.http().post(params, new Callback.CommonCallback<String>() {
           @Override
           public void onSuccess(String result) {
               //解析json字符串
               Gson gson = new Gson();
               // Only state 0 leads to dealData; any other state, an error or a cancel leaves the
               // stored rows and the current screen unchanged.
               CustomGroup group = gson.fromJson(result, CustomGroup.class);
               if (group.getState() == 0) {
                   List<IncrementUpdateGroup> listGroupVo = group
                           .getResInfo().getListGroupVo();
                   dealData(listGroupVo);
               }

           }
           @Override
           public void onError(Throwable ex, boolean isOnCallback) {

           }
           @Override
           public void onCancelled(CancelledException cex) {

           }
           @Override
           public void onFinished() {
           }
       });
   }
   private void dealData(List<IncrementUpdateGroup> listGroupVo) {
       // The reply replaces the local copy instead of merging with it: all of this user's rows are
       // deleted first, and a delete failure is only printed before saving goes on.
       WhereBuilder delete = WhereBuilder.b("userName", "=",
               MyApplication.instance.hmtUser.getUserid());
       try {
           dm.delete(CustomGroupEntivity.class, delete);
       } catch (DbException e1) {
           e1.printStackTrace();
       }
       // A null or empty reply leaves this user's rows deleted, and the screen is redrawn with
       // empty lists.
       if (listGroupVo == null || listGroupVo.size() == 0) {
           setView(new ArrayList<CustomGroupEntivity>(), new ArrayList<CustomGroupEntivity>(),
                   new ArrayList<CustomGroupEntivity>());
           return;
       }
       for (IncrementUpdateGroup incrementUpdate : listGroupVo) {
           IncrementUpdateTips t = incrementUpdate.getIncrementUpdate();
           CustomGroupVo g = incrementUpdate.getCustomGroupVo();
           // Only status 0 and 2 are saved; since the old rows are already gone, entries with
           // other statuses vanish from the list. Example: entries with status 0, 1 and 2 leave
           // two rows.
           switch (t.getStatus()) {
               case 0:
               case 2:
                   CustomGroupEntivity customg = new CustomGroupEntivity();
                   // The row's userName comes from the reply, while the later queries filter on
                   // the current user id, so a row shows only when these match.
                   customg.setUserName(t.getUserName());
                   customg.setGroupId(g.getId());
                   customg.setGroupName(g.getName());
                   customg.setGroupType(g.getGrouptype());
                   customg.setPicURL(g.getGrouphead());
                   customg.setBrief(g.getBrief());
                   // The member type is mapped to the userLimits strings the queries use; any
                   // other type leaves userLimits unset, so that row matches none of the three
                   // queries and is not shown.
                   switch (g.getMemberType()) {
                       case GROUP_LEADE:
                           customg.setUserLimits("create");
                           break;
                       case GROUP_MEMBER:
                           customg.setUserLimits("join");
                           break;
                       case GROUP_ADMINISTRATOR:
                           customg.setUserLimits("manager");
                           break;
                       default:
                           break;
                   }
                   try {
                       dm.save(customg);
                   } catch (DbException e) {
                       e.printStackTrace();
                   }
                   break;

               default:
                   break;
           }
       }
       // Reads the saved rows back so the screen shows what the database now holds.
       queryAgain();
   }
   /**
    * Same three queries as initData1, but each section gets a new list, so lists handed to an
    * earlier setView are not changed in place.
    */
   private void queryAgain() {
	   //固定三个分组
       try {
           WhereBuilder b = WhereBuilder.b("userName", "=",
                   MyApplication.instance.hmtUser.getUserid()).and(
                   "userLimits", "=", "create");
           WhereBuilder b2 = WhereBuilder.b("userName", "=",
                   MyApplication.instance.hmtUser.getUserid()).and(
                   "userLimits", "=", "manager");
           WhereBuilder b3 = WhereBuilder.b("userName", "=",
                   MyApplication.instance.hmtUser.getUserid()).and(
                   "userLimits", "=", "join");
           List<CustomGroupEntivity> createdGroups = dm.selector(
                   CustomGroupEntivity.class).where(b).findAll();//创建的
           List<CustomGroupEntivity> managedGroups = dm.selector(
                   CustomGroupEntivity.class).where(b2).findAll();//管理的
           List<CustomGroupEntivity> joinedGroups = dm.selector(
                   CustomGroupEntivity.class).where(b3).findAll();//加入的
           if(createdGroups!=null){
               // 创建的
               listCreate = new ArrayList<CustomGroupEntivity>();
               listCreate.addAll(createdGroups);
           }
           if(createdGroups!=null){
               // 管理的
               listManage = new ArrayList<CustomGroupEntivity>();
               listManage.addAll(managedGroups);
           }

           if(createdGroups!=null){
               // 加入的
               listJoin = new ArrayList<CustomGroupEntivity>();
               listJoin.addAll(joinedGroups);
           }
           setView(listCreate,listManage,listJoin);
       } catch (Exception e) {
           e.printStackTrace();
       }
   }
   /**
    * The fields are assigned inside the Runnable, so until the UI thread runs it they still hold
    * the previous lists. Example: 2 created, 0 managed, 3 joined gives 7 rows: a header, 2 groups,
    * a header, 3 groups.
    */
   public void setView(final List<CustomGroupEntivity> listC, final List<CustomGroupEntivity> listM, final List<CustomGroupEntivity> listJ) {
       mActivity.runOnUiThread(new Runnable() {
           @Override
           public void run() {
               listCreate = listC;// Create-----
               listManage = listM;// 管理的
               listJoin = listJ;// 加入的
               list = new ArrayList<CustomGroupEntivity>();
               if(listC.size()>0){
                   list.add(new GroupOfType("我创建的群("+listC.size()+")"));
                   list.addAll(listC);
               }
               if(listM.size()>0){
                   list.add(new GroupOfType("我管理的群(" + listM.size() + ")"));
                   list.addAll(listM);
               }
               if(listJ.size()>0){
                   list.add(new GroupOfType("我加入的群("+listJ.size()+")"));
                   list.addAll(listJ);
               }
               // The add-group panel shows only when all three sections are empty.
               if (list.size() == 0) {
                   rlAddGroup.setVisibility(View.VISIBLE);
               } else {
                   rlAddGroup.setVisibility(View.GONE);
               }
               // The adapter is created on the first setView and only notified afterwards.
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
    * A header row is a subclass of the group entity so it fits in the same List; only typeTitle is
    * set, and getView and the click listener tell it apart with instanceof.
    */
   public class GroupOfType extends CustomGroupEntivity {
       public  String typeTitle;
       public  GroupOfType(String title) {
           typeTitle = title;
       }
   }
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // The empty-list panel and the create entry both open CreateGroupActivity.
            case R.id.rl_add_group:
                intent = new Intent(mActivity,CreateGroupActivity.class);
                startActivity(intent);
                break;
            case R.id.ly_create_group:
                intent = new Intent(mActivity, CreateGroupActivity.class);
                startActivity(intent);
                break;
            case R.id.ly_group_notify:
               Intent notice = new Intent(mActivity,GroupNotice.class);
               startActivity(notice);
                break;
            case R.id.ly_group_search:
                intent = new Intent(mActivity,SearchGroupActivity.class);
                startActivity(intent);
                break;

            default:
                break;
        }
    }
    //创群成功后的回调
    public void createSucess(CustomGroupEntivity customG) {
        // Adds to the in-memory created section and redraws; nothing is written to the database
        // here, so the next reload shows only what is stored.
        listCreate.add(customG);
        setView(listCreate, listManage, listJoin);
    }
    //群头像修改后回调
    public void editHeadPicSuccess(CustomGroupEntivity customGroupEntivity) {
        // Changes only entries in the created section, matching on getId, and notifies
        // groupAdapter directly, so setView must already have created the adapter.
        for(CustomGroupEntivity item : listCreate){
            if(item.getId() == customGroupEntivity.getId()){
                item.setPicURL(customGroupEntivity.getPicURL());
            }
        }
        groupAdapter.notifyDataSetChanged();

    }
    //加入群后回调
    public void joinGroup(CustomGroupEntivity customG) {
        // Adds to the in-memory joined section and redraws, without touching the database.
        listJoin.add(customG);
        setView(listCreate, listManage, listJoin);
    }
    //从数据库重新加载我的群
    public void refreshMygroup() {
        // Repeats the reload in queryAgain, for callers outside this fragment.
        try {
            WhereBuilder b = WhereBuilder.b("userName", "=",
                    MyApplication.instance.hmtUser.getUserid())
                    .and("userLimits", "=", "create");
            WhereBuilder b2 = WhereBuilder.b("userName", "=",
                    MyApplication.instance.hmtUser.getUserid())
                    .and("userLimits", "=", "manager");
            WhereBuilder b3 = WhereBuilder.b("userName", "=",
                    MyApplication.instance.hmtUser.getUserid()).and(
                    "userLimits", "=", "join");
            List<CustomGroupEntivity> createdGroups = dm
                    .selector(CustomGroupEntivity.class).where(b).findAll();// 创建的-----
            List<CustomGroupEntivity> managedGroups = dm
                    .selector(CustomGroupEntivity.class).where(b2).findAll();//管理的
            List<CustomGroupEntivity> joinedGroups = dm
                    .selector(CustomGroupEntivity.class).where(b3).findAll();// 加入的
            if(createdGroups!=null){
                listCreate = new ArrayList<CustomGroupEntivity>();
                listCreate.addAll(createdGroups);// Create-----
            }
            if(createdGroups!=null){
                listManage = new ArrayList<CustomGroupEntivity>();
                listManage.addAll(managedGroups);//manage
            }
            if(createdGroups!=null){
                listJoin = new ArrayList<CustomGroupEntivity>();
                listJoin.addAll(joinedGroups);//join
            }
            setView(listCreate,listManage,listJoin);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //修改群组权限
    public void modifyUserLimit(String userName, Integer groupId,
                                String userLimit) {
        //我管理、创建的权限 改
        WhereBuilder grouplimit = WhereBuilder.b("userName", "=",
                userName).and("groupId", "=", groupId);
        try {
            if (dm.selector(CustomGroupEntivity.class)
                    .where(grouplimit) != null) {
                KeyValue key = new KeyValue("userLimits", userLimit);
                // Rewrites userLimits on the rows for this user and group; only the database
                // changes, and the list shows it after a reload such as refreshMygroup.
                dm.update(CustomGroupEntivity.class, grouplimit, key);// 改
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only calls super, so the static mygroupFragment still refers to this instance afterwards.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
