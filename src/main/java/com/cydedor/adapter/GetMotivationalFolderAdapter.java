/*
 * Turns a list of string maps into grid cells, reading only the "folder_name" entry of each map.
 * The list from the constructor is kept as is, so changes to it show once the grid is told to
 * refresh. Cells are recycled through a ViewHolder kept in the view's tag.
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
 * GridView adapter that shows each folder's name in upper case.
 */
public class GetMotivationalFolderAdapter extends BaseAdapter {
    private ArrayList<HashMap<String, String>> folderLists;
    private LayoutInflater layoutInflater;
    private Context context;

    public GetMotivationalFolderAdapter(Context context, ArrayList<HashMap<String, String>> folderLists) {
        this.context = context;
        this.folderLists = folderLists;
        layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {

        // A null list gives zero cells instead of an exception.
        if (folderLists != null && folderLists.size() > 0) {
            return folderLists.size();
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
        // Returns the position itself, not the map, so callers of getItem get an Integer.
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

            convertView = layoutInflater.inflate(R.layout.sub_section_folder_item, parent,
                    false);
            holder = new ViewHolder();
            holder.textInListView = (TextView) convertView
                    .findViewById(R.id.tvCourse);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A map without "folder_name" gives null here and toUpperCase throws. Upper-casing uses
        // the default locale, so in a Turkish locale "i" becomes "İ".
        holder.textInListView.setText(folderLists.get(position).get("folder_name").toUpperCase());
        //return the view
        return convertView;
    }
}
