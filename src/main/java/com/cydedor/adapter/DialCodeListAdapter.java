/*
 * ArrayAdapter that lists countries with their dial codes and a check mark on the selected one,
 * and hands a tap on a row to the hosting ActivityDialCode. The constructor copies the items into
 * its own list, which getView reads, while the superclass keeps the caller's list. A tap passes
 * the item's country index, not the row position.
 */
package com.cydedor.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydedor.activity.ActivityDialCode;
import com.cydedor.model.DialCodeListItem;
import com.atc.R;

import java.util.ArrayList;

public class DialCodeListAdapter extends ArrayAdapter<DialCodeListItem> {
    private ArrayList<DialCodeListItem> dialCodeList;
    private Context _context;

    public DialCodeListAdapter(Context context, int textViewResourceId, ArrayList<DialCodeListItem> dialCodeList) {
        super(context, textViewResourceId, dialCodeList);
        this._context = context;
        // Later edits to the caller's list are not seen by getView, which reads only this copy.
        this.dialCodeList = new ArrayList<DialCodeListItem>();
        this.dialCodeList.addAll(dialCodeList);
    }

    private class ViewHolder {
        TextView txtCountryCode;
        TextView txtCountryName;
        ImageView checkImageView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        Log.v("ConvertView", String.valueOf(position));

        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater)_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with a null parent means the row layout's own layout parameters are not
            // applied.
            convertView = vi.inflate(R.layout.select_dial_code_row, null);

            holder = new ViewHolder();
            holder.checkImageView = (ImageView)convertView.findViewById(R.id.imageView);
            holder.txtCountryCode = (TextView) convertView.findViewById(R.id.currencyCodeTextView);
            holder.txtCountryName = (TextView) convertView.findViewById(R.id.currencyTextView);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        DialCodeListItem country = dialCodeList.get(position);

        // INVISIBLE rather than GONE keeps the space for the check mark, so codes stay aligned
        // whether or not a row is selected.
        if (country.isSelected()){
            holder.checkImageView.setVisibility(View.VISIBLE);
        }else {
            holder.checkImageView.setVisibility(View.INVISIBLE);
        }

        // A new listener is set on every bind so a recycled row reports the index of the item it
        // now shows.
        convertView.setOnClickListener(new CheckChangeListener(country.getCountryIndex()));

        holder.txtCountryCode.setText("  "+ country.getDialCode());
        holder.txtCountryName.setText("  -  "+ country.getCountryName());

        return convertView;
    }

    private class CheckChangeListener implements View.OnClickListener {
        int mPosition = 0;
        private CheckChangeListener(int position) {
            mPosition = position;
        }
        /**
         * The context must be an ActivityDialCode or this cast throws ClassCastException.
         */
        public void onClick(View v) {
            ((ActivityDialCode) _context).onDialCodSelected(mPosition);
        }

    }
}
