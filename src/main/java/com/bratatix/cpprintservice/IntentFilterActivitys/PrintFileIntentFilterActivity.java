/*
 * Receives a file sent to the app for printing and copies it into the app cache under its bare
 * name. On success it records the name and a "PrintFile" flag in NavigationActivity settings,
 * which that screen uses to print the file once it is created. Both onCreate and onNewIntent go
 * through handleIntent, which always launches NavigationActivity and finishes this activity.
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

public class PrintFileIntentFilterActivity extends AppCompatActivity {

    // Copies the shared file into the cache, marks it for printing and hands over to NavigationActivity
    public final void handleIntent(Intent intent) {
        if(intent != null) {
            String action = intent.getAction();
            String type = intent.getType();

            Uri uri = PrintUtils.getIntentUri(intent);
            Log.i("PrintFileIntentFilter", "action: " + action + " type: " + type + " uri:" + uri);

            if (uri != null) {
                String fileName = PrintUtils.getFileName(this, uri);
                if(fileName != null){
                    // Strips any directory part, so a reported name like docs/page.txt becomes
                    // page.txt before it is used as a cache file name.
                    fileName = new File(fileName).getName();
                }
                // Rejects names that would point at the cache directory itself or its parent
                // instead of a file.
                if(fileName != null && !fileName.isEmpty() && !fileName.equals(".") && !fileName.equals("..")){
                    if(PrintUtils.saveUriToCache(this, uri, fileName)){
                        PrintUtils.setStringSetting(this, "NavigationActivity", "SharedIntentSelectedFile", fileName);
                        // Setting this flag last means NavigationActivity only sees a print
                        // request once the file name it needs has already been stored.
                        PrintUtils.setStringSetting(this, "NavigationActivity", "UnhandledSharedIntent", "PrintFile");
                        Log.i("PrintFileIntentFilter", "Save " + fileName + " Success");
                    }
                }
            }
        }

        // Runs whether or not the copy succeeded, so a failed share still lands on the main menu,
        // with nothing to print.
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
        // Makes the new intent the current one so that handleIntent and later getIntent calls see
        // it.
        setIntent(intent);
        handleIntent(this.getIntent());
    }
}
