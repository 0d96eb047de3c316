/*
 * Shows the loading layout and has no logic of its own; each lifecycle override only logs and
 * calls the superclass. The login and activation screens call Navigation.showLoading before
 * starting their background threads.
 */
package com.example.owntube.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.owntube.R;

import logging.Logger;

public class FragmentLoading extends OwnTubeFragment {

  /**
   * Fragments need a public no-argument constructor so the framework can recreate them.
   */
  public FragmentLoading() {}

  @Override
  public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    Logger.logEntering();
    return inflater.inflate(R.layout.loading, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    Logger.logEntering();
    super.onViewCreated(view, savedInstanceState);
  }

  @Override
  public void onResume() {
    Logger.logEntering();
    super.onResume();
  }
}
