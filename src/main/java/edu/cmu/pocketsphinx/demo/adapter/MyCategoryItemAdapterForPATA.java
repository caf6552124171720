/*
 * Builds the same category rows as the other category adapter, with two differences: setList
 * stores a copy sorted by category name, and getView never touches the lock icon, leaving it as
 * the layout sets it. The level label is found by matching the row's name in categoryList to get
 * an id, then matching that id in categoryLevel. Both lists come from their own setters, and each
 * lookup is a linear scan that returns the first match. Rows passed to the constructor keep the
 * order they came in.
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

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

public class MyCategoryItemAdapterForPATA extends BaseAdapter {

    /**
     * Sorted only when set through setList.
     */
    List<CategoryItemVo> list;

    List<Categorylevel> categoryLevel;

    List<Category> categoryList;

    List<Categorylock> lockList;

    String TAG = "PocketSphinxActivity";


    LayoutInflater layoutInflater;

    public MyCategoryItemAdapterForPATA(Context context, List<CategoryItemVo> list) {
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
        view = layoutInflater.inflate(R.layout.my_category_item_layout, viewGroup, false);

        ImageView lock = view.findViewById(R.id.img_category_lock);

        CircleProgressBar firstCompleteRatio = view.findViewById(R.id.progress_first_completed_ratio_custom);
        CircleProgressBar secondCompleteRatio = view.findViewById(R.id.progress_second_completed_ratio_custom);
        TextView category = view.findViewById(R.id.text_category);
        TextView category_cn = view.findViewById(R.id.text_category_cn);
        TextView category_level = view.findViewById(R.id.text_category_level);

        CategoryItemVo vo = list.get(i);

        // Any fraction of a ratio is dropped before drawing, so 66.7 shows as 66.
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
                Log.e(TAG, "在分类表中，通过分类名，找不到分类");
            } else {
                Categorylevel l = getLevelById(findCategory.getCategoryId());
                if (l != null) {
                    level = l.getLevel();
                } else {
                    //TODO 在关联表中，通过分类id，找不到关联
                    Log.e(TAG, "在关联表中，通过分类id，找不到关联");
                }
            }

            // An unknown name or an id without a level row leaves level null and gives an empty
            // label; level 2 shows as lv:2.
            if (level == null) {
                category_level.setText("");
            } else {
                category_level.setText("lv:" + level.toString());
            }
        }


        return view;
    }

    private Categorylock getLockByCid(Long cid) {
        // lockList must be set before this runs, since the loop reads it directly; the first entry
        // with an equal category id wins.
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
            // The row's name is the receiver of equals, so a category with a null name simply
            // fails to match.
            if (categoryName.equals(category.getCategoryName())) {
                return category;
            }
        }
        return null;
    }

    public List<CategoryItemVo> getList() {
        return list;
    }

    public void setList(List<CategoryItemVo> list) {
        // The sort uses String natural order, which puts capitals before lower case: Zoo, apple,
        // bee. The result is a new list, so later additions or removals in the caller's list do
        // not reach the adapter.
        this.list = list.stream().sorted(Comparator.comparing(CategoryItemVo::getCategoryName)).collect(Collectors.toList());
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
