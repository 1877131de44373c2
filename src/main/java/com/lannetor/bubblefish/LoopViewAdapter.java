/*
 * Pager adapter that serves pages from a fixed list of prebuilt views. Each page object is the
 * view itself, added to the container when instantiated and removed when destroyed.
 */
package com.lannetor.bubblefish;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class LoopViewAdapter extends PagerAdapter {
    private ArrayList<View> imageViewList;

    public LoopViewAdapter(ArrayList<View> imageViewList) {
        this.imageViewList = imageViewList;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return imageViewList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // getCount equals the list size, so the modulo only matters if larger positions arrive;
        // for example, position 4 with 3 views maps to index 1.
        int pos = position % imageViewList.size();
        View view = imageViewList.get(pos);
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the view it added.
        return view == object;
    }

}
