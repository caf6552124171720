/*
 * Shows a list of ECategory entries as rows in a RecyclerView. The constructor keeps the list and
 * an inflater, onCreateViewHolder inflates one row layout and caches its three child views in a
 * ViewHolder, and onBindViewHolder fills those cached views for a position. Only the title depends
 * on the data, since the description text and the image are the same for every row.
 */
package edu.cmu.pocketsphinx.demo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import edu.cmu.pocketsphinx.demo.R;
import edu.cmu.pocketsphinx.demo.model.ECategory;

import java.util.List;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Held by reference, not copied, so changes the caller makes to this list show up once the
     * adapter is notified.
     */
    private List<ECategory> eCategoryList;

    public RecyclerViewAdapter(Context context, List<ECategory> eCategoryList) {
        this.context = context;
        this.eCategoryList = eCategoryList;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // The list must not be null; an empty list gives a count of zero, the same as size()
        // would.
        return !eCategoryList.isEmpty() ? eCategoryList.size() : 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false leaves the row unattached so RecyclerView can add it itself, while parent
        // still supplies the layout params.
        View view = this.layoutInflater.inflate(R.layout.list_item_recycler, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ECategory eCategory = eCategoryList.get(position);
        holder.title.setText(eCategory.geteCategoryName());
        holder.content.setText("分类说明分类说明分类说明分类说明分类说明分类说明分类说明分类说明分类说明分类说明分类说明");
        // Every row gets this same fixed text and image, whatever its position.
        holder.imageView.setImageResource(R.drawable.image3);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        ImageView imageView;
        TextView title;
        TextView content;
        public ViewHolder(View itemView) {
            super(itemView);
            this.imageView = itemView.findViewById(R.id.view_image_recycler);
            this.title = itemView.findViewById(R.id.view_text_title);
            this.content = itemView.findViewById(R.id.view_text_content);

        }
    }
}
