/*
 * Main screen shown after login. A bottom navigation bar swaps pages inside one frame container, a
 * floating button opens a bottom sheet, and both a fast horizontal fling and the back key lead to
 * the character screen. onCreate reads the intent extras, asks for storage permission and checks
 * the app version, fetching it on a worker thread when the caller passed none. It then calls
 * initView, which must run before any page swap or preference read because it sets the preferences
 * and view fields. Extras that arrive later through onNewIntent are acted on in onResume, which
 * switches the page by simulating a tap on a bottom bar item.
 */
package edu.cmu.pocketsphinx.demo;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import edu.cmu.pocketsphinx.demo.activity.CharacterActivity;
import edu.cmu.pocketsphinx.demo.constants.FileConstants;
import edu.cmu.pocketsphinx.demo.constants.HttpConstant;
import edu.cmu.pocketsphinx.demo.constants.VersionFlag;
import edu.cmu.pocketsphinx.demo.fragment.HomeFragment;
import edu.cmu.pocketsphinx.demo.fragment.LibraryFragment;
import edu.cmu.pocketsphinx.demo.fragment.MeFragment;
import edu.cmu.pocketsphinx.demo.fragment.ShopFragment;
import edu.cmu.pocketsphinx.demo.fragment.StudyFragment;
import edu.cmu.pocketsphinx.demo.game.RoleCharacter;
import edu.cmu.pocketsphinx.demo.game.RoleCharacterVO;
import edu.cmu.pocketsphinx.demo.model.AjaxResponse;
import edu.cmu.pocketsphinx.demo.model.Images;
import edu.cmu.pocketsphinx.demo.model.Versions;
import edu.cmu.pocketsphinx.demo.model.Word;
import edu.cmu.pocketsphinx.demo.oss.FileDownloader;
import edu.cmu.pocketsphinx.demo.oss.RequestUtils;
import edu.cmu.pocketsphinx.demo.udp.UDPClient;
import edu.cmu.pocketsphinx.demo.utils.FileUtil;
import edu.cmu.pocketsphinx.demo.utils.PermissionUtils2;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class MainActivity extends AppCompatActivity {
    BottomNavigationView bottomNavigationView;
    DrawerLayout drawerLayout;
    FloatingActionButton fab;
    Toolbar toolbar;
    NavigationView nav_view;
    /**
     * Opened on the private userinfo preferences in initView; it is null until then, so every read
     * of it must come after initView.
     */
    SharedPreferences sharedPreferences;

    /**
     * Handler on the UI thread; worker threads post dialog and toast work through it. onCreate
     * creates it for the main looper, and initView replaces it with one for the current looper,
     * which is the same looper because both run on the UI thread.
     */
    Handler handler;
    ProgressDialog progressDialog;

    String username;
    /**
     * Comes from the intent, or from the version-check thread when the intent lacks it; it is
     * compared with VersionFlag.VERSION to decide on the upgrade prompt.
     */
    String version;

    GestureDetector gestureDetector;

    String versionLink;

     /**
      * Carried under KEY_CATEGORY_ITEM_VO; when it is non-null, onResume re-selects a bottom bar
      * page.
      */
     String category_item_vo;

     /**
      * Starts empty, so the isEmpty checks in onCreate work when the intent lacks the extra.
      * onNewIntent can later set it to null.
      */
     String default_show = "";


    /**
     * Extra key read in onCreate, onNewIntent and onActivityResult.
     */
    String KEY_CATEGORY_ITEM_VO = "key_category_item_vo";

    String TAG = "MainActivity";

    // 手势动作监听器
    public class MyLestener implements GestureDetector.OnGestureListener{

        /**
         * Nothing is done on the down event; the detector still hands that event to onFling as e1.
         */
        @Override
        public boolean onDown(@NonNull MotionEvent e) {
            return false;
        }

        /**
         * @param e1 手指按下的位置
         * @param e2 手指抬起的位置
         * @param velocityX X 轴速度 单位：像素/每秒
         * @param velocityY Y 轴速度 单位：像素/每秒
         */
        @Override
        public boolean onFling(@Nullable MotionEvent e1,@NonNull MotionEvent e2,float velocityX,float velocityY) {
            // A fling whose down event was not seen has no start point to measure from
            if (e1 == null) return false;
            // 利用 手指按下位置和手指抬起的位置差值算到偏移量 用来做判断
            float offsetX = e2.getX() - e1.getX();
            float offsetY = e2.getY() - e1.getY();

            // 这里是做个简单判断 有时候手指滑动不一定是标准的水平或垂直方向，会有一定偏移角度
            if (Math.abs(offsetX) > Math.abs(offsetY)){
                // 横向滑动速度足够大时跳转到角色界面
                if (Math.abs(velocityX) > 1000){
                    // Worked example: down at x=100,y=200 and up at x=400,y=250 gives offsetX 300
                    // and offsetY 50, so the motion counts as horizontal. A velocityX of 1500 or
                    // -1500 passes the 1000 px/s check, because only its magnitude is compared, so
                    // a swipe in either direction opens the character screen.
                    Intent intent = new Intent(MainActivity.this, CharacterActivity.class);
                    startActivity(intent);
                    // Returning true reports the fling as consumed to the detector and so to
                    // onTouchEvent.
                    return true;
                }
            }
            // Mostly vertical flings, and horizontal ones at 1000 px/s or slower, fall through
            // unconsumed.
            return false;
        }

        @Override
        public void onLongPress(@NonNull MotionEvent e) {

        }

        @Override
        public boolean onScroll(@Nullable MotionEvent e1,@NonNull MotionEvent e2,float distanceX,float distanceY) {
            return false;
        }

        @Override
        public void onShowPress(@NonNull MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(@NonNull MotionEvent e) {
            return false;
        }
    }

    /**
     * Logs the string returned under KEY_CATEGORY_ITEM_VO; the result is not stored or acted on
     * beyond that.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("PocketSphinxActivity", "得到了返回数据");
        Log.e("PocketSphinxActivity", data.getStringExtra(KEY_CATEGORY_ITEM_VO));
    }

    /**
     * Request code 41 is kept as a field; onActivityResult above does not compare requestCode with
     * it.
     */
    int CATEGORY_ITEM_VO_RESULT = 41;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_main);
        // Edge-to-edge drawing lets content run under the status and navigation bars, so the
        // drawer layout is padded by the system bar insets to keep its content clear of them.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.drawer_layout), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        Intent intent = getIntent();
        // getStringExtra gives null for a missing extra, so default_show keeps its empty default
        // unless the caller asked for a page.
        if(intent.getStringExtra("default_show") != null){
            default_show = intent.getStringExtra("default_show");
            Log.e(TAG, "检查default_show" + default_show);
        }

        // Storage permission is requested here and again, with a different denial message, after
        // the views are built.
        initPermit();


        // username, version and versionLink may each be absent; a missing version triggers the
        // remote check below.
        Intent intentFromLogin = getIntent();
        username = intentFromLogin.getStringExtra("username");
        version = intentFromLogin.getStringExtra("version");
        versionLink = intentFromLogin.getStringExtra("versionLink");

        category_item_vo = intentFromLogin.getStringExtra(KEY_CATEGORY_ITEM_VO);

        handler = new Handler(Looper.getMainLooper());

        if(version == null){
            // Versions.getVersion runs off the UI thread and receives the handler. The comparison
            // is posted back because versionUpgrade builds a dialog, which has to happen on the UI
            // thread.
            new Thread(()->{
                Versions versionModel = Versions.getVersion(handler, this);
                if (versionModel == null) return; // no answer from the server; getVersion has said so
                version = versionModel.getVersionNumber();
                versionLink = versionModel.getDownloadLink();

                handler.post(()->{
                    // Any version string other than VERSION, including null, is treated as an
                    // upgrade; the link check in versionUpgrade decides whether a dialog appears.
                    if(!VersionFlag.VERSION.equals(version)){
                        versionUpgrade(versionLink);
                    }
                });
            }).start();
        }else{
            // The version came with the intent, but the check is still posted, so any dialog
            // appears after onCreate has built the views.
            handler.post(()->{
                if(!VersionFlag.VERSION.equals(version)){
                    versionUpgrade(versionLink);
                }
            });
        }



        // initView already places a page: Study when default_show is set, Library otherwise. On a
        // fresh start the block below places Library again.
        initView();
        // On a fresh start without a requested page the library page is placed and the drawer
        // item is checked; after recreation the fragment manager restores the previous page itself.
        if(savedInstanceState == null && default_show.isEmpty()){
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frame_layout, new LibraryFragment())
                    .commit();
            // Highlights the drawer's home entry for the starting page.
            nav_view.setCheckedItem(R.id.nav_home);
        }

        // 申请外存读写权限
        PermissionUtils2.requestWriteExternalStoragePermission(this,
                new PermissionUtils2.PermissionCallback() {

            @Override
            public void onPermissionGranted() {
                // 权限已获取
            }
            @Override
            public void onPermissionDenied() {
                // The denial toast is posted through the handler so it runs on the UI thread
                // whichever thread delivers the callback.
                handler.post(()->Toast.makeText(MainActivity.this, "获取写入内存文件权限失败", Toast.LENGTH_LONG).show());
            }
        });

        // onTouchEvent feeds MyLestener through this detector; the activity only receives touches
        // that no view under it handled.
        gestureDetector = new GestureDetector(this, new MyLestener());

    }

    // 重写 onNewIntent 方法接收新的 Intent
    @Override
    protected void onNewIntent(Intent intent) {
        // Runs when the activity is brought back with a new intent instead of being recreated.
        // Both fields are overwritten, and a missing extra becomes null. onResume runs next and
        // acts on category_item_vo.
        super.onNewIntent(intent);
        // 从新的 Intent 中获取数据
        category_item_vo = intent.getStringExtra(KEY_CATEGORY_ITEM_VO);
        default_show = intent.getStringExtra("default_show");
    }

    /**
     * Syncs the locally stored character with the first record RoleCharacter returns for the
     * stored username, then saves it to the same preferences. An empty username is only logged,
     * and the lookup still runs with the empty string. The fetched list is saved even when null; a
     * null or empty list leaves the local character as it was.
     */
    private void requestCharacterAndWriteToSP() {
        // 先从sp中取出角色对象(从json转成对象)
        Gson gson = new Gson();
        RoleCharacter roleCharacter = RoleCharacter.getCharacterFromShare(sharedPreferences);

        // 从sp中取出userinfo
        String localUsername = sharedPreferences.getString("username", "");
        if(localUsername == null || "".equals(localUsername)){
            Log.e(TAG, "本地没有找到用户");
        }
        // 根据用户名称发送http请求
        List<RoleCharacterVO> roleCharacterVoList = RoleCharacter.getListByUsernameRemote(localUsername);
        RoleCharacter.saveRoleCharacterVoList(roleCharacterVoList, sharedPreferences);
        if(roleCharacterVoList == null){
            return;
        }

        // 这里暂时获取第一个查询到的
        RoleCharacterVO roleCharacterVO= null;
        if(roleCharacterVoList != null && !roleCharacterVoList.isEmpty()){
            roleCharacterVO = roleCharacterVoList.get(0);
        }
        if(roleCharacterVO == null){
            return;
        }
        // 将vo中的数据写入本地角色对象
        roleCharacterVO.getNickname();
        // Nickname, gold, level and experience are copied from the record, while health is reset
        // to 100 on every sync.
        roleCharacter.setNickname(roleCharacterVO.getNickname());
        roleCharacter.setGold(roleCharacterVO.getGold());
        roleCharacter.setLevel(roleCharacterVO.getLevel());
        roleCharacter.setHealth(100);
        roleCharacter.setExperience(roleCharacterVO.getExperience());
        String wordMapList = roleCharacterVO.getWordMapList();
        // Both word maps arrive as JSON strings and are decoded with one HashMap<String, Integer>
        // type. The creation date string goes through RoleCharacter.parseDate.
        Type type = new TypeToken<HashMap<String, Integer>>(){}.getType();
        roleCharacter.setWordMapList(gson.fromJson(wordMapList, type));
        roleCharacter.setWordMapListSecond(gson.fromJson(roleCharacterVO.getWordMapListSecond(), type));
        // 解析LocalDate日期数据
        roleCharacter.setWordCardListCreatedDate(RoleCharacter.parseDate(roleCharacterVO.getWordCardListCreatedDate()));
        // 保存角色状态到sp
        roleCharacter.saveCharacterState(sharedPreferences);
    }

    /**
     * 预下载本地缺少的单词文件
     */
    private void preDownLoadAll() {
        // 第一步 请求卡片列表
        String response = RequestUtils.doGet(HttpConstant.SERVER_URL_PORT + "/member/word/listnopage");
        Gson gson = new Gson();
        Type wordListType = new TypeToken<List<Word>>(){}.getType();
        // 获取当前文件目录
        String[] existFilenameList = getFilesDir().list();
        // Splitting on dots and keeping the first piece drops the extension, so a file named
        // apple.png is listed as apple. Any name containing .png anywhere is picked up.
        List<String> existsPngList = Arrays.stream(existFilenameList).filter(i -> i.contains(".png")).map(i -> i.split("\\.")[0]).collect(Collectors.toList());
        List<String> existsWavList = Arrays.stream(existFilenameList).filter(i -> i.contains(".wav")).map(i -> i.split("\\.")[0]).collect(Collectors.toList());
        // 第二步 将本地不存在的文件过滤出来，不重复下载
        List<Word> words = gson.fromJson(response, wordListType);
        List<String> wordNames = words.stream().map(i -> i.getWord()).collect(Collectors.toList());
        List<String> imageOssFilenameList = wordNames.stream().map(i -> i + "." + FileConstants.IMAGE.getFileType())
                .filter(i -> !existsPngList.contains(i))
                .collect(Collectors.toList());
        List<String> audioOssFilenameList = wordNames.stream().map(i -> i + "." + FileConstants.AUDIO.getFileType())
                .filter(i -> !existsWavList.contains(i))
                .collect(Collectors.toList());
        System.out.println(audioOssFilenameList);
        System.out.println(imageOssFilenameList);
        // Images and audio are fetched in two separate FileDownloader batches against the same
        // endpoint, told apart by the image or audio type string. nav_view is passed along to each
        // downloader.
        FileDownloader imageFileDownloader = new FileDownloader(nav_view, "image", imageOssFilenameList, HttpConstant.SERVER_URL_PORT + "/member/word/oss/url");
        imageFileDownloader.downLoadFileBatch();
        FileDownloader audioFileDownloader = new FileDownloader(nav_view, "audio", audioOssFilenameList,HttpConstant.SERVER_URL_PORT + "/member/word/oss/url");
        audioFileDownloader.downLoadFileBatch();
    }


    /**
     * 提前从服务器批量下载本地有单词的图片
     */
    private void preDownloadImagesFromWordExists() {
        // Only png files already on disk decide which words get extra images. An empty files
        // directory, or no word names, ends the work before any thread starts.
        String[] existsFilenames = getFilesDir().list();
        // 文件目录为空时直接return
        if(existsFilenames.length == 0){
            return;
        }
        Log.e("PreDownload", "开始预下载");
        // 从本地文件目录的png文件中读取单词名称
        List<String> wordNameList = FileUtil.getWordNameFromPngFileInFileDirs(this);
        if(wordNameList.size() == 0){
            return;
        }
        // The server lookup and the downloads run on a new thread.
        new Thread(()->{
            // 从服务器中通过单词列表批量查出图片名称
            List<Images> imagesList = findWordImagesExtra(wordNameList);
            // An empty lookup result skips the download entirely.
            if(imagesList.size() == 0){
                return;
            }
            System.out.println(imagesList.get(0).getImageFilename());
            // Each stored image filename is split on slashes and the second segment is kept, so a
            // value of the form folder/name.png yields name.png.
            List<String> imageNameList = imagesList.stream().map(i->{
                String[] s = i.getImageFilename().split("/");
                return s[1];
            }).collect(Collectors.toList());
            Log.e("PreDownload", "");
            FileDownloader fileDownloader = new FileDownloader(nav_view, "image", imageNameList, HttpConstant.SERVER_URL_PORT + "/member/word/oss/url");
            fileDownloader.downLoadFileBatch();
        }).start();
    }

    /**
     * Sends the word names as a JSON array in a POST body and unpacks the data field of the
     * AjaxResponse envelope. Encoding data back to JSON and decoding it with a List<Images> type
     * gives typed Images, whatever generic form Gson first gave the field.
     */
    private List<Images> findWordImagesExtra(List<String> wordNameList) {
        Gson gson = new Gson();
        String s = gson.toJson(wordNameList);
        String responseStr = RequestUtils.doPost(HttpConstant.SERVER_URL_PORT + "/member/images/extra/get", s);
        AjaxResponse ajaxResponse = gson.fromJson(responseStr, AjaxResponse.class);
        String responseDataJson = gson.toJson(ajaxResponse.getData());
        List<Images> imagesList = gson.fromJson(responseDataJson, new TypeToken<List<Images>>() {}.getType());
        return imagesList;
    }

    /**
     * Binds the views and preferences that the other methods use, places the first page and
     * installs the bottom bar and floating button listeners; onCreate calls it once.
     */
    private void initView(){
        sharedPreferences = getSharedPreferences("userinfo", Context.MODE_PRIVATE);

        handler = new Handler(Looper.myLooper());

        progressDialog = new ProgressDialog(this);

        bottomNavigationView = findViewById(R.id.bottomNavigationView);
        drawerLayout = findViewById(R.id.drawer_layout);
        fab = findViewById(R.id.fab);
        nav_view = findViewById(R.id.nav_view);
        // 创建工具栏
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // 切换fragment
        if(default_show!=null && !default_show.isEmpty()){
            replaceFragment(new StudyFragment());
        }else{
            replaceFragment(new LibraryFragment());
        }

        // 去掉底部导航栏背景
        bottomNavigationView.setBackground(null);
        // Each selection builds a fresh fragment and swaps it in, so a page's state is not kept
        // when the user switches away. An id not listed still returns true and leaves the page
        // unchanged.
        bottomNavigationView.setOnItemSelectedListener(item -> {
            int itemId = item.getItemId();
            if(itemId == R.id.home){
                replaceFragment(new HomeFragment());
            }else if(itemId == R.id.study){
                replaceFragment(new StudyFragment());
            }else if(itemId == R.id.mine){
                replaceFragment(new MeFragment());
            }else if(itemId == R.id.library){
                replaceFragment(new LibraryFragment());
            }else if(itemId == R.id.shop){
                replaceFragment(new ShopFragment());
            }
            return true;
        });

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBottomDialog();
            }
        });

        sharedPreferences = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
    }

    private void versionUpgrade(String versionLink){



        String urlPattern = "^(https?://)(www\\.)?[a-zA-Z0-9-]+(\\.[a-zA-Z]{2,})+$";
        Pattern pattern = Pattern.compile(urlPattern);
        // No link means there is nothing to download
        if (versionLink == null) return;
        // 创建匹配器
        Matcher matcher = pattern.matcher(versionLink);
        boolean f = matcher.matches();
        if(!f){
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        AlertDialog alertDialog = builder.setTitle("提示")
            .setMessage("检测到已有新版本，是否立即更新?")
            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The confirm button hands the link to an app that handles ACTION_VIEW; cancel
                    // only closes the dialog.
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(Uri.parse(versionLink));
                    startActivity(intent);
                }
            }).create();
        alertDialog.show();
    }


    /**
     * On denial the toast is shown directly, without going through the handler.
     */
    private void initPermit() {
        PermissionUtils2.requestWriteExternalStoragePermission(this,
                new PermissionUtils2.PermissionCallback() {
                    @Override
                    public void onPermissionGranted() {
                        // 权限已获取
                    }
                    @Override
                    public void onPermissionDenied() {
                        Toast.makeText(MainActivity.this, "获取读写权限失败", Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Runs UDPClient.heart on its own named thread, passing the handler and this activity. As a
     * daemon thread it does not keep the process alive by itself.
     */
    private void startHeartThread(Handler handler, MainActivity mainActivity){
        Thread thread = new Thread(() -> {
            new UDPClient(handler, this).heart();
        });
        thread.setName("heart 心跳线程");
        thread.setDaemon(true);
        thread.start();
    }

    @Override
    protected void onResume() {
        super.onResume();

        Log.e(TAG, "测试返回");
        // A non-null category_item_vo picks the page from the default_show value stored in
        // preferences, not from the field of that name. StudyFragment selects Study, and any other
        // value, including a missing one, selects Library.
        if(category_item_vo != null){
            Log.e(TAG, category_item_vo);
            if(sharedPreferences.getString("default_show", "").equals("StudyFragment")){
                // 手动模拟点击事件
                bottomNavigationView.findViewById(R.id.study).performClick();
            }else{
                // performClick on the item view goes through the bar's own selection, so the
                // initView listener swaps the fragment and the bar highlights the item.
                bottomNavigationView.findViewById(R.id.library).performClick();
            }


        }else{
            Log.e(TAG, "category is null");
        }

        findViewById(R.id.study);

    }

    /**
     * Every touch the activity itself receives is passed to the gesture detector, and the
     * detector's result is returned.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Swaps the page in frame_layout under the single tag FrameLayout. commit schedules the swap
     * instead of running it at once. Nothing is added to the back stack, so the back key never
     * steps back through pages.
     */
    private void replaceFragment(Fragment fragment){
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.frame_layout,fragment,"FrameLayout");
        transaction.commit();
    }

    // 显示底部弹窗
    private void showBottomDialog(){
        // A plain title-less Dialog holds the bottom sheet layout. Each of the three options
        // dismisses it and then shows its toast; the cancel icon only dismisses.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.bottomsheetlayout);

        LinearLayout layoutVideo = dialog.findViewById(R.id.layoutVideo);
        LinearLayout layoutShorts = dialog.findViewById(R.id.layoutShorts);
        LinearLayout layoutLive = dialog.findViewById(R.id.layoutLive);
        ImageView cancelButton = dialog.findViewById(R.id.cancelButton);

        layoutVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Toast.makeText(MainActivity.this, "Upload a Video is clicked", Toast.LENGTH_SHORT).show();
            }
        });

        layoutShorts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Toast.makeText(MainActivity.this, "Create a short is Clicked", Toast.LENGTH_SHORT).show();
            }
        });

        layoutLive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Toast.makeText(MainActivity.this, "Go live is Clicked", Toast.LENGTH_SHORT).show();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Width, transparent background, animation style and bottom gravity are set on the
        // dialog's window after show, so the sheet spans the screen width and sits at the bottom.
        dialog.show();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setGravity(Gravity.BOTTOM);

    }

    /**
     * shouldInterceptBackPressed always returns true, so the default back behaviour is never
     * reached and back always leads to the character screen.
     */
    @Override
    public void onBackPressed() {
        // 检查是否需要拦截返回键
        if (shouldInterceptBackPressed()) {
            // 执行自定义操作
            performCustomAction();
        } else {
            // 如果不需要拦截返回键，则执行默认行为
            super.onBackPressed();
        }
    }

    // 跳转到角色界面并关闭当前页面
    private void performCustomAction() {
        // finish ends this activity, so leaving the character screen does not return here unless
        // something starts MainActivity again.
        startActivity(new Intent(this, CharacterActivity.class));
        finish();
    }

    // 检查是否需要拦截返回键
    private boolean shouldInterceptBackPressed() {
        // 返回 true 表示需要拦截，返回 false 表示不需要拦截
        return true;
    }



}
