/*
 * Runs one HTTP exchange on a background thread and reports the outcome to a Handler as a Message
 * whose Bundle holds a success flag and a response string, with the result map in obj.
 * setRequestBody picks the path: its isGET flag routes doInBackground to downloadFile, otherwise
 * postRequest. Inside either method a null body means GET the URL into savePath and compare the
 * file's FileDigest.md5Hex with the checksum from setDownloadTarget, while a non-null body is
 * POSTed as an octet-stream and the reply decrypted. Both setters must therefore be called before
 * execute. The background methods pass their outcome to deliverResult only through the fields
 * errorMessage, resultCode and showErrorDialog, where a null errorMessage means success.
 */
package com.valvirio.guardiancross.lib.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import com.valvirio.guardiancross.lib.Android.AndroidUtil;
import com.valvirio.guardiancross.lib.Android.ResourceMessageLoader;
import com.valvirio.guardiancross.lib.ability.TagParser;

import jp.co.fentevan.payment.RootViewController;
import jp.co.bellatix.Native.NativeMethod;
import jp.co.bellatix.log.GlUtils;

import org.apache.http.NameValuePair;

public class HttpRequestTask extends AsyncTask<Void, Void, HashMap<String, Object>> {
    /**
     * Set only by the GET branches, true after a checksum mismatch, which makes deliverResult show
     * errorMessage in a dialog before notifying the handler.
     */
    private boolean showErrorDialog;
    /**
     * Chosen by setRequestBody: true sends doInBackground to downloadFile, false (the default) to
     * postRequest.
     */
    private boolean downloadMode;
    public HttpRequest listener = null;
    private String url = null;
    private Handler handler = null;
    private ArrayList<NameValuePair> params = null;
    /** ポスト結果 */
    public String errorMessage = null;
    /**
     * Set to "OK" when a request completes and sent as http_response when errorMessage is null, so
     * it arrives null if neither was set.
     */
    public String resultCode = null;
    
    /**
     * Null selects the GET-and-save branch in both background methods; otherwise these bytes are
     * the POST body.
     */
    private byte[] requestBody;
    
    /**
     * Milliseconds. postRequest passes this value to setConnectTimeout as well as setReadTimeout.
     */
    private int readTimeout = 10000;
    /** 接続タイムアウト */
    private int connectTimeout = 15000;
    private String savePath;
    /**
     * Compared with equals against the saved file's digest, so a null value never matches and the
     * download is reported as failed.
     */
    private String expectedChecksum;
    /** リトライカウント */
    private int retryCount = 3;

    /**
     * コンストラクタ
     * @param listener
     * @param url 
     */
    public HttpRequestTask(HttpRequest listener, String url, Handler handler) {
        super();
        this.listener = listener;
        this.url = url;
        this.handler = handler;

        this.params = new ArrayList<NameValuePair>();
    }


    /**
     * Needed before execute for any GET path: path is where the body is written, replacing an
     * existing file, and checksum is what its digest must equal.
     */
    public void setDownloadTarget(String path, String checksum) {
        this.savePath = path;
        this.expectedChecksum = checksum;
    }
    
    @Override
    protected void onPreExecute() {
    }

    @Override
    protected HashMap<String, Object> doInBackground(Void... params) {
        GlUtils.logInfo("ZeroHttpAsyncTask", "doInBackGround post開始");

        if (downloadMode) {
            return downloadFile(params);
        } else {
            return postRequest(params);
        }
    }

