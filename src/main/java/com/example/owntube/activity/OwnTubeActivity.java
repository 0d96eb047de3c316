/*
 * Base activity: its onCreate enables edge-to-edge, stores itself as Global.aca and initialises
 * the HTTP client holder and icon cache, so subclasses call super.onCreate() first.
 */
package com.example.owntube.activity;

import android.os.Bundle;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;

import com.example.owntube.cache.IconsCache;
import com.example.owntube.http.HTTPClientHolder;
import com.example.owntube.main.Global;

import logging.Logger;

public class OwnTubeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.logEntering();
        super.onCreate(savedInstanceState);

        EdgeToEdge.enable(this);
        Global.aca = this;
        HTTPClientHolder.init();
        IconsCache.init();
    }
}
