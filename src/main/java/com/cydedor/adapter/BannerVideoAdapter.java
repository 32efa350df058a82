/*
 * Binds a list of banner videos to a RecyclerView, one cover image per row, and passes taps to a
 * listener. The constructor's list is used as it is, so its size is the item count. Rows are
 * inflated once in onCreateViewHolder and their images are reloaded by Picasso in
 * onBindViewHolder. setOnItemClickListener must run before any row is tapped, since onClick calls
 * the listener with no null check.
 */
package com.cydedor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydedor.model.GetBannerVideoResponse;
import com.atc.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class BannerVideoAdapter extends RecyclerView.Adapter<BannerVideoAdapter.MyViewHolder> {
    private List<GetBannerVideoResponse.BannerVideoList> bannerVideoLists;
    /**
     * Each adapter keeps its own listener, so it goes with the adapter and its screen.
     */
    private ClickListener clickListener;
    private Context context;

    public BannerVideoAdapter(Context context, List<GetBannerVideoResponse.BannerVideoList> bannerVideoLists) {
        this.context = context;
        this.bannerVideoLists = bannerVideoLists;
    }

    @Override
    public int getItemCount() {
        return bannerVideoLists.size();
    }

    /**
     * Returns the position passed in, boxed, rather than the list entry.
     */
    public Object getItem(int position) {
        return position;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.banner_video_item, viewGroup, false);
        return new MyViewHolder(itemView);
    }

    public static interface ClickListener {
        public void onItemClick(int position, View v);
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView textInListView;
        ImageView coverImageView;
        MyViewHolder(View v) {
            super(v);
            v.setOnClickListener(this);
            textInListView = (TextView)v.findViewById(R.id.tvCourse);
            coverImageView = (ImageView)v.findViewById(R.id.coverImageView);
        }
        @Override
        public void onClick(View v) {
            // getAdapterPosition is the row's current place in the data, not the position it was
            // bound at, and is -1 if the row is being removed.
            clickListener.onItemClick(getAdapterPosition(), v);
        }
    }

    @Override
    public void onBindViewHolder(BannerVideoAdapter.MyViewHolder holder, int position) {
        // An empty cover name loads the placeholder drawable. Otherwise the name goes after a
        // fixed base URL with each space made %20, so "my cover.jpg" becomes ".../my%20cover.jpg",
        // resized to 200 by 150. A null name throws here.
        if (!bannerVideoLists.get(position).getVideoCover().equals("")) {
            Picasso.with(context).load("http://media.example/" + bannerVideoLists.get(position).getVideoCover().replaceAll(" ", "%20"))
                    .resize(200, 150).placeholder(R.drawable.dashboardd)
                    .into(holder.coverImageView);
        } else {
            Picasso.with(context).load(R.drawable.dashboardd)
                    .placeholder(R.drawable.dashboardd)
                    .into(holder.coverImageView);
        }
    }

    public void setOnItemClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
