/*
 * Pages through a list of drawable resource ids as an endless carousel. getCount reports
 * Integer.MAX_VALUE for any non-empty list, and instantiateItem wraps positions back with a
 * modulo. Each page is a new ImageView that is both added to the container and returned as the
 * page key, which is what destroyItem and isViewFromObject rely on.
 */
package edu.cmu.pocketsphinx.demo.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class LoopImageAdapter extends PagerAdapter {
    private List<Integer> imageIdList;
    private List<Integer>colors=new ArrayList<Integer>();
    /**
     * Appends 20 colors, each channel drawn from 0 to 254; every call adds 20 more rather than
     * replacing the earlier ones.
     */
    public void setRandomColor() {
        Random random = new Random();
        random.nextInt(255);
        int alpha,red,green,blue;
        for (int i = 0; i < 20; i++) {
            alpha=random.nextInt(255);
            red=random.nextInt(255);
            green=random.nextInt(255);
            blue=random.nextInt(255);
            int color=Color.argb(alpha, red, green, blue);
            colors.add(color);
        }

    }
    public void setImageResources(List<Integer> imageIdList) {
        this.imageIdList = imageIdList;
    }

    @Override
    public int getCount() {
        if(imageIdList!=null && !imageIdList.isEmpty()){
            return Integer.MAX_VALUE;
        }
        return 0;
    }
    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // With 4 images, position 9 maps to index 1; an empty list has no pages, so none gets here.
        int index=position%imageIdList.size();

        ImageView imageView=new ImageView(container.getContext());

        imageView.setImageResource(imageIdList.get(index));

        container.addView(imageView);
        return imageView;
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key is the view itself, so an identity comparison is enough.
        return view==object;
    }
}
