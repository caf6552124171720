/*
 * Drives the login screen: onCreate records the device ID, shows a first-run agreement dialog,
 * binds views and listeners, and refills saved credentials when remember-me is set. Pressing login
 * checks the two fields, hashes a short password in place and shows a progress dialog. A worker
 * thread then posts the credentials as JSON, fetches version info, and opens either
 * CharacterActivity (after saving or clearing remembered credentials) or ErrorActivity with the
 * server message and code. Most UI work from the worker goes through a main-looper Handler. The
 * userinfo preferences keep isFirstUse, isRememberMe, username and password across launches.
 */
package edu.cmu.pocketsphinx.demo.activity;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.gson.Gson;

import edu.cmu.pocketsphinx.demo.R;
import edu.cmu.pocketsphinx.demo.constants.HttpConstant;
import edu.cmu.pocketsphinx.demo.model.AjaxResponse;
import edu.cmu.pocketsphinx.demo.model.User;
import edu.cmu.pocketsphinx.demo.model.Versions;
import edu.cmu.pocketsphinx.demo.oss.RequestUtils;
import edu.cmu.pocketsphinx.demo.prompts.MyProgress;
import edu.cmu.pocketsphinx.demo.utils.MD5Utils;
import edu.cmu.pocketsphinx.demo.utils.PermissionUtils2;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    Button btn_use_activation_code;
    Button btn_change_password;
    Button btn_register_phone;
    ImageView image_login_bkg;
    Button btn_login;
    EditText edit_username;
    EditText edit_password;
    TextView have_no_id_go_register;
    CheckBox checkbox_remember_me;
    Spinner spinner_language;
    TextView text_login;
    ProgressDialog progressDialog;
    AlertDialog alertDialog;

    /**
     * Bound to the main looper so worker-thread code can post toasts, dialog dismissals and
     * activity starts to the UI thread; onCreate replaces it with another main-looper Handler
     * before any use shown here.
     */
    Handler handler=new Handler(Looper.getMainLooper());

    SharedPreferences sharedPreferences;

    /**
     * Toggled on every login click. A click that finds it false sets it and runs the login; a
     * click that finds it true only clears it. So consecutive presses alternate between logging in
     * and being ignored.
     */
    boolean preDoubleClick;

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult to pick
     * out the phone-state grant.
     */
    private static final int REQUEST_READ_PHONE_STATE = 123;
    private String username;
    private String password;

    private final String TAG = "LoginActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_login);

        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });


        // The same userinfo file is reopened in init and in the remember-me handler, so all three
        // share one set of keys.
        sharedPreferences = getSharedPreferences("userinfo", MODE_PRIVATE);


        // Defaults to true, so the agreement dialog appears whenever the key has never been
        // written; only the agree button sets it to false.
        boolean isFirstUse = sharedPreferences.getBoolean("isFirstUse", true);
        System.out.println(isFirstUse);

        if(isFirstUse) {
            showAgreementDialog();
        }


        //兼容安卓34的问题，android的deviceId获取不到问题
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // 或者使用其他方式获取设备ID
            // Context.getDeviceId is the virtual device id, the same 0 on every phone
            String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            Log.e(TAG, "deviceId" + deviceId);
            // Both SDK branches read ANDROID_ID the same way; appending an empty string turns a
            // null result into the text "null" rather than storing null in the shared static
            // field.
            HttpConstant.DEVICE_VALUE_IMEI = deviceId+"";
        } else {
            // 对于低于Android 14的版本，获取Android ID
            String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            Log.e(TAG, "deviceId" + deviceId);
            HttpConstant.DEVICE_VALUE_IMEI = deviceId+"";
        }


        // Replaces the field's Handler with a fresh main-looper one; init must then run before
        // setListener, because setListener dereferences views that init looks up.
        handler = new Handler(Looper.getMainLooper());


        //初始化页面
        init();
        //获取网络权限
        initPermit();
        //准备相关数据
        prepareData();
        //设置监听
        setListener();
    }


    private void prepareData() {
    }

    private void setListener() {

        // Only these two views route to the activity's onClick; the other buttons get their own
        // listeners in init.
        btn_login.setOnClickListener(this);
        have_no_id_go_register.setOnClickListener(this);
    }



    private void initPermit() {
        // A grant needs no action; a denial only shows a long toast and the screen stays usable.
        PermissionUtils2.requestInternetPermission(this, new PermissionUtils2.PermissionCallback() {
            @Override
            public void onPermissionGranted() {
            }

            @Override
            public void onPermissionDenied() {
                // 当权限被拒绝时的处理
                Toast.makeText(LoginActivity.this, "获取网络权限失败", Toast.LENGTH_LONG).show();
            }
        });
    }

    private void init() {

        image_login_bkg = findViewById(R.id.image_login_bkg);
        btn_login = findViewById(R.id.btn_login);
        btn_change_password = findViewById(R.id.btn_change_password);
        btn_register_phone = findViewById(R.id.btn_register_phone);
        edit_username = findViewById(R.id.edit_username);
        edit_password = findViewById(R.id.edit_password);
        have_no_id_go_register = findViewById(R.id.have_no_id_go_register);
        checkbox_remember_me = findViewById(R.id.checkbox_remember_me);
        spinner_language = findViewById(R.id.spinner_language);
        btn_use_activation_code = findViewById(R.id.btn_use_activation_code);
        text_login = findViewById(R.id.text_login);

        sharedPreferences = getSharedPreferences("userinfo", MODE_PRIVATE);

        progressDialog = new ProgressDialog(this);
        // Built once with the application context, a fixed title and message, and a positive
        // button that just dismisses it.
        alertDialog = new AlertDialog.Builder(getApplicationContext())
                .setTitle("提示")
                .setMessage("登录失败")
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();


        // Runs after the EditText and CheckBox lookups above, since it writes into those views.
        isRememberMeSoLoadUserInfo();


        // Fades the background from transparent to opaque over 2500 ms and back, forever, after a
        // 2000 ms start delay, so one full fade-in-and-out cycle takes 5000 ms.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(image_login_bkg, "alpha", 0, 1);
        alpha.setRepeatCount(ValueAnimator.INFINITE);
        alpha.setRepeatMode(ValueAnimator.REVERSE);
        alpha.setStartDelay(2000);
        alpha.setDuration(2500);
        alpha.start();

        // 创建适配器对象
        ArrayAdapter<CharSequence> arrayAdapter = ArrayAdapter.createFromResource(
                getApplicationContext(),
                R.array.language,
                android.R.layout.simple_spinner_dropdown_item
        );
        // 设置数据到 Spinner
        spinner_language.setAdapter(arrayAdapter);

    // 设置 onItemSelectListener 监听
    spinner_language.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            // The cast assumes each entry of R.array.language comes back as a plain String.
            String itemAtPosition = (String) parent.getItemAtPosition(position);

            Log.e(TAG, "点击内容" + itemAtPosition);

            // This callback already runs on the UI thread; posting only defers the toast to the
            // next pass of the loop.
            handler.post(()->{
                Toast.makeText(LoginActivity.this, "选中了" + itemAtPosition, Toast.LENGTH_SHORT)
                        .show();

            });
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    });

            // 使用激活码
        btn_use_activation_code.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(LoginActivity.this, ActivationCodeActivity.class);
                    startActivity(intent);
                }
            });

            // 手机快速注册
        btn_register_phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(LoginActivity.this, RegisterFastActivity.class);
                    startActivity(intent);
                }
            });

            // 忘记密码
        btn_change_password.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(LoginActivity.this, ChangePwdActivity.class);
                    startActivity(intent);
                }
            });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 0 matches the startActivityForResult call for RegisterActivity; resultCode
        // 1 and non-null data are both required before the returned username and password are
        // copied into the fields.
        if (requestCode == 0 && resultCode == 1 && data != null) {
            String username = data.getStringExtra("username");
            String password = data.getStringExtra("password");

            edit_username.setText(username);
            edit_password.setText(password);

        }
    }

    @Override
    public void onClick(View v) {

        // Starts as the trimmed raw password and is replaced by the hash below when the typed
        // value is shorter than 31 characters.
        String md5Password = edit_password.getText().toString().trim();
        String username = edit_username.getText().toString().trim();

        int id = v.getId();
        if (id == R.id.btn_login) {

            // Second press of a pair: clears the flag and posts an empty task delayed by 3000 ms,
            // so no login request is sent.
            if (preDoubleClick) {
                handler.postDelayed(() -> {
                }, 3000);
                preDoubleClick = false;

            } else {

                preDoubleClick = true;

                // The empty checks use the untrimmed text, so a field holding only spaces passes
                // here and becomes empty once trimmed.
                if (edit_username == null || edit_username.getText().toString().isEmpty()) {
                    Toast.makeText(this, "用户名不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (edit_password == null || edit_password.getText().toString().isEmpty()) {
                    Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Values of 31 or more characters are taken as already hashed and sent as they
                // are. Shorter input, such as a typed "abc", is replaced by
                // MD5Utils.encrypt("abc") both in the request and in the field, so the field then
                // shows the value that is sent.
                if (edit_password.getText().toString().trim().length() < 31) {
                    md5Password = MD5Utils.encrypt(edit_password.getText().toString().trim());
                    edit_password.setText(md5Password);
                }

                //能到这是用了最普通的方式进行登录功能对接服务器的
                MyProgress.myDialogShow(this, handler, progressDialog);

                //对接服务端
                String finalMd5Password = md5Password;
                // Read after the hash is written back, so the lambda captures effectively final
                // copies of both credentials as submitted.
                String finalUsername = edit_username.getText().toString().trim();
                // Network calls run off the main thread; toasts and the error path are posted to
                // handler, while the success path starts CharacterActivity directly from this
                // thread.
                new Thread(() -> {

                    AjaxResponse ajaxResponse = sendToRemoteUserService(finalMd5Password, finalUsername);


                    //去请求是否有新版的更新.
                    Versions newVersion = Versions.getVersion(handler, this);

                    // A null response means sendToRemoteUserService has already posted a failure
                    // toast; the worker stops here without touching the progress dialog.
                    if (ajaxResponse == null) {

                        return;
                    } else if (ajaxResponse == null) {

                        handler.post(() -> {
                            Toast.makeText(LoginActivity.this, "响应为空", Toast.LENGTH_SHORT).show();
                        });

                        return;
                    }


                    // Only code 200 counts as success; any other code goes to ErrorActivity along
                    // with the server's message.
                    if (200 == ajaxResponse.getCode()) {

                        //处理 RememberMe 相关操作
                        RememberMeOnCheckedHandle();




                        // Remembered credentials are saved or cleared just before this, while the
                        // fields still hold the submitted values.
                        Intent intent = new Intent(LoginActivity.this, CharacterActivity.class);
                        intent.putExtra("username", finalUsername);

                        //添加数据到Intent中
                        if(newVersion!=null) {
                            // Version extras are added only when the lookup returned a result;
                            // otherwise CharacterActivity receives just the username.
                            intent.putExtra("version", newVersion.getVersionNumber());
                            intent.putExtra("versionLink", newVersion.getDownloadLink());
                        }

                        //启动Activity
                        startActivity(intent);
                        // Ends the login screen so that navigating back from CharacterActivity
                        // does not return here.
                        finish();//onDestroy

                    } else if (ajaxResponse != null) {

                        AjaxResponse finalAjaxResponse = ajaxResponse;
                        handler.post(() -> {
                            //关闭进度对话框
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }

                            Intent intent = new Intent(LoginActivity.this, ErrorActivity.class);
                            intent.putExtra("msg", finalAjaxResponse.getMsg());
                            intent.putExtra("code", finalAjaxResponse.getCode());
                            startActivity(intent);
                        });
                    }

                }).start();
            }


        } else if (id == R.id.checkbox_auto_login) {
        } else if (id == R.id.have_no_id_go_register) {

            Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
            // Request code 0 ties the result to onActivityResult, which refills the fields from
            // the registration screen.
            startActivityForResult(intent, 0);
        } else {
            // Reached by any other view routed here; the checkbox_auto_login branch above does
            // nothing either.
            Log.e(TAG, "未识别的新view 需要处理");
        }
    }

    /**
     * 读取本地数据的用户名密码 自动填充信息
     */
    private void isRememberMeSoLoadUserInfo() {


        // Defaults to false, so nothing is filled in until a successful login with the box checked
        // has stored credentials.
        boolean isRememberMe = sharedPreferences.getBoolean("isRememberMe", false);


        String username = sharedPreferences.getString("username", "");
        String password = sharedPreferences.getString("password", "");


        Log.e(TAG, "isRememberMe:" + username);


        // The password is restored exactly as stored, without hashing, and the checkbox is ticked
        // so the next successful login saves again.
        if (isRememberMe) {
            edit_password.setText(password);
            edit_username.setText(username);
            checkbox_remember_me.setChecked(true);
        }
    }


    /**
     * 处理 RememberMe 相关操作
     */
    private void RememberMeOnCheckedHandle() {

        // Called from the login worker thread; the checked state and field text are read there,
        // and only the clearing branch posts its view changes to the UI thread.
        if (checkbox_remember_me.isChecked()) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("username", edit_username.getText().toString().trim())
                    .putBoolean("isRememberMe", true);

            // Check if password length is less than 31
            if (edit_password.getText().toString().trim().length() < 31) {
                editor.putString("password", MD5Utils.encrypt(edit_password.getText().toString().trim()));
            } else {
                editor.putString("password", edit_password.getText().toString().trim());
            }

            // apply writes asynchronously, so the worker does not wait on disk before
            // CharacterActivity starts.
            editor.apply(); // Apply changes to SharedPreferences

        } else {
            // Shadows the field with a fresh handle to the same userinfo file; clearing resets the
            // flag and stores empty strings instead of removing the keys.
            SharedPreferences sharedPreferences = getSharedPreferences("userinfo", MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();

            // Clear SharedPreferences
            editor.putBoolean("isRememberMe", false)
                    .putString("username", "")
                    .putString("password", "")
                    .apply();

            // Clear UI fields, on the main thread: this runs on the login worker
            runOnUiThread(() -> {
                edit_username.setText("");
                edit_password.setText("");
                checkbox_remember_me.setChecked(false);
            });
        }
    }


    /**
     * 将用户名密码等登陆信息发送到服务器去 ，做用户验证
     */
    private AjaxResponse sendToRemoteUserService(String finalMd5Password, String finalUsername) {
        // Gson serialises this User, holding the already-processed password and the trimmed
        // username, as the login request body.
        User user = new User();
        user.setPassword(finalMd5Password);
        user.setUsername(finalUsername);

        String json = new Gson().toJson(user);

        String s;
        AjaxResponse ajaxResponse = null;
        try {
            // Posts the JSON to the login path appended to HttpConstant.SERVER_URL_PORT; a null
            // reply is treated as a connection failure.
            s = RequestUtils.doPost(HttpConstant.SERVER_URL_PORT + "/member/user/login", json);

            if (s == null) {
                //连接服务器失败，请检查网络设置
                handler.post(() -> Toast.makeText(LoginActivity.this, "连接服务器失败，请检查网络设置1", Toast.LENGTH_LONG).show());
                return null;
            }

            Log.e(TAG, "s = " + s);

            ajaxResponse = new Gson().fromJson(s, AjaxResponse.class);
            System.out.println(ajaxResponse);

        } catch (Exception e) {
            // Any exception, including a Gson parse error, posts the second failure toast and
            // leaves ajaxResponse null, so the caller sees the same null as for a missing reply.
            handler.post(() -> Toast.makeText(LoginActivity.this, "连接服务器失败，请检查网络设置2", Toast.LENGTH_SHORT).show());
            Log.e(TAG, "e = " + e.getMessage());
        }

        return ajaxResponse;
    }

    /**
     * Compares the fields against a fixed pair: the username must be exactly "admin" and the
     * password field must equal MD5Utils.encrypt("admin"). The field text is neither trimmed nor
     * hashed first.
     */
    private boolean authenticate() {
        Editable text = edit_username.getText();
        Editable text1 = edit_password.getText();
        Log.e(TAG, text1 + "" + text + ":" + MD5Utils.encrypt("admin").equals(text1.toString()));
        Log.e(TAG, MD5Utils.encrypt("admin"));
        Log.e(TAG, text1.toString());
        if ("admin".equals(text.toString()) && MD5Utils.encrypt("admin").equals(text1.toString())) {
            Log.e(TAG, text1 + "" + text);
            return true;
        } else {
            return false;
        }
    }

    /**
     * When READ_PHONE_STATE is already granted, it reads the device ID at once; otherwise the
     * answer arrives in onRequestPermissionsResult under REQUEST_READ_PHONE_STATE.
     */
    private void requestPhoneStatePermission() {

        // 首先检查权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {

            // 如果没有权限，则请求权限
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_READ_PHONE_STATE);
        } else {
            // 如果已经有权限了，去获取设备ID
            getIMEI();
        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_READ_PHONE_STATE) {
            // Only the first result is checked, matching the single permission requested; a denial
            // or an empty result array leaves the device ID from onCreate in place.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 权限被授予了，获取设备ID
                getIMEI();
            }
        }
    }

    private void getIMEI() {
        TelephonyManager telephonyManager =
                (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            // Overwrites the ANDROID_ID value stored in onCreate with the TelephonyManager device
            // ID.
            HttpConstant.DEVICE_VALUE_IMEI = telephonyManager.getDeviceId(); // 此方法已废弃，使用时需要相应处理
        }
    }

    private void showAgreementDialog() {
        SpannableString message = new SpannableString("感谢您使用示例课堂\n"
                +"\n"
                +"示例课堂非常重视您的隐私保护和个人信息保护。在您使用示例课堂前，请务必认证阅读《服务协议》和《隐私政策》全部条款，您同意并接受全部协议条款后方可使用我们提供的服务。");

        // 服务协议 超链接
        int startIndex = message.toString().indexOf("《服务协议》");
        // indexOf finds the first occurrence of the title and the end index is exclusive, so the
        // span covers exactly the bracketed text.
        int endIndex = startIndex + "《服务协议》".length();

        ClickableSpan serviceClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(LoginActivity.this, ServiceProtocolActivity.class);
                startActivity(intent);

            }
        };

        // Flag 0 adds no extra span behaviour; the span reacts to taps only once the message view
        // has a LinkMovementMethod.
        message.setSpan(serviceClickableSpan, startIndex, endIndex, 0);


        // 《隐私政策》超链接

        startIndex = message.toString().indexOf("《隐私政策》");
        endIndex = startIndex + "《隐私政策》".length();

        ClickableSpan privateClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(LoginActivity.this, PrivateProtocolActivity.class);
                startActivity(intent);
            }
        };

        message.setSpan(privateClickableSpan, startIndex, endIndex, 0);


        // 创建 AlertDialog.Builder 对象
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // 设置标题
        builder.setTitle("温馨提示");
        // Not cancelable, so neither back nor an outside tap can dismiss it; the user must choose
        // to agree or disagree.
        builder.setCancelable(false);

        // 设置大段消息
        builder.setMessage(message);

        // 设置“同意”按钮和事件处理器
        builder.setPositiveButton("同意", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // 用户点击了“同意”按钮，记录已不是首次使用
                handler.post(()-> {
                    // Persisted only on agreement, so every launch shows this dialog again until
                    // then.
                    sharedPreferences.edit().putBoolean("isFirstUse", false).apply();
                });
                dialog.dismiss();
            }
        });

        // 设置“不同意”按钮和事件处理器
        builder.setNegativeButton("不同意", new DialogInterface.OnClickListener() {
            // Disagreeing closes the login screen without writing isFirstUse, so the dialog
            // returns on the next launch.
            public void onClick(DialogInterface dialog, int id) {
                // 用户点击了“不同意”按钮
                finish();

            }
        });

        // 创建对话框
        AlertDialog dialog = builder.create();

        // 显示对话框
        dialog.show();

        // Looked up after show(), once the dialog's content has been set up; without the movement
        // method the ClickableSpans would not respond to taps.
        TextView messageView = dialog.findViewById(android.R.id.message);
        if (messageView != null) {
            messageView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    private void requestMac() {
    }

}
