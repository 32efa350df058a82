/*
 * Shows one tutorial page. newInstance stores the page number in the fragment's arguments,
 * onCreate reads it back, and onCreateView inflates the tutorial layout and picks one of three
 * images by that number. The attached Context is kept in a field when the fragment attaches.
 */
package com.cydedor.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.atc.R;

public class TutorialFirstFragment extends Fragment {

    private ImageView ivImage;
    private View view;
    private Context context;

    private int page = 0;

    //newInstance constructor for creating fragment with arguments
    public static TutorialFirstFragment newInstance(int page) {
        TutorialFirstFragment fragmentFirst = new TutorialFirstFragment();
        Bundle args = new Bundle();
        // The "page_no" key must match the one read in onCreate. Storing the page in the arguments
        // Bundle lets the framework restore it when it recreates the fragment.
        args.putInt("page_no", page);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null if the fragment was made with the plain constructor instead of
        // newInstance, so this line needs newInstance to have run. A missing key falls back to
        // page 0.
        page = getArguments().getInt("page_no", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_tutorial, container, false);
        // findIds must run before the switch, because ivImage is null until it is looked up in the
        // freshly inflated view.
        findIds(view);

        // Pages 0, 1 and 2 map to tut1, tut2 and tut3. Any other number matches no case and leaves
        // whatever image the layout itself sets.
        switch (page) {
            case 0:
                ivImage.setImageResource(R.mipmap.tut1);
                break;
            case 1:
                ivImage.setImageResource(R.mipmap.tut2);
                break;
            case 2:
                ivImage.setImageResource(R.mipmap.tut3);
                break;
        }
        return view;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }


    private void findIds(View view) {
        ivImage = (ImageView) view.findViewById(R.id.ivImage);
    }
}
