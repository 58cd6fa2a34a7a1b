/*
 * Shows a titled screen whose embedded search fragment lists the news of a category passed in
 * through the launching intent. onCreate inflates the layout, looks up the fragment and the header
 * views, and then calls initData. initData reads a first-level category and an optional
 * second-level node from the intent extras, titles the screen with the node's name when there is
 * one and with the category's title otherwise, wires the back and cancel controls, and asks the
 * fragment to search with both values.
 */
package com.belviro.android.news.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.news.entity.ClassfyEntity;
import com.belviro.android.news.entity.Node;
import com.belviro.android.news.fragment.SearchNewsFragment;

// 文章标题查询所属分类 的列表
public class SearchNewsClassfyActivity extends BaseActivity{
    private SearchNewsFragment fgNews;
    private ClassfyEntity fiClassfyEntity;
    private Node scClassfyEntity;
    private TextView tvTop,tvCancel;
    private LinearLayout lyBack;
    private FrameLayout flContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A category restored from saved state does not last, because initData always reads the
        // intent extra afterwards and overwrites it.
        if (savedInstanceState != null) {
            fiClassfyEntity = (ClassfyEntity) savedInstanceState.getSerializable("fiClassfyEntity");
        }
        setContentView(R.layout.activity_news_search_classfy);

        // The fragment and views can only be found after setContentView has inflated the layout,
        // and initData needs all of them, so it must run last.
        fgNews = (SearchNewsFragment) getFragmentManager().findFragmentById(R.id.fg_news);
        tvTop=(TextView)this.findViewById(R.id.tv_title);
        lyBack=(LinearLayout)findViewById(R.id.ly_back);
        tvCancel=(TextView)this.findViewById(R.id.tv_cancel);
        initData();
    }

    private void initData() {

        Intent intent = getIntent();
        Bundle bd = intent.getExtras();
        // The intent must carry extras, and when no node is passed it must carry fiClassfyEntity,
        // since its title is read without a null check.
        fiClassfyEntity = (ClassfyEntity) bd.getSerializable("fiClassfyEntity");
        scClassfyEntity = (Node) bd.getSerializable("scClassfyEntity");
        if (scClassfyEntity!=null){
            tvTop.setText(scClassfyEntity.getName());
        }else {
            tvTop.setText(fiClassfyEntity.getTitle());
        }

          lyBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
         tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel opens the info center screen rather than only closing this one.
                NewInfoCenterActivity.start(SearchNewsClassfyActivity.this);
            }
        });

        fgNews.searchClassfyNews(fiClassfyEntity,scClassfyEntity);
    }

}
