/*
 * Shows one workflow file: its server-rendered form loads in a WebView, while server requests
 * supply the file's allowed operations and opinion lists, shown as opinion buttons and a fan-out
 * menu of round operation buttons. onCreate reads the FlowFile extra, builds the views and the
 * listener map, then checkIn chains the requests: form or operation data first, then common
 * opinions, then system opinions that label the agree and disagree buttons. Approving runs the
 * page's validation script, whose JSON answer comes back through the "ecp" JavaScript interface
 * and leads to posting field values and opening the approval screen. Every child screen is started
 * for a result, and any RESULT_OK from a child closes this screen with RESULT_OK as well.
 */
package com.dornemex.ecp.android.workflow.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornemex.ecp.android.common.Config;
import com.dornemex.ecp.android.domain.Field;
import com.dornemex.ecp.android.domain.FlowFile;
import com.dornemex.ecp.android.domain.Operation;
import com.dornemex.ecp.android.message.CommonResponse;
import com.dornemex.ecp.android.message.DFormRequest;
import com.dornemex.ecp.android.message.DFormResponse;
import com.dornemex.ecp.android.message.FileFavoriteRequest;
import com.dornemex.ecp.android.message.FileGetbackRequest;
import com.dornemex.ecp.android.message.FlowFilePostRequest;
import com.dornemex.ecp.android.message.FlowFilePostResponse;
import com.dornemex.ecp.android.message.OperationRequest;
import com.dornemex.ecp.android.message.OperationResponse;
import com.dornemex.ecp.android.message.OpinionsRequest;
import com.dornemex.ecp.android.message.OpinionsResponse;
import com.dornemex.ecp.android.message.SystemOpinionsRequest;
import com.dornemex.ecp.android.message.SystemOpinionsResponse;
import com.dornemex.ecp.android.net.EcpHttpRESTHelper;
import com.dornemex.ecp.android.net.MessageProcess;
import com.dornemex.ecp.android.net.Response;
import com.dornemex.ecp.android.utils.AndroidUtils;
import com.dornemex.ecp.android.utils.AsyncTaskUtils;
import com.dornemex.ecp.android.utils.Callback;
import com.dornemex.ecp.android.utils.ContinuedLoadingCallback;
import com.dornemex.ecp.android.utils.LoadingCallback;
import com.dornemex.ecp.android.view.DialogUtils;
import com.dornemex.ecp.android.workflow.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

public class FileDetailActivity extends ActionBarActivity implements View.OnClickListener{
	/**
	 * File passed in the "flowFile" extra; its inbox id, approval flag, status and attachment
	 * count drive most branches here. onCreate dereferences it at once, so callers must always
	 * supply it.
	 */
	private FlowFile flowFile;
	/**
	 * Only the first two entries are used, as the agree and disagree texts, and only when at least
	 * two exist.
	 */
	private String[] systemOpinion;
	/**
	 * Listed by chooseOpinion; the tapped index picks the opinion text from this array.
	 */
	private String[] commonOpinion;
	/**
	 * Kept in a field because the validation answer arrives later through the JavaScript callback,
	 * and postForm then hands this value to the approval screen.
	 */
	private String opinion = "";
	
	private TextView tv_attach_count;
	private Button btn_agree,btn_unagree,btn_more;
	private WebView wv_fileForm;
	private View dTitle;
	
	private int inboxId;
	/**
	 * Filled from the "msg" value of a successful validate answer and sent unchanged by postForm.
	 */
	private String fieldVOs;
	private List<Operation> operations;
	private List<Field> fields;
	/**
	 * Opinion fields reported by the form request; curOpField is taken from here only when there
	 * is exactly one.
	 */
	private List<Field> opinionFields;
	/**
	 * Stays null unless the form has exactly one opinion field; when null, no "signField" extra is
	 * sent to the approval or special-finish screens.
	 */
	private Field curOpField;
	/**
	 * Chooses the title: 1 gives the to-do title, 2 the done title, anything else the generic file
	 * title.
	 */
	private int fileStatus;
	private Integer isApproval;//判断是表单文件还是普通文件
	/**
	 * Shared by the form request and the two opinion requests that follow it; on the non-form path
	 * it is never assigned, so those requests get a null here.
	 */
	private 	LoadingCallback lcb;
	private LinearLayout ll_opinions;
	
