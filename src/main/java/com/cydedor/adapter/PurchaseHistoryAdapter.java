/*
 * Feeds a RecyclerView with purchase history rows, one for each PurchaseHistoryItem in the list
 * given to the constructor. onCreateViewHolder inflates a row, and MyViewHolder looks up its text
 * and image views once. onBindViewHolder then fills those views from the item at that position and
 * loads the picture through Picasso. A tap on a row goes to the single ClickListener stored by
 * setOnItemClickListener, so that listener has to be set before any row can be clicked. The list
 * is kept by reference, not copied, so changes the caller makes to it appear once the adapter is
 * notified.
 */
package com.cydedor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydedor.model.PurchaseHistoryItem;
import com.cydedor.utils.CommonUtils;
import com.atc.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PurchaseHistoryAdapter extends RecyclerView.Adapter<PurchaseHistoryAdapter.MyViewHolder> {
    private Context context;
    private List<PurchaseHistoryItem> purchaseHistoryItemList;
    private ClickListener clickListener;

    public PurchaseHistoryAdapter(Context context, List<PurchaseHistoryItem> purchaseHistoryItemList) {
        this.context = context;
        this.purchaseHistoryItemList = purchaseHistoryItemList;
    }

    @Override
    public int getItemCount() {
        return purchaseHistoryItemList.size();
    }

    /**
     * Returns the position itself, boxed, and not the PurchaseHistoryItem stored there.
     */
    public Object getItem(int position) {
        return position;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent,
                                           int viewType) {
        //Inflate the layout, initialize the View Holder
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.purchase_history_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder,
                                 int position) {
        // Every view is set on each bind because holders are recycled, and any view left unset
        // would still show the previous row's value.
        PurchaseHistoryItem model = purchaseHistoryItemList.get(position);
        holder.textItemName.setText(model.getItemName());
        // The price is shown with a fixed prefix, so a price of 250 appears as "Rs 250".
        holder.textItemPrice.setText("Rs " + model.getItemPrice());
        holder.textPurchaseDate.setText(model.getPurchaseDate());
        holder.textPurchaseType.setText(CommonUtils.capitalizeFirstLetter(model.getPurchaseType()));
        // A non-empty URL has its spaces encoded, so "a b.jpg" becomes "a%20b.jpg". An empty URL
        // loads the dashboardd drawable instead, which also replaces any picture a recycled row
        // still shows.
        if (!model.getItemImageURL().equals("")) {
            String url = model.getItemImageURL().replaceAll(" ", "%20");
            Picasso.with(context).load(url).placeholder(R.drawable.dashboardd).into(holder.itemImageView);
        } else {
            Picasso.with(context).load(R.drawable.dashboardd).placeholder(R.drawable.dashboardd).into(holder.itemImageView);
        }
    }

    /**
     * Each adapter keeps its own listener, so it goes with the adapter and its screen.
     */
    public void setOnItemClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface ClickListener {
        void onItemClick(int position, View v);
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView textItemName, textItemPrice, textPurchaseDate, textPurchaseType;
        ImageView itemImageView;

        MyViewHolder(View itemView) {
            super(itemView);
            // The holder itself is the row's click listener, so a listener is attached only when a
            // row is inflated and not on every bind.
            itemView.setOnClickListener(this);
            textItemName = itemView.findViewById(R.id.tvItemName);
            textItemPrice = itemView.findViewById(R.id.tvPrice);
            textPurchaseDate = itemView.findViewById(R.id.tvDate);
            textPurchaseType = itemView.findViewById(R.id.tvPurchaseType);
            itemImageView = itemView.findViewById(R.id.itemImageView);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition gives the row's position at click time, which the listener can
            // use as an index into the same list.
            clickListener.onItemClick(getAdapterPosition(), view);
        }
    }
}
