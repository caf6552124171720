/*
 * Lets the user spend the stored character's gold for experience, at one experience point per 5
 * gold, with a level gained at 100 experience. onCreate runs initView to load currentCharacter
 * from the "userinfo" preferences and bind the views, then showCharacterUpdate fills the labels
 * and bars. The 5/50/500 buttons and the submit button change currentCharacter, save it to
 * preferences, and the submit button also uploads it from a worker thread. The system back press
 * reloads the saved character, pushes it to the stored list and the remote side, computes category
 * ratios, and opens MainActivity with the username and the ratios as JSON. The submit path reads
 * level, experience and gold back from the "remain" labels, so those labels must always mirror
 * currentCharacter.
 */
package edu.cmu.pocketsphinx.demo.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.gson.Gson;

import edu.cmu.pocketsphinx.demo.MainActivity;
import edu.cmu.pocketsphinx.demo.R;
import edu.cmu.pocketsphinx.demo.game.RoleCharacter;
import edu.cmu.pocketsphinx.demo.model.vo.CategoryItemVo;

import java.util.List;

public class GoldChangeActivity extends AppCompatActivity {

    Button                      btn_gold_change_submit;
    EditText                    edit_gold_change;
    Button                      btn_gold_change_reset;
    ImageButton                 btn_gold_change_back;
    Button                      btn_5;
    Button                      btn_50;
    Button                      btn_500;
    TextView                    text_level_remain;
    TextView                    text_gold_remain;
    TextView                    text_exp_remain;
    TextView                    text_level_character_change;
    TextView                    text_gold_character_change;
    TextView                    progress_hp_character_inner_text_change;
    ProgressBar                 progress_hp_character_change;
    TextView                    progress_exp_character_inner_text_change;
    ProgressBar                 progress_exp_character_change;
    SharedPreferences           sharedPreferences;
    RoleCharacter               currentCharacter;
    Handler                     handler;
    /**
     * Intent extra key under which the JSON list of category ratios is sent to MainActivity.
     */
    String KEY_CATEGORY_ITEM_VO = "key_category_item_vo";

