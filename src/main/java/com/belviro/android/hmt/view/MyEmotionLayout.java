/*
 * Builds an emoji panel from a ViewPager of grid pages, a row of page dots and a horizontal
 * RecyclerView of group tabs. Each page is a PageEntity tagged with an integer type. Type 0 holds
 * the bundled asset faces, 23 per page plus a delete cell, and each later type holds a favorite
 * group of 8 items per page. onPageSelected, scrollToType and ResetDos keep the pager, the dots
 * and the tab highlight in step. All three assume pageEntities lists each type's pages together,
 * in ascending type order. Taps go out through the setOnItemClick listener, and setBottomList must
 * run before tabs are tapped or a page of another type is selected.
 */
package com.belviro.android.hmt.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.hmt.adapter.CustomExpressAdapter;
import com.belviro.android.hmt.adapter.EmotionAdapter;
import com.belviro.android.hmt.adapter.EmotionRecyclerAdapter;
import com.belviro.android.hmt.adapter.FaceGVAdapter;
import com.belviro.android.hmt.entity.EmotionBottomEntity;
import com.belviro.android.hmt.entity.LocalCustomExpressions;
import com.belviro.android.hmt.entity.PageEntity;
import com.belviro.android.hmt.util.AssestEmotionUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;

/**
 * Describe：表情布局(一个V(view,pagerCunt，type),底部Rv自定义适配器)
 */
public class MyEmotionLayout extends RelativeLayout implements ViewPager.OnPageChangeListener {


    private final String TAG = "MyEmotionLayout";
    /**
     * Pages in pager order. The dot and tab logic needs each type's pages to sit together and the
     * types to rise from 0, because a page's place within its group is found by subtracting the
     * page counts of all lower types.
     */
    private List<PageEntity> pageEntities;//界面缓存
    private List<String> staticFacesList;//Assest表情
    private EmotionAdapter emotionAdapter;//ViewPaper切换
    private LinearLayout mDosLayout;//点数控制
    private Context mContext;
    private ViewPager mViewPager;
    private LayoutInflater inflater;

    private RecyclerView recyclerView;//底部切换
    private EmotionRecyclerAdapter recyclerAdapter;

    /**
     * Receives emoji, delete, add-image and favorite taps and is set through itemClickLitener. The
     * add-image handler calls it directly, so it must be registered before that image can be
     * tapped.
     */
    private setOnItemClick assetsItemClick;

    /**
     * Asset pages are 8 by 3, but one of the 24 cells holds the delete icon, so each page holds 23
     * faces.
     */
    private int column_assest = 8;//Assest表情每页列数
    private int row_assest = 3;//Assest表情每页行数
    /**
     * Favorite pages hold 4 by 2 = 8 items; getCount, getFavoriteItemView, both append methods and
     * DeleteData all split pages by this product.
     */
    private int column_favroite = 4;//收藏表情每页列
    private int row_favroite = 2;//收藏表情每页行数

    /**
     * Type of the page last reported by onPageSelected. It is compared with the new page's type to
     * decide whether the dots must be rebuilt and the tab highlight moved.
     */
    private int NOW_POSTION_TYPE = 0;//当前页所属种类
    /**
     * Index of the current page, read by isShowTypePage and DeleteData. Only onPageSelected
     * updates it, so it stays 0 until the first page change.
     */
    private int nowPagePosition = 0;//当前页
    /**
     * Index of the highlighted bottom tab. onPageSelected moves it by one for each type change,
     * and scrollToType sets it directly.
     */
    private int BOTTOM_SELECTION = 0;//当前底部高亮的选项

    public MyEmotionLayout(Context context) {
        super(context);
        init(context);
    }

