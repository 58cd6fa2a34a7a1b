/*
 * Runs the news search screen. A content frame starts with the first-level category list, and
 * fragments for search history, second-level categories and search results stack on top of it.
 * Queries come from the search field or a tapped history entry. Each query is saved to a local
 * history table capped at five rows and passed to the results fragment. A progress dialog stays up
 * until the fragment calls loadingFinish. Category and history fragments call back through the
 * SearchInterface methods. Back navigation pops to the category list or closes the screen.
 */
package com.belviro.android.news.activity;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.com.belviro.R;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.tool.SFProgrssDialog;
import com.belviro.android.news.Interface.SearchInterface;
import com.belviro.android.news.entity.ClassfyEntity;
import com.belviro.android.news.entity.Node;
import com.belviro.android.news.entity.SearchNewsHistory;
import com.belviro.android.news.fragment.BaseAppFragment;
import com.belviro.android.news.fragment.FirstClassfyFragment;
import com.belviro.android.news.fragment.InfoFragment;
import com.belviro.android.news.fragment.SearchHistoryFragment;
import com.belviro.android.news.fragment.SearchNewsFragment;
import com.belviro.android.news.fragment.SecondClassfyFragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.db.table.DbModel;

public class  SearchNewsActivity extends AppCompatActivity implements SearchInterface, View.OnClickListener {


