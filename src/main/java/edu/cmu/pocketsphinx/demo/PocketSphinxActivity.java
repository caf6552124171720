/*
 * Runs a spoken-word drill over the word list passed in the intent. Each word is shown as an
 * image, its text and a translation, its audio can be played, and a PocketSphinx keyphrase search
 * listens for the user saying it while an ObjectAnimator countdown bar runs. The WordFlagList's
 * current node drives display, recognition, scoring and progress, and button handlers, the
 * animator's end listener and onPartialResult move it or react to it through shared boolean flags.
 * A correct partial result rewards the character kept in SharedPreferences and advances, while a
 * countdown that ends without one costs health. The recognizer is built on a background AsyncTask
 * whenever listening starts with none present, and is shut down on pause, stop, destroy and after
 * each correct word.
 */
package edu.cmu.pocketsphinx.demo;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;

import edu.cmu.pocketsphinx.Hypothesis;
import edu.cmu.pocketsphinx.RecognitionListener;
import edu.cmu.pocketsphinx.SpeechRecognizer;
import edu.cmu.pocketsphinx.SpeechRecognizerSetup;
import edu.cmu.pocketsphinx.demo.api.CategoryApi;
import edu.cmu.pocketsphinx.demo.api.FsApi;
import edu.cmu.pocketsphinx.demo.api.WordCnApi;
import edu.cmu.pocketsphinx.demo.constants.FileConstants;
import edu.cmu.pocketsphinx.demo.game.RoleCharacter;
import edu.cmu.pocketsphinx.demo.model.Category;
import edu.cmu.pocketsphinx.demo.model.Fsext;
import edu.cmu.pocketsphinx.demo.model.WordCn;
import edu.cmu.pocketsphinx.demo.model.WordFlagList;
import edu.cmu.pocketsphinx.demo.model.vo.CategoryItemVo;
import edu.cmu.pocketsphinx.demo.statistic.StatisticUtil;
import edu.cmu.pocketsphinx.demo.threadUtil.RunStruct;
import edu.cmu.pocketsphinx.demo.threadUtil.ThreadManager2;
import edu.cmu.pocketsphinx.demo.udp.ActivityController;
import edu.cmu.pocketsphinx.Assets;
import edu.cmu.pocketsphinx.demo.utils.ExpireUtil;
import edu.cmu.pocketsphinx.demo.utils.MarkUtil;
import edu.cmu.pocketsphinx.demo.utils.PermissionUtils2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