    public MyEmotionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MyEmotionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The face list is loaded before the layout is inflated, and initAssestEmotion runs last
     * because it needs the list, the inflater, the pager and the dot container.
     */
    private void init(Context context) {
        mContext = context;
        pageEntities = new ArrayList<>();
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        staticFacesList = AssestEmotionUtils.getAssestList(mContext);
        LayoutInflater.from(context).inflate(R.layout.layout_emotion, this);
        mViewPager = (ViewPager) findViewById(R.id.face_viewpager);
        mDosLayout = (LinearLayout) findViewById(R.id.face_dots_container);
        recyclerView = (RecyclerView) findViewById(R.id.rv_emotion);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        mViewPager.addOnPageChangeListener(this);
        ivLeftAdd = (ImageView) findViewById(R.id.iv_emotion_add);
        ivLeftAdd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                assetsItemClick.bottomAddImgClick();
            }
        });
        initAssestEmotion();
    }

    private ImageView ivLeftAdd;

    /**
     * 遍历WST默认表情，生成点数和表情界面
     */
    private void initAssestEmotion() {
        // One page and one dot per asset page; these dots belong to group 0, the group shown
        // first.
        for (int i = 0; i < getSysPagerCount(); i++) {
            pageEntities.add(new PageEntity(getAssetsItemView(i), 0));
            mDosLayout.addView(dotsItem(i), getDotsParams());
        }
        emotionAdapter = new EmotionAdapter(pageEntities, getSysPagerCount());
        mViewPager.setAdapter(emotionAdapter);
        // Needs at least one asset face, so that a first dot exists to highlight.
        mDosLayout.getChildAt(0).setSelected(true);
    }

    /**
     * 设置点数布局
     */
    private ViewGroup.LayoutParams getDotsParams() {
        // Each dot is a 6dp square, converted to pixels for the screen density.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(DensityUtil.dip2px(6), DensityUtil.dip2px(6));
        return params;
    }

    /**
     * 表情点数适配器
     */
    private ImageView dotsItem(final int position) {
        View layout = inflater.inflate(R.layout.dot_image, null);
        ImageView iv = (ImageView) layout.findViewById(R.id.face_dot);
        // The dot's view id is its index within the group; the caller adds the parent-less
        // inflated dot to mDosLayout.
        iv.setId(position);
        return iv;
    }


    /**
     * 默认表情单个界面数
     */
    private int getSysPagerCount() {
        int count = staticFacesList.size();
        // Rounds up the division by 23 faces per page. With 50 faces, 50 % 23 = 4, so the result
        // is 50 / 23 + 1 = 3 pages; an empty list gives 0.
        return count % (column_assest * row_assest - 1) == 0 ? count / (column_assest * row_assest - 1) : count / (column_assest * row_assest - 1) + 1;
    }

    /**
     * 默认表情布局控制
     */
    private View getAssetsItemView(final int position) {
        View view = inflater.inflate(R.layout.face_gridview, null);

        GridView gridview = (GridView) view.findViewById(R.id.chart_face_gv);
        List<String> subList = new ArrayList<String>();
        // Takes faces [position * 23, min((position + 1) * 23, size)), so with 50 faces page 2
        // gets faces 46 to 49; the delete icon added next is the last cell of every page.
        subList.addAll(staticFacesList.subList(position * (column_assest * row_assest - 1), (column_assest * row_assest - 1) * (position + 1) > staticFacesList.size() ? staticFacesList.size() : (column_assest * row_assest - 1) * (position + 1)));
        subList.add("emotion_del_normal.png");
        FaceGVAdapter mGvAdapter = new FaceGVAdapter(subList, mContext);
        gridview.setAdapter(mGvAdapter);
        gridview.setNumColumns(column_assest);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The face name is read from the item's second child, a TextView; any cast or
                    // lookup failure is caught below and only printed.
                    LinearLayout linearLayout = (LinearLayout) view;
                    TextView iv = (TextView) linearLayout.getChildAt(1);
                    String png = iv.getText().toString();
                    if (!png.contains("emotion_del_normal")) {// 如果不是删除图标
                        if (assetsItemClick != null) {
                            // AssestEmotionUtils.getFace turns the tapped asset name into the
                            // CharSequence passed to insert.
                            assetsItemClick.insert(AssestEmotionUtils.getFace(png, mContext));
                        }
                    } else {
                        if (assetsItemClick != null) {
                            assetsItemClick.delete();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return gridview;
    }


    /**
     * Sets the listener for every tap callback; a later call replaces the earlier one.
     */
    public void itemClickLitener(setOnItemClick assetsItemClick) {
        this.assetsItemClick = assetsItemClick;
    }

    /**
     * 绑定底部数据适配器，由类型实体决定
     */
    public void setBottomList(List<EmotionBottomEntity> list) {
        // Builds a new tab adapter, highlights tab 0 and sends tab taps to scrollToType.
        // appandBottomData, scrollToType and page changes into another type all use
        // recyclerAdapter, so this must run first.
        recyclerAdapter = new EmotionRecyclerAdapter(mContext, list);
        recyclerView.setAdapter(recyclerAdapter);
        recyclerView.scrollToPosition(0);
        recyclerAdapter.setPositionSelected(0);
        recyclerAdapter.setItemClickListener(new EmotionRecyclerAdapter.onItemClick() {
            @Override
            public void onItemClickListener(int position) {
                scrollToType(position);
            }
        });
        recyclerAdapter.notifyDataSetChanged();
    }

    /**
     * 底部设置数据，由添加图片
     */
    public void appandBottomData(EmotionBottomEntity bottomEntity) {
        // Adds a tab at the end. scrollToType sends tab n to the nth group in pager order, so tabs
        // must be added in the same order as the groups.
        recyclerAdapter.appandData(bottomEntity);
        recyclerAdapter.notifyDataSetChanged();
    }


    //判断当前加载项是第几个，直接赋值选项，然后去查相同选项中是第几个选项，把第一个值赋给点数
    private int lastType = 0;
    /**
     * Tab 0 jumps to page 0. For tab n > 0 the loop counts type changes along the pages and jumps
     * to the page where the nth change occurs, the first page of that group. With types
     * [0,0,0,1,1,2], tab 2 stops at i = 5; if there are fewer groups, no page changes but the tab
     * is still highlighted.
     */
    private void scrollToType(int position) {
        if (position == 0) {
            mViewPager.setCurrentItem(0);
            mDosLayout.removeAllViews();
            ResetDos(0);
        } else {
            int temp = 0;
            int type = pageEntities.get(0).getType();
            for (int i = 0; i < pageEntities.size(); i++) {
                if (type != pageEntities.get(i).getType()) {
                    type = pageEntities.get(i).getType();
                    temp++;
                    if (position == temp) {
                        // setCurrentItem can report the change to onPageSelected, which moves the
                        // dots and BOTTOM_SELECTION on its own; ResetDos and the assignment after
                        // the loop then replace that with the chosen group.
                        mViewPager.setCurrentItem(i);
                        ResetDos(i);
                        break;
                    }
                }
            }
        }
        BOTTOM_SELECTION = position;
        recyclerAdapter.setPositionSelected(position);
        recyclerAdapter.notifyDataSetChanged();
    }

    /**
     * 在选项组中，指定页选中
     */
    private void ResetDos(int position) {
        // Rebuilds the dots for the given page's group and highlights that page's place within the
        // group.
        mDosLayout.removeAllViews();
        //点数显示第一页的数量
        int count = position;
        int pageCountByType = getPageCountByType(pageEntities.get(position).getType());
        for (int i = 0; i < pageCountByType; i++) {
            mDosLayout.addView(dotsItem(i), getDotsParams());
        }
        for (int i = 0; i < pageEntities.get(position).getType(); i++) {
            // The place is the pager index minus the page counts of all lower types. With 3 asset
            // pages, page 4 of type 1 gives count = 4 - 3 = 1, the second dot.
            count = count - getPageCountByType(i);
        }
        mDosLayout.getChildAt(count).setSelected(true);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        int type = pageEntities.get(position).getType();
        nowPagePosition = position;
        // A type change means the dots belong to another group, so they are rebuilt with that
        // group's page count.
        if (type != NOW_POSTION_TYPE) {
            mDosLayout.removeAllViews();
            int pageCountByType = getPageCountByType(type);
            for (int i = 0; i < pageCountByType; i++) {
                mDosLayout.addView(dotsItem(i), getDotsParams());
            }
            // Swiping forward enters a group at its first page and swiping back enters at its
            // last, so the first or last dot is lit. The tab index moves by one in that direction,
            // which assumes the groups are next to each other.
            if (NOW_POSTION_TYPE < type) {
                BOTTOM_SELECTION++;
                int i = 0;
                mDosLayout.getChildAt(i).setSelected(true);
            } else {
                // The decrement stops at 0, so the tab index cannot go negative.
                if (BOTTOM_SELECTION > 0)
                    BOTTOM_SELECTION--;
                mDosLayout.getChildAt(pageCountByType - 1).setSelected(true);
            }
            NOW_POSTION_TYPE = type;
            recyclerAdapter.setPositionSelected(BOTTOM_SELECTION);
            recyclerAdapter.notifyDataSetChanged();
        } else {
            // Within the same group only the highlight moves: all dots are cleared, then the
            // lower-type subtraction used in ResetDos turns the pager index into a dot index.
            for (int i = 0; i < mDosLayout.getChildCount(); i++) {
                mDosLayout.getChildAt(i).setSelected(false);
            }
            //点数从同类型的第一个开始
            for (int i = 0; i < type; i++) {
                position = position - getPageCountByType(i);
            }
            mDosLayout.getChildAt(position).setSelected(true);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    /**
     * Creates a favorite group with the next type number and adds its pages of 8 items at the end
     * of the pager. No dots are added, since the new group is not the one on screen; an empty list
     * still uses up a type number but adds no pages.
     */
    public void apandType(List<LocalCustomExpressions> path) {
        lastType++;
        for (int i = 0; i < getCount(path.size()); i++) {
            pageEntities.add(getFavoriteItemView(i, path, lastType));
        }

        emotionAdapter.notifyDataSetChanged();
    }

    /**
     * 收藏表情布局
     */
    private PageEntity getFavoriteItemView(final int position, LocalCustomExpressions path, final int type) {
        // Wraps one item in a list so it goes through the list version below as page 0.
        List<LocalCustomExpressions> expressionses = new ArrayList<>();
        expressionses.add(path);
        return getFavoriteItemView(position, expressionses, type);
    }

    private PageEntity getFavoriteItemView(final int position, List<LocalCustomExpressions> path, final int type) {
        View view = inflater.inflate(R.layout.face_gridview, null);
        GridView gridview = (GridView) view.findViewById(R.id.chart_face_gv);
        gridview.setNumColumns(column_favroite);
        // Page position covers items [8 * position, min(8 * (position + 1), size)); with 19 items,
        // page 2 gets items 16 to 18.
        int count = row_favroite * column_favroite;
        int start = count * position;
        List<LocalCustomExpressions> list = getSubList(path, start, count * (position + 1) > path.size() ? path.size() : count * (position + 1));
        PageEntity pageEntity = new PageEntity(gridview, type, list);
        CustomExpressAdapter customExpressAdapter = new CustomExpressAdapter(mContext, pageEntity.getPaths());
        gridview.setAdapter(customExpressAdapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped item is read back from the grid's adapter and reported together with
                // the group's type.
                assetsItemClick.favoriteClick((LocalCustomExpressions) parent.getAdapter().getItem(position), type);
            }
        });
        return pageEntity;
    }

    private int getCount(int length) {
        // Pages needed for length favorites, rounding length / 8 up: 17 gives 2 + 1 = 3, and zero
        // or a negative length gives 0.
        return length > 0 ? (length % (row_favroite * column_favroite) == 0 ? (length / (row_favroite * column_favroite)) : (length / (row_favroite * column_favroite)) + 1) : 0;
    }

    /**
     * 根据类型统计页数
     */
    private int getPageCountByType(int type) {
        // Scans every page, so the cost grows with the total page count.
        int count = 0;
        for (PageEntity page : pageEntities) {
            if (page.getType() == type) {
                count++;
            }
        }
        return count;
    }

    /**
     * insert receives the face built from a tapped asset name, delete fires for the delete cell,
     * bottomAddImgClick for the add image, and favoriteClick for a tapped favorite with its group
     * type.
     */
    public interface setOnItemClick {
        void insert(CharSequence png);

        void delete();

        void bottomAddImgClick();

        void favoriteClick(LocalCustomExpressions path, int type);
    }

    /**
     * 添加收藏栏
     * 思路（判断该集合所属页是否还有空位，有则补其空位，没有则新增页）
     */
    public void apandDataToType(List<LocalCustomExpressions> path, int type) {
        // The loop keeps the last match, so pageEntity and index end at the group's final page; if
        // no page has this type, nothing is added.
        PageEntity pageEntity = null;
        int index = 0;
        for (int i = 0; i < pageEntities.size(); i++) {
            if (pageEntities.get(i).getType() == type) {
                pageEntity = pageEntities.get(i);
                index = i;
            }
        }
        if (pageEntity != null && index >= 0) {
            int i1 = pageEntity.getPaths().size();
            GridView view = (GridView) pageEntity.getView();
            CustomExpressAdapter adapter = (CustomExpressAdapter) view.getAdapter();

            int offCount = row_favroite * column_favroite - i1;//可填补的容量
            //填补剩余容量
            if (offCount > 0) {
                // The last page is filled first: with 5 items already there and 12 new ones,
                // offCount is 3, so 3 go in here.
                int size = path.size() > offCount ? offCount : path.size();
                List<LocalCustomExpressions> oldPaths = pageEntity.getPaths();
                oldPaths.addAll(getSubList(path, 0, size));
                adapter.notifyDataSetChanged();
            }
            //集合还有余量，新建新页填补
            if (path.size() > offCount) {
                // The rest, 9 in that example, become getCount(9) = 2 new pages of 8 and 1 items,
                // inserted in order right behind the group's last page.
                List<LocalCustomExpressions> subList = getSubList(path, offCount, path.size());
                boolean showing = isShowTypePage(type);
                for (int i = 0; i < getCount(subList.size()); i++) {
                    pageEntities.add(index + 1 + i, getFavoriteItemView(i, subList, type));
                    // Dots are added only when this group is on screen, because mDosLayout shows
                    // only the current group's dots.
                    if (showing) {
                        mDosLayout.addView(dotsItem(getPageCountByType(type) + i), getDotsParams());
                    }
                }
                emotionAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Single-item version: the item joins the group's last page when that page has fewer than 8
     * items.
     */
    public void apandDataToType(LocalCustomExpressions customExpressions, int type) {
        PageEntity pageEntity = null;
        int index = 0;
        for (int i = 0; i < pageEntities.size(); i++) {
            if (pageEntities.get(i).getType() == type) {
                pageEntity = pageEntities.get(i);
                index = i;
            }
        }
        if (pageEntity != null && index >= 0) {
            List<LocalCustomExpressions> oldPaths = pageEntity.getPaths();
            int i1 = oldPaths.size();
            GridView view = (GridView) pageEntity.getView();
            CustomExpressAdapter adapter = (CustomExpressAdapter) view.getAdapter();

            int offCount = row_favroite * column_favroite - i1;//可填补的容量
            //填补剩余容量
            if (offCount > 0) {
                oldPaths.add(customExpressions);
                adapter.notifyDataSetChanged();
            } else {//此时采用插入方式
                // The last page is full, so the item starts a one-item page after it, with one
                // more dot when that group is on screen.
                boolean showing = isShowTypePage(type);
                pageEntities.add(index + 1, getFavoriteItemView(0, customExpressions, type));
                if (showing) {
                    mDosLayout.addView(dotsItem(getPageCountByType(type)), getDotsParams());
                }
                emotionAdapter.notifyDataSetChanged();
            }
        }
    }

    private List<LocalCustomExpressions> getSubList(List<LocalCustomExpressions> list, int start, int end) {
        List<LocalCustomExpressions> expressionses;
        // Returns null rather than an empty list when start >= end. end is clamped to the list
        // size, so a start at or past the size gives an empty list.
        if (start >= end) {
            expressionses = null;
        } else {
            expressionses = new ArrayList<>();
            int i1 = end > list.size() ? list.size() : end;
            for (int i = start; i < i1; i++) {
                expressionses.add(list.get(i));
            }
        }
        return expressionses;
    }

    /**
     * 根据类型获取分页对象
     */
    private List<PageEntity> getPageListByType(int type) {
        // The group's pages in pager order, which DeleteData refills front to back.
        List<PageEntity> list = new ArrayList<>();
        for (PageEntity page : pageEntities) {
            if (page.getType() == type)
                list.add(page);
        }

        return list;
    }

    /**
     * 根据类型获取数据集合
     */
    private List<LocalCustomExpressions> getPathListByType(int type) {
        // Joins the group's items page by page, keeping display order.
        List<LocalCustomExpressions> list = new ArrayList<>();
        for (PageEntity page : pageEntities) {
            if (page.getType() == type)
                list.addAll(page.getPaths());
        }

        return list;
    }

    private boolean isShowTypePage(int type) {
        // Checks the page at nowPagePosition, so it reflects the last page reported by
        // onPageSelected.
        return pageEntities.get(nowPagePosition).getType() == type;
    }

    /**
     * 删除的数据影响数据队列
     * 思路：
     * 1.全部获取数据集合，移除删除的数据集合
     * 2.按照原生成的页数重新进行填充数据
     */
    public void DeleteData(List<LocalCustomExpressions> path, int type) {
        //移除删除的数据
        List<LocalCustomExpressions> list = getPathListByType(type);
        // removeAll drops every item equal to one in path, duplicates included.
        list.removeAll(path);
        //将数据依次添加到原有的页面中
        List<PageEntity> pageListByType = getPageListByType(type);
        for (int i = 0; i < pageListByType.size(); i++) {
            PageEntity page = pageListByType.get(i);
            // The remaining items are packed back into the group's pages, 8 each. With 19 items on
            // 3 pages and 5 deleted, 14 remain: page 0 gets 8, page 1 gets 6, and page 2, whose
            // start is 16, is removed.
            int start = i * (row_favroite * column_favroite);
            if (start < list.size()) {
                int end = (i + 1) * (row_favroite * column_favroite);
                end = end >= list.size() ? list.size() : end;
                List<LocalCustomExpressions> subList = getSubList(list, start, end);
                page.setPaths(subList);
                CustomExpressAdapter adapter = (CustomExpressAdapter) ((GridView) page.getView()).getAdapter();
                adapter.setList(page.getPaths());
                adapter.notifyDataSetChanged();
            } else {
                // The loop walks the separate list from getPageListByType, so removing from
                // pageEntities does not shift its indices.
                pageEntities.remove(page);
            }
        }
        // After a delete the dots are rebuilt for the current page's group, with its dot highlighted;
        // the rebuild also drops the dots of removed pages.
        ResetDos(Math.min(nowPagePosition, pageEntities.size() - 1));
        emotionAdapter.notifyDataSetChanged();
    }

    public void DeleteData(LocalCustomExpressions customExpressions, int type) {
        // Wraps one item in a list and deletes through the list version.
        List<LocalCustomExpressions> list = new ArrayList<>();
        list.add(customExpressions);
        DeleteData(list, type);
    }
}
