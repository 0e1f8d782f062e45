/*
 * Gives this package's adapters a same-named base class that passes its constructor arguments
 * straight to the view package's CommonAdapter.
 */
package com.dornemex.ecp.android.workflow.adapter;

import android.content.Context;

import java.util.List;

/**
 * The adapters of this package extend it unqualified; it is the view package's CommonAdapter.
 */
public abstract class CommonAdapter<T> extends
		com.dornemex.ecp.android.view.CommonAdapter<T> {

	public CommonAdapter(Context context, List<T> list, List<T> selected,
			boolean isEdit) {
		super(context, list, selected, isEdit);
	}
}
