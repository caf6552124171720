/*
 * Shows a login rejection from the server: the message and code arrive as intent extras, and the
 * back button just finishes the screen.
 */
package edu.cmu.pocketsphinx.demo.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import edu.cmu.pocketsphinx.demo.R;

/**
 * 登录被服务器拒绝时显示服务器的消息和错误码
 */
public class ErrorActivity extends AppCompatActivity {

    TextView text_msg;
    TextView text_code;
    Button btn_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error);

        text_msg = findViewById(R.id.text_msg);
        text_code = findViewById(R.id.text_code);
        btn_back = findViewById(R.id.btn_back);

        text_msg.setText(getIntent().getStringExtra("msg"));
        // The code is concatenated as whatever Serializable was sent, so a missing extra shows
        // "null".
        text_code.setText("错误码:" + getIntent().getSerializableExtra("code"));
        btn_back.setOnClickListener(v -> finish());
    }
}
