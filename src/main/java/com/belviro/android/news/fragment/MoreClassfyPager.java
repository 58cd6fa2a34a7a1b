/*
 * Builds a tabbed pager for a given area with one page per classify entry. initView inflates the
 * layout and, for each entry in list, inflates a page view and hands it to a new Pager along with
 * that entry's layer and the area. It collects the page views and the entry names in the same
 * order, so page i and tab title i always match. A PagerAdapter over those pre-built views is set
 * on the ViewPager, and TabLayout reads its tabs from that adapter.
 */
package com.belviro.android.news.fragment;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.belviro.android.news.base.Pager.Pager;
import com.belviro.android.news.entity.ClassifyVo;
import com.example.com.belviro.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯更多页: 每个二级分类一页, 每页是一个按分类和地区加载新闻的 {@link Pager}
 */
public class MoreClassfyPager {

    private Activity activity;
    /**
     * Raw list; initView casts each element to ClassifyVo, so any other element type throws
     * ClassCastException there.
     */
    private List list;
    private String area;
    /**
     * Every page is built up front in initView; the adapter only attaches and detaches these same
     * views and never creates new ones.
     */
    private List<View> pageViews = new ArrayList<>();

    /**
     * @param list 分类列表, 元素为 {@link ClassifyVo}
     * @param area 地区编码
     */
    public MoreClassfyPager(Activity activity, List list, String area) {
        this.activity = activity;
        this.list = list;
        this.area = area;
    }

    public View initView() {
        View view = View.inflate(activity, R.layout.news_more_classfy_pager, null);
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tl_more_classfy);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.vp_more_classfy);
        final List<String> titles = new ArrayList<>();
        // With a null list there are no pages and no tabs, and the adapter reports a count of 0.
        if (list != null) {
            for (Object object : list) {
                ClassifyVo classifyVo = (ClassifyVo) object;
                View pageView = View.inflate(activity, R.layout.news_more_classfy_page, null);
                // Pager 在构造时即开始加载该分类的新闻
                new Pager(activity, classifyVo.getLayer(), pageView, area);
                pageViews.add(pageView);
                titles.add(classifyVo.getName());
            }
        }
        // The adapter must stay in step with titles: getPageTitle indexes titles by the same
        // position that getCount derives from pageViews.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pageViews.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The same pre-built view is handed back each time a position is shown again, so
                // destroyItem must have removed it first. Otherwise addView fails, because the
                // view still has a parent.
                View page = pageViews.get(position);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
        });
        // Called after setAdapter, so the tabs are created from getPageTitle of the adapter that
        // is already set.
        tabLayout.setupWithViewPager(viewPager);
        return view;
    }
}