    /**
     * Loops while attempts remain and each branch breaks out once the exchange completes. A GET
     * failure costs one attempt and retries at once with no wait, giving up with null after the
     * third; a POST failure zeroes the budget so the loop ends and null is returned.
     */
    private HashMap<String, Object> downloadFile(Void... params) {
        GlUtils.logInfo("ZeroHttpAsyncTask", "doInBackGround post開始");
        OutputStream out = null;
        HttpURLConnection uc = null;
        HashMap<String, Object> retObj = null;
        InputStream is = null;
        FileOutputStream fos = null;
        
        while(retryCount > 0) {
            if(requestBody == null) {
                try {
                    // 接続開始
                    GlUtils.logInfo("ZeroHttpAsyncTask", "post_url=" + this.url);
                    uc = (HttpURLConnection) new URL(this.url).openConnection();
                    uc.setRequestMethod("GET");
                    uc.setConnectTimeout(this.connectTimeout);
                    uc.connect();
                    // 正常に終えたらタイムアウトを再設定
                    uc.setReadTimeout(this.readTimeout);
                    
                    // ストリーム取得
                    is = uc.getInputStream();
        
                    // ファイル保存
                    fos = new FileOutputStream(savePath);
    
                    // Copies in 1 KB chunks; the file is closed and fos cleared at end of stream
                    // so the digest below reads the finished file and the finally block does not
                    // close it again.
                    byte[] buffer = new byte[1024];
                    int size;
                    while (true) {
                        size = is.read(buffer);
                        if(size == -1) {
                            fos.close();
                            fos = null;
                            break;
                        }
                        fos.write(buffer, 0, size);
                    }
                    
                    // チェックサム照合
                    String checksum = FileDigest.md5Hex(savePath);
                    
                    // A mismatch is not retried: it sets the dialog flag and error text, leaves
                    // retObj null and breaks out.
                    if(checksum.equals(expectedChecksum)) {
                        showErrorDialog = false;
                        retObj = new HashMap<String, Object>();
                        // "GET" marks a file download and "content" holds the saved path, not the
                        // data.
                        retObj.put("GET", true);
                        retObj.put("content", savePath);
                        resultCode = "OK";
                    } else {
                        showErrorDialog = true;
                        errorMessage = ResourceMessageLoader.loadSystemMessages(RootViewController.getAppContext())
                                .get("download_error_dialog_message");
                    }
                    
                    break;
                } catch(Exception e4) {
                    GlUtils.logException("ZeroHttpAsyncTask", e4);
                    // The finally block still runs before continue, so this attempt's connection
                    // is closed before the next opens.
                    retryCount--;
                    if(retryCount > 0) {
                        continue;
                    }
                    // Third consecutive failure; retObj is still null, so the handler gets a null
                    // obj with the generic error text.
                    this.errorMessage =StringTable.translate("android_http_async_error");
                    return retObj;
                } finally {
                    try {
                        if(fos != null) {
                            fos.close();
                        }
                        if(is != null) {
                            is.close();
                        }
                        if(uc != null) {
                            uc.disconnect();
                        }
                    } catch (Exception e) {
                        GlUtils.logException("ZeroHttpAsyncTask", e);
                    }
                }
            } else{
                try {
                    // 接続&設定
                    uc = (HttpURLConnection) new URL(this.url).openConnection();
                    uc.setRequestMethod("POST");
                    // リクエストヘッダ
                    uc.setRequestProperty("Content-Type", "application/octet-stream");
                    // 入力有
                    uc.setDoInput(true);
                    // 出力有
                    uc.setDoOutput(true);
                    // キャッシュ無
                    uc.setUseCaches(false);
                    // タイムアウトを追加
                    uc.setConnectTimeout(this.connectTimeout);
                    uc.setReadTimeout(this.readTimeout);
                    
                    // 接続
                    uc.connect();


                    // The whole body is written and flushed before any response bytes are read.
                    out = new BufferedOutputStream(uc.getOutputStream());
                    out.write(this.requestBody);
                    out.flush();

                    // サーバからのデータ
                    byte[] buffer = new byte[4096];
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();

                    int readSize = 0;
                    int total = 0;
                    // Buffers the entire reply in memory; total ends equal to the buffered length
                    // and is passed as the length for decryptBytesWithLength.
                    while(true) {
                        readSize = uc.getInputStream().read(buffer);
                        if(-1 == readSize)
                            break;
                        bos.write(buffer, 0, readSize);
                        total += readSize;
                    }

                    byte[] output = bos.toByteArray();
                    output = AndroidUtil.decryptBytesWithLength(output, total, NativeMethod.getString2());
                    bos.close();
                    
                    
                    retObj = new HashMap<String, Object>();
                    // An empty or null decryption result still counts as success: resultCode
                    // becomes "OK" but the map has no "data" or "result" keys.
                    if(output != null && output.length != 0) {
                        byte[] bytes = output;
                        String jsonStr  = new String(bytes, "UTF-8");
                        retObj.put("data", jsonStr);
                        GlUtils.logInfo("response", (String)retObj.get("data"));
                        retObj.put("result", "OK");
                        
                    }
                    resultCode = "OK";
                    
                    break;
                } catch (Exception e1) {
                    GlUtils.logException("ZeroHttpAsyncTask", e1);
                    this.errorMessage =StringTable.translate("android_http_async_error");
                    
                    // Ends the while loop once finally has run, so a failed POST is not retried
                    // here.
                    retryCount = 0;
                } finally {
                    try {
                        if(is != null) {
                            is.close();
                        }
                        if(out != null) {
                            out.close();
                        }
                        if(uc != null) {
                            uc.disconnect();
                        }
                    } catch (Exception e) {
                        GlUtils.logException("ZeroHttpAsyncTask", e);
                    }
                }
            }

        }

        return retObj;
    }

