/*
 * Shows a fixed list of six news categories built from three parallel arrays, each row an icon and
 * a title, with pull refresh and pull load turned off. Tapping a row hands its ClassfyEntity to
 * the host activity through SearchInterface and stores the tapped position in the static type.
 * onDetach clears the platform Fragment's private child fragment manager by reflection.
 */
package com.belviro.android.news.fragment;

import android.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.markmao.pulltorefresh.widget.XListView;
import com.belviro.android.news.Interface.SearchInterface;
import com.belviro.android.news.entity.ClassfyEntity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 新闻分类页面
 */

public class FirstClassfyFragment extends BaseAppFragment {

    private View mainView;
    private List<ClassfyEntity> classfyEntities;
    private XListView lvClassfy;
    private SearchInterface searchInterface;
    /**
     * Static, so it is shared by every instance, and it is -1 until a row is tapped. It holds the
     * list position, not the category id: tapping the second row stores 1, though that category's
     * id is 3.
     */
    public static int type = -1;

    public final int TYPE_HEAD_LINE = 0;
    public final int TYPE_HOT_NEWS = 1;
    public final int TYPE_PARADISE = 2;
    public final int TYPE_CPPC = 3;
    public final int TYPE_FASCINATING = 4;
    public final int TYPE_HM_FOCUSING = 5;
    public final int TYPE_LOCAL_NEWS = 6;
    public final int TYPE_CLOUD_TERMINAL = 7;


    /**
     * imgId, titStr and id are read at the same index, so entry i of each array describes one
     * category; reordering one array without the others mismatches icon, title and id.
     */
    private int[] imgId = new int[]{R.mipmap.search_hot_news,
            R.mipmap.search_paradise,
            R.mipmap.search_cppc,
            R.mipmap.search_fasc,
            R.mipmap.img_local,
            R.mipmap.search_focus,
            R.mipmap.cloue_terminal,

    };
    private String[] titStr = new String[]{"鸡犬相闻",
            "街谈巷议",
            "乐乡乐土",
            "美轮美奂", "本地生活", "闻道聚焦", "终端动态"};
    private int[] id = new int[]{
            1,
            3,
            2,
            4,
            6,
            5,
            7,
    };

    @Override
    public View initView() {
        // Repeated onCreateView calls return the view built the first time instead of inflating
        // again.
        if (mainView != null) {
            return mainView;
        }
        mainView = View.inflate(mActivity, R.layout.fragment_classfy_list, null);

        lvClassfy = (XListView) mainView.findViewById(R.id.lv_classfy);


        classfyEntities = createDate();

        lvClassfy.setPullLoadEnable(false);
        lvClassfy.setPullRefreshEnable(false);
        lvClassfy.setAdapter(new ClassfyAdapter());
        lvClassfy.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ClassfyEntity classfyEntity = (ClassfyEntity) parent.getAdapter().getItem(position);
                // The host activity must implement SearchInterface, or this cast throws
                // ClassCastException.
                searchInterface = (SearchInterface) mActivity;
                if (classfyEntity != null) {
                    searchInterface.fiClassfyItemClick(classfyEntity);
                }
                // Recorded even when the entry was null and no callback was made.
                type = position;
            }
        });

        return mainView;
    }

    class ClassfyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return classfyEntities.size();
        }

        @Override
        public ClassfyEntity getItem(int position) {
            return classfyEntities.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the category id is read from the entity instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            ClassfyEntity classfyEntity = classfyEntities.get(position);
            if (classfyEntity == null)
                return view;
            // A new row is inflated on each call; convertView is never reused.
            view = LayoutInflater.from(mActivity).inflate(R.layout.search_news_classfyfi_item, parent, false);
            TextView tvtit = (TextView) view.findViewById(R.id.tv_title);
            ImageView ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
            tvtit.setText(classfyEntity.getTitle());
            ivIcon.setImageResource(classfyEntity.getIconId());
            return view;
        }
    }

    // 只显示前6个分类
    private List createDate() {
        List<ClassfyEntity> classfyEntities = new ArrayList<>();

        // The bound is fixed at 6, so each array needs at least six entries, and the seventh entry
        // of each is left out.
        for (int i = 0; i < 6; i++) {
            ClassfyEntity classfyEntity = new ClassfyEntity();
            classfyEntity.setIconId(imgId[i]);
            classfyEntity.setTitle(titStr[i]);
            classfyEntity.setId(id[i]);
            classfyEntities.add(classfyEntity);
        }
        return classfyEntities;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Looks up a private field of android.app.Fragment by name and sets it to null on this
            // instance after detaching.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            // A missing or inaccessible field is rethrown unchecked, so onDetach then fails
            // instead of carrying on.
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
