/*
 * Flips an image like a card when it is tapped: a RotateAnimation turns it about its centre and
 * reports progress back through interpolatedTime. Past the halfway point of a run the picture is
 * swapped once, alternating between two drawables. The enableRefresh flag is set by each click and
 * cleared after the swap, which limits each run to one change.
 */
package com.belviro.android.hmt.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.example.com.belviro.R;
import com.belviro.android.hmt.animation.RotateAnimation;

public class ReverseActivity extends Activity implements View.OnClickListener ,RotateAnimation.InterpolatedTimeListener{

    private ImageView imageView;
    /**
     * Selects the next image: 0 swaps to demo1, 1 swaps to demo2.
     */
    private int flag =0;
    boolean enableRefresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reversal);

        imageView=(ImageView) findViewById(R.id.revese);

        imageView.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        enableRefresh = true;
        /**
         * 旋转中心为图片的中心位置
         */
        float cX = imageView.getWidth() / 2.0f;
        float cY = imageView.getHeight() / 2.0f;
        RotateAnimation rotateAnim = new RotateAnimation(cX, cY, true);
        if (rotateAnim != null) {
            //设置动画的 监听
            rotateAnim.setInterpolatedTimeListener(this);
            // Keeps the animation's final transform applied after it ends instead of snapping
            // back.
            rotateAnim.setFillAfter(true);
            imageView.startAnimation(rotateAnim);
        }
    }


    @Override
    public void interpolatedTime(float interpolatedTime) {
        if(enableRefresh) {
            // Example: callbacks at 0.3, 0.6 and 0.9 give one swap at 0.6; clearing enableRefresh
            // stops another swap at 0.9.
            if (interpolatedTime > 0.5f) {
                if (flag == 0) {
                    imageView.setImageResource(R.mipmap.demo1);
                    flag = 1;
                } else if (flag == 1) {
                    imageView.setImageResource(R.mipmap.demo2);
                    flag = 0;
                }
                enableRefresh = false;
            }
        }
    }
}
