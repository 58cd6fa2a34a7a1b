/*
 * Backs a product list on the seller's recommend and promotion screen in one of three modes chosen
 * by the constructor's type, and sends the recommend, stop-promotion, publish-promotion and
 * edit-promotion requests that its row buttons trigger. getView picks which price, date, status
 * and button views a row shows from the mode and the product's col, promotionState and
 * promotionId. It also wires each button either to a request method or to proPopu. proPopu shows a
 * bottom popup that collects a date range, a promotion way and a value, validates them, and calls
 * startPro or updatePro. Each request passes the adapter itself as callback with a request code
 * from 0 to 3, and onReceiveMsg(Object, int) uses that code to show the outcome, refresh the
 * matching fragment through its static mFragment, and dismiss the popup after a successful publish
 * or edit.
 */
package com.belviro.android.seller.adapter;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.com.belviro.R;
import com.belviro.android.common.Interface.JsonInterface;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.Arith;
import com.belviro.android.common.util.EdittextLengthTextWhatcher;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.mall.entity.MallBaseData;
import com.belviro.android.seller.activity.RecommendPromotionActivity;
import com.belviro.android.seller.entity.RecommendPromotion.RecProData;
import com.belviro.android.seller.fragment.AllRecommendPromotionFragment;
import com.belviro.android.seller.fragment.PromotionedFragment;
import com.belviro.android.seller.fragment.RecomoendedFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Once a popup or date picker is opened, mContext must be castable to both
 * RecommendPromotionActivity and FragmentActivity, since proPopu and its pickers cast it to dim
 * the window and set the title.
 */
public class RecProAdapter extends BaseAdapter implements JsonInterface {
    private Context mContext;
    /**
     * Held by reference rather than copied, so getCount, getItem and getView always read whatever
     * the caller's list currently holds.
     */
    private List<RecProData> list;//获取全部推荐和提交两列数据集合
    /**
     * Screen mode: 0 for the full list, 1 for recommended products, 2 for promoted products;
     * getView, both button listeners and onReceiveMsg all branch on it.
     */
    private int type;
    /**
     * Today's date, set only by the constructor; month is zero-based as Calendar returns it. It
     * supplies the default popup dates, the initial picker date and the today string the submit
     * check compares against.
     */
    private int year;
    private int month;
    private int day;
    /**
     * Holds only the most recently opened popup; onReceiveMsg dismisses this one after a
     * successful publish or edit.
     */
    private PopupWindow popupWindow;
    /**
     * Value text read on submit; for the discount way it is replaced by the scaled value before it
     * is sent.
     */
    private String strLida;
    /**
     * Promotion way chosen in the open popup, 1 for amount off and 2 for discount; written by the
     * option listeners and by proPopu's setup, and read by the submit listener.
     */
    private int way;