public class PocketSphinxActivity extends AppCompatActivity implements
        RecognitionListener {
    private static final String TAG = "PocketSphinxActivity";
    /**
     * The "userinfo" preferences, assigned in initView; they hold the character state and the
     * display, audio and threshold settings read throughout.
     */
    SharedPreferences sharedPreferences;
    /**
     * expired is the instant before which a spoken match is ignored: initView sets it to now and
     * the audio-test button sets it one second ahead. expired_up_down is written by TaskOnTime on
     * each up/down press.
     */
    Date expired,expired_up_down;
    /**
     * Time of the last btn_start press, compared by isFastClick; static, so initView resets it to
     * now for each new activity.
     */
    static Long lastOnClick;
    Button btn_start, btn_show_word, btn_up, btn_down, btn_audio_test, btn_stop_rec, btn_start_rec;
    TextView btn_create_character;


    /**
     * Character id read at the end of initView.
     */
    Long roleId;
    WordFlagList.WordNode markRepeat;

    /**
     * Set and cleared inside the non-automatic part of the animator end handler; true only while a
     * timeout penalty is being applied.
     */
    boolean isAutoStop;
    boolean isInternalRec;
    private int audioStatus;
    int progressBarCounter;
    List<String> lessonWordList;

     /**
      * Word to translation cache filled one entry at a time by getWordCnList on a background
      * thread, so it is a synchronized map; switchWord shows empty text for a word whose entry is
      * missing or null.
      */
     Map<String, WordCn> wordKey_WordCnValue;
    /**
     * Linked list of the session's words. Navigation treats head and tail as bounds around the
     * word nodes: up stops before head, down stops before tail, and reaching a node flagged "tail"
     * ends the session.
     */
    volatile WordFlagList wordFlagList;


    int CATEGORY_ITEM_VO_RESULT = 41;
    /**
     * Extra key under which the back handler passes the category statistics to MainActivity as
     * JSON.
     */
    String KEY_CATEGORY_ITEM_VO = "key_category_item_vo";

    /**
     * One-shot flags read by the non-automatic part of the animator end handler so that a stop
     * caused by an image tap or a correct read returns without the timeout penalty; both are reset
     * there.
     */
    volatile boolean isClickImageToStop =false;
    volatile boolean isReadCorrectedToStop =false;
    /**
     * Set by onPartialResult on a match; the headset and automatic end-handler paths read it to
     * skip the timeout penalty and then clear it.
     */
    boolean isReadCorrected = false;
    /**
     * True once the recognizer has been shut down by onPause or onStop, or the last word was
     * reached; onPartialResult discards results while it is set, and onResume clears it.
     */
    boolean isDestroy = false;

    /**
     * 1 after the start-rec button, 0 after up/down presses or onPause; the non-automatic
     * end-handler path returns at once when it is 0.
     */
    int autoRecognizeState = 1;

    private boolean isScrolling = false;

    /**
     * Lesson size: every 20th word gets the "end" flag in initView.
     */
    Integer LessonMaxLength = 20;

    /**
     * Null until MyAsyncTask's setupRecognizer assigns it on a background thread, and set back to
     * null by onPause and lastAndOut; volatile because it is read from the main thread.
     */
    private volatile  SpeechRecognizer recognizer;

    private Handler handler = new Handler(Looper.getMainLooper());

    /* Used to handle permission request */
    private static final int PERMISSIONS_REQUEST_RECORD_AUDIO = 1;

    /**
     * The latest recognizer setup task; onPause and lastAndOut cancel it if it is still running.
     */
    MyAsyncTask myAsyncTask;

    /**
     * Elapsed-session counters advanced by refreshTimeAdd and recreated at zero in initView.
     */
    AtomicInteger second_add = new AtomicInteger(0);

    AtomicInteger hour_add = new AtomicInteger(0);

    AtomicInteger minute_add = new AtomicInteger(0);

    /**
     * Loop guards for clockHandler and timeCostHandler: each loop stops reposting at its next tick
     * once its flag is false.
     */
    boolean timeGo =true;
    boolean timeGoCost=true;

    /**
     * Set when the tail node is reached; the animator end handler then returns immediately, so no
     * penalty or restart follows the session end.
     */
    boolean isFinal =false;

    // 防止录音 和测试冲突
    boolean  flag_to_protect_rec_audio_the_same_time= false;

    /**
     * Whether switchImage last found and decoded an image file for the current word.
     */
    boolean imageExist = false;

    /**
     * Player for word audio; loadAudio releases and replaces it on every call, and its completion
     * listener releases it and sets the field to null.
     */
    MediaPlayer mediaPlayer;

    /**
     * Category id from the intent; it is parsed with Long.parseLong, which throws if the extra is
     * not a whole number.
     */
    String categoryId;

    /**
     * From preferences, default "english"; it forms part of the audio directory path and zip name.
     */
    String language;

    String username;

    ImageView image_word;

    ImageView img_head_main;

    ImageView image_mic;


    TextView text_time;
    TextView text_time_cost;
    TextView text_time_cost_hour;
    TextView text_time_cost_minute;
    TextView text_time_cost_second;

    TextView text_word;
    ProgressBar progress_word_list;
    TextView progress_word_list_inner_text;


    TextView text_word_cn;
    /**
     * Number of words in the session, the divisor in updateGameProgress.
     */
    int fullProgress;

    /**
     * One-based position of the current word, as shown in the progress label.
     */
    int currentProgress;

    /**
     * Word to match, with underscores replaced by spaces by onPartialResult before it is compared.
     */
    volatile String currentWord;
    /**
     * Headset mode only: set by up/down so the animator end handler stops without penalty or
     * restart; start-rec clears it.
     */
    boolean isBtn_UP_OR_DOWN_TO_STOP = false;



    boolean isProgressEndAudio = false;
    /**
     * True between onPause and onResume; the animator end paths do not restart listening while it
     * is set.
     */
    boolean isBackGround =false;
    /**
     * True after start-rec, false after stop-rec or the audio-test button; it selects the
     * automatic path of the animator end handler.
     */
    boolean isProgressAuto =true;
    boolean isPrepared = false;
    ProgressBar progress_bar_main;
    ProgressBar progress_cover;
    TextView caption_text;
    /**
     * Animates progress_bar_main from 100 to 0 over the configured number of seconds; its end
     * listener decides penalty, replay and restart.
     */
    ObjectAnimator objectAnimator;
    /**
     * Directories holding the unpacked audio and images for this category, built at the end of
     * initView once language is known.
     */
    String audioResourceDir;
    String imageResourceDir ;
    /**
     * This activity, used by the summary dialog's button to finish it.
     */
    Activity  activity;
    /**
     * Resource id for the header image; 0 is replaced by a default drawable in setHeadImage.
     */
    int imageHeadId;
    int currentReviewPositionIndex;

    ProgressBar progress_exp_character;
    TextView progress_exp_character_inner_text;
    TextView text_gold_character;
    TextView text_level_character;
    ProgressBar progress_hp_character;
    TextView progress_hp_character_inner_text;

    TextView word_flag_corrected_first;
    TextView word_flag_corrected_second;
    TextView word_flag_corrected_third;

    Toolbar toolbar;
    TextView title_category;
    String categoryName;
    /**
     * Set to "StudyFragment" when the category name has at most two characters; the back handler
     * then adds a "default_show" extra.
     */
    String default_show;

    /**
     * True after start-rec; the next audio-test press then stops recognition instead of playing
     * audio, and clears it.
     */
    boolean isInRecognizeButton;
    int isReviewState;
    int imageState;
    Queue<Integer> reviewWordPositionQueue;

    /**
     * True while a keyphrase search is meant to be running; it guards every stop call and is
     * required for a match to count.
     */
    volatile boolean isRecognizing ;
    MediaPlayer media_button;
    GestureDetector gestureDetector;
    boolean checkboxImageShow;
    boolean checkboxImageWord;
    boolean checkboxImageTranslate;
    /**
     * Display mode: 0 shows image only, 1 image and word, 2 word only; btn_show_word cycles it and
     * stores it under "showWordState".
     */
    int showWordState;
    /**
     * Keyword-spotting threshold parsed from the "threshold" preference (default 1e-40) and passed
     * to the recognizer as -kws_threshold.
     */
    double kws_threshold;
    /**
     * Window root view that shakeRootView moves on a penalty.
     */
    View rootView;

    ThreadManager2 threadManager2;
    MarkUtil singleTapMark;
    /**
     * Words from the intent in order; their order defines the progress position, and
     * setupRecognizer registers one search per entry.
     */
    List<String> wordList;
    /**
     * Self-reposting one-second loop that repaints the wall clock while timeGo is true; the
     * no-argument Handler binds to the looper of the thread that constructs the activity.
     */
    private Handler clockHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(timeGo) {
                refreshTime();
                clockHandler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    };

    /**
     * Same one-second loop for the elapsed-time display, guarded by timeGoCost and first started
     * from onResume.
     */
    private Handler  timeCostHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            if(timeGoCost) {
                refreshTimeAdd();
                timeCostHandler.sendEmptyMessageDelayed(1, 1000);
            }
        }
    };

    public void heart(){
        new Thread(()->{
            while (true){
                try {
                    Thread.sleep(6000);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
                try {
                    DatagramSocket socket = new DatagramSocket();
                    InetAddress ipAddress = InetAddress.getByName("http://203.0.113.10");
                    DatagramPacket packet = new DatagramPacket( new byte[0], 0,ipAddress,8080);
                    socket.send(packet);
                    socket.close();
                } catch (SocketException | UnknownHostException e) {
                    throw new RuntimeException(e);
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    /**
     * Moves the view through offsets 0, 10, -10, 10, -10, 5, -5, 0 on both axes together over 500
     * ms; the last keyframe is 0, so the view ends where it started.
     */
    void shakeRootView(View view){
            ObjectAnimator  rootView_translationX =  ObjectAnimator.ofFloat(view, "translationX", 0, 10, -10, 10, -10, 5, -5,  0);
            ObjectAnimator  rootView_translationY =  ObjectAnimator.ofFloat(view, "translationY", 0, 10, -10, 10, -10, 5, -5,  0);;
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(rootView_translationX,rootView_translationY);
            animatorSet.setDuration(500);
            animatorSet.start();
    }


    /**
     * Binds the character panel views, then keeps the screen on and resets session state.
     * statistic runs first so it captures starting gold and time, initCharacterHealth then resets
     * health to 100, and loadCharacter paints the result. It is called last in initView because
     * loadCharacter reads wordFlagList.current.
     */
    void initCharaterView(){

        progress_exp_character = findViewById(R.id.progress_exp_character);
        progress_exp_character_inner_text = findViewById(R.id.progress_exp_character_inner_text);
        progress_hp_character_inner_text  = findViewById(R.id.progress_hp_character_inner_text);



        progress_hp_character  = findViewById(R.id.progress_hp_character);
        text_gold_character = findViewById(R.id.text_gold_character);
        text_level_character = findViewById(R.id.text_level_character);

        word_flag_corrected_first =  findViewById(R.id.word_flag_corrected_first);
        word_flag_corrected_second =  findViewById(R.id.word_flag_corrected_second);
        word_flag_corrected_third =  findViewById(R.id.word_flag_corrected_third);
        rootView = getWindow().getDecorView().getRootView();

        // 常亮
        getWindow().setFlags(128,128);
        statistic();
        initCharacterHealth();
        loadCharacter();
    }

    /**
     * Records the session start time and starting gold in StatisticUtil; lastAndOut subtracts
     * these for the summary, so starting with 50 gold and ending with 80 reports 30G.
     */
    private void statistic(){
        RoleCharacter character = RoleCharacter.getCharacterFromShare(sharedPreferences);
        StatisticUtil.startTimeMillis =  System.currentTimeMillis();
        StatisticUtil.gold=character.getGold();
        StatisticUtil.health=100;
    }

    /**
     * Repaints experience, health, gold and level from the stored character, then picks the pass
     * badge for the current word from CheckPassState: 0 shows the first-pass badge, 1 the
     * second-pass badge with its gold amount, anything else the third badge.
     */
    public void loadCharacter(){

        Log.e("PocketSphinxActivity","更新角色");
        RoleCharacter character = RoleCharacter.getCharacterFromShare(sharedPreferences);
        if(character==null){ Log.e("PocketSphinxActivity","没有角色自动创建，不会执行到这里"); return; }
        Integer exp = character.getExperience();
        Integer health = character.getHealth();
        Integer gold = character.getGold();
        Integer level = character.getLevel();
        progress_exp_character.setProgress(exp);
        progress_exp_character_inner_text.setText(exp+"/"+100);
        progress_hp_character_inner_text.setText(health+"/"+100);

        progress_hp_character.setProgress(health);
        text_gold_character.setText(""+gold);
        text_level_character.setText(""+level);

        HashMap<String, Integer> wordMapList = character.getWordMapList();
        HashMap<String, Integer> wordMapListSecond = character.getWordMapListSecond();
        int passState;
        // While current is still the head node it has no word of its own, so the badge is computed
        // for the first real word after it.
        if("head".equals(wordFlagList.current.flag)){
            passState = CheckPassState(character, wordFlagList.current.next.word);
        }else {
            passState = CheckPassState(character, wordFlagList.current.word);
        }
        if (passState == 0) {
            Log.e("PocketSphinxActivity","是首通");
            word_flag_corrected_first.setVisibility(View.VISIBLE);
            word_flag_corrected_second.setVisibility(View.INVISIBLE);
            word_flag_corrected_third.setVisibility(View.INVISIBLE);

        }else if(passState==1) {


            Log.e("PocketSphinxActivity","不是首通，次");
            word_flag_corrected_first.setVisibility(View.INVISIBLE);
            word_flag_corrected_second.setVisibility(View.VISIBLE);
            // The shown amount mirrors readOnCorrected's payout: a stored 10 shows 9, a missing
            // counter also shows 9, and a value above 100 is first reduced by 100 before the minus
            // one.
            Integer secondValue = wordMapListSecond.get(wordFlagList.current.word);

            if(secondValue==null){
                secondValue=9;
            }else{
                if(secondValue>100){
                    secondValue= secondValue -100;
                }
                secondValue = secondValue-1;
            }
            word_flag_corrected_second.setText("次通："+"金币"+secondValue);
            word_flag_corrected_third.setVisibility(View.INVISIBLE);
        }else{
            Log.e("PocketSphinxActivity","一般通过");
            word_flag_corrected_first.setVisibility(View.INVISIBLE);
            word_flag_corrected_second.setVisibility(View.INVISIBLE);
            word_flag_corrected_third.setVisibility(View.VISIBLE);
        }

        ExpireUtil.setWordMapListExpire(character,sharedPreferences,username,PocketSphinxActivity.this);

    }
    /**
     * Restores health to 100 and saves it, so each session starts at full health.
     */
    void initCharacterHealth(){

        RoleCharacter character = RoleCharacter.getCharacterFromShare(sharedPreferences);
        character.setHealth(100);
        character.saveCharacterState(sharedPreferences);
    }


    /**
     * Builds a level-1 character with zero gold and experience, full health and empty word maps,
     * and saves it to the "userinfo" preferences before returning it.
     */
    private RoleCharacter createCharacter() {
        RoleCharacter newCharacter = new RoleCharacter();
        newCharacter.setNickname("player");
        newCharacter.setGold(0);
        newCharacter.setLevel(1);
        newCharacter.setHealth(100);
        newCharacter.setExperience(0);

        newCharacter.setWordMapList(new HashMap<>()) ;
        newCharacter.setWordMapListSecond(new HashMap<>()) ;
        newCharacter.setWordCardListCreatedDate(new Date());
        newCharacter.saveCharacterState(
                getSharedPreferences("userinfo", Context.MODE_PRIVATE)
        );
        return newCharacter;

    }



    /**
     * Classifies a word for rewards from the two counters. A word missing from wordMapList gives 0
     * (first pass). A word passed once whose second-pass counter is missing or below 100 gives 1,
     * and anything else, including a null word, gives 2. readOnCorrected stores 10 on the first
     * pass and adds 100 once a second pass is paid, so a counter of 10 gives 1 and 109 gives 2.
     */
    private int CheckPassState(RoleCharacter character, String word) {
        if (word == null) {
            return 2;
        }
        HashMap<String, Integer> wordMapList = character.getWordMapList();
        HashMap<String, Integer> wordMapListSecond = character.getWordMapListSecond();

        if (!wordMapList.containsKey(word)) {
            // 首通
            return 0;
        }

        //首通，但次通次数不存在
        if (wordMapListSecond.containsKey(word) == false) {
            return 1;
        }

        // 次通次数未超过阈值
        if(wordMapListSecond.get(word)<100){
            return 1;
        }

        return 2;
    }

    /**
     * Adds the given milliseconds to the date in the system zone and reports whether that moment
     * is already past. For example, a date of 10:00:00 with 1000 ms expires once the clock is
     * after 10:00:01.
     */
    private boolean isExprired(Date date ,long expiredTime_ms) {

        Date modifyDate;

        modifyDate= Date.from(LocalDateTime.ofInstant(date.toInstant(), ZoneId.systemDefault())
                .plus(expiredTime_ms, ChronoUnit.MILLIS)
                .atZone(ZoneId.systemDefault())
                .toInstant());

        Date now = new Date();

        if(modifyDate.before(now)){
            return true;
        }
        return  false;
    }


    int getFsState() {
        return 0;
    }

    private void saveSeCompareToSp(HashMap<String,Integer> seMap){
    }

    void FsExtUpdate(List<Fsext> fsextList ,String fileName){
    }

    boolean FsExtUpdateRemote(){
        return false;
    }


    public List<Fsext> getFsExtList(Long mainId,Long mainId1,String type){
        return FsApi.getList(mainId,mainId1,type);
    }

    /**
     * Pays the reward for reading the current word correctly. A first pass marks the word, sets
     * its second-pass counter to 10, and gives 10 gold plus experience. A second pass pays counter
     * minus one (at least 0) and stores that plus 100: a counter of 10 pays 9 and becomes 109, so
     * CheckPassState returns 2 afterwards and later reads pay nothing. The character is then
     * saved, pushed to the stored role list and repainted.
     */
    public void readOnCorrected(){
        // 更新缓存和 数据库
        RoleCharacter character = RoleCharacter.getCharacterFromShare(sharedPreferences);
        HashMap<String, Integer> wordMapList = character.getWordMapList();
        HashMap<String, Integer> wordMapListSecond = character.getWordMapListSecond();

        int passState = CheckPassState(character, wordFlagList.current.word);

        if (passState == 0) {
            Log.e("PocketSphinxActivity","passState = "+0+" 首通");
            wordMapListSecond.put(wordFlagList.current.word,10);
            wordMapList.put(wordFlagList.current.word,1);
            character.increaseGoldSpecify(sharedPreferences,10);
            character.increaseExpOrLevelUp(sharedPreferences);
        } else if (passState == 1) {
            Integer secondValue = wordMapListSecond.get(wordFlagList.current.word);
            if(secondValue==null){
                secondValue = 10;
            }
            Integer gold = secondValue ;

            // 超过100说明今天的次通奖励已领取
            if(gold<=100 ){
                gold = gold -1;
                //最小为0
                if(gold<0) gold=0;


                character.increaseGoldSpecify(sharedPreferences,gold);
                gold = gold +100;
                wordMapListSecond.put(wordFlagList.current.word,gold);
            }

        }

        // The counters were changed in the maps taken from this character object, and they are
        // saved through that same object.
        character.saveCharacterState(sharedPreferences);
        RoleCharacter.updateOneRoleToSpList(character,this);
        loadCharacter();
    }

    public void readOnFling(){
        Log.e("PocketSphinxActivity","游戏任务 ，滑动标记");
        loadCharacter();

    }
    /**
     * Sets isClickImageToStop so the next non-automatic end of the countdown returns without a
     * penalty.
     */
    public void readOnClickImage(){
        Log.e("PocketSphinxActivity","点击图片，的扣血标记");
        isClickImageToStop = true;
        loadCharacter();
    }
    /**
     * Timeout penalty for the non-automatic countdown path: health goes down, the screen shakes, a
     * sound plays and the panel is repainted.
     */
    public void readOnProgressBarStop(){
        Log.e("PocketSphinxActivity","点击图片，的扣血标记");
        RoleCharacter.getCharacterFromShare(sharedPreferences).decreaseHealth(PocketSphinxActivity.this,sharedPreferences);
        // 健康值变少
        shakeRootView(rootView);
        audioPlayButton(R.raw.black);

        loadCharacter();
    }
    public void readOnTimeOut(){
        TimeOutHealthDecrease();

    }

    /**
     * Sets up the screen and starts listening at once. initView must run first because it builds
     * wordFlagList, the views and the preferences that everything below reads. The last step
     * clicks start-rec, which finds no recognizer and so launches MyAsyncTask to build one.
     */
    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        ActivityController.addActivity(PocketSphinxActivity.this);
        Log.e("PocketSphinxActivity", "onCreate Thread name is" +Thread.currentThread().getName());
        setContentView(R.layout.main);

        // Both permission results only show a toast, posted to the main looper.
        PermissionUtils2.requestRecordAudioPermission(this, new PermissionUtils2.PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                // 用户已授予录音权限，可以录制音频
                handler.post(()->{
                    Toast.makeText(PocketSphinxActivity.this, "获取权限成功", Toast.LENGTH_SHORT).show();
                });

            }
            @Override
            public void onPermissionDenied() {
                // 用户拒绝了录音权限，不能录制音频
                handler.post(()->{
                    Toast.makeText(PocketSphinxActivity.this, "获取权限失败", Toast.LENGTH_SHORT).show();
                });
            }
        });



        categoryName = getIntent().getStringExtra("categoryName");
        categoryId = getIntent().getStringExtra("categoryId");
        initView();

        toolbar = findViewById(R.id.toolbar);
        // Steps current one node forward from where WordFlagList starts it, onto the first word.
        if(wordFlagList.current != null){
            wordFlagList.current = wordFlagList.current.next;

        }else{
            handler.post(()->{
            });
       }

        // Paints the word now and again 300 ms later; switchImage picks a random image variant on
        // each call, so the second pass may show a different image.
        switchWordAndImage();
        handler.postDelayed(
                ()->{
                    switchWordAndImage();
                },300
        );

        currentWord = wordFlagList.current.word;

        // Back press stops any running search, shows a non-cancelable dialog and takes the
        // character snapshot on the main thread. Stored data is then synced on a background
        // thread. The intent to MainActivity carries the username and the category statistics as
        // JSON. setEnabled(false) removes this interception, and the dialog is dismissed and
        // MainActivity started back on the main looper.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if(isRecognizing){ btn_stop_rec.performClick();}
                AlertDialog  alertDialog = new AlertDialog.Builder(PocketSphinxActivity.this)
                        .setTitle("提示")
                        .setMessage("正在保存数据..")
                        .setCancelable(false)
                        .create();
                alertDialog.show();


                Log.e("PocketSphinxActivity","拦截返回操作");
                RoleCharacter character = RoleCharacter.getCharacterFromShare(sharedPreferences);
                new Thread(()->{
                    Long categoryId1 = Long.parseLong(categoryId);
                    RoleCharacter.updateOneRoleToSpList(character,PocketSphinxActivity.this);
                    RoleCharacter.updateVoRemoteAll(username,PocketSphinxActivity.this);
                    List<CategoryItemVo> categoryItemVos = RoleCharacter.saveCategoryCountVoFirstAndSecondRatioAll(sharedPreferences);
                    Intent intent = new Intent(PocketSphinxActivity.this, MainActivity.class);
                    intent.putExtra("username",username);
                    // Categories with short names (see initView) ask MainActivity for the
                    // "LibraryFragment" view.
                    if(default_show!=null && default_show != ""){
                        Log.e("PocketSphinxActivity","回退添加 StudyFragment");
                        intent.putExtra("default_show","LibraryFragment");
                    }
                    intent.putExtra(KEY_CATEGORY_ITEM_VO,new Gson().toJson(categoryItemVos));
                    Log.e("PocketSphinxActivity","回退添加 KEY_CATEGORY_ITEM_VO");
                    setEnabled(false);
                    handler.post(()->{
                        alertDialog.dismiss();
                        startActivity(intent);
                    });
                }).start();
            }
        });


        isPrepared= true;

        // Headset mode starts off, so every handler below takes its normal, non-headset path.
        isHeadsetMode =false;
        btn_start_rec.performClick();


    }

    /**
     * For language "english" and category "animals" the zip name is "english_animals_audio.zip",
     * giving filesDir/audio/english/english_animals_audio.
     */
    private String buildSourceDirAudio(String categoryName){
        String atxtFileName = doBuildSourceDir(categoryName, "audio",language);
        String out = getFilesDir().getAbsolutePath() + "/" + "audio" +"/" +language+"/" +  atxtFileName;
       return out;
    }

    /**
     * Images are not split by language: category "animals" gives filesDir/image/animals_image.
     */
    private String buildSourceDirImage(String categoryName){
        String atxtFileName = doBuildSourceDir(categoryName, "image",language);
        String out = getFilesDir().getAbsolutePath() + "/" + "image" +"/" +   atxtFileName;
        return out;
    }

    /**
     * Keeps only the text before the first dot of the zip name, so a dot inside the category name
     * also cuts the name at that point.
     */
    private String doBuildSourceDir(String categoryName , String categoryType , String language ){
        String zipFormatFilenameZip = getZipFormatFilenameZip(categoryName, categoryType, language);
        return zipFormatFilenameZip.split("\\.")[0];
    }

    private String getZipFormatFilenameZip(String filename , String  filetype , String language){
        if("image".equals(filetype)){
            return filename + "_" + filetype + "." +  "zip";
        }
        return language + "_" + filename + "_" + filetype + "." +  "zip";
    }


    /**
     * Selects the headset branches of up, down, audio-test, start-rec and the animator end
     * handler; onCreate sets it false.
     */
    boolean isHeadsetMode;
