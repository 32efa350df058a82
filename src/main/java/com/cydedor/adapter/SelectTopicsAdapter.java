package com.cydedor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydedor.model.TopicsListResponse;
import com.atc.R;

import java.util.ArrayList;

/**
 * Lists topics as numbered sections in an AdapterView, one row for each
 * TopicsListResponse.TopicList entry. Each row shows the uppercased topic name and a "SECTION n"
 * label taken from the row's position. Rows are recycled through a ViewHolder stored in the view's
 * tag, and getView rewrites both labels on every call. A null list counts as empty.
 */
public class SelectTopicsAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    private ArrayList<TopicsListResponse.TopicList> topicLists;

    public SelectTopicsAdapter(Context context, ArrayList<TopicsListResponse.TopicList> topicLists) {
        this.context = context;
        this.topicLists = topicLists;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list and an empty list both report 0 rows.
        if (topicLists != null && topicLists.size() > 0) {
            return topicLists.size();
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

        // Both TextViews are looked up only when a row is inflated, and later reuse reads them
        // from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            rowView = layoutInflater.inflate(R.layout.select_topic_item, parent, false);
            holder.textSectionName = rowView.findViewById(R.id.tvCourse);
            holder.textSection = rowView.findViewById(R.id.txtSection);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.textSectionName.setText(topicLists.get(position).getTopic().toUpperCase());
        // The section number comes from the position and not from the topic, so position 0 reads
        // "SECTION 1" and position 4 reads "SECTION 5". Reordering the list renumbers the
        // sections.
        holder.textSection.setText("SECTION " + (position + 1));
        return rowView;
    }

    static class ViewHolder {
        TextView textSectionName, textSection;
    }
}