    /**
     * Set to true while the submit button's upload thread runs and back to false when it finishes.
     */
    boolean isUpdate = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_gold_change);
        // With edge-to-edge enabled, the root view is padded by the system bar insets so its
        // content is not drawn under the status or navigation bar.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        initView();
        // Must come after initView, because it reads currentCharacter and writes to views that
        // initView binds.
        showCharacterUpdate();

        //设置手机返回键返回事件
        OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Not cancelable, so the user cannot close it while the save runs; the posted
                // runnable dismisses it before navigating.
                AlertDialog alertDialog = new AlertDialog.Builder(GoldChangeActivity.this)
                        .setTitle("提示")
                        .setMessage("正在保存数据..")
                        .setCancelable(false)
                        .create();
                alertDialog.show();
                String username = sharedPreferences.getString("username", "");
                // Reloads from preferences instead of using currentCharacter; this works because
                // every change path saves to preferences right after changing the character.
                RoleCharacter characterFromShare = RoleCharacter.getCharacterFromShare(sharedPreferences);
                // Runs off the main thread because the list update and remote upload block; the
                // three calls run in order, so the ratios are computed after both updates finish.
                // Disables this callback, here on the main thread, so a second back press does not
                // start another save while navigation is pending.
                setEnabled(false);
                new Thread(()->{
                    RoleCharacter.updateOneRoleToSpList(characterFromShare, GoldChangeActivity.this);
                    RoleCharacter.updateVoRemoteAll(username, GoldChangeActivity.this);
                    List<CategoryItemVo> categoryRatios = RoleCharacter.saveCategoryCountVoFirstAndSecondRatioAll(sharedPreferences);

                    // The intent is built on the worker thread, but starting the activity is
                    // posted to the main looper through handler.
                    Intent intent = new Intent(GoldChangeActivity.this, MainActivity.class);
                    intent.putExtra("username",username);
                    Gson gson = new Gson();
                    intent.putExtra(KEY_CATEGORY_ITEM_VO, gson.toJson(categoryRatios));
                    //更新ui
                    handler.post(()->{
                        alertDialog.dismiss();
                        startActivity(intent);

                    });
                }).start();
            }
        };
        // Tied to this activity's lifecycle, so the callback only intercepts back presses while
        // the activity is started.
        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
    }



    private void showCharacterUpdate() {
        Integer level = currentCharacter.getLevel();
        Integer gold = currentCharacter.getGold();
        Integer experience = currentCharacter.getExperience();

        text_level_character_change.setText(""+level);
        text_gold_character_change.setText(""+gold);
        // update_Exp_Lv starts from the "remain" labels, so they show the character too
        text_level_remain.setText(""+level);
        text_gold_remain.setText(""+gold);
        text_exp_remain.setText(""+experience);
        // HP is always shown as full; nothing here reads an HP value from the character.
        progress_hp_character_inner_text_change.setText("100"+"/"+"100");
        progress_hp_character_change.setProgress(100);
        progress_exp_character_inner_text_change.setText(experience +"/"+"100");
        progress_exp_character_change.setProgress(100);
        // Replaces the "experience/100" text and the full bar set just above with the bare
        // experience value and a matching progress.
        changeProgressAndTextView();

    }

    /**
     * Must run before anything that touches the views, handler or currentCharacter;
     * currentCharacter is the single object every button changes.
     */
    private void initView (){
        handler = new Handler(Looper.getMainLooper());
        sharedPreferences = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        currentCharacter = RoleCharacter.getCharacterFromShare(sharedPreferences);

        btn_gold_change_submit = findViewById(R.id.btn_gold_change_submit);
        edit_gold_change = findViewById(R.id.edit_gold_change);
        btn_gold_change_reset = findViewById(R.id.btn_gold_change_reset);
        btn_gold_change_back = findViewById(R.id.btn_gold_change_back);
        btn_5 = findViewById(R.id.btn_5);
        btn_50 = findViewById(R.id.btn_50);
        btn_500 = findViewById(R.id.btn_500);
        text_level_remain = findViewById(R.id.text_level_remain);
        text_gold_remain = findViewById(R.id.text_gold_remain);
        text_exp_remain = findViewById(R.id.text_exp_remain);
        text_level_character_change = findViewById(R.id.text_level_character_change);
        text_gold_character_change = findViewById(R.id.text_gold_character_change);
        progress_hp_character_inner_text_change = findViewById(R.id.progress_hp_character_inner_text_change);
        progress_hp_character_change = findViewById(R.id.progress_hp_character_change);
        progress_exp_character_inner_text_change = findViewById(R.id.progress_exp_character_inner_text_change);
        progress_exp_character_change = findViewById(R.id.progress_exp_character_change);

        btn_gold_change_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only closes this screen; unlike the system back press, it neither saves to the
                // list or the remote side nor opens MainActivity.
                finish();
            }
        });

        // The amount in the edit box is parsed several times. Input that is empty or not an
        // integer is refused before any state changes.
        btn_gold_change_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int result;
                try {
                    result = compute();
                } catch (NumberFormatException e) {
                    Toast.makeText(GoldChangeActivity.this,"请输入金币数量",Toast.LENGTH_SHORT).show();
                    return;
                }
                // A negative result means the amount exceeds the gold, for example 30 gold with 50
                // entered gives -20, so nothing changes.
                if (result<0){
                    Toast.makeText(GoldChangeActivity.this,"金币不足",Toast.LENGTH_SHORT).show();
                    return;
                }

                // Parsing cannot fail here, because compute already parsed the same text on this
                // thread.
                int i = Integer.parseInt(edit_gold_change.getText().toString());
                //更新金币
                currentCharacter.setGold(currentCharacter.getGold()-i);
                text_gold_remain.setText(currentCharacter.getGold()+"");
                int expLv = Integer.parseInt(edit_gold_change.getText().toString());
                // With the labels at level 3 and experience 40, entering 500 adds 100 experience,
                // which gives level 4 and experience 40.
                currentCharacter = update_Exp_Lv(expLv,currentCharacter);
                //保存用户信息
                currentCharacter.saveCharacterState(sharedPreferences);
                //更新到服务端
                new Thread(()->{
                    isUpdate = true;
                    RoleCharacter.updateOneRoleToSpList(currentCharacter, GoldChangeActivity.this);
                    RoleCharacter.updateVoRemoteAll(sharedPreferences.getString("username", ""), GoldChangeActivity.this);
                    isUpdate = false;
                }).start();
            }
        });

        btn_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the gold is too low, this shows a toast and changes nothing, but the refresh
                // and save below still run on the unchanged character.
                decraseGoldAddExp(5);
                showCharacterUpdate();
                changeProgressAndTextView();
                saveCharacter();
            }
        });
        btn_50.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                decraseGoldAddExp(50);
                showCharacterUpdate();
                changeProgressAndTextView();
                saveCharacter();
            }
        });
        btn_500.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                decraseGoldAddExp(500);
                showCharacterUpdate();
                changeProgressAndTextView();
                saveCharacter();
            }
        });


        btn_gold_change_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With "0", a later submit deducts no gold and adds no experience.
                edit_gold_change.setText("0");
            }
        });


    }

    private void changeProgressAndTextView() {
        Integer experience = currentCharacter.getExperience();
        progress_exp_character_inner_text_change.setText(""+experience);
        // Both update paths keep experience below 100 when it starts below 100, so the bar gets a
        // value from 0 to 99.
        progress_exp_character_change.setProgress(experience);
    }

    private void saveCharacter() {
        currentCharacter.saveCharacterState(sharedPreferences);
    }

    /**
     * Integer division turns 5, 50 and 500 gold into 1, 10 and 100 experience. On reaching 100,
     * experience is set to 0 and only one level is added, so any excess is dropped: 95 + 10 gives
     * level +1 and experience 0. Adding 500 always reaches 100.
     */
    private void decraseGoldAddExp(int i) {
        if(!isCanReduceGold(currentCharacter,i)){
            Toast.makeText(this,"金币不足",Toast.LENGTH_SHORT).show();
            return;
        }
        currentCharacter.setGold(currentCharacter.getGold()-i);
        int i1 = i / 5;
        //加经验
        if(currentCharacter.getExperience()+i1>=100){
            currentCharacter.setExperience(0);
            currentCharacter.setLevel(currentCharacter.getLevel()+1);
        }else {
            currentCharacter.setExperience(currentCharacter.getExperience()+i1);
        }
    }

    private boolean isCanReduceGold(RoleCharacter character, int reduceGold) {
        // Returns true when the gold exactly equals the amount, which leaves 0 gold.
        return character.getGold()-reduceGold >= 0;
    }


    /**
     * Works from the "remain" labels rather than the character, and carries whole hundreds of
     * experience into levels while keeping the remainder. For example, experience 90 plus an input
     * of 1250 (250 experience) gives 340, which adds 3 levels and leaves 40.
     */
    private RoleCharacter update_Exp_Lv(int i, RoleCharacter character) {
        int originExp = Integer.parseInt(text_exp_remain.getText().toString());
        int addExp = i / 5;
        int expRemain = originExp + addExp;
        int lvAdd = expRemain / 100;
        int expRemain2 = expRemain % 100;
        int lvRemain =  Integer.parseInt(text_level_remain.getText().toString());
        lvRemain += lvAdd;
        text_level_remain.setText(lvRemain+"");
        text_exp_remain.setText(expRemain2+"");

        // All three values are copied from the labels into the character, so the gold label must
        // already show the deducted amount.
        character.setGold(Integer.parseInt(text_gold_remain.getText().toString()));
        character.setExperience(Integer.parseInt(text_exp_remain.getText().toString()));
        character.setLevel(Integer.parseInt(text_level_remain.getText().toString()));

        return character;
    }

    private int compute( ) {
        String s = edit_gold_change.getText().toString();
        // Throws NumberFormatException for an empty box or non-integer text; the submit handler
        // catches it. For example, 100 gold with 30 entered returns 70.
        int i = Integer.parseInt(s);
        return currentCharacter.getGold()-i;
    }

    private void goldAdd(int i){
        // Adds i to the amount in the edit box, so "20" with i of 5 becomes "25"; an empty box or
        // non-integer text throws NumberFormatException.
        String s = edit_gold_change.getText().toString();
        int i1 = Integer.parseInt(s);
        int i2 = i1 + i;
        edit_gold_change.setText(""+i2);
    }

}
