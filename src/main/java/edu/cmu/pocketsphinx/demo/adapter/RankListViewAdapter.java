/*
 * Fills a ranking list whose rows show a rank number, a nickname and either the level or the gold
 * amount. The setFlag value picks which of the two columns shows. Rank numbers come from row
 * positions, so callers supply volist already in ranked order.
 */
package edu.cmu.pocketsphinx.demo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import edu.cmu.pocketsphinx.demo.R;
import edu.cmu.pocketsphinx.demo.game.RoleCharacterVO;

import java.util.List;

public class RankListViewAdapter extends BaseAdapter {

    List<RoleCharacterVO> volist;

    /**
     * Display mode, "gold" or "level"; null is turned into "level" on the first draw.
     */
    String flag;

    LayoutInflater layoutInflater;

    public RankListViewAdapter(Context context) {
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        if (volist == null || volist.isEmpty()) {
            return 0;
        }
        return volist.size();
    }

    @Override
    public Object getItem(int position) {
        if (volist == null) {
            return null;
        }
        return volist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //关联自定义文件
        View view = layoutInflater.inflate(R.layout.list_item_layout_rank,parent,false);

        TextView rank = view.findViewById(R.id.text_rank);
        TextView nickname = view.findViewById(R.id.text_name);
        TextView gold = view.findViewById(R.id.text_gold);
        // The default is written back into the field, so getFlag returns "level" after the first
        // row is drawn.
        if (flag == null) {
            flag = "level";
        }
        // Any value other than "gold" or "level" hides both columns.
        if (!"gold".equals(flag)) {
            gold.setVisibility(View.GONE);
        } else {
            gold.setVisibility(View.VISIBLE);
        }
        TextView level = view.findViewById(R.id.text_level);
        if (!"level".equals(flag)) {
            level.setVisibility(View.GONE);
        } else {
            level.setVisibility(View.VISIBLE);
        }
        RoleCharacterVO vo = volist.get(position);

        // Position 0 shows rank 1; the int addition runs before the string join, so this gives
        // "1", not "01".
        rank.setText(position + 1 + "");
        nickname.setText(vo.getNickname() + "");
        level.setText(vo.getLevel() + "");
        gold.setText(vo.getGold() + "");

        return view;
    }

    public void setVolist(List<RoleCharacterVO> volist) {
        this.volist = volist;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }
}
