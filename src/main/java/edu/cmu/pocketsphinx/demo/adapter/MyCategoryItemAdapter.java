/*
 * Builds one row per category with two completion rings, English and Chinese names, a difficulty
 * level and a lock icon. The level comes from a two-step lookup: the row's category name is
 * matched in categoryList to get a category id, and that id is then matched in categoryLevel to
 * get the level. Callers set both lists separately through their setters. Every lookup is a linear
 * scan that returns the first match, and the lock icon is always hidden.
 */
package edu.cmu.pocketsphinx.demo.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import edu.cmu.pocketsphinx.demo.R;
import edu.cmu.pocketsphinx.demo.customView.CircleProgressBar;
import edu.cmu.pocketsphinx.demo.model.Category;
import edu.cmu.pocketsphinx.demo.model.Categorylevel;
import edu.cmu.pocketsphinx.demo.model.Categorylock;
import edu.cmu.pocketsphinx.demo.model.vo.CategoryItemVo;

import java.util.List;

public class MyCategoryItemAdapter extends BaseAdapter {

    /**
     * Rows in display order, given in the constructor or replaced by setList.
     */
    List<CategoryItemVo> list;

    List<Categorylevel> categoryLevel;

    List<Category> categoryList;

    /**
     * Read only by getLockByCid.
     */
    List<Categorylock> lockList;

    String TAG = "PocketSphinxActivity";

    LayoutInflater layoutInflater;

    public MyCategoryItemAdapter(Context context, List<CategoryItemVo> list) {
        this.list = list;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        if (list == null || list.size() == 0) {
            return 0;
        }
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        if (list == null || list.size() == 0) {
            return null;
        }
        return list.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        //关联自定义文件
        view = layoutInflater.inflate(R.layout.my_category_item_layout,viewGroup,false);

        ImageView lock = view.findViewById(R.id.img_category_lock);

        CircleProgressBar firstCompleteRatio = view.findViewById(R.id.progress_first_completed_ratio_custom);
        CircleProgressBar secondCompleteRatio = view.findViewById(R.id.progress_second_completed_ratio_custom);
        TextView category = view.findViewById(R.id.text_category);
        TextView category_cn = view.findViewById(R.id.text_category_cn);
        TextView category_level = view.findViewById(R.id.text_category_level);

        CategoryItemVo vo = list.get(i);

        // Any fraction of a ratio is dropped before drawing, so 37.9 shows as 37.
        int firstCompleteRatioInt = (int) vo.getFirstCompleteRatio();
        int secondCompleteRatioInt = (int) vo.getSecondCompleteRatio();
        firstCompleteRatio.setProgress(firstCompleteRatioInt);
        secondCompleteRatio.setProgress(secondCompleteRatioInt);

        category.setText(vo.getCategoryName());
        category_cn.setText(vo.getCategoryNameCn());

        //处理分类难度
        if (categoryLevel != null && categoryList != null && !categoryLevel.isEmpty() && !categoryList.isEmpty()) {
            Category findCategory = findCategoryByName(vo.getCategoryName());

            Long level = null;
            if (findCategory == null) {
                //TODO 在分类表中，通过分类名，找不到分类
                Log.e(TAG,"在分类表中，通过分类名，找不到分类");
            } else {
                Categorylevel l = getLevelById(findCategory.getCategoryId());
                if (l != null) {
                    level = l.getLevel();
                } else {
                    //TODO 在关联表中，通过分类id，找不到关联
                    Log.e(TAG,"在关联表中，通过分类id，找不到关联");
                }
            }

            // An unmatched name and an id with no level row both end here with level null and give
            // an empty label; a found level 3 shows as lv:3.
            if (level == null) {
                category_level.setText("");
            } else {
                category_level.setText("lv:" + level.toString());
            }
        }

        //先默认全部是解锁的
        lock.setVisibility(View.INVISIBLE);
        lock.setTag("0");

        return view;
    }

    /**
     * Scans lockList for the first entry whose category id equals cid by value. lockList must be
     * set before this runs, because the loop reads it directly.
     */
    private Categorylock getLockByCid(Long cid) {
        for (Categorylock categorylock : lockList) {
            if (categorylock.getCategoryId().equals(cid)) {
                return categorylock;
            }
        }
        return null;
    }

    private Categorylevel getLevelById(Long id) {
        // Long.equals compares values, so ids match even when they are different Long objects.
        for (Categorylevel categorylevel : categoryLevel) {
            if (categorylevel.getCategoryId().equals(id)) {
                return categorylevel;
            }
        }
        return null;
    }

    private Category findCategoryByName(String categoryName) {
        for (Category category : categoryList) {
            // Calling equals on the row's name means a category with a null name simply fails to
            // match.
            if (categoryName.equals(category.getCategoryName())) {
                return category;
            }
        }
        return null;
    }

    public List<CategoryItemVo> getList() {
        return list;
    }

    /**
     * Only swaps the rows; the list redraws once the caller notifies the adapter of the change.
     */
    public void setList(List<CategoryItemVo> list) {
        this.list = list;
    }

    public List<Categorylevel> getCategoryLevel() {
        return categoryLevel;
    }

    public void setCategoryLevel(List<Categorylevel> categoryLevel) {
        this.categoryLevel = categoryLevel;
    }

    public List<Category> getCategoryList() {
        return categoryList;
    }

    public void setCategoryList(List<Category> categoryList) {
        this.categoryList = categoryList;
    }

    public List<Categorylock> getLockList() {
        return lockList;
    }

    public void setLockList(List<Categorylock> lockList) {
        this.lockList = lockList;
    }
}
