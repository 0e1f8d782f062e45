/*
 * Drives the login screen. onCreate fills the form from the last saved customer record and wires
 * the customer search, login and trial-account buttons; each ends in doLogin or sets the customer
 * that doLogin checks. doLogin validates the customer and user name, copies the credentials into
 * the shared ShellContextParamsModule and switches off single sign-on, then calls onLoginEvent,
 * which subclasses can override to change how authentication runs. An intent with kick_off set
 * shows a notice over the filled form.
 */
package com.dornemex.emp.shell.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dravevex.common.async.AsynCallback;
import com.dravevex.utils.AndroidUtils;
import com.dravevex.utils.StringUtils;
import com.dornemex.emp.business.MCloudBusiness;
import com.dornemex.emp.net.NetInterface;
import com.dornemex.emp.net.Response;
import com.dornemex.emp.net.message.mcloud.CustomerSearchRequest;
import com.dornemex.emp.net.message.mcloud.CustomerSearchResponse;
import com.dornemex.emp.net.message.mcloud.DemoAccountRequest;
import com.dornemex.emp.net.message.mcloud.DemoAccountResponse;
import com.dornemex.emp.shell.R;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.dornemex.emp.shell.module.ShellSPConfigModule;
import com.dornemex.emp.shell.trace.TraceActivity;
import com.dornemex.emp.shell.ui.support.ShellDialogUtils;

import java.util.List;

/**
 * 登录界面:选择企业,输入用户名和密码,由M云认证后登录EMPServer.
 * 由action com.dornemex.emp.login.embeded 打开,extras kick_off=true 表示被踢下线:会话超时,或设备指令(锁定、擦除)时 message 为其提示.
 * 
 */
