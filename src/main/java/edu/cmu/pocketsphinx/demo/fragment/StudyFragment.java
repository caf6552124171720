/*
 * Shows the study categories as list rows carrying completion ratios, levels and lock states, and
 * on a row click makes sure the category's audio and image packs are current before opening the
 * words page. Each fetch runs on its own background thread and hands its result to the adapter
 * through a main-looper Handler, so the fetches finish in any order and the last writer of
 * itemListvo decides which rows show. A click reads the fileId stored in each pack's local .flag
 * file and compares it with the server's record. Differing or missing ids queue a chain of steps:
 * create directory, download zip, unzip, write flag, delete zip. When nothing differs,
 * WordsActivity opens. The Handler is created in onCreateView, which must run before onViewCreated
 * starts the threads that post to it.
 */
package edu.cmu.pocketsphinx.demo.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import edu.cmu.pocketsphinx.demo.R;
import edu.cmu.pocketsphinx.demo.activity.WordsActivity;
import edu.cmu.pocketsphinx.demo.adapter.MyCategoryItemAdapterForPATA;
import edu.cmu.pocketsphinx.demo.api.CategoryApi;
import edu.cmu.pocketsphinx.demo.constants.HttpConstant;
import edu.cmu.pocketsphinx.demo.game.RoleCharacter;
import edu.cmu.pocketsphinx.demo.model.AjaxResponse;
import edu.cmu.pocketsphinx.demo.model.Category;
import edu.cmu.pocketsphinx.demo.model.Categorylevel;
import edu.cmu.pocketsphinx.demo.model.Files;
import edu.cmu.pocketsphinx.demo.model.vo.CategoryCountVo;
import edu.cmu.pocketsphinx.demo.model.vo.CategoryItemVo;
import edu.cmu.pocketsphinx.demo.oss.RequestUtils;
import edu.cmu.pocketsphinx.demo.threadUtil.ThreadUtil;
import edu.cmu.pocketsphinx.demo.utils.ExpireUtil;
import edu.cmu.pocketsphinx.demo.utils.ZipUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.stream.Collectors;

/**
 * Registers itself as the list's click listener in addListener, so onItemClick below receives
 * every row tap.
 */
