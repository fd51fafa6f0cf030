/*
 * Receives a file handed over by another app, copies it into the app cache under its bare name
 * and, on success, leaves two NavigationActivity settings asking that screen to open it.
 * handleIntent runs from both onCreate and onNewIntent and always ends by starting
 * NavigationActivity and finishing, so this screen never stays visible. NavigationActivity reads
 * the settings when it is created.
 */
package com.bratatix.cpprintservice.IntentFilterActivitys;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

import com.bratatix.cpprintservice.MainUI.NavigationActivity;

import printutil.PrintUtils;

public class OpenFileIntentFilterActivity extends AppCompatActivity {

    // Copies the shared file into the cache, marks it for opening and hands over to NavigationActivity
    public final void handleIntent(Intent intent) {
        if(intent != null) {
            String action = intent.getAction();
            String type = intent.getType();

            Uri uri = PrintUtils.getIntentUri(intent);
            Log.i("OpenFileIntentFilter", "action: " + action + " type: " + type + " uri:" + uri);

            if (uri != null) {
                String fileName = PrintUtils.getFileName(this, uri);
                if(fileName != null){
                    // Keeps only the last path segment, so a reported name such as dir/photo.jpg
                    // is saved as photo.jpg.
                    fileName = new File(fileName).getName();
                }
                // Empty, "." and ".." would name a directory rather than a file in the cache, so
                // these names are dropped.
                if(fileName != null && !fileName.isEmpty() && !fileName.equals(".") && !fileName.equals("..")){
                    if(PrintUtils.saveUriToCache(this, uri, fileName)){
                        // The file name is stored before the action flag, because
                        // NavigationActivity reads the flag first and then expects the name to be
                        // present.
                        PrintUtils.setStringSetting(this, "NavigationActivity", "SharedIntentSelectedFile", fileName);
                        PrintUtils.setStringSetting(this, "NavigationActivity", "UnhandledSharedIntent", "OpenFile");
                        Log.i("OpenFileIntentFilter", "Save " + fileName + " Success");
                    }
                }
            }
        }

        // Reached even when the intent, URI or copy fails; NavigationActivity then finds no
        // pending action and just shows its menu.
        Intent mainActivity = new Intent(this, NavigationActivity.class);
        startActivity(mainActivity);
        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(this.getIntent());
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes getIntent return this new intent instead of the one
        // the activity was created with.
        setIntent(intent);
        handleIntent(this.getIntent());
    }
}