    /**
     * The number of most recent history rows kept in the database.
     */
    private static final int LIMITCOUNT=5;
    private FirstClassfyFragment firstClassfyFragment;
    private SFProgrssDialog sfProgrssDialog;
    private FrameLayout flContent;
    private RelativeLayout lyTop;
    private SearchView searchView;
    private LinearLayout lyBack;
    private TextView tvSearch;
    private SearchHistoryFragment searchHistoryFragment;
    /**
     * Taken from the Dbutils singleton when the activity object is constructed.
     */
    private DbManager dm = Dbutils.getInstance().getDM();
    private SearchNewsFragment searchNewsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_search);
        flContent = (FrameLayout) findViewById(R.id.fl_content);
        lyTop = (RelativeLayout) findViewById(R.id.ly_top);
        searchView = (SearchView) findViewById(R.id.search_view);
        lyBack = (LinearLayout) findViewById(R.id.ly_back);
        tvSearch = (TextView) findViewById(R.id.tv_search);
        tvSearch.setOnClickListener(this);
        // The results and history fragments are created once and reused, so isAdded checks guard
        // each add.
        searchNewsFragment=new SearchNewsFragment();
        searchNewsFragment.setType(0);
        searchHistoryFragment = new SearchHistoryFragment();
        firstClassfyFragment = new FirstClassfyFragment();
        searchView.setFocusable(false);
        getSupportActionBar().hide();
        if (!firstClassfyFragment.isAdded()) {
            // Tagged "firstClassfy" on the back stack so backAction can pop back to it.
            addFragment(firstClassfyFragment, "firstClassfy");
        }
        // Styles the SearchView's inner text field, which is looked up by its search_src_text id.
        SearchView.SearchAutoComplete textView = (SearchView.SearchAutoComplete) searchView.findViewById(com.yalantis.ucrop.R.id.search_src_text);
        textView.setTextSize(13);
        textView.setHintTextColor(Color.parseColor("#cacaca"));
        textView.setTextColor(Color.parseColor("#333333"));
        // The history fragment is added the first time the query field gains focus and stays added
        // afterwards.
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(hasFocus) {
                    if (!searchHistoryFragment.isAdded()) {
                        addFragment(searchHistoryFragment, null);
                    }
                }
            }
        });
        lyBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backAction();
            }
        });
    }

    /**
     * Each add goes on the back stack under the given name, with null for untagged entries, so the
     * back stack can remove them in reverse order.
     */
    public void addFragment(BaseAppFragment fragment, String tab){
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.addToBackStack(tab);
        transaction.add(R.id.fl_content,fragment).commit();
    }

    public void addToHistory(String searchText) {
        try {
            // Looks up an existing row for this query, so a repeated search only refreshes its
            // date instead of adding a duplicate.
            WhereBuilder w = WhereBuilder.b("searchStr", "=", searchText);
            SearchNewsHistory the = dm.selector(SearchNewsHistory.class).where(w).findFirst();
            if (the == null) {
                the = new SearchNewsHistory();
                the.setSearchStr(searchText);
            }
            the.setDate(new Date());
            dm.saveOrUpdate(the);
            //先获取条数
            long count = dm.selector(SearchNewsHistory.class).count();
            // The count is taken after the save, so it includes the new entry. When it exceeds
            // five, the select orders by date newest first and skips five, leaving only the older
            // rows. For example, a count of 7 yields the two oldest search strings, which the IN
            // clause then deletes.
            if (count > LIMITCOUNT) {
                //只显示前五条
                List<DbModel> dbModels = dm.selector(SearchNewsHistory.class).select("searchStr").orderBy("date", true).limit((int) count).offset(LIMITCOUNT).findAll();
                List<String> searchStrs = new ArrayList<>();
                for (DbModel thl : dbModels) {
                    searchStrs.add(thl.getString("searchStr"));
                }
                WhereBuilder e = WhereBuilder.b("searchStr", "IN", searchStrs);
                dm.delete(SearchNewsHistory.class, e);
            }
        } catch (Exception e) {
            // Database errors are printed and ignored, so a failed history update does not stop
            // the search.
            e.printStackTrace();
        }
    }

    public void searchAcition() {
        String searchText = searchView.getQuery().toString();
        // An empty query only shows a toast; nothing is saved or searched.
        if (searchText.isEmpty()) {
            Toast.makeText(this, "搜索内容不能为空", Toast.LENGTH_SHORT).show();
        } else {
            addToHistory(searchText);
            searchView.clearFocus();
            // The dialog stays up until the results fragment calls loadingFinish.
            sfProgrssDialog = SFProgrssDialog.createProgrssDialog(this);
            sfProgrssDialog.showCustomProgrssDialog("");
            boolean isAdd = searchNewsFragment.isAdded();
            // The results fragment is added on the first search and reused after that. Either way
            // it receives the new query.
            if (!isAdd) {
                addFragment(searchNewsFragment, null);
                searchNewsFragment.searchNews(searchText);
            } else {
                searchNewsFragment.searchNews(searchText);
            }
        }

    }

    private void backAction() {
        searchView.clearFocus();
        // The category list is itself one back-stack entry, so a count above one means something
        // sits on top of it. Popping to "firstClassfy" with flag 0 removes everything above that
        // entry but keeps the entry. Example: category list plus history (count 2) pops the
        // history; the category list alone finishes the activity.
        if(getFragmentManager().getBackStackEntryCount()>1){
            getFragmentManager().popBackStack("firstClassfy",0);
        }else {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_search:
                searchAcition();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        backAction();
    }


    @Override
    public void fiClassfyItemClick(ClassfyEntity classfyEntity) {
        // Category id 7 gets an info list without a header, added through the support fragment
        // manager and not put on the back stack. Any other id opens its second-level list, with
        // the entity passed as a serializable argument.
        if (classfyEntity.getId() == 7) {
            InfoFragment infoFragment = new InfoFragment();
            infoFragment.setType(7);
            infoFragment.setNeedHead(false);
            getSupportFragmentManager().beginTransaction().add(R.id.fl_content, infoFragment).commit();
        } else {
            SecondClassfyFragment scClassfyFragment = new SecondClassfyFragment();
            Bundle bundle=new Bundle();
            bundle.putSerializable("classfyEntity",classfyEntity);
            scClassfyFragment.setArguments(bundle);
            addFragment(scClassfyFragment, null);

        }
    }

    @Override
    public void scClassfyItemClick(ClassfyEntity fiClassfyEntity, Node scClassfyEntity) {
        // Both category levels travel to SearchNewsClassfyActivity as serializable extras.
        Intent intent=new Intent(this, SearchNewsClassfyActivity.class);
        Bundle bundle=new Bundle();
        bundle.putSerializable("fiClassfyEntity",fiClassfyEntity);
        bundle.putSerializable("scClassfyEntity",scClassfyEntity);
        intent.putExtras(bundle);
        startActivity(intent);
        searchView.clearFocus();

    }

    @Override
    public void historyItemClick(String history) {
        // Passing false fills in the query without submitting it. searchAcition then runs the
        // search, which also saves the entry again with a fresh date.
        searchView.setQuery(history,false);
        searchAcition();

    }

    @Override
    public void loadingFinish() {
        // The dialog is null until the first search runs, so the call is skipped before that.
        if (sfProgrssDialog != null) {
            sfProgrssDialog.hideCustomProgressDialog();
        }
    }
}
