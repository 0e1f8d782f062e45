/*
 * Takes an assist back from chosen assistants of an inbox item. The list starts empty; the
 * assistants for the inbox are then fetched and shown with checkboxes. Pressing the right
 * action-bar button turns the checked rows into a comma-separated id string. An empty string shows
 * a toast; otherwise the getback request is sent, and a response returns RESULT_OK and closes the
 * screen.
 */
package com.dornemex.ecp.android.workflow.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dornemex.ecp.android.domain.SpecialInfo;
import com.dornemex.ecp.android.message.CommonResponse;
import com.dornemex.ecp.android.message.SpecialGetBackRequest;
import com.dornemex.ecp.android.message.SpecialInfoRequest;
import com.dornemex.ecp.android.message.SpecialInfoResponse;
import com.dornemex.ecp.android.net.EcpHttpRESTHelper;
import com.dornemex.ecp.android.net.MessageProcess;
import com.dornemex.ecp.android.net.Response;
import com.dornemex.ecp.android.utils.AndroidUtils;
import com.dornemex.ecp.android.utils.Callback;
import com.dornemex.ecp.android.workflow.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 协办取回
 */
public class FileSpecialGetbackActivity extends ActionBarActivity {
	private Integer inboxId;
	private List<SpecialInfo> specialUsers = new ArrayList<SpecialInfo>();
	/**
	 * Rebuilt by getSelected on each button press; an empty string means nothing is checked.
	 */
	private String selectedIds = "";
	private ListView lv_user;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_special_getback);
		inboxId = getIntent().getIntExtra("inboxId", 0);
		initView();
	}

	private void initView() {
		initActionBar();
		setActionTitle(getString(R.string.file_special_getback));
		iv_right.setText(R.string.flow_approval);
		iv_right.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				getSelected();
				// Nothing checked, or no checked-position data, leaves selectedIds empty and stops
				// here.
				if (!(selectedIds.length() > 0)) {
					AndroidUtils.toastShort("请选择协办人");
				} else {
					getBack();
				}
			}
		});
		iv_right.setVisibility(View.VISIBLE);
		lv_user = (ListView) findViewById(R.id.lv_special_user);
		// Multiple choice lets getCheckedItemPositions report each checked row.
		lv_user.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		// Adapter over the empty list until the response arrives; each row shows the toString text
		// of its SpecialInfo.
		lv_user.setAdapter(new ArrayAdapter<SpecialInfo>(this,
				android.R.layout.simple_list_item_multiple_choice, specialUsers));
		getSpecialUser();
	}

	private void getSpecialUser() {
		SpecialInfoRequest req = new SpecialInfoRequest();
		req.setInboxId(inboxId);
		MessageProcess.send(this, new EcpHttpRESTHelper(), req,new SpecialInfoResponse(),new Callback<Response>(){
			@Override
			public void onCallback(Response pCallbackValue) {
				// The list reference is replaced, so a new adapter is built over it; getSelected
				// reads the same list, which keeps positions aligned.
				specialUsers = ((SpecialInfoResponse)pCallbackValue).getSpecialInfos();
				lv_user.setAdapter(new ArrayAdapter<SpecialInfo>(FileSpecialGetbackActivity.this,
										android.R.layout.simple_list_item_multiple_choice, specialUsers));
			}
		});
	}
	private void getBack(){
		SpecialGetBackRequest req = new SpecialGetBackRequest();
		req.setInboxId(inboxId);
		req.setSelectedIds(selectedIds);
		MessageProcess.send(this, new EcpHttpRESTHelper(), req,new CommonResponse(),new Callback<Response>(){
			@Override
			public void onCallback(Response pCallbackValue) {
				setResult(Activity.RESULT_OK);
				finish();
			}
		});
	}
	
	/**
	 * Builds selectedIds from the checked positions, e.g. positions 0 and 2 with inboxIds 11 and
	 * 15 give "11,15". Positions beyond the list size are never read.
	 */
	public void getSelected() {
		//获得已选协办人的ID列表
		StringBuilder userids = new StringBuilder("");
		// first keeps a separator off the front of the string.
		boolean first = true;
		SparseBooleanArray sba = lv_user.getCheckedItemPositions();
        if (sba != null)
        {
            for (int i = 0; i < specialUsers.size(); i++)
            {
                // Positions never checked, or unchecked again, read as false.
                if(sba.get(i))
                {
                	if(!first) {
                		userids.append(",");
                	} else {
                		first = false;
                	}
                    userids.append(specialUsers.get(i).getInboxId());
                }
            }
        }
        selectedIds = userids.toString();
	}
}
