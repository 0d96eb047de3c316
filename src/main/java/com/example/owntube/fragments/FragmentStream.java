/*
 * Shows the shared video player full screen and, over it, a dialog for editing the current video's
 * tags, sharing the video or saving it to a file the user picks. Player setup runs once the view
 * exists. A single tap on the stream, or a tag insert or update event from EventManager, rebuilds
 * the tags dialog on the UI thread, and each opening of that dialog pauses playback. The dialog's
 * buttons read and write the static tag caches and hand persistence to writer threads. A download
 * first stores the URL, then asks the system for a target document, and the result callback
 * streams the response into that document on a background thread.
 */
package com.example.owntube.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.ui.PlayerView;

import com.example.owntube.R;
import com.example.owntube.activity.PlayerHolder;
import com.example.owntube.cache.IconsCache;
import com.example.owntube.cache.TagsCache;
import com.example.owntube.cache.VideosListCache;
import com.example.owntube.cache.VideosTagsCache;
import com.example.owntube.filter.TagInputFilter;
import com.example.owntube.http.HTTPClientHolder;
import com.example.owntube.main.Constants;
import com.example.owntube.main.EventListener;
import com.example.owntube.main.EventManager;
import com.example.owntube.main.Global;
import com.example.owntube.main.Navigation;
import com.example.owntube.main.OwnTubeGestureDetector;
import com.example.owntube.writer.ShareWriter;
import com.example.owntube.writer.TagsWriter;
import com.example.owntube.writer.VideosTagsWriter;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.flexbox.JustifyContent;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import logging.LogLevel;
import logging.Logger;

import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;
import okio.Sink;
import okio.Source;

public class FragmentStream extends OwnTubeFragment implements EventListener
{
    /**
     * Bound to the shared PlayerHolder.player in initPlayer; the gesture detector takes its touch
     * events.
     */
    private PlayerView playerView;

    /**
     * The one tags list dialog that is currently open, or the last one opened; null until the
     * first opening. showListDialog cancels it before making a new one, and onResume reads it to
     * decide whether playback may resume.
     */
    private AlertDialog alertDialog;
    /**
     * Set by the dialog's download button just before the document picker starts, and read later
     * by saveFile on its worker thread, so it always holds the URL of the video chosen for the
     * last download.
     */
    private String downloadURL = null;

    /**
     * Starts the system "create document" picker; its callback receives the target Uri for the
     * download.
     */
    private ActivityResultLauncher<Intent> resultLauncher;

