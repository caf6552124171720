/*
 * Binds a list of Word objects to a RecyclerView, showing each word's text in one TextView per
 * row. The ViewHolder finds that TextView once, when the row is created, and onBindViewHolder only
 * sets text on it, so rows that RecyclerView recycles skip the lookup.
 */
package edu.cmu.pocketsphinx.demo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import edu.cmu.pocketsphinx.demo.R;
import edu.cmu.pocketsphinx.demo.model.Word;

import java.util.List;

public class MyRecyclerAdapter extends RecyclerView.Adapter<MyRecyclerAdapter.ViewHolder> {
    Context context;
    List<Word> wordList;

    // 构造方法，接收上下文和数据列表作为参数
    public MyRecyclerAdapter(Context context, List<Word> wordList) {
        this.context = context;
        this.wordList = wordList;
    }

    /**
     * Leaves wordList null, so the list shows no rows until setWordList supplies one.
     */
    public MyRecyclerAdapter(Context context) {
        this.context = context;
    }

    public List<Word> getWordList() {
        return wordList;
    }

    /**
     * Only swaps the reference; the RecyclerView redraws once the caller notifies it of the
     * change.
     */
    public void setWordList(List<Word> wordList) {
        this.wordList = wordList;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 加载项的布局文件，并返回一个ViewHolder的实例
        View view = LayoutInflater.from(context).inflate(R.layout.layout_list_item_word, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // 设置ViewHolder中的文本值
        holder.view.setText(wordList.get(position).getWord());
    }

    @Override
    public int getItemCount() {
        // 返回数据列表的大小
        return wordList == null ? 0 : wordList.size();
    }

    //定义ViewHolder类，继承RecyclerView.ViewHolder
    public static class ViewHolder extends RecyclerView.ViewHolder {

        // 单词列表中每一项的文本组件

        TextView view;

        public ViewHolder(View itemView) {
            super(itemView);
            // 查找并引用项内部的组件。
            view = itemView.findViewById(R.id.view_word_list);

        }
    }
}
