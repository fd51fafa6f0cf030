/*
 * Lets the user view, add and delete paper sizes. refreshPaperSizes rebuilds the single-choice
 * list from the media sizes PrintUtils returns, each labelled through the package manager, and
 * onCreate binds the views and fills the list once. The add button opens a width and height dialog
 * whose confirm button is handled by PaperSizeDialogListener. The delete button removes an entry
 * from the custom size list returned by PrintUtils, saves the list and refreshes the view.
 */
package com.bratatix.cpprintservice.PrintService;

import android.app.AlertDialog;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.atp.atpprintservice.R;

import print.job.PaperSizeDialogListener;

import printutil.PrintUtils;

import java.util.ArrayList;

public class CustomizePaperSizesActivity extends AppCompatActivity implements View.OnClickListener
{
    public ImageButton returnButton;
    public Button addPaperSizeButton;
    public Button deletePaperSizeButton;
    public ListView paperSizesListView;

    public static final int DEFAULT_INDEX = 0;

    /**
     * A new adapter replaces the old one on every call, so the list follows the current stored
     * sizes; if reading them fails, the error is printed and the previous list stays in place.
     */
    public final void refreshPaperSizes(){
        try {
            ArrayList<PrintAttributes.MediaSize> mediaSizes = PrintUtils.getMediaSizes(this);

            String values[] = new String[mediaSizes.size()];
            for (int i = 0; i < mediaSizes.size(); i++) {
                values[i] = mediaSizes.get(i).getLabel(getPackageManager());
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, values);
            paperSizesListView.setAdapter(adapter);
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.print_service_customize_paper_sizes_activity_layout);

        returnButton = (ImageButton) findViewById(R.id.buttonReturn);
        addPaperSizeButton = (Button) findViewById(R.id.buttonAddPaperSize);
        deletePaperSizeButton = (Button) findViewById(R.id.buttonDeletePaperSize);
        paperSizesListView = (ListView) findViewById(R.id.listViewPaperSizes);

        returnButton.setOnClickListener(this);
        addPaperSizeButton.setOnClickListener(this);
        deletePaperSizeButton.setOnClickListener(this);

        refreshPaperSizes();
    }

    @Override
    public void onClick(View v) {
        if(v == returnButton){
            finish();
        }else if(v == addPaperSizeButton){
            View dialogView = View.inflate(this, R.layout.print_service_input_paper_size_dialog_layout, null);
            EditText editTextPaperWidth = (EditText) dialogView.findViewById(R.id.editTextPaperWidth);
            EditText editTextPaperHeight = (EditText) dialogView.findViewById(R.id.editTextPaperHeight);
            // Cancel just closes the dialog without touching the stored sizes; the confirm
            // listener is given both input fields and this activity.
            new AlertDialog.Builder(this).setView(dialogView)
                    .setPositiveButton(R.string.dialog_ok, new PaperSizeDialogListener(this, editTextPaperWidth, editTextPaperHeight, this))
                    .setNegativeButton(R.string.dialog_cancel, null)
                    .show();
        }else if(v == deletePaperSizeButton){
            ArrayList<android.util.Size> paperSizes = PrintUtils.getCustomPaperSizes(this);
            if(paperSizes.size() > 0) {
                // Nothing happens when there are no custom sizes. The checked row index is used
                // directly as the index into the custom list; for example, with three custom sizes
                // and no row checked (position -1), index 2 is removed.
                int currentSelect = paperSizesListView.getCheckedItemPosition();
                // Without a valid selection the last custom size is removed
                if(currentSelect < 0 || currentSelect > paperSizes.size() - 1) {
                    currentSelect = paperSizes.size() - 1;
                }
                paperSizes.remove(currentSelect);
                // The shortened list is saved before refreshing so that the rebuilt list shows the
                // deletion.
                PrintUtils.saveCustomPaperSizes(this, paperSizes);
                refreshPaperSizes();
            }
        }
    }
}
