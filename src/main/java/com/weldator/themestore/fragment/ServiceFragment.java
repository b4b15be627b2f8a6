/*
 * Shows a single preview page of a store theme. newInstance puts the image address in the
 * fragment's arguments, and onCreateView shows it in an ImageView through ImageLoader.display.
 */
package com.weldator.themestore.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.weldator.themestore.util.ImageLoader;

/**
 * One page of a store theme's preview: the preview image at the given address.
 */
public class ServiceFragment extends Fragment {

    public static ServiceFragment newInstance(String preview) {
        ServiceFragment fragment = new ServiceFragment();
        Bundle args = new Bundle();
        // Kept in the arguments bundle, which the fragment manager restores if it recreates the
        // fragment.
        args.putString("preview", preview);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView image = new ImageView(getActivity());
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Universal Image Loader fetches the image in the background and sets it on the view when
        // ready.
        ImageLoader.display(image, getArguments().getString("preview"));
        return image;
    }
}