    public RecProAdapter(Context mContext, List<RecProData> list, int type) {
        this.mContext = mContext;
        this.list = list;
        this.type = type;
        // Calendar months start at 0, so every formatter below adds 1 before printing.
        Calendar dateAndTime = Calendar.getInstance(Locale.CHINA);
        year = dateAndTime.get(Calendar.YEAR);//默认并且和日历一度步
        month = dateAndTime.get(Calendar.MONTH);
        day = dateAndTime.get(Calendar.DAY_OF_MONTH);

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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Final so the listeners created below capture this row's item; listeners are replaced on
        // every bind, so a recycled row always acts on its current product.
        final RecProData product = list.get(position);
        // Holder pattern: inflate and look up child views only for a new row, and reuse them from
        // the tag when the list recycles one.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.recom_promo_item_layout, null);
            holder = new ViewHolder();
            holder.productId = (TextView) convertView.findViewById(R.id.id_product_id);
            holder.productSwitch = (TextView) convertView.findViewById(R.id.id_product_switch);
            holder.productImg = (ImageView) convertView.findViewById(R.id.id_product_img);
            holder.productName = (TextView) convertView.findViewById(R.id.id_product_name);
            holder.productPrice = (TextView) convertView.findViewById(R.id.id_product_price);
            holder.productProprie = (TextView) convertView.findViewById(R.id.id_product_promotion_price);
            holder.productDate = (TextView) convertView.findViewById(R.id.id_pro_time);
            holder.btnRec = (Button) convertView.findViewById(R.id.id_btn_recom);
            holder.btnPro = (Button) convertView.findViewById(R.id.id_btn_promo);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.productId.setText("产品编号" + product.getCode());//产品编号
        String url = product.getImage();
        x.image().bind(holder.productImg, url);//设置产品图片便捷方式
        holder.productName.setText(product.getName());//设置产品名称
        holder.productPrice.setText("原价:" + product.getMarketPrice());//原价
        holder.productProprie.setText("促销价" + product.getSellPrice());//促销价
        holder.productDate.setText("促销时间:" + product.getStartDate() + " 至 " + product.getEndDate());//促销时间

        // Every branch below sets the visibility of all five toggled views (promotion price, date,
        // both buttons, status label), because a recycled row would otherwise keep the previous
        // item's layout; new branches must do the same.
        if (type == 0) {//全部推荐传值为0
            // col 2 marks a product already recommended and takes precedence over any promotion
            // state, so such a row shows only the stop-recommend button.
            if (2 == (product.getCol())) {//判断需要显示的数据,过滤出被推荐当前产品

                holder.productProprie.setVisibility(View.GONE);//效价
                holder.productDate.setVisibility(View.GONE);//效价时间
                holder.btnPro.setVisibility(View.GONE);//促销按钮
                holder.btnRec.setVisibility(View.VISIBLE);//推荐按钮
                holder.productSwitch.setVisibility(View.VISIBLE);//产品状态图
                holder.productSwitch.setText("已推荐");
                holder.btnRec.setText("停止推荐");//按钮文本
            } else {//产品不在被推荐集合中,判断其是否在促销状态
                if (product.getPromotionState() == 0) {//0表示不在促销状态
                    holder.productSwitch.setVisibility(View.GONE);
                    holder.productProprie.setVisibility(View.GONE);
                    holder.productDate.setVisibility(View.GONE);
                    holder.btnRec.setVisibility(View.VISIBLE);
                    holder.btnPro.setVisibility(View.VISIBLE);
                    holder.btnRec.setText("推荐");
                    holder.btnPro.setText("促销");

                } else {  //产品在促销状态推荐和促销按钮都有,并显示促销状态,并且推荐没有被推荐
                    holder.productProprie.setVisibility(View.VISIBLE);
                    holder.productDate.setVisibility(View.VISIBLE);
                    holder.btnRec.setVisibility(View.VISIBLE);
                    holder.btnPro.setVisibility(View.VISIBLE);
                    holder.productSwitch.setVisibility(View.VISIBLE);
                    holder.btnRec.setText("编辑促销");
                    holder.btnPro.setText("停止促销");
                    holder.productSwitch.setText(product.getPromotState());
                }

            }
        }
        // The three mode checks are separate ifs, but only one can match because type is fixed for
        // the adapter's life.
        if (1 == (type)) {//已推荐界面传值为1,表示产品已经在推荐的产品集合中,所有推荐按钮为  “停止推荐”
            holder.productProprie.setVisibility(View.GONE);
            holder.productDate.setVisibility(View.GONE);
            holder.btnPro.setVisibility(View.GONE);
            holder.btnRec.setVisibility(View.VISIBLE);
            holder.productSwitch.setVisibility(View.VISIBLE);
            holder.productSwitch.setText("已推荐");
            holder.btnRec.setText("停止推荐");
        }

        if (2 == (type)) {//已促销界面传值为2 表示产品已经在促销的产品集合中 ,促销按钮是“停止促销”
            holder.productProprie.setVisibility(View.VISIBLE);
            holder.productDate.setVisibility(View.VISIBLE);
            holder.btnRec.setVisibility(View.VISIBLE);
            holder.btnPro.setVisibility(View.VISIBLE);
            holder.productSwitch.setVisibility(View.VISIBLE);
            holder.btnRec.setText("编辑促销");
            holder.btnPro.setText("停止促销");
            holder.productSwitch.setText(product.getPromotState());
        }

        // Action follows the same mode and fields as the label: in mode 0, col 2 sends Rec with
        // col 0, otherwise it recommends directly when promotionId is 0 or opens the popup in edit
        // mode when a promotion exists. Mode 1 always unrecommends, and mode 2 opens the edit
        // popup.
        holder.btnRec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 0) {//全部推荐界面  col=1添加推荐,col=0取消推荐
                    if (2 == product.getCol()) {//2是已被推荐
                        Rec(product.getProductId(), 0);
                    }
                    // The two col tests are complementary, so exactly one of them runs per click.
                    if (2 != product.getCol()) {//col是被推荐的数据标记
                        if (product.getPromotionId() == 0) {//判断促销的值为0表示从未对此产品进行过促销
                            Rec(product.getProductId(), 1);//直接推荐
                        } else {
                            // Passing 1 opens proPopu in edit mode, prefilled from this product's
                            // dates, discount and state.
                            proPopu(v, product.getProductId(), 1, product);//如果加入推荐弹出促销提示
                        }
                    }


                }
                if (1 == (type)) {//已推荐
                    Rec(product.getProductId(), 0);//被推荐的产品取消推荐
                }
                if (2 == (type)) {//已促销
                    proPopu(v, product.getProductId(), 1, product);//编辑已促销的商品
                }
            }
        });

        // In mode 0 this publishes through a mode-0 popup only when both promotionId and
        // promotionState are 0, and otherwise stops the promotion when promotionId is non-zero. A
        // product with promotionId 0 but a non-zero promotionState gets no action. Mode 1 hides
        // this button and has no branch here.
        holder.btnPro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 0) {//全部推荐界面
                    if (product.getPromotionId() == 0 && (product.getPromotionState() == 0)) {//判断之前是否促销(所有从未促销过的产品
                        //从未促销弹出促销窗口
                        proPopu(v, product.getProductId(), 0, product);//对全部推荐的产品弹出发布促销,点击推荐不弹出直接推荐
                    } else {//促销过
                        if (product.getPromotionId() != 0) {//如果此产品促销过,之前有过编辑
                            stopPro(product.getProductId());
                        }
                    }
                }
                if (2 == (type)) {//已促销界面传值为2,停止促销
                    stopPro(product.getProductId());
                }
            }
        });
        return convertView;
    }

    //停止促销
    private void stopPro(int productId) {
        RequestParams params = new RequestParams(MyApplication.MALL_HOST + "/businessPromotion/promStatusEnd");
        params.setMultipart(true);
        params.addQueryStringParameter("wd", "xUtils");
        params.addBodyParameter("productId", productId + "");
        PostEntity<MallBaseData> entity = new PostEntity<MallBaseData>(this, 0, MallBaseData.class, params);
        HttpUtils.getInstance().postEntity(entity);
    }

    //推荐        col: 0 取消推荐，1加入推荐
    private void Rec(int productId, int col) {
        RequestParams params = new RequestParams(MyApplication.MALL_HOST + "/businessRecommend/recommendModify");
        params.setMultipart(true);
        params.addQueryStringParameter("wd", "xUtils");
        params.addBodyParameter("productId", productId + "");
        params.addBodyParameter("col", col + "");
        PostEntity<MallBaseData> entity = new PostEntity<MallBaseData>(this, 1, MallBaseData.class, params);
        HttpUtils.getInstance().postEntity(entity);
    }

    //发布促销  type   1 立减    2 打折   promotionVal:促销/或是立减的数值
    private void startPro(int productId, String startDate, String endDate, int type, String promotionVal) {
        RequestParams params = new RequestParams(MyApplication.MALL_HOST + "/businessPromotion/promSave");
        params.setMultipart(true);
        params.addQueryStringParameter("wd", "xUtils");
        params.addBodyParameter("productId", productId + "");
        params.addBodyParameter("startDate", startDate);
        params.addBodyParameter("endDate", endDate);
        params.addBodyParameter("way", type + "");//促销方式    1立减  2 打折
        params.addBodyParameter("promotionVal", promotionVal);
        PostEntity<MallBaseData> entity = new PostEntity<MallBaseData>(this, 2, MallBaseData.class, params);
        HttpUtils.getInstance().postEntity(entity);
    }

    //编辑促销  type   1 立减    2 打折   promotionVal:促销/或是立减的数值
    private void updatePro(int productId, String startDate, String endDate, int type, String promotionVal) {
        RequestParams params = new RequestParams(MyApplication.MALL_HOST + "/businessPromotion/promUpdate");
        params.setMultipart(true);
        params.addQueryStringParameter("wd", "xUtils");
        params.addBodyParameter("productId", productId + "");
        params.addBodyParameter("startDate", startDate);
        params.addBodyParameter("endDate", endDate);
        params.addBodyParameter("way", type + "");//促销方式    1立减  2 打折
        params.addBodyParameter("promotionVal", promotionVal);
        PostEntity<MallBaseData> entity = new PostEntity<MallBaseData>(this, 3, MallBaseData.class, params);
        HttpUtils.getInstance().postEntity(entity);
    }

    /**
     * Returns true only when Double.parseDouble accepts the text, e.g. "12.5" passes while "12,5"
     * fails; the parsed value is discarded and the caller parses it again.
     */
    private boolean isDouble(String str) {
        boolean flag = false;
        try {
            Double.parseDouble(str);
            flag = true;
        } catch (NumberFormatException e) {

        }
        return flag;
    }
    /**
     * Builds and shows the promotion popup at the bottom of v's window. The type parameter shadows
     * the field: 0 publishes via startPro and 1 edits via updatePro, and the submit listener reads
     * this parameter, not the screen mode. After filling the product summary it marks amount off
     * as the default way, then either prefills dates, value and way from product in edit mode or
     * sets both dates to the constructor's day.
     */
    public void proPopu(final View v, final int productId, final int type, final RecProData product) {//type 0 发布促销, 1 编辑促销
        View view = LayoutInflater.from(mContext).inflate(R.layout.rec_pro_pop_layout, null);
        final TextView startDate = (TextView) view.findViewById(R.id.start_time1);
        final TextView endDate = (TextView) view.findViewById(R.id.end_time1);
        final LinearLayout disscuss = (LinearLayout) view.findViewById(R.id.discount);//打折促销
        final LinearLayout min = (LinearLayout) view.findViewById(R.id.min);//立减

        final ImageView minIcon = (ImageView) view.findViewById(R.id.min_icon);//立减黄色对号
        final ImageView disIcon = (ImageView) view.findViewById(R.id.discount_icon);//打折黄色对号
        final EditText lida = (EditText) view.findViewById(R.id.li_da_edit);
        final TextView zhe = (TextView) view.findViewById(R.id.zhe);
        final TextView zheText = (TextView) view.findViewById(R.id.li_da_text);

        // Overwritten with 1 a few lines below, before any listener can run, so a previous popup's
        // choice never carries over.
        way = -1;//促销方式  1：立减  2：打折
        lida.addTextChangedListener(new EdittextLengthTextWhatcher());
        //展示商品信息的部分Textview
        TextView name = (TextView) view.findViewById(R.id.id_product_name);
        TextView id = (TextView) view.findViewById(R.id.id_product_id);
        TextView exPrice = (TextView) view.findViewById(R.id.id_product_price);
        TextView price = (TextView) view.findViewById(R.id.id_product_promotion_price);
        ImageView img = (ImageView) view.findViewById(R.id.id_product_img);
        name.setText(product.getName());
        id.setText("商品编号:" + product.getProductId());
        exPrice.setText("原价:¥ " + product.getMarketPrice());
        price.setText("现价:¥" + product.getSellPrice());
        String strImg = product.getImage();
        x.image().bind(img, strImg);
        minIcon.setImageResource(R.mipmap.brand_icon_yes);
        disIcon.setImageResource(R.mipmap.brand_icon_blank);
        zheText.setText("立        减");
        zhe.setText("元");
        way = 1;
        // In edit mode, a product state other than 1 or 2 keeps the amount-off default set just
        // above.
        if (type == 1) {//编辑促销

            startDate.setText(product.getStartDate());
            endDate.setText(product.getEndDate());
            lida.setText(product.getDiscount() + "");
            //判断促销方式
            if (1 == product.getState()) {
                minIcon.setImageResource(R.mipmap.brand_icon_yes);
                disIcon.setImageResource(R.mipmap.brand_icon_blank);
                zheText.setText("立        减");
                zhe.setText("元");
                way = 1;//促销方式  1：立减  2：打折
            }
            if (2 == product.getState()) {
                disIcon.setImageResource(R.mipmap.brand_icon_yes);
                minIcon.setImageResource(R.mipmap.brand_icon_blank);
                zheText.setText("立        打");
                zhe.setText("折");
                way = 2;
            }
        } else {
            // Zero-pads day and month+1 to two digits to produce yyyy-MM-dd, the form the submit
            // check parses and compares; e.g. month 2 and day 5 give year-03-05, while month 10
            // and day 15 give year-11-15.
            if (day < 10) {
                if (month + 1 < 10) {
                    startDate.setText("" + year + "-" + "0" + (month + 1) + "-" + "0" + day);
                    endDate.setText("" + year + "-" + "0" + (month + 1) + "-" + "0" + day);
                } else {
                    startDate.setText("" + year + "-" + (month + 1) + "-" + "0" + day);
                    endDate.setText("" + year + "-" + (month + 1) + "-" + "0" + day);
                }
            } else {
                if (month + 1 < 10) {
                    startDate.setText("" + year + "-" + "0" + (month + 1) + "-" + day);
                    endDate.setText("" + year + "-" + "0" + (month + 1) + "-" + day);
                } else {
                    startDate.setText("" + year + "-" + (month + 1) + "-" + day);
                    endDate.setText("" + year + "-" + (month + 1) + "-" + day);
                }
            }
        }
        Button button = (Button) view.findViewById(R.id.id_commit);
        // Choosing an option swaps the check icons, label and unit text, and sets the shared way
        // field that the submit listener reads.
        min.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                minIcon.setImageResource(R.mipmap.brand_icon_yes);
                disIcon.setImageResource(R.mipmap.brand_icon_blank);
                zheText.setText("立        减");
                zhe.setText("元");
                way = 1;
            }
        });

        disscuss.setOnClickListener(new View.OnClickListener() {
            @Override             //2：打折
            public void onClick(View v) {
                disIcon.setImageResource(R.mipmap.brand_icon_yes);
                minIcon.setImageResource(R.mipmap.brand_icon_blank);
                zheText.setText("立        打");
                zhe.setText("折");
                way = 2;

            }
        });

        startDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The picker opens at the constructor's date, not at the date currently shown.
                // onDateSet's parameters shadow the year, month and day fields, so picking a date
                // leaves those fields unchanged while the activity title shows the unpadded
                // choice.
                new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {//Date:年月日的监听事件
                        ((FragmentActivity) mContext).setTitle(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                        // Same zero-padding as the defaults so the submit check can parse and
                        // compare this text.
                        if (dayOfMonth < 10) {
                            if (monthOfYear + 1 < 10) {
                                startDate.setText(year + "-" + "0" + (monthOfYear + 1) + "-" + "0" + dayOfMonth);
                            } else {
                                startDate.setText(year + "-" + (monthOfYear + 1) + "-" + "0" + dayOfMonth);
                            }
                        } else {
                            if (monthOfYear + 1 < 10) {
                                startDate.setText(year + "-" + "0" + (monthOfYear + 1) + "-" + dayOfMonth);
                            } else {
                                startDate.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                            }
                        }

                    }

                }, year, month, day).show();
                //monthOfYear从0开始,故要给月份monthOfYear+1
            }
        });
        //结束时间
        endDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {//Date:年月日的监听事件
                        ((FragmentActivity) mContext).setTitle(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                        // The picker always reports a day of at least 1, so the > 0 test gives the
                        // same result as the start-date listener.
                        if (dayOfMonth > 0 && dayOfMonth < 10) {
                            if (monthOfYear + 1 < 10) {
                                endDate.setText(year + "-" + "0" + (monthOfYear + 1) + "-" + "0" + dayOfMonth);
                            } else {
                                endDate.setText(year + "-" + (monthOfYear + 1) + "-" + "0" + dayOfMonth);
                            }
                        } else {
                            if (monthOfYear + 1 < 10) {
                                endDate.setText(year + "-" + "0" + (monthOfYear + 1) + "-" + dayOfMonth);
                            } else {
                                endDate.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                            }
                        }
                    }

                }, year, month, day).show();
                //monthOfYear从0开始,故要给月份monthOfYear+1
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            //点击发布
            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first failure, each showing a toast and
                // leaving the popup open: start before now unless it is today, end before start,
                // empty value, non-numeric value, then the range check for the chosen way.
                strLida = lida.getText().toString();
                String strDate = startDate.getText().toString();
                String stEnddate = endDate.getText().toString();
                //获取当前时间
                Date nowdate = new Date();
                //格式化日期工具类
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                Date start = null;

                try {
                    start = sdf.parse(strDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // The parsed start is midnight, so today's date also counts as before now; the
                // equality test against today's padded string below exempts it.
                boolean flag = start.before(nowdate);//判断开始时间与当前的时间关系

                // Dropping the dashes from zero-padded yyyy-MM-dd leaves yyyyMMdd digits whose
                // numeric order matches date order; e.g. an end ending 0310 against a start ending
                // 0315 in the same year gives i2 - i1 = -5 and is rejected, while equal dates give
                // 0 and pass.
                String str1 = strDate.replace("-", "");//去掉-符获取数字
                String str2 = stEnddate.replace("-", "");

                int i1 = Integer.parseInt(str1);//转化为数字
                int i2 = Integer.parseInt(str2);

                String time = "";
                // Rebuilds today's date in the same padded form so it can be compared as text with
                // the chosen start.
                if (day > 0 && day < 10) {
                    if (month + 1 < 10) {
                        time = year + "-" + "0" + (month + 1) + "-" + "0" + day;
                    } else {
                        time = year + "-" + (month + 1) + "-" + "0" + day;
                    }
                } else {
                    if (month + 1 < 10) {
                        time = year + "-" + "0" + (month + 1) + "-" + day;
                    } else {
                        time = year + "-" + (month + 1) + "-" + day;
                    }
                }

                boolean e = time.equals(strDate);

                if (flag && !e) {//如果时间有误
                    Toast.makeText(mContext, "开始日期不得晚于当前时间", Toast.LENGTH_SHORT).show();
                } else if ((i2 - i1) < 0) {
                    Toast.makeText(mContext, "结束时间不得晚于开始时间", Toast.LENGTH_SHORT).show();
                } else if ("".equals(strLida)) {
                    Toast.makeText(mContext, "请输入“立减”或“促销”数", Toast.LENGTH_SHORT).show();
                } else if (isDouble(strLida)) {//判断是否为数字

                    if (type == 0) {//发布
                        // Discount way: the value must be below 10 and is passed through Arith.mul
                        // with 10 before sending; 10 or more is refused with a toast.
                        if (2 == way) {

                            double d = Double.valueOf(strLida);
                            if (d < 10) {
                                strLida = Arith.mul(d, 10) + "";
                                startPro(productId, strDate, stEnddate, way, strLida);
                            } else {
                                Toast.makeText(mContext, "请输入正确的打折数", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // Amount-off way: the amount must be strictly below the market price;
                            // e.g. with a market price of 100, 99.5 is sent and 100 is refused.
                            double b = Double.valueOf(strLida);
                            if (!(b > product.getMarketPrice()) && !(b == product.getMarketPrice())) {
                                startPro(productId, strDate, stEnddate, way, strLida);//立减金额
                            } else {
                                Toast.makeText(mContext, "立减钱数不得大于原价", Toast.LENGTH_SHORT).show();
                            }
                        }

                    }
                    // Edit mode applies the same per-way checks but sends through updatePro.
                    if (1 == type) {//编辑
                        if (2 == way) {
                            double dou = Double.valueOf(strLida);
                            if (dou < 10) {
                                strLida = Arith.mul(dou, 10) + "";
                                updatePro(productId, strDate, stEnddate, way, strLida);//更新 编辑
                            } else {
                                Toast.makeText(mContext, "请输入正确的打折数", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            double d = Double.valueOf(strLida);
                            if (!(d > product.getMarketPrice()) && !(d == product.getMarketPrice())) {
                                updatePro(productId, strDate, stEnddate, way, strLida);//更新 编辑
                            } else {
                                Toast.makeText(mContext, "立减钱数不得大于原价", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } else {
                    Toast.makeText(mContext, "请输入正确格式的“立减”或者“立减”数", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Passing true makes the popup focusable so the value field can take input. The activity
        // window is dimmed to alpha 0.6 while it shows and restored to 1 in onDismiss, which runs
        // for outside taps and for the dismiss calls in onReceiveMsg.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.popwindow_anim_style);
        final WindowManager.LayoutParams params = ((RecommendPromotionActivity) mContext).getWindow().getAttributes();
        params.alpha = 0.6f;
        ((RecommendPromotionActivity) mContext).getWindow().setAttributes(params);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                params.alpha = 1f;
                ((RecommendPromotionActivity) mContext).getWindow().setAttributes(params);
            }
        });
        // A background drawable together with outside touchable lets a tap outside the popup close
        // it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }


    /**
     * Left empty; this adapter's replies arrive only through onReceiveMsg(Object, int).
     */
    @Override
    public void onReceiveMsg(Object t) {

    }

    /**
     * Here type is the request code while this.type is the screen mode. For each code, state 0
     * with stateInfo "success" refreshes the list for the current mode, state 1 shows the server's
     * stateInfo, and -1 shows a busy message; other states do nothing.
     */
    @Override
    public void onReceiveMsg(Object t, int type) {
        //type区分请求: 0 停止促销  1 推荐  2 发布促销  3 编辑促销
        if (type == 0 && t instanceof MallBaseData) {//停止促销

            MallBaseData result = (MallBaseData) t;

            // Refreshes only the screens that can issue a stop: the full list in mode 0 and the
            // promoted list in mode 2.
            if (result.getState() == 0 && "success".equals(result.getStateInfo())) {

                if (this.type == 0) {
                    AllRecommendPromotionFragment.mFragment.getData();
                }
                if (2 == this.type) {
                    PromotionedFragment.mFragment.getData();
                }

            }
            if (1 == result.getState()) {
                Toast.makeText(mContext, result.getStateInfo(), Toast.LENGTH_SHORT).show();
            }
            if (-1 == result.getState()) {
                Toast.makeText(mContext, "服务器繁忙", Toast.LENGTH_SHORT).show();
            }

        }

        if (1 == type && t instanceof MallBaseData) {//加入或取消推荐

            MallBaseData result = (MallBaseData) t;

            // Only modes 0 and 1 send Rec, so only the full or recommended list is refreshed.
            if (result.getState() == 0 && "success".equals(result.getStateInfo())) {

                if (this.type == 0) {
                    AllRecommendPromotionFragment.mFragment.getData();
                }

                if (1 == this.type) {
                    RecomoendedFragment.mFragment.getData();
                }
            }
            if (1 == result.getState()) {
                Toast.makeText(mContext, result.getStateInfo(), Toast.LENGTH_SHORT).show();
            }
            if (-1 == result.getState()) {
                Toast.makeText(mContext, "服务器繁忙", Toast.LENGTH_SHORT).show();
            }

        }

        if (2 == type && t instanceof MallBaseData) {//发布促销

            MallBaseData result = (MallBaseData) t;
            // Publishing is reachable only from mode 0, so only the full list refreshes. The popup
            // is dismissed only on success, which leaves it open with the user's input after a
            // failure.
            if (result.getState() == 0 && "success".equals(result.getStateInfo())) {
                Toast.makeText(mContext, "促销成功", Toast.LENGTH_SHORT).show();
                if (this.type == 0) {
                    AllRecommendPromotionFragment.mFragment.getData();
                }
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
            if (1 == result.getState()) {
                Toast.makeText(mContext, result.getStateInfo(), Toast.LENGTH_SHORT).show();
            }
            if (-1 == result.getState()) {
                Toast.makeText(mContext, "服务器繁忙", Toast.LENGTH_SHORT).show();
            }

        }
        if (3 == type && t instanceof MallBaseData) {//编辑促销

            MallBaseData result = (MallBaseData) t;
            // Edits can come from mode 0 or mode 2, so whichever list matches the mode is
            // refreshed before the popup closes.
            if (result.getState() == 0 && "success".equals(result.getStateInfo())) {
                Toast.makeText(mContext, "促销更新成功", Toast.LENGTH_SHORT).show();
                if (this.type == 0) {
                    AllRecommendPromotionFragment.mFragment.getData();
                }
                if (2 == this.type) {
                    PromotionedFragment.mFragment.getData();
                }
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
            if (1 == result.getState()) {
                Toast.makeText(mContext, result.getStateInfo(), Toast.LENGTH_SHORT).show();
            }
            if (-1 == result.getState()) {
                Toast.makeText(mContext, "服务器繁忙", Toast.LENGTH_SHORT).show();
            }

        }

    }

    @Override
    public void onReceiveMsg(List<? extends Object> t) {

    }

    @Override
    public void onReceiveMsg(List<? extends Object> t, int type) {

    }

    /**
     * Network errors and cancellations are not reported: no toast appears, an open popup stays
     * open and the list is not refreshed.
     */
    @Override
    public void onError(Throwable ex) {

    }

    @Override
    public void onError(Throwable ex, int type) {

    }

    @Override
    public void onCancelled(Callback.CancelledException callback) {

    }

    @Override
    public void onFinished() {

    }


    /**
     * Row views looked up once in getView's inflate branch and stored as the row's tag for reuse.
     */
    private static class ViewHolder {
        TextView productSwitch;
        ImageView productImg;
        TextView productName;
        TextView productPrice;
        TextView productProprie;
        Button btnPro;
        Button btnRec;
        TextView productDate;
        TextView productId;

    }

}
