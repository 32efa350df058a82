/*
 * Shows a selectable list of books in an AdapterView, one row for each SelectBookListItem. Each
 * row shows the uppercased name, the price, the marks, a cover image loaded by Picasso, and a
 * check mark whose visibility follows the item's selected flag. Rows are recycled through a
 * ViewHolder kept in the view's tag, so getView rewrites every view on each call. A change to an
 * item's selected flag shows only when getView runs again for that row.
 */
package com.cydedor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydedor.model.SelectBookListItem;
import com.atc.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SelectBookAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    private ArrayList<SelectBookListItem> bookLists;

    public SelectBookAdapter(Context context, ArrayList<SelectBookListItem> bookLists) {
        this.context = context;
        this.bookLists = bookLists;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give 0 rows.
        if (bookLists != null && bookLists.size() > 0) {
            return bookLists.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        View rowView = convertView;

        // The five views are looked up once, when the row is inflated, and a recycled row brings
        // them back through its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            rowView = layoutInflater.inflate(R.layout.select_book_item, parent, false);
            holder.textBookName = rowView.findViewById(R.id.txtBookName);
            holder.textBookPrice = rowView.findViewById(R.id.txtBookPrice);
            holder.textBookMarks = rowView.findViewById(R.id.txtMarks);
            holder.bookImageView = rowView.findViewById(R.id.bookImageView);
            holder.checkedImageView = rowView.findViewById(R.id.checkedImageView);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SelectBookListItem model = bookLists.get(position);
        holder.textBookName.setText(model.getBookName().toUpperCase());
        // Price and marks go through format strings, so a price of 300 and marks of 50 appear as
        // "Rs / रु 300" and "Marks - 50".
        holder.textBookPrice.setText(String.format("Rs / रु %s", model.getBookPrice()));
        holder.textBookMarks.setText(String.format("Marks - %s", model.getBookMarks()));
        // A non-empty image name is appended to a fixed book image folder URL, and its spaces are
        // encoded as %20. An empty name loads the dashboardd drawable, which replaces the old
        // cover on a recycled row.
        if (!model.getBookImageUrl().equals("")) {
            String url = "http://admin.school.example/images/bookimages/" + model.getBookImageUrl();
            Picasso.with(context).load(url.replaceAll(" ", "%20")).placeholder(R.drawable.dashboardd).into(holder.bookImageView);
        } else {
            Picasso.with(context).load(R.drawable.dashboardd).placeholder(R.drawable.dashboardd).into(holder.bookImageView);

        }
        // Both branches set the visibility, because a recycled row may still show the previous
        // item's check mark.
        if (model.isSelected()) {
            holder.checkedImageView.setVisibility(View.VISIBLE);
        } else {
            holder.checkedImageView.setVisibility(View.GONE);
        }
        return rowView;
    }

    static class ViewHolder {
        TextView textBookName, textBookPrice, textBookMarks;
        ImageView bookImageView, checkedImageView;
    }
}
