package com.cydedor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.atc.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Supplies study material content rows to an AdapterView, each row showing the uppercased
 * "content_name" value from one map in the list. getView inflates the sub_section_folder_item
 * layout only when no recycled view is given. It keeps the TextView in a ViewHolder tagged on the
 * row and reads it back on reuse. A null list counts as empty.
 */
public class StudyMaterialContentAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    private ArrayList<HashMap<String, String>> contentLists;

    public StudyMaterialContentAdapter(Context context, ArrayList<HashMap<String, String>> contentLists) {
        this.context = context;
        this.contentLists = contentLists;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give 0 rows.
        if (contentLists != null && contentLists.size() > 0) {
            return contentLists.size();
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

        // A new row is inflated and tagged only in this branch, and recycled rows reuse that
        // holder.
        if (convertView == null) {
            holder = new ViewHolder();
            rowView = layoutInflater.inflate(R.layout.sub_section_folder_item, parent, false);
            holder.textInListView = (TextView) rowView.findViewById(R.id.tvCourse);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The text is read from the "content_name" key, so "chapter notes" appears as "CHAPTER
        // NOTES".
        holder.textInListView.setText(contentLists.get(position).get("content_name").toUpperCase());
        return rowView;
    }

    static class ViewHolder {
        TextView textInListView;
    }
}
