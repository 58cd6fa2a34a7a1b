/*
 * Shows a bottom popup where the user walks down an industry hierarchy one level at a time, with
 * six title tabs across the top showing the chosen path. showPop restores a saved path into the
 * tabs' tags and loads one level. getData picks the top-level or child URL, and request parses the
 * reply into IndustryInterface items, fills the list through initAdapter and moves the tabs
 * through changeTitles. Clicking an item loads its children and clicking an earlier tab reloads
 * that level. currentTag, currentIndustry and mIsLast carry state between these steps, and confirm
 * hands currentIndustry and the tags of tabs 0..currentTag to the registered ConFirmInterface.
 */
package com.belviro.android.chci.terminal.utils;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.com.belviro.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belviro.android.chci.terminal.Constants;
import com.belviro.android.chci.terminal.adapter.SelectLevelAdapter;
import com.belviro.android.common.util.StringUtils;
import com.belviro.android.data.bean.BaseResultBean;
import com.belviro.android.data.bean.chci.IndustryChildBean;
import com.belviro.android.data.bean.chci.IndustryInterface;
import com.belviro.android.data.bean.chci.IndustryRootBean;
import com.belviro.android.data.bean.chci.TagBean;
import com.belviro.android.mall.utils.NoDoubleClickUtils;
import com.belviro.android.mall.utils.ToastTools;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class IndustryPop {

    /**
     * Six tabs indexed 0 to 5; each tab's view tag holds the TagBean for its level, which
     * changeList and the confirm click read back.
     */
    @BindViews({R.id.select1, R.id.select2, R.id.select3, R.id.select4, R.id.select5, R.id.select6})
    TextView[] selectTitles;

    /*
   弹出pop的根View
    */
    private View popView;
    /**
     * View the popup is shown against, at the bottom of the window.
     */
    private View anchor;
    private Activity mActivity;
    @BindView(R.id.scroll_view)
    HorizontalScrollView scrollView;
    private SelectLevelAdapter selectLevelAdapter;
    private PopupWindow selectPopupWindow;
    @BindView(R.id.address_listview)
    RecyclerView addressListview;
    @BindView(R.id.close_select_address)
    LinearLayout closeSelectAddress;
    @BindView(R.id.confirm_address)
    Button confirmAddress;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    /**
     * Set at construction, and set to true when a child load returns no items; on confirm a true
     * value marks currentIndustry as last.
     */
    private boolean mIsLast;
    /**
     * Either the entity passed to showPop (when saved tags are given) or the last clicked list
     * item; this is what confirm sends to the listener.
     */
    private IndustryInterface currentIndustry;

    private ConFirmInterface conFirmInterface;

    public interface ConFirmInterface {
        void confirm(IndustryInterface industry, List<TagBean> tagBeans);
    }

    /**
     * Index of the tab holding the latest selection. changeTitles sets it, changeList reloads only
     * tabs below it, and confirm sends tags 0..currentTag.
     */
    private int currentTag = 0;

    /**
     * The layout is inflated and bound here, so the bound views exist before showPop or any
     * callback touches them.
     */
    public IndustryPop(Activity activity, View anchor, boolean isLast) {
        mActivity = activity;
        this.anchor = anchor;
        mIsLast = isLast;
        currentIndustry = new IndustryInterface();
        initView();
    }

    /**
     * industryEntity must not be null. When it is marked last, the level to load comes from the
     * final saved tag, so tagBeans must then be non-empty. Example: three saved tags give
     * selectTag 2, and the loaded list is shown with tab 2 highlighted; with null tags selectTag
     * is -1 and the tabs get default tags.
     */
    public void showPop(IndustryInterface industryEntity, List<TagBean> tagBeans) {
        if (!NoDoubleClickUtils.isDoubleClick()) {
            initPop(true);
            String layer;
            String text;
            if (industryEntity.isLast) {
                layer = tagBeans.get(tagBeans.size() - 1).getLayer();
                text = tagBeans.get(tagBeans.size() - 1).getText();
            } else {
                layer = industryEntity.getLayer();
                text = industryEntity.getText();
            }
            setTag(tagBeans);
            if (tagBeans != null) {
                currentIndustry = industryEntity;
            }
            getData(tagBeans != null ? tagBeans.size() - 1 : -1, layer, text);
        }
    }

    /**
     * An empty param loads the top-level list with no query, while a non-empty one loads that
     * layer's children through cateLayer. Both use an 8000 ms connect timeout and up to 5 retries.
     */
    private void getData(int selectTag, String param, String text) {
        if (StringUtils.isEmpty(param)) {
            RequestParams params = new RequestParams(Constants.industry_Url);
            params.setConnectTimeout(8000);
            params.setMaxRetryCount(5);

            request(params, selectTag, null, text, true);


        } else {
            RequestParams params = new RequestParams(Constants.industry_child_Url);
            params.addQueryStringParameter("cateLayer", param);
            params.setConnectTimeout(8000);
            params.setMaxRetryCount(5);

            request(params, selectTag, param, text, false);
        }
    }

    /**
     * isFrist chooses which bean type the JSON is parsed as; both kinds are flattened into
     * IndustryInterface items so one adapter can show them. layer and text become the label of the
     * tab that changeTitles fills.
     */
    private void request(RequestParams params, int selectTag, String layer, String text, boolean isFrist) {
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("test", result);
                List<IndustryInterface> list;
                Gson gson = new Gson();
                if (isFrist) {
                    //请求到的数据封装为通用RootBean
                    list = new ArrayList<>();
                    Type type = new TypeToken<BaseResultBean<IndustryRootBean>>() {
                    }.getType();
                    BaseResultBean<IndustryRootBean> resultBean = gson.fromJson(result, type);
                    List<IndustryRootBean> rootBean = resultBean.getResInfo();
                    for (int i = 0; i < rootBean.size(); i++) {
                        IndustryRootBean bean = rootBean.get(i);
                        //将RootBean封装为RecyclerView统一的IndustryInterface数据格式
                        list.add(new IndustryInterface(bean.getText(), bean.getLayer()));
                    }

                } else {
                    //请求到的数据封装为通用ChildBean
                    list = new ArrayList<>();
                    Type type = new TypeToken<BaseResultBean<IndustryChildBean>>() {
                    }.getType();
                    BaseResultBean<IndustryChildBean> resultBean = gson.fromJson(result, type);
                    List<IndustryChildBean> rootBean = resultBean.getResInfo();
                    for (int i = 0; i < rootBean.size(); i++) {
                        IndustryChildBean bean = rootBean.get(i);
                        //将ChildBean封装为RecyclerView统一的IndustryInterface数据格式
                        list.add(new IndustryInterface(bean.getText(), bean.getLayer()));
                    }
                }


                // No children means the clicked item is a leaf: the list and tabs stay as they
                // were, the pick is marked last and confirm is enabled.
                if (list.size() == 0) {
                    mIsLast = true;
                    setConfirmStyle(true);
                } else {
                    initAdapter(list);
                    // An explicit tab wins, a top-level load goes to tab 0, and a child load
                    // moves one tab on. Example: with currentTag 1, an item is clicked and its
                    // children arrive; tab 2 shows the item and tab 3 shows the prompt.
                    changeTitles(selectTag != -1 ? selectTag : isFrist ? 0 : ++currentTag, new IndustryInterface(text, layer));
                }


            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed request only shows a toast; the list and tabs keep their previous
                // state.
                ToastTools.show(mActivity, mActivity.getString(R.string.net_error));
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Changes enabled and clickable together; the alpha set in initView is left as it is.
     */
    private void setConfirmStyle(boolean enable) {
        confirmAddress.setEnabled(enable);
        confirmAddress.setClickable(enable);
    }


    /**
     * The first call creates the adapter and layout manager; later calls swap the list and clear
     * the highlighted row with -1. The click listener is attached again on every call.
     */
    private void initAdapter(List<IndustryInterface> list) {
        if (list == null) {
            return;
        }
        if (selectLevelAdapter == null) {
            selectLevelAdapter = new SelectLevelAdapter(mActivity, list);
            addressListview.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
            addressListview.setAdapter(selectLevelAdapter);
        } else {
            selectLevelAdapter.setList(list);
            selectLevelAdapter.setSelectItem(-1);
            selectLevelAdapter.notifyDataSetChanged();
        }
        selectLevelAdapter.setOnItemClickLisener(new SelectLevelAdapter.OnItemClickLisener() {
            @Override
            public void onItemClick(int position, IndustryInterface industry) {
                // A second click within 500 ms is ignored, so one tap cannot start two loads.
                if (NoDoubleClickUtils.isDoubleClick(500)) return;
                Log.e("test", industry.getLayer());
                currentIndustry = industry;
                selectLevelAdapter.setSelectItem(position);
                // selectTag -1 lets request move the tabs on by one when children arrive; for a
                // leaf, only currentIndustry and the highlight change.
                getData(-1, industry.getLayer(), industry.getText());

            }
        });
    }


    /**
     * tag must be at most 4, because tab tag+1 is also written. Example: tag 1 puts the item text
     * in tab 1 and highlights it, shows the prompt in tab 2, relabels tab 0 from its stored tag
     * and hides tabs 3 to 5.
     */
    private void changeTitles(int tag, IndustryInterface industry) {
        currentTag = tag;
        selectTitles[tag].setVisibility(View.VISIBLE);
        selectTitles[tag].setText(industry.getText());
        selectTitles[tag].setTag(TagBean.covert(tag, industry));
        changeSelectsColor(tag);

        selectTitles[tag + 1].setVisibility(View.VISIBLE);
        selectTitles[tag + 1].setText("请选择");
        // Earlier tabs take their labels back from their stored TagBean, so reloading from an
        // earlier tab keeps the path before it.
        for (int i = 0; i < tag; i++) {
            TagBean tagBean = (TagBean) selectTitles[i].getTag();
            selectTitles[i].setVisibility(View.VISIBLE);
            selectTitles[i].setText(tagBean.getText());
        }
        for (int i = tag + 1 + 1; i < selectTitles.length; i++) {
            selectTitles[i].setVisibility(View.INVISIBLE);
        }

        // Confirm is enabled only once the selection reaches the fourth tab (index 3) or later.
        if (currentTag >= 3) {
            setConfirmStyle(true);
        } else {
            setConfirmStyle(false);
        }
    }

    /**
     * Only the active tab gets the highlight colour; every other tab is reset to black.
     */
    private void changeSelectsColor(int tag) {
        for (int i = 0; i < selectTitles.length; i++) {
            if (i == tag) {
                selectTitles[i].setTextColor(mActivity.getResources().getColor(R.color.c57C1F6));
            } else {
                selectTitles[i].setTextColor(mActivity.getResources().getColor(R.color.text_black_color));
            }
        }
    }


    /**
     * Builds a new focusable PopupWindow on every call and shows it at the bottom. The activity is
     * dimmed to 0.7 and restored to 1 when the popup closes.
     */
    private void initPop(boolean isOutsideTouchable) {
        //创建PopupWindow，宽度铺满，高度自适应，获取焦点
        selectPopupWindow = new PopupWindow(popView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        selectPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        selectPopupWindow.setAnimationStyle(R.style.popwindow_anim_style);
        selectPopupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        selectPopupWindow.setFocusable(true);
        selectPopupWindow.setOutsideTouchable(isOutsideTouchable);//点击消失

        backgroundAlpha(0.7f);
        //添加pop窗口关闭事件

        selectPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }

    /**
     * Changes the alpha of the whole activity window behind the popup.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        mActivity.getWindow().setAttributes(lp);
    }

    public void setConFirmAddressInterface(ConFirmInterface conFirmInterface) {
        this.conFirmInterface = conFirmInterface;
    }

    private void initView() {
        popView = LayoutInflater.from(mActivity).inflate(R.layout.multi_seclect_pop, null, false);
        ButterKnife.bind(this, popView);

        // This sets clickable and alpha. setConfirmStyle later changes the enabled and clickable state.
        if (mIsLast) {
            confirmAddress.setClickable(false);
            confirmAddress.setAlpha(0.5f);
        } else {
            confirmAddress.setClickable(true);
            confirmAddress.setAlpha(1.0f);
        }
    }


    /**
     * With null, tab 0 gets a tag with the all-industries label and no layer, and the other tabs
     * get empty tags. Otherwise the saved tags are copied in order, with each null entry replaced
     * by an empty TagBean; this needs at most six tags, and tabs past the list keep their old
     * tags.
     */
    private void setTag(List<TagBean> tagBeans) {
        if (tagBeans == null) {
            for (int i = 0; i < selectTitles.length; i++) {
                if (i == 0) {
                    selectTitles[0].setTag(new TagBean(0, null, "全部行业"));
                } else {
                    selectTitles[i].setTag(new TagBean(i, null, null));
                }
            }
        } else {
            for (int i = 0; i < tagBeans.size(); i++) {
                if (tagBeans.get(i) == null) {
                    selectTitles[i].setTag(new TagBean(i, null, null));
                } else {
                    selectTitles[i].setTag(tagBeans.get(i));
                }
            }
        }
    }

    @OnClick({R.id.select1, R.id.select2, R.id.select3, R.id.select4, R.id.select5, R.id.select6, R.id.confirm_address,
            R.id.close_select_address})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.close_select_address:
                dismiss();
                break;
            case R.id.select1:
                changeList(0, view);
                break;
            case R.id.select2:
                changeList(1, view);
                break;
            case R.id.select3:
                changeList(2, view);
                break;
            case R.id.select4:
                changeList(3, view);
                break;
            case R.id.select5:
                changeList(4, view);
                break;
            case R.id.select6:
                changeList(5, view);
                break;
            // The popup closes first; then, for example, currentTag 2 collects the tags of tabs 0,
            // 1 and 2 into a list of three.
            case R.id.confirm_address:
                dismiss();
                if (conFirmInterface != null && currentIndustry != null) {
                    List<TagBean> tagBeans = new ArrayList<>();
                    for (int i = 0; i <= currentTag; i++) {
                        tagBeans.add((TagBean) selectTitles[i].getTag());
                    }
                    // This only sets last to true and never clears it on an entity that was
                    // already marked.
                    if (mIsLast) {
                        currentIndustry.setLast(true);
                    }
                    conFirmInterface.confirm(currentIndustry, tagBeans);
                }
                break;
            default:
                break;
        }
    }

    private void dismiss() {
        if (selectPopupWindow != null && selectPopupWindow.isShowing()) {
            selectPopupWindow.dismiss();
        }
    }

    /**
     * Tapping the current tab or a later one does nothing. An earlier tab reloads its level from
     * the layer and text stored in its tag.
     */
    private void changeList(int targetTag, View view) {
        TagBean tagBean = (TagBean) view.getTag();
        if (targetTag < currentTag) {
            getData(targetTag, tagBean.getLayer(), tagBean.getText());
        }
    }

}