public class StudyFragment extends Fragment implements AdapterView.OnItemClickListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Written by the thread started in onViewCreated and again by getCategoryListInternet, and
     * read by the ratio thread in buildCategoryVoList; volatile makes each write visible to the
     * other threads, and the last write wins.
     */
    volatile List<Category> categoryFromRemote;
    List<Categorylevel> levelFromRemote;
    int CATEGORY_ITEM_VO_RESULT = 0x29;
    /**
     * Extra key whose value onActivityResult logs.
     */
    String KEY_CATEGORY_ITEM_VO = "key_category_item_vo";
    private String mParam1;
    private String mParam2;
    List<Category> categoryBeanList;
    ListView list_lib_item_study;
    /**
     * 默认0表示无下载任务, 1表示正在下载 */
    int downloadState = 0;
    /**
     * Assigned in initView from getActivity().
     */
    Activity activity;
    /**
     * Rows handed to the adapter. getDataFromInternet and buildCategoryVoList each replace it with
     * a new list rather than editing it, so the list posted last is what stays on screen.
     */
    List<CategoryItemVo> itemListvo = new ArrayList<>();
    /**
     * 进度条，在下载和解压缩的时候显示 */
    private ProgressDialog progressDialog;
    /**
     * This list, categoryIdList and categoryNameList are parallel: one index names the same
     * category in all three. They are filled in name order by getDataFromInternet and read by
     * index in onItemClick.
     */
    private List categoryList;
    private List categoryIdList;
    private List categoryNameList;
    /**
     * Created in prepareDataToAdapter before any fetch starts, so every later main-thread post
     * finds it non-null.
     */
    private MyCategoryItemAdapterForPATA arrayAdapter;
    RoleCharacter character;
    SharedPreferences sharedPreferences;
    private String category_vo_list;

    /**
     * 为了日志增加标识 */
    private final String TAG = getClass().getSimpleName();
    /**
     * Bound to the main looper so background threads can touch the adapter and show toasts through
     * it.
     */
    private Handler handler;
    String language;
    /**
     * Fragments rebuilt by the system come through this constructor, with arguments restored from
     * the bundle.
     */
    public StudyFragment() {
        // Required empty public constructor
    }

    /**
     * The value is kept only in this field, not in the arguments bundle, so it exists only on
     * instances built with this constructor.
     */
    public StudyFragment(String category_vo_list) {
        this.category_vo_list = category_vo_list;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only logs the string extra returned under KEY_CATEGORY_ITEM_VO.
        super.onActivityResult(requestCode, resultCode, data);


        Log.e("PocketSphinxActivity", "得到了返回数据 Library中");
        Log.e("PocketSphinxActivity", data.getStringExtra(KEY_CATEGORY_ITEM_VO));
    }

    /**
     * Stores both parameters in the arguments bundle, which onCreate reads back, so they survive
     * the fragment being recreated.
     */
    public static StudyFragment newInstance(String param1, String param2) {
        StudyFragment fragment = new StudyFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null for instances made through either constructor.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_study, container, false);
        // Created before the view is returned, so onViewCreated's threads can already post to it.
        handler = new Handler(Looper.getMainLooper());
        sharedPreferences = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        // Records this fragment under "default_show" in the "userinfo" preferences.
        edit.putString("default_show", "StudyFragment").apply();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Prefetches the categories so that buildCategoryVoList may find them already loaded;
        // getCategoryListInternet later overwrites the field with a sorted list.
        new Thread(()->{
            categoryFromRemote = CategoryApi.getCategoryFromRemotePata();
        }).start();

        list_lib_item_study = view.findViewById(R.id.list_lib_item_study);
        sharedPreferences = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        // The character's id drives both the lock-creation call below and the lock-state fetch in
        // prepareDataToAdapter.
        character = RoleCharacter.getCharacterFromShare(sharedPreferences);
        language = sharedPreferences.getString("language", "");

        new Thread(()->{
            // Runs in the background without being awaited; the lock-state fetch started later
            // does not wait for it either.
            CategoryApi.createtUpdateLock("aa", character.getId(), 0);
        }).start();

        // Must come before the download chain can run, since it creates the progressDialog that
        // doDownload and unZipAndCreateDir update.
        initView();

        // 先将数据过期
        expireProgress();
        // 添加监听器
        addListener();
        prepareDataToAdapter();


    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Passes the stored character, preferences, username and activity to ExpireUtil, before the
     * list data is prepared.
     */
    private void expireProgress() {
        SharedPreferences preferences = sharedPreferences;
        RoleCharacter characterFromShare = RoleCharacter.getCharacterFromShare(preferences);
        String user_name = preferences.getString("username", "");
        ExpireUtil.setWordMapListExpire(characterFromShare, preferences, user_name, getActivity());
    }


    private void initView() {
        // getView() returns the view made by onCreateView, which already exists because this runs
        // from onViewCreated.
        list_lib_item_study = getView().findViewById(R.id.list_lib_item_study);

        activity = getActivity();
        progressDialog = new ProgressDialog(getContext());
    }

    private void addListener() {
        list_lib_item_study.setOnItemClickListener(this);

    }


    /**
     * The adapter starts with the still-empty itemListvo. Five background jobs follow, and each
     * one posts its result to the main thread when it is ready.
     */
    private void prepareDataToAdapter() {


        arrayAdapter = new MyCategoryItemAdapterForPATA(getContext(), itemListvo);
        list_lib_item_study.setAdapter(arrayAdapter);

        getDataFromInternet();

        // buildCategoryVoList starts its own thread and returns at once, so this post re-sets the
        // adapter without waiting for the ratios; those rows arrive through the post inside that
        // method.
        new Thread(()->{
            buildCategoryVoList(sharedPreferences);
            handler.post(()->{
                list_lib_item_study.setAdapter(arrayAdapter);
            });



        }).start();


        // Levels, categories and lock states land with fixed delays of 500, 500 and 1000 ms after
        // each fetch returns, not in response to any other fetch.
        getLevelFromInternet();
        getCategoryListInternet();
        getLockStateListInternet(character.getId());
    }


    /**
     * Swaps the adapter's row list without calling notifyDataSetChanged.
     */
    private void setAdapterList(List list2) {
        arrayAdapter.setList(list2);
    }

    private void setAdapterView() {


        list_lib_item_study.setAdapter(arrayAdapter);
    }

    /**
     * Fetches lock states for the given character id and applies them one second after the
     * response.
     */
    private void  getLockStateListInternet(Long id) {

        new Thread(()->{
            List lockStateList = CategoryApi.getLockStateList(id);
            handler.postDelayed(()->{
                arrayAdapter.setLockList(lockStateList);
                arrayAdapter.notifyDataSetChanged();

            }, 1000);


        }).start();
    }

    /**
     * Stores the levels in levelFromRemote and applies them half a second after the response.
     */
    private void getLevelFromInternet() {

        new Thread(()->{
            levelFromRemote = CategoryApi.getLevelFromRemotePata();
            handler.postDelayed(()->{
                arrayAdapter.setCategoryLevel(levelFromRemote);
                arrayAdapter.notifyDataSetChanged();

            }, 500);

        }).start();
    }

    /**
     * Refetches the categories and sorts them by categoryName, which is the same order
     * getDataFromInternet uses for its rows and id lists.
     */
    private void getCategoryListInternet() {

        new Thread(()->{

            categoryFromRemote = CategoryApi.getCategoryFromRemotePata();

            // The stream builds a new sorted list; the volatile field is then pointed at it.
            categoryFromRemote =  categoryFromRemote.stream().sorted(Comparator.comparing(Category::getCategoryName)).collect(Collectors.toList());
            handler.postDelayed(()->{
                arrayAdapter.setCategoryList(categoryFromRemote);
                System.out.println(categoryFromRemote);
                arrayAdapter.notifyDataSetChanged();

            }, 500);

        }).start();
    }

    /**
     * Reads the ratio rows that buildCategoryVoList saved to preferences through RoleCharacter.
     */
    private List<CategoryItemVo> getDataVoRemote(SharedPreferences sharedPreferences2) {
        List<CategoryItemVo> result;


        result =  RoleCharacter.getCategoryCountVoFirstAndSecondRatioAll(sharedPreferences2);




        return result;
    }

    /**
     * Always returns null; the real result is delivered asynchronously through itemListvo and the
     * adapter. For the "first" and the "second" pass, it takes the per-category finished counts
     * from local storage, divides them by the server's per-category totals as a percentage, pairs
     * both passes into one row per category, saves the rows locally and posts them to the list.
     */
    private List<CategoryItemVo> buildCategoryVoList(SharedPreferences sharedPreferences2) {

        new Thread(()->{
            List<CategoryCountVo> categoryCountVoFirst = RoleCharacter.categorize(sharedPreferences2, "first");
            List<CategoryCountVo> categoryCountVoSecond = RoleCharacter.categorize(sharedPreferences2, "second");


            System.out.println(categoryFromRemote);

            for (CategoryCountVo categoryCountVo : categoryCountVoFirst) {
            }


            //计算完成度 通过远端所有的分类数量计算
            List<CategoryCountVo> categoryAllCountFirst = getCategoryAllCount();
            // Requested twice because the loops below overwrite each total in place with a
            // percentage, so each pass needs its own copy. A null from either request means it
            // failed.
            List<CategoryCountVo> categoryAllCountSecond = getCategoryAllCount();
            // the count request failed: the rows stay as they are
            if (categoryAllCountFirst == null || categoryAllCountSecond == null) return;
            System.out.println(categoryAllCountFirst);
            System.out.println(categoryAllCountFirst);
            System.out.println(categoryAllCountFirst);

            // 给allcategory赋值 以产生相应的进度条
            List<CategoryCountVo>  percentagecategoryCountVoFirst = new ArrayList<>();
            // Maps category to finished count for the first pass; a repeated category keeps its
            // last count.
            Map<String, Integer> m = new HashMap<String, Integer>();
            for (int i = 0; i < categoryCountVoFirst.size(); i++) {
                CategoryCountVo categoryCountVo = categoryCountVoFirst.get(i);
                m.put(categoryCountVo.getCategory(), categoryCountVo.getCount());
            }

            // A category missing from the server totals gets no row at all, whatever its local
            // count.
            for (int i = 0; i < categoryAllCountFirst.size(); i++) {
                CategoryCountVo categoryCountVo = categoryAllCountFirst.get(i);
                if (m.containsKey(categoryCountVo.getCategory())) {
                    Integer countFinish = m.get(categoryCountVo.getCategory());
                    int countSum  = categoryCountVo.getCount();

                    // Float division keeps fractions: 12 finished of 40 gives 12f/40 = 0.3, times
                    // 100 is 30. 1 of 3 gives 33.33, truncated to 33. A total of 0 gives Infinity
                    // (cast to Integer.MAX_VALUE) or, with 0 finished, NaN (cast to 0).
                    categoryCountVo.setCount((int)(((float) countFinish / countSum) * 100));
                } else  {
                    // Nothing finished locally for this category, so its ratio is 0.
                    categoryCountVo.setCount(0);
                }
            }
            System.out.println(categoryAllCountFirst);
            System.out.println(categoryAllCountFirst);
            System.out.println(categoryAllCountFirst);
            // Same mapping for the second pass.
            Map<String, Integer> m2 = new HashMap<String, Integer>();
            for (int i = 0; i < categoryCountVoSecond.size(); i++) {
                CategoryCountVo categoryCountVo = categoryCountVoSecond.get(i);
                m2.put(categoryCountVo.getCategory(), categoryCountVo.getCount());
            }

            for (int i = 0; i < categoryAllCountSecond.size(); i++) {
                CategoryCountVo categoryCountVo = categoryAllCountSecond.get(i);
                if (m2.containsKey(categoryCountVo.getCategory())) {
                    Integer countFinish = m2.get(categoryCountVo.getCategory());
                    int countSum  = categoryCountVo.getCount();

                    categoryCountVo.setCount((int)(((float) countFinish / countSum) * 100));
                } else  {
                    categoryCountVo.setCount(0);
                }
            }

            boolean equals = categoryAllCountFirst.equals(categoryAllCountSecond);
            System	.out.println(equals);
            System.out.println(categoryAllCountFirst.equals(categoryAllCountSecond));
            // 这个时候allCount已经有数据了
            System.out.println(categoryAllCountSecond);

            List<CategoryItemVo> categoryItemVoArrayList = new ArrayList<>();

            // Both total lists come from the same request, so index i is taken as the same
            // category in each; the name comes from the first list only.
            for (int i = 0; i < categoryAllCountFirst.size(); i++){
                CategoryItemVo categoryItemVo = new CategoryItemVo();
                CategoryCountVo categoryCountVo = categoryAllCountFirst.get(i);
                CategoryCountVo categoryCountVo2 = categoryAllCountSecond.get(i);

                categoryItemVo.setCategoryName(categoryCountVo.getCategory());
                // May issue a network request when the category field is still empty, which is
                // acceptable because this runs on the background thread.
                categoryItemVo.setCategoryNameCn(findCategoryNameCnByName(categoryItemVo.getCategoryName(), categoryFromRemote));


                categoryItemVo.setFirstCompleteRatio(categoryCountVo.getCount());
                categoryItemVo.setSecondCompleteRatio(categoryCountVo2.getCount());

                categoryItemVoArrayList.add(categoryItemVo);
            }

            System.out.println(categoryItemVoArrayList);


            System.out.println(categoryItemVoArrayList);



            // Saved so getDataVoRemote can read the same rows back from preferences.
            RoleCharacter.saveCategoryCountVoFirstAndSecondRatioAllLocal(categoryItemVoArrayList, sharedPreferences2);
            // Assigned on the background thread and read by the post below on the main thread.
            itemListvo = categoryItemVoArrayList;

            handler.post(() -> {
                arrayAdapter.setList(itemListvo);
                arrayAdapter.notifyDataSetChanged();
            });




        }).start();
        return null;
    }

    /**
     * Linear search by exact name. Reassigning the parameter does not touch the field, so a list
     * fetched here serves this call only. Returns "" when no name matches.
     */
    private String findCategoryNameCnByName(String categoryName, List<Category> categoryFromRemote) {

         if (categoryFromRemote == null || categoryFromRemote.isEmpty()) {
             categoryFromRemote = CategoryApi.getCategoryFromRemotePata();
         }
         for (Category category : categoryFromRemote) {
             if (category.getCategoryName().equals(categoryName)) {
                 return category.getCategoryNameCn();
             }
         }
         return "";

    }


    /**
     * The three lists are replaced synchronously, before the thread starts, so until the response
     * arrives onItemClick's indexOf returns -1 and the click is ignored.
     */
    private void getDataFromInternet() {
        categoryList = new ArrayList<String>();
        categoryIdList = new ArrayList<String>();
        categoryNameList = new ArrayList<String>();

        new Thread(() -> {

            String requestUrl3 = HttpConstant.SERVER_URL_PORT + "/member/category/listnopage0/pata";
            String id = RequestUtils.doGet(requestUrl3);
            //取出data字段
            AjaxResponse ajax1;
            Gson gson = new Gson();
            // A null response leaves the id lists empty and the rows unchanged.
            if (id == null) {
                handler.post(() -> {
                    Toast.makeText(getContext(), "服务器连接异常，响应为空1", 0).show();
                });

                return;
            }
            // Gson turns the untyped data field into maps and lists, so it is written back to JSON
            // and parsed again as List<Category> through the TypeToken.
            ajax1 = gson.fromJson(id, AjaxResponse.class);
            String dataId = gson.toJson(ajax1.getData());
            //解析data字段中的category列表
            categoryBeanList = (List<Category>) ((List) gson.fromJson(dataId, new TypeToken<List<Category>>() {}.getType())).stream().sorted(Comparator.comparing(Category::getCategoryName)).collect(
                    Collectors.toList());



            // These rows carry only the two names and no ratios; they compete with the rows from
            // buildCategoryVoList, and the list posted last stays shown.
            itemListvo = new ArrayList<>();

            // Adds to all three parallel lists in the same sorted order, so one index matches
            // across them.
            for (Category categoryBean : categoryBeanList) {
                categoryList.add(categoryBean.getCategoryName());
                categoryIdList.add(categoryBean.getCategoryId());
                categoryNameList.add(categoryBean.getCategoryNameCn());
                // 给itemListvo做准备
                CategoryItemVo categoryItemVo = new CategoryItemVo();
                categoryItemVo.setCategoryName(categoryBean.getCategoryName());
                categoryItemVo.setCategoryNameCn(categoryBean.getCategoryNameCn());
                itemListvo.add(categoryItemVo);

            }

            // The inner post queues setList once more behind whatever is already waiting on the
            // main queue when the outer runnable runs.
            handler.post(() -> {
                handler.post(() -> {
                    arrayAdapter.setList(itemListvo);
                    System.out.println(itemListvo);
                    arrayAdapter.notifyDataSetChanged();
                    return;

                });

            });

        }).start();
    }

    /**
     * 条目点击：对比本地与远端的 audio/image 版本，
     * 需要时下载更新，无需更新则跳转到单词页*/
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // 先获取点击的category的锁定状态

        SharedPreferences sharedPreferences1 = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        // Defaults to "english" here, as in getAudioVersion, so the audio filename and the flag
        // directory use the same language.
        String language = sharedPreferences1.getString("language", "english");
        ImageView view_category_lock = view.findViewById(R.id.img_category_lock);

        String is_lock = (String) view_category_lock.getTag();

        // The id lists are filled by a background fetch that may not have answered yet, so the
        // row's name finds its place in them.
        int index = categoryList.indexOf(((CategoryItemVo) parent.getItemAtPosition(position)).getCategoryName());
        if (index < 0) return; // the category list has not arrived yet
        // One index, found from the row's name, reads the id, name and Chinese name from the
        // parallel lists.
        String categoryId = categoryIdList.get(index).toString();
        String categoryName = categoryList.get(index).toString();
        String categoryNameCn = categoryNameList.get(index).toString();


        // For category "animals" and language "english" this gives "english_animals_audio.zip" and
        // "animals_image.zip".
        String filenameAudio = getZipFormatFilenameZip(categoryName, "audio", language);
        String filenameImage = getZipFormatFilenameZip(categoryName, "image", language);

        // 去获取远端最新的audio与image的 fileId
        FutureTask task = new FutureTask<>(()->{

            // The task returns null when the server has neither record, an empty list when every
            // existing record matches its local flag, and otherwise the records that need
            // downloading.
            List<Files> downloadList = new LinkedList<>();
            // 远端files对象
            Files filesAudio = getFilesObject(filenameAudio);

            // 本地audio对象 fileID
            String audioVersion = getAudioVersion(filenameAudio);


            // 远端files对象
            Files filesImage =  getFilesObject(filenameImage);
            // 本地flag image对象 fileID
            String imageVersion = getImageVersion(filenameImage);

            // Counts missing remote records; only both missing (2) yields null.
            int nullCount = 0;

            // A missing or empty flag means the pack was never loaded. Otherwise the trimmed ids
            // are compared: a flag holding "17" against a remote fileId 18 queues the download,
            // while equal ids queue nothing.
            if (filesAudio != null) {
                // 接下来需要判断是否需要下载了
                // 本地flag文件不存在则  audioVersion 为null或者是""
                if (audioVersion == null ||  "".equals(audioVersion)) {
                    // 下载
                    downloadList.add(filesAudio);
                } else if (! audioVersion.trim().equals(filesAudio.getFileId().toString().trim())) {  //2个id不等 立刻触发下载
                    // 下载
                    downloadList.add(filesAudio);
                }
            } else {
                ++nullCount;
            }

            if (filesImage != null) {
                // image下载
                if (imageVersion == null ||  "".equals(imageVersion)) {
                    // 下载
                    downloadList.add(filesImage);
                } else if (! imageVersion.trim().equals(filesImage.getFileId().toString().trim())) {  //2个id不等 立刻触发下载
                    // 下载
                    downloadList.add(filesImage);
                } else {
                    Log.e(TAG, "对比image与远端相等，无需更新可以直接跳转");
                }
            } else {
                ++nullCount;
            }

            // Neither pack exists remotely, which the caller treats like "nothing to update".
            if (nullCount == 2) {
                return null;
            }

            return downloadList;
        });

        // An outer thread does the blocking task.get(), keeping the main thread free while the
        // inner thread runs the comparison.
        new Thread(()->{

            new Thread(task).start();
            try {


                List<Files> remoteList = (List<Files>)task.get();



                // No remote packs at all still opens the words page.
                if (remoteList == null) {
                    Log.e(TAG, "远端资源不存在，后端应该提前上传");
                    doNotNeedUpdateJumpActivity(categoryId, categoryName);



                } else if (remoteList.size() == 0) {
                    // Every pack is current, so the words page opens without any download.
                    doNotNeedUpdateJumpActivity(categoryId, categoryName);



                } else if (downloadState == 1) {
                    // another category's steps are still running; a second chain would unzip, flag and delete its zip
                    handler.post(() -> Toast.makeText(getContext(), "有未完成的加载正在执行..", Toast.LENGTH_LONG).show());
                } else {
                    // Each record contributes its six steps, then one last step shows the done
                    // toast and closes the dialog. The words page does not open after loading; a
                    // later click finds matching flags and opens it.
                    List<Runnable> finalList = new ArrayList<>();
                    for (Files files : remoteList) {

                        finalList.addAll(updateZip(files));


                    }
                    finalList.add(() -> {
                        getActivity().runOnUiThread(() -> {
                            Toast.makeText(getContext(),
                                    "加载完成", 0).show();
                            progressDialog.dismiss();
                        });
                    });
                    // The closing step makes this size at least one.
                    if (finalList.size() != 0) {
                        // The steps depend on running in list order; for example, flag creation
                        // checks for the zip that the download step wrote.
                        ThreadUtil threadUtil = new ThreadUtil();
                        threadUtil.setTaskList(finalList);
                        threadUtil.runTask();
                    }


                }


            } catch (ExecutionException | InterruptedException e) {
                // A failed comparison is only logged; nothing opens and nothing downloads.
                Log.e(TAG, e.getMessage());
            }
        }).start();


    }

    /**
     * GETs /member/files/get/<filename> and unwraps the response's data field into Files through a
     * second Gson pass. When data is JSON null, the second parse returns null, which onItemClick
     * counts as a missing remote pack.
     */
    private Files getFilesObject(String filenameAudio) {
        String requestUrl = HttpConstant.SERVER_URL_PORT + "/member/files/get/" + filenameAudio;
        String result = RequestUtils.doGet(requestUrl);
        Gson gson = new Gson();
        AjaxResponse ajaxResponse = gson.fromJson(result, AjaxResponse.class);
        String data = gson.toJson(ajaxResponse.getData());
        Files files = gson.fromJson(data, Files.class);
        return files;
    }

    /**
     * Returns the six ordered steps for one pack, or an empty list when the target path would fall
     * outside the app's files directory.
     */
    private List<Runnable> updateZip(Files files) {
        String fileName = files.getFileName();


        String storeLocalPath = getStoreLocalPath(fileName);
        List<Runnable> downloadList = new LinkedList<>();

        // The server supplies the file name, so the zip location is checked before any step is
        // queued. A name with neither the "_audio.zip" nor the "_image.zip" suffix gives an empty
        // store path, which resolves against the root and is rejected here.
        if (!isInsideDir(getActivity().getFilesDir(), new File(storeLocalPath, fileName))) {
            Log.e(TAG, "文件路径不在应用目录内: " + fileName);
            return downloadList;
        }

        // A step that only logs a marker.
        downloadList.add(() -> {
            Log.e(TAG, "初始任务标记");

        });

        // 创建目录 如果不存在
        downloadList.add(() -> {createDirIfNotExists(storeLocalPath);});

        // 下载zip
        downloadList.add(()->{doDownload(files, storeLocalPath);});

        // 解压缩 并创建目录 区分audio 与 image
        downloadList.add(()->{unZipAndCreateDir(fileName, storeLocalPath);});

        // 创建category flag 文件
        // 内容是远端fileId 为了下次更新区分判断用的
        downloadList.add(()->{createCategoryFlagFile(files, storeLocalPath);});

        // 删除zip文件
        downloadList.add(()->{deleteZip(fileName, storeLocalPath);});


        return downloadList;
    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparing. The trailing separator
     * stops a sibling such as "files2" from matching "files". An IOException counts as outside.
     */
    private boolean isInsideDir(File baseDir, File target) {
        try {
            String basePath = baseDir.getCanonicalPath() + File.separator;
            return target.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            return false;
        }
    }

    private void createDirIfNotExists(String storeLocalPath) {
        Log.e(TAG, "任务标记1");
        File file = new File(storeLocalPath);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * "english_animals_audio.zip" maps to <filesDir>/audio/english/english_animals_audio (the
     * language is the text before the first "_"). "animals_image.zip" maps to
     * <filesDir>/image/animals_image. Any other name returns "".
     */
    private String getStoreLocalPath(String filenameAudio) {
        File dir = getActivity().getFilesDir();
        String absolutePath = dir.getAbsolutePath();
        String[] split = filenameAudio.split("_");
        String storeLocalPath =  "";
        // 下载的文件 可能是audio也可能是image 需要区分
        if (filenameAudio.contains("_audio.zip")) {
            String language = split[0];
            storeLocalPath = absolutePath + "/audio/" + language + "/" + filenameAudio.split("\\.")[0];
        }
        else if (filenameAudio.contains("_image.zip")) {
            storeLocalPath = absolutePath + "/image/" + filenameAudio.split("\\.")[0];
        }
        return storeLocalPath;
    }


    /**
     * Looks for <filesDir>/image/animals_image/animals_image.flag, the same place
     * createCategoryFlagFile writes to for "animals_image.zip".
     */
    private String getImageVersion(String filenameImage) {
        File filesDir = getActivity().getFilesDir(); // 获取内部存储
        File flagDir = new File(filesDir,"/image/");
        String version = getVersionFromFlagFile(flagDir.getAbsolutePath(), filenameImage.split("\\.")[0]);
        return version;

    }

    /**
     * Reads the language with the same "english" default as onItemClick, so it looks in the
     * directory that getStoreLocalPath derives from the audio filename.
     */
    private String getAudioVersion(String filenameAudio) {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        String language = sharedPreferences.getString("language", "english");
        File filesDir = getActivity().getFilesDir(); // 获取内部存储
        File flagDir = new File(filesDir,"/audio/" + language + "/");
        String version = getVersionFromFlagFile(flagDir.getAbsolutePath(), filenameAudio.split("\\.")[0]);
        return version;

    }



    /**
     * Returns null when the flag file is missing, and otherwise the whole file content read in
     * 1024-byte chunks. Callers trim the result before comparing ids.
     */
    private String getVersionFromFlagFile(String absolutePath, String name) {
        String version = null;
        File dirImage = new File(absolutePath, name);
        File flagFile = new File(dirImage, name + ".flag");

        FileInputStream fileInputStream  = null;
        try {
            fileInputStream = new FileInputStream(flagFile);
            byte[] data = new byte[1024];
            StringBuilder sb = new StringBuilder();
            int len = 0;
            while (( len = fileInputStream.read(data)) != -1) {
                sb.append(new String(data, 0,len));
            }
            version = sb.toString();


        } catch (FileNotFoundException e) {
            Log.e("LibraryFragment", "找不到flag文件，但是可以正常执行 " + e.getMessage());
        } catch (IOException e) {
            Log.e("LibraryFragment", e.getMessage());
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    Log.e("LibraryFragment", e.getMessage());
                }
            }
        }
        return version;
    }




    /**
     * Passes the category id and name as extras to WordsActivity.
     */
    private void doNotNeedUpdateJumpActivity(String categoryId, String categoryName) {

        Intent intent = new Intent(getActivity(), WordsActivity.class);
        intent.putExtra("categoryId", categoryId);
        intent.putExtra("categoryName", categoryName);
        startActivity(intent);
    }

    /**
     * Skipped when the zip is gone, which happens after a failed download or unzip; with no flag,
     * the next click downloads the pack again. Otherwise writes the fileId as UTF-8, replacing any
     * older flag.
     */
    private void createCategoryFlagFile(Files files, String storeLocalPath) {
        Log.e(TAG, "任务标记4");

        if (!isDownloadSuccess(files, storeLocalPath)) {
            Log.e(TAG, "找不到xxx" + files.getFileName() + ",不创建flag");
            return;

        }
        String fileName = files.getFileName();
        String fileId = files.getFileId().toString();
        String name = fileName.split("\\.")[0];
        File dir = new File(storeLocalPath);
        File fileFlag = new File(dir, name + ".flag");
        try (FileOutputStream fileOutputStream = new FileOutputStream(fileFlag)) {
            fileOutputStream.write(fileId.getBytes(StandardCharsets.UTF_8));

        } catch (FileNotFoundException e) {
            Log.e(TAG, e.getMessage());
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
        }
        Log.e(TAG, "flag文件创建成功" + fileFlag.getName());

    }

    private boolean isDownloadSuccess(Files files, String storeLocalPath) {
        File file = new File(storeLocalPath, files.getFileName());
        return file.exists();
    }

    /**
     * The last step of each chain. Resetting downloadState here lets the next pack's download step
     * in the same chain pass its guard.
     */
    private void deleteZip(String fileName, String storeLocalPath) {
        Log.e(TAG, "任务标记5");

        File zipFile = new File(storeLocalPath, fileName);
        if (zipFile.exists()) {
            zipFile.delete();
        }
        downloadState = 0;
        Log.e(TAG, "删除zip成功");
    }

    /**
     * Extracts into the same directory that holds the zip and that later holds the flag file.
     */
    private void unZipAndCreateDir(String fileName, String storeLocalPath) {
        Log.e(TAG, "任务标记3");
        getActivity().runOnUiThread(() -> {
            progressDialog.setMessage("正在解压缩请稍后...");
        });

        String zipFile = storeLocalPath + "/" + fileName;
        try {
            ZipUtils.unzip(zipFile, storeLocalPath);
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            // a broken zip gets no flag, so the next click fetches it again
            new File(zipFile).delete();
        }

    }

    /**
     * Refuses to start while downloadState is 1. The later steps of that chain then find no fresh
     * zip, so they write no flag for it.
     */
    private void doDownload(Files files, String storeLocalPath) {

        Log.e(TAG, "任务标记2");
        if (downloadState == 1) {
            handler.post(()->{
                Toast.makeText(getContext(), "有未完成的加载正在执行..", Toast.LENGTH_LONG).show();
            });
            return;
        } else {
            downloadState = 1;
        }

        // 更新进度条
        handler.post(() -> {
            progressDialog.setMessage("正在加载数据..");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        });


        String fileName = files.getFileName();
        Long fileSize = files.getFileSize();


        RandomAccessFile randomAccessFile = null;
        try {
            String urlAddress = files.getDownloadUrl();
            URL url = new URL(urlAddress);

            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            // Any other status writes nothing, so no zip exists and the flag step skips the pack.
            if (connection.getResponseCode() == 200) { // 只有 200 才写入文件

                // rw 读写模式

                randomAccessFile = new RandomAccessFile(new File(storeLocalPath, fileName), "rw");
                randomAccessFile.setLength(0); // an older, longer zip would leave its tail

                InputStream inputStream = connection.getInputStream();
                byte[] b = new byte[1024];
                int len = 0;
                int sumLen = 0;
                while ((len = inputStream.read(b)) != -1) {
                    // Counts a full 1024 bytes per read. With fileSize 10240, after three reads
                    // sumLen is 3072 and progress is (1 - 7168/10240) * 100 = 30, which is the
                    // same as sumLen / fileSize * 100.
                    sumLen += 1024;
                    // 下载进度
                    Double dData = fileSize.doubleValue();
                    int progress = (int) ((1.0 - (dData - sumLen) / dData) * 100.0);
                    getActivity().runOnUiThread(() -> {
                        progressDialog.setProgress(progress);
                    });
                    randomAccessFile.write(b, 0, len);//当读完数据后len的值为-1
                }


            }


        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            // a download cut short leaves no zip to unpack and flag
            new File(storeLocalPath, fileName).delete();
        } finally {
            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (IOException e) {
                    Log.e(TAG, e.getMessage());
                }
            }


            // Runs on success and failure alike, so the dialog always moves on to the unzip
            // message.
            getActivity().runOnUiThread(() -> {
                progressDialog.setMessage("准备解压缩..");
            });
        }
    }


    /**
     * Image packs are shared across languages, so only audio names carry the language prefix.
     */
    private String getZipFormatFilenameZip(String categoryName, String level, String language) {
        String result = null;
        if ("image".equals(level)) {
            result = categoryName + "_" + level + ".zip";

        } else {
            result = language +"_" + categoryName + "_" + level + ".zip";


        }
        return result;
    }



    /**
     * Tests for a file named filename directly under the app's files directory.
     */
    private boolean categoryExist(String filename) {
        File dir = getContext().getFilesDir();
        File file = new File(dir, filename);
        return file.exists();
    }


    /**
     * 获取远端每个分类下的单词总数
     * @return List<CategoryCountVo>, null when the request fails
     */
    public static List<CategoryCountVo> getCategoryAllCount() {

        // Runs the request on a new thread and blocks the caller until it finishes, so callers
        // must not be on the main thread; buildCategoryVoList calls it from its background thread.
        // A null or unparsable response makes the callable throw, which get() reports as
        // ExecutionException, turned into null below.
        FutureTask task = new FutureTask<>(new Callable<List<CategoryCountVo>>() {
            @Override
            public List<CategoryCountVo> call() throws Exception {

                String result = RequestUtils.doGet(RoleCharacter.GET_CATEGORY_COUNT_BY_ID_ALL_PATA);
                Gson gson = new Gson();
                AjaxResponse ajaxResponse = gson.fromJson(result, AjaxResponse.class);
                String dataStr = gson.toJson(ajaxResponse.getData());

                List<CategoryCountVo> categoryCountVoList = gson.fromJson(dataStr, new TypeToken<List<CategoryCountVo>>() {}.getType());
                return categoryCountVoList;
            }
        });
        new Thread(task).start();

        try {

            return (List<CategoryCountVo>) task.get();
        } catch (ExecutionException e) {
            return null;
        } catch (InterruptedException e) {
            // An interrupt while waiting is rethrown unchecked instead of being reported as null.
            throw new RuntimeException(e);
        }


    }


}
