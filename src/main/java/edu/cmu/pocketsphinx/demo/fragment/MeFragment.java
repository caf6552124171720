/*
 * Settings screen for the recognizer demo. It inflates its layout, loads saved choices from the
 * private "userinfo" SharedPreferences into radio groups, check boxes, a number field and a seek
 * bar, and writes every later change back to the same keys. initView runs first in onViewCreated
 * and creates the main-thread Handler that both background threads (the version check and the
 * subscription-days lookup) use to post UI work back. The sensitivity seek bar and the stored
 * "threshold" string are kept in step by two mapping methods: one goes from stored value to
 * progress, the other from progress to a "label,value" pair.
 */
package edu.cmu.pocketsphinx.demo.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import edu.cmu.pocketsphinx.demo.R;
import edu.cmu.pocketsphinx.demo.activity.LoginActivity;
import edu.cmu.pocketsphinx.demo.api.ProductApi;
import edu.cmu.pocketsphinx.demo.constants.HttpConstant;
import edu.cmu.pocketsphinx.demo.constants.VersionFlag;
import edu.cmu.pocketsphinx.demo.model.UserPreference;
import edu.cmu.pocketsphinx.demo.model.Versions;
import edu.cmu.pocketsphinx.demo.utils.FileUtil;

import java.io.File;

/**
 * Each control is set from preferences before its listener is attached, so loading the saved state
 * does not write it straight back.
 */
public class MeFragment extends Fragment {
    /**
     * Bundle keys shared by newInstance and onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Filled from the arguments in onCreate; stays null when the fragment was built without
     * arguments.
     */
    private String mParam1;
    private String mParam2;
    String TAG = "MeFragment";
    RadioGroup radio_group_show_image_or_word;
    RadioGroup radio_group_auto_audio_tips;
    RadioGroup radio_group_language;
    SeekBar seek_bar_recognizer;
    TextView text_recognizer;
    Button btn_delete_cache;
    Button btn_download;
    CheckBox checkbox_image_show;
    CheckBox checkbox_image_word;
    CheckBox checkbox_image_translate;
    EditText edit_progress_max;
    Button btn_logout;//退出
    TextView text_language_eng;//英语订阅剩余天数
    /**
     * Set in initView from the "userinfo" file; every listener reads and writes through this one
     * instance.
     */
    SharedPreferences sharedPreferences;
    Button btn_progress_max_add;//调整进度条最大值
    Button btn_progress_max_reduce;//调整进度条最大值
    /**
     * Bound to the looper of the thread calling initView, the main thread in onViewCreated, so
     * runnables posted from worker threads touch views on the UI thread.
     */
    Handler handler;

    public MeFragment() {
        // Required empty public constructor
    }

    /**
     * Puts both strings in the argument Bundle, so the framework keeps them when it recreates the
     * fragment through the empty constructor.
     */
    public static MeFragment newInstance(String param1, String param2) {
        MeFragment fragment = new MeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the no-argument constructor is used directly, leaving both
        // fields null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_me, container, false);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Must run before the thread below starts, because that thread posts through handler,
        // which initView creates.
        initView();
        // Versions.getVersion runs off the UI thread; only the dialog is posted back through
        // handler.
        new Thread(()->{
            Versions version = Versions.getVersion(handler,getActivity());
            if (version == null) return; // no answer from the server; getVersion has said so
            String versionNumber = version.getVersionNumber();
            String downloadLink = version.getDownloadLink();
            // Any version number other than VERSION, including null, leads to the upgrade dialog;
            // putting the constant on the left keeps a null number from throwing here.
            if(!VersionFlag.VERSION.equals(versionNumber)){
                handler.post(()->{
                    // the user may have left the screen while the check ran
                    if (isAdded()) versionUpgrade(downloadLink);
                });
            }
        }).start();
    }

