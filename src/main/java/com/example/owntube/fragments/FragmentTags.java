/*
 * Shows a scrollable list of tags, one row per tag with a checkbox and a share icon, and keeps it
 * in step with background readers and writers through EventManager events. Each time the screen
 * resumes, or the share chooser returns RESULT_OK, a TagsListReader is started. Its
 * EVENT_TAGS_LIST_READ result reaches onEvent, which passes the JSON to init on the UI thread so
 * every row is rebuilt. Checking a box edits the tag set in VideosListCache and starts a
 * VideosListReader, and the icon starts a ShareWriter or UnshareWriter. Before each of these
 * actions the scroll offset is stored, so init can scroll back to it.
 */
package com.example.owntube.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.widget.ImageViewCompat;

import com.example.owntube.R;
import com.example.owntube.activity.SharedPreferencesHandler;
import com.example.owntube.cache.IconsCache;
import com.example.owntube.cache.VideosListCache;
import com.example.owntube.main.EventListener;
import com.example.owntube.main.EventManager;
import com.example.owntube.main.Global;
import com.example.owntube.reader.TagsListReader;
import com.example.owntube.reader.VideosListReader;
import com.example.owntube.writer.ShareWriter;
import com.example.owntube.writer.UnshareWriter;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import logging.LogLevel;
import logging.Logger;

/**
 * Registers with EventManager as soon as it is constructed, so onEvent can be called before any
 * view exists; onEvent and init both guard against that case.
 */
public class FragmentTags extends OwnTubeFragment implements EventListener {

    /**
     * Launcher for the share chooser. It is registered in onViewCreated and used by shareContent,
     * so sharing depends on the view having been created first.
     */
    private ActivityResultLauncher<Intent> arl;

