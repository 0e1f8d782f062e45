/*
 * Lists the attachments of one inbox item, then downloads and opens the one the user taps.
 * onCreate reads the inbox and file ids, builds the list over an empty adapter, and requests the
 * attachment list; the response swaps in the real list and updates the title count. A tap stores
 * the chosen attachment in a field and checks its size against the configured maximum. It then
 * downloads the file off the main thread into a folder named by the file id, and hands the local
 * path to openFile, which reads the same field for the extension.
 */
package com.dornemex.ecp.android.workflow.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.dornemex.ecp.android.common.Config;
import com.dornemex.ecp.android.common.Constants;
import com.dornemex.ecp.android.domain.Attachment;
import com.dornemex.ecp.android.message.FileAttachmentRequest;
import com.dornemex.ecp.android.message.FileAttachmentResponse;
import com.dornemex.ecp.android.net.EcpHttpRESTHelper;
import com.dornemex.ecp.android.net.FileDownload;
import com.dornemex.ecp.android.net.MessageProcess;
import com.dornemex.ecp.android.net.Response;
import com.dornemex.ecp.android.utils.AndroidUtils;
import com.dornemex.ecp.android.utils.AsyncTaskUtils;
import com.dornemex.ecp.android.utils.Callback;
import com.dornemex.ecp.android.utils.LoadingCallback;
import com.dornemex.ecp.android.workflow.R;
import com.dornemex.ecp.android.workflow.adapter.AttachAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class FileAttachActivity extends ActionBarActivity{
	private int inboxId;
	private int fileId;
	private Attachment attachment;
	private List<Attachment> alist=new ArrayList<Attachment>();
	private AttachAdapter aAdapter;
	//附件目录
	private String  MODULE_PATH=Constants.WORKFLOW_ATTACHMENT_PATH;
	private ListView lv_attachs;
	private View dTitle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_attach);
		// Missing extras give 0 for both ids.
		inboxId=getIntent().getIntExtra("inboxId", 0);
		fileId=getIntent().getIntExtra("fileId", 0);
		initView();
		getAttachList();

	}

	private void initView() {
		initActionBar();
		setActionTitle("附件(0)");
		lv_attachs=(ListView)findViewById(R.id.lv_attachs);
		lv_attachs.setScrollbarFadingEnabled(true);
		aAdapter=new AttachAdapter(getBaseContext(),alist);
		lv_attachs.setAdapter(aAdapter);
		lv_attachs.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The field keeps the latest tap; openFile later reads it for the extension.
				attachment=alist.get(position);
				downAndOpen();
			}
			
		});
	}

	private void downAndOpen() {

	   	// Integer division truncates to whole units of 1024*1024, so 3,500,000 gives 3 and passes
	   	// a limit of 3.
	   	int fileSize = (int) (attachment.getFileSize() / (1024*1024));
	   	Integer curMaxSize = Config.getAttachMax();
	   	
	   	if (fileSize > curMaxSize) {
			AndroidUtils.toastShort(getString(R.string.attachment_limit));
			return;
		}  
		AsyncTaskUtils.doAsync(this, new Callable<String>(){

			@Override
			public String call() throws Exception {
				// Every "/mobile" in the attachment URL is removed before it is joined to the
				// server URL, so "/mobile/files/a.doc" becomes "/files/a.doc".
				String url = Config.getServerUrl() + attachment.getFileURL().replace("/mobile", "");
				Log.v("...url...", url);
				String folder = MODULE_PATH + fileId +"/";
				// Keeps only the last path segment, so "docs/x/report.pdf" becomes "report.pdf".
				String name = new File(attachment.getName()).getName();
				File dir = new File(Environment.getExternalStorageDirectory() + folder);
				File target = new File(dir, name);
				// Rejects an empty name, and any name whose canonical path does not sit below the
				// canonical folder, before anything is written.
				if (name.length() == 0 || !target.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
					throw new IllegalArgumentException("Invalid attachment name: " + attachment.getName());
				}
				// A nonzero return from downFile counts as failure; throwing keeps the callback
				// from receiving a path.
				if (FileDownload.downFile(url,folder,name) != 0) {
					AndroidUtils.toastShort("附件下载失败");
					throw new java.io.IOException("download failed: " + url);
				}
				// Same location as target, returned as a string for openFile.
				return Environment.getExternalStorageDirectory()+ folder + name;
			}
			
		}, new Callback<String>(){

			@Override
			public void onCallback(String pCallbackValue) {
				openFile(pCallbackValue);
			}
			
		}, new LoadingCallback.ZLoadingCallback());
	}

	private void getAttachList() {
		FileAttachmentRequest req=new FileAttachmentRequest(inboxId);
		MessageProcess.send(this, new EcpHttpRESTHelper(),req,new FileAttachmentResponse(), new Callback<Response>(){
			@Override
			public void onCallback(Response pCallbackValue) {
				// alist is replaced rather than filled, and the adapter is pointed at the new
				// list, so tap positions index the list being shown.
				alist=((FileAttachmentResponse)pCallbackValue).getAttachments();
				aAdapter.setList(alist);
				aAdapter.notifyDataSetChanged();
				setActionTitle("附件("+alist.size()+")");
			}
		});
	}
	
	/**
	 * 打开附件
	 * 
	 * @param path
	 */
	private void openFile(String path) {
		// An unknown extension gives a null MIME type, which is passed on as is.
		String mimeType=MimeTypeMap.getSingleton().getMimeTypeFromExtension(attachment.getFileExt().toLowerCase());
		try {
			Intent intent=new Intent(android.content.Intent.ACTION_VIEW);
			Uri uri=Uri.fromFile(new File(path));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
			intent.setDataAndType(uri,mimeType);
			this.startActivity(intent);
			trace("workflow_attachlist", "打开附件成功");
		} catch (Exception e) {
			trace("workflow_attachlist", "打开附件失败");
			Toast.makeText(this.getBaseContext(),
					"打开文件失败,请安装支持该类型附件的应用软件。", Toast.LENGTH_LONG).show();
		}
	}

}
