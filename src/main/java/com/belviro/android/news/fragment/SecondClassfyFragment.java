/*
 * Lists the subcategories of one channel, fetched from the server, and reports a tap on a
 * subcategory to the host activity. The channel comes in the fragment arguments. initView starts a
 * POST request, and the reply comes back through onReceiveMsg, which swaps in a new adapter on the
 * UI thread. Each tap is also saved to the category history table, which is trimmed to its newest
 * 8 rows.
 */
package com.belviro.android.news.fragment;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.markmao.pulltorefresh.widget.XListView;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.news.Interface.SearchInterface;
import com.belviro.android.news.entity.ClassfyEntity;
import com.belviro.android.news.entity.NewsSencondSortEntity;
import com.belviro.android.news.entity.Node;
import com.belviro.android.news.entity.SearchClassfyHistory;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.db.table.DbModel;
import org.xutils.http.RequestParams;

public class SecondClassfyFragment extends BaseAppFragment {
    private View mainView;
    private XListView lvClassfy;
    private ClassfyEntity faclassfyEntity;
    private List<Node> classfyEntities;
    private DbManager dm = Dbutils.getInstance().getDM();

    @Override
    public View initView() {
        mainView = View.inflate(mActivity, R.layout.fragment_classfy_list, null);
        lvClassfy = (XListView) mainView.findViewById(R.id.lv_classfy);
        // Both pull actions are off, so the XListView acts as a plain static list.
        lvClassfy.setPullLoadEnable(false);
        lvClassfy.setPullRefreshEnable(false);
        // The arguments must hold a serialized ClassfyEntity under this key; requests, clicks and
        // history rows all use it as the parent channel.
        faclassfyEntity = (ClassfyEntity) getArguments().getSerializable("classfyEntity");
        lvClassfy.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Node cNode = (Node) parent.getAdapter().getItem(position);
                SearchInterface searchInterface = (SearchInterface) mActivity;
                // The activity is told first, then the pick is saved, so a failed save, which is
                // caught inside addToHistory, does not block navigation.
                searchInterface.scClassfyItemClick(faclassfyEntity, cNode);
                addToHistory(faclassfyEntity, cNode);
            }
        });
        getClassfy(0);
        return mainView;
    }

    /**
     * Saves the picked channel and subcategory, each id and name stored as a string, with the
     * current time as the date. GetHisClassfy in the history screen later sorts by that date.
     */
    public void addToHistory(ClassfyEntity faclassfyEntity, Node cNode) {
        try {
            SearchClassfyHistory searchClassfyHistory = new SearchClassfyHistory();
            searchClassfyHistory.setChanelId(faclassfyEntity.getId() + "");
            searchClassfyHistory.setChanelName(faclassfyEntity.getTitle() + "");
            searchClassfyHistory.setCateId(cNode.getId() + "");
            searchClassfyHistory.setCateName(cNode.getName() + "");
            searchClassfyHistory.setDate(new Date());
            dm.saveOrUpdate(searchClassfyHistory);
            // keep only the newest 8 category history entries
            long defaultCount = 8;
            long count = dm.selector(SearchClassfyHistory.class).count();
            if (count > defaultCount) {
                // Reads the dates of the rows after the newest 8. For example, count 10 gives
                // offset 8 and limit 10, which returns the 2 oldest dates.
                List<DbModel> selector = dm.selector(SearchClassfyHistory.class).select("date").orderBy("date", true).limit((int) count).offset((int) defaultCount).findAll();
                List<Long> listDate = new ArrayList<>();
                for (DbModel str : selector) {
                    // A missing date value is read as 0.
                    listDate.add(str.getLong("date", 0));
                }
                // Deletion is by date, so only the trimmed rows are removed.
                WhereBuilder b = WhereBuilder.b("date", "IN", listDate);
                dm.delete(SearchClassfyHistory.class, b);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getClassfy(int status) {
        // An empty user name is sent when no user is logged in.
        String userName = "";
        if (MyApplication.instance.hmtUser != null) {
            userName = MyApplication.instance.hmtUser.getUserid();
        }
        String urlList = MyApplication.NEW_RELEA_HOST + "/phone/getInfoClass.vhtm";
        RequestParams rp = new RequestParams(urlList);
        rp.addQueryStringParameter("wd", "xUtils");
        rp.setMultipart(true);// 有上传文件时使用multipart表单, 否则上传原始文件流.
        // cateId holds the parent channel's id, which asks the server for that channel's
        // subcategories.
        rp.addBodyParameter("cateId", faclassfyEntity.getId() + "");
        rp.addBodyParameter("userName", userName);
        Log.e("classify", rp.toString());
        // Passes this fragment, the status and the reply class NewsSencondSortEntity to HttpUtils;
        // onReceiveMsg casts its argument to that same class.
        PostEntity postListEntity = new PostEntity(this, status, NewsSencondSortEntity.class, rp);
        HttpUtils.getInstance().postEntity(postListEntity);
    }

    /**
     * Builds 16 placeholder entries whose titles combine a prefix, the index and the parent
     * channel's title.
     */
    public List getData() {
        List<ClassfyEntity> list = new ArrayList<ClassfyEntity>();
        for (int i = 0; i < 16; i++) {
            ClassfyEntity classfyEntity = new ClassfyEntity();
            classfyEntity.setTitle("secTit" + i + faclassfyEntity.getTitle());
            list.add(classfyEntity);
        }
        return list;
    }

    @Override
    public void onReceiveMsg(final Object t, int status) {
        // The status value is not used; every reply is treated as a subcategory list.
        updateAdapter((NewsSencondSortEntity) t);
    }

    private void updateAdapter(final NewsSencondSortEntity t) {
        android.app.Activity activity = getActivity();
        // The reply is dropped if the fragment is no longer attached or the reply is null.
        if (activity == null || t == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The field is set on the UI thread just before the new adapter reads it, so the
                // list never sees a half-updated state.
                classfyEntities = t.getListCla();
                lvClassfy.setAdapter(new ScClassfyAdapter());
            }
        });
    }

    /**
     * Reads the shared classfyEntities field, so it must only be used after a reply has set that
     * field.
     */
    class ScClassfyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return classfyEntities.size();
        }

        @Override
        public Object getItem(int position) {
            return classfyEntities.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.search_news_scclassfy_item, parent, false);
            TextView tvTit = (TextView) view.findViewById(R.id.tv_title);
            tvTit.setText(classfyEntities.get(position).getName());
            return view;
        }
    }
}
