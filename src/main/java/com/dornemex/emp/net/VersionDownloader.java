/*
 * Downloads a file with an HTTP POST on its own thread, saves it to a local file and reports
 * progress to a listener. The caller configures it through chained setters and then calls start(),
 * which runs run() on a new thread. run() first picks the target file: a given or generated name
 * in localDir, or a temp file when no directory is set. It then streams the response body to that
 * file in bufferSize chunks. interrupt() sets a synchronized flag that the read loop checks before
 * each read, and it calls onInterrupt on the caller's thread; all other callbacks run on the
 * download thread.
 */
package com.dornemex.emp.net;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.util.LinkedList;
import java.util.List;

public class VersionDownloader implements Runnable {

    public int getBufferSize() {
        return bufferSize;
    }

    /**
     * The value is read only once, when download() allocates its buffer, so a change after that
     * point does not affect a running transfer.
     */
    public void setBufferSize(int bufferSize) {
        this.bufferSize = bufferSize;
    }

    private String url;
    private String localDir;
    private File localAPKFile;
    private FetcherListener listener;
    /**
     * When this is null no form entity is sent at all, so even the "ua" field is left out of the
     * POST.
     */
    private Pair[] params;
    private boolean isNeedInterrupt;
    private String localApkFileName;
    /**
     * 2048 bytes per read call.
     */
    private static final int DEF_BUFFER_SIZE = 2 * 1024;
    private int bufferSize = DEF_BUFFER_SIZE;

    public VersionDownloader setParams(Pair[] params) {
        this.params = params;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public VersionDownloader setUrl(String url) {
        this.url = url;
        return this;
    }

    public String getLocalDir() {
        return localDir;
    }

    public VersionDownloader setLocalDir(String localDir) {
        this.localDir = localDir;
        return this;
    }

    public String getLocalApkFileName() {
        return localApkFileName;
    }

    public VersionDownloader setLocalApkFileName(String localApkFileName) {
        this.localApkFileName = localApkFileName;
        return this;
    }

    public FetcherListener getListener() {
        return listener;
    }

    public VersionDownloader setListener(FetcherListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Set by start(); interrupt() only interrupts it while it is still alive.
     */
    Thread downloadThread;
    
    /**
     * Each call starts a new thread that runs this same object, so concurrent starts would share
     * every field, including localAPKFile and the interrupt flag.
     */
    public VersionDownloader start() {
        downloadThread = new Thread(this);
        downloadThread.start();
        return this;
    }

    /**
     * The flag is set before the thread is interrupted, so the loop sees it at its next check.
     * onInterrupt fires even when no download is running, and the method always returns true.
     */
    public synchronized boolean interrupt() {
        setNeedInterrupt(true);
        if (downloadThread != null && downloadThread.isAlive()) {
            downloadThread.interrupt();
        }
        if (listener != null)
            listener.onInterrupt();
        return true;
    }
    public synchronized boolean isInterrupted() {
        return isNeedInterrupt;
    }

    public synchronized void setNeedInterrupt(boolean isNeedInterrupt) {
        this.isNeedInterrupt = isNeedInterrupt;
    }

    public static interface FetcherListener {
        public void onReceive(int totalBytes, int fetchedBytes);

        public void onFinish(File file);

        public void onError();

        public void onInterrupt();
    }

    public File getLocalAPKFile() {
        return localAPKFile;
    }

    /**
     * The name comes from a millisecond timestamp, so two calls within the same millisecond
     * produce the same name.
     */
    private String genApkFileName() {
        return "apk_" + System.currentTimeMillis() + ".apk";
    }

    /**
     * Always returns true; the only failure that surfaces is an IOException from createTempFile.
     * The result of mkdirs is ignored.
     */
    private boolean ensureLocalApkFile() throws IOException {
        if (this.localDir != null) {
            File file = new File(localDir);
            if (!file.exists())
                file.mkdirs();

            if (this.localApkFileName == null)
                this.localApkFileName = genApkFileName();

            localAPKFile = new File(localDir + File.separator + localApkFileName);
            // Deletes any leftover file with this name, so the new download never appends to or
            // mixes with old content.
            localAPKFile.delete();

        } else {//如果没有指定，将会以系统随机命名
            // Uses a fixed prefix and the generated name as the suffix, and the file goes in the
            // system temp directory.
            localAPKFile = File.createTempFile("kingdee", genApkFileName());
        }
        return true;

    }

    /**
     * If the target file cannot be prepared, onError is reported and download() is never called.
     */
    public void run() {

      try {
    		ensureLocalApkFile();
    	} catch (IOException e) {
		    	e.printStackTrace();
		        if (listener != null)
		        listener.onError();
		        return;
		} 
        download();
    }

    private boolean download() {
        InputStream is = null;
        OutputStream fos = null;
        NetInterface.ensure();
        HttpClient hc = new DefaultHttpClient();
        try {
        	URI uri = new URI(this.url);
        	HttpPost httpPost = new HttpPost(uri);
            if (params != null) {
                List<NameValuePair> Nvps = new LinkedList<NameValuePair>();
                // The "ua" field always comes first, followed by the params in array order.
                Nvps.add(new BasicNameValuePair("ua", HttpRemoter.genUserAgentHeader()));
                for (Pair p : params) {
                    Nvps.add(new BasicNameValuePair(p.name, p.value));
                }
                httpPost.setEntity(new UrlEncodedFormEntity(Nvps, "UTF-8"));
            }

            HttpResponse resp = hc.execute(httpPost);

            // 状态码判别
            if (resp.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                httpPost.abort();
                if (listener != null)
                    listener.onError();
                return false;
            }

            // Even with status 200, a "flag" header whose first value is "0" is treated as a
            // refusal and reported through onError. When the header is absent, the download goes
            // ahead.
            Header[] hds = resp.getHeaders("flag");
            if (hds != null && hds.length > 0) {
                String realFlag = hds[0].getValue();
                if ("0".equals(realFlag)) {
                    httpPost.abort();
                    if (listener != null) {
                        listener.onError();
                    }
                    return false;
                }
            }
            
            is = resp.getEntity().getContent();

            hds = resp.getHeaders("Content-Length");
            // Stays 0 when Content-Length is missing, so onReceive then reports a total of 0. A
            // non-numeric value throws NumberFormatException, which the catch below turns into
            // onError.
            int contentLength = 0;
            if (hds != null && hds.length > 0)
                contentLength = Integer.valueOf(hds[0].getValue());

            // The output stream is opened only after the status and flag checks pass, so a
            // rejected response never writes to the target.
            fos = new FileOutputStream(localAPKFile);

            byte[] buffer = new byte[bufferSize];
            int hasRead = 0;

            while (true) {
                if (isInterrupted()) { // the listener has heard onInterrupt: nothing follows it
                    httpPost.abort();
                    return false;
                }
                // The interrupt flag is checked only between reads, so a blocked read delays the
                // abort until it returns or throws.
                int count = is.read(buffer);
                if (count == -1)
                    break;

                fos.write(buffer, 0, count);
                // Counts bytes actually written; for example, reads of 2048, 2048 and 500 bytes
                // report 2048, 4096 and then 4596.
                hasRead += count;

                if (listener != null)
                    listener.onReceive(contentLength, hasRead);

            }
            fos.flush();
            if (listener != null)
                listener.onFinish(localAPKFile);
            return true;

        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null)
                listener.onError();
            return false;
        } finally {
                // Runs on every exit path, including the status, flag and interrupt returns. A
                // failure while closing is only printed and does not change the result.
                try {
                    if (fos != null) {
                        fos.close();
                    }
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
    }

}
