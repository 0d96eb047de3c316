package com.example.owntube.fragments;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

import com.example.owntube.main.Global;

/**
 * Base of the app's fragments.
 */
public class OwnTubeFragment extends Fragment {

    /**
     * Hides the soft keyboard, e.g. when an input loses focus or before a request starts.
     */
    public void hideInput() {
        View view = getView();
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) Global.aca.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
