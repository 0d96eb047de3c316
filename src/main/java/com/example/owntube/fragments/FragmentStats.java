/*
 * Shows server statistics as plain text. Each instance registers itself for events when
 * constructed. Each resume starts StatsReader, and when a stats-read event arrives while the
 * fragment is attached, its data is posted to the UI thread and written into the stats view.
 */
package com.example.owntube.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.owntube.R;
import com.example.owntube.main.EventListener;
import com.example.owntube.main.EventManager;
import com.example.owntube.main.Global;
import com.example.owntube.reader.StatsReader;

import logging.LogLevel;
import logging.Logger;

public class FragmentStats extends OwnTubeFragment implements EventListener {

  public FragmentStats() {
    // Registration happens in the constructor, before any view exists, so events can arrive while
    // the fragment is detached; onEvent filters those.
    EventManager.registerListener(this);
  }
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    Logger.logEntering();
    return inflater.inflate(R.layout.stats, container, false);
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
    // Runs on every resume, so returning to this screen fetches fresh numbers.
    new StatsReader().start();
  }
  @Override
  public void onEvent(String eventName, String data) {
    // Events received while not attached are dropped, not queued, so their data is lost.
    if (!isAdded()) {
      Logger.log(LogLevel.INFO, "FragmentStats: Not processing Event, because isAdded(): " + isAdded());
      return;
    } else {
      Logger.log(LogLevel.INFO, "FragmentStats: Processing Event, because isAdded(): " + isAdded());
    }
    // Events with other names are ignored.
    if (eventName.equals(EventManager.EVENT_STATS_READ)) {
      processResponse(data);
    }
  }

  private void processResponse(String response) {
    // View updates are posted to the UI thread because onEvent is not guaranteed to run there.
    Global.aca.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // The user may have left the screen before this runs: then there is no view to fill.
        if (getView() == null) return;
        TextView stats = getView().findViewById(R.id.stats);
        stats.setText(response);
      }
    });
  }

}
