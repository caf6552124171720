/*
 * Home screen fragment that serves as a panel of maintenance and test actions, each wired to a
 * button in onViewCreated. Its main path fetches a resource archive: a metadata request yields a
 * download URL and a size, the archive is streamed into the app's files directory as resource.zip,
 * and separate buttons then extract it in place or delete it. Other buttons store a threshold
 * string and a default player character in the userinfo preferences, wipe the files directory,
 * open CharacterActivity, or round-trip a character for printing. Network and disk work runs on
 * background threads that report back through the shared handler, which posts to the main thread.
 * MyAsyncTask and heart hold a second download path and a periodic empty UDP send.
 */
package edu.cmu.pocketsphinx.demo.fragment;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;

import edu.cmu.pocketsphinx.demo.R;
import edu.cmu.pocketsphinx.demo.activity.CharacterActivity;
import edu.cmu.pocketsphinx.demo.constants.HttpConstant;
import edu.cmu.pocketsphinx.demo.game.RoleCharacter;
import edu.cmu.pocketsphinx.demo.model.AjaxResponse;
import edu.cmu.pocketsphinx.demo.model.Files;
import edu.cmu.pocketsphinx.demo.oss.RequestUtils;
import edu.cmu.pocketsphinx.demo.utils.FileUtil;
import edu.cmu.pocketsphinx.demo.utils.ZipUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class HomeFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Built in onViewCreated from the calling thread's looper, which is the main thread there.
     * Every Runnable the worker threads post through it therefore runs where views and toasts may
     * be touched. It stays null until onViewCreated has run.
     */
    Handler handler;

    String TAG = "HomeFragment";
    MediaPlayer mediaPlayer;
    /**
     * Replaced on each unzip click. The worker's posted Runnable reads this field when it runs, so
     * it dismisses whichever dialog the field holds at that moment.
     */
    ProgressDialog progressDialog;


    AlertDialog alertDialog;

    private String mParam1;
    private String mParam2;
    EditText edit_home_search;
    Button btn_home_category;
    Button btn_test_btn;
    Button btn_download;
    Button btn_unzip;
    TextView text_test_text;
    ImageView test_image_view_text;
    ProgressBar progress_bar_home;
    Button btn_delete_zip;
    EditText edit_threshold;
    Button btn_threshold_confirm;

    Button btn_clean_cache;

    Button btn_create_character;

    Button btn_go_character_activity;

    public HomeFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment HomeFragment.
     */
    public static HomeFragment newInstance(String param1, String param2) {
        // The two strings travel in the arguments bundle under ARG_PARAM1 and ARG_PARAM2, so
        // onCreate can read them back after the fragment is recreated.
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment is built with the empty constructor instead of
        // newInstance; both params then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        edit_home_search = rootView.findViewById(R.id.edit_home_search);
        btn_home_category = rootView.findViewById(R.id.btn_home_category);
        btn_test_btn = rootView.findViewById(R.id.btn_test_btn);
        btn_download = rootView.findViewById(R.id.btn_download);
        btn_unzip = rootView.findViewById(R.id.btn_unzip);
        text_test_text = rootView.findViewById(R.id.text_test_text);
        test_image_view_text = rootView.findViewById(R.id.test_image_view_text);
        progress_bar_home = rootView.findViewById(R.id.progress_bar_home);
        btn_delete_zip = rootView.findViewById(R.id.btn_delete_zip);
        edit_threshold = rootView.findViewById(R.id.edit_threshold);
        btn_clean_cache = rootView.findViewById(R.id.btn_clean_cache);
        btn_create_character = rootView.findViewById(R.id.btn_create_character);
        btn_go_character_activity = rootView.findViewById(R.id.btn_go_character_activity);
        // The threshold box starts with the value saved under the key threshold in userinfo, or
        // 1e-50 if nothing is saved. The confirm button below writes that same key.
        SharedPreferences sharedPreferences1 = getContext().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        edit_threshold.setText(sharedPreferences1.getString("threshold","1e-50").toString());
        btn_threshold_confirm = rootView.findViewById(R.id.btn_threshold_confirm);

        // Request code 1 identifies this permission request in any result callback.
        requestPermissions(new String[]{Manifest.permission.INTERNET}, 1);
        // Must be assigned before any listener below can fire, because every listener posts
        // through it.
        handler = new Handler(Looper.myLooper());

        List<String> resourceNames = new ArrayList<>();
        resourceNames.add("apple.wav");


        btn_go_character_activity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts CharacterActivity from the hosting activity.
                Intent intent = new Intent(getActivity(), CharacterActivity.class);
                startActivity(intent);
            }
        });

        btn_create_character.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Builds a fresh character: level 1, 100 health, no gold or experience, 100
                // experience needed, empty word maps and a word-card date of now. It is then
                // handed to saveCharacterState with the same userinfo preferences that the
                // threshold uses.
                RoleCharacter roleCharacter = new RoleCharacter();
                roleCharacter.setNickname("test_player");
                roleCharacter.setGold(0);
                roleCharacter.setLevel(1);
                roleCharacter.setHealth(100);
                roleCharacter.setExperience(0);
                roleCharacter.setExperienceNeed(100);
                roleCharacter.setWordMapList(new HashMap<>());
                roleCharacter.setWordMapListSecond(new HashMap<>());
                roleCharacter.setWordCardListCreatedDate(new Date());
                roleCharacter.saveCharacterState(getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE));
                handler.post(() -> {
                    Toast.makeText(getContext(), "创建角色" + roleCharacter.getNickname() + "覆盖原来的角色", Toast.LENGTH_SHORT).show();
                });

            }
        });

        btn_clean_cache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Targets the app's internal files directory, the same directory that receives
                // resource.zip and its extracted contents, so a download and an unzip are needed
                // again afterwards.
                String absolutePath = getContext().getFilesDir().getAbsolutePath();
                FileUtil.deleteFilesInDirectory(absolutePath);
                handler.post(() -> {
                    Toast.makeText(getContext(), "删除成功", Toast.LENGTH_SHORT).show();
                });

            }
        });
        // 下载资源包，
        btn_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The bar is shown before the thread starts. It is hidden again by either the
                // failed Runnable or the completion post.
                progress_bar_home.setVisibility(View.VISIBLE);
                new Thread(() -> {
                    // a download that cannot be had says so and takes the bar away
                    Runnable failed = () -> handler.post(() -> {
                        Toast.makeText(getContext(), "下载失败", Toast.LENGTH_SHORT).show();
                        progress_bar_home.setVisibility(View.GONE);
                    });

                    URL url = null;
                    final Long finalFileSize;
                    try {
                        // The first request returns only metadata. Its JSON is parsed into
                        // AjaxResponse, and a null parse ends the attempt through failed.
                        String result = RequestUtils.doGet(HttpConstant.SERVER_URL_PORT + "/member/files/get/resource.zip");
                        Gson gson1 = new Gson();
                        AjaxResponse ajaxResponse = gson1.fromJson(result, AjaxResponse.class);
                        if (ajaxResponse == null) {
                            failed.run();
                            return;
                        }
                        // Gson turns the untyped data field into a generic map. Serialising it
                        // back to JSON and parsing it again as Files recovers the typed size and
                        // download URL.
                        Object data = ajaxResponse.getData();
                        Gson gson2 = new Gson();
                        String s1 = gson2.toJson(data);
                        Files files = gson2.fromJson(s1, Files.class);
                        Long fileSize = files.getFileSize();
                        finalFileSize = fileSize;
                        String downloadUrl = files.getDownloadUrl();
                        // A download URL that points at a loopback host is rewritten to a fixed
                        // server host, so the device can reach it over the network.
                        if(downloadUrl.contains("http://127.0.0.1")){
                            downloadUrl = downloadUrl.replace("http://127.0.0.1","http://203.0.113.10");
                        }
                        if(downloadUrl.contains("http://localhost")){
                            downloadUrl = downloadUrl.replace("http://localhost","http://203.0.113.10");
                        }
                        url = new URL(downloadUrl);


                    } catch (MalformedURLException e) {
                        throw new RuntimeException(e);
                    }
                    HttpURLConnection connection;
                    try {
                        connection = (HttpURLConnection) url.openConnection();
                    } catch (IOException e) {
                        throw new RuntimeException(e);
                    }
                    try {
                        connection.setRequestMethod("GET");
                    } catch (ProtocolException e) {
                        throw new RuntimeException(e);
                    }
                    int responseCode;
                    try {
                        // An I/O failure here ends the attempt through failed instead of
                        // propagating.
                        responseCode = connection.getResponseCode();
                    } catch (IOException e) {
                        failed.run();
                        return;
                    }

                    // Only a 200 response streams the body; any other status reports failure and
                    // writes nothing.
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        InputStream inputStream;
                        try {
                            inputStream = connection.getInputStream();
                        } catch (IOException e) {
                            throw new RuntimeException(e);
                        }

                        byte[] buffer = new byte[1024];
                        int count = 0;
                        // Writes into files/resource.zip, the same path the unzip and delete
                        // buttons use.
                        File filesDir = getContext().getFilesDir();
                        String filePath = new File(filesDir, "resource.zip").getPath();

                        RandomAccessFile file;
                        try {
                            file = new RandomAccessFile(filePath, "rw");
                            file.setLength(0); // an older, longer zip would leave its tail
                        } catch (IOException e) {
                            throw new RuntimeException(e);
                        }


                        // Reads in 1024-byte chunks until read returns -1. The chunk counter is
                        // bumped before each read, so progress is worked out from the chunks read
                        // so far plus the one about to be read.
                        while (true) {
                            count++;
                            try {
                                // Progress is the fraction of the reported size covered by count
                                // full buffers. For a size of 10240 and count 1: (10240 - 1024) /
                                // 10240 = 0.9, so 1 - 0.9 = 0.1, which gives 10. Short reads make
                                // this run ahead of the bytes actually written.
                                double ignore1 = ((double) finalFileSize - count * 1024) / (double) finalFileSize;
                                double ignore = 1.0 - ignore1;
                                int progress = (int) (ignore * 100);
                                Log.e("demo_user", "progress" + progress);
                                progress_bar_home.setProgress(progress);
                                int bytesRead = inputStream.read(buffer);
                                if (bytesRead == -1) {
                                    break;
                                }
                                file.write(buffer, 0, bytesRead);
                            } catch (IOException e) {
                                Log.e("demo_user", "HomeFragment 出现错误" + e.getMessage());
                                // the connection is lost; reading on would fail for ever
                                count = -1;
                                break;
                            }
                        }
                        // The count of -1 set in the catch block is the only signal that tells a
                        // broken stream apart from a normal end of stream.
                        if (count < 0) failed.run(); else handler.post(() -> {
                            Toast.makeText(getContext(), "下载完成", Toast.LENGTH_SHORT).show();
                            progress_bar_home.setVisibility(View.GONE);
                        });
                        // Both streams are closed after the result has been posted, whichever way
                        // the loop ended.
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            throw new RuntimeException(e);
                        }
                        try {
                            file.close();
                        } catch (IOException e) {
                            throw new RuntimeException(e);
                        }
                    } else {
                        failed.run();
                    }
                }).start();
            }
        });
        // 解压文件
        btn_unzip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is shown on the main thread before the worker starts. It cannot be
                // dismissed by touching outside it, so it stays until a posted Runnable closes it.
                progressDialog = new ProgressDialog(getContext());
                progressDialog.setMessage("正在解压...");
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
                new Thread(() -> {
                    try {
                        File filesDir = getContext().getFilesDir();
                        String absolutePath = filesDir.getPath().toString();
                        // File drops the leading slash of the child name, so this resolves to
                        // resource.zip inside the files directory, the same file the download
                        // writes.
                        String path = new File(filesDir, "/resource.zip").getPath();
                        // Extracts into the files directory itself, so the archive's entries land
                        // beside resource.zip.
                        ZipUtils.unzip(path.toString(), absolutePath);
                        handler.post(() -> {
                            progressDialog.dismiss();
                            Toast.makeText(getContext(), "解压成功", Toast.LENGTH_LONG).show();
                        });
                    } catch (Exception e) {
                        // Any exception, including a missing or damaged archive, closes the dialog
                        // and shows the error toast in place of the success one.
                        handler.post(() -> {
                            progressDialog.dismiss();
                            Toast.makeText(getContext(), "解压异常,文件不正确，或者文件不存在", Toast.LENGTH_LONG).show();
                        });
                    }
                }).start();


            }
        });
        // 删除zip文件
        btn_delete_zip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File filesDir = getContext().getFilesDir();
                File zip = new File(filesDir, "resource.zip");
                // The existence check picks the message; the result of delete itself is not
                // checked.
                if (zip.exists()) {
                    zip.delete();
                    handler.post(() -> Toast.makeText(getContext(), "删除成功", Toast.LENGTH_SHORT).show());
                } else {
                    // Shown directly because click listeners already run on the main thread.
                    Toast.makeText(getContext(), "删除的文件不存在", Toast.LENGTH_SHORT).show();
                }
            }
        });


        btn_threshold_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 存放到shardPreference
                SharedPreferences mySharedPreferences = getContext().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
                Editable threshold = edit_threshold.getText();

                // apply updates the in-memory preferences at once and writes to disk later, so the
                // read in the posted Runnable already sees the new value.
                mySharedPreferences.edit().putString("threshold", threshold.toString()).apply();
                handler.post(() -> {
                    // The 1e-30 default applies only if the key is absent, which cannot happen
                    // right after the put above.
                    String s = mySharedPreferences.getString("threshold", "1e-30");
                    Toast.makeText(getContext(), "修改成功 读取threshold" + " = " + s, Toast.LENGTH_SHORT).show();
                });

            }
        });


        btn_test_btn.setOnClickListener(v -> {
                    new Thread(() -> {
                                // Builds a default character for demo_user, converts it to its
                                // value form and back, then prints the rebuilt object on a
                                // background thread.
                                RoleCharacter roleCharacter = RoleCharacter.createDefault("demo_user");
                                RoleCharacter roleCharacter1 = RoleCharacter.convertVoToCharacter(RoleCharacter.convertCharacterToVo(roleCharacter));
                                System.out.println(roleCharacter1);
                                System.out.println(roleCharacter1);
                            }
                    ).start();
                }
        );

    }



    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * A second download path that fetches the same metadata and writes the same resources.zip
     * target. Progress is published from doInBackground and shown in onProgressUpdate.
     */
    class MyAsyncTask extends AsyncTask<String, Integer, Void> {
        @Override
        protected Void doInBackground(String... urlString) {
            try {
                String result = RequestUtils.doGet(HttpConstant.SERVER_URL_PORT + "/member/files/get/resource.zip");
                Gson gson1 = new Gson();
                AjaxResponse ajaxResponse = gson1.fromJson(result, AjaxResponse.class);
                Object data = ajaxResponse.getData();
                Gson gson2 = new Gson();
                String s1 = gson2.toJson(data);
                Files files = gson2.fromJson(s1, Files.class);
                String fileUrl = files.getDownloadUrl();
                if(fileUrl.contains("http://127.0.0.1")){
                     fileUrl = fileUrl.replace("http://127.0.0.1","http://203.0.113.10");
                }
                Long fileSize0 = files.getFileSize();
                long totalBytesRead = 0; // 总共读取的字节数

                // A zero size only triggers a warning toast; the code still goes on and attempts
                // the download.
                if (fileSize0 == 0L) {
                    handler.post(() -> Toast.makeText(getContext(), "文件大小0检测数据库是否未标识，或者下载失败", Toast.LENGTH_LONG).show());
                }

                // The size is narrowed to int, both as the stream buffer size and as the progress
                // divisor.
                int fileSize = fileSize0.intValue();
                URL url = new URL(fileUrl);
                URLConnection connection = url.openConnection();
                connection.connect();

                // The buffer is sized to the whole reported file length.
                InputStream input = new BufferedInputStream(url.openStream(), fileSize);


                File filesDir = getActivity().getFilesDir();
                final File file = new File(filesDir, "resource.zip");
                // Any earlier archive is removed first, so the new stream never mixes with old
                // bytes.
                if (file.exists()) {
                    Log.e("demo_user", "存在同名文件 删除");
                    file.delete();
                }
                OutputStream output = new FileOutputStream(file);

                byte[] buffer = new byte[1024];
                int count;
                // Each chunk adds to totalBytesRead before progress is published. For 2048 of 4096
                // bytes, 100 * 2048 / 4096 = 50. The long product keeps 100 times a large byte
                // count from overflowing int.
                while ((count = input.read(buffer)) != -1) {
                    // 将读取到的字节数累加到总共读取的字节数中
                    totalBytesRead += count;
                    // 使用文件大小和读取到的字节数计算下载进度
                    publishProgress((int) (100L * totalBytesRead / fileSize));


                    output.write(buffer, 0, count);
                }

                // Streams are closed only on the normal path. Any exception skips straight to the
                // catch block, which just prints the stack trace.
                output.flush();
                output.close();
                input.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onProgressUpdate(Integer... progress) {
            // 设置进度条进度
            int progress1 = progress[0];
            // AsyncTask delivers this on the main thread, so the bar can be updated directly.
            progress_bar_home.setProgress(progress1);
            Log.e("demo_user",progress1 + "%");
        }
    }
    // 每6秒向服务器发送一个空的UDP心跳包
    public void heart(){
        // Runs an endless loop on its own thread. Each cycle sleeps six seconds first, so the
        // first packet leaves six seconds after the call.
        new Thread(()->{
                    while(true){
                        try {
                            Thread.sleep(1000 * 6);
                        } catch (InterruptedException e) {
                            // An interrupt during the sleep surfaces as an unchecked exception,
                            // which ends the loop and its thread.
                            throw new RuntimeException(e);
                        }

                        DatagramSocket socket = null;
                        try {
                            // A new socket is opened for each packet and closed right after
                            // sending.
                            socket = new DatagramSocket();
                            InetAddress destinationAddress = InetAddress.getByName("203.0.113.10");
                            int destinationPort = 20446; // UDP服务器的端口号
                            // The packet carries a zero-length payload; only its arrival at the
                            // destination port matters.
                            byte[] sendData = new byte[0];
                            DatagramPacket sendPacket = new DatagramPacket(sendData, sendData.length, destinationAddress, destinationPort);
                            socket.send(sendPacket);
                            socket.close();
                        } catch (SocketException | UnknownHostException e) {
                            throw new RuntimeException(e);
                        } catch (IOException e) {
                            throw new RuntimeException(e);
                        }
                    }
                }

        ).start();

    }
}
