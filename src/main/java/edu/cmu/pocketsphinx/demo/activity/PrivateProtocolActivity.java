/*
 * Shows the privacy policy, which is fixed HTML rendered into a text view. The screen is drawn
 * edge to edge, and the back button finishes it.
 */
package edu.cmu.pocketsphinx.demo.activity;

import android.os.Bundle;
import android.text.Html;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import edu.cmu.pocketsphinx.demo.R;

/**
 * 隐私政策
 */
public class PrivateProtocolActivity extends AppCompatActivity {

    TextView text_private_protocol;

    ImageButton private_back_button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_private_protocol);
        // Edge to edge lets content run under the status and navigation bars. Padding the root by
        // their insets keeps the text clear of them, and returning the insets unconsumed leaves
        // them visible to child views.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        text_private_protocol = findViewById(R.id.text_private_protocol);
        private_back_button = findViewById(R.id.private_back_button);
        // The &emsp; entities indent each paragraph by two em spaces. The leading spaces and
        // newlines in the string are collapsed when the HTML is parsed.
        String contentHtml = "    <h2>《隐私政策》</h2>\n" +
                "    <h3>一、收集的信息</h3>\n" +
                "    <p>&emsp;&emsp;本软件只保存您的账号、手机号、角色资料和学习进度，用于登录和记录学习情况。</p>\n" +
                "    <h3>二、录音</h3>\n" +
                "    <p>&emsp;&emsp;跟读时使用麦克风识别您说的单词，录音只在本机处理。</p>\n" +
                "    <h3>三、信息的使用</h3>\n" +
                "    <p>&emsp;&emsp;我们不会向第三方出售或提供您的个人信息。</p>\n";
        // Html.fromHtml turns the h2, h3 and p tags into styled text that the TextView can show.
        text_private_protocol.setText(Html.fromHtml(contentHtml));

        private_back_button.setOnClickListener(v -> finish());
    }
}
