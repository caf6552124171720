/*
 * Lets a user register by phone number: one button asks the server for a code for the typed phone,
 * another sends the code, phone and hashed password to the register call, and a back button closes
 * the screen. Each network call runs on its own new thread and hands its result to handler, which
 * is bound to the main looper, so the toast and any navigation happen on the UI thread. After a
 * successful registration the screen closes itself one second later by clicking the back button in
 * code.
 */
package edu.cmu.pocketsphinx.demo.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import edu.cmu.pocketsphinx.demo.R;
import edu.cmu.pocketsphinx.demo.api.PhoneCodeApi;
import edu.cmu.pocketsphinx.demo.model.AjaxResponse;
import edu.cmu.pocketsphinx.demo.utils.MD5Utils;

/**
 * 快速注册界面
 */
public class RegisterFastActivity extends AppCompatActivity {

    // 发送验证码按钮
    Button btn_send_code;
    Button btn_register_back;
    Button btn_register_confirm;

    EditText edit_phone;
    EditText edit_code;
    EditText edit_password;

    /**
     * Created in initView on the main looper; the worker threads post all their UI work through
     * it.
     */
    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_register_fast);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        initView();
    }

    @Override
    public void onBackPressed() {
        // 调用父类的onBackPressed()可以让默认的返回键功能继续生效
        super.onBackPressed();

        // finish() runs after the default back handling, so the screen is also closed when the
        // back button's click handler calls this method directly.
        finish();
    }

    private void initView() {
        // Bound to the main looper explicitly, so posts from the worker threads started below
        // always land on the UI thread.
        this.handler = new Handler(Looper.getMainLooper());
        edit_phone = findViewById(R.id.edit_phone);
        edit_code = findViewById(R.id.edit_code);
        btn_send_code = findViewById(R.id.btn_send_code);
        edit_password = findViewById(R.id.edit_password);

        btn_register_back = findViewById(R.id.btn_register_back);
        btn_register_confirm = findViewById(R.id.btn_register_confirm);
        btn_send_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone text is read on the UI thread before the thread starts; it is only
                // trimmed, so an empty field is sent as an empty string.
                String phone = edit_phone.getText().toString().trim();
                new Thread(()->{
                    AjaxResponse codeResponse = PhoneCodeApi.getCode(phone);
                    Integer code = codeResponse.getCode();
                    // All three branches show the server message as a short toast; the code only
                    // decides which branch runs.
                    if (code == 200){
                        handler.post(()->{
                            Toast.makeText(RegisterFastActivity.this,codeResponse.getMsg(), Toast.LENGTH_SHORT).show();
                        });
                    }else if(code == 500){
                        handler.post(()->{
                            Toast.makeText(RegisterFastActivity.this,codeResponse.getMsg(), Toast.LENGTH_SHORT).show();
                        });
                    }else {
                        handler.post(()->{
                            Toast.makeText(RegisterFastActivity.this,codeResponse.getMsg(), Toast.LENGTH_SHORT).show();
                        });
                    }
                }).start();
            }
        });

        btn_register_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        btn_register_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = edit_phone.getText().toString().trim();
                // The trimmed password goes through MD5Utils.encrypt here, and only that result is
                // passed to register.
                String password = MD5Utils.encrypt(edit_password.getText().toString().trim());
                String code = edit_code.getText().toString().trim();

                new Thread(()->{
                    AjaxResponse registerResponse = PhoneCodeApi.register(code, phone, password);
                    Integer registerResponseCode = registerResponse.getCode();
                    if (registerResponseCode == 200){
                        handler.post(()->{
                            Toast.makeText(RegisterFastActivity.this,registerResponse.getMsg(), Toast.LENGTH_SHORT).show();
                        });

                        // Clicking the back button in code runs onBackPressed, so the screen
                        // closes one second after the success toast is posted.
                        handler.postDelayed(()->{
                            btn_register_back.performClick();
                        },1000);

                    }else if(registerResponseCode == 500){
                        handler.post(()->{
                            Toast.makeText(RegisterFastActivity.this,registerResponse.getMsg(), Toast.LENGTH_SHORT).show();
                        });
                    }else {
                        handler.post(()->{
                            Toast.makeText(RegisterFastActivity.this,registerResponse.getMsg(), Toast.LENGTH_SHORT).show();
                        });
                    }
                }).start();
            }
        });
    }
}
