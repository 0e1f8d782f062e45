/*
 * Lets the user type a keyword, sends a search through MessageProcess and lists the Enterprise
 * objects that come back. onClick reads the keyword into a field, initRequest builds the request
 * from it, and the callback hands the reply to refreshResult, which replaces the list and adapter.
 * Tapping a result returns it to the caller under E_KEY_SELECTED with RESULT_OK; the close icon
 * finishes without setting a result.
 */
package com.dornemex.ecp.android.workflow.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.dornemex.ecp.android.domain.Enterprise;
import com.dornemex.ecp.android.message.SearchEnterpriseRequest;
import com.dornemex.ecp.android.message.SearchEnterpriseResponse;
import com.dornemex.ecp.android.net.BosHttpRESTHelper;
import com.dornemex.ecp.android.net.MessageProcess;
import com.dornemex.ecp.android.net.Request;
import com.dornemex.ecp.android.net.Response;
import com.dornemex.ecp.android.trace.TrackActivity;
import com.dornemex.ecp.android.utils.Callback;
import com.dornemex.ecp.android.utils.StringUtils;
import com.dornemex.ecp.android.workflow.R;

import java.util.ArrayList;
import java.util.List;

public class EnterpriseSearch extends TrackActivity implements AdapterView.OnItemClickListener,View.OnClickListener{
	/**
	 * Extra key callers read the chosen Enterprise from in the returned Intent.
	 */
	public static String E_KEY_SELECTED = "e_selected";
	private EditText et_enterprise_text;
	private ImageView iv_enterprise_btn;
	private ListView lv_enterprise;
	/**
	 * Backs both the adapter and onItemClick; refreshResult swaps in a new list, so clicks index
	 * into the latest results.
	 */
	private List<Enterprise> datas = new ArrayList<Enterprise>();
	private ArrayAdapter<Enterprise> eAdapter;
	private ImageView close;
	private InputMethodManager imm;
	private String key;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.enterprise_search);
		initView();
	}
	
	private void initView(){
		et_enterprise_text = (EditText)findViewById(R.id.et_enterprise_seach);
		iv_enterprise_btn = (ImageView)findViewById(R.id.iv_enterprise_search);
		lv_enterprise = (ListView)findViewById(R.id.lv_enterprise);
		lv_enterprise.setOnItemClickListener(this);
		// Starts with an empty list until the first search returns.
		eAdapter = new ArrayAdapter<Enterprise>(this, android.R.layout.simple_list_item_1, datas);
		lv_enterprise.setAdapter(eAdapter);
		lv_enterprise.setScrollbarFadingEnabled(true);
		iv_enterprise_btn.setOnClickListener(this);
		close =  (ImageView)findViewById(R.id.iv_search_close);
		close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		Intent intent = new Intent();
		intent.putExtra(E_KEY_SELECTED, datas.get(position));
		setResult(RESULT_OK, intent);
		finish();
	}
	
	@Override
	public void onClick(View v) {
		if (imm != null) {
			// Hides the soft keyboard before the search runs.
			imm.hideSoftInputFromWindow(et_enterprise_text.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		}
		// Stored in a field because initRequest reads it, so it must be set before the request is
		// built; trimming turns input of only spaces into an empty string.
		key = et_enterprise_text.getText().toString().trim();
		// A search is sent only when hasLength accepts the trimmed keyword.
		if(StringUtils.hasLength(key)){
			MessageProcess.send(this, new BosHttpRESTHelper(), initRequest(), new SearchEnterpriseResponse(), new Callback<Response>(){

				@Override
				public void onCallback(Response pCallbackValue) {
					refreshResult(pCallbackValue);
				}} );
		}
	}

	/**
	 * Protected so a subclass can build a different request; it uses the key field set in onClick.
	 */
	protected Request initRequest() {
		SearchEnterpriseRequest req = new SearchEnterpriseRequest();
		req.setKey(key);
		return req;
	}

	protected void refreshResult(Response response) {
		// Expects the callback to pass a SearchEnterpriseResponse; getEnterprises() must not
		// return null.
		SearchEnterpriseResponse res = (SearchEnterpriseResponse)response;
		datas = res.getEnterprises();
		Log.d("EnterpriseSearch", "datas length:"+datas.size());
		Log.i("refreshResult", datas.size()+"");
		// A new adapter shows each Enterprise's toString in the itemname view of enterprise_item.
		eAdapter = new ArrayAdapter<Enterprise>(this, R.layout.enterprise_item, R.id.itemname, datas);
		lv_enterprise.setAdapter(eAdapter);
		eAdapter.notifyDataSetChanged();
	}
}
