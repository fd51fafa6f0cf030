/*
 * Shows the print service settings screen by inflating its layout, adding no behaviour of its own
 * beyond that layout.
 */
package com.bratatix.cpprintservice.PrintService;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.atp.atpprintservice.R;

public class SettingsActivity extends AppCompatActivity
{
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.print_service_settings_activity_layout);
    }
}
