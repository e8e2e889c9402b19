/*
 * Inflates the fragment_user_exp layout and returns it as this fragment's view; it keeps no state
 * and binds no data.
 */
package com.jaltanex.angela.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaltanex.angela.R;

public class FragmentUserExp extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_exp, container, false);
        return view;
    }
}
