/*
 * Downloads the word list for one category, shows it in a multi-choice list, and passes the chosen
 * words to PocketSphinxActivity. onCreate reads the category extras, builds the views and a
 * main-looper handler, then starts a background download and attaches an adapter that starts
 * empty. The download thread posts its words to the adapter through that handler. A delayed task
 * keeps checking until the adapter holds rows and then clicks confirm. With nothing checked,
 * confirm first applies the default pick of at most maxCount rows, then starts the next activity
 * and finishes this one.
 */
package edu.cmu.pocketsphinx.demo.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import edu.cmu.pocketsphinx.demo.PocketSphinxActivity;
import edu.cmu.pocketsphinx.demo.R;
import edu.cmu.pocketsphinx.demo.constants.FileConstants;
import edu.cmu.pocketsphinx.demo.constants.HttpConstant;
import edu.cmu.pocketsphinx.demo.model.Word;
import edu.cmu.pocketsphinx.demo.oss.RequestUtils;
import edu.cmu.pocketsphinx.demo.prompts.MyProgress;
import edu.cmu.pocketsphinx.demo.udp.ActivityController;
import edu.cmu.pocketsphinx.demo.utils.PermissionUtils2;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

public class WordsActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    ListView list_words_item;
    Button btn_word_select_sequence;
    Button btn_word_select_random;
    Button btn_word_select_confirm;
    String categoryId;
    String categoryName;
    /**
     * Raw list of word strings, written by the download thread and then copied into the adapter on
     * the main thread.
     */
    List wrodList;
    SharedPreferences word_sp;
    /**
     * Row indices picked by the selection buttons or the default pick. It is appended to and never
     * cleared here, so it grows across clicks and can hold repeats.
     */
    ArrayList<Integer> positions;
    ArrayAdapter arrayAdapter;
    AtomicInteger atomicInteger;
    Activity wordsActivity;
    private String taskTag = "";
    /**
     * Both accessors lock on the activity, so a tag set on one thread is seen by a reader on
     * another.
     */
    synchronized void setTaskTag(String tag) {
        taskTag = tag;
    }
    synchronized String getTaskTag() {
        return taskTag;
    }
    Handler handler;

    ProgressDialog progressDialog;
    /**
     * Upper limit on how many rows the random, sequential or default pick checks.
     */
    final int maxCount = 1000;
    /**
     * Number of rows the last pick checked: the row count, or maxCount when there are more rows
     * than that.
     */
    int count = 0;
    TextView text_progress_bar_word;
    ProgressBar progress_bar_word;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_words);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        ActivityController.addActivity(this);
        wordsActivity = this;
        // A missing extra yields null, and string concatenation then puts the text "null" into the
        // download URL.
        categoryId = getIntent().getStringExtra("categoryId");
        categoryName = getIntent().getStringExtra("categoryName");
        System.out.println(categoryId);
        initView();
        initPermit();
        addListener();
        // Must follow initView, because the download thread posts through handler and fills
        // arrayAdapter, and both are set up along this path.
        prepareDataToAdapter();
        MyProgress.downLoadingDialog(WordsActivity.this, handler, progressDialog);

        // Simulates pressing confirm after one second. If the download has not filled the adapter
        // yet, it looks again a second later.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // The first run is posted one second after onCreate. Each later run is posted
                // through handler until the download has added at least one row; with zero words
                // on the server it keeps polling.
                if (arrayAdapter.isEmpty()) {
                    handler.postDelayed(this, 1000);
                    return;
                }
                // Runs onClick as if the user pressed confirm, which leads straight to the next
                // activity.
                btn_word_select_confirm.performClick();
            } }, 1000);


    }

    private void initView(){
        atomicInteger = new AtomicInteger(0);
        // Bound to the main looper, so tasks posted from the download thread run on the UI thread,
        // where the adapter may be changed.
        handler = new Handler(Looper.getMainLooper());
        text_progress_bar_word = findViewById(R.id.text_progress_bar_word);
        progress_bar_word = findViewById(R.id.progress_bar_word);
        text_progress_bar_word.setVisibility(View.GONE);
        progress_bar_word.setVisibility(View.GONE);
        list_words_item = findViewById(R.id.list_words_item);
        btn_word_select_sequence = findViewById(R.id.btn_word_select_sequence);
        btn_word_select_random = findViewById(R.id.btn_word_select_random);
        btn_word_select_confirm = findViewById(R.id.btn_word_select_confirm);
        // Multiple choice lets setItemChecked mark many rows at once and makes
        // getCheckedItemPositions report them.
        list_words_item.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        word_sp = getSharedPreferences("word", MODE_PRIVATE);
        positions = new ArrayList<>();
        progressDialog = new ProgressDialog(this);
    }

    private void initPermit(){
        // A denial only shows a toast; the screen and the download go on either way.
        PermissionUtils2.requestWriteExternalStoragePermission(this, new PermissionUtils2.PermissionCallback() {

            @Override
            public void onPermissionGranted() {

            }

            @Override
            public void onPermissionDenied() {
                Toast.makeText(WordsActivity.this, "获取读写权限失败", Toast.LENGTH_LONG).show();
            }
        });
    }

    private void addListener(){
        list_words_item.setOnItemClickListener(this);
        btn_word_select_sequence.setOnClickListener(this);
        btn_word_select_random.setOnClickListener(this);
        btn_word_select_confirm.setOnClickListener(this);
    }

    private void prepareDataToAdapter(){
        getDataFromInternet();
        // Created after the download thread starts. The thread only touches the adapter through
        // handler.post, which runs after this main-thread call returns, so the field is assigned
        // by then.
        arrayAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1);
        if(wrodList != null && !wrodList.isEmpty())
            arrayAdapter.addAll(wrodList);
        list_words_item.setAdapter(arrayAdapter);
    }

    private void getDataFromInternet(){
        // A fresh list on each call, so a repeated download does not mix with old words.
        wrodList = new ArrayList<>();

        // The network call runs off the main thread. A null or malformed response ends this thread
        // without filling the list.
        new Thread(() -> {
            String json = RequestUtils.doGet(
                    HttpConstant.SERVER_URL_PORT + "/member/word/list/" + categoryId
            );
            Gson gson = new Gson();
            List<Word> words;
            try {
                // A null response gives null from Gson and is caught below. Malformed JSON throws
                // and ends the thread, leaving the list empty.
                words = gson.fromJson(json, new TypeToken<List<Word>>(){}.getType());
            } catch (JsonSyntaxException e) {
                return;
            }
            if (words == null) return;
            for (Word word : words) {
                // Only each Word's text is kept; other fields of the response are dropped.
                wrodList.add(word.getWord());
            }
            // Adds all words in one call, so the list view refreshes once instead of once per
            // word.
            handler.post(() -> arrayAdapter.addAll(wrodList));
        }).start();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_word_select_random) {
            // 随机选择
            for (int i = 0; i < list_words_item.getCount(); i++) {
                list_words_item.setItemChecked(i, false);
            }
            // With 800 rows, all 800 are checked and count is 800. With 1500 rows, the else branch
            // draws random indices in [0, 1500) until 1000 distinct rows are checked.
            if (list_words_item.getCount() <= maxCount) {
                for (int i = 0; i < list_words_item.getCount(); i++) {
                    list_words_item.setItemChecked(i, true);
                }
                count = list_words_item.getCount();
            }
            else {
                int bound = list_words_item.getCount();
                Random random = new Random();
                // Draws until maxCount distinct rows are checked; a repeated index checks no new
                // row, and positions keeps the duplicates.
                while (list_words_item.getCheckedItemCount() < maxCount) {
                    int x = random.nextInt(bound);
                    positions.add(x);
                    list_words_item.setItemChecked(x, true);
                }
                count = maxCount;
            }
        }
        else if (v.getId() == R.id.btn_word_select_sequence) {
            // 顺序选择
            for (int i = 0; i < list_words_item.getCount(); i++) {
                list_words_item.setItemChecked(i, false);
            }
            // With 1500 rows, only rows 0 to 999 are checked and stored in positions. With 800
            // rows, all are checked and positions is left unchanged.
            if (list_words_item.getCount() <= maxCount) {
                for (int i = 0; i < list_words_item.getCount(); i++) {
                    list_words_item.setItemChecked(i, true);
                }
                count = list_words_item.getCount();
            }
            else {
                for(int i = 0; i < maxCount; i++) {
                    positions.add(i);
                    list_words_item.setItemChecked(i, true);
                }
                count = maxCount;
            }
        }
        else if (v.getId() == R.id.btn_word_select_confirm) {
            // Shown again because confirm can be reached by the auto-click as well as by the user.
            MyProgress.downLoadingDialog(WordsActivity.this, handler, progressDialog);
            // 获取所有已选item
            List<String> selectedItems = new ArrayList<>();
            // The array can hold positions whose value is false, such as rows the user checked and
            // then unchecked, so only true entries are collected.
            SparseBooleanArray checkedItems = list_words_item.getCheckedItemPositions();
            for (int i = 0; i < checkedItems.size(); i++) {
                if (checkedItems.valueAt(i)) {
                    selectedItems.add((String) list_words_item.getAdapter().getItem(checkedItems.keyAt(i)));
                }
            }
            // 无选择则默认选择（最多maxCount个）
            if(selectedItems.isEmpty()) {
                for (int i = 0; i < list_words_item.getCount(); i++) {
                    list_words_item.setItemChecked(i, false);
                }
                if (list_words_item.getCount() <= maxCount) {
                    for (int i = 0; i < list_words_item.getCount(); i++) {
                        list_words_item.setItemChecked(i, true);
                    }
                    count = list_words_item.getCount();
                }
                else {
                    int bound = list_words_item.getCount();
                    Random random = new Random();
                    while (list_words_item.getCheckedItemCount() < maxCount) {
                        int x = random.nextInt(bound);
                        positions.add(x);
                        list_words_item.setItemChecked(x, true);
                    }
                    count = maxCount;
                }

                // Reads checkedItems again so the rows just checked above are collected. This
                // relies on the array reflecting the list's current check states.
                for (int i = 0; i < checkedItems.size(); i++) {
                    if (checkedItems.valueAt(i)) {
                        selectedItems.add((String) list_words_item.getAdapter().getItem(checkedItems.keyAt(i)));
                    }
                }

            }
            // Still empty, for example when the list has no rows: falls back to the recorded
            // positions, which may be empty or hold repeats from earlier clicks.
            if(selectedItems.isEmpty()) {
                for(int i : positions){
                    selectedItems.add((String) list_words_item.getAdapter().getItem(i));
                }
            }


            // 页面跳转
            Intent intent = new Intent(WordsActivity.this, PocketSphinxActivity.class);
            // Copied into an ArrayList because putStringArrayListExtra accepts only that type.
            intent.putStringArrayListExtra("wordList", new ArrayList<>(selectedItems));
            intent.putExtra("categoryName", categoryName);
            intent.putExtra("categoryId", categoryId);
            startActivity(intent);
            // Closes this screen so that going back from the next one skips the word picker.
            wordsActivity.finish();
        }
    }

    // 收集本地不存在的文件名（不含扩展名）
    private List<String> collectNonExistsFiles(List<String> files, FileConstants fileConstants) {
        return files.stream()
                .map(e -> e + "." + fileConstants.getFileType())
                .filter(e -> !getApplicationContext().getFileStreamPath(e).exists())
                .map(e -> e.substring(0, e.lastIndexOf(".")))
                .collect(Collectors.toList());
    }

    // 将已选条目存入SharedPreferences
    private void filterAndStoreToSp(ArrayList<Integer> positions) {
        // Each checked word becomes a key set to true. Its positions argument is not read; checked
        // rows come from the list itself, and repeated words collapse into one key.
        SharedPreferences.Editor editor = word_sp.edit();
        ListAdapter adapter = list_words_item.getAdapter();
        list_words_item.getCheckedItemIds();
        SparseBooleanArray positions_ = list_words_item.getCheckedItemPositions();
        for (int i = 0; i < positions_.size(); i++) {
            if (positions_.valueAt(i)) {
                editor.putBoolean((String) adapter.getItem(positions_.keyAt(i)), true);
            }
        }
        // apply saves the changes in the background without blocking the UI thread; commit would
        // wait for the write and report success.
        editor.apply();
    }
}
