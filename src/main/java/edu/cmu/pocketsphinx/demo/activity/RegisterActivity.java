/*
 * Registers an account by phone number. One button asks the server for a verification code. The
 * other checks that both password entries match, then submits the code, the phone number and the
 * MD5 hex of the password. Both requests run on new threads and show the server's message in a
 * toast posted to the main thread. On code 200 the phone number and the typed password go back to
 * the caller as the result.
 */
package edu.cmu.pocketsphinx.demo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import edu.cmu.pocketsphinx.demo.R;
import edu.cmu.pocketsphinx.demo.api.PhoneCodeApi;
import edu.cmu.pocketsphinx.demo.model.AjaxResponse;
import edu.cmu.pocketsphinx.demo.utils.MD5Utils;

/**
 * 注册账号：手机号收验证码，密码输入两次，成功后把账号密码交回登录页（resultCode 1）
 */
public class RegisterActivity extends AppCompatActivity {

    EditText edit_phone;
    EditText edit_code;
    EditText edit_password;
    EditText edit_password_confirm;
    Button btn_get_code;
    Button btn_create_account;

    /**
     * Bound to the main looper so toasts and finish run on the UI thread after the network calls.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        edit_phone = findViewById(R.id.edit_phone);
        edit_code = findViewById(R.id.edit_code);
        edit_password = findViewById(R.id.edit_password);
        edit_password_confirm = findViewById(R.id.edit_password_confirm);
        btn_get_code = findViewById(R.id.btn_get_code);
        btn_create_account = findViewById(R.id.btn_create_account);

        btn_get_code.setOnClickListener(v -> {
            String phone = edit_phone.getText().toString().trim();
            // The phone number is read on the main thread, and only the request runs on the worker
            // thread.
            new Thread(() -> {
                AjaxResponse response = PhoneCodeApi.getCode(phone);
                handler.post(() -> Toast.makeText(this, response.getMsg(), Toast.LENGTH_SHORT).show());
            }).start();
        });

        btn_create_account.setOnClickListener(v -> {
            String phone = edit_phone.getText().toString().trim();
            String code = edit_code.getText().toString().trim();
            String password = edit_password.getText().toString().trim();
            // Both entries are trimmed before comparing, so trailing spaces alone don't cause a
            // mismatch. A mismatch stops before any request is sent.
            if (!password.equals(edit_password_confirm.getText().toString().trim())) {
                Toast.makeText(this, "密码不一致", Toast.LENGTH_SHORT).show();
                return;
            }
            new Thread(() -> {
                // Only the MD5 hex of the password is sent; the plain text stays on the device.
                AjaxResponse response = PhoneCodeApi.register(code, phone, MD5Utils.encrypt(password));
                handler.post(() -> {
                    Toast.makeText(this, response.getMsg(), Toast.LENGTH_SHORT).show();
                    if (response.getCode() == 200) {
                        Intent intent = new Intent();
                        intent.putExtra("username", phone);
                        // The result carries the plain password as typed, not the hash.
                        intent.putExtra("password", password);
                        // Result code 1 marks success. If the user leaves without registering, no
                        // result is set and the caller gets the default RESULT_CANCELED.
                        setResult(1, intent);
                        finish();
                    }
                });
            }).start();
        });
    }
}
