/*
 * Shows a selectable list of chapters in an AdapterView, one row for each SelectChapterItem. Each
 * row shows the uppercased chapter name, the price, the marks, a chapter image loaded by Picasso,
 * and a check mark that is visible only when the item's selected flag is set. A ViewHolder stored
 * in each row's tag is reused when the AdapterView recycles the row, so getView sets every view
 * again on each call. A changed selection appears only after getView runs again for that row.
 */
package com.cydedor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydedor.model.SelectChapterItem;
import com.atc.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SelectChapterAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    private ArrayList<SelectChapterItem> chapterLists;

    public SelectChapterAdapter(Context context, ArrayList<SelectChapterItem> chapterLists) {
        this.context = context;
        this.chapterLists = chapterLists;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list and an empty list both report 0 rows.
        if (chapterLists != null && chapterLists.size() > 0) {
            return chapterLists.size();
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

        // Views are found only when a row is first inflated, and recycled rows get them back from
        // the tag set here.
        if (convertView == null) {
            holder = new ViewHolder();
            rowView = layoutInflater.inflate(R.layout.select_chapter_item, parent, false);
            holder.textChapterName = rowView.findViewById(R.id.txtChapterName);
            holder.textChapterPrice = rowView.findViewById(R.id.txtChapterPrice);
            holder.textChapterMarks = rowView.findViewById(R.id.txtMarks);
            holder.chapterImageView = rowView.findViewById(R.id.chapterImageView);
            holder.checkedImageView = rowView.findViewById(R.id.checkedImageView);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SelectChapterItem model = chapterLists.get(position);
        holder.textChapterName.setText(model.getChapterName().toUpperCase());
        // The format strings turn a price of 120 into "Rs / रु 120" and marks of 25 into "Marks -
        // 25".
        holder.textChapterPrice.setText(String.format("Rs / रु %s", model.getChapterPrice()));
        holder.textChapterMarks.setText(String.format("Marks - %s", model.getChapterMarks()));
        // A non-empty image name is joined to a fixed chapter image folder URL, with spaces sent
        // as %20, so "unit 1.png" becomes "unit%201.png". An empty name loads the dashboardd
        // drawable instead, so a recycled row never keeps an older picture.
        if (!model.getChapterImageUrl().equals("")) {
            String url = "http://admin.school.example/images/chapterimages/" + model.getChapterImageUrl();
            Picasso.with(context).load(url.replaceAll(" ", "%20")).placeholder(R.drawable.dashboardd).into(holder.chapterImageView);
        } else {
            Picasso.with(context).load(R.drawable.dashboardd).placeholder(R.drawable.dashboardd).into(holder.chapterImageView);

        }
        // The visibility is set on both paths, or a reused row could keep a check mark from
        // another chapter.
        if (model.isSelected()) {
            holder.checkedImageView.setVisibility(View.VISIBLE);
        } else {
            holder.checkedImageView.setVisibility(View.GONE);
        }
        return rowView;
    }

    static class ViewHolder {
        TextView textChapterName, textChapterPrice, textChapterMarks;
        ImageView chapterImageView, checkedImageView;
    }
}
