package com.lorsatec.aurorawatchuk;

import android.os.Bundle;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;

import com.lorsatec.aurorawatchuk.core.InsetsHelper;

/**
 * Shows what each alert level means, each on its level's colour.
 */
public class MeaningView extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // As in AboutView: edge-to-edge first, then insets keep the scroll view clear of the bars.
        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meaning);
        InsetsHelper.setupInsetsScrollBelowNavBar(this.findViewById(R.id.meaning_scrollview));
    }
}
