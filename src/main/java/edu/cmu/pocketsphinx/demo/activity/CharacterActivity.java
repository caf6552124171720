/*
 * Lists the user's roles and makes the tapped one the current role before opening MainActivity. A
 * long press offers deletion, and two buttons open role creation and gold-to-experience exchange.
 * onCreate settles the username and wires the listeners. onResume starts loadRoles on a new thread
 * each time the screen comes back, so roles changed on other screens show up. loadRoles refreshes
 * the stored list from the server, rebuilds the rows from that stored copy and hands them to the
 * adapter through the main-thread handler.
 */
package edu.cmu.pocketsphinx.demo.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupMenu;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import edu.cmu.pocketsphinx.demo.MainActivity;
import edu.cmu.pocketsphinx.demo.R;
import edu.cmu.pocketsphinx.demo.adapter.CharacterListViewAdapter;
import edu.cmu.pocketsphinx.demo.game.RoleCharacter;
import edu.cmu.pocketsphinx.demo.game.RoleCharacterVO;

/**
 * 角色选择：列出用户在服务器上的角色，选中一个作为当前角色进入主界面；可创建、删除角色和金币兑换经验
 */
public class CharacterActivity extends AppCompatActivity {

    ListView list_view_character;
    Button btn_create_character;
    Button btn_gold_to_exp;

    CharacterListViewAdapter adapter;
    SharedPreferences sharedPreferences;
    /**
     * Bound to the main looper so that worker threads can post adapter updates, because views may
     * only be touched on the main thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    String username;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_character);

        // 其他界面从 userinfo 读取用户名，这里记下当前服务的用户
        sharedPreferences = getSharedPreferences("userinfo", MODE_PRIVATE);
        // The intent's username wins. When the intent has none, the value saved earlier in
        // userinfo is used, or the empty string if nothing was saved.
        username = getIntent().getStringExtra("username");
        if (username == null) {
            username = sharedPreferences.getString("username", "");
        }
        // Writing it back keeps userinfo matching the username this screen serves, for the screens
        // opened from here.
        sharedPreferences.edit().putString("username", username).apply();

        list_view_character = findViewById(R.id.list_view_character);
        btn_create_character = findViewById(R.id.btn_create_character);
        btn_gold_to_exp = findViewById(R.id.btn_gold_to_exp);

        adapter = new CharacterListViewAdapter(this);
        list_view_character.setAdapter(adapter);

        list_view_character.setOnItemClickListener((parent, view, position, id) -> {
            // position indexes the adapter's volist, which only loadRoles sets. copyToCurrentSp
            // saves the chosen role as current before MainActivity starts.
            RoleCharacter character = RoleCharacter.convertVoToCharacter(adapter.getVolist().get(position));
            RoleCharacter.copyToCurrentSp(character, sharedPreferences);
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("username", username);
            // version and versionLink are passed on unchanged from this activity's own intent, and
            // are null if it had none.
            intent.putExtra("version", getIntent().getStringExtra("version"));
            intent.putExtra("versionLink", getIntent().getStringExtra("versionLink"));
            startActivity(intent);
        });

        list_view_character.setOnItemLongClickListener((parent, view, position, id) -> {
            PopupMenu popupMenu = new PopupMenu(this, view);
            popupMenu.inflate(R.menu.popup_menu);
            popupMenu.setOnMenuItemClickListener(item -> {
                if (item.getItemId() == R.id.popup_delete) {
                    // The nickname is read on the main thread before the worker starts, so the
                    // delete targets the row that was pressed even if a reload replaces the list
                    // meanwhile.
                    String nickname = adapter.getVolist().get(position).getNickname();
                    new Thread(() -> {
                        // The role is deleted by nickname. The reload runs after it on the same
                        // worker thread, so the list is rebuilt only once the delete call has
                        // returned.
                        RoleCharacter.deleteOneFromRemote(nickname);
                        loadRoles();
                    }).start();
                }
                // Returns true for any item, marking the menu click as handled.
                return true;
            });
            popupMenu.show();
            // Returning true consumes the long press, so the normal item click does not also fire.
            return true;
        });

        btn_create_character.setOnClickListener(v -> startActivity(new Intent(this, RoleCreateActivity.class)));
        btn_gold_to_exp.setOnClickListener(v -> startActivity(new Intent(this, GoldChangeActivity.class)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Network and storage work stay off the main thread; loadRoles posts back to it on its
        // own.
        new Thread(this::loadRoles).start();
    }

    /**
     * 从服务器取角色列表并覆盖本地保存，再连同使用天数显示出来；在工作线程调用
     */
    private void loadRoles() {
        // The server's list overwrites the locally stored one, and the rows below are built only
        // from that stored copy.
        RoleCharacter.getListAndSaveAllToSpByCover(this, username);
        List<RoleCharacterVO> roles = new ArrayList<>();
        HashMap<Long, Long> roleDays = new HashMap<>();
        List<String> stored = RoleCharacter.getListFromSp(this);
        // With no stored list, roles stays empty and the adapter shows no rows.
        if (stored != null) {
            for (String json : stored) {
                RoleCharacterVO vo = RoleCharacter.convertCharacterToVo(RoleCharacter.gson.fromJson(json, RoleCharacter.class));
                roles.add(vo);
                // Maps each role id to its use-day count. A repeated id keeps the count of its
                // last role.
                roleDays.put(vo.getId(), RoleCharacter.getroleUseDayByRoleId(vo.getId()));
            }
        }
        // Freshly built collections are handed over whole on the main thread, so the adapter never
        // sees a half-filled list.
        handler.post(() -> {
            adapter.setVolist(roles);
            adapter.setRoleDayUserMap(roleDays);
            adapter.notifyDataSetChanged();
        });
    }
}
