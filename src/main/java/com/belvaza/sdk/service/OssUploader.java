/*
 * Uploads a local file to an OSS bucket asynchronously and reports the result through a
 * caller-supplied callback. uploadFile first checks the object name and that the file exists, on
 * the calling thread. If either check fails it reports code -1 before any network call. It then
 * builds a PutObjectRequest with CRC64 checking, a progress logger and, when callbackUrl is set,
 * server callback parameters, and passes it to the OSS client. The bucket name, client and
 * callback URL are instance state read while the request is built, so setters must run before
 * uploadFile to affect that upload.
 */
package com.belvaza.sdk.service;

import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.belvaza.sdk.callback.BelvaZaCallBack;
import com.belvaza.sdk.tools.LogUtil;

import java.io.File;
import java.util.HashMap;

public class OssUploader {


    /**
     * Target bucket for every request built here; it is also echoed in the success log.
     */
    private String bucketName;


    public OSS oss;



    /**
     * When null, requests carry no server callback parameters; set it before uploadFile to have
     * the service notify this URL after the object is stored.
     */
    private String callbackUrl;

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }


    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public void setOss(OSS oss) {
        this.oss = oss;
    }

    public OssUploader(OSS oss, String bucketName) {
        this.oss = oss;
        this.bucketName = bucketName;
    }

    //上传本地文件到 OSS
    public void uploadFile(final String objectName,final  String localFile,BelvaZaCallBack callback) {
        // Captured before validation; onSuccess subtracts it from the current time to log elapsed
        // seconds.
        final long begin = System.currentTimeMillis();
        OSSLog.logDebug("upload start");
        // An empty key is rejected up front with code -1, and the early return means no request is
        // sent.
        if (objectName.equals("")) {
            Log.e("OssService", "AsyncPutImage Object Null");
            callback.onFailure(-1, "AsyncPutImage Object Null");
            return;
        }
        File file = new File(localFile);
        // A missing local file is reported the same way as an empty key, with code -1, and the
        // path is logged.
        if (!file.exists()) {
            Log.e("OssService", "AsyncPutImage  FileNotExist");
            LogUtil.info("LocalFile  " + localFile);
            callback.onFailure(-1, "AsyncPutImage  FileNotExist");
            return;
        }
        OSSLog.logDebug("create PutObjectRequest ");
        // 构造上传请求

        PutObjectRequest put = new PutObjectRequest(bucketName, objectName, localFile);

        //上传请求开启检测CRC
		put.setCRC64(OSSRequest.CRC64Config.YES);

        //上传请求加入回调
		if (null != callbackUrl) {
			// Anonymous HashMap subclass filled in its instance initializer; callbackBody asks the
			// service to post filename= with the stored object's key substituted for ${object}.
			put.setCallbackParam(new HashMap<String, String>() {
				{
					put("callbackUrl", callbackUrl);
					put("callbackBody", "filename=${object}");
				}
			});
		}
        

        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                // Multiplies before dividing, in long arithmetic, so small fractions are not lost:
                // 512 of 2048 bytes gives 100*512/2048 = 25.
                int progress = (int) (100 * currentSize / totalSize);
                LogUtil.debugTagged("OssService", "上传进度    currentSize: " + currentSize + " totalSize: " + totalSize + "       " + String.valueOf(progress) + "%");
            }
        });

        //上传请求进行文件上传
        OSSLog.logDebug(" asyncPutObject ");
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {

            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {

                LogUtil.debugTagged("OssService", "上传成功!!!!!");
                LogUtil.debugTagged("ETag", result.getETag());
                LogUtil.debugTagged("RequestId", result.getRequestId());
                // Elapsed milliseconds divided by 1000.0f, so 2500 ms becomes 2.5 seconds.
                String costTime="上传花费时长: " + (System.currentTimeMillis() - begin) / 1000.0f;
                LogUtil.info(costTime);
                LogUtil.info("Bucket: " + bucketName + "\nObject: " + request.getObjectKey()
                        + "\nETag: " + result.getETag() + "\nRequestId: " + result.getRequestId() + "\nCallback: " + result.getServerCallbackReturnBody());
                // Only the object key is passed back to the caller; ETag, request id and server
                // callback body go to the log alone.
                callback.onSuccess(request.getObjectKey());;
            }


            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // When both exceptions are present, the service exception's text overwrites the
                // client one because it is assigned second.
                String info = "";
                // 请求异常。
                if (clientExcepion != null) {
                    // 本地异常如网络异常等。
                    clientExcepion.printStackTrace();
                    info = clientExcepion.toString();
                }
                if (serviceException != null) {
                    // 服务异常。
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                    info = serviceException.toString();
                }
                Log.e("OssService", "上传失败: " + info);
                // Every failure, local or remote, reaches the caller as code -1 with the exception
                // text.
                callback.onFailure(-1,info);
            }
        });
    }

}
