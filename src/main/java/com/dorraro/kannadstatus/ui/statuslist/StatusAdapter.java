/*
 * Shows a list of status texts as cards and passes every tap on a card back to the activity that
 * owns the list. Each holder finds its views once and attaches click listeners. Those listeners
 * call the adapter's StatusInterface with the row's current adapter position and, where a view has
 * to be drawn or anchored, the relevant View. onBindViewHolder only paints data: it sets the text,
 * the favorite and save icons, and a random background colour. It never changes the list. The
 * caller mutates the shared list and then calls a notify method, and the adapter reflects the
 * change on the next bind.
 */
package com.dorraro.kannadstatus.ui.statuslist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorraro.kannadstatus.R;
import com.dorraro.kannadstatus.Utils.Const;
import com.dorraro.kannadstatus.model.DataModel;

import java.util.ArrayList;
import java.util.Random;

public class StatusAdapter extends RecyclerView.Adapter<StatusAdapter.MyViewHolder> {

    /**
     * After the constructor runs, this is the caller's own list rather than a copy. Removals and
     * flag changes the activity makes show up here once it notifies; the empty list created here
     * is replaced.
     */
    private ArrayList<DataModel> dataSet = new ArrayList<>();
    /**
     * Taken from the parent in onCreateViewHolder and read in onBindViewHolder. This works because
     * RecyclerView creates a holder before it binds one.
     */
    private Context context;
    private StatusInterface statusInterface;
    String strCatName = "";

    /**
     * The listeners call getAdapterPosition() when clicked, not when bound. A click therefore
     * reports the row's current position even after rows above it were removed.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {


        TextView statusTextView;
        ImageView favoriteImageView;
        ImageView colorImageView;
        ImageView copyImageView;
        ImageView saveLayout;
        View linearStatus;
        ImageView shareImageView, whatsappImageView;

        MyViewHolder(View itemView) {
            super(itemView);

            this.statusTextView = itemView.findViewById(R.id.textViewName_status);
            this.saveLayout = itemView.findViewById(R.id.save);


            // The listener reads linearStatus only when clicked, and by then the assignment below
            // has run, so onSave receives the coloured status view.
            this.saveLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    statusInterface.onSave(getAdapterPosition(), linearStatus);
                }
            });

            this.linearStatus = itemView.findViewById(R.id.linear_status2);
            this.linearStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    statusInterface.onStatusClick(getAdapterPosition(), linearStatus);
                }
            });

            this.favoriteImageView = itemView.findViewById(R.id.favorite);
            this.favoriteImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    statusInterface.onFavorite(getAdapterPosition());
                }
            });

            this.copyImageView = itemView.findViewById(R.id.copy);
            this.copyImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    statusInterface.onCopy(getAdapterPosition());
                }
            });
            this.shareImageView = itemView.findViewById(R.id.share);
            this.shareImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The icon is the anchor for the activity's popup menu, and the status view is
                    // what gets rendered when the user shares an image.
                    statusInterface.onShare(getAdapterPosition(), shareImageView, linearStatus);
                }
            });
            this.whatsappImageView = itemView.findViewById(R.id.whatsapp);
            this.whatsappImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    statusInterface.onWhatsApp(getAdapterPosition(), whatsappImageView, linearStatus);
                }
            });
        }
    }

    public StatusAdapter(ArrayList<DataModel> data, String strCat_name, StatusInterface statusInterface) {
        this.dataSet = data;
        this.strCatName = strCat_name;
        this.statusInterface = statusInterface;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_status_layout, parent, false);

        context = parent.getContext();
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {

        int[] colors = context.getResources().getIntArray(R.array.array_color);

        DataModel dataModel = dataSet.get(listPosition);

        holder.statusTextView.setText(dataModel.getName());


        // Only the exact Const.liked value shows the filled heart; any other value shows the empty
        // one.
        if (dataModel.getIsLiked() == Const.liked) {
            holder.favoriteImageView.setImageResource(R.drawable.icon_favourit);
        } else {
            holder.favoriteImageView.setImageResource(R.drawable.icon_unfavourit);
        }
        // A fresh index from 0 to 14 is drawn on every bind, so a row's background changes
        // whenever it is rebound, for example after scrolling back or after notifyItemChanged.
        Random randomGenerator = new Random(); // Construct a new Random number generator
        holder.linearStatus.setBackgroundColor(colors[randomGenerator.nextInt(15)]);

        // isSave() true means the row can still be saved and shows ic_download. After a save the
        // activity sets the flag to false, so the next bind shows ic_right.
        if (dataModel.isSave()) {
            holder.saveLayout.setImageResource(R.drawable.ic_download);
        } else {
            holder.saveLayout.setImageResource(R.drawable.ic_right);
        }
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    /**
     * Every pos argument is an adapter position and indexes the same list this adapter displays.
     */
    public interface StatusInterface {

        public void onColorChange(int pos, View view);

        public void onStatusClick(int pos, View view);

        public void onSave(int pos, View view);

        public void onFavorite(int pos);

        public void onCopy(int pos);

        public void onShare(int pos, View shareView, View statusView);

        public void onWhatsApp(int pos, View shareView, View statusView);
    }
}
