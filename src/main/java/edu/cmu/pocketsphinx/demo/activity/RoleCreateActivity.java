/*
 * Builds a new game role from user input and saves it both on the server and locally. Avatar,
 * nickname and hobby buttons fill the view from fixed lists, while the four spinner listeners copy
 * each selection into infomationRoleCharacter as it changes. The confirm button starts a worker
 * thread that reads the name, hobby and birthday, creates the role remotely, records the chosen
 * avatar under the returned role id, stores the role in shared preferences, sends the extra
 * profile, and then posts back to the UI thread to open CharacterActivity. Back always leads to
 * CharacterActivity too.
 */
package edu.cmu.pocketsphinx.demo.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import edu.cmu.pocketsphinx.demo.R;
import edu.cmu.pocketsphinx.demo.api.CharacterApi;
import edu.cmu.pocketsphinx.demo.game.RoleCharacter;
import edu.cmu.pocketsphinx.demo.game.RoleCharacterVO;
import edu.cmu.pocketsphinx.demo.game.model.InfomationRoleCharacter;
import edu.cmu.pocketsphinx.demo.model.Roleavatar;

import java.util.Calendar;
import java.util.Date;
import java.util.Random;

/**
 * 创建角色
 */
public class RoleCreateActivity extends AppCompatActivity {

    /**
     * Tag for the Log.e calls in the confirm flow.
     */
    String TAG = "RoleCreateActivity";

    /**
     * 创建角色的姓名
     */
    EditText edit_character_name;

    /**
     * 角色的生日
     */
    DatePicker date_picker_birthday;

    Button btn_confirm_character;
    /**
     * 图片
     */
    ImageView img_head;

    Button btn_image_random;

    Button btn_ran_name;

    Button btn_ran_bobby;

    EditText edit_character_hobby;

    Handler handler;

    /**
     * Collects the profile: spinner listeners set country, height, occupation and gender, and the
     * confirm thread adds birthday, name, hobby and finally the role id before it is sent.
     */
    InfomationRoleCharacter infomationRoleCharacter;

    Spinner spinner_country, spinner_high,spinner_career,spinner_gender;

    SharedPreferences sharedPreferences;

