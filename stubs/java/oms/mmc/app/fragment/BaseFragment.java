package oms.mmc.app.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the maker's fragment base class: a support Fragment whose view comes from
 * {@link #onCreateFragmentView}. The three create options switch features of the maker's base
 * that this stand-in does not have.
 */
public class BaseFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onCreateFragmentView(inflater, container, savedInstanceState);
    }

    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void setPreCreateOption(boolean enabled) {
    }

    public void setCreateOption(boolean enabled) {
    }

    public void setPostCreateOption(boolean enabled) {
    }
}
