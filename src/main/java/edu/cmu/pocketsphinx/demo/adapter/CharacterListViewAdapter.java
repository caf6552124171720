/*
 * Fills a list of role characters, one row each with nickname, level and, when known, a day count.
 * Callers hand in the rows with setVolist and an optional role-id-to-days map with
 * setRoleDayUserMap. getView reads both fields on every call, so both must be set before the list
 * draws.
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

import java.util.HashMap;
import java.util.List;

public class CharacterListViewAdapter extends BaseAdapter {

    /**
     * Rows in display order; null or empty means the list shows nothing.
     */
    List<RoleCharacterVO> volist;

    /**
     * Keyed by role id; a missing key leaves that row's day text as the layout gives it.
     */
    HashMap<Long, Long> roleDayUserMap;

    LayoutInflater layoutInflater;

    public CharacterListViewAdapter(Context context) {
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
        View view = layoutInflater.inflate(R.layout.list_item_layout_character,parent,false);

        TextView nickname = view.findViewById(R.id.list_text_character_name);
        TextView level = view.findViewById(R.id.list_text_character_level);
        TextView user_Day = view.findViewById(R.id.list_text_character_use_day);

        // Only reached for positions below getCount, so volist is non-null here.
        RoleCharacterVO vo = volist.get(position);

        // Joining with an empty string turns a null nickname into the text "null" instead of
        // throwing, and turns the level into text.
        nickname.setText(vo.getNickname() + "");
        level.setText(vo.getLevel() + "");

        // A row gets a day text when the map holds its role id.
        if (roleDayUserMap != null && roleDayUserMap.containsKey(vo.getId())) {
            // The id is looked up again after the containsKey check, so a key mapped to null
            // prints null as the day count.
            Long userId = vo.getId();
            Long useDay = roleDayUserMap.get(userId);
            user_Day.setText("使用了" + useDay + "天");
        }

        return view;
    }

    public List<RoleCharacterVO> getVolist() {
        return volist;
    }

    public void setVolist(List<RoleCharacterVO> volist) {
        this.volist = volist;
    }

    public HashMap<Long, Long> getRoleDayUserMap() {
        return roleDayUserMap;
    }

    public void setRoleDayUserMap(HashMap<Long, Long> roleDayUserMap) {
        this.roleDayUserMap = roleDayUserMap;
    }
}
