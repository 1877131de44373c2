/*
 * Shows a swipeable pager of three images, each centred on a full-size background, with a row of
 * dot indicators that follows the current page; tapping an image closes the activity. onCreate
 * sets the layout, then initData looks up the pager and the dot container and fills in the image
 * resources. initComponent then builds one page and one dot per image, so it depends on initData
 * running first.
 */
package com.lannetor.bubblefish;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lannetor.bubblefish.aligames.R;

import java.util.ArrayList;

public class RefuseActivity extends Activity {
    private ViewPager loopPager;
    private LinearLayout dotContainer;
    /**
     * Parallel to imgIdList: index i gives both the drawable and the view id of page i, so the two
     * arrays must have the same length.
     */
    private int[] imgSrcList;
    private int[] imgIdList;
    private ArrayList<View> imgViewList;
    /**
     * Index of the dot that is currently enabled; it starts at 0 to match the first dot, which
     * initComponent enables.
     */
    private int preSelect = 0; //前一张选中

    private void initComponent() {
        //加载图片
        for (int i = 0; i < imgSrcList.length; i++) {
            RelativeLayout rl = new RelativeLayout(this);
            ImageView iv = new ImageView(this);
            iv.setBackgroundResource(R.drawable.bg);
            RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            rl.addView(iv, lp1);

            ImageView iv1 = new ImageView(this);
            iv1.setBackgroundResource(imgSrcList[i]);
            iv1.setId(imgIdList[i]);
            iv1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            // Fixed size in pixels, centred both ways over the background.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(1373, 752);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            rl.addView(iv1, lp);

            imgViewList.add(rl);

            View dotView = new View(this);
            dotView.setBackgroundResource(R.drawable.dot);
            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                    20, 20);
            // Every dot after the first gets a 10 px gap on its left.
            if (i != 0) {
                lp2.leftMargin = 10; // left margin between points
            }
            // All dots start disabled, and afterwards only the current page's dot is enabled.
            dotView.setEnabled(false);
            dotContainer.addView(dotView, lp2); // add the small points
        }

        // select the first point
        dotContainer.getChildAt(0).setEnabled(true);

        loopPager.setAdapter(new LoopViewAdapter(imgViewList));
        loopPager.setCurrentItem(0);

        loopPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // positionOffset; positionOffsetPixs
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                // Example: moving from page 0 to page 2 disables dot 0, enables dot 2 and sets
                // preSelect to 2; the modulo keeps the index inside the dot list.
                int pos = position % imgViewList.size();
                //dots
                dotContainer.getChildAt(preSelect).setEnabled(false);
                dotContainer.getChildAt(pos).setEnabled(true);
                preSelect = pos;
            }

            // 1 : begin sliding，2 : end drag，0 : sliding finished
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void initData() {
        loopPager = findViewById(R.id.loopViewPager);
        dotContainer = findViewById(R.id.dots);

        imgSrcList = new int[]{R.drawable.pic1, R.drawable.pic2, R.drawable.pic3};
        imgIdList = new int[]{R.id.pic1, R.id.pic2, R.id.pic3};
        imgViewList = new ArrayList<View>();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initData, since findViewById looks up views inside it.
        setContentView(R.layout.activity_refuse);

        initData();
        initComponent();
    }
}