    /**
     * Like downloadFile's GET path but cancellable and with a growing wait between attempts. Its
     * POST path is a single attempt whose decrypted reply starts with record headers pointing at
     * payload segments, each parsed into the result map.
     */
    private HashMap<String, Object> postRequest(Void... params) {
        GlUtils.logInfo("ZeroHttpAsyncTask", "doInBackGround post開始");
        // バイナリが指定された場合はヘッダにセットし
        // ボディに投入して送信します。
        InputStream in = null;
        OutputStream out = null;
        HttpURLConnection uc = null;
        BufferedReader buff = null;
        HashMap<String, Object> retObj = null;
        if(this.requestBody == null) {
            while(retryCount > 0) {
                try {
                    // 接続開始
                    GlUtils.logInfo("ZeroHttpAsyncTask", "post_url=" + this.url);
                    uc = (HttpURLConnection) new URL(this.url).openConnection();
                    uc.setRequestMethod("GET");
                    uc.setConnectTimeout(this.readTimeout);
                    uc.connect();
                    // 正常に終えたらタイムアウトを再設定
                    uc.setReadTimeout(this.readTimeout);

                    // ストリーム取得
                    in = uc.getInputStream();


                    // ファイル保存
                    out = new FileOutputStream(savePath);

                    byte[] buffer = new byte[1024];
                    int size;
                    // Stops early once cancel() is called; the partial file stays on disk and the
                    // check below then takes the error branch.
                    while ((size = in.read(buffer)) != -1 && !isCancelled()) {
                        out.write(buffer, 0, size);
                    }

                    out.close();
                    out = null;

                    // チェックサム照合
                    if(!isCancelled() && FileDigest.md5Hex(savePath).equals(expectedChecksum)) {
                        showErrorDialog = false;
                        retObj = new HashMap<String, Object>();
                        retObj.put("GET", true);
                        retObj.put("content", savePath);
                        resultCode = "OK";
                    } else {
                        showErrorDialog = true;
                        errorMessage = ResourceMessageLoader.loadSystemMessages(RootViewController.getAppContext())
                                .get("download_error_dialog_message");
                    }

                    break;
                } catch(Exception e4) {
                    GlUtils.logException("ZeroHttpAsyncTask", e4);
                    retryCount--;

                    // With the initial budget of 3, the first failure waits 4000 ms (2000 × 2),
                    // the second 2000 ms, and the third sets the error text and the loop ends.
                    if(retryCount > 0) {
                        try {
                            // 残り回数に応じて待機してから再試行
                            Thread.sleep(2000 * retryCount);
                        } catch (InterruptedException e) {
                            // Restores the interrupt status and gives up retrying; errorMessage is
                            // not set on this path.
                            Thread.currentThread().interrupt();
                            break;
                        }
                    } else {
                        this.errorMessage =StringTable.translate("android_http_async_error");
                    }
                } finally {
                    try {
                        if(out != null) {
                            out.close();
                        }
                        if(in != null) {
                            in.close();
                        }
                        if(uc != null) {
                            uc.disconnect();
                        }
                    } catch (Exception e) {
                        GlUtils.logException("ZeroHttpAsyncTask", e);
                    }
                }
            }
        } else{
            // Single attempt: retryCount is not consulted here.
            try {
                // 接続&設定
                uc = (HttpURLConnection) new URL(this.url).openConnection();
                uc.setRequestMethod("POST");
                // リクエストヘッダ
                uc.setRequestProperty("Content-Type", "application/octet-stream");
                // 入力有
                uc.setDoInput(true);
                // 出力有
                uc.setDoOutput(true);
                // キャッシュ無
                uc.setUseCaches(false);
                // タイムアウトを追加
                uc.setConnectTimeout(this.readTimeout);
                                    
                // 接続
                uc.connect();
                // 正常に終えたらタイムアウトを再設定
                uc.setReadTimeout(this.readTimeout);


                out = new BufferedOutputStream(uc.getOutputStream());
                out.write(this.requestBody);
                out.flush();

                in = new BufferedInputStream(uc.getInputStream());
                buff = new BufferedReader(new InputStreamReader(in));
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // The full reply is buffered so decryptBytes receives it as one array.
                byte[] buffer = new byte[32768];
                int readSize;
                while ((readSize = in.read(buffer)) != -1) {
                    bos.write(buffer, 0, readSize);
                }
                byte[] result = bos.toByteArray();
                byte[] output = AndroidUtil.decryptBytes(result, NativeMethod.getString2());
                retObj = new HashMap<String, Object>();
                if(output != null && output.length != 0) {
                	byte[] bytes = output;
                	int bytesLen = output.length;
                	// Walks headers laid end to end from the buffer start: a type byte, a gzip
                	// flag (1 means zipped), then big-endian 4-byte offset and length locating the
                	// payload anywhere in the same buffer. Example: 02 01 00 00 00 14 00 00 00 32
                	// means type 2, zipped, 50 bytes at offset 20.
                	for(int index = 0; index <bytesLen; ){
                		byte dataType = bytes[index++];
                		// Type 0 or 6 and above ends the walk quietly; byte values 0x80 to 0xFF
                		// read as negative and do not stop it.
                		if(dataType == 0 || dataType >= 6)
                			break;
                		// At least 10 bytes must remain after the type byte, otherwise the whole
                		// response fails and the catch below sets the error text.
                		if(bytesLen - index < 10) {
                			throw new IOException("Malformed response header");
                		}
                		boolean isZipped = false;
                		if(bytes[index++] == 1) {
                			isZipped = true;
                		}
                		int dataOffset = 0;
                		for(int i = 0; i < 4; i++) {
                			// Shifts in one byte at a time, most significant first; a leading byte
                			// of 0x80 or more gives a negative int, rejected below.
                			dataOffset = dataOffset << 8 | (bytes[index + i] & 0xff);
                		}
                		index += 4;
                    	int dataLen = 0;
                		for(int i = 0; i < 4; i++) {
                    		dataLen = dataLen << 8 | (bytes[index + i] & 0xff);        			
                		}
                		index += 4;
                		// Written as offset > bytesLen - dataLen so it cannot overflow: with
                		// bytesLen 100, offset 40 and length 70, 40 > 30 rejects the record.
                		if(dataOffset < 0 || dataLen < 0 || dataOffset > bytesLen - dataLen) {
                			throw new IOException("Malformed response data range");
                		}
                		byte[] jsonBytes = new byte[dataLen];
                		System.arraycopy(bytes, dataOffset, jsonBytes, 0, dataLen);
                		if(isZipped) {
                			jsonBytes = AndroidUtil.gunzip(jsonBytes);
                		}
                        // An empty payload after optional gunzip stops the walk; records already
                        // parsed are kept.
                        if(jsonBytes == null || jsonBytes.length == 0)
                        	break;
                		String jsonStr  = new String(jsonBytes, "UTF-8");
                		HashMap<String, Object> tagMap = TagParser.parse(jsonStr);
                		// Only the first key of the parsed map is kept; an empty map makes the
                		// index throw and fails the whole response. A key repeated in a later
                		// record overwrites the earlier value.
                		String firstKey = ((String)tagMap.keySet().toArray()[0]);
                		Object firstValue = tagMap.get(firstKey);
                		GlUtils.logInfo("ZeroHttpAsyncTask", "[" + firstKey + "]: " + jsonStr);
                		retObj.put(firstKey, firstValue);
                	}
                }
                // Reached whether or not any record was parsed, so an empty reply yields an empty
                // map with "OK".
                resultCode = "OK";
            } catch (Exception e1) {
                GlUtils.logException("ZeroHttpAsyncTask", e1);
                // retObj may already hold some records here; it is still returned and delivered
                // with the error.
                this.errorMessage =StringTable.translate("android_http_async_error");
            } finally {
                try {
                    if(buff != null) {
                        buff.close();
                    }
                    if(in != null) {
                        in.close();
                    }
                    if(out != null) {
                        out.close();
                    }
                    if(uc != null) {
                        uc.disconnect();
                    }
                } catch (Exception e) {
                    GlUtils.logException("ZeroHttpAsyncTask", e);
                }
            }
        }

        return retObj;
    }

