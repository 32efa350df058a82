/*
 * Fills a grid from a list of string maps, one cell per map, showing each map's "folder_name"
 * entry. It differs from the motivational folder adapter only in the row layout it inflates. The
 * caller's list is kept by reference. A cell view is inflated only when none is offered for reuse,
 * and its text view is cached in a ViewHolder tag.
 */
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
 * GridView adapter for folders. Each row shows the folder name.
 */
public class PractiseManualListAdapter extends BaseAdapter {
    private ArrayList<HashMap<String, String>> contentLists;
    private LayoutInflater layoutInflater;
    private Context context;

    public PractiseManualListAdapter(Context context, ArrayList<HashMap<String, String>> contentLists) {
        this.context = context;
        this.contentLists = contentLists;
        layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {

        // A null list is reported as zero cells, so getView is never asked for a row.
        if (contentLists != null && contentLists.size() > 0) {
            return contentLists.size();
        } else {
            return 0;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position as an Integer, not the map.
        return position;
    }

    static class ViewHolder {
        TextView textInListView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // create a new view of my layout and inflate it into the row
        if (convertView == null) {

            // Passing the parent with attachToRoot false keeps the layout's own size parameters
            // while leaving the adding to the grid.
            convertView = layoutInflater.inflate(R.layout.select_topic_practise_manual_item, parent,
                    false);
            holder = new ViewHolder();
            holder.textInListView = (TextView) convertView
                    .findViewById(R.id.tvCourse);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Shows the upper-case folder name. Every map must hold "folder_name".
        holder.textInListView.setText(contentLists.get(position).get("folder_name").toUpperCase());
        //return the view
        return convertView;
    }
}