/**
 * Renders the current word according to showWordState, then updates the progress bar and the
 * character panel; it touches views, so it must run on the main thread.
 */
private void switchWordAndImage() {

        if (showWordState == 0) {
            image_word.setVisibility(View.VISIBLE);
            switchImage();
            text_word.setText("");
        } else if (showWordState == 1) {
            image_word.setVisibility(View.VISIBLE);
            switchImage();
            switchWord();
        } else if (showWordState == 2) {
            switchWord();
            image_word.setVisibility(View.INVISIBLE);
        }
        updateGameProgress();
        loadCharacter();
    }

    /**
     * When isTestMode is set, plays the current word's audio one second later.
     */
    private void isEnableTest() {
        if(isTestMode){
            handler.postDelayed(
                    ()->{
                        loadAudio( image_word,wordFlagList.current.word);
                    },1000
            );
        }
    }

    /**
     * Sets the word text at once. The translation is looked up on a new thread that reads
     * wordFlagList.current when it runs, and the result is posted back to the main thread. An
     * entry that getWordCnList has not loaded yet shows as empty text.
     */
    private void switchWord() {
        new Thread(()->{
            //如果数据库没有就显示空
            WordCn wordCn = wordKey_WordCnValue.get(wordFlagList.current.word);
            if(wordCn ==null || wordCn.getWord()==null){
                handler.post(()->{text_word_cn.setText("");});
            }else{
                handler.post(()->{text_word_cn.setText(wordCn.getWordCn());});
            }
            Log.e("PocketSphinxActivity","wordCn not exist 不存在");
        }).start();
        text_word.setText(wordFlagList.current.word);
    }


    /**
     * Plays the current word one second later when the "group_radio_audio_auto" preference is
     * "enable"; a missing key counts as disabled here.
     */
    private void isEnableAudioAuto() {
        if(sharedPreferences.getString("group_radio_audio_auto", "") .equals("enable")){
            handler.postDelayed(
                   ()->{
                       loadAudio( image_word,wordFlagList.current.word);
                   },1000
            );

        }
    }