    /**
     * Shows a two-button dialog where cancel only dismisses and confirm opens the download
     * endpoint in whatever app handles ACTION_VIEW. downloadLink appears only in the message text,
     * so the user can copy it.
     */
    private void versionUpgrade(String downloadLink) {

        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setTitle("提示")
                .setMessage("检测到已有新版本，是否立即更新?\n如果无法安装复制地址："+downloadLink)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the fixed server download path, the same target as btn_download.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(HttpConstant.SERVER_URL_PORT+"/authkey/download"));
                        startActivity(intent);
                    }
                }).create();
        alertDialog.show();

    }

    /**
     * Finds all views through getView(), so it can only run after onCreateView has returned the
     * inflated layout.
     */
    private void initView() {
        handler = new Handler(Looper.myLooper());
        sharedPreferences = getContext().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        View view = getView();
        radio_group_show_image_or_word = view.findViewById(R.id.radio_group_show_image_or_word);
        radio_group_auto_audio_tips = view.findViewById(R.id.radio_group_auto_audio_tips);
        radio_group_language = view.findViewById(R.id.radio_group_language);
        seek_bar_recognizer = view.findViewById(R.id.seek_bar_recognizer);
        text_recognizer = view.findViewById(R.id.text_recognizer);
        btn_delete_cache = view.findViewById(R.id.btn_delete_cache);
        btn_download = view.findViewById(R.id.btn_download);
        checkbox_image_show = view.findViewById(R.id.checkbox_image_show);
        checkbox_image_word = view.findViewById(R.id.checkbox_image_word);
        checkbox_image_translate = view.findViewById(R.id.checkbox_image_translate);
        edit_progress_max = view.findViewById(R.id.edit_progress_max);
        btn_progress_max_add = view.findViewById(R.id.btn_progress_max_add);
        btn_progress_max_reduce = view.findViewById(R.id.btn_progress_max_reduce);
        text_language_eng = view.findViewById(R.id.text_language_eng);

        // Falls back to an empty name when none is stored, and that empty name is still passed to
        // the lookup.
        String username = sharedPreferences.getString("username", "");
        new Thread(()->{
            // The lookup runs on a worker thread; its result is shown on the UI thread after a
            // one-second delay, e.g. 30 becomes "英语订阅还有30天过期".
            int expiredTime = ProductApi.getExpiredTime(username);
            handler.postDelayed(()->{
                text_language_eng.setText("英语订阅还有"+expiredTime+"天过期");
            },1000);
        }).start();

        // Shows the stored maximum, or 8, the practice screen's default, when the key has never been written.
        edit_progress_max.setText(sharedPreferences.getInt("progressMaxValue",8)+"");
        btn_progress_max_add.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Parses the current field text, which must hold an integer; the new value is both
                // shown and saved, e.g. "5" becomes 6.
                Integer shown = progressMaxInField();
                if (shown == null) return;
                int i = shown + 1;
                edit_progress_max.setText(i+"");
                sharedPreferences.edit().putInt("progressMaxValue",i).apply();
            }
        });
        btn_progress_max_reduce.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Integer shown = progressMaxInField();
                if (shown == null) return;
                int i = shown - 1;
                // Clamps at zero, so repeated presses never store a negative maximum.
                if(i<0){
                    i=0;
                }
                edit_progress_max.setText(i+"");
                sharedPreferences.edit().putInt("progressMaxValue",i).apply();
            }
        });

        // Reads "progressMaxValue" with a default of 8.
        getProgressValueFromSp(sharedPreferences);


        //退出登录
        btn_logout = view.findViewById(R.id.btn_logout);

        //获取用户配置
        UserPreference userPreference = loadUserPreference();
        String audio_auto = userPreference.getAudio_auto();
        String image_word_show = userPreference.getImage_word_show();
        // The strings compared here are the ones the audio listener below writes under
        // "group_radio_audio_auto"; missing or empty values pick the default button.
        if(audio_auto==null || audio_auto.isEmpty()){
            Log.e(TAG,"没有配置audio hint，使用默认配置");
            radio_group_auto_audio_tips.check(R.id.auto_audio_enable);
        }else if(audio_auto.equals("enable")){
            radio_group_auto_audio_tips.check(R.id.auto_audio_enable);
        }else if(audio_auto.equals("disable")){
            radio_group_auto_audio_tips.check(R.id.auto_audio_disable);
        }
        // Matches the three values the display listener writes under "group_show_image_word_show";
        // any other non-empty value leaves the group as the layout set it.
        if(image_word_show==null || image_word_show.isEmpty() || image_word_show.equals("image_only")){
            Log.e(TAG,"没有配置showOption，使用默认配置");
            radio_group_show_image_or_word.check(R.id.show_image);
        }else if(image_word_show.equals("word_only")){
            radio_group_show_image_or_word.check(R.id.show_word);
        }else if(image_word_show.equals("image_and_word")){
            radio_group_show_image_or_word.check(R.id.show_image_word);
        }
        // loadUserPreference already turns a missing key into "english"; a value matching neither
        // language leaves the group unchanged.
        String language = userPreference.getLanguage();
        if(language==null || language.isEmpty() || language.equals("disable")){
            Log.e(TAG,"语言没有设置，使用默认英语");
            radio_group_language.check(R.id.radio_btn_english);
        }else if(language.equals("english")){
            radio_group_language.check(R.id.radio_btn_english);
        }else if(language.equals("japanese")){
            radio_group_language.check(R.id.radio_btn_japanese);
        }

        //打开下载地址
        btn_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the server download path in an external app, independent of the version
                // check.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(HttpConstant.SERVER_URL_PORT+"/authkey/download"));
                startActivity(intent);
            }
        });

        radio_group_language.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Stores "english" or "japanese" under "language", the key loadUserPreference
                // reads back.
                if (checkedId == R.id.radio_btn_english) {
                    sharedPreferences.edit().putString("language", "english").apply();
                } else if (checkedId == R.id.radio_btn_japanese) {
                    sharedPreferences.edit().putString("language", "japanese").apply();
                }
            }
        });

        radio_group_auto_audio_tips.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Writes "enable" or "disable"; ids from any other button change nothing.
                if (checkedId == R.id.auto_audio_enable) {
                    sharedPreferences.edit().putString("group_radio_audio_auto", "enable").apply();
                } else if (checkedId == R.id.auto_audio_disable) {
                    sharedPreferences.edit().putString("group_radio_audio_auto", "disable").apply();
                }
            }
        });
        //图片/单词显示方式
        radio_group_show_image_or_word.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps each of the three buttons to the string that the restore code above
                // expects.
                if (checkedId == R.id.show_image) {
                    sharedPreferences.edit().putString("group_show_image_word_show", "image_only").apply();
                } else if (checkedId == R.id.show_image_word) {
                    sharedPreferences.edit().putString("group_show_image_word_show", "image_and_word").apply();
                } else if (checkedId == R.id.show_word) {
                    sharedPreferences.edit().putString("group_show_image_word_show", "word_only").apply();
                }
            }
        });
        //删除缓存
        btn_delete_cache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the app's private files directory to FileUtil.deleteFilesInDirectory and
                // prints its path to standard output.
                File file = getContext().getFilesDir();
                System.out.println(file.getPath());
                FileUtil.deleteFilesInDirectory(file);
                getContext().getFilesDir();
            }
        });

        btn_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes a key named "userinfo" from these preferences, closes the host activity
                // and starts LoginActivity.
                sharedPreferences.edit().remove("userinfo").apply();
                getActivity().finish();
                Intent intent = new Intent(getActivity(),LoginActivity.class);
                startActivity(intent);
            }
        });

        //默认不勾选
        boolean show_flag = sharedPreferences.getBoolean("checkbox_image_show", false);
        boolean word_flag = sharedPreferences.getBoolean("checkbox_image_word", false);
        boolean translate_flag = sharedPreferences.getBoolean("checkbox_image_translate", false);
        // Each box defaults to unchecked, and its listener below mirrors the checked state into
        // the same key.
        checkbox_image_show.setChecked(show_flag);
        checkbox_image_word.setChecked(word_flag);
        checkbox_image_translate.setChecked(translate_flag);

        //不展示图片选项
        checkbox_image_show.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    sharedPreferences.edit().putBoolean("checkbox_image_show",true).apply();
                }else{
                    sharedPreferences.edit().putBoolean("checkbox_image_show",false).apply();
                }
            }
        });
        //不展示单词选项
        checkbox_image_word.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(isChecked){
                sharedPreferences.edit().putBoolean("checkbox_image_word",true).apply();;
            }else{
                sharedPreferences.edit().putBoolean("checkbox_image_word",false).apply();;
            }
        });
        //不展示翻译选项
        checkbox_image_translate.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(isChecked){
                sharedPreferences.edit().putBoolean("checkbox_image_translate",true).apply();;
            }else{
                sharedPreferences.edit().putBoolean("checkbox_image_translate",false).apply();;
            }
        });

        //调节阈值
        String valueFromSp = sharedPreferences.getString("threshold","1e-40");
        // The default threshold "1e-40" maps to progress 79. getComputedCountThreshold turns 79
        // back into "高灵敏,1e-40", so the label shows "高灵敏".
        int seekBarProgress = setSeekBarProgressByThreshold(valueFromSp);
        String substring = getComputedCountThreshold(seekBarProgress);
        String s = substring.split(",")[0];
        text_recognizer.setText("识别灵敏度:" + s);
        // The progress is set before the listener is attached, so restoring it does not rewrite
        // "threshold".
        seek_bar_recognizer.setProgress(setSeekBarProgressByThreshold(valueFromSp));
        seek_bar_recognizer.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs on every change. Index 1 of the pair is stored as "threshold" and index 0
                // is shown, e.g. progress 45 stores "1e-30" and shows "普通".
                String substring = getComputedCountThreshold(progress);
                String num2 = substring.split(",")[1];
                String num1 = substring.split(",")[0];
                sharedPreferences.edit().putString("threshold",num2).apply();;
                text_recognizer.setText("识别灵敏度:" + num1);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Inverse of getComputedCountThreshold: each known string maps to a progress inside the band
     * that produces it again. 99 falls above 80, 79 in 61–80, 59 in 41–60, 39 in 21–40 and 19 in
     * 1–20. "0.01" and any unknown string give 0.
     */
    private int setSeekBarProgressByThreshold(String valueFromSp){
        if("1e-50".equals(valueFromSp)){
            return 99;
        } if("1e-40".equals(valueFromSp)){
            return 79;
        } if("1e-30".equals(valueFromSp)){
            return 59;
        } if("1e-20".equals(valueFromSp)){
            return 39;
        } if("1e-5".equals(valueFromSp)){
            return 19;
        } if("0.01".equals(valueFromSp)){
            return 0;
        }else{
            return 0;
        }
    }

    /**
     * Buckets the progress into six bands and returns "label,threshold" with a single comma, so
     * callers can split it into two parts. The bounds are exclusive, so 80 gives 1e-40 and 81
     * gives 1e-50; 0 or less gives 0.01.
     */
    private String getComputedCountThreshold(int seekBarProgress) {
        String substring="";
        if (seekBarProgress>80){
            Log.e(TAG,"灵敏度设置1e-50");
            substring = "最高灵敏,1e-50";
        }else if(seekBarProgress>60){
            Log.e(TAG,"灵敏度设置1e-40");
            substring = "高灵敏,1e-40";
        }else if(seekBarProgress>40){
            Log.e(TAG,"灵敏度设置1e-30");
            substring = "普通,1e-30";
        }else if(seekBarProgress>20){
            Log.e(TAG,"灵敏度设置1e-20");
            substring = "严格,1e-20";
        }else if(seekBarProgress>0){
            Log.e(TAG,"灵敏度设置1e-5");
            substring = "更严格,1e-5";
        }else{
            substring = "最严格,0.01";
        }
        return substring;
    }

    private UserPreference loadUserPreference() {
        // Returns an empty preference object if called before sharedPreferences is set.
        if(sharedPreferences==null){
            return new UserPreference();
        }
        String showOption = sharedPreferences.getString("group_show_image_word_show", "");
        String audioAuto = sharedPreferences.getString("group_radio_audio_auto", "");
        // Language defaults to "english", while the other two default to empty, which the restore
        // code treats as unset.
        String language = sharedPreferences.getString("language", "english");
        UserPreference userPreference = new UserPreference();
        userPreference.setAudio_auto(audioAuto);
        userPreference.setImage_word_show(showOption);
        userPreference.setLanguage(language);
        return userPreference;
    }

    /**
     * Returns the stored maximum, or 8 when the key is absent.
     */
    /** The number in the maximum field, or null, with a toast, when it holds none. */
    private Integer progressMaxInField() {
        try {
            return Integer.parseInt(edit_progress_max.getText().toString());
        } catch (NumberFormatException e) {
            Toast.makeText(getContext(), "请输入数字", Toast.LENGTH_SHORT).show();
            return null;
        }
    }

    private int getProgressValueFromSp(SharedPreferences sharedPreferences) {
        int progressMaxValue = sharedPreferences.getInt("progressMaxValue", 8);
        if(progressMaxValue==8){
            sharedPreferences.edit().putInt("progressMaxValue",8).apply();
        }
        return progressMaxValue;
    }


}
