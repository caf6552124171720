/*
 * Resets an account password in two stages on one screen. First the user enters a phone number and
 * requests a verification code; once the server accepts, the phone row is hidden and the code, new
 * password, confirmation and submit fields appear. Both server calls run on new background threads
 * and post every result to the main looper through handler, and a null response is reported as no
 * server reply. At submit time the phone text is still read from its hidden field, so that field
 * must keep its text between the stages. The new password is hashed with MD5Utils and sent with
 * the code.
 */
package edu.cmu.pocketsphinx.demo.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import edu.cmu.pocketsphinx.demo.R;
import edu.cmu.pocketsphinx.demo.api.PhoneCodeApi;
import edu.cmu.pocketsphinx.demo.model.AjaxResponse;
import edu.cmu.pocketsphinx.demo.model.User;
import edu.cmu.pocketsphinx.demo.utils.MD5Utils;

public class ChangePwdActivity extends AppCompatActivity {

    /**
     * Main-looper handler that worker threads use to change views and show toasts or dialogs.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    EditText edit_change_phone;
    Button btn_change_get_code;
    EditText edit_change_code;
    EditText edit_change_pwd;
    EditText edit_change_confirm;
    Button btn_change_comfirm;
    Button btn_change_back;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_change_pwd);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        // once, not on every insets pass, which would return the screen to phone entry
        initView();
        // initView leaves only the back button visible, so these two lines decide that the screen
        // opens on phone entry.
        edit_change_phone.setVisibility(View.VISIBLE);
        btn_change_get_code.setVisibility(View.VISIBLE);
    }

    private void initView() {
        edit_change_phone = findViewById(R.id.edit_change_phone);
        btn_change_get_code = findViewById(R.id.btn_change_get_code);
        edit_change_code = findViewById(R.id.edit_change_code);
        edit_change_pwd = findViewById(R.id.edit_change_pwd);
        edit_change_confirm = findViewById(R.id.edit_change_confirm);
        btn_change_comfirm = findViewById(R.id.btn_change_comfirm);
        btn_change_back = findViewById(R.id.btn_change_back);

        // Hides both stages up front; the caller then reveals the one it needs.
        edit_change_phone.setVisibility(View.GONE);
        btn_change_get_code.setVisibility(View.GONE);
        edit_change_code.setVisibility(View.GONE);
        edit_change_pwd.setVisibility(View.GONE);
        edit_change_confirm.setVisibility(View.GONE);
        btn_change_comfirm.setVisibility(View.GONE);
        btn_change_back.setVisibility(View.VISIBLE);

        btn_change_get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The phone is trimmed but not checked here, so whether it is usable is decided by
                // the server's response.
                String phone = edit_change_phone.getText().toString().trim();
                // The network call stays off the main thread; views are changed only inside
                // handler.post.
                new Thread(()->{
                    AjaxResponse ajaxResponse = PhoneCodeApi.getCodeReset(phone);
                    if (ajaxResponse == null){
                        handler.post(()->Toast.makeText(ChangePwdActivity.this,"服务器无响应",Toast.LENGTH_SHORT).show());
                        return;
                    }
                    Integer code = ajaxResponse.getCode();
                    ajaxResponse.getMsg();
                    // Code 200 moves the screen to stage two; any other code shows a dialog and
                    // leaves phone entry visible so the user can request again.
                    if (code == 200){
                        handler.post(()->{
                            // Hiding keeps the field's text, which the confirm listener later
                            // reads as the username.
                            edit_change_phone.setVisibility(View.GONE);
                            btn_change_get_code.setVisibility(View.GONE);
                            edit_change_code.setVisibility(View.VISIBLE);
                            edit_change_pwd.setVisibility(View.VISIBLE);
                            edit_change_confirm.setVisibility(View.VISIBLE);
                            btn_change_comfirm.setVisibility(View.VISIBLE);
                        });
                    } else {
                        handler.post(()-> new AlertDialog.Builder(ChangePwdActivity.this).setTitle("提示")
                                .setMessage("请求验证失败").setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).create().show());
                    }

                }).start();
            }
        });
        btn_change_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btn_change_comfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs on the main thread, so the validation toast and dialog below are shown
                // directly without the handler.
                String code = edit_change_code.getText().toString().trim();
                String phone = edit_change_phone.getText().toString().trim();
                String pwd = edit_change_pwd.getText().toString().trim();
                String confirm = edit_change_confirm.getText().toString().trim();
                // Only an empty password and a mismatch are rejected here; the code field is
                // passed on as entered, even if empty.
                if (pwd.isEmpty()) {
                    Toast.makeText(ChangePwdActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Both sides are trimmed first, so passwords that differ only by leading or
                // trailing spaces count as equal.
                if (!pwd.equals(confirm)){
                    new AlertDialog.Builder(ChangePwdActivity.this).setTitle("提示").setMessage("密码不一致").setCancelable(false)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create().show();
                    return;
                }
                // Reads the field again instead of reusing pwd, which yields the same trimmed
                // text; the User built next carries only this hash, never the plain password.
                String newPassword = MD5Utils.encrypt(edit_change_pwd.getText().toString().trim());
                User user = new User();
                // The phone number serves as the account username for the reset.
                user.setUsername(phone);
                user.setPassword(newPassword);
                new Thread(()->{
                    // The verification code from stage two is sent alongside the user, and the
                    // server decides whether it matches.
                    AjaxResponse ajaxResponse = PhoneCodeApi.resetPwd(code,user);
                    if (ajaxResponse == null){
                        handler.post(()->Toast.makeText(ChangePwdActivity.this,"服务器无响应",Toast.LENGTH_SHORT).show());
                        return;
                    }
                    Integer ret = ajaxResponse.getCode();
                    ajaxResponse.getMsg();
                    // On success the dialog's button also closes the screen; on failure the dialog
                    // is only dismissed, so the user can edit the fields and submit again.
                    if (ret == 200){
                        handler.post(()-> new AlertDialog.Builder(ChangePwdActivity.this).setTitle("提示").setMessage("修改成功").setCancelable(false)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        finish();
                                    }
                                }).create().show());
                    } else {
                        handler.post(()-> new AlertDialog.Builder(ChangePwdActivity.this).setTitle("提示").setMessage("修改失败").setCancelable(false)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).create().show());
                    }
                }).start();
            }
        });
    }
}