/**
 * Advances the elapsed time by one second, carrying 60 seconds into a minute and 60 minutes into
 * an hour; from 00:59:59 the next tick gives 01:00:00. The counters advance before the view null
 * check, so time keeps counting even if the views are not bound yet.
 */
void refreshTimeAdd() {

        second_add.incrementAndGet();

        int i_second_add = second_add.get();
        if (i_second_add >= 60) {
            second_add.set(0);
            int i_minute_add = minute_add.incrementAndGet();
            if (i_minute_add >= 60) {
                minute_add.set(0);
                hour_add.incrementAndGet();
            }
        }
        if(text_time_cost_hour==null || text_time_cost_minute==null || text_time_cost_second==null ){ return;}
        // Pads each part to two digits; hours from 100 up print all their digits.
        String toStringHourCost  =hour_add.get() <10 ? "0"+ hour_add.get()  : hour_add.get() +"";
        String toStringMinuteCost  =minute_add.get() <10 ? "0"+ minute_add.get()  : minute_add.get() +"";
        String toStringSecondCost  =second_add.get() <10 ? "0"+ second_add.get()  : second_add.get() +"";
        text_time_cost_hour.setText(toStringHourCost+"");
        text_time_cost_minute.setText(toStringMinuteCost+"");
        text_time_cost_second.setText(toStringSecondCost+"");
    }


    /**
     * Shows the wall clock as zero-padded HH:mm:ss, so 9:05:03 shows as "09:05:03".
     */
    void refreshTime() {

            LocalTime now = LocalTime.now();
            int hour = now.getHour();
            int minute = now.getMinute();
            int second = now.getSecond();

            String toStringHour =hour +"";
            if (hour < 10) {
                toStringHour ="0" + hour;
            }

            String toStringMinute = "" + minute;
            if (minute < 10) {
                toStringMinute ="0" + minute;
            }

            String toStringSecond = "" + second;
            if (second < 10) {
                toStringSecond ="0" + second;
            }
            if (text_time != null) {
                text_time.setText(toStringHour+":"+toStringMinute +":"+ toStringSecond);
            }
            Log.e("PocketSphinxActivity", "================");
    }


    /**
     * Builds the session from the intent: timers, the word list, its WordFlagList, the translation
     * cache, media players, the countdown animator, all button listeners and the stored settings.
     * The "categoryName" and "wordList" extras must be present, or the length check and addAll
     * throw. language is read before the resource directories are built from it, and
     * initCharaterView runs after wordFlagList exists.
     */
    private void initView() {
        // Counters are recreated at zero and the clock loop is started here; the elapsed-time loop
        // starts in onResume.
        second_add = new AtomicInteger(0);
        minute_add = new AtomicInteger(0);
        hour_add = new AtomicInteger(0);
        clockHandler.sendEmptyMessage(0);
        timeGo =true;
        isFinal = false;

        // Categories named with at most two characters are treated as ordered levels; lastAndOut
        // unlocks the next one when such a category is finished.
        if(categoryName.length()<=2){
            default_show = "StudyFragment";
        }

        threadManager2 = new ThreadManager2();
        sharedPreferences =getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        activity = this;
        isInRecognizeButton  = false;

        wordKey_WordCnValue = Collections.synchronizedMap(new HashMap<>());
        expired =new Date();
        expired_up_down =new Date();
        isRecognizing = false;
        lastFling =System.currentTimeMillis();
        recognizeVersion = 0;

        // 图片展示用的 ImageView
        image_word = findViewById(R.id.image_word);

        // 时间展示
        text_time = findViewById(R.id.text_time);
        // 总时长展示
        text_time_cost_hour = findViewById(R.id.text_time_cost_hour);
        text_time_cost_minute = findViewById(R.id.text_time_cost_minute);
        text_time_cost_second = findViewById(R.id.text_time_cost_second);

        //单词展示
        text_word = findViewById(R.id.text_word);

        progress_word_list = findViewById(R.id.progress_word_list);
        progress_word_list_inner_text =findViewById(R.id.progress_word_list_inner_text);
        singleTapMark = new MarkUtil();
        singleTapMark.setMarked(false);
        singleTapMark.setDateVersion(new  Date());


        btn_audio_test = findViewById(R.id.btn_audio_test);
        btn_stop_rec = findViewById(R.id.btn_stop_rec);
        btn_start_rec = findViewById(R.id.btn_start_rec);
        btn_up = findViewById(R.id.btn_up);
        btn_down = findViewById(R.id.btn_down);
        // toolbar 标题
        title_category = findViewById(R.id.title_category);
        img_head_main = findViewById(R.id.img_head_main);

        title_category.setText(categoryName);



        isReviewState=0;
        image_mic = findViewById(R.id.image_mic);
        imageState=1;
        reviewWordPositionQueue = new LinkedList<>();
        lastOnClick=System.currentTimeMillis();
        progress_bar_main = findViewById(R.id.progress_bar_main);
        progress_cover =  findViewById(R.id.progress_cover);
        gestureDetector = new GestureDetector(this, new MyLestener());
        Intent intent = getIntent();
        ArrayList<String> totalWord = intent.getStringArrayListExtra("wordList");

        // Copies the extra into a LinkedList; indexOf in updateGameProgress then scans it from the
        // start for each word.
        wordList = new LinkedList<>();
        wordList.addAll(totalWord);


        wordFlagList= new WordFlagList();

        // With 45 words, the nodes at indices 19 and 39 get the "end" flag because (19+1) and
        // (39+1) are multiples of 20; all others get an empty flag.
        for (int i = 0; i < wordList.size(); i++) {
            // 每 LessonMaxLength 个单词标记一次课时结束
            WordFlagList.WordNode wordNode ;
            if((i+1) % this.LessonMaxLength==0){
                 wordNode = new WordFlagList.WordNode(wordList.get(i), "end");
            }else{
                 wordNode = new WordFlagList.WordNode(wordList.get(i), "");
            }

            wordFlagList.addToLast(wordNode);
        }
        wordFlagList.printAll();
        fullProgress = wordList.size();
        System.out.println(fullProgress);
        System.out.println(fullProgress);
        System.out.println(fullProgress);
        updateGameProgress();

        // 底部文本框
        caption_text = findViewById(R.id.caption_text);
        // 底部大按钮 语音识别
        btn_start = findViewById(R.id.btn_start);
        // 底部中间按钮 图片展示隐藏
        btn_show_word = findViewById(R.id.btn_show_word);
        // 文字展示
        text_word_cn =findViewById(R.id.text_word_cn);
        // Starts filling the translation cache in the background; the first words may render
        // before their entries arrive.
        getWordCnList();
        mediaPlayer= new MediaPlayer();
        media_button = new MediaPlayer();

        ((TextView) findViewById(R.id.caption_text))
                .setText(wordFlagList.current.word);


        // Counts the bar down from 100 to 0; its duration in milliseconds is the stored seconds
        // times 1000, so the default 8 gives 8000 ms.
        objectAnimator = ObjectAnimator.ofInt(progress_bar_main, "progress", 100, 0);

        int progressValueFromSp = getProgressValueFromSp(sharedPreferences);

        objectAnimator.setDuration(progressValueFromSp*1000);


        objectAnimator.setInterpolator(new LinearInterpolator()); // 设置插值器为线性插值的LinearInterpolator，使得进度更新均匀。

        progress_bar_main.setVisibility(View.INVISIBLE);
        progress_cover.setVisibility(View.INVISIBLE);

        // Goes back one word. In headset mode it stops listening and the countdown and marks the
        // stop so the end handler does not penalize it. Otherwise a press while recognizing only
        // presses stop-rec and returns, and a later press moves. On the first word, whose previous
        // node is head, nothing moves.
        btn_up.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(isHeadsetMode){
                    btn_start_rec.setVisibility( View.VISIBLE);
                    stopRecognizing();
                    stopProgressAnimation();
                    isBtn_UP_OR_DOWN_TO_STOP = true;
                    StatisticUtil.flingImage++;
                    if (wordFlagList.current.pre == wordFlagList.head) return;
                    wordFlagList.current = wordFlagList.current.pre;
                    switchWordAndImage();
                    return;
                }

                if(isRecognizing){
                    btn_stop_rec.performClick();
                    return;
                }

                TaskOnTime();
                StatisticUtil.flingImage++;
                readOnFling();
                // Set to 0 before the countdown is cancelled, so the non-automatic end-handler
                // path returns without a penalty.
                autoRecognizeState=0;
                imageState=1;
                currentWord = wordFlagList.current.word;
                lastFling = System.currentTimeMillis();
                stopProgressAnimation();
                stopRecognizing();
                if (wordFlagList.current.pre == wordFlagList.head) return;
                wordFlagList.current = wordFlagList.current.pre;
                switchWordAndImage();
                btn_start_rec.setVisibility( View.VISIBLE);
            }
        });
        // Goes forward one word, mirroring btn_up; on the last word, whose next node is tail,
        // nothing moves.
        btn_down.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if(isHeadsetMode){
                    btn_start_rec.setVisibility( View.VISIBLE);
                    stopRecognizing();
                    stopProgressAnimation();
                    isBtn_UP_OR_DOWN_TO_STOP = true;
                    StatisticUtil.flingImage++;
                    if (wordFlagList.current.next == wordFlagList.tail) return;
                    if (wordFlagList.current.next == wordFlagList.tail) return;
                    wordFlagList.current = wordFlagList.current.next;
                    switchWordAndImage();
                    return;
                }
                if(isRecognizing){
                    btn_stop_rec.performClick();
                    return;
                }

                TaskOnTime();
                StatisticUtil.flingImage++;
                readOnFling();
                autoRecognizeState=0;
                imageState=1;
                currentWord = wordFlagList.current.word;
                lastFling =System.currentTimeMillis();
                stopProgressAnimation();
                stopRecognizing();
                if (wordFlagList.current.next == wordFlagList.tail) return;
                if (wordFlagList.current.next == wordFlagList.tail) return;
                wordFlagList.current = wordFlagList.current.next;
                switchWordAndImage();
                btn_start_rec.setVisibility( View.VISIBLE);
            }
        });


        // Plays the current word. Presses are ignored while
        // flag_to_protect_rec_audio_the_same_time is set after a correct read. The navigation
        // buttons are hidden, and the RunStruct handed to threadManager2 shows them again.
        btn_audio_test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(flag_to_protect_rec_audio_the_same_time){
                    return;
                }
                btn_start_rec.setVisibility(View.INVISIBLE);
                btn_up.setVisibility(View.INVISIBLE);
                btn_down.setVisibility(View.INVISIBLE);
                threadManager2.addTaskInterrupt("edu.cmu.pocketsphinx.demo.threadUtil.MyTask", "runTask", 1100, new RunStruct(handler, () -> {
                    // 设置按钮可见性
                    btn_start_rec.setVisibility(View.VISIBLE);
                    btn_up.setVisibility(View.VISIBLE);
                    btn_down.setVisibility(View.VISIBLE);
                }), RunStruct.class);


                // In headset mode a press starts listening if it is not running, and otherwise
                // replays the word.
                if(isHeadsetMode){

                    if(isRecognizing!=true){
                        btn_start_rec.performClick();
                        return;
                    }
                    loadAudio( image_word,wordFlagList.current.word);
                    return;
                }
                // Leaving automatic mode makes a later countdown end skip the automatic path.
                isProgressAuto = false;
                // The first press after start-rec stops recognition and hides the bar instead of
                // playing audio.
                if(isInRecognizeButton){
                    isProgressAuto = false;
                    btn_stop_rec.performClick();
                    isInRecognizeButton =false;
                    progress_bar_main.setVisibility(View.GONE);
                    progress_cover.setVisibility(View.GONE);
                    return;
                }

                Date date3 = new Date(); // 创建一个表示当前日期和时间的Date对象
                LocalDateTime localDateTime = LocalDateTime.now();
                // Moves expired one second ahead, so the speaker playing the word cannot be scored
                // as the user reading it.
                Date date = Date.from(localDateTime.plusSeconds(1).atZone(ZoneId.systemDefault()).toInstant());
                expired = date;

                loadAudio( image_word,wordFlagList.current.word);

            }
        });

        // Starts a listening round with the countdown in automatic mode, hiding up and down until
        // it ends.
        btn_start_rec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(isHeadsetMode){
                    isBtn_UP_OR_DOWN_TO_STOP = false;
                }

                btn_start_rec.setVisibility(View.GONE);
                isProgressAuto = true ;
                isInRecognizeButton =true;
                autoRecognizeState=1;
                startRecognizing();
                startProgressAnimation();
                btn_up.setVisibility(View.GONE);
                btn_down.setVisibility(View.GONE);
                btn_audio_test.setVisibility(View.VISIBLE);
                btn_stop_rec.setVisibility(View.GONE);
            }
        });

        // Leaves automatic mode and stops listening; stopRecognizing also cancels the countdown,
        // which runs the end handler with isProgressAuto already false.
        btn_stop_rec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isProgressAuto = false ;
                stopRecognizing();

                btn_start_rec.setVisibility(View.VISIBLE);
                btn_up.setVisibility(View.VISIBLE);
                btn_down.setVisibility(View.VISIBLE);
                btn_audio_test.setVisibility(View.VISIBLE);
            }
        });



        // ObjectAnimator.cancel() on a running animator also delivers onAnimationEnd, so every
        // stopProgressAnimation call made while the bar runs lands in this handler. The flags set
        // before the cancel decide which branch runs.
        objectAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animator) {

            }
            // Branch order: ended session, headset mode, automatic mode, and then the manual path,
            // which returns early when autoRecognizeState is 0 and otherwise sorts the stop by
            // cause.
            @Override
            public void onAnimationEnd(Animator animator) {

                if(isFinal){
                    return;
                }

                if(isHeadsetMode){


                    // A stop caused by up or down only ends listening; the word has already
                    // changed.
                    if(isBtn_UP_OR_DOWN_TO_STOP){
                        stopRecognizing();
                        stopProgressAnimation();
                        return;
                    }

                    // Headset mode loops without stopping: a missed word costs health, and unless
                    // the app is in the background listening and the countdown restart 1500 ms
                    // later.
                    stopRecognizing();
                    stopProgressAnimation();
                    if(isReadCorrected!=true){
                        readOnTimeOut();
                    }

                    isReadCorrected = false;
                    if(isBackGround){return;};
                    handler.postDelayed(
                            ()->{ startRecognizing();startProgressAnimation();},1500
                    );
                    return;
                }


                // The automatic path runs after btn_start_rec. A failure costs health, as in
                // headset mode, and replays the word; listening restarts 1.5 s later.
                if (isProgressAuto && !isBackGround) {


                    // The screen shakes unless both correct-read flags are set; a timeout has both
                    // false and shakes, a correct read sets both and does not.
                    if(isReadCorrected== false || isReadCorrectedToStop ==false ){
                        shakeRootView(rootView);
                    }
                    stopRecognizing();
                    stopProgressAnimation();
                    // On a miss the word is replayed 100 ms later so the user hears it before the
                    // next attempt.
                    if(isReadCorrected != true){
                        readOnTimeOut();
                        isProgressEndAudio=false;
                        handler.postDelayed(()->{ loadAudio( image_word,wordFlagList.current.word);},100);
                    }
                    // With automatic audio enabled, listening restarts 1500 ms later.
                    if(sharedPreferences.getString("group_radio_audio_auto", "").equals("enable") ){
                        handler.postDelayed(
                                ()->{ startRecognizing();startProgressAnimation();},1500
                        );
                        isReadCorrected = false;
                        return;
                    }
                    // Skips the restart when isRecognizing is still set, which stopRecognizing
                    // leaves untouched when recognizer is null.
                    if(isRecognizing==true){
                        isReadCorrected = false;
                        return;}
                    handler.postDelayed(
                            ()->{ startRecognizing();startProgressAnimation();},1500
                    );
                    isReadCorrected= false;
                    return;
                }

                if (autoRecognizeState == 0) {
                    return;
                }
                Log.e("PocketSphinxActivity","动画执行结束");
                // Stops the recognizer directly rather than through stopRecognizing, which would
                // cancel the animator again from inside its own end callback.
                if(recognizer != null && isRecognizing){
                    recognizer.stop();
                    isRecognizing = false;
                }
                if(isClickImageToStop){
                    isClickImageToStop = false;
                    Log.e("PocketSphinxActivity","经过 isClickImageToStop="+isClickImageToStop);
                    isReadCorrectedToStop = false;
                    isAutoStop = false;
                    return;
                }
                if(isReadCorrectedToStop){
                    isClickImageToStop = false;
                    Log.e("PocketSphinxActivity","1 经过 isReadCorrectedToStop="+isReadCorrectedToStop);
                    isReadCorrectedToStop = false;
                    isAutoStop = false;
                    return;
                }
                // Both flags are false by now because each true case returned above, so this marks
                // the stop as a timeout.
                if(!isReadCorrectedToStop && !isClickImageToStop){
                    Log.e("PocketSphinxActivity","2 经过isReadCorrectedToStop+isClickImageToStop");
                    isAutoStop = true;
                }else{
                    isAutoStop = false;
                }
                // Timeout penalty, then a stop-rec press so the buttons come back and automatic
                // mode is off.
                if(isAutoStop){
                    readOnProgressBarStop();
                    isClickImageToStop = false;
                    Log.e("PocketSphinxActivity","3 经过isAutoStop"+isAutoStop);
                    isReadCorrectedToStop = false;
                    isAutoStop = false;
                    btn_stop_rec.performClick();
                    progress_bar_main.setVisibility(View.INVISIBLE);
                    progress_cover.setVisibility(View.INVISIBLE);
                    return;
                }
                isClickImageToStop = false;
                isReadCorrectedToStop = false;
                isAutoStop = false;
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });


        // Restarts the search, or starts it if none is running, and ignores presses made within
        // 1.5 s of the previous one.
        btn_start.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {
                if (isFastClick()){ return; }
                if (isRecognizing) {
                    stopRecognizing();
                    startRecognizing();
                } else {
                    startRecognizing();
                }
            }
        });

        // Cycles the display mode 0 to 1 to 2 and back to 0, saving each step under
        // "showWordState", then repaints.
        btn_show_word.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatisticUtil.hitImage++;
                handler.post(() -> {
                    if (showWordState == 0) {
                        showWordState = 1;
                        SharedPreferences.Editor edit = sharedPreferences.edit();
                        edit.putInt("showWordState", 1);
                        edit.apply();
                    } else if (showWordState == 1) {
                        showWordState = 2;
                        SharedPreferences.Editor edit = sharedPreferences.edit();
                        edit.putInt("showWordState", 2);
                        edit.apply();
                    } else if (showWordState == 2) {
                        showWordState = 0;
                        SharedPreferences.Editor edit = sharedPreferences.edit();
                        edit.putInt("showWordState", 0);
                        edit.apply();
                    }
                    switchWordAndImage();
                });
            }
        });
        checkboxImageShow = sharedPreferences.getBoolean("checkbox_image_show", false);
        checkboxImageWord = sharedPreferences.getBoolean("checkbox_image_word", false);
        checkboxImageTranslate = sharedPreferences.getBoolean("checkbox_image_translate", false);
        // Image and word is the default mode when nothing has been stored.
        showWordState = sharedPreferences.getInt("showWordState", 1);
        // The threshold is stored as a string; a value that does not parse as a double throws
        // NumberFormatException here.
        kws_threshold = Double.parseDouble(sharedPreferences.getString("threshold", "1e-40"));
        Log.e("PocketSphinxActivity","kws_threshold="+kws_threshold);
        language = sharedPreferences.getString("language", "english");
        username = sharedPreferences.getString("username","");
        setHeadImage();
        imageResourceDir=buildSourceDirImage(categoryName);
        audioResourceDir=buildSourceDirAudio(categoryName);

        initCharaterView();
        RoleCharacter c = RoleCharacter.getCharacterFromShare(sharedPreferences);

        roleId = c.getId();
        long categoryId1 = Long.parseLong(categoryId);

    }



    /**
     * Returns the countdown length in seconds from "progressMaxValue", default 8. When the value
     * read is 8, 8 is written back, so the key exists after the first run.
     */
    private int getProgressValueFromSp(SharedPreferences sharedPreferences1){

        int progressMaxValue = sharedPreferences1.getInt("progressMaxValue", 8);
        if(progressMaxValue ==8){
            SharedPreferences.Editor edit = sharedPreferences1.edit();
            edit.putInt("progressMaxValue",8);
            edit.apply();
        }
        return progressMaxValue;
    }

    /**
     * Looks up each word's translation in list order on one background thread and caches the
     * result, including a null; switchWord treats null as no translation.
     */
    private  void getWordCnList(){
        new Thread(
                ()->{
                    for (String word : wordList) {
                        WordCn wordCn = WordCnApi.GetWordCnByWordAndCategory(word,categoryName);
                        wordKey_WordCnValue.put(word,wordCn);
                    }
                }
        ).start();
    };

    /**
     * Fetches the header image id for the stored character on a background thread and applies it
     * on the main thread. A null id becomes 0 and then the default drawable, and any other value
     * is narrowed to int and used as a resource id.
     */
    private void setHeadImage() {
        new Thread(()->{
            Long  headImageId = RoleCharacter.getRoleHeadImageIdByRoleId(RoleCharacter.getCharacterFromShare(sharedPreferences).getId());
            headImageId = headImageId == null ? new Long(0) : headImageId;
            imageHeadId= (int) (long)headImageId;
            if(imageHeadId==0 ){
                imageHeadId = R.drawable.image3;
            }
            handler.post(()->{
                img_head_main.setImageResource(imageHeadId);});
        }).start();
    }

    /**
     * Sets expired_up_down one second ahead of now.
     */
    private void TaskOnTime() {


        Date date = new Date();
        LocalDateTime localDateTime = LocalDateTime.now();
        Date date2 = Date.from(localDateTime
                .plusSeconds(1)
                .atZone(ZoneId.systemDefault())
                .toInstant()
        );
        // 记录 up 和down时间
        expired_up_down =date2;

    }

    /**
     * Shows progress as a percentage of the word count. With 45 words and the current word at
     * index 9, the position is 10, the percentage is 10/45*100 = 22.2, truncated to 22, and the
     * label is "10/45". A null word, as on the head or tail node, counts as position 1. indexOf
     * finds the first occurrence, so a repeated word reports its first position.
     */
    private void updateGameProgress() {
        String word = wordFlagList.current.word;
        int currentProgress1;
        if(word!=null){
            currentProgress1 = wordList.indexOf(word);
        }else{
            currentProgress1 = 0 ;
        }
        currentProgress = currentProgress1 + 1 ;
        float re =(currentProgress*1.0f /fullProgress)* 100;
        int progress = (int) re;
        progress_word_list.setProgress(progress);
        progress_word_list_inner_text.setText(currentProgress+"/"+fullProgress);
        Log.e("PocketSphinxActivity","currentProgress"+currentProgress);
        Log.e("PocketSphinxActivity","fullProgress"+fullProgress);
        Log.e("PocketSphinxActivity","re"+re);
        Log.e("PocketSphinxActivity","progress"+progress);
        Log.e("PocketSphinxActivity","进度>>>>>>"+progress+"%");

    }


    /**
     * Resets the bar to full and shows it before starting the countdown, so the bar is not seen at
     * its old value.
     */
    void  startProgressAnimation( ){

            progress_bar_main.setProgress(100);
            progress_bar_main.setVisibility(View.VISIBLE);
            progress_cover.setVisibility(View.VISIBLE);
            objectAnimator.start(); // 启动动画


    };

    /**
     * cancel() runs the end handler first; the bar is then hidden and set to zero.
     */
    void stopProgressAnimation(){
        objectAnimator.cancel();
        progress_bar_main.setVisibility(View.INVISIBLE);
        progress_cover.setVisibility(View.INVISIBLE);
        progress_bar_main.setProgress(0);
    }

    /**
     * Gesture listener fed by onTouchEvent; it only logs down and tap-up events and otherwise
     * keeps the default behaviour.
     */
    class MyLestener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onFling(MotionEvent downEvent, MotionEvent currentEvent, float velX, float velY) {
            return super.onFling(downEvent, currentEvent, velX, velY);
        }
        @Override
        public boolean onDown(MotionEvent e) {
            Log.e("PocketSphinxActivity","检测按下");
            return super.onDown(e);
        }
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return super.onSingleTapConfirmed(e);
        }
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            Log.e("PocketSphinxActivity","点击抬起");
            return super.onSingleTapUp(e);
        }
    }


    /**
     * Acts only when a recognizer exists and a search is marked running; it stops the search and
     * cancels the countdown.
     */
    private void stopRecognizing() {
        if(null != recognizer && isRecognizing ) {
            recognizer.stop();
            isRecognizing = false;
            stopProgressAnimation();
        }
    }

    /**
     * With a recognizer present, switches the search to the current word. Without one, it queues
     * MyAsyncTask on the serial executor to build the recognizer, and onPostExecute then starts
     * the search for whichever word is current at that time.
     */
    private void startRecognizing() {
        if (recognizer != null) {
            isRecognizing = true;
            switchSearch(wordFlagList.current.word);
        } else {
             myAsyncTask = new MyAsyncTask();
            myAsyncTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, wordFlagList.current.word);
        }
    }

    /**
     * Like startRecognizing, but listens for the given search name directly with an 8000 ms
     * timeout and runs the setup task on the default executor.
     */
    private void startRecognizing2(String searchName) {
        if (recognizer != null) {
            isRecognizing = true;
            handler.post(()->{});
            recognizer.startListening(searchName, 8000);
        } else {
            myAsyncTask = new MyAsyncTask();
            myAsyncTask.execute(searchName);
        }
    }

    /**
     * Every call updates lastOnClick, even an ignored one: presses at 0 s, 1.2 s and 2.5 s are
     * each under 1.5 s from the previous press, so the last two are ignored.
     */
    private boolean isFastClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastOnClick;
        boolean fasted = timeD < 1500 ;
        lastOnClick = time;
        return fasted;
    }

    boolean isTestMode = false;

    /**
     * Stops any running search and starts the keyphrase search named after the word. A null word
     * or missing recognizer returns without changing isRecognizing.
     */
    private void switchSearch(String next) {

        Log.e("PocketSphinxActivity","switchSearch 识别到的是"+next);

        if(next == null ){
            return;
        }

        if(recognizer == null){
            return;
        }


        // The recognizer runs one search at a time, so the current one is stopped before another
        // starts.
        recognizer.stop();

        Log.e("PocketSphinxActivity", "启动识别,识别单词switchSearch :" + wordFlagList.current.word);

        String searchName = next;

        // 将下划线替换为空格
        if(searchName.contains("_")==true){
            // "ice_cream" becomes "ice cream"; setupRecognizer registers searches under both
            // forms.
            searchName = searchName.replace("_", " ");
        }
        Log.e("PocketSphinxActivity", "recognizer.startListening searchName="+searchName);
        // The 8000 ms timeout makes onTimeout restart this same search, so listening continues in
        // 8-second windows until something stops it.
        isRecognizing = true;
        if(recognizer != null) {
            recognizer.startListening(searchName, 8000);
        }

    }

    int recognizeVersion;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.e("PocketSphinxActivity", "onRequestPermissionsResult 这个位置会执行么");
        // Denial of the audio request finishes the activity, and a grant needs no action.
        if (requestCode == PERMISSIONS_REQUEST_RECORD_AUDIO) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            } else {
                finish();
            }
        }
    }



    /**
     * onPause has usually already shut the recognizer down and set it to null, so this acts only
     * when recognizer is non-null here; it then marks isDestroy so late partial results are
     * dropped.
     */
    @Override