public class ShellLoginActivity extends TraceActivity {
	/**
	 * Refers to the activity inside anonymous listeners and callbacks, where this means the
	 * listener itself.
	 */
	protected ShellLoginActivity that = this;
	private ShellContextParamsModule shellContext = ShellContextParamsModule.getInstance();
	private TextView customerTV;
	private EditText nameET;
	protected EditText passwordET;
	/**
	 * custName and cust3gNo are set only through setCustomer, which keeps them and the label in
	 * step; both are null until a customer is chosen or restored.
	 */
	private String custName; // 选择的企业名
	private String cust3gNo; // 选择的企业号

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shell_login_activity);

		customerTV = (TextView) findViewById(R.id.gotoSearchCustomerTV);
		nameET = (EditText) findViewById(R.id.inputName);
		passwordET = (EditText) findViewById(R.id.inputPassword);

		// 填入上一次登录的企业和账号
		ShellSPConfigModule.CustSP sp = ShellSPConfigModule.getInstance().getLatestCustSP();
		// Null on first launch or after the settings are wiped, leaving the form empty;
		// ShellSPConfigModule.load must have run, since getLatestCustSP reads its preferences.
		if (sp != null) {
			// Goes through setCustomer so the restored customer is remembered for doLogin, not
			// only shown.
			setCustomer(sp.cust3gNo, sp.customerName);
			nameET.setText(sp.userName);
			// The saved password is an empty string once clearCurSPPassword has run, which leaves
			// the field blank.
			passwordET.setText(sp.password);
		}

		customerTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showCustomerSearchDialog();
			}
		});
		findViewById(R.id.loginSubmitBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doLogin();
			}
		});
		findViewById(R.id.loginDemoBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loginWithDemoAccount();
			}
		});

		// Runs after the listeners are set so the alert sits over a usable form; a missing or
		// blank message falls back to the session timeout text.
		if (getIntent().getBooleanExtra("kick_off", false)) {
			String message = getIntent().getStringExtra("message"); // a lock or erase instruction's own words
			ShellDialogUtils.alert(this, StringUtils.isBlank(message) ? AndroidUtils.s(R.string.alert_session_time_out) : message);
		}
	}

	private void setCustomer(String cust3gNo, String custName) {
		this.cust3gNo = cust3gNo;
		this.custName = custName;
		customerTV.setText(custName);
	}

	/**
	 * 检查输入,保存当前的登录信息,然后发起登录
	 */
	public void doLogin() {
		// The user name is trimmed but the password is taken as typed, so spaces in it are kept.
		String userName = nameET.getText().toString().trim();
		String password = passwordET.getText().toString();
		// The customer is checked first; with both missing only the customer alert appears.
		if (StringUtils.isBlank(cust3gNo)) {
			ShellDialogUtils.alert(this, AndroidUtils.s(R.string.alert_customer_info_empty));
			return;
		}
		if (StringUtils.isBlank(userName)) {
			ShellDialogUtils.alert(this, AndroidUtils.s(R.string.alert_name_is_empty));
			return;
		}
		// The values go into the shared context before onLoginEvent, so the login path can read
		// them from there.
		shellContext.setCurCust3gNo(cust3gNo);
		shellContext.setCurCustName(custName);
		shellContext.setCurUserName(userName);
		shellContext.setCurPassword(password);
		// 用户名密码登录,不再校验启动时带来的单点登录token
		shellContext.setSsoMode(false);
		shellContext.setSsoToken("");
		// Passes the trimmed name, so overrides see the same value that was stored in the context.
		onLoginEvent(custName, cust3gNo, userName, password);
	}

	/**
	 * 登录事件,默认向M云认证,子类可以定制认证过程
	 */
	protected void onLoginEvent(String custName, String cust3gNo, String userName, String password) {
		// The default ignores its four arguments and passes only this activity and a delegate that
		// overrides nothing.
		MCloudBusiness.remoteAuth(this, new MCloudBusiness.AuthDelegate() {
		});
	}

	/**
	 * 从M云获取体验账号,然后用它登录
	 */
	private void loginWithDemoAccount() {
		NetInterface.doHttpRemote(this, new DemoAccountRequest(), new DemoAccountResponse(), new AsynCallback<Response>() {
			@Override
			public void callback(Response r) {
				// On failure the form keeps whatever was typed before.
				if (!r.isOk()) {
					ShellDialogUtils.alert(that, AndroidUtils.s(R.string.alert_demo_account_error));
					return;
				}
				DemoAccountResponse resp = (DemoAccountResponse) r;
				// Fills the form as a user would, so doLogin applies its checks and stores the
				// trial credentials in the shared context.
				setCustomer(resp.getCust3gNo(), resp.getCustomerName());
				nameET.setText(resp.getUserName());
				passwordET.setText(resp.getPassword());
				doLogin();
			}
		});
	}

	/**
	 * 按关键字搜索企业,点选的企业作为登录的企业
	 */
	private void showCustomerSearchDialog() {
		// A full-screen light dialog rather than another activity, so the chosen customer is set
		// directly on this screen.
		final Dialog searchDialog = new Dialog(this, android.R.style.Theme_Light_NoTitleBar);
		searchDialog.setContentView(R.layout.shell_company_search_activity);
		final EditText keyWordsET = (EditText) searchDialog.findViewById(R.id.inputKeyWords);
		final ListView customerList = (ListView) searchDialog.findViewById(R.id.customerSearchList);

		searchDialog.findViewById(R.id.customerSearchBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String key = keyWordsET.getText().toString().trim();
				// A blank keyword sends nothing and leaves the current list in place.
				if (StringUtils.isBlank(key)) {
					return;
				}
				CustomerSearchRequest req = new CustomerSearchRequest();
				req.setKey(key);
				NetInterface.doHttpRemote(that, req, new CustomerSearchResponse(), new AsynCallback<Response>() {
					@Override
					public void callback(Response r) {
						if (!r.isOk()) {
							ShellDialogUtils.alert(that, r.getError());
							return;
						}
						List<CustomerSearchResponse.Customer> customers = ((CustomerSearchResponse) r).getCustomers();
						// No return here: the empty adapter below still replaces earlier results.
						if (customers.isEmpty()) {
							ShellDialogUtils.alert(that, AndroidUtils.s(R.string.customer_search_empty));
						}
						// ArrayAdapter shows each Customer through toString, which returns the
						// customer name.
						customerList.setAdapter(new ArrayAdapter<CustomerSearchResponse.Customer>(that,
								R.layout.shell_company_search_item, R.id.customerSearchItemName, customers));
					}
				});
			}
		});

		customerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter holds Customer objects, so the cast matches what setAdapter
				// installed.
				CustomerSearchResponse.Customer customer = (CustomerSearchResponse.Customer) parent.getItemAtPosition(position);
				setCustomer(customer.cust3gNo, customer.customerName);
				// Dismissing after the choice returns to the login form with the customer label
				// already updated.
				searchDialog.dismiss();
			}
		});
		searchDialog.show();
	}
}
