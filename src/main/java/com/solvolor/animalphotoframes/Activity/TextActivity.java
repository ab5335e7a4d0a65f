/*
 * Turns the checked button of each of the two radio groups into an index by its child position,
 * and uses that index into colours and typefaces. The same lookup drives the live preview in
 * onCheckedChanged and the values written to AppState.textColor and AppState.textTypeface on done.
 * The radio buttons in the layout must therefore be in the same order as the arrays.
 */
package com.solvolor.animalphotoframes.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.solvolor.animalphotoframes.R;
import com.solvolor.animalphotoframes.Utility.AppState;

/**
 * Text entry for both editors: done stores the colour and typeface in AppState and returns the
 * text as extra "TADA"; back returns RESULT_CANCELED.
 */
public class TextActivity extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * Indexed by child position in colour_group, so the order must match the layout's buttons.
     */
    int[] colours = {Color.BLACK, Color.WHITE, Color.RED, Color.BLUE, Color.GREEN, Color.YELLOW};
    /**
     * Indexed by child position in typeface_group, in the same way.
     */
    Typeface[] typefaces = {Typeface.DEFAULT, Typeface.DEFAULT_BOLD, Typeface.SERIF,
            Typeface.SANS_SERIF, Typeface.MONOSPACE};
    EditText textEdit;
    RadioGroup colourGroup, typefaceGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        getSupportActionBar().setTitle("Add Text");

        textEdit = (EditText) findViewById(R.id.text_edit);
        colourGroup = (RadioGroup) findViewById(R.id.colour_group);
        typefaceGroup = (RadioGroup) findViewById(R.id.typeface_group);
        colourGroup.setOnCheckedChangeListener(this);
        typefaceGroup.setOnCheckedChangeListener(this);
        // Checking the first buttons here fires onCheckedChanged, so the preview starts in black
        // with the default typeface, and done always finds a checked button.
        colourGroup.check(colourGroup.getChildAt(0).getId());
        typefaceGroup.check(typefaceGroup.getChildAt(0).getId());

        findViewById(R.id.done_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // AppState is written only on done; back leaves the previous colour and typeface
                // in place.
                AppState.textColor = colours[checkedIndex(colourGroup)];
                AppState.textTypeface = typefaces[checkedIndex(typefaceGroup)];
                Intent data = new Intent();
                data.putExtra("TADA", textEdit.getText().toString());
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    int checkedIndex(RadioGroup group) {
        // Turns the checked id into the button's position among the group's children; for example,
        // the third colour button gives 2, which is Color.RED.
        return group.indexOfChild(group.findViewById(group.getCheckedRadioButtonId()));
    }

    // Previews the chosen colour and typeface in the text field.
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The listener serves both groups; the group argument tells which property to preview.
        if (group == colourGroup) {
            textEdit.setTextColor(colours[checkedIndex(group)]);
        } else {
            textEdit.setTypeface(typefaces[checkedIndex(group)]);
        }
    }
}
