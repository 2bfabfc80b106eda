/*
 * newInstance stores the path in the arguments. onCreateView reads it back, inflates zoom_img,
 * finds the image view and then starts the load, so the load always targets the view that was just
 * inflated.
 */
package com.tormelin.mindiao.fp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import android.support.v4.app.Fragment;

import com.tormelin.mindiao.R;
import com.tormelin.mindiao.view.ZoomImageView;
import com.squareup.picasso.Picasso;

/**
 * Shows a single image from the path argument in a ZoomImageView.
 */
public class FuPinListImgFragment extends Fragment {


    public static final String BUNDLE_PATH = "path";

    private String path = "";

    private ZoomImageView img;

    public static FuPinListImgFragment newInstance(String path) {
        Bundle arguments = new Bundle();
        arguments.putString(BUNDLE_PATH, path);
        FuPinListImgFragment tf = new FuPinListImgFragment();
        tf.setArguments(arguments);
        return tf;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        Bundle args = getArguments();
        if (args != null) {
            // If no arguments were set, path keeps its initial value.
            path = args.getString(BUNDLE_PATH);
        }

        View view = inflater.inflate(R.layout.zoom_img, container, false);
        findID(view);
        init();
        return view;
    }

    private void findID(View v) {
        img = (ZoomImageView) v.findViewById(R.id.img);
    }

    private void init() {


        // Picasso loads asynchronously and fills img when the image arrives; findID has already
        // set img by the time this runs.
        Picasso.with(getContext()).load(path).into(img);


    }


}