	/**
	 * Appended to the server URL, followed by the inbox id and then the token parameter in initWV.
	 */
	private static String form_url="/../plugins/mobile/workflowFileinbox_mobile_form_enter.jsp?boxId=";
	/**
	 * Request code for every child screen; onActivityResult looks only at the result code, so it
	 * does not tell the children apart.
	 */
	private static int REQUEST_FILEAPPROVAL = 20;
	//start-----------菜单动画制作变量------------
	private List<AnimationSet> mOutAnimationSets = new ArrayList<AnimationSet>();
	//移进动画
	private List<AnimationSet> mInAnimationSets = new ArrayList<AnimationSet>();
	/**
	 * Fan-out buttons: server operations in their given order, then the flowchart button last.
	 * Index i matches index i in mOutAnimationSets and mInAnimationSets.
	 */
	private List<Button> mList = new ArrayList<Button>();
	/**
	 * Keyed by operation URL string; startOutAnimation re-reads listeners from here by button tag,
	 * because startInAnimation clears them.
	 */
	private Map<String, View.OnClickListener> mOnClickMap = new HashMap<String, View.OnClickListener>();
	/**
	 * Toggle button for the fan-out menu; it carries a null tag and this activity as its listener.
	 */
	private Button mMain;
	private boolean isIn = true;//按钮是否关闭的动画
	private RelativeLayout rl_operation;
	//动画移动半径
	private static final int RADIUS = 170;
	/**
	 * Duration for the first button; each later button gets TIME_INTERVAL less, e.g. 300, 270, 240
	 * ms.
	 */
	private static final long ANIMATION_TIME = 300;
	//两个按钮开启或关闭的时间差
	private static final long TIME_INTERVAL = 30;
	//end------------菜单动画制作变量------------
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_detail);
		flowFile = (FlowFile) getIntent().getSerializableExtra("flowFile");
		fileStatus= getIntent().getIntExtra("fileStatus", 0);
		Log.v("fileStatus", String.valueOf(fileStatus));
		inboxId = flowFile.getInboxId();
		isApproval = flowFile.getApproval();
		// initView also starts loading the form page, independently of the requests that checkIn
		// sends.
		initView();
		// Must run before checkIn, since createOperation reads listeners from mOnClickMap when the
		// operations response arrives.
		initOnClickMap();
		checkIn();
	}
	
	private void initAgreeAndDisagreeButton(){
		// Falls back to the fixed texts when the system opinions are missing or number fewer than
		// two.
		if(systemOpinion != null && systemOpinion.length>=2){
			btn_agree.setText(systemOpinion[0]);
			btn_unagree.setText(systemOpinion[1]);
		}else{
			btn_agree.setText("同意");
			btn_unagree.setText("不同意");
		}
	}
	private void initView(){
		dTitle = findViewById(R.id.title_detail);
		tv_attach_count = (TextView) findViewById(R.id.tv_attach_count);
		initActionBar();
		
		this.ll_opinions = (LinearLayout) findViewById(R.id.ll_opinions);
		btn_agree = (Button) findViewById(R.id.btn_agree);
		btn_unagree = (Button) findViewById(R.id.btn_unagree);
		btn_more = (Button) findViewById(R.id.btn_more);
		//初始化常用审批意见按钮
		ll_opinions.setVisibility(View.GONE);
		btn_agree.setVisibility(View.GONE);
		btn_unagree.setVisibility(View.GONE);
		btn_more.setVisibility(View.GONE);
		//设置标题右边的按钮
		this.setRightButton(dTitle, R.string.attachment,
				new View.OnClickListener() {// 标题右边的按钮
					@Override
					public void onClick(View v) {
						gotoAttachActivity();
					}
				});
		
		if(fileStatus == 1) {
			setActionTitle(getString(R.string.todo_detail));
		} else if(fileStatus == 2) {
			setActionTitle(getString(R.string.done_detail));
		}else {
			setActionTitle(getString(R.string.file_detail));
		}

		// A positive attachment count shows the title's attachment button and a count badge;
		// otherwise both are hidden and the badge text is cleared.
		if(flowFile.getAttachCount()>0){
			this.setRightButtonShow(dTitle, true);
			tv_attach_count.setVisibility(View.VISIBLE);
			tv_attach_count.setText(String.valueOf(flowFile.getAttachCount()));
		}else{
			this.setRightButtonShow(dTitle, false);
			tv_attach_count.setVisibility(View.GONE);
			tv_attach_count.setText(null);
		}
		initWV();
	}

	private void initOpinionButton(){
		this.ll_opinions.setVisibility(View.VISIBLE);
		// The opinion container is always made visible, but its three buttons only appear for form
		// files (approval flag 1) whose status is 0 or 2.
		if(isApproval.equals(1)&&(this.flowFile.getStatus()==0||flowFile.getStatus()==2)){
			btn_agree.setVisibility(View.VISIBLE);
			btn_unagree.setVisibility(View.VISIBLE);
			btn_more.setVisibility(View.VISIBLE);
		}else{
			btn_agree.setVisibility(View.GONE);
			btn_unagree.setVisibility(View.GONE);
			btn_more.setVisibility(View.GONE);
		}
		
		btn_agree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String chosed_system_opinion = "同意"; 
				if(systemOpinion != null && systemOpinion.length>=2){
					chosed_system_opinion = systemOpinion[0];
				}
				// Status 0 goes through form validation and on to approval; status 2 opens the
				// special-finish screen; any other status makes the click do nothing.
				if(flowFile.getStatus()==0){
					signOpinion(chosed_system_opinion);
				}else if(flowFile.getStatus() == 2){
					gotoSpecialFinish(chosed_system_opinion);
				}
			}
		});
		btn_unagree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String chosed_system_opinion = "不同意"; 
				if(systemOpinion != null && systemOpinion.length>=2){
					chosed_system_opinion = systemOpinion[1];
				}
				if(flowFile.getStatus()==0){
					signOpinion(chosed_system_opinion);
				}else if(flowFile.getStatus()==2){
					gotoSpecialFinish(chosed_system_opinion);
				}
			}
		});
		btn_more.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				chooseOpinion();
			}
		});
		
	
		
	}
	/**
	 * 检查是否是表单，启动表单详细
	 */
	private void checkIn() {
		trace("workflow_todo", "表单查看"); 
		// Form files fetch fields, opinion fields and operations together; other files fetch only
		// operations, so fields stays null and postForm skips the field post.
		if (isApproval.equals(1)) {
			 lcb = new ContinuedLoadingCallback(null, 3); 
			DFormRequest req = new DFormRequest(inboxId);
			MessageProcess.send(this, new EcpHttpRESTHelper(), req,
					new DFormResponse(), new Callback<Response>() {

						@Override
						public void onCallback(Response pCallbackValue) {
							fields = ((DFormResponse) pCallbackValue).getFields();
							opinionFields = ((DFormResponse) pCallbackValue)
									.getOpinionFields();
							// With zero or several opinion fields curOpField stays null, and no
							// single field is named to the later screens.
							if(opinionFields.size()==1){
								curOpField = opinionFields.get(0);
							}
							
							operations = ((DFormResponse) pCallbackValue)
									.getOperations();
							// Starts the opinion chain before the menu is built; its callback
							// triggers getSystemOpinions, so the agree and disagree labels are set
							// after initOpinionButton has run.
							getOpinions();//获取常用审批意见
							// The menu, including its flowchart button, is built only when at
							// least one operation was returned.
							if (operations.size() > 0)
								initOperation();
							initOpinionButton();
						}
					}, lcb, null);
		} else {
			OperationRequest req = new OperationRequest();
			req.setInboxId(inboxId);
			MessageProcess.send(this, new EcpHttpRESTHelper(), req,
					new OperationResponse(), new Callback<Response>() {

						@Override
						public void onCallback(Response pCallbackValue) {
							operations = ((OperationResponse) pCallbackValue)
									.getOperations();
							getOpinions();//获取常用审批意见
							if (operations.size() > 0)
								initOperation();
							initOpinionButton();
						}
					});
		}

	}
	
	private void getOpinions(){
		MessageProcess.send(this, new EcpHttpRESTHelper(),
				new OpinionsRequest(), new OpinionsResponse(),
				new Callback<Response>() {
					@Override
					public void onCallback(Response pCallbackValue) {
						commonOpinion = ((OpinionsResponse) pCallbackValue)
								.getOpinions();
						// The system-opinion request starts only after the common opinions have
						// arrived, so the two never run at the same time.
						getSystemOpinions();
					}
				}, lcb,null);
	}
	private void getSystemOpinions(){
		// Both callbacks passed to send read the system opinions and relabel the buttons the same
		// way.
		MessageProcess.send(this, new EcpHttpRESTHelper(),
				new SystemOpinionsRequest(), new SystemOpinionsResponse(),
				new Callback<Response>() {
					
					@Override
					public void onCallback(Response pCallbackValue) {
						systemOpinion = ((SystemOpinionsResponse)pCallbackValue).getOpinions();
						initAgreeAndDisagreeButton();
					}
				}, lcb,new Callback<Response>() {
					@Override
					public void onCallback(Response pCallbackValue) {
						systemOpinion = ((SystemOpinionsResponse)pCallbackValue).getOpinions();
						initAgreeAndDisagreeButton();
					}
				});
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initWV(){
		// For inbox id 123 this gives server URL + form_url + "123&tokenId=" + token.
		String url = Config.getServerUrl() + form_url + inboxId+"&tokenId="+Config.getToken();
		wv_fileForm = (WebView) findViewById(R.id.wv_form);
		wv_fileForm.getSettings().setJavaScriptEnabled(true);
		wv_fileForm.getSettings().setSupportZoom(true); // 可以缩放
		wv_fileForm.getSettings().setBuiltInZoomControls(true); // 设置出现缩放工具
		wv_fileForm.requestFocusFromTouch();
		// Touching the form collapses an open menu; returning false leaves the touch to the
		// WebView for scrolling and zooming.
		wv_fileForm.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(!isIn){
					startInAnimation();
				}
				return false;
			}
		});
		// Exposed to page scripts as "ecp"; the page answers the validateMobileForm() call from
		// signOpinion by calling ecp.validate.
		wv_fileForm.addJavascriptInterface(new Object() {  
			@SuppressWarnings("unused")
			public void showSource(String html) {  
				//将html传递回来
				Log.d("HTML",html );  
			} 
			// Expects JSON with a boolean "result" and a string "msg". With result true, msg holds
			// the field values to submit; with false, msg is shown as a toast and nothing is
			// submitted. Unparsable JSON takes the false path with a fixed message.
			@SuppressWarnings("unused")
			@JavascriptInterface
			public void validate(String result){
				//result 为JSON字符串
				Log.d("webView","resultxxx:"+result );  	
				JSONObject res;
				boolean vali = false;
				String msg = "";
				try {
					res = new JSONObject(result);
					vali = res.getBoolean("result");
					if(vali){
						fieldVOs = res.getString("msg"); //校验的通过提交内容
					}else{
						msg = res.getString("msg");
					}
				} catch (JSONException e) {
					vali = false;
					msg = "数据解析失败。";
					AndroidUtils.toastShort(msg);
				}
				if(vali){
					Log.d("webView","fieldVOs:"+fieldVOs );  
					// JavaScript interface methods are called on a WebView background thread, so
					// postForm is posted to the UI thread.
					runOnUiThread(new Runnable() { public void run() { postForm(); } });
				}else{
					AndroidUtils.toastShort(msg);
				}
			}
        }, "ecp");
		// The logged URL leaves out the token part.
		Log.d("webView","webView请求URL:"+Config.getServerUrl() + form_url + inboxId );  
		wv_fileForm.loadUrl(url);
	}
	
	private void initOperation() {
		rl_operation = (RelativeLayout) findViewById(R.id.rl_operation);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Anchors the main button at the bottom of rl_operation; initAnimation positions the fan
		// buttons by margins from that same edge.
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		
		for (int i = 0; i < operations.size(); i++) {
			Operation operation = operations.get(i);

			mList.add(createOperation(operation));
		}
		//流程图
		Operation op = new Operation("流程图",Operation.FLOWCHAT);
		mList.add(createOperation(op));
		//主按钮
		mMain = createButton(null,R.drawable.op_operation, this);
		rl_operation.addView(mMain, layoutParams);

		// initAnimation adds the buttons to the layout and builds their animations;
		// startInAnimation then hides them, so the menu starts collapsed.
		initAnimation();
		startInAnimation();
	}
	
	private void initOnClickMap() {
		// Sending signs with an empty opinion and goes through the same validation path as the
		// opinion buttons.
		mOnClickMap.put(Operation.SENT, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startInAnimation();
				signOpinion("");
			}
		});
		mOnClickMap.put(Operation.SPECIAL, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startInAnimation();
				gotoApprovalSingleActivity();
			}
		});
		mOnClickMap.put(Operation.FILEBACK, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startInAnimation();
				gotoFileReturnActivity();
			}
		});
		mOnClickMap.put(Operation.SPECIAL_BACK, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startInAnimation();
				gotoSpecialFinish("");
			}
		});
		mOnClickMap.put(Operation.SPECIAL_GETBACK, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startInAnimation();
				gotoSpecialGetbackActivity();
			}
		});
		// Asks for confirmation first; the menu collapses and the getback request is sent only
		// when the user confirms.
		mOnClickMap.put(Operation.GETBACK, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//弹出提示框
				DialogUtils.confirm(FileDetailActivity.this, null, getString(R.string.file_getback_notification), getString(R.string.confirm),
						getString(R.string.cancel), new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								startInAnimation();
								fileGetBack();
							}
						});
			}
		});
		mOnClickMap.put(Operation.ATTENTION, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				trace("workflow_done_op", "文件收藏");
				startInAnimation();
				fileFavorite();
			}
		});
		// Favourite and unfavourite both send the same FileFavoriteRequest.
		mOnClickMap.put(Operation.UNATTENTION, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				trace("workflow_done_op", "取消收藏");
				startInAnimation();
				fileFavorite();
			}
		});
		mOnClickMap.put(Operation.FLOWCHAT, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				trace("workflow_done_op", "流程图");
				startInAnimation();
				fileFlowChat();
			}
		});
	}
	private Button createOperation(Operation operation){
		// The operation URL serves as the key into mOnClickMap and is stored as the tag that
		// startOutAnimation uses to reattach the listener.
		String op = operation.getUrl();
		Button btn = new Button(this);
		btn.setTag(op);
		if (Operation.SENT.equals(op)) {

			Log.d("FileDetailActivity","operatiion:审批 "+Operation.SENT);
			btn.setBackgroundResource(R.drawable.op_sent);
			btn.setOnClickListener(mOnClickMap.get(Operation.SENT));
		}else if(Operation.SPECIAL.equals(op)){
			Log.d("FileDetailActivity","operatiion:协办 "+Operation.SPECIAL);
			btn.setBackgroundResource(R.drawable.op_special);
			btn.setOnClickListener(mOnClickMap.get(Operation.SPECIAL));
		}else if(Operation.FILEBACK.equals(op)){
			Log.d("FileDetailActivity","operatiion:退回 "+Operation.FILEBACK);
			btn.setBackgroundResource(R.drawable.op_fileback);
			btn.setOnClickListener(mOnClickMap.get(Operation.FILEBACK));
		}else if(Operation.SPECIAL_BACK.equals(op)){
			Log.d("FileDetailActivity","operatiion:协办完成 "+Operation.SPECIAL_BACK);
			btn.setBackgroundResource(R.drawable.op_special_back);
			btn.setOnClickListener(mOnClickMap.get(Operation.SPECIAL_BACK));
		}else if(Operation.SPECIAL_GETBACK.equals(op)){
			Log.d("FileDetailActivity","operatiion:协办取回 "+Operation.SPECIAL_GETBACK);
			btn.setBackgroundResource(R.drawable.op_special_getback);
			btn.setOnClickListener(mOnClickMap.get(Operation.SPECIAL_GETBACK));
		}else if(Operation.GETBACK.equals(op)) {
			Log.d("FileDetailActivity","operatiion:取回 "+Operation.GETBACK);
			btn.setBackgroundResource(R.drawable.op_getback);
			btn.setOnClickListener(mOnClickMap.get(Operation.GETBACK));
		}else if(Operation.ATTENTION.equals(op)) {
			Log.d("FileDetailActivity","operatiion:收藏 "+Operation.ATTENTION);
			btn.setBackgroundResource(R.drawable.op_favo);
			btn.setOnClickListener(mOnClickMap.get(Operation.ATTENTION));
		}else if(Operation.UNATTENTION.equals(op)) {
			Log.d("FileDetailActivity","operatiion:取消收藏 "+Operation.UNATTENTION);
			btn.setBackgroundResource(R.drawable.op_disfavo);
			btn.setOnClickListener(mOnClickMap.get(Operation.UNATTENTION));
		}else if(Operation.FLOWCHAT.equals(op)) {
			Log.d("FileDetailActivity","operatiion:流程图 "+Operation.FLOWCHAT);
			btn.setBackgroundResource(R.drawable.op_workflow);
			btn.setOnClickListener(mOnClickMap.get(Operation.FLOWCHAT));
		}
		return btn;
	}
	/**
	 * 构造按钮
	 * @param operation
	 * @param resId
	 * @param ocl
	 * @return
	 */
	private Button createButton(Operation operation,int resId, View.OnClickListener ocl) {		
		Button btn = new Button(this);
		// The only caller passes null, so the main button's tag is null and mOnClickMap holds
		// nothing for it.
		btn.setTag(operation);
		btn.setBackgroundResource(resId);
		btn.setOnClickListener(ocl);
		return btn;
	}
	
	private void gotoAttachActivity() {
		Intent intent = new Intent(this, FileAttachActivity.class);
		intent.putExtra("inboxId", inboxId);
		intent.putExtra("fileId", flowFile.getFileId());
		startActivity(intent);
	}
	
	private void postForm() {
		// Field values are posted only when the form reported fields; either way the approval
		// screen gets the opinion stored by signOpinion.
		if(fields != null && fields.size()>0){
			FlowFilePostRequest req = new FlowFilePostRequest();
			req.setInboxId(inboxId);
			
			req.setFieldVOs(fieldVOs);
			MessageProcess.send(this, 
					new EcpHttpRESTHelper(),
					req,
					new FlowFilePostResponse(),
					new Callback<Response>() {

						@Override
						public void onCallback(Response pCallbackValue) {
							gotoApprovalActivity(opinion); 
						}

					}, new LoadingCallback.ZLoadingCallback(), null);
		}else{
			gotoApprovalActivity(opinion); 
		}
	}
	private void initAnimation() {
		// 获取两个不同方向的旋转，出去旋转和移进来的角度相反
		RotateAnimation outRotaAni = new RotateAnimation(0, 720, 0.0f, 0.0f);
		outRotaAni.setDuration(ANIMATION_TIME);
		RotateAnimation inRotaAni = new RotateAnimation(720, 0, 0.0f, 0.0f);
		inRotaAni.setDuration(ANIMATION_TIME);
		int size = mList.size();
		for (int i = 0; i < size; i++) {
			final Button button = mList.get(i);
			
			// Up to three buttons share 90 degrees evenly: with 3 buttons the angles are 15, 45
			// and 75 degrees.
			double angle = 90.0 / size * (i + 0.5); //不多于3个时均分角度
			if(size>3){//> 3 (不含3) 时
				// With more than three buttons the angles step by 90/(size-1) and shift by -0.1 of
				// a step: with 4 buttons they are -3, 27, 57 and 87 degrees.
				angle = (90.0 / (size-1) )* (i - 0.1); //调整区分位置
			}
			// x is the left margin and y the bottom margin; at 45 degrees both are (int)(170 *
			// 0.707) = 120.
			int x = (int) (RADIUS * Math.sin(Math.toRadians(angle)));
			int y = (int) (RADIUS * Math.cos(Math.toRadians(angle)));
			Log.v("FileDetailActivity:", "x:" + x + ";y:" + y);
			// Later buttons animate faster, so they arrive close behind the earlier ones.
			final long time = ANIMATION_TIME - TIME_INTERVAL * i;
			// 设置每个按钮的位置
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			layoutParams.setMargins(x, 0, 0, y);
			rl_operation.addView(button, i, layoutParams);

			// 设置前半段按钮动画
			TranslateAnimation outTranAni = new TranslateAnimation(-x, x / 9,
					y, -y / 9);
			outTranAni.setDuration(time);
			AnimationSet outSet = new AnimationSet(true);
			outSet.addAnimation(outTranAni);
			// fillAfter holds the button at the overshoot point until the listener starts the
			// second phase, which settles it back to offset zero.
			outSet.setFillAfter(true);
			mOutAnimationSets.add(outSet);
			// 设置后半段按钮动画
			final AnimationSet outAfterSet = new AnimationSet(true);
			TranslateAnimation outAfterTranAni = new TranslateAnimation(x / 9,
					0f, -y / 9, 0);
			outAfterTranAni.setDuration(time);
			outAfterSet.addAnimation(outAfterTranAni);
			outAfterSet.setFillAfter(true);
			outSet.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					button.startAnimation(outAfterSet);
				}
			});

			// 设置收起按钮动画
			TranslateAnimation tranAini = new TranslateAnimation(0, -x, 0, y);
			tranAini.setDuration(time);
			AnimationSet set = new AnimationSet(true);
			set.addAnimation(tranAini);
			set.setFillAfter(true);
			mInAnimationSets.add(set);
		}
	}
	
	@Override
	public void onClick(View v) {
		// isIn true means the menu is collapsed, so a tap expands it; otherwise it collapses.
		if (isIn) {
			startOutAnimation();
		} else {
			startInAnimation();
		}
	}

	/**
	 * 开启按钮收起的动画
	 */
	private void startInAnimation() {
		Log.d("FileDetailActivity", "startInAnimation");
		for (int i = 0; i < mList.size(); i++) {
			Button button = mList.get(i);
			button.startAnimation(mInAnimationSets.get(i));
			// Clearing the listener just after stopping display means a collapsed button cannot
			// fire its operation.
			button.setVisibility(View.GONE);
			// 为方式出现刚关闭就点击的bug
			button.setOnClickListener(null);
		}
		isIn = true;
	}

	/**
	 * 开启按钮展开的动画
	 */
	private void startOutAnimation() {
		Log.d("FileDetailActivity", "startOutAnimation");
		for (int i = 0; i < mList.size(); i++) {
			Button button = mList.get(i);
			button.setVisibility(View.VISIBLE);
			button.startAnimation(mOutAnimationSets.get(i));
			// Listeners are restored from mOnClickMap by the button's tag, undoing the clearing
			// done by startInAnimation.
			button.setOnClickListener(mOnClickMap.get(button.getTag()));
		}
		isIn = false;
	}
	
	/**
	 * 构造普通SingleDialog
	 * 
	 * @param ctx
	 * @param title
	 * @param items
	 * @param cancelLabel
	 * @param listener
	 * @return
	 */
	public static Dialog createSingleDialog(Activity ctx, String title,
			String[] items, String cancelLabel,
			DialogInterface.OnClickListener listener) {
		// Shows the dialog before returning it; tapping an item passes its index in items to
		// listener, and the negative button only dismisses.
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);

		builder.setItems(items, listener);

		builder.setNegativeButton(cancelLabel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setTitle(title);
		AlertDialog dialog = builder.create();
		dialog.show();
		return dialog;
	}

	/**
	 * 弹出框获取常用意见
	 */
	private void chooseOpinion() {
		createSingleDialog(this, "常用意见", commonOpinion, "取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Routes by status the same way as the agree and disagree buttons.
						if(flowFile.getStatus() ==0){
							signOpinion(commonOpinion[which]);
						}else if(flowFile.getStatus() == 2){
							gotoSpecialFinish(commonOpinion[which]);
						}
					}
				});
	}
	
	/**
	 * 跳转前的校验等
	 */
	private void signOpinion(String opinions) {
		Log.d("opinion", "opinions" + opinions);
		// Stored for postForm, which runs only after the page's validation answer arrives.
		opinion = opinions;
		if(opinionFields!=null){
			opinionFields.size();
		}
		//调用表单页面的校验脚本，结果经 validate 回调返回
		AsyncTaskUtils.doAsync(this, new Callable<String>(){
			@Override
			public String call()throws Exception {
				return null;
			}
		}, new Callback<String>() {
			@Override
			public void onCallback(String pCallbackValue) {
				Log.d("webview","callback");
				// The page's answer comes back through ecp.validate, which calls postForm on
				// success.
				wv_fileForm.loadUrl("javascript:validateMobileForm();");
			}

		});
	}

	/**
	 * 同意审批
	 * @param opinion
	 */
	private void gotoApprovalActivity(String opinion) {
		Intent intent = new Intent(this, FileApprovalActivity.class);
		intent.putExtra("opinion", opinion);
		intent.putExtra("flowFile", flowFile);
		// signField and isOpNotNull are sent only when the form has exactly one opinion field.
		if(curOpField!=null){
			intent.putExtra("signField", curOpField.getName());
			intent.putExtra("isOpNotNull", curOpField.getIsNotNull());
		}
		startActivityForResult(intent,REQUEST_FILEAPPROVAL);
	}
	/**
	 * 跳转协办处理
	 */
	private void gotoApprovalSingleActivity() {
		Intent intent = new Intent(this, FileApprovalSingleActivity.class);
		intent.putExtra("flowFile", flowFile);
		intent.putExtra("opinion", "");
		startActivityForResult(intent,REQUEST_FILEAPPROVAL);
	}

	/**
	 * 跳转处理退回
	 */
	private void gotoFileReturnActivity() {
		Intent intent = new Intent(this,FileReturnActivity.class);
		intent.putExtra("inboxId", flowFile.getInboxId());
		startActivityForResult(intent,REQUEST_FILEAPPROVAL);
	}
	
	/**
	 * 跳转处理对协办
	 */
	private void gotoSpecialFinish(String opinion) {
		// Also stored in the field, so opinion matches the choice last made here.
		this.opinion = opinion;
		Intent intent = new Intent(this,FileSpecialFinishActivity.class);
		intent.putExtra("opinion", opinion);
		intent.putExtra("inboxId", flowFile.getInboxId());
		if(curOpField!=null){
			intent.putExtra("signField", curOpField.getName());
		}
		startActivityForResult(intent,REQUEST_FILEAPPROVAL);
	}
	private void gotoSpecialGetbackActivity() {
		Intent intent = new Intent(this,FileSpecialGetbackActivity.class);
		intent.putExtra("inboxId", flowFile.getInboxId());
		startActivityForResult(intent,REQUEST_FILEAPPROVAL);
	}
	

	/**
	 * 处理文件取回
	 */
	private void fileGetBack() {
		trace("workflow_done_op", "已办取回");
		FileGetbackRequest req = new FileGetbackRequest(flowFile.getInboxId());
		MessageProcess.send(this, 
				new EcpHttpRESTHelper(), 
				req, 
				new CommonResponse(), 
				new Callback<Response>() {
					@Override
					public void onCallback(Response pCallbackValue) {
						// Shows the response's error text as a toast, then closes this screen with
						// RESULT_OK.
						AndroidUtils.toastShort(pCallbackValue.getError());						
						setResult(RESULT_OK);
						finish();
					}
		});
	}

	/**
	 * 处理文件收藏与取消收藏
	 */
	private void fileFavorite() {
		FileFavoriteRequest req = new FileFavoriteRequest(flowFile.getInboxId());
		MessageProcess.send(this, 
				new EcpHttpRESTHelper(), 
				req, 
				new CommonResponse(), 
				new Callback<Response>() {
					@Override
					public void onCallback(Response pCallbackValue) {
						// Same ending as fileGetBack: toast the response's error text, return
						// RESULT_OK and close.
						AndroidUtils.toastShort(pCallbackValue.getError());
						setResult(RESULT_OK);
						finish();
					}
		});
	}
	/**
	 * 处理文件流程图
	 */
	private void fileFlowChat() {
		Intent intent = new Intent(this,FileWorkflowActivity.class);
		intent.putExtra("inboxId", flowFile.getInboxId());
		startActivityForResult(intent,REQUEST_FILEAPPROVAL);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// All children use request code 20, so only the result code matters: RESULT_OK from any
		// child closes this screen and passes RESULT_OK on, while any other result keeps it open.
		switch (resultCode) {
        case RESULT_OK: {
            Log.d("FileDetailActivity", "ActivityResult:RESULT_OK");
            setResult(RESULT_OK);
            finish();
            break;
        }
        default:
            break;
    }
	}
}
