/*
 * ViewPager adapter that builds one page per image name and loads each image from a fixed base URL
 * with Picasso. Pages are inflated on demand in instantiateItem, added to the container and
 * returned as the page key, which isViewFromObject compares against. destroyItem removes that same
 * view.
 */
package com.cydedor.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.atc.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ImageSliderAdapter extends PagerAdapter {

    private ArrayList<String> images;
    private LayoutInflater inflater;
    private  Context _context;

    public ImageSliderAdapter(Context context, ArrayList<String> images) {
        this.images = images;
        inflater = LayoutInflater.from(context);
        _context = context;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        View imageLayout = inflater
                .inflate(R.layout.image_slide_item, view, false);

        ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
        // Commas are dropped and spaces become %20 before the name is appended, so "a, b.png"
        // loads ".../a%20b.png" scaled to 460 by 250. An empty name shows the placeholder
        // drawable.
        if (!images.get(position).equals("")) {
            Picasso.with(_context).load("http://media.example/" + images.get(position).replaceAll(",","").replaceAll(" ","%20"))
                    .resize(460, 250).placeholder(R.drawable.dashboardd)
                    .into(imageView);
        } else {
            Picasso.with(_context).load(R.drawable.dashboardd)
                    .placeholder(R.drawable.dashboardd)
                    .into(imageView);
        }

        view.addView(imageLayout, 0);

        return imageLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }
}
