/*
 * Empty screen class that adds nothing to what TrackActivity provides.
 */
package com.dornemex.ecp.android.workflow.ui;

import com.dornemex.ecp.android.trace.TrackActivity;

public class TodoActivity extends TrackActivity {
}
