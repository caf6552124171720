/*
 * Pages through a fixed list of ready-made ImageViews. Each page's view is the list entry itself:
 * it is added to the container when the page is built, removed when the page is destroyed, and
 * also serves as the page key. A null list gives no pages.
 */
package edu.cmu.pocketsphinx.demo.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class MyViewPagerAdapter extends PagerAdapter {

    private List<ImageView> imageViewList;

    public MyViewPagerAdapter(List<ImageView> list) {
        this.imageViewList = list;
        System.out.println(1);
    }

    @Override
    public int getCount() {
        return imageViewList == null ? 0 : imageViewList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(imageViewList.get(position));
        return imageViewList.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        //判断视图是否就是该页对应的对象
        return view == object;
    }
}
