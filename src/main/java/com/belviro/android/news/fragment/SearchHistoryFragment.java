/*
 * Shows two search-history panels and reports taps to the host activity through SearchInterface: a
 * list of past search strings and a grid of up to 8 category shortcuts. The list is read from the
 * local database, newest first. Its footer clears every entry, and each row has a delete button
 * for its own string. Every change re-runs getData, which reloads the list and adds or removes the
 * footer. The grid puts stored category picks first, then fills in from a fixed default set and
 * cuts the result to 8. Both lists reload each time initView runs.
 */
package com.belviro.android.news.fragment;

import android.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.news.Interface.SearchInterface;
import com.belviro.android.news.entity.ClassfyEntity;
import com.belviro.android.news.entity.Node;
import com.belviro.android.news.entity.SearchClassfyHistory;
import com.belviro.android.news.entity.SearchNewsHistory;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class SearchHistoryFragment extends BaseAppFragment {
    private View mainView;
    private DbManager dm = Dbutils.getInstance().getDM();
    private ListView lvHistory;
    /**
     * Replaced on every getData call; LvHisAdapter reads this field directly, so the adapter
     * always shows the latest query result.
     */
    private List<SearchNewsHistory> historieList;
    private LvHisAdapter lvHisAdapter;
    private View footView;
    private SearchInterface searchInterface;
    private GridView gvContent;
    private List<SearchClassfyHistory> classfyHistories;

    @Override
    public View initView() {
        // On a later call the cached view and its listeners are reused, and only the two lists are
        // re-queried from the database.
        if (mainView != null) {
            getData();
            getHisClassfy();
            return mainView;
        }
        mainView = View.inflate(mActivity, R.layout.fragment_search_history, null);
        lvHistory = (ListView) mainView.findViewById(R.id.lv_history);
        gvContent = (GridView) mainView.findViewById(R.id.fl_spec_container);
        // The host activity must implement SearchInterface, or this cast throws
        // ClassCastException.
        searchInterface = (SearchInterface) mActivity;
        lvHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer was added with no data object, so tapping it yields null here and is
                // ignored.
                SearchNewsHistory item = (SearchNewsHistory) parent.getAdapter().getItem(position);
                if (item != null) {
                    searchInterface.historyItemClick(item.getSearchStr());
                }
            }
        });
        gvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SearchClassfyHistory item = (SearchClassfyHistory) parent.getAdapter().getItem(position);
                if (item != null) {
                    ClassfyEntity classfyEntity = new ClassfyEntity();
                    Node node = new Node();
                    // Ids are stored as decimal strings built from ints, so parseInt turns them
                    // back into numbers; a non-numeric value would throw here.
                    classfyEntity.setId(Integer.parseInt(item.getChanelId()));
                    classfyEntity.setTitle(item.getChanelName());
                    node.setId(Integer.parseInt(item.getCateId()));
                    node.setName(item.getCateName());
                    searchInterface.scClassfyItemClick(classfyEntity,node);
                }
            }
        });
        // The footer is attached before getData sets the adapter, so the ListView wraps the
        // adapter with footer support from the start.
        footView = LayoutInflater.from(mActivity).inflate(R.layout.search_history_more, null);
        TextView tvCleanAll = (TextView) footView.findViewById(R.id.tv_clean_all);
        tvCleanAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Deletes every SearchNewsHistory row with no filter, then reloads, which also
                    // hides the footer.
                    dm.delete(SearchNewsHistory.class);
                    getData();
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        });
        lvHistory.addFooterView(footView);
        getData();
        getHisClassfy();
        return mainView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Sets the private mChildFragmentManager field of the platform Fragment to null
            // through reflection. If the field does not exist, detach fails with a
            // RuntimeException.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Backs the category grid and shows only each entry's category name.
     */
    class GvClassfyAdapter extends BaseAdapter {
        private List<SearchClassfyHistory> list;

        public GvClassfyAdapter(List<SearchClassfyHistory> list) {
            this.list = list;
        }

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
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.search_hot_classfy_item, parent, false);
            TextView tvCateName = (TextView) view.findViewById(R.id.tv_classfy_name);
            tvCateName.setText(list.get(position).getCateName());
            return view;
        }
    }

    /**
     * Builds the grid list: stored picks, newest first, then defaults not already present. For
     * example, with 3 stored picks and no matches the list has 3 + 8 = 11 items, and the cut keeps
     * the 3 picks plus the first 5 defaults.
     */
    private void getHisClassfy() {
        try {
            classfyHistories = dm.selector(SearchClassfyHistory.class).orderBy("date", true).findAll();
            if (classfyHistories == null) {
                classfyHistories = new ArrayList<SearchClassfyHistory>();
            }
            List<SearchClassfyHistory> defaultHis = getDefaultHis();
            for (SearchClassfyHistory his : classfyHistories) {
                // Whether a default counts as already present depends on SearchClassfyHistory's
                // equals; with identity equality, nothing is removed.
                if (defaultHis.contains(his)) {
                    defaultHis.remove(his);
                }
            }
            classfyHistories.addAll(defaultHis);
            // Any exception here or in the query is printed, and the grid keeps its previous
            // adapter.
            classfyHistories = classfyHistories.subList(0,8);
            gvContent.setAdapter(new GvClassfyAdapter(classfyHistories));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<SearchClassfyHistory> getDefaultHis() {
        // Four parallel arrays; index i of each together describes one default entry, so all four
        // must keep the same length of 8.
        int[] cateIds = new int[]{6, 4, 3, 12, 4, 5, 8, 10};
        String[] cateNames = new String[]{"社会", "正能量", "健康长寿", "互帮互助", "娱乐", "体育", "好人好事", "美食"};
        int[] channelId = new int[]{1, 3, 2, 2, 1, 1, 4, 4};
        String[] channelNames = new String[]{"鸡犬相闻", "街谈巷议", "乐乡乐土", "乐乡乐土", "鸡犬相闻", "鸡犬相闻", "美轮美奂", "美轮美奂"};
        List<SearchClassfyHistory> list = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            SearchClassfyHistory chf = new SearchClassfyHistory();
            chf.setCateId(cateIds[i] + "");
            chf.setCateName(cateNames[i]);
            chf.setChanelId(channelId[i] + "");
            chf.setChanelName(channelNames[i]);
            list.add(chf);
        }
        return list;
    }

    public void getData() {
        try {
            // Sorted by date in descending order, so the most recent search is at the top.
            historieList = dm.selector(SearchNewsHistory.class).orderBy("date", true).findAll();
            if (historieList != null) {
                // The clear-all footer shows only while history exists; the footer-count check
                // stops it from being added twice.
                if (historieList.size() == 0) {
                    lvHistory.removeFooterView(footView);
                } else if (lvHistory.getFooterViewsCount() == 0) {
                    lvHistory.addFooterView(footView);
                }
                // The first load creates and sets the adapter; later loads only invalidate it, so
                // the ListView re-reads historieList.
                if (lvHisAdapter == null) {
                    lvHisAdapter = new LvHisAdapter();
                    lvHistory.setAdapter(lvHisAdapter);
                } else {
                    lvHisAdapter.notifyDataSetInvalidated();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class LvHisAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return historieList.size();
        }

        @Override
        public Object getItem(int position) {
            return historieList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Marked final so the delete listener below can capture the row's entry.
            final SearchNewsHistory searchNewsHistory = historieList.get(position);
            View view = LayoutInflater.from(mActivity).inflate(R.layout.search_news_history_item, parent, false);
            TextView tvSearchStr = (TextView) view.findViewById(R.id.tv_search_str);
            tvSearchStr.setText(searchNewsHistory.getSearchStr());
            RelativeLayout rlDelete = (RelativeLayout) view.findViewById(R.id.rl_delete);
            rlDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Matches on the search string, so this removes every stored row with that
                        // same text, not just this one.
                        WhereBuilder b = WhereBuilder.b("searchStr", "=", searchNewsHistory.getSearchStr());
                        dm.delete(SearchNewsHistory.class, b);
                        getData();
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
            });
            return view;
        }
    }
}
