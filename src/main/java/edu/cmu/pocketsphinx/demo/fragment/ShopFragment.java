/*
 * A shop page that only inflates its layout. attachToRoot is false because the fragment manager
 * attaches the returned view to the container itself.
 */
package edu.cmu.pocketsphinx.demo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import edu.cmu.pocketsphinx.demo.R;

/**
 * 商城页
 */
public class ShopFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shop, container, false);
    }
}
