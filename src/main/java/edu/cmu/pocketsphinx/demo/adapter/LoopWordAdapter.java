/*
 * Shows an endless carousel of word pictures and plays a word's sound when its picture is tapped.
 * Each page loads an image from the app's private files named after the word and stores the word
 * as the view's content description. The click listener reads that description back, toasts it
 * through the handler and passes it to loadAudio, which keeps at most one MediaPlayer in the
 * mediaPlayer field at a time.
 */
package edu.cmu.pocketsphinx.demo.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;

import edu.cmu.pocketsphinx.demo.constants.FileConstants;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

public class LoopWordAdapter extends PagerAdapter {
    private List<String> wordList;

    /**
     * The most recent player; null when none is held, after playback ends, or after a read error.
     */
    private MediaPlayer mediaPlayer;

    /**
     * Click work is posted here, so the toast and the start of playback run on the thread that
     * owns this handler.
     */
    private Handler handler;

    public LoopWordAdapter(List<String> wordList,Handler handler) {
        this.wordList = wordList;
        this.handler = handler;
    }

    @Override
    public int getCount() {
        if(wordList!=null && !wordList.isEmpty()){
            // Any non-empty list gives Integer.MAX_VALUE pages, so the real size is only used by
            // the modulo below.
            return Integer.MAX_VALUE;
        }
        return 0;
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // Position 10 over 3 words gives index 1; an empty list has no pages, so none gets here.
        int index=position%wordList.size();

        ImageView imageView=new ImageView(container.getContext());

        imageView.setOnClickListener(new View.OnClickListener() {

            //点击后提示该单词，并播放已下载的该单词音频
            @Override
            public void onClick(View view) {

                handler.post(() -> {
                    // The word comes from the content description set when the page was built, not
                    // from the position.
                    String word = view.getContentDescription().toString();
                    Toast.makeText(container.getContext(), word, Toast.LENGTH_SHORT).show();
                    loadAudio(view, word);
                });


            }
        });

        String fileName = this.wordList.get(index);

        FileInputStream fileInputStream = null;
        Bitmap bitmap = null;
        try {
            // 读取下载的图片
            fileInputStream = container.getContext().openFileInput(fileName + "." + FileConstants.IMAGE.getFileType());
            container.getContext().getFilesDir().toString();
            // A file that exists but cannot be decoded also gives a null bitmap, so in both cases
            // the page shows no picture.
            bitmap = BitmapFactory.decodeStream(fileInputStream);
        } catch (FileNotFoundException e) {
            // 图片未下载时不显示图片
        }finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        }

        imageView.setImageBitmap(bitmap);
        imageView.setContentDescription(fileName);

        container.addView(imageView);
        return imageView;
    }

    private void loadAudio(View view, String word) {


        // The previous player is stopped and released first, so taps on different words never play
        // over each other.
        if (this.mediaPlayer != null) {
            if (this.mediaPlayer.isPlaying()) {
                this.mediaPlayer.pause();
            }
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }

        this.mediaPlayer = new MediaPlayer();

        // When playback ends on its own, the player frees itself and clears the field, so the next
        // tap starts from a fresh player.
        this.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
                mediaPlayer = null;
            }
        });

        FileInputStream audioIs = null;


        try {
            // 读取下载的音频文件
            audioIs = view.getContext().openFileInput(word + "." + FileConstants.AUDIO.getFileType());

            // setDataSource takes its own reference to the descriptor, so the stream can be closed
            // in finally after prepare and start.
            this.mediaPlayer.setDataSource(audioIs.getFD());
            this.mediaPlayer.prepare();
            this.mediaPlayer.start();

        } catch (FileNotFoundException e) {
            // When the audio file is missing, the new player stays unprepared in the field and is
            // released by the next call to loadAudio.
            System.out.println("文件未找到异常，可以不要抛异常");
        } catch (IOException e) {
            // an unreadable file: this player will not play, so it is let go
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        } finally {
            if (audioIs != null) {
                try {
                    audioIs.close();
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        }

    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view==object;
    }
}
