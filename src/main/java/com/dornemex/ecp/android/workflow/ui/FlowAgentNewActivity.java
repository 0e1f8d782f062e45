/*
 * Builds an AgentInfo for the workflow templates passed in by the caller and sends it to the
 * server. onCreate reads the chosen FlowInfo list, joins its ids and names into comma strings, and
 * presets the period to today 00:00 through 23:59. initView shows these values and wires the two
 * date rows, the checkbox and the user picker to the fields startTime, endTime, isAllFile and
 * agentor. saveAgent reads those fields when the save button is tapped, and the screen returns
 * RESULT_OK to its caller only after the server answers.
 */
package com.dornemex.ecp.android.workflow.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornemex.ecp.android.domain.AgentInfo;
import com.dornemex.ecp.android.domain.FlowInfo;
import com.dornemex.ecp.android.domain.Step;
import com.dornemex.ecp.android.domain.User;
import com.dornemex.ecp.android.message.CommonResponse;
import com.dornemex.ecp.android.message.NewAgentRequest;
import com.dornemex.ecp.android.net.EcpHttpRESTHelper;
import com.dornemex.ecp.android.net.MessageProcess;
import com.dornemex.ecp.android.net.Response;
import com.dornemex.ecp.android.utils.AndroidUtils;
import com.dornemex.ecp.android.utils.Callback;
import com.dornemex.ecp.android.view.DateTimePickerDialog;
import com.dornemex.ecp.android.workflow.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FlowAgentNewActivity extends ActionBarActivity {
	/**
	 * Request code for the user picker; onActivityResult does not compare it, so any OK result is
	 * read as a picked user.
	 */
	private static int REQUEST_FLOWAGENTNEW = 80;
	private TextView tv_flownames, tv_startdate, tv_enddate, tv_agentor;
	private ImageView iv_agentor_select;
	private LinearLayout ll_startdate, ll_enddate;
	/**
	 * Starts as an empty User whose id is null; saveAgent treats a null id as no user chosen, and
	 * onActivityResult replaces it with the pick.
	 */
	private User agentor = new User();
	private CheckBox cb_uncheckin;
	private String workflowIds; // 关联模板ID
	private String workflowNames; // 关联模板名称
	private Date curDate;
	private Date startTime; // 开始时间
	private Date endTime; // 结束时间
	private String startDate; // 开始时间显示
	private String endDate; // 结束时间显示
	private Integer isAllFile = 2; // 勾选 cb_uncheckin 时为 1，否则为 2

	private List<FlowInfo> flowInfos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flow_agent_new);
		// The "selected" extra must be present, because getWorkflowIds and getWorkflowNames loop
		// over this list right away.
		flowInfos = (ArrayList<FlowInfo>) getIntent().getSerializableExtra(
				"selected");
		workflowIds = getWorkflowIds();
		workflowNames = getWorkflowNames();
		curDate = new Date();
		// Keeps today's date and resets only hour and minute, so a screen opened at 14:37:25 gets
		// 00:00:25 and 23:59:25; the seconds never show, because every format here stops at
		// minutes.
		Calendar c = Calendar.getInstance(Locale.CHINA);
		c.setTime(curDate);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		startTime = c.getTime();
		c.set(Calendar.HOUR_OF_DAY, 23);
		c.set(Calendar.MINUTE, 59);
		endTime = c.getTime();
		// The display strings are built apart from startTime and endTime, but each date pick later
		// rewrites a time and its text together so the two stay in step.
		String curDateStr = new SimpleDateFormat("yyyy年MM月dd日")
				.format(new Date());
		startDate = curDateStr + " 00:00";
		endDate = curDateStr + " 23:59";
		initView();
	}

	/**
	 * Must run after onCreate has filled workflowNames, startDate and endDate, since it copies
	 * them into the views.
	 */
	private void initView() {
		initActionBar();
		setActionTitle(getString(R.string.agent_add_new));
		iv_right.setText(R.string.save);
		iv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveAgent();
			}
		});
		iv_right.setVisibility(View.VISIBLE);
		tv_flownames = (TextView) findViewById(R.id.tv_flownames);
		tv_startdate = (TextView) findViewById(R.id.tv_startdate);
		tv_enddate = (TextView) findViewById(R.id.tv_enddate);
		tv_agentor = (TextView) findViewById(R.id.tv_agentor);
		iv_agentor_select = (ImageView) findViewById(R.id.iv_agentor_select);
		cb_uncheckin = (CheckBox) findViewById(R.id.cb_uncheckin);
		ll_startdate = (LinearLayout) findViewById(R.id.ll_startdate);
		ll_enddate = (LinearLayout) findViewById(R.id.ll_enddate);
		tv_flownames.setText(workflowNames);
		tv_startdate.setText(startDate);
		tv_enddate.setText(endDate);
		tv_agentor.setText("");
		iv_agentor_select.setClickable(true);
		iv_agentor_select.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoOrgSearchActivity();
			}
		});
		cb_uncheckin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					isAllFile = 1;
				} else {
					isAllFile = 2;
				}
			}
		});
		ll_startdate.setClickable(true);
		ll_startdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog opens on the current startTime; Calendar.MONTH is zero-based and the
				// listener sets monthOfYear back unchanged, so both sides stay zero-based (March
				// is 2).
				Calendar d = Calendar.getInstance(Locale.CHINA);
				d.setTime(startTime);
				int year = d.get(Calendar.YEAR);
				int month = d.get(Calendar.MONTH);
				int day = d.get(Calendar.DAY_OF_MONTH);
				int hourOfDay = d.get(Calendar.HOUR_OF_DAY);
				int minute = d.get(Calendar.MINUTE);
				DateTimePickerDialog dlg = new DateTimePickerDialog(
						FlowAgentNewActivity.this,
						new DateTimePickerDialog.OnDateTimeSetListener() {
							@Override
							public void onDateTimeSet(DatePicker view,
									int year, int monthOfYear,
									int dayOfMonth, int hourOfDay, int minute) {
								// A fresh Calendar starts from now and only year through minute
								// are overwritten, so the seconds come from the moment of the
								// pick.
								Calendar c = Calendar.getInstance(Locale.CHINA);
								c.set(Calendar.YEAR, year);
								c.set(Calendar.MONTH, monthOfYear);
								c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
								c.set(Calendar.HOUR_OF_DAY, hourOfDay);
								c.set(Calendar.MINUTE, minute);
								startTime = c.getTime();
								startDate = new SimpleDateFormat(
										"yyyy年MM月dd日 HH:mm")
										.format(startTime);
								tv_startdate.setText(startDate);
							}
						}, year, month, day, hourOfDay, minute, true);
				dlg.show();
			}
		});
		ll_enddate.setClickable(true);
		ll_enddate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same flow as the start row, but it reads and writes endTime, endDate and
				// tv_enddate.
				Calendar d = Calendar.getInstance(Locale.CHINA);
				d.setTime(endTime);
				int year = d.get(Calendar.YEAR);
				int month = d.get(Calendar.MONTH);
				int day = d.get(Calendar.DAY_OF_MONTH);
				int hourOfDay = d.get(Calendar.HOUR_OF_DAY);
				int minute = d.get(Calendar.MINUTE);
				DateTimePickerDialog dlg = new DateTimePickerDialog(
						FlowAgentNewActivity.this,
						new DateTimePickerDialog.OnDateTimeSetListener() {
							@Override
							public void onDateTimeSet(DatePicker view,
									int year, int monthOfYear,
									int dayOfMonth, int hourOfDay, int minute) {
								Calendar c = Calendar.getInstance(Locale.CHINA);
								c.set(Calendar.YEAR, year);
								c.set(Calendar.MONTH, monthOfYear);
								c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
								c.set(Calendar.HOUR_OF_DAY, hourOfDay);
								c.set(Calendar.MINUTE, minute);
								endTime = c.getTime();
								endDate = new SimpleDateFormat(
										"yyyy年MM月dd日 HH:mm")
										.format(endTime);
								tv_enddate.setText(endDate);
							}
						}, year, month, day, hourOfDay, minute, true);
				dlg.show();
			}
		});
	}

	/**
	 * Refuses to send until a user has been picked. Times go to the server as "yyyy-MM-dd HH:mm",
	 * a different pattern from the one on screen.
	 */
	private void saveAgent() {
		if (agentor.getId() == null) {
			AndroidUtils.toastShort("请选择委托人");
		} else {
			AgentInfo agent = new AgentInfo();
			agent.setStartDate(new SimpleDateFormat("yyyy-MM-dd HH:mm")
					.format(startTime));
			agent.setEndDate(new SimpleDateFormat("yyyy-MM-dd HH:mm")
					.format(endTime));
			agent.setUser(agentor);
			agent.setWorkflowIds(workflowIds);
			agent.setIsAllFile(isAllFile);
			NewAgentRequest req = new NewAgentRequest();
			req.setAgent(agent);
			MessageProcess.send(this, new EcpHttpRESTHelper(), req,
					new CommonResponse(), new Callback<Response>() {
						@Override
						public void onCallback(Response pCallbackValue) {
							// The result is set before finish so that it reaches the caller.
							setResult(RESULT_OK);
							finish();
							AndroidUtils.toastShort("增加委托成功");
						}
					});
			// Recorded once the request has been handed to MessageProcess.send, without waiting
			// for the reply.
			trace("workflow_agent", "增加委托");
		}
	}

	/**
	 * Joins ids with commas and no trailing comma: ids 3, 7 and 9 give "3,7,9", and an empty list
	 * gives "".
	 */
	private String getWorkflowIds() {
		StringBuilder ids = new StringBuilder();
		boolean first = true;
		for (FlowInfo flowInfo : flowInfos) {
			if (first == false) {
				ids.append(",");
			} else {
				first = false;
			}
			ids.append(flowInfo.getId());
		}
		return ids.toString();
	}

	/**
	 * Same joining as getWorkflowIds, for the names shown in tv_flownames.
	 */
	private String getWorkflowNames() {
		StringBuilder names = new StringBuilder();
		boolean first = true;
		for (FlowInfo flowInfo : flowInfos) {
			if (first == false) {
				names.append(",");
			} else {
				first = false;
			}
			names.append(flowInfo.getName());
		}
		return names.toString();
	}

	/**
	 * Asks OrgSearchActivity for exactly one user (chooseNum 1) with nothing preselected; the
	 * choice comes back in onActivityResult.
	 */
	private void gotoOrgSearchActivity() {
		Step step = new Step();
		step.setChooseNum(1);
		Intent intent = new Intent(this, OrgSearchActivity.class);
		intent.putExtra("selectedUsers",
				new ArrayList<User>());
		intent.putExtra("curStep", step);
		startActivityForResult(intent, REQUEST_FLOWAGENTNEW);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Takes the first user of the returned "selected" list, so an OK result is expected to
		// carry at least one.
		if (resultCode == RESULT_OK) {
			agentor = ((ArrayList<User>) data
					.getSerializableExtra("selected"))
					.get(0);
			tv_agentor.setText(agentor.getName());
		}
	}
}