    /**
     * Static, so the avatar position is shared by all instances and kept while the process lives;
     * reopening the screen starts from the last avatar chosen.
     */
    static int ImageHeadIndex = 0;
    /**
     * 当前选中头像的资源 id
     */
    int imageHeadId;
    /**
     * The five avatars that the avatar button cycles through; the index always stays in 0 to 4
     * because of the modulo in the click handler.
     */
    int[] imageResources = {
            R.drawable.head_1,
            R.drawable.head_2,
            R.drawable.head_3,
            R.drawable.head_4,
            R.drawable.head_5
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_role_create);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        initView();
    }

    /**
     * 将实体的属性填入vo（当前返回 null）
     */
    private RoleCharacterVO convertToVo(RoleCharacter roleCharacter){
        // Copies six stat fields from the entity: experience needed, health, gold, level,
        // experience and nickname.
        RoleCharacterVO vo = new RoleCharacterVO();
        vo.setExperienceNeed(roleCharacter.getExperienceNeed());
        vo.setHealth(roleCharacter.getHealth());
        vo.setGold(roleCharacter.getGold());
        vo.setLevel(roleCharacter.getLevel());
        vo.setExperience(roleCharacter.getExperience());
        vo.setNickname(roleCharacter.getNickname());
        return null;
    }

    /**
     * Chains the role steps: createDefault builds a role from the name, convertCharacterToVo turns
     * it into a VO, createVoRemote sends it for the given username, and parseRoleCharacterVo turns
     * the reply into the VO whose id the caller uses as role id.
     */
    private RoleCharacterVO createCharacterAndSetStateGetRoleId(String roleName,String username) {
        // 远程创建角色
        return RoleCharacter.parseRoleCharacterVo(RoleCharacter.createVoRemote(RoleCharacter.convertCharacterToVo(RoleCharacter.createDefault(roleName)),username));
    }

    private void initView() {
        // The username under key "username" is read from this file at confirm time; if it is
        // missing, an empty string is sent.
        sharedPreferences = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        infomationRoleCharacter = new InfomationRoleCharacter();

        date_picker_birthday = findViewById(R.id.date_picker_birthday);
        edit_character_hobby = findViewById(R.id.edit_character_hobby);
        edit_character_name = findViewById(R.id.edit_character_name);
        btn_confirm_character = findViewById(R.id.btn_confirm_character);

        btn_ran_name = findViewById(R.id.btn_ran_name);
        btn_ran_bobby = findViewById(R.id.btn_ran_bobby);

        // initView runs inside onCreate on the main thread, so myLooper() here is the main looper
        // and posts from the worker thread reach the UI thread.
        handler = new Handler(Looper.myLooper());

        // The selected resource starts from the shared static index, so a confirm without touching
        // the avatar button uses that entry.
        imageHeadId = imageResources[ImageHeadIndex];

        spinner_country = findViewById(R.id.spinner_country);
        spinner_high = findViewById(R.id.spinner_high);
        spinner_career = findViewById(R.id.spinner_career);
        spinner_gender = findViewById(R.id.spinner_gender);

        String[] countries = {"金龙国", "水狮国", "火虎国","木鹰国","土熊国"};
        // Heights are kept as strings for the adapter and turned into long in the height listener,
        // so every entry must be a plain number or Long.parseLong throws.
        String[] highs = {"70", "80", "90", "100","110", "120", "130", "140","150", "160", "170", "180","190", "200", "210"};
        String[] careers = {"无畏的战士", "智慧的法师", "骁勇的骑士", "狙击的猎人","勇敢的牧师", "智慧的盗贼", "神秘的德鲁伊"};
        String[] genders = {"男", "女", "其他",};

        ArrayAdapter<String> countryAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, countries);
        ArrayAdapter<String> highAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, highs);
        ArrayAdapter<String> careerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, careers);
        ArrayAdapter<String> genderAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, genders);

        spinner_country.setAdapter(countryAdapter);
        spinner_high.setAdapter(highAdapter);
        spinner_career.setAdapter(careerAdapter);
        spinner_gender.setAdapter(genderAdapter);

        img_head = findViewById(R.id.img_head);
        btn_image_random = findViewById(R.id.btn_image_random);

        btn_image_random.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Advances and wraps: with five avatars, index 4 becomes (4 + 1) % 5 = 0.
                ImageHeadIndex = (ImageHeadIndex + 1) % imageResources.length;
                imageHeadId = imageResources[ImageHeadIndex];
                img_head.setImageResource(imageHeadId);
            }
        });

        // 角色昵称随机设置一个
        btn_ran_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] nickNames = {"小小龙", "快乐熊猫", "好奇兔子", "小天使", "火箭飞人","快乐小猫", "勇敢小鸟", "跳跳虎", "水手宝宝", "笑脸小怪兽",
                        "魔法小精灵", "超级小英雄", "智慧小狐狸", "冒险小恐龙", "愉快小鼠", "星空小公主", "喜欢小马", "小飞侠", "小小海盗", "萌萌兔子",
                        "摇滚小狗", "花园小精灵", "草原小羊", "梦想小天使", "爱心小猫咪", "小小狮子王", "快乐小鸭子", "冒险小企鹅", "小小画家", "萌萌小狼",
                        "善良小熊", "小小舞者", "精灵小仙女", "游戏小侠客", "摇滚小乐队", "爱笑小猴子", "小小拼图王", "勇敢小牛", "童话小王子", "小小创造家",
                        "梦想小蝴蝶", "爱音乐小鸟", "冒险小蜜蜂", "快乐小火车", "小小发明家", "爱冒险小鲸鱼", "智慧小鹿", "小小船长", "好奇小猫咪", "小小时装设计师"
                };
                // nextInt(50) yields 0 to 49, matching the fifty names; the bound is fixed, so the
                // array must keep at least fifty entries or a pick can run past its end.
                String content = nickNames[new Random().nextInt(50)];
                edit_character_name.setText(content);
            }
        });

        // 角色爱好随机设置一个
        btn_ran_bobby.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] bobby = {
                        "绘画与涂色", "拼图和解谜","音乐和歌唱","舞蹈和动作游戏","演讲和表演","节奏和打击乐器",
                        "科学实验和发现", "写作和故事创作", "数学和逻辑游戏", "动物和自然观察", "厨艺和烹饪", "乐器和音乐制作",
                        "探险和发现新地方", "DIY和手工艺品", "天文和星座", "植物和花园", "竞技体育和运动", "健身和瑜伽",
                        "社交技能和友谊", "神秘和魔法", "时间管理和组织技能", "环保和可持续发展", "地理和地球科学", "传统文化和节日",
                        "科技和编程", "心理学和情感表达", "睡前故事和轻松放松", "团队合作和沟通技能", "旅行和探险", "演奏乐器和音乐理论",
                        "模型制作和工程设计", "动画制作和影片拍摄", "化学和实验室技能", "模拟经营和经济管理", "美术和雕塑", "历史和古文明",
                        "社会服务和公益活动", "电影制作和摄影艺术", "家庭和社区互动", "财务管理和理财技能", "食品和营养知识", "文学和阅读俱乐部",
                        "知识竞赛和智力挑战", "创业和市场营销", "装饰和室内设计", "气象学和天气观测", "动物保护和关怀", "时尚和服装设计",
                        "创意写作和诗歌创作", "物理学和实验室技能",
                };
                // Same fixed bound of 50 as the names; this list also has exactly fifty hobbies.
                String content = bobby[new Random().nextInt(50)];
                edit_character_hobby.setText(content);
            }
        });

        spinner_country.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(android.widget.AdapterView<?> parent, View view, int position, long id) {
                String selectedItem = (String) parent.getItemAtPosition(position);
                // The shown text itself is stored, so the profile keeps the country name, not its
                // position.
                infomationRoleCharacter.setCountry(selectedItem);
            }

            @Override
            public void onNothingSelected(android.widget.AdapterView<?> parent) {

            }
        });

        spinner_high.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(android.widget.AdapterView<?> parent, View view, int position, long id) {
                // Parses the chosen text, so selecting "150" stores the height as 150L.
                long selectedItem = Long.parseLong((String) parent.getItemAtPosition(position));
                infomationRoleCharacter.setHeight(selectedItem);
            }
            @Override
            public void onNothingSelected(android.widget.AdapterView<?> parent) {
            }
        });

        spinner_career.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(android.widget.AdapterView<?> parent, View view, int position, long id) {
                String selectedItem = (String) parent.getItemAtPosition(position);
                infomationRoleCharacter.setOccupation(selectedItem);
            }
            @Override
            public void onNothingSelected(android.widget.AdapterView<?> parent) {
            }
        });

        spinner_gender.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(android.widget.AdapterView<?> parent, View view, int position, long id) {
                String selectedItem = (String) parent.getItemAtPosition(position);
                infomationRoleCharacter.setGender(selectedItem);
            }
            @Override
            public void onNothingSelected(android.widget.AdapterView<?> parent) {
            }
        });

        btn_confirm_character.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // one role a screen: a second tap would create it twice
                btn_confirm_character.setEnabled(false);
                // 服务器端创建角色
                new Thread(()->{
                    // DatePicker months start at 0, as Calendar months do, so the three values can
                    // be passed to Calendar.set unchanged.
                    int year = date_picker_birthday.getYear();
                    int month = date_picker_birthday.getMonth();
                    int dayOfMonth = date_picker_birthday.getDayOfMonth();

                    Calendar instance = Calendar.getInstance();
                    // Only year, month and day are set; the hour, minute and second of the current
                    // moment stay in the resulting Date.
                    instance.set(year, month, dayOfMonth);

                    Date date = instance.getTime();
                    // 生日
                    infomationRoleCharacter.setBirthday(date);

                    String roleName = edit_character_name.getText().toString();
                    infomationRoleCharacter.setName(roleName);

                    // 爱好
                    String hobby = edit_character_hobby.getText().toString();
                    infomationRoleCharacter.setHobby(hobby);


                    String username = sharedPreferences.getString("username", "");
                    // The remote role must exist first: its id is needed by the avatar record, the
                    // local copy and the profile sent below.
                    RoleCharacterVO characterVo = createCharacterAndSetStateGetRoleId(infomationRoleCharacter.getName(),username);
                    // 创建人物头像
                    createRoleHeadImage(characterVo);
                    // 转为存储到 sp 中的角色
                    RoleCharacter r = RoleCharacter.convertVoToCharacter(characterVo);
                    // Stamps the local copy with the current time before it is added to shared
                    // preferences.
                    r.setWordCardListCreatedDate(new Date());
                    RoleCharacter.addOneRoleToSp(r,RoleCreateActivity.this);

                    // The profile is linked to the new role by the id from the server reply, and
                    // only then sent.
                    infomationRoleCharacter.setRoleId(characterVo.getId());
                    System.out.println(infomationRoleCharacter);
                    CharacterApi.createInfoRoleCharacter(infomationRoleCharacter);

                    Log.e(TAG,"检测阻塞状态 1"+"如果能顺序，则能顺序执行");

                    // Navigation is posted to the UI thread; finish() removes this screen so back
                    // from CharacterActivity does not return here.
                    handler.post(()->{
                        Log.e(TAG,"检测阻塞状态 2");
                        Intent intent  = new Intent(RoleCreateActivity.this,CharacterActivity.class);
                        startActivity(intent);
                        finish();
                    });
                }).start();
            }
        });
    }

    /**
     * Records the avatar for a role; the stored avatar id is the drawable resource id from
     * imageResources, not its index.
     */
    private void createRoleHeadImage(RoleCharacterVO characterVo){
        // 扩展信息
        Roleavatar avatar = new Roleavatar();
        avatar.setAvatarId((long) imageHeadId);
        avatar.setRoleId(characterVo.getId());
        RoleCharacter.createRoleHeadImageOrUpdate(avatar);
    }

    @Override
    public void onBackPressed() {
        // shouldInterceptBackPressed always returns true, so back always opens CharacterActivity
        // and the super call is not reached.
        if (shouldInterceptBackPressed()) {
            // 在这里处理返回键按下时的自定义操作
            performCustomAction();
        } else {
            // 调用父类的onBackPressed()可以让默认的返回键功能继续生效
            super.onBackPressed();
        }
    }

    /**
     * Opens CharacterActivity and closes this screen, the same target the confirm flow reaches
     * after creating a role.
     */
    private void performCustomAction() {
        // 实现自定义操作
        startActivity(new Intent(RoleCreateActivity.this, CharacterActivity.class));
        finish();
    }

    private boolean shouldInterceptBackPressed() {
        // 根据条件判断是否拦截返回键事件
        return true;
    }
}