    /**
     * ボディを使う場合
     * @param byteArray
     */
    public void setRequestBody(byte[] byteArray, boolean isGET) {
        // isGET chooses downloadFile over postRequest; a null byteArray makes either method GET
        // the URL into the download target instead of posting.
        this.downloadMode = isGET;
        this.requestBody = byteArray;
    }

    @Override
    protected void onCancelled() {
        // Runs instead of onPostExecute once cancel() takes effect, so the handler still gets a
        // failure message, with no result object and no dialog.
        Bundle bundle = new Bundle();
        bundle.putBoolean("http_post_success", false);
        bundle.putString("http_response", StringTable.translate("android_http_async_error"));
        Message message = new Message();
        message.setData(bundle);
        handler.sendMessage(message);
    }

    @Override
    protected void onPostExecute(HashMap<String, Object> result) {
        // Runs on the main thread after doInBackground and reads the fields it set.
        deliverResult(result);
    }

    protected void deliverResult(HashMap<String, Object> result) {
        // Only checksum failures set the flag; other errors reach the handler alone.
        if(this.showErrorDialog) {
            RootViewController.showMessageDialog(errorMessage);
        }

        Message message = new Message();
        Bundle bundle = new Bundle();

        // Success is judged solely by errorMessage being null, whatever result holds.
        if(this.errorMessage != null) {
            bundle.putBoolean("http_post_success", false);
            bundle.putString("http_response", this.errorMessage);
        } else {
            bundle.putBoolean("http_post_success", true);
            bundle.putString("http_response", this.resultCode);
        }

        message.setData(bundle);

        /** POST完了 */
        message.obj = result;
        // The map from the background method, possibly null, travels as message.obj; its keys
        // depend on which path produced it.
        this.handler.sendMessage(message);
    }

}
