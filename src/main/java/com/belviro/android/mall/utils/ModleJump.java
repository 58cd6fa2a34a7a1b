/*
 * Builds a floating menu view whose button toggles a row of platform shortcuts. The constructor
 * inflates the layout and prepares two animations: showing stretches the row along the x axis
 * while fading it in, and hiding plays the stretch in reverse and then hides the row. isShow
 * tracks whether the row is open and isAnimStarting blocks toggles while the hide animation runs.
 * Shortcuts switch platform only while the row is open and cast the context to Activity, so the
 * context passed in must be an Activity.
 */
package com.belviro.android.mall.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.example.com.belviro.R;
import com.belviro.android.common.tool.PlatFormChange;
import com.belviro.android.common.util.DiPUtils;

public class ModleJump implements View.OnClickListener {
    private boolean isShow;
    private boolean isAnimStarting;
    private Context context;
    private View viewBase;
    private LinearLayout lyContainer;
    private ImageView ivGo;
    private AnimatorSet showSet;
    private ObjectAnimator outAlphaAnim;
    private LinearLayout lyGoShop;
    private LinearLayout lyGoInfo;
    private LinearLayout lyGoHmt;
    private LinearLayout lyGoTerminal;
    private LinearLayout lyGoProfession;
    private RelativeLayout rlContainer;

    public ModleJump(Context context) {
        this.context = context;
        initView();
    }

    public View getBaseView() {
        return viewBase;
    }

    /**
     * Fills the parent and pins to its bottom, for adding getBaseView to a RelativeLayout.
     */
    public RelativeLayout.LayoutParams getParms() {
        RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        parms.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        return parms;

    }

    private void initView() {
        viewBase = View.inflate(context, R.layout.jump_modle_base_view, null);
        rlContainer = (RelativeLayout) viewBase.findViewById(R.id.rl_container);
        ivGo = (ImageView) viewBase.findViewById(R.id.iv_go);
        lyContainer = (LinearLayout) viewBase.findViewById(R.id.ly_container);
        lyGoShop = (LinearLayout) viewBase.findViewById(R.id.ly_go_shop);
        lyGoInfo = (LinearLayout) viewBase.findViewById(R.id.ly_go_info);
        lyGoHmt = (LinearLayout) viewBase.findViewById(R.id.ly_go_hmt);
        lyGoTerminal = (LinearLayout) viewBase.findViewById(R.id.ly_go_terminal);
        lyGoProfession = (LinearLayout) viewBase.findViewById(R.id.ly_go_profession);

        ivGo.setOnClickListener(this);
        lyGoShop.setOnClickListener(this);
        lyGoInfo.setOnClickListener(this);
        lyGoHmt.setOnClickListener(this);
        lyGoTerminal.setOnClickListener(this);
        lyGoProfession.setOnClickListener(this);

        initAnim();
    }

    public void initAnim() {
        lyContainer.setAlpha(0.5f);
        lyContainer.setScaleX(0);
        // Scale overshoots to 1.1 before settling at 1.0, giving a bounce when opening.
        ObjectAnimator inScaleAnim = ObjectAnimator.ofFloat(lyContainer, "scaleX", 0, 0.5f, 1.0f,1.1f,1.0f);
        ObjectAnimator inAlphaAnim = ObjectAnimator.ofFloat(lyContainer, "alpha", 0, 1.0f);

        // Animates scaleX, not alpha: it plays the open bounce backwards from 1.0 through 1.1 down
        // to 0, leaving alpha at 1.
        outAlphaAnim = ObjectAnimator.ofFloat(lyContainer, "scaleX", 1.0f,1.1f,1.0f,0.5f, 0);

        showSet = new AnimatorSet();
        showSet.playTogether(inScaleAnim, inAlphaAnim);
        outAlphaAnim.setDuration(200);
        showSet.setDuration(200);
        // The row starts hidden; floatButtonClick makes it visible before the show animation runs.
        lyContainer.setVisibility(View.GONE);
        // Only the hide animation sets isAnimStarting, so only it blocks taps.
        outAlphaAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                isAnimStarting = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Hiding waits for the end so the shrink stays visible.
                lyContainer.setVisibility(View.GONE);
                isAnimStarting = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

    }

    public void floatButtonClick() {
        // Taps are ignored while the hide animation runs.
        if (isAnimStarting) {
            return;

        }
        if (!isShow) {
            lyContainer.setVisibility(View.VISIBLE);
            int width = lyContainer.getWidth();
            if (width == 0) {
                width = DiPUtils.dip2px(context, 296);
            }
            // The button icon flips to the close image while open and back to the go image when
            // closing.
            ivGo.setImageResource(R.mipmap.modle_jump_close);
            showSet.start();
            isShow = true;
        } else {
            ivGo.setImageResource(R.mipmap.modle_jump_go);

            outAlphaAnim.start();
            // isShow drops to false at once, so shortcut taps stop working as soon as closing
            // begins.
            isShow = false;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_go:
                //整体浮动按钮
                floatButtonClick();
                break;

            // Each shortcut acts only while the row is open, passing a fixed platform code to
            // PlatFormChange.
            case R.id.ly_go_shop:
                if (isShow) {
                    PlatFormChange.changePlatForm((Activity) context, "MALL");
                }
                break;
            case R.id.ly_go_info:
                if (isShow) {
                    PlatFormChange.changePlatForm((Activity) context, "NEWS");
                }
                break;
            case R.id.ly_go_hmt:
                if (isShow) {
                    PlatFormChange.changePlatForm((Activity) context, "CLOUDY_SPEAKING");
                }
                break;
            case R.id.ly_go_terminal:
                if (isShow) {
                    PlatFormChange.changePlatForm((Activity) context, "CHCI");
                }
                break;
            case R.id.ly_go_profession:
                if (isShow) {
                    PlatFormChange.changePlatForm((Activity) context, "TRADE");
                }
                break;
        }
    }
}
