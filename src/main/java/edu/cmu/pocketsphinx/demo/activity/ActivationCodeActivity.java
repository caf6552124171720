/*
 * Collects a product key, account, password and target language, then asks the server to authorize
 * that key for the account. Input checks run on the main thread in the submit listener. The
 * network call runs on a new background thread in authenticateProductKey, and every UI result is
 * posted back through the main-looper handler. The spinner listener keeps language in step with
 * the selection, and the submit check reads it.
 */
package edu.cmu.pocketsphinx.demo.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import edu.cmu.pocketsphinx.demo.R;
import edu.cmu.pocketsphinx.demo.api.AuthenticateApi;
import edu.cmu.pocketsphinx.demo.model.AjaxResponse;
import edu.cmu.pocketsphinx.demo.model.vo.ProductKeyVo;
import edu.cmu.pocketsphinx.demo.utils.MD5Utils;

public class ActivationCodeActivity extends AppCompatActivity {

    Button btn_activation_back;

    Button btn_activation_submit;

    EditText edit_activation_account;

    EditText edit_activation_code;

    EditText edit_activation_password;

    /**
     * Bound to the main looper so background threads can post toasts and dialogs onto the UI
     * thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    Spinner spinner_target_language;

    /**
     * Holds the text of the spinner item chosen last; while it is empty, submit refuses with a
     * toast.
     */
    String language;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_activation_code);
        // Pads the root view by the system bar insets so content drawn edge to edge is not hidden
        // under the status or navigation bar.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
          initView();
    }

    private void initView() {
        spinner_target_language = findViewById(R.id.spinner_target_language);
        edit_activation_code = findViewById(R.id.edit_activation_code);
        btn_activation_submit = findViewById(R.id.btn_activation_submit);
        edit_activation_password = findViewById(R.id.edit_activation_password);
        edit_activation_account = findViewById(R.id.edit_activation_account);
        btn_activation_back = findViewById(R.id.btn_activation_back);

        language = "";
        // Items come from the lean_language string array resource, so the chosen language is
        // whatever text that array holds.
        ArrayAdapter<CharSequence> languageAdapter = ArrayAdapter.createFromResource(this,R.array.lean_language,android.R.layout.simple_spinner_dropdown_item);
        spinner_target_language.setAdapter(languageAdapter);
        spinner_target_language.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String value = (String) parent.getItemAtPosition(position);
                language = value;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btn_activation_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        btn_activation_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // Checks run in the order key, account, password, language, and the first empty one
               // shows its toast and stops the submit; values are trimmed, so whitespace-only
               // input counts as empty.
               String productKey = edit_activation_code.getText().toString().trim();
               if ("".equals(productKey)){
                   // The click listener already runs on the main thread; posting only queues the
                   // toast until after the click returns.
                   handler.post(()->Toast.makeText(ActivationCodeActivity.this,"请先输入激活码",Toast.LENGTH_SHORT).show());
                   return;
               }
               String username = edit_activation_account.getText().toString().trim();
                if ("".equals(username)){
                    handler.post(()->Toast.makeText(ActivationCodeActivity.this,"请先输入账号",Toast.LENGTH_SHORT).show());
                    return;
                }
               String password = edit_activation_password.getText().toString().trim();
                if ("".equals(password)){
                    handler.post(()->Toast.makeText(ActivationCodeActivity.this,"请先输入密码",Toast.LENGTH_SHORT).show());
                    return;
                }
                if ("".equals(language)){
                    handler.post(()->Toast.makeText(ActivationCodeActivity.this,"请先选择激活语言",Toast.LENGTH_SHORT).show());
                    return;
                }
                // A password of 31 or more characters is sent exactly as typed. A shorter one is
                // hashed and the hash is written back into the field, so a second submit re-hashes
                // it only if that hash is itself shorter than 31 characters.
                if (password.length()<31) {
                    password =  MD5Utils.encrypt(password);
                    edit_activation_password.setText(password);
                }
                ProductKeyVo productKeyVo = new ProductKeyVo();
                productKeyVo.setPassword(password);
                productKeyVo.setProductKeys(productKey);
                productKeyVo.setUsername(username);
                productKeyVo.setLanguage(language);
                // Hands off to a background thread, so this listener returns at once.
                authenticateProductKey(productKeyVo);
            }
        });
    }

    private void authenticateProductKey(ProductKeyVo productKeyVo) {
        new Thread(()->{
            // Blocking server call, which is why it runs on its own thread rather than the UI
            // thread.
            AjaxResponse ajaxResponse = AuthenticateApi.authenticateToken(productKeyVo);
            String msg = ajaxResponse.getMsg();
            Integer code = ajaxResponse.getCode();
            // On code 200 the msg field carries the authorization time shown in the dialog; on any
            // other code, msg is shown as the toast text instead.
            if (code == 200){
                // 获取成功
                handler.post(()->
                        new AlertDialog.Builder(this).setCancelable(false)
                                .setTitle("提示").setMessage("授权成功 \n 账号:"+productKeyVo.getUsername() + "\n授权时间:"+msg +"\n学习语言:"+productKeyVo.getLanguage())
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The dialog cannot be cancelled, so this button is the
                                        // only way out, and it also closes the activation screen.
                                        dialog.dismiss();
                                        finish();
                                    }
                                }).create().show()
                );
            } else {
                // 获取失败
                handler.post(()->Toast.makeText(this,msg,Toast.LENGTH_SHORT).show());

            }
        }).start();
    }
}