protected void onStop() {
        super.onStop();
    if("".equals(username)){

    }
    if (recognizer != null) {
        recognizer.stop();
        recognizer.cancel();
        recognizer.shutdown();
        isDestroy =true;
    }
}

    /**
     * Releases a recognizer still present at destruction.
     */
    @Override
    public void onDestroy() {
        Log.e("PocketSphinxActivity", "执行shutdown");
        super.onDestroy();
        if (recognizer != null) {
        recognizer.cancel();
        recognizer.shutdown();
    }
}




    /**
     * Stops both clock loops at their next tick and marks the app as backgrounded. The recognizer
     * is shut down completely and set to null so the next startRecognizing builds a new one, and a
     * running setup task is cancelled. autoRecognizeState 0 keeps a later manual-path countdown
     * end from applying a penalty.
     */
    @Override
    protected void onPause() {

        timeGo =false;
        timeGoCost=false;
        Log.e("PocketSphinxActivity","执行暂停");
        isBackGround= true;

        super.onPause();
        if (recognizer != null) {
            recognizer.stop();
            recognizer.cancel();
            recognizer.shutdown();
            recognizer= null;
            isRecognizing = false;
            isDestroy =true;
        }

        if(myAsyncTask!=null && myAsyncTask.getStatus()== AsyncTask.Status.RUNNING){
            myAsyncTask.cancel(true);
        }

        autoRecognizeState=0;
    }
    @Override
    protected void onResume() {

        super.onResume();
        isDestroy =false;
        isBackGround= false;
        timeGo =true;
        timeGoCost = true;
        // Restarts the elapsed-time ticker and the wall clock, which onPause stopped by clearing
        // timeGoCost and timeGo; a chain still pending is dropped first, so one clock ticks.
        timeCostHandler.sendEmptyMessageDelayed(1, 1000);
        clockHandler.removeMessages(0);
        clockHandler.sendEmptyMessage(0);

    }



    /**
     * Routes touches on the activity to the gesture listener.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Inflates the option menu and returns true so it is shown; the item and preference lookups do
     * not change the menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.option_menu, menu);
            MenuItem enableItem = menu.findItem(R.id.auto_audio_enable);
            MenuItem disableItem = menu.findItem(R.id.auto_audio_disable);
            MenuItem onlyWordItem = menu.findItem(R.id.item_only_word);
            MenuItem onlyImageItem = menu.findItem(R.id.item_only_image);
            MenuItem itemWordAndImageItem = menu.findItem(R.id.item_word_and_image);
            String group_show_image_word_show = sharedPreferences.getString("group_show_image_word_show", "");
            String group_radio_audio_auto = sharedPreferences.getString("group_radio_audio_auto", "");
        return true;

    }

    /**
     * Stores the chosen audio or display option in preferences and returns false so normal menu
     * handling continues. "group_radio_audio_auto" is read here and later, with different
     * defaults: a missing key counts as enabled in onPartialResult but as disabled in
     * isEnableAudioAuto and the animator end handler.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null) {
            return false;
        }
        switch (item.getItemId()) {
            case R.id.auto_audio_disable:
                    item.setChecked(true);
                sharedPreferences.edit().putString("group_radio_audio_auto", "disable").apply();
                break;
            case R.id.auto_audio_enable:
                item.setChecked(true);
                sharedPreferences.edit().putString("group_radio_audio_auto", "enable").apply();
                break;
            case R.id.item_only_image:
                item.setChecked(true);
                sharedPreferences.edit().putString("group_show_image_word_show", "image_only").apply();
                break;
            case R.id.item_only_word:
                item.setChecked(true);
                sharedPreferences.edit().putString("group_show_image_word_show", "word_only").apply();
                break;
            case R.id.item_word_and_image:
                item.setChecked(true);
                sharedPreferences.edit().putString("group_show_image_word_show", "image_and_word").apply();
        break;
        }
        return false;
    }


    /**
     * Timestamps used by startRecognizingDelay to drop a delayed start when another fling or
     * switch came shortly before.
     */
    volatile  long lastFling;
    volatile  long lastSwitchSearch;

    // 回调 ：停止识别（检查到识别相等时）  停止自动机制
    @Override
    public void onPartialResult(Hypothesis hypothesis) {

        // Scores the growing hypothesis against the current word. A match rewards the character,
        // stops listening and the countdown, then advances and restarts listening. It advances
        // either after the word is replayed and one second passes, or at once when automatic audio
        // is disabled.
        Log.e("PocketSphinxActivity","检测是否被拦截 isDestroy:"+isDestroy);
        // Partial results can still arrive after onPause, onStop or the last word has set
        // isDestroy. They return here, and a recognizer still running is torn down first, so no
        // reward or word switch happens after that point.
        if (isDestroy) {
            if (recognizer != null) {
                recognizer.stop();
                recognizer.cancel();
                recognizer.shutdown();
                recognizer= null;
            }
            return;
        }

        // Normalized the same way as the search name in switchSearch, so "ice_cream" is compared
        // as "ice cream".
        currentWord = wordFlagList.current.word;

        if(currentWord.contains("_")){
            currentWord = currentWord.replace("_", " ");
        }
        if (hypothesis == null) return;

        String partWord = hypothesis.getHypstr();
        Log.e(TAG,"Partial部分识别未过滤："+partWord);
        // A hypothesis that contains the word counts as the word: "apple apple" matches "apple".
        // Any other text fails the equality test below.
        if(partWord.contains(currentWord)){
            partWord = currentWord;
        }
        Log.e(TAG,"Partial部分识别到的是："+partWord);



        Log.e("PocketSphinxActivity", "听到的单词是listenWord=" + partWord+":currentWord="+currentWord);

        Date nowDate = new Date();
        boolean after = nowDate.after(expired) || nowDate.equals(expired);
        boolean before = nowDate.before(expired);
        Log.e("PocketSphinxActivity", "检查识别" + after);
        Log.e("PocketSphinxActivity", "检查识别" + before);
        // Matches only count once `expired` has passed. The audio-test button sets `expired` to
        // one second ahead, so the app's own playback of the word is not scored as the user
        // reading it. A partial result queued behind a correct read finds the search stopped
        // (isRecognizing false) and counts as no match, so the word is neither paid nor left twice.
        if(partWord.equals(currentWord) && isRecognizing && (nowDate.after(expired) || nowDate.equals(expired) )){
            Log.e("onPartialResult 语音识别检测","识别正确");
            // Blocks the audio-test button until the RunStruct handed to threadManager2 clears the
            // flag, so the word's replay below does not overlap a manual replay.
            flag_to_protect_rec_audio_the_same_time = true;
            threadManager2.addTaskInterrupt("edu.cmu.pocketsphinx.demo.threadUtil.MyTask","runTask",1000, new RunStruct(handler,()->{flag_to_protect_rec_audio_the_same_time= false; }), RunStruct.class);

            // In headset mode the read is marked and listening stops here, and it then continues
            // into the common path below.
            if(isHeadsetMode){
                isReadCorrected = true;
                stopProgressAnimation();
                if(recognizer!=null && isRecognizing){
                    recognizer.stop();
                    isRecognizing = false;
                }
            }

            // Both flags are set before the countdown is cancelled, so the end handler sees a
            // correct read rather than a timeout.
            isReadCorrected = true;
            isReadCorrectedToStop = true;
            // 更新人物属性
            readOnCorrected();
            stopProgressAnimation();
            if(recognizer!=null && isRecognizing){recognizer.stop();isRecognizing=false;}

            // 识别正确后播放单词音频，再切换到下一个单词
            if(sharedPreferences.getString("group_radio_audio_auto", "enable").equals("enable")){
                // Replays the word on the next main-loop turn; the move to the next word waits one
                // second so the replay can be heard.
                handler.post(()->{
                    if(recognizer!=null && isRecognizing){recognizer.stop();isRecognizing=false;}
                    loadAudio(image_word,wordFlagList.current.word);
                });
                handler.postDelayed(
                        ()->{
                            // lastAndOut shuts the recognizer down on every call, so the
                            // startRecognizing posted below finds none and builds a new one
                            // through MyAsyncTask.
                            wordFlagList.current = wordFlagList.current.next;
                            loadCharacter();
                            // At the tail node the session ends: isDestroy drops further results
                            // and nothing restarts.
                            if (lastAndOut(wordFlagList.current )) {
                                isDestroy = true;
                                return;
                            }
                            switchWordAndImage();
                            // The countdown starts 500 ms after the word is shown, while listening
                            // is requested at once because recognizer setup runs in the
                            // background.
                            handler.postDelayed(()->{startProgressAnimation();},500);
                            handler.post(() ->{
                                startRecognizing();
                            });

                        },1000);

            }else{

                // Without automatic audio the move happens at once, with no replay.
                wordFlagList.current = wordFlagList.current.next;
                loadCharacter();

                if (lastAndOut(wordFlagList.current )) {
                    isDestroy = true;
                    return;
                }
                switchWordAndImage();
                handler.postDelayed(()->{startProgressAnimation();},500);

                handler.post(() ->{
                    startRecognizing();
                });

            }
        } else{
            Log.e(TAG,"因识别错误，而标记的 是否正确的标记。超时？是否会执行到这里?");
            Log.e("onPartialResult 语音识别检测","识别错误");
        }
    }

    /**
     * Returns a view animation that moves 10 px along x and back, repeating the movement 7 times
     * within 500 ms.
     */
    private Animation shakeAnimation() {
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
        translateAnimation.setDuration(500);
        translateAnimation.setInterpolator(new CycleInterpolator(7));
        return translateAnimation;
    }

    // 释放识别器；到达最后一个单词时弹出结算对话框
    private boolean lastAndOut(WordFlagList.WordNode wordNode) {
        // Returns true only when the node is the tail, but on every call it first shuts down the
        // recognizer and cancels a running setup task.
        if (recognizer != null) {
            recognizer.stop();
            recognizer.cancel();
            recognizer.shutdown();
            recognizer = null;
        }
        if(myAsyncTask!=null && myAsyncTask.getStatus()== AsyncTask.Status.RUNNING){
            myAsyncTask.cancel(true);
        }
        // Ending the session saves the character, updates statistics, syncs stored data in the
        // background, and shows a summary dialog whose button finishes the activity.
        if ("tail".equals(wordNode.flag)) {
            isFinal = true;
            handler.post(() -> {
                RoleCharacter character = RoleCharacter.getCharacterFromShare(sharedPreferences);
                character.setGold(character.getGold().intValue());
                character.saveCharacterState(sharedPreferences);
                StatisticUtil.updateStatData();
                new Thread(() -> {
                    String name = categoryName;
                    // Short category names are levels: categories are sorted by name as strings
                    // and the one after the finished one is unlocked. Finishing "A2" among "A1",
                    // "A2", "A3" unlocks "A3"; as strings "A10" sorts before "A2".
                    if (name.length() <= 2) {
                        // 解锁下一个类别
                        List<Category> categoryList = CategoryApi.getCategoryFromRemotePata().stream()
                                .sorted(Comparator.comparing(Category::getCategoryName))
                                .collect(Collectors.toList());
                        for (int i = 0; i < categoryList.size(); i++) {
                            if (categoryList.get(i).getCategoryName().equals(name)) {
                                int nextIndex = i + 1;
                                if (nextIndex < categoryList.size()) {
                                    CategoryApi.createtUpdateLock(categoryList.get(nextIndex).getCategoryName(),
                                            character.getId(), 0);
                                }
                            }
                        }
                    }
                    RoleCharacter.updateOneRoleToSpList(character, PocketSphinxActivity.this);
                    RoleCharacter.updateVoRemoteAll(username, PocketSphinxActivity.this);
                }).start();
                AlertDialog.Builder builder = new AlertDialog.Builder(PocketSphinxActivity.this);
                builder.setTitle("结算:");
                // Whole minutes by integer division, so a 150-second session shows 2.
                long minutes = (System.currentTimeMillis() - StatisticUtil.startTimeMillis) / 1000 / 60;
                StringBuilder message = new StringBuilder("用时：");
                message.append(minutes).append("分钟\n获取金币：");
                // Gold earned is the current gold minus the amount statistic recorded at the
                // start.
                message.append(character.getGold().intValue() - StatisticUtil.gold).append("G \n");
                builder.setMessage(message.toString());
                builder.setCancelable(false);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                });
                builder.create().show();
            });
            return true;
        }
        return false;
    }

    /**
     * Returns current if it carries the "end" flag; otherwise walks forward to the first node that
     * does, or returns the tail node if none comes before it.
     */
    private WordFlagList.WordNode findEndFlagWord() {
        if (wordFlagList.current.flag == "end") {
            return wordFlagList.current;
        }
        WordFlagList.WordNode node = wordFlagList.current;
        while (node != null) {
            node = node.next;
            if (node.flag == "end") {
                return node;
            }
            if (node == wordFlagList.tail) {
                return node;
            }
        }
        return null;
    }

    /**
     * Loads an image variant of the current word from imageResourceDir. A missing or unreadable
     * file hides the image and clears imageExist instead of failing.
     */
    private void switchImage() {
        String imageFileName = buildImageFileNameByWord(wordFlagList.current.word);
        try (FileInputStream in = new FileInputStream(new File(imageResourceDir, imageFileName))) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            image_word.setImageBitmap(bitmap);
            image_word.setVisibility(View.VISIBLE);
            imageExist = true;
        } catch (IOException e) {
            imageExist = false;
            image_word.setVisibility(View.GONE);
        }
    }

    // 随机选取额外音频，不存在时使用默认音频
    private String buildAudioFileNameByWord(String word) {
        // Draws a version from 1 to 5. Version 1 uses the plain name, while 2 to 5 try a variant
        // such as "cat_3" and fall back to the plain name when that file is absent, so the plain
        // file is chosen at least one time in five.
        String dir = audioResourceDir;
        int version = new Random().nextInt(5) + 1;
        String fileName;
        if (version > 1) {
            fileName = word + "_" + version + "." + FileConstants.AUDIO.getFileType();
            Log.e("PocketSphinxActivity", "filenameA" + fileName);
            if (new File(dir, fileName).exists()) {
                Log.e("PocketSphinxActivity", "额外音频存在");
            } else {
                fileName = word + "." + FileConstants.AUDIO.getFileType();
                Log.e("PocketSphinxActivity", "额外音频不存在 使用默认音频");
            }
        } else {
            fileName = word + "." + FileConstants.AUDIO.getFileType();
        }
        return fileName;
    }

    // 随机选取额外图片，不存在时使用默认图片
    private String buildImageFileNameByWord(String word) {
        // Same selection as for audio, checked against the image directory.
        String dir = imageResourceDir;
        int version = new Random().nextInt(5) + 1;
        String fileName;
        if (version > 1) {
            fileName = word + "_" + version + "." + FileConstants.IMAGE.getFileType();
            Log.e("PocketSphinxActivity", "filenameA" + fileName);
            if (new File(dir, fileName).exists()) {
                Log.e("PocketSphinxActivity", "额外图片存在");
            } else {
                fileName = word + "." + FileConstants.IMAGE.getFileType();
                Log.e("PocketSphinxActivity", "额外图片不存在 使用默认图片");
            }
        } else {
            fileName = word + "." + FileConstants.IMAGE.getFileType();
        }
        return fileName;
    }

    /**
     * Full results are only logged; scoring uses partial results alone.
     */
    @Override
    public void onResult(Hypothesis hypothesis) {

        if(hypothesis !=null){
            Log.e("PocketSphinxActivity", "全结果检查"+hypothesis.getHypstr());
        }
        SharedPreferences lastWordLocalRecord = getSharedPreferences("",Context.MODE_PRIVATE);
    }

    @Override
    public void onBeginningOfSpeech() {
        Log.e("onBeginningOfSpeech","onBeginningOfSpeech");
    }

    @Override
    public void onEndOfSpeech() {
        Log.e("onEndOfSpeech","onEndOfSpeech");
    }

    /**
     * Fired when the 8000 ms listening window ends; the same word's search restarts so listening
     * continues.
     */
    @Override
    public void onTimeout() {
        Log.e("PocketSphinxActivity","过期重启 识别"+wordFlagList.current.word);
        switchSearch(wordFlagList.current.word);
    }

    /**
     * Builds a keyword-spotting recognizer from the synced assets, with the acoustic model,
     * dictionary and the threshold from preferences, and registers this activity as its listener.
     * It runs on MyAsyncTask's background thread and assigns the recognizer field there.
     * recognizeVersion counts how many recognizers have been built.
     */
    private void setupRecognizer(File assetsDir) throws IOException {
        // The recognizer can be configured to perform multiple searches
        // of different kind and switch between them
        Log.e("PocketSphinxActivity","识别器准备setupRecognizer，当前灵敏度:"+kws_threshold);
        recognizer = SpeechRecognizerSetup.defaultSetup()
                .setFloat("-kws_threshold", kws_threshold)
                .setAcousticModel(new File(assetsDir, "en-us-ptm"))
                .setDictionary(new File(assetsDir, "cmudict-en-us.dict"))
                .setRawLogDir(assetsDir).getRecognizer();
        recognizer.addListener(this);
        recognizeVersion++;
        // Registers one keyphrase search per word, named after the word. A word with underscores
        // gets two search names, "ice cream" and "ice_cream", both for the phrase "ice cream", so
        // either name starts the same search.
        for (String word : wordList) {
            if(word.contains("_")){
                String wordSpace = word.replace("_", " ");
                recognizer.addKeyphraseSearch(wordSpace, wordSpace);
                recognizer.addKeyphraseSearch(word,wordSpace );
            }else{
                 recognizer.addKeyphraseSearch(word, word);
            }
        }
    }


    /**
     * Callback. Called when an error occurs.
     */
    @Override
    public void onError(Exception e) {
        // Shows the recognizer's error message in the caption.
        caption_text.setText(e.getMessage());
    }

    /**
     * Countdown-end penalty for the headset and automatic paths: health goes down and the panel is
     * repainted.
     */
    private void TimeOutHealthDecrease() {
        Log.e("PocketSphinxActivity","执行过期扣血动作");
        RoleCharacter.getCharacterFromShare(sharedPreferences).decreaseHealth(PocketSphinxActivity.this,sharedPreferences);
        loadCharacter();
    }

    /**
     * Plays a raw sound on the shared button player; reset() first lets the same player be reused
     * for each call, and an IOException is rethrown unchecked.
     */
    void audioPlayButton(int rawId) {
        media_button.reset();
        try {
            media_button.setDataSource(getResources().openRawResourceFd(rawId));
            media_button.prepare();
            media_button.start();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Plays an audio variant of the word. Any previous player is paused if playing and released
     * first, so only one clip plays at a time, and the new player releases itself when playback
     * completes. The stream is closed in finally, and a missing file or failed prepare is logged
     * and ignored.
     */
    private void loadAudio(View view, String word) {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                player.release();
                mediaPlayer = null;
            }
        });
        FileInputStream inputStream = null;
        try {
            // An underscore followed by a digit is removed before the file name is chosen:
            // "apple_2" becomes "apple", while "ice_cream" has no digit and stays.
            String audioFileName = buildAudioFileNameByWord(word.replaceAll("_\\d", ""));
            inputStream = new FileInputStream(new File(audioResourceDir, audioFileName));
            mediaPlayer.setDataSource(inputStream.getFD());
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (FileNotFoundException e) {
            System.out.println("文件未找到异常，可以不要抛异常");
        } catch (IOException e) {
            Log.e("PocketSphinxActivity", "异常信息：" + e.getMessage());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Debounced start. Listening is scheduled 1000 ms later, but a check at 450 ms cancels it if
     * lastFling was updated within the last 400 ms. Called at t=0, an up press at t=300 sets
     * lastFling, so at 450 only 150 ms have passed and the start is dropped. The delayed start
     * also skips itself if another one ran within 500 ms.
     */
    private void startRecognizingDelay() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (System.currentTimeMillis() - lastSwitchSearch < 500) {
                    return;
                }
                Log.e("PocketSphinxActivity", "滑动1秒后，没有其他滑动，正常识别");
                startRecognizing();
                lastSwitchSearch = System.currentTimeMillis();
            }
        };
        handler.postDelayed(runnable, 1000);
        lastFling = System.currentTimeMillis();
        handler.postDelayed(() -> {
            if (System.currentTimeMillis() - lastFling < 400) {
                Log.e("PocketSphinxActivity", "滑动500秒后，发生其他滑动，取消识别");
                handler.removeCallbacks(runnable);
            }
        }, 450);
    }

    /**
     * Looks for word_1 to word_5 image files directly in filesDir and returns the base name of a
     * random one that exists. With word_2 and word_4 present it returns either "word_2" or
     * "word_4", and with none it returns the word itself.
     */
    private String getExtraImageWordRandom(Context context, String word) {
        List<File> fileList = new ArrayList<>();
        for (int i = 1; i < 6; i++) {
            File filesDir = context.getFilesDir();
            File file = new File(filesDir, word + "_" + i + "." + FileConstants.IMAGE.getFileType());
            if (file.exists()) {
                fileList.add(file);
            }
        }
        if (fileList.size() != 0) {
            return fileList.get(new Random().nextInt(fileList.size())).getName().split("\\.")[0];
        }
        return word;
    }

    /**
     * Background setup of the recognizer. doInBackground syncs the assets and builds it, returning
     * an IOException instead of throwing it. onPostExecute runs on the main thread and starts the
     * search for whichever word is current then. A cancelled task does not get onPostExecute, so
     * no search starts.
     */
    class MyAsyncTask extends AsyncTask<String, Integer, Exception> {
        String currentWordStatic;

        @Override
        protected Exception doInBackground(String... words) {
            // The word passed in is stored here, but the search started on completion uses
            // wordFlagList.current at that time.
            currentWordStatic = words[0];
            try {
                File assetsDir = new Assets(PocketSphinxActivity.this).syncAssets();
                setupRecognizer(assetsDir);
                return null;
            } catch (IOException e) {
                return e;
            }
        }

        @Override
        protected void onPostExecute(Exception e) {
            if (e != null) {
                Log.e("PocketSphinxActivity", "异常信息" + e.getMessage());
            }
            switchSearch(wordFlagList.current.word);
        }

        @Override
        protected void onCancelled() {
        }
    }
}
