/*
 * Carries one category's name, a second name field and two completion ratios as floats, and builds
 * a list of these items from string maps, one item per map in input order.
 */
package edu.cmu.pocketsphinx.demo.model.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CategoryItemVo implements Serializable {
    String categoryName;

    /**
     * Reads the keys categoryName, firstCompleteRatio and secondCompleteRatio from each map. A
     * ratio such as "0.75" becomes 0.75f. A missing ratio key passes null to Float.parseFloat and
     * throws NullPointerException, and text like "abc" throws NumberFormatException; either one
     * aborts the whole conversion. An empty input list gives an empty result.
     */
    public static List<CategoryItemVo> convertListMapToVoList(List<HashMap<String,String>> list_map) {
        List<CategoryItemVo> list = new ArrayList<>();
        for (HashMap<String,String> map : list_map) {
            CategoryItemVo vo = new CategoryItemVo();
            String categoryName = map.get("categoryName") ;
            float firstCompleteRatio = Float.parseFloat(map.get("firstCompleteRatio")) ;
            float secondCompleteRatio = Float.parseFloat(map.get("secondCompleteRatio")) ;

            vo.setCategoryName(categoryName);
            vo.setCategoryNameCn("categoryNameCn");
            vo.setFirstCompleteRatio(firstCompleteRatio);
            vo.setSecondCompleteRatio(secondCompleteRatio);
            list.add(vo);
        }
        return list;
    }


    String categoryNameCn;


    float firstCompleteRatio ;
    float secondCompleteRatio ;


    public CategoryItemVo() {
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }


    public float getFirstCompleteRatio() {
        return firstCompleteRatio;
    }

    public void setFirstCompleteRatio(float firstCompleteRatio) {
        this.firstCompleteRatio = firstCompleteRatio;
    }

    public float getSecondCompleteRatio() {
        return secondCompleteRatio;
    }

    public void setSecondCompleteRatio(float secondCompleteRatio) {
        this.secondCompleteRatio = secondCompleteRatio;
    }

    public String getCategoryNameCn() {
        return categoryNameCn;
    }

    public void setCategoryNameCn(String categoryNameCn) {
        this.categoryNameCn = categoryNameCn;
    }

    @Override
    public String toString() {
        // Delegates to Object, so the output is the class name and hash code, not the field
        // values.
        return super.toString();
    }
}
