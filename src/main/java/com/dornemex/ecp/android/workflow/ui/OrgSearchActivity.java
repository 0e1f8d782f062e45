/*
 * Picker that lets a user browse an organisation tree or search it by keyword, choose people, and
 * hand the choice back to the calling screen. Browsing keeps a stack of opened departments
 * (orgStack, whose head is the current one), mirrored by the flip indicator. The status field
 * switches between navigation and search mode and changes what the back key and the return button
 * do. Every department load or search replaces orgs through an asynchronous request and refreshes
 * the adapter via notifyData. Finishing returns the selection directly or, for several users in a
 * sequenced step, passes through UserSortActivity and forwards its result.
 */
package com.dornemex.ecp.android.workflow.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dornemex.ecp.android.domain.Org;
import com.dornemex.ecp.android.domain.Step;
import com.dornemex.ecp.android.domain.User;
import com.dornemex.ecp.android.message.OrgRequest;
import com.dornemex.ecp.android.message.OrgResponse;
import com.dornemex.ecp.android.message.OrgSearchRequest;
import com.dornemex.ecp.android.message.OrgSearchResponse;
import com.dornemex.ecp.android.net.EcpHttpRESTHelper;
import com.dornemex.ecp.android.net.MessageProcess;
import com.dornemex.ecp.android.net.Response;
import com.dornemex.ecp.android.utils.AndroidUtils;
import com.dornemex.ecp.android.utils.Callback;
import com.dornemex.ecp.android.utils.StringUtils;
import com.dornemex.ecp.android.view.FlipIndicatorView;
import com.dornemex.ecp.android.workflow.R;
import com.dornemex.ecp.android.workflow.adapter.OrgAdapter;
import com.dornemex.ecp.android.workflow.utils.OrgUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class OrgSearchActivity extends ActionBarActivity {
	private static final int STATUS_NAV = 0;
	private static final int STATUS_SEARCH = 1;
	
	private FlipIndicatorView fiv;
	private LinearLayout ll_dept;
	private ListView lv_org;
	private TextView tv_deptname;
	private InputMethodManager imm;
	private EditText et_search;
	private TextView ib_return;
	private ImageView ib_search;
	
	private OrgAdapter oAdapter;
	
	private static int REQUEST_ORGSCOPE = 50;
	
	/**
	 * Rows currently shown; each response replaces this list and notifyData passes the new one to
	 * the adapter.
	 */
	private List<Org> orgs = new ArrayList<Org>();
	/**
	 * The selection is kept as Org entries, converted from and back to User objects through
	 * OrgUtil on entry and exit.
	 */
	private List<Org> selected = new ArrayList<Org>();
	private LinkedList<Org> orgStack = new LinkedList<Org>();
	private List<User> selectedUsers;
	private Step step;
	
	private int status = STATUS_NAV;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.org_list);
		
		step = (Step)getIntent().getSerializableExtra("curStep");
		selectedUsers = (List<User>) getIntent().getSerializableExtra("selectedUsers");
		// Users already chosen in the calling screen arrive as Users and are turned into Orgs so
		// the adapter can mark them.
		selected = OrgUtil.userToOrg(selectedUsers);
		
		initView();
		getOrg(null);
	}
	
	private void initView(){
		initActionBar();
		setActionTitle(getString(R.string.org_selected, String.valueOf(selected.size())));
		iv_right.setText(R.string.finish);
		iv_right.setVisibility(View.VISIBLE);
		iv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (OrgSearchActivity.this.selected.size() == 0) {
					AndroidUtils.toastShort("请选择用户");
				} else {
					submit();
					
				}
			}
		});
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		et_search = (EditText) findViewById(R.id.search_input);
		ib_search = (ImageView)findViewById(R.id.search_action);
		ib_return = (TextView)findViewById(R.id.search_toggle);
		lv_org = (ListView)findViewById(R.id.lv_org);
		tv_deptname = (TextView)findViewById(R.id.tv_deptname);
		fiv = (FlipIndicatorView) findViewById(R.id.flip_indicator);
		fiv.setIndicatorNumber(0);

		
		ib_return.setVisibility(View.GONE);
		
		oAdapter = new OrgAdapter(this, orgs, selected);
		ll_dept = (LinearLayout)findViewById(R.id.ll_dept);
		ll_dept.setOnTouchListener(this);
		lv_org.setAdapter(oAdapter);
		lv_org.setOnTouchListener(this);
		lv_org.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Org org = orgs.get(position);
				// 类型0为部门，进入下一级
				if(org.getType().equals(0)){
					push(org);
					getOrg(org.getId());
					tv_deptname.setText(org.getName());
				}else{
					// A choose number of 1 means single choice: the click replaces the whole
					// selection and returns at once. Otherwise the click toggles the person in or
					// out of the selection.
					if(step.getChooseNum().equals(1)){
						selected = new ArrayList<Org>();
						selected.add(org);
						returnApprovalActivity();
					}else{
						if(selected.contains(org)){
							selected.remove(org);
						}else{
							selected.add(org);
						}
						notifyData();
					}
					setActionTitle(getString(R.string.org_selected, String.valueOf(selected.size())));
				}
			}
		});
		
		ib_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (OrgSearchActivity.this.imm != null) {
					OrgSearchActivity.this.imm.hideSoftInputFromWindow(
							OrgSearchActivity.this.et_search.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
				String key = OrgSearchActivity.this.et_search.getText().toString().trim();
				// An empty or blank keyword is ignored and the screen stays in navigation mode.
				if(StringUtils.hasText(key)){
					searchUser(key);
					ib_return.setVisibility(View.VISIBLE);
					ll_dept.setVisibility(View.GONE);
					status = STATUS_SEARCH;
				}
			}
		});
		
		ib_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				returnNav();
			}
		});
	}

	/**
	 * Leaves search mode by reloading the department at the head of the stack, or the root when no
	 * department is open, and by restoring the department bar.
	 */
	private void returnNav(){
		if(isEmpty()){
			getOrg(null);
		}else{
			Org org = orgStack.getFirst();
			getOrg(org.getId());
		}
		ib_return.setVisibility(View.GONE);
		ll_dept.setVisibility(View.VISIBLE);
		et_search.setText("");
		status = STATUS_NAV;
	}
	
	/**
	 * 获取部门结构
	 */
	private void getOrg(Integer deptId) {
		OrgRequest req = new OrgRequest();
		// A null id requests the top level, whose heading is set here; callers set the heading for
		// a department themselves.
		if (deptId != null) {
			req.setDeptId(deptId);
		} else {
			tv_deptname.setText("组织导航");
		}
		Log.d("OrgSearchActivity", "deptId:" + deptId);
		MessageProcess.send(this, new EcpHttpRESTHelper(), req,
				new OrgResponse(), new Callback<Response>() {
					@Override
					public void onCallback(Response pCallbackValue) {
						OrgResponse resp = (OrgResponse) pCallbackValue;
						OrgSearchActivity.this.orgs = resp.getOrgs();
						notifyData();
					}
				});
	}

	/**
	 * 搜索用户
	 */
	private void searchUser(String key) {
		OrgSearchRequest req = new OrgSearchRequest();
		req.setKey(key);
		MessageProcess.send(this, new EcpHttpRESTHelper(), req,
				new OrgSearchResponse(), new Callback<Response>() {
					@Override
					public void onCallback(Response pCallbackValue) {
						OrgSearchResponse resp = (OrgSearchResponse) pCallbackValue;
						OrgSearchActivity.this.orgs = resp.getOrgs();
						notifyData();
					}
				});
	}

	private void notifyData() {
		oAdapter.setOrgs(orgs);
		oAdapter.notifyDataSetChanged();
	}
	
	private void push(Org org) {
		// New departments go to the head, so getFirst yields the open department and the indicator
		// number equals the depth.
		orgStack.addFirst(org);
		fiv.setIndicatorNumber(orgStack.size());
		fiv.showNext();
	}

	private Org pop() {
		Org org = null;
		if (orgStack.isEmpty()) {
			org = null;
		} else {
			// The indicator is updated before removal, using size minus one as the depth after the
			// pop.
			fiv.setIndicatorNumber(orgStack.size() - 1);
			fiv.showPrev();
			org = orgStack.removeFirst();
		}
		return org;
	}

	private boolean isEmpty() {
		return orgStack.isEmpty();
	}

	@Override
	protected void goPrevious() {
		// In search mode there is no department history to step back through, so nothing happens
		// here.
		if (this.status == STATUS_SEARCH) {
			return;
		}
		// Example: after opening A then B the stack is [B, A]. Popping B leaves A at the head, so
		// A's children and name are reloaded. Popping A as well empties the stack, and the root is
		// loaded.
		Org org = this.pop();
		if (org != null) {
			if (!this.isEmpty()) {
				Org entry = this.orgStack.getFirst();
				getOrg(entry.getId());
				tv_deptname.setText(entry.getName());
			} else {
				getOrg(null);
			}
		}
	}
	
	private void returnApprovalActivity(){
		Intent data = new Intent();
		selectedUsers = OrgUtil.orgToUser(selected);
		data.putExtra("selected", (ArrayList<User>) selectedUsers);
		setResult(RESULT_OK, data);
		finish();
	}
	
	private void gotoSortActivity() {
		Intent intent = new Intent(this, UserSortActivity.class);
		selectedUsers = OrgUtil.orgToUser(selected);
		intent.putExtra("selected", (ArrayList<User>) selectedUsers);
		startActivityForResult(intent, REQUEST_ORGSCOPE);
	}
	
	private void submit() {
		// Sequence 0 or a single person needs no ordering, so the selection goes straight back;
		// otherwise the user orders it first in UserSortActivity.
		if(step.getSequence().equals(0) || selected.size()==1){
			returnApprovalActivity();
		}else{
			gotoSortActivity();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		// The ordered list from UserSortActivity is forwarded unchanged to this screen's caller;
		// cancelling the sort leaves this screen open.
		if (REQUEST_ORGSCOPE == requestCode) {
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK, data);
				finish();
			}
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
        boolean result = false;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
            	// On key-down, back goes up one department while browsing below the root and
            	// leaves search mode while searching. Any other case, including key-up events,
            	// falls through to the default handling, and its result is returned.
            	if (event.getAction() == KeyEvent.ACTION_DOWN
            			&& this.status == STATUS_NAV && !isEmpty()) {
            		goPrevious();
            		break;
            	}
            	if (event.getAction() == KeyEvent.ACTION_DOWN
            			&& this.status == STATUS_SEARCH) {
            		returnNav();
            		break;
            	}
            	// 未处理的返回键交给默认处理
            default:
                result = super.dispatchKeyEvent(event);
                break;
        }
        return result;
    }
}
