/*
 * Shows a chart passed in the launch intent on a full screen. It reads the chart and an optional
 * title from the extras, wraps a GraphicalView in a FrameLayout with insets applied, and repaints
 * the view on resume. The home button acts as back.
 */
package com.lorsatec.aurorawatchuk.graph;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.FrameLayout;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;

import com.lorsatec.aurorawatchuk.core.InsetsHelper;

import org.achartengine.GraphicalView;
import org.achartengine.chart.AbstractChart;

public class GraphicalActivity extends AppCompatActivity {

	private GraphicalView mView;
	private AbstractChart mChart;

	@Override
	protected void
	onCreate(final Bundle savedInstanceState) {
		EdgeToEdge.enable(this);
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// The chart arrives serialized under "chart". MagnitudeStackedBarChart sends its chart
			// intent here by calling setClass.
			mChart = (AbstractChart) extras.getSerializable("chart");
			String title = extras.getString("title");
			// An empty or missing title keeps the activity's default title.
			if ((title != null) && (!title.isEmpty())) {
				setTitle(title);
			}
		}
		mView = new GraphicalView(this, mChart);
		FrameLayout layout = new FrameLayout(this);
		layout.addView(mView);
		setContentView(layout);
		InsetsHelper.setupInsetsScrollBelowNavBar(layout); //Avoid android nav bar block
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			getOnBackPressedDispatcher().onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mView != null) mView.repaint();
	}

} // end public class GraphicalActivity extends AppCompatActivity
