/*
 * Shows the word categories as a list, fills each row with its name and its first and second
 * completion percentages, and on a click makes sure the category's audio and image zips are
 * current before opening the words screen. Several worker threads fetch the category list, the
 * category levels and the per-category word totals, and then post their results to a main-looper
 * Handler, which updates the shared adapter. A click compares the remote file id of each zip with
 * the id kept in a local flag file. Any zip that differs is downloaded, unpacked, flagged with its
 * new id and deleted as one ordered task chain. The field downloadState is set when a download
 * starts and cleared when the chain's last file step ends, and a second update is refused while a
 * chain is running.
 */
package edu.cmu.pocketsphinx.demo.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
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
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import edu.cmu.pocketsphinx.demo.R;
import edu.cmu.pocketsphinx.demo.activity.WordsActivity;
import edu.cmu.pocketsphinx.demo.adapter.MyCategoryItemAdapter;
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
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * Library 功能页面
 */
public class LibraryFragment extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * Endpoint whose response getCategoryAllCount0 parses into one total word count per category;
     * the ratios use those totals as denominators.
     */
    public static final String GET_CATEGORY_COUNT_BY_ID_ALL_0 = HttpConstant.SERVER_URL_PORT + "/member/category/listcount0/";


    /**
     * Cached in initView; it is not used again by the later steps, which call getActivity()
     * directly.
     */
    Activity activity;
    List<Category> categoryBeanList;
    /**
     * Written by the thread started in onViewCreated and again by getCategoryListInternet's
     * thread, and read from other worker threads and the main thread; volatile lets each reader
     * see the latest assigned list.
     */
    volatile List<Category> categoryFromRemote;
    List<Categorylevel> levelFromRemote;
    private ListView list_lib_item;
    private List categoryList;
    /**
     * 从服务器返回的数据
     */
    private String category_vo_list;
    //进度条
    private ProgressDialog progressDialog;

    //语音语言
    String language;
    private List categoryIdList;
    private List categoryNameList;

    /**
     * Both onCreateView and onViewCreated open the same "userinfo" preferences, so it is set
     * before any later step reads it.
     */
    SharedPreferences sharedPreferences;
    String TAG = "LibraryFragment";
    /**
     * Set to 1 by doDownload and back to 0 by deleteZip at the end of a chain; onItemClick and
     * doDownload both refuse to start new work while it is 1.
     */
    int downloadState = 0;

    /**
     * 按照层级分类的listview
     */
    List<CategoryItemVo> itemListvo = new ArrayList<>();
    private MyCategoryItemAdapter arrayAdapter;
    /**
     * Bound to the main looper so that worker threads can post adapter and dialog updates through
     * it.
     */
    private Handler handler;

    boolean allowRemote = false;


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("PocketSphinxActivity", "得到了返回数据 Library中");
        // Logs the string extra that comes back under KEY_CATEGORY_ITEM_VO; the result is not used
        // for anything else.
        Log.e("PocketSphinxActivity", data.getStringExtra(KEY_CATEGORY_ITEM_VO));
    }

    /**
     * Request code and extra key used together in onActivityResult.
     */
    int CATEGORY_ITEM_VO_RESULT = 41;
    String KEY_CATEGORY_ITEM_VO = "key_category_item_vo";

    public LibraryFragment() {
    }

    /**
     * Keeps a raw server string; onViewCreated only logs it when it is not null.
     */
    public LibraryFragment(String category_vo_list) {
        this.category_vo_list = category_vo_list;
    }

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * Passes the two strings through the arguments Bundle, so they outlive re-creation of the
     * fragment; onCreate reads them back.
     */
    public static LibraryFragment newInstance(String param1, String param2) {
        LibraryFragment fragment = new LibraryFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_libraray, container, false);
        //Handler
        this.handler = new Handler(Looper.getMainLooper());

        //new 一个share
        sharedPreferences = getActivity().getSharedPreferences("userinfo", Activity.MODE_PRIVATE);
        // Records this page as the one to show by default; apply() writes the change
        // asynchronously.
        sharedPreferences.edit().putString("default_show", "LibraryFragment").apply();

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //填充数据
        new Thread(() -> {
            this.categoryFromRemote = CategoryApi.getCategoryFromRemoteNormal();
        }).start();

        // The list view is looked up here and again in initView; the order below matters because
        // initView creates progressDialog, which later steps use, and prepareDataToAdapter needs
        // the list view and the preferences.
        this.list_lib_item = view.findViewById(R.id.list_lib_item);  //list_lib_item
        sharedPreferences = getActivity().getSharedPreferences("userinfo", Activity.MODE_PRIVATE); //new 一个share
        language = sharedPreferences.getString("language", "");
        if (category_vo_list != null) {
            Log.e(TAG, "成功返回走到LibraryFragment");
            Log.e(TAG, category_vo_list);
        }
        initView();
        expireProgress();
        addListener();
        prepareDataToAdapter();
    }

    /**
     * Builds the character from the saved preferences and passes it, the username and the activity
     * to ExpireUtil.setWordMapListExpire.
     */
    private void expireProgress() {
        RoleCharacter character = RoleCharacter.getCharacterFromShare(sharedPreferences);
        String username = sharedPreferences.getString("username", "");
        ExpireUtil.setWordMapListExpire(character, sharedPreferences, username, getActivity());
    }

    private void initView() {
        list_lib_item = getView().findViewById(R.id.list_lib_item);

        this.activity = getActivity();
        // One dialog is reused for every download; doDownload and unZipAndCreateDir change its
        // message and progress.
        this.progressDialog = new ProgressDialog(getContext());
    }

    private void addListener() {
        list_lib_item.setOnItemClickListener(this);
    }


    //准备数据给adapter
    private void prepareDataToAdapter() {
        //ArrayAdapter适配器填充数据
        this.arrayAdapter = new MyCategoryItemAdapter(getContext(), this.itemListvo);
        //ArrayAdapter和跟ListView绑定
        this.list_lib_item.setAdapter(this.arrayAdapter);
        //从服务器拿categoryBeanList(英文版)
        this.getDataFromInternet();

        //计算各category的完成率 new thread
        new Thread(() -> {
            // Returns at once, because buildCategoryVoList does its work on yet another thread;
            // the post below therefore only rebinds the adapter and does not wait for the ratios.
            this.buildCategoryVoList(this.sharedPreferences);  //构造业务数据
            handler.post(() -> {
                this.setListViewAdapterToArrayAdapter();//ArrayAdapter绑定到ListView
            });
        }).start();


        //从服务器拿到category 的level
        this.getLevelFromInternet();
        //获取所有的category
        this.getCategoryListInternet();
    }


    //给ArrayAdapter填充数据
    private void setArrayAdapterList(List<CategoryItemVo> categoryItemVoList) {
        this.arrayAdapter.setList(categoryItemVoList);
    }

    // 给ListView 和 ArrayAdapter绑定
    private void setListViewAdapterToArrayAdapter() {
        this.list_lib_item.setAdapter(this.arrayAdapter);
    }


    // layout.item绑定数据
    private void getLevelFromInternet() {

        new Thread(() -> {
            this.levelFromRemote = CategoryApi.getLevelFromRemote();

            handler.postDelayed(() -> {
                arrayAdapter.setCategoryLevel(levelFromRemote);
                arrayAdapter.notifyDataSetChanged();
            }, 1000);
        }).start();


    }

    /**
     * Refreshes categoryFromRemote from the server and gives the same list to the adapter on the
     * main thread after a delay of about one second.
     */
    private void getCategoryListInternet() {

        new Thread(() -> {
            this.categoryFromRemote = CategoryApi.getCategoryFromRemoteNormal();

            handler.postDelayed(() -> {
                arrayAdapter.setCategoryList(categoryFromRemote);
                System.out.println(categoryFromRemote);
                arrayAdapter.notifyDataSetChanged();
            }, 1000);
        }).start();

    }

    //从远程拿出两个分类的第一个和第二个的完成率
    private List<CategoryItemVo> getDataVoRemote(SharedPreferences shared) {
        // Delegates to RoleCharacter, which takes the preferences and returns the first- and
        // second-pass ratios as rows.
        return RoleCharacter.getCategoryCountVoFirstAndSecondRatioAll(shared);
    }

    /**
     * 1、从本地拿出first、second已读的单词个数
     * 2、从远程获取一份category全单词个数
     * 3、计算每个category的first、second完成率
     * 4、在新线程里保存到本地并刷新adapter，本方法返回null
     */
    private List<CategoryItemVo> buildCategoryVoList(SharedPreferences shared) {
        new Thread(() -> {
            //本地的first、second
            List<CategoryCountVo> firstVoList = RoleCharacter.categorize(shared, "first");
            List<CategoryCountVo> secondVoList = RoleCharacter.categorize(shared, "second");
            //远程网络category
            System.out.println(categoryFromRemote);
            for (CategoryCountVo categoryCountVo : firstVoList) {
            }
            // Two separate requests give two separate lists, so the first and second ratios can
            // overwrite the counts of their own list without touching the other's.
            List<CategoryCountVo> firstAllCountList = this.getCategoryAllCount0();
            List<CategoryCountVo> secondAllCountList = this.getCategoryAllCount0();
            // the count request failed: the rows stay as they are
            if (firstAllCountList == null || secondAllCountList == null) return;
            System.out.println(firstAllCountList);
            System.out.println(firstAllCountList);
            System.out.println(firstAllCountList);
            //计算完成率 第一完成率
            List<CategoryCountVo> categoryCountVoList = new ArrayList<>();
            // Maps each category name to its locally read count for the first pass; a repeated
            // name keeps the last count.
            Map<String, Integer> wordReadFirstCountMap = new HashMap<>();
            for (int i = 0; i < firstVoList.size(); i++) {
                CategoryCountVo categoryCountVo = firstVoList.get(i);
                wordReadFirstCountMap.put(categoryCountVo.getCategory(), categoryCountVo.getCount());
            }
            for (int i = 0; i < firstAllCountList.size(); i++) {
                CategoryCountVo categoryCountVo = firstAllCountList.get(i);
                if (wordReadFirstCountMap.containsKey(categoryCountVo.getCategory())) {
                    Integer needread = wordReadFirstCountMap.get(categoryCountVo.getCategory());
                    int total = categoryCountVo.getCount();
                    // Replaces the total in place with the percentage, so after this loop
                    // firstAllCountList holds ratios, not totals.
                    categoryCountVo.setCount((int) (((float) needread / total) * 100));
                } else {
                    categoryCountVo.setCount(0);
                }
            }
            System.out.println(firstAllCountList);
            System.out.println(firstAllCountList);
            System.out.println(firstAllCountList);
            //计算完成率 第二完成率
            Map<String, Integer> wordReadSecondCountMap = new HashMap<>();
            for (int i = 0; i < secondVoList.size(); i++) {
                CategoryCountVo categoryCountVo = secondVoList.get(i);
                wordReadSecondCountMap.put(categoryCountVo.getCategory(), categoryCountVo.getCount());
            }
            // Same computation for the second pass, written into secondAllCountList.
            for (int i = 0; i < secondAllCountList.size(); i++) {
                CategoryCountVo categoryCountVo = secondAllCountList.get(i);
                if (wordReadSecondCountMap.containsKey(categoryCountVo.getCategory())) {
                    Integer needread = wordReadSecondCountMap.get(categoryCountVo.getCategory());
                    int total = categoryCountVo.getCount();
                    categoryCountVo.setCount((int) (((float) needread / total) * 100));
                } else {
                    categoryCountVo.setCount(0);
                }
            }
            boolean equals = firstAllCountList.equals(secondAllCountList);
            System.out.println(equals);
            System.out.println(firstAllCountList.equals(secondAllCountList));
            System.out.println(secondAllCountList);
            //封装 category_vo
            List<CategoryItemVo> categoryItemVoList = new ArrayList<>();
            // Pairs the two lists by position, so both responses are expected to list the same
            // categories in the same order and of the same length.
            for (int i = 0; i < firstAllCountList.size(); i++) {
                CategoryItemVo categoryItemVo = new CategoryItemVo();
                CategoryCountVo first = firstAllCountList.get(i);
                CategoryCountVo second = secondAllCountList.get(i);
                categoryItemVo.setCategoryName(first.getCategory());
                // May make a blocking network call on this worker thread when categoryFromRemote
                // is not filled yet.
                categoryItemVo.setCategoryNameCn(findCategoryNameCnByName(categoryItemVo.getCategoryName(),categoryFromRemote ));
                categoryItemVo.setFirstCompleteRatio(first.getCount());
                categoryItemVo.setSecondCompleteRatio(second.getCount());
                categoryItemVoList.add(categoryItemVo);
            }
            System.out.println(categoryItemVoList);
            System.out.println(categoryItemVoList);
            // Saves the rows through RoleCharacter before showing them.
            RoleCharacter.saveCategoryCountVoFirstAndSecondRatioAllLocal(categoryItemVoList,shared);
            this.itemListvo = categoryItemVoList;
            // The adapter is touched only on the main thread; itemListvo was assigned just above
            // on this worker thread.
            handler.post(() -> {
                arrayAdapter.setList(itemListvo);
                arrayAdapter.notifyDataSetChanged();
            });
        }).start();
        return null;
    }

    /**
     * Looks up the first category with an exactly matching English name. If the given list is null
     * or empty, it fetches a fresh one, which blocks the caller. It returns "" when no name
     * matches.
     */
    private String findCategoryNameCnByName(String categoryName, List<Category> categoryFromRemote) {
        List<Category> categories = categoryFromRemote;
        if (categoryFromRemote==null||categoryFromRemote.isEmpty()){
           categories = CategoryApi.getCategoryFromRemoteNormal();
        }
        //find
        for (Category category : categories) {
            if (category.getCategoryName().equals(categoryName)) {
                return category.getCategoryNameCn();
            }
        }
        return "";
    }

    /**
     * Fills three lists that run in parallel, the English name, the id and the Chinese name at the
     * same index, which onItemClick relies on. It also builds rows that carry names but no ratios
     * yet.
     */
    private void getDataFromInternet() {
        this.categoryList = new ArrayList<>();
        this.categoryIdList = new ArrayList<>();
        this.categoryNameList = new ArrayList<>();
        new Thread(() -> {
            //新thread，因为只有新thread具有访问网络权限

            this.categoryBeanList = CategoryApi.getCategoryFromRemoteNormal();
            this.itemListvo = new ArrayList<>();
            for (Category category : this.categoryBeanList) {
                //categoryList add category的所欲名字英文格式
                this.categoryList.add(category.getCategoryName());  //category英文名字
                this.categoryIdList.add(category.getCategoryId());  //category  id
                this.categoryNameList.add(category.getCategoryNameCn());
                CategoryItemVo categoryItemVo = new CategoryItemVo();
                categoryItemVo.setCategoryName(category.getCategoryName());
                categoryItemVo.setCategoryNameCn(category.getCategoryNameCn());
                itemListvo.add(categoryItemVo);
            }

            handler.post(() -> {
                // The nested post puts the adapter update one more pass behind whatever the main
                // queue already holds at the first post.
                handler.post(() -> {
                    arrayAdapter.setList(itemListvo);
                    System.out.println(itemListvo);
                    arrayAdapter.notifyDataSetChanged();
                });
            });
        }).start();
    }


    //点击方法
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        String audioLanguage = getActivity().getSharedPreferences("userinfo", Activity.MODE_PRIVATE).getString("language", "english");
        // These three lists are filled in getDataFromInternet in the category list's order; the
        // rows may come in the count list's order, so the row's name finds its place in them.
        int index = categoryList.indexOf(((CategoryItemVo) adapterView.getItemAtPosition(i)).getCategoryName());
        if (index < 0) return; // the category list has not arrived yet
        String categoryId = categoryIdList.get(index).toString();
        String categoryName = categoryList.get(index).toString();
        String categoryNameCn = categoryNameList.get(index).toString();

        //更新之前 先去比对远程和本地版本，一致则直接跳转
        String filenameZipAudio = this.getZipFormatFilenameZip(categoryName, "audio", audioLanguage);
        String filenameZipImage = this.getZipFormatFilenameZip(categoryName, "image", audioLanguage);
        //比对远程和本地版本 同步阻塞
        FutureTask<List<Files>> task = new FutureTask<>(() -> {
            //准备需要更新的zip list  最多image和audio两个zip
            List<Files> needUpdateList = new LinkedList<>();
            //远端的file对象
            Files audio = this.getFilesObject(filenameZipAudio);
            String localAudioVersion = this.getAudioVersion(filenameZipAudio);
            Files image = this.getFilesObject(filenameZipImage);
            String localImageVersion = this.getImageVersion(filenameZipImage);
            // Counts the zips missing on the server; only both missing, which makes 2, turns the
            // result into null.
            int counter = 0;

            if (audio==null){
                counter++;
            }else {
                //audio
                if (localAudioVersion == null || "".equals(localAudioVersion)) {
                    //本地version没有持久化 或者 首次安装 说明本地没有这个资源
                    needUpdateList.add(audio);
                } else {
                    //判断版本一致性
                    if (localAudioVersion.trim().equals(audio.getFileId().toString().trim())) {
                        // 相等！无需更新
                    } else {
                        // 本地是有的但是version旧了，将本地版本更新成远端
                        needUpdateList.add(audio);
                    }
                }
            }

            //image
            if (image==null){
                counter++;
            }else {
                if (localImageVersion == null || "".equals(localImageVersion)) {
                    needUpdateList.add(image);
                } else {
                    //判断本地和远端一致性
                    if (localImageVersion.trim().equals(image.getFileId().toString().trim())) {
                        Log.e(TAG, "对比image与远端相等，无需更新可以直接跳转");
                    } else {
                        needUpdateList.add(image);
                    }
                }
            }

            //null说明远端资源都不存在 否则list为需要更新的
            return counter==2?null:needUpdateList;
        });


        // The click handler returns at once; this thread waits on the task and then either opens
        // the words screen or queues the update, so no network wait happens on the main thread.
        new Thread(() -> {
            new Thread(task).start();
            try {
                List<Files> needUpdateFilesList = task.get();
                // Neither zip is on the server, so the words screen opens without any resources
                // being fetched.
                if (needUpdateFilesList == null) {
                    Log.e(TAG, "远端资源不存在，后端应该提前上传");
                    //仅仅跳转
                    this.doNotNeedUpdateJumpActivity(categoryId, categoryName);
                    return;
                }
                if (needUpdateFilesList.size() == 0) {
                    //仅仅跳转
                    this.doNotNeedUpdateJumpActivity(categoryId, categoryName);
                } else if (this.downloadState == 1) {
                    // another category's steps are still running; a second chain would unzip, flag and delete its zip
                    this.handler.post(() -> Toast.makeText(getContext(), "有未完成的加载正在执行..", Toast.LENGTH_LONG).show());
                } else {
                    // Each file adds its own six-step chain, and the final task closes the dialog,
                    // so its entry must be added last.
                    List<Runnable> taskAllList = new ArrayList<>();
                    //更新
                    for (Files files : needUpdateFilesList) {
                        List<Runnable> runnableList = updateZip(files);
                        taskAllList.addAll(runnableList);
                    }
                    // Runs through getActivity(), so it needs the fragment to still be attached
                    // when the chain finishes.
                    taskAllList.add(() -> {
                        getActivity().runOnUiThread(() -> {
                            Toast.makeText(getContext(), "加载完成", Toast.LENGTH_SHORT).show();
                            this.progressDialog.dismiss();
                        });

                    });

                    if (taskAllList.size() != 0) {
                        //新创建一个任务管理器
                        ThreadUtil threadUtil = new ThreadUtil();
                        //更新任务
                        threadUtil.setTaskList(taskAllList);
                        //开始执行
                        threadUtil.runTask();
                    }
                }

            } catch (ExecutionException e) {
                // A failed check is only logged, and the click then does nothing more.
                Log.e(TAG, e.getMessage());
            } catch (InterruptedException e) {
                Log.e(TAG, e.getMessage());
            }
        }).start();
    }

    /**
     * Asks the server for the file record of one zip name. The response's data part is written
     * back to JSON and read as Files because AjaxResponse carries it untyped. With Gson, a null
     * data part comes out as null, which the click check counts as a missing remote zip.
     */
    private Files getFilesObject(String filenameZip) {
        //1.调用远程http接口获取到 files 对象封装返回
        String get = RequestUtils.doGet(HttpConstant.SERVER_URL_PORT + "/member/files/get/" + filenameZip);
        Gson gson = new Gson();
        AjaxResponse ajaxResponse = gson.fromJson(get, AjaxResponse.class);
        return gson.fromJson(gson.toJson(ajaxResponse.getData()), Files.class);
    }

    /**
     * 构造更新zip的任务列表
     */
    private List<Runnable> updateZip(Files files) {

        // localPath 每一个category独占一个目录上级目录不同
        String zipName = files.getFileName();
        String localPath = this.getStoreLocalPath(zipName);
        LinkedList<Runnable> taskList = new LinkedList<>();
        File storeDir = new File(localPath);
        // The store directory must lie under the files directory, and the zip and its flag must
        // lie under the store directory, after canonical resolution of every path.
        if (localPath.isEmpty()
                || !this.isInsideDir(getActivity().getFilesDir(), storeDir)
                || !this.isInsideDir(storeDir, new File(storeDir, zipName))
                || !this.isInsideDir(storeDir, new File(storeDir, zipName.split("\\.")[0] + ".flag"))) {
            Log.e(TAG, "文件名不合法，跳过: " + zipName);
            return taskList;
        }
        //0、没有文件子目录直接创建
        taskList.add(() -> Log.e(TAG, "初始任务标记"));
        taskList.add(() -> this.createDirIfNotExists(localPath));
        //1、下载到本地
        taskList.add(() -> this.doDownload(files, localPath));
        //2、解压缩 message耗时
        taskList.add(() -> this.unZipAndCreateDir(zipName, localPath));
        //3、创建flag文件 里面的fileId即可得知本地版本
        taskList.add(() -> this.createCategoryFlagFile(files, localPath));
        //4、删除本地zip
        taskList.add(() -> this.deleteZip(zipName, localPath));
        return taskList;
    }

    /**
     * 判断target是否位于dir目录之内
     */
    private boolean isInsideDir(File dir, File target) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return target.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 第一个任务 创建localPath所指向目录地址，不存在
     */
    private void createDirIfNotExists(String localPath) {
        Log.e(TAG, "任务标记1");
        File file = new File(localPath);
        if (!file.exists()) {
            // mkdirs also creates the missing parent folders, such as audio/<language>.
            file.mkdirs();
        }
    }

    /**
     * 每一个category存储目录 /files/audio/语言/zip名 或 /files/image/zip名
     */
    private String getStoreLocalPath(String zipName) {
        //files
        File f = getActivity().getFilesDir();
        //files绝对路径
        String path = f.getAbsolutePath();
        String[] versionNameList = zipName.split("_");
        String storePath = "";
        if (zipName.contains("_audio.zip")) {
            storePath = path + "/audio/" + versionNameList[0] + "/" + zipName.split("\\.")[0];
        } else if (zipName.contains("_image.zip")) {
            storePath = path + "/image/" + zipName.split("\\.")[0];
        }
        return storePath;
    }

    /**
     * 从flag文件读取本地image的版本
     */
    private String getImageVersion(String version) {
        File f = getActivity().getFilesDir();
        //拼接image文件夹目录
        File imageFile = new File(f, "/image/");
        return this.getVersionFromFlagFile(imageFile.getAbsolutePath(), version.split("\\.")[0]);
    }

    /**
     * 从flag文件读取本地audio的版本
     */
    private String getAudioVersion(String version) {
        // The language read here has to match the prefix of the zip name, which onItemClick builds
        // from the same preference, for the path to agree with getStoreLocalPath.
        String language = getActivity().getSharedPreferences("userinfo", Activity.MODE_PRIVATE).getString("language", "english");
        File f = getActivity().getFilesDir();
        //拼接audio文件夹目录
        File imageFile = new File(f, "/audio/" + language + "/");
        return this.getVersionFromFlagFile(imageFile.getAbsolutePath(), version.split("\\.")[0]);
    }

    /**
     * 从flag文件读取数据
     *
     * @param absolutePath image/audio目录存放的绝对路径，不加/
     * @param version      version name 不加.zip后缀
     */
    private String getVersionFromFlagFile(String absolutePath, String version) {
        //  拼接读取flag文件对象 /version/version.flag
        File o1FlagFile = new File(absolutePath, version);
        File o2FileFlag = new File(o1FlagFile, version + ".flag");
        FileInputStream inputStream = null;
        String content = null;
        try {
            try {
                inputStream = new FileInputStream(o2FileFlag);
                //产生数组存放数据
                byte[] buff = new byte[1024];
                //String类型
                StringBuilder sb = new StringBuilder();
                int len = 0;
                //开始读取
                while ((len = inputStream.read(buff)) != -1) {
                    //追加到末尾,并且将字节转化为字符串
                    sb.append(new String(buff, 0, len));
                }
                content = sb.toString();
            } catch (FileNotFoundException e) {
                Log.e("LibraryFragment", "找不到flag文件，但是可以正常执行 " + e.getMessage());
            } catch (IOException e) {
                Log.e("LibraryFragment", e.getMessage());
            }
        } finally {
            //关流
            try {
                if (inputStream != null) inputStream.close();
            } catch (IOException e) {
                Log.e("LibraryFragment", e.getMessage());
            }
        }
        return content;
    }

    /**
     * 没有更新直接操作intent跳转到words并附带参数
     */
    private void doNotNeedUpdateJumpActivity(String categoryId, String categoryName) {
        Intent intent = new Intent(getActivity(), WordsActivity.class);
        intent.putExtra("categoryId", categoryId);
        intent.putExtra("categoryName", categoryName);
        startActivity(intent);
    }

    //3、解压之后 创建记录版本的flag文件
    private void createCategoryFlagFile(Files files, String localPath) {

        Log.e(TAG, "任务标记4");
        //判断是否成功
        boolean judgeResult = this.isDownloadSuccess(files, localPath);
        if (!judgeResult) {
            Log.e(TAG, "找不到" + "xxx" + files.getFileName() + ",不创建flag");
            return;
        }

        String fileName = files.getFileName();
        // The id is what onItemClick later compares, after trimming, with the remote file id.
        String version = files.getFileId().toString();


        //  version.flag 拼接 file
        String[] split = fileName.split("\\.");
        File file = new File(localPath);
        File fileFlag = new File(file, split[0] + ".flag");

        try (FileOutputStream stream = new FileOutputStream(fileFlag)) {
            stream.write(version.getBytes(StandardCharsets.UTF_8));
        } catch (FileNotFoundException e) {
            Log.e(TAG, e.getMessage());
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
        }
        Log.e(TAG, "flag文件创建成功" + fileFlag.getName());
    }

    private boolean isDownloadSuccess(Files files, String localPath) {
        File file = new File(localPath, files.getFileName());
        return file.exists();
    }

    //4、完成3之后 删除下载好的本地压缩文件
    private void deleteZip(String zipName, String localPath) {
        Log.e(TAG, "任务标记5");
        File file = new File(localPath, zipName);
        if (file.exists()) {
            file.delete();
        }
        this.downloadState = 0;
        Log.e(TAG, "删除zip成功");
    }

    //2、下载完成之后 进行解压缩 zip 解压缩到文件夹
    private void unZipAndCreateDir(String zipName, String localPath) {
        Log.e(TAG, "任务标记3");
        // The dialog can be touched only from the main thread.
        getActivity().runOnUiThread(() -> {
            this.progressDialog.setMessage("正在解压缩请稍后...");
        });
        // 拼接zipPath
        String fullname = localPath + "/" + zipName;
        try {
            // Unpacks into the category's own directory, next to the zip.
            ZipUtils.unzip(fullname, localPath);
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            // a broken zip gets no flag, so the next click fetches it again
            new File(fullname).delete();
        }
    }

    //1、向服务器发起get请求拿资源
    private void doDownload(Files files, String localPath) {
        Log.e(TAG, "任务标记2");
        // Guards against a download already running; an early return leaves downloadState as it
        // is.
        if (this.downloadState == 1) {
            this.handler.post(() -> Toast.makeText(getContext(), "有未完成的加载正在执行..", Toast.LENGTH_LONG).show());
            return;
        }
        this.downloadState = 1;
        this.handler.post(() -> {
            this.progressDialog.setMessage("正在加载数据..");
            this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            this.progressDialog.setCanceledOnTouchOutside(false); //外部是否可以取消 false 不取消
            this.progressDialog.show();
        });

        RandomAccessFile out = null;
        try {

            String fileName = files.getFileName();
            Long fileSize = files.getFileSize();
            try {
                String downloadUrl = files.getDownloadUrl();
                URL url = new URL(downloadUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                int responseCode = conn.getResponseCode();
                if (responseCode == 200) {

                    File file = new File(localPath, fileName);
                    //RandomAccessFile(file,"rw") 设定为rw，文件不存在则自动创建
                    out = new RandomAccessFile(file, "rw");
                    // Truncates any existing file first, because writing into a shorter stream
                    // over a longer old zip would keep the old bytes at the end.
                    out.setLength(0); // an older, longer zip would leave its tail
                    InputStream in = conn.getInputStream();
                    int len = -1, read = 0;
                    byte[] buff = new byte[1024];
                    while ((len = in.read(buff)) != -1) {
                        read++; //每读一次底数++
                        double percent = (double) (fileSize - read * buff.length) / fileSize;
                        int per = (int) ((percent * -1 + 1) * 100);
                        getActivity().runOnUiThread(() -> {
                            this.progressDialog.setProgress(per);
                        });
                        //out 开始写到zip
                        out.write(buff, 0, len);
                    }
                    in.close();
                    conn.disconnect();
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
                // a download cut short leaves no zip to unpack and flag
                new File(localPath, files.getFileName()).delete();
            }
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Log.e(TAG, e.getMessage());
                }
            }

            // Runs after success and failure alike, so the dialog always moves on to the unzip
            // message.
            getActivity().runOnUiThread(() -> {
                this.progressDialog.setMessage("准备解压缩..");
            });

        }
    }

    /**
     * Image zips carry no language, so the same image set serves every language; audio zips are
     * prefixed with the language.
     */
    private String getZipFormatFilenameZip(String categoryName, String mediaType, String audioLanguage) {
        String result = null;
        if ("image".equals(mediaType)) {
            result = categoryName + "_" + mediaType + ".zip";
        } else {
            result = audioLanguage + "_" + categoryName + "_" + mediaType + ".zip";
        }
        return result;   // en_school_audio.zip    Years   Years_image.zip
    }

    /**
     * 本地判断一个文件是否存在
     */
    private boolean categoryExist(String filenameZip) {
        File file = getContext().getFilesDir();
        File file1 = new File(file, filenameZip);
        return file1.exists();
    }

    //from remote
    public static List<CategoryCountVo> getCategoryAllCount() {
        FutureTask<List<CategoryCountVo>> task = new FutureTask<>(new Callable<List<CategoryCountVo>>() {
            @Override
            public List<CategoryCountVo> call() throws Exception {
                Gson gson = new Gson();
                String s1 = RequestUtils.doGet(RoleCharacter.GET_CATEGORY_COUNT_BY_ID_ALL);
                AjaxResponse ajaxResponse = gson.fromJson(s1, AjaxResponse.class);
                String s = gson.toJson(ajaxResponse.getData());
                List<CategoryCountVo> wordFromRemoteResponse = gson.fromJson(s, new TypeToken<List<CategoryCountVo>>() {
                }.getType());
                return wordFromRemoteResponse;
            }
        });

        new Thread(task).start();
        try {
            return task.get();
        } catch (ExecutionException e) {
            throw new RuntimeException(e);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Runs the request on a new thread but blocks the caller until it finishes. A failed request
     * gives null.
     */
    public static List<CategoryCountVo> getCategoryAllCount0() {
        FutureTask<List<CategoryCountVo>> task = new FutureTask<>(new Callable<List<CategoryCountVo>>() {
            @Override
            public List<CategoryCountVo> call() throws Exception {
                Gson gson = new Gson();
                String s2 = RequestUtils.doGet(GET_CATEGORY_COUNT_BY_ID_ALL_0);
                AjaxResponse ajaxResponse1 = gson.fromJson(s2, AjaxResponse.class);
                String s = gson.toJson(ajaxResponse1.getData());
                List<CategoryCountVo> wordFromRemoteResponse = gson.fromJson(s, new TypeToken<List<CategoryCountVo>>() {
                }.getType());
                return wordFromRemoteResponse;
            }
        });

        new Thread(task).start();
        try {
            return task.get();
        } catch (ExecutionException e) {
            return null;
        } catch (InterruptedException e) {
            // Interruption is still rethrown; only a failure inside the request becomes null.
            throw new RuntimeException(e);
        }
    }


}