    public FragmentTags() {
        EventManager.registerListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.logEntering();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.logEntering();
        return inflater.inflate(R.layout.tags, container, false);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        Logger.logEntering();
        super.onViewCreated(view, savedInstanceState);
        // A RESULT_OK from the chooser rereads the tag list, so the rows are rebuilt with fresh
        // data.
        arl = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == Activity.RESULT_OK) {
                new TagsListReader().start();
            }
        });

    }

    public void onResume() {
        Logger.logEntering();
        super.onResume();
        // Every return to this screen reloads the tags. The result comes back asynchronously
        // through onEvent, processResponse and init, not from this call.
        new TagsListReader().start();
    }

    /**
     * cont must be a JSON array of objects with id, tag, entries and shared fields. All rows are
     * removed and rebuilt, and an empty array leaves the list empty. This touches views, so it has
     * to run on the UI thread; once the user has left the screen and its view is gone, it does nothing.
     */
    public void init(String cont) {
        Logger.logEntering();
        if (getView() == null) return;
        JsonArray jsonArray = JsonParser.parseString(cont).getAsJsonArray();
        @SuppressLint("UseRequireInsteadOfGet") final LinearLayout ll = getView().findViewById(R.id.ll);
        ll.removeAllViews();
        // The cast assumes that the layout places ll directly inside a ScrollView.
        final ScrollView sv = (ScrollView) ll.getParent();
        // The scrollbar thumb setter exists only from API 29 (Q), so older devices keep the
        // default thumb.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            sv.setVerticalScrollbarThumbDrawable(new ColorDrawable(Color.parseColor("#000080")));
        }
        for (JsonElement je : jsonArray) {
            ll.addView(getRow(je, sv));
        }
        // Posting defers the scroll until the new rows have been laid out, because the offset
        // restored here is only reachable once the content is tall enough.
        sv.post(new Runnable() {
            @Override
            public void run() {
                Logger.log(LogLevel.INFO, "FragmentTags.init() scrolling to: " + SharedPreferencesHandler.getTagsScrollY());
                sv.scrollTo(0, SharedPreferencesHandler.getTagsScrollY());
            }
        });
    }

    /**
     * Both the checked state and the catch-all empty state set map to black, so the box tint stays
     * black whether or not the box is checked.
     */
    private static final ColorStateList csl = new ColorStateList(
            new int[][]{{android.R.attr.state_checked}, {}},
            new int[]{Color.BLACK, Color.BLACK}
    );

    /**
     * Builds one row: a checkbox on the left and a share icon on the right. If the id, tag,
     * entries or shared field is missing, the get calls fail and init is aborted. For example, tag
     * "news" with 12 entries shows as "NEWS (12)".
     */
    private LinearLayout getRow(JsonElement je, final ScrollView sv) {
        Logger.log(LogLevel.INFO, je.toString());
        JsonObject jo = je.getAsJsonObject();
        final String id = jo.get("id").getAsString();
        final String tag = jo.get("tag").getAsString();
        final int entries = jo.get("entries").getAsInt();
        final int shared = jo.get("shared").getAsInt();

        LinearLayout llItem = new LinearLayout(Global.aca);
        llItem.setOrientation(LinearLayout.HORIZONTAL);
        llItem.setPadding(100, 25, 100, 25);

        final CheckBox cb = new CheckBox(Global.aca);
        // The box is checked before its listener is attached, so restoring the saved state does
        // not fire onCheckedChanged or start a reader.
        cb.setChecked(VideosListCache.tags.contains(id));
        cb.setText(tag.toUpperCase() + " (" + entries + ")");
        cb.setTextColor(Color.BLACK);
        cb.setTypeface(null, Typeface.BOLD);
        cb.setTextSize(20);
        cb.setButtonTintList(csl);
        // The id stored as the view tag is the value the listener adds to or removes from
        // VideosListCache.tags.
        cb.setTag(id);
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) VideosListCache.tags.add(buttonView.getTag().toString());
                else VideosListCache.tags.remove(buttonView.getTag().toString());
                Logger.log(LogLevel.INFO, "FragmentTags.onCheckedChanged(): sv.getScrollY(): " + sv.getScrollY());
                // The offset is saved so that init can restore it the next time the list is
                // rebuilt, for example after returning to this screen.
                SharedPreferencesHandler.saveTagsScrollY(sv.getScrollY());
                new VideosListReader("tags", true).start();
            }
        });

        final ImageView iv = new ImageView(Global.aca);
        // Each row gets a new drawable built from the cached icon's constant state instead of the
        // cached instance, so the row's own tint is applied to that row's drawable.
        iv.setImageDrawable(IconsCache.icons.get(IconsCache.SHARE_MULTIPLE).getConstantState().newDrawable());
        // The tint shows the sharing state: any shared count above zero gives the #000080 tint,
        // and zero or less gives white.
        if (shared > 0)
            ImageViewCompat.setImageTintList(iv, ColorStateList.valueOf(Color.parseColor("#000080")));
        else
            ImageViewCompat.setImageTintList(iv, ColorStateList.valueOf(Color.parseColor("#ffffff")));
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.log(LogLevel.INFO, "FragmentTags share: : sv.getScrollY()"+sv.getScrollY());
                SharedPreferencesHandler.saveTagsScrollY(sv.getScrollY());
                new ShareWriter("t", id).start();
            }
        });
        iv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Unsharing is offered only for shared tags. Returning true in both branches
                // consumes the long press, so the short-click share action does not also run.
                if (shared < 1) return true;
                // Because the dialog is not cancelable, it closes only through OK or Cancel.
                new AlertDialog.Builder(v.getContext())
                        .setCancelable(false)
                        .setMessage("Unshare " + tag.toUpperCase() + "?")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                Logger.log(LogLevel.INFO, "FragmentTags unshare: : sv.getScrollY()"+sv.getScrollY());
                                SharedPreferencesHandler.saveTagsScrollY(sv.getScrollY());
                                new UnshareWriter("t", id).start();
                            }
                        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();                    }
                }).show();
                return true;
            }
        });

        // A width of 0 with weight 1 lets the checkbox take all the space the icon leaves, which
        // pushes the icon to the right edge.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        lp.gravity = Gravity.LEFT;
        LinearLayout.LayoutParams lpIcon = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lpIcon.gravity = Gravity.RIGHT;

        llItem.addView(cb, lp);
        llItem.addView(iv, lpIcon);

        return llItem;
    }

    public void onEvent(String event, String data) {
        // Events that arrive while the fragment is not attached to an activity are dropped,
        // because its views and the launcher may be unusable then.
        if (!isAdded()) {
            Logger.log(LogLevel.INFO, "FragmentTags: Not processing Event, because isAdded(): "+isAdded());
            return;
        }
        else Logger.log(LogLevel.INFO, "FragmentTags: Processing Event, because isAdded(): "+isAdded());
        // Both checks run for every event, and any other event name is ignored.
        if (event.equals(EventManager.EVENT_SHARE_CONTENT)) shareContent(data);
        if (event.equals(EventManager.EVENT_TAGS_LIST_READ)) processResponse(data);
    }

    private void processResponse(final String res) {
        // onEvent can be called off the UI thread, and init touches views, so the rebuild is
        // posted to the activity's UI thread.
        Global.aca.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                init(res);
            }
        });
    }

    private void shareContent(String content) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "media.example");
        sendIntent.putExtra(Intent.EXTRA_TEXT, content);
        // The chooser is launched only if some activity can handle a plain-text ACTION_SEND;
        // otherwise the share does nothing.
        if (sendIntent.resolveActivity(Global.aca.getPackageManager()) != null) {
            arl.launch(Intent.createChooser(sendIntent, "Share using"));
        }
    }

}