    /**
     * Registration happens in the constructor, so every instance receives events even before it is
     * attached; onEvent drops them while isAdded() is false.
     */
    public FragmentStream()
    {
        EventManager.registerListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.log(LogLevel.INFO, "FragmentStream.onCreate() " + this.toString());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Logger.log(LogLevel.INFO, "FragmentStream.onCreateView() " + this.toString());

        return inflater.inflate(R.layout.stream, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        Logger.log(LogLevel.INFO, "FragmentStream.onViewCreated() " + this.toString());

        super.onViewCreated(view, savedInstanceState);

        // The callback only saves when the picker returns RESULT_OK with both an Intent and a Uri;
        // each missing piece is logged as an error and nothing is downloaded.
        resultLauncher =
                registerForActivityResult(
                        new ActivityResultContracts.StartActivityForResult(),
                        result -> {
                            if (result.getResultCode() == Activity.RESULT_OK) {
                                Intent data = result.getData();
                                if (data != null) {
                                    Uri uri = data.getData();
                                    if (uri != null) {
                                        saveFile(uri);
                                    } else {
                                        Logger.log(LogLevel.ERROR, "uri: " + uri );
                                    }
                                } else {
                                    Logger.log(LogLevel.ERROR, "result.getData() == null");
                                }
                            } else {
                                Logger.log(LogLevel.ERROR, "result.getResultCode() != Activity.RESULT_OK");
                            }
                        });

        // Runs after the layout is inflated because initPlayer looks up the player view through
        // getView().
        initPlayer();
    }

    public void saveFileFUCKEDUP(Uri uri)
    {
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    Request request = new Request.Builder().url(downloadURL).build();
                    Response response = HTTPClientHolder.client.newCall(request).execute();
                    if (response.isSuccessful()) {
                        InputStream inputStream = response.body().byteStream();
                        OutputStream outputStream = Global.aca.getContentResolver().openOutputStream(uri);
                        if (outputStream != null) {
                            Source source = Okio.source(inputStream);
                            Sink sink = Okio.sink(outputStream);
                            BufferedSink bufferedSink = Okio.buffer(sink);
                            bufferedSink.writeAll(source);

                            // Close the resources; closing the buffered sink flushes it and closes the underlying sink
                            source.close();
                            bufferedSink.close();
                        }
                    } else {
                        Logger.log(LogLevel.ERROR, "FileDownloader - Download failed with response code: " + response.code());
                    }
                } catch (IOException e) {
                    Logger.log(LogLevel.ERROR, "FileDownloader - Error downloading file", e, null);
                }
            }
        }).start();
    }

    /**
     * Streams the body of downloadURL into the chosen document on a new thread, because a network
     * call is not allowed on the UI thread. Copying goes through a 1 MB buffer until read()
     * returns -1, so a 3.5 MB video takes four writes. If openOutputStream returns null, or the
     * response is not successful, nothing is written and only the failed response code is logged.
     */
    public void saveFile(Uri uri)
    {
        new Thread( new Runnable() {
            @Override
            public void run() {
                Request request = new Request.Builder().url(downloadURL).build();
                // The response and the output stream are closed on every path, errors included.
                try (Response response = HTTPClientHolder.client.newCall(request).execute()) {
                    if (response.isSuccessful()) {
                        InputStream inputStream = response.body().byteStream();
                        try (OutputStream outputStream = Global.aca.getContentResolver().openOutputStream(uri)) {
                            if (outputStream != null) {
                                byte[] buffer = new byte[1024 * 1024]; // Buffer size (1 MB)
                                int bytesRead;
                                while ((bytesRead = inputStream.read(buffer)) != -1) {
                                    outputStream.write(buffer, 0, bytesRead);
                                }
                            }
                        }
                    } else {
                        Logger.log(LogLevel.ERROR, "FileDownloader - Download failed with response code: " + response.code());
                    }
                } catch (IOException e) {
                    Logger.log(LogLevel.ERROR, "FileDownloader - Error downloading file", e, null);
                }
            }
        }).start();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        Logger.log(LogLevel.INFO, "FragmentStream.onResume() " + this.toString());

        // Resumes only while the stream screen is current and no tags dialog is showing; with the
        // dialog still open after a pause, the video stays paused until a dialog button plays it.
        if ( Navigation.isStream() )
            if ( alertDialog == null || !alertDialog.isShowing() )
                PlayerHolder.playPlayer();
    }   

    @Override
    public void onPause()
    {
        super.onPause();

        Logger.log(LogLevel.INFO, "FragmentStream.onPause() " + this.toString());

        // Paused on every pause, whatever the screen, so nothing plays while the fragment is not
        // in the foreground.
        PlayerHolder.pausePlayer();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        Logger.log(LogLevel.INFO, "FragmentStream.onDestroy() " + this.toString());
    }

    @Override
    public void onStart()
    {
        Logger.log(LogLevel.INFO, "FragmentStream.onStart() " + this.toString());

        super.onStart() ;
    }

    @Override
    public void onStop()
    {
        Logger.log(LogLevel.INFO, "FragmentStream.onStop() " + this.toString());

        super.onStop() ;
    }

    /**
     * Writes the 1-based position in the list: current index 0 with 5 items gives "1/5". When the
     * view is not created yet, nothing is updated.
     */
    public void updateMediaInfoOverlay()
    {
        View view = this.getView();

        if ( view != null )
        {
            TextView mediaInfoOverlay = view.findViewById(R.id.mediaInfoOverlay);
            mediaInfoOverlay.setText((VideosListCache.currentMediaItemIndex + 1) + "/" + VideosListCache.mediaItemCount);

            if ( VideosListCache.mediaItemCount == 11 )
            {
                Logger.log(LogLevel.INFO, "VideosListCache.mediaItemCount == 11: " + VideosListCache.videosList);
            }
        }
    }


    /**
     * Each matching branch runs in turn, so an event triggers every handler whose condition it
     * meets. Only a single tap whose payload names the stream screen opens the dialog.
     */
    @Override
    public void onEvent(String event, String payload)
    {
        if ( ! isAdded() )
        {
            Logger.log(LogLevel.INFO, "FragmentStream: Not processing Event, because isAdded(): " + isAdded());
            return;
        }
        else
        {
            Logger.log(LogLevel.INFO, "FragmentStream: Processing Event, because isAdded(): " + isAdded());
        }

        if ( event.equals(EventManager.EVENT_SINGLE_TAP) && payload.equals(Navigation.TAG_STREAM) )
        {
            showListDialog(null);
        }

        if ( event.equals(EventManager.EVENT_TAG_INSERTED) )
        {
            tagInserted(payload);
        }

        if ( event.equals(EventManager.EVENT_TAG_UPDATED) )
        {
            tagUpdated(payload);
        }

        if ( event.equals(EventManager.EVENT_UPDATE_MEDIA_INFO_OVERLAY) )
        {
            updateMediaInfoOverlayThread();
        }

        // The stream stays added beneath the tags screen, whose own share it must not open again.
        if ( event.equals(EventManager.EVENT_SHARE_CONTENT) && Navigation.isStream() )
        {
            shareContent(payload);
        }
    }

    /**
     * The chooser only starts when some app can handle ACTION_SEND for plain text; otherwise the
     * share is dropped silently.
     */
    private void shareContent(String text)
    {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "media-host.example");
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);

        // Check if there's an app to handle the Share intent
        if ( shareIntent.resolveActivity(Global.aca.getPackageManager()) != null )
            Global.aca.startActivity(Intent.createChooser(shareIntent, "Share using"));
    }

    /**
     * Events can arrive on any thread, so the view work is posted to the UI thread; the same
     * pattern is used by tagInserted and tagUpdated.
     */
    private void updateMediaInfoOverlayThread()
    {
        Global.aca.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateMediaInfoOverlay();
            }
        });
    }

    /**
     * The payload is the name of the new tag; showListDialog selects that button and scrolls to
     * it.
     */
    private void tagInserted(String payload)
    {
        Global.aca.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showListDialog(payload);
            }
        });
    }

    private void tagUpdated(String payload)
    {
        Logger.log(LogLevel.INFO, "XXX tagUpdated -> showListDialog");

        Global.aca.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showListDialog(null);
            }
        });
    }

    /**
     * PlayerHolder is initialised before the fragment check, so the shared player is set up even
     * when this fragment has no activity or view left. The listeners are attached before
     * VideosListCache.init and PlayerHolder.go.
     */
    private void initPlayer()
    {
        Logger.log(LogLevel.INFO, "FragmentStream.initPlayer(): Thread.currentThread().getName(): " + Thread.currentThread().getName());

        PlayerHolder.initPlayer();

        // Testing if this fragment is no Zombie.
        if ( getActivity() == null || getView() == null )
        {
            Logger.log(LogLevel.INFO, "Zombie Fragment detected. No more actions.");
            return;
        }

        playerView = getView().findViewById(R.id.video_view);

        playerView.setPlayer(PlayerHolder.player);
        // The built-in controls are off; all interaction goes through the gesture detector
        // attached below.
        playerView.setUseController(false);
        playerView.setKeepScreenOn(true);

        OwnTubeGestureDetector gd = OwnTubeGestureDetector.getInstance();
        gd.init();

        // Touches are handed to the shared gesture detector, whose return value tells the view
        // whether the event was consumed.
        playerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gd.onTouchEvent(event);
            }
        });

        PlayerHolder.addPlaybackStateChanged(this);
        PlayerHolder.addMediaItemTransitionListener();
        PlayerHolder.addTimelineChangedListener();

        VideosListCache.init("stream");

        PlayerHolder.go();
    }

    /**
     * The Boolean view tag holds the selection state that the click toggle, the done button and
     * getFirstSelectedButton read; the colour only mirrors it (half-transparent grey for off,
     * green for on).
     */
    private void unselectButton(Button button)
    {
        button.setTag(false);
        button.setBackgroundColor(Color.argb(128,128,128,128));
    }

    private void selectButton(Button button)
    {
        button.setTag(true);
        button.setBackgroundColor(Color.argb(128,0,128,0));
    }

    // Getting a "fresh" version of all tag buttons for an "individual" dialog box.
    // @return List of newly created buttons.
    private List<Button> getButtons()
    {
        // A button is made for every entry in TagsCache, named by its key. It starts selected when
        // the current video's tag set, mapped back to keys, contains that key. Example: the video
        // holds the value for "cats", so the "cats" button starts green. The caller must have
        // checked that the video's tag set is not null, since the loop iterates it directly.
        List<Button> buttonList = new ArrayList<>();

        Logger.log(LogLevel.INFO, "XXX getButtons() - TagsCache.keySet(): " + TagsCache.keySet());

        for ( Map.Entry<String,String> entry : TagsCache.entrySet() )
        {
            String tagKey = entry.getKey();

            Button button = new Button(Global.aca);
            button.setTextColor(Color.WHITE);
            button.setText(tagKey);

            Set<String> tags = VideosTagsCache.get(VideosListCache.currentVideoId);

            // Getting the tags of the video.
            Set<String> keys = new HashSet<>();
            for ( String tag : tags )
                keys.add(TagsCache.getKeyByValue(tag));

            // Tag is in video tags?
            if ( keys.contains(tagKey) )
                selectButton(button);
            else
                unselectButton(button);

            // A click only flips the local selection; nothing is stored until the done button
            // runs.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Is selected
                    if ( (boolean) button.getTag() )
                    {
                        unselectButton(button);
                    }
                    else
                    {
                        selectButton(button);
                    }
                }
            });

            button.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    showRenameDialog(button.getText().toString());

                    // Returning true consumes the long press, so no click toggles the tag on release.
                    return true;
                }
            });

            FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(
                    FlexboxLayout.LayoutParams.WRAP_CONTENT,
                    FlexboxLayout.LayoutParams.WRAP_CONTENT
            );
            layoutParams.setMargins(10, 10, 10, 10);
            button.setLayoutParams(layoutParams);
            button.setPadding(30, 20, 30, 20);

            buttonList.add(button);
        }

        return buttonList;
    }


    /**
     * Rebuilds the dialog from the caches each time, so a reopened dialog shows the stored tags,
     * not earlier unsaved clicks. The dialog is not cancelable, so it is closed only through its
     * buttons, and the player stays paused while it is open. With recentlyAddedTag set, that tag's
     * button is selected and scrolled to.
     */
    public synchronized void showListDialog(String recentlyAddedTag)
    {
        // Without a current video, or while its tags are not known (a tutorial clip, or tags still
        // being read), there are no tags to edit, so no dialog is shown.
        if ( VideosListCache.currentVideoId == null || VideosTagsCache.get(VideosListCache.currentVideoId) == null )
        {
            Logger.log(LogLevel.ERROR, "FragmentStream: Not showListDialog because VideosListCache.currentVideoId == null or its tags are not known");
            return;
        }

        View tagsDialog = getLayoutInflater().inflate(R.layout.tags_dialog, null);

        // Only show one alertDialog
        if ( alertDialog != null )
        {
            alertDialog.cancel();
            alertDialog = null;
        }

        // The dialog uses the activity from Global.aca as its context.
        alertDialog = new AlertDialog.Builder(Global.aca)
                .setCancelable(false)
                .setView(tagsDialog)
                .create();

        TextView title = tagsDialog.findViewById(R.id.title);
        ScrollView scrollView = tagsDialog.findViewById(R.id.content);

        title.setText("Select Tag(s)");

        ImageView shareSingle = tagsDialog.findViewById(R.id.button1);
        ImageView download = tagsDialog.findViewById(R.id.button2);        
        ImageView add = tagsDialog.findViewById(R.id.button3);
        ImageView cancel = tagsDialog.findViewById(R.id.button4);
        ImageView done = tagsDialog.findViewById(R.id.button5);

        FlexboxLayout flexboxLayout = new FlexboxLayout(Global.aca);
        flexboxLayout.setFlexWrap(FlexWrap.WRAP);
        flexboxLayout.setJustifyContent(JustifyContent.CENTER);

        final List<Button> buttons = getButtons();

        for ( Button button : buttons )
        {
            flexboxLayout.addView(button);
        }

        scrollView.addView(flexboxLayout);

        shareSingle.setImageDrawable(IconsCache.icons.get(IconsCache.SHARE_SINGLE));
        shareSingle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The player is not resumed here; ShareWriter runs on its own thread with the
                // current video's id.
                alertDialog.cancel();

                new ShareWriter("v", VideosListCache.currentVideoId).start();
            }
        });

        download.setImageDrawable(IconsCache.icons.get(IconsCache.DOWNLOAD));
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog stays open; the picker suggests "<videoId>.mp4", and the stored URL
                // is used once the picker returns a Uri.
                Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
                intent.setType("video/mp4");
                intent.putExtra(Intent.EXTRA_TITLE, VideosListCache.currentVideoId + ".mp4");
                downloadURL = Constants.VIDEOS_URL + VideosListCache.currentVideoId;

                resultLauncher.launch(intent);
            }
        });

        add.setImageDrawable(IconsCache.icons.get(IconsCache.ADD));
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The list dialog closes first, because the add dialog's Cancel button reopens a
                // fresh one and its OK button starts TagsWriter without reopening it.
                alertDialog.cancel();
                showAddDialog();
            }
        });

        cancel.setImageDrawable(IconsCache.icons.get(IconsCache.CANCEL));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Leaves the caches untouched, so any toggles made in this dialog are discarded.
                alertDialog.cancel();
                PlayerHolder.playPlayer();
            }
        });

        done.setImageDrawable(IconsCache.icons.get(IconsCache.DONE));
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                alertDialog.cancel();

                // Each selected button's key is mapped to its TagsCache value, and the resulting
                // set replaces the video's whole tag set; with nothing selected, an empty set is
                // stored.
                Set<String> selectedTags = new HashSet<>();

                for ( Button button : buttons )
                {
                    if ( (boolean)button.getTag() )
                    {
                        selectedTags.add(TagsCache.get(button.getText().toString()));
                    }
                }

                VideosTagsCache.put(VideosListCache.currentVideoId, selectedTags);

                // The cache is updated before the writer thread starts, so the writer sees the new
                // set.
                new VideosTagsWriter().start();

                PlayerHolder.playPlayer();
            }
        });

        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        tagsDialog.setBackground(new ColorDrawable(Color.TRANSPARENT));
        scrollView.setBackground(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
        PlayerHolder.pausePlayer();

        // Scroll to the recently added or first selected button once the layout is done, otherwise center the content.
        scrollView.post(new Runnable() {
            @Override
            public void run()
            {
                Button b = getFirstSelectedButton(buttons);

                if ( recentlyAddedTag != null )
                {
                    b = getRecentlyAddedButton(buttons, recentlyAddedTag);

                    if ( b != null )
                        selectButton(b);
                    else
                        throw new RuntimeException("recentlyAddedTag not found in buttons");
                }

                if ( b != null )
                {
                    scrollView.smoothScrollTo(0, b.getTop());
                } else {
                    scrollView.scrollTo(0, scrollView.getChildAt(0).getHeight() / 2 - scrollView.getHeight() / 2);
                }
            }
        });
    }

    /**
     * Returns the first button, in TagsCache order, whose Boolean tag is true, or null if none is
     * selected.
     */
    private Button getFirstSelectedButton(List<Button> buttons)
    {
        for ( Button b : buttons )
            if ( (boolean)b.getTag() )
                return b;

        return null;
    }

    /**
     * Matches on the button text, which is the tag key, and returns null when no button has that
     * text.
     */
    private Button getRecentlyAddedButton(List<Button> buttons, String recentlyAddedTag)
    {
        for ( Button b : buttons )
            if ( b.getText().equals(recentlyAddedTag) )
                return b;

        return null;
    }
    
    /**
     * OK closes both this dialog and the list dialog behind it. It then looks up the stored value
     * under the old name and passes it with the new name to TagsWriter; Cancel closes only this
     * dialog and leaves the list open.
     */
    private void showRenameDialog(String currentTagValue)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(Global.aca);
        builder.setCancelable(false);
        builder.setTitle("Rename Tag");

        final EditText input = new EditText(Global.aca);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        input.setText(currentTagValue);

        builder.setView(input);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.cancel();

                alertDialog.cancel();
                Logger.log(LogLevel.INFO, "XXX Dialog and parent dialog cancelled after rename");
                
                String newValue = input.getText().toString();
                String tagId = TagsCache.get(currentTagValue);

                new TagsWriter(tagId, newValue).start();
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.cancel();
            }
        });

        builder.show();
    }

    /**
     * Input passes through TagInputFilter while it is typed. Cancel reopens the tags list without
     * any preselected tag, because that list was closed before this dialog opened.
     */
    private void showAddDialog()
    {
        AlertDialog.Builder adb = new AlertDialog.Builder(Global.aca);
        adb.setCancelable(false);
        adb.setTitle("Add Tag");

        final EditText input = new EditText(Global.aca);
        input.setInputType(InputType.TYPE_CLASS_TEXT);

        input.setFilters(new InputFilter[]{new TagInputFilter()});

        adb.setView(input);

        adb.setPositiveButton("OK", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                new TagsWriter(input.getText().toString()).start();
            }
        });

        adb.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                showListDialog(null);
            }
        });

        adb.show();
    }
}
