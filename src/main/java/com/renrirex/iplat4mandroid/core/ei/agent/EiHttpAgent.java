/*
 * Sends service requests and login requests to configured endpoints as URL-encoded form POSTs over
 * Apache HttpClient, and returns the response bytes, or null on any failure. doPost asks the
 * AbstractEiServiceAgent registered for the request object's class to serialize the object and to
 * say whether to encrypt and compress it. The body is then encrypted, gzip-compressed and
 * Base64-encoded in that order, and the response is undone in reverse: gunzip, then decrypt.
 * doLoginPost skips encryption and sends the EiInfo's attributes as form fields alongside device
 * defaults. Each doPost reads the token, key and vector fields, so they must be set before it is
 * called.
 */
package com.renrirex.iplat4mandroid.core.ei.agent;

import android.os.Build;
import android.util.Log;

import com.renrirex.iplat4mandroid.common.constant.Constants;
import com.renrirex.iplat4mandroid.core.ei.eiinfo.EiInfo;
import com.renrirex.iplat4mandroid.core.ei.service.APNManager;
import com.renrirex.iplat4mandroid.core.uitls.Base64;
import com.renrirex.iplat4mandroid.core.uitls.CompressUtility;
import com.renrirex.iplat4mandroid.core.uitls.EncryptUtility;
import com.renrirex.iplat4mandroid.core.uitls.StartUpHelper;
import com.renrirex.iplat4mandroid.core.uitls.json.EiInfo2Json;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;

public class EiHttpAgent{
    private static final String TAG=EiHttpAgent.class.getSimpleName(); 
	/**
	 * URL that doLoginPost posts to; it stays an empty string until setLoginService is called.
	 */
	private String loginService = "";
	/**
	 * URL that doPost posts to; it stays an empty string until setAgentService is called.
	 */
	private String agentService = "";
	/**
	 * Sent as parameter_usertokenid on every doPost; doLoginPost does not send it.
	 */
	private String userTokenID;
	/**
	 * Passed with encryptVector to EncryptUtility both to encrypt the request and to decrypt the
	 * response in doPost.
	 */
	private String encryptKey;
	private String encryptVector;
	/**
	 * The same header names are written on requests and read from responses, so a response can
	 * declare its own encoding.
	 */
	private static final String ACCEPT_ENCODING = "Accept-Encoding";
	private static final String ENCRYPTION_ENCODING = "Encryption-Encoding";

	public void setLoginService(String login) {
		this.loginService = login;
	}

	public void setAgentService(String agent) {
		this.agentService = agent;
	}

	public String getUserTokenID() {
		return userTokenID;
	}

	public void setUsertokenid(String usertokenid) {
		this.userTokenID = usertokenid;
	}

	public String getEncryptKey() {
		return encryptKey;
	}

	public void setEncryptKey(String encryptKey) {
		this.encryptKey = encryptKey;
	}

	public String getEncryptVector() {
		return encryptVector;
	}

	public void setEncryptVector(String encryptVector) {
		this.encryptVector = encryptVector;
	}

	/**
	 * Returns the decoded response body, or null if encryption or compression fails, the status is
	 * not 200, or anything throws. The agent comes from AgentMap by the class name of info; if
	 * none is registered, the first call on it throws inside the try and null is returned.
	 */
	public byte[] doPost(Object info) {
		AbstractEiServiceAgent serviceAgent = AgentMap.getClazz().get(
				info.getClass().getName());

		String input = null;
		String parameter_encryptdata = null;
		String parameter_compressdata = null;

		ByteArrayOutputStream outstream = null;

		byte[] result = null;
		byte[] inbytes = null;
		DefaultHttpClient httpClient = null;
		HttpResponse response = null;
		HttpPost httpPost = null;
		byte[] inputbytes = null;
		byte[] outputbytes = null;
		byte[] encryptbytes = null;
		byte[] compressedbytes = null;
		HttpEntity httpEntity;
		String postDataString = null;

		try {
			input = serviceAgent.info2String(info);
			Log.e("服务调用日志", serviceAgent.info2LogString(info));
			Log.e("Agent 地址", agentService);

			inputbytes = input.getBytes("utf-8");
			// Each flag is a header value or null; for the EiInfo and JSON agents, null means the
			// attr explicitly holds "false".
			parameter_encryptdata = serviceAgent.isEncryptdata(info);

			parameter_compressdata = serviceAgent.isCompressdata(info);

			// Debug mode clears both flags, so the plain serialized text is posted. Further down,
			// no encoding headers are sent and the response is returned undecoded.
			if (StartUpHelper.getDebugMode()) {
				parameter_encryptdata = null;
				parameter_compressdata = null;
			}

			// ** 按照服务器要求加密、压缩数据 */
			if (parameter_encryptdata == null
					&& parameter_compressdata == null) {
				postDataString = input;
			} else {
				// Encryption runs before compression, which is why the response is inflated before
				// it is decrypted. Example: encrypt on and compress off gives Base64(encrypt(utf-8
				// bytes)).
				if (parameter_encryptdata != null) {
					encryptbytes = EncryptUtility.encrypt(inputbytes,encryptKey, encryptVector);
					if (encryptbytes == null) {
						Log.e(getClass().getName(), "加密错误！");
						return null;
					}
				} else {
					encryptbytes = inputbytes;
				}

				if (parameter_compressdata != null) {
					compressedbytes = CompressUtility
							.deflateDataGZip(encryptbytes);
					if (compressedbytes == null) {
						Log.e(getClass().getName(), "压缩错误！");
						return null;
					}
				} else {
					compressedbytes = encryptbytes;
				}
				// Base64 is applied whenever either flag is set, even if only one step ran,
				// because binary output has to become text to go into a form field.
				postDataString = new String(Base64.encode(compressedbytes));
			}

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("parameter_usertokenid",
					userTokenID));
			params.add(new BasicNameValuePair("parameter_postdata",
					postDataString));
			params.add(new BasicNameValuePair("parameter_deviceid",
					Constants.DEVICE_ID));

			params.add(new BasicNameValuePair("appcode", Constants.AGENT_APP_CODE));

			// * 如果是debug模式，另外发送eiinfo及服务名、方法名参数 */
			if (StartUpHelper.getDebugMode()) {
				Log.v(TAG, "StartUpHelper.getDebugMode() TRUE");
				params.add(new BasicNameValuePair("eiinfo", postDataString));

				Log.v("EiHttpAgent : EiServiceConstant.SERVICE_TOKEN",
						(String) ((EiInfo) info).get("serviceName"));
				params.add(new BasicNameValuePair(
						"service", (String) ((EiInfo) info)
								.get("serviceName")));
				Log.v("EiHttpAgent : EiServiceConstant.METHOD_TOKEN",
						(String) ((EiInfo) info).get("methodName"));
				params.add(new BasicNameValuePair(
						"method", (String) ((EiInfo) info)
								.get("methodName")));
			}

			// The field is only added when the agent returns a value; the EiInfo agent always
			// returns null.
			String dataType = serviceAgent.isSetDataType(info);

			if (null != dataType) {
				params.add(new BasicNameValuePair("datatype", dataType));
			}

			// A new client is built on each call, so no connection state carries over between
			// requests.
			httpClient = new DefaultHttpClient();
			//设置SOCKET读取等待超时时间
			httpClient.getParams().setIntParameter(
					CoreConnectionPNames.SO_TIMEOUT, Constants.SOCKET_TIMEOUT);
			//设置连接超时
			httpClient.getParams().setIntParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, Constants.CONNECTION_TIMEOUT);
			Log.i("doPost connection timeout setting: ", "60000");
			httpPost = new HttpPost(agentService);

			// * debug模式下压缩或加密不发送头信息 */
			if (parameter_encryptdata != null)
				httpPost.addHeader(ENCRYPTION_ENCODING, parameter_encryptdata);
			if (parameter_compressdata != null) {
				httpPost.addHeader(ACCEPT_ENCODING, parameter_compressdata);
			}

			httpEntity = new UrlEncodedFormEntity(params, "UTF-8");
			httpPost.setEntity(httpEntity);

			response = httpClient.execute(httpPost);

			// Any status other than 200 leaves result null, which the caller receives the same way
			// as a failure.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				outstream = new ByteArrayOutputStream();
				response.getEntity().writeTo(outstream);
				inbytes = outstream.toByteArray();
				// Debug mode returns the body as it is, because the request was sent unencoded.
				if ( StartUpHelper.getDebugMode()) {
					result = inbytes;
				} else {
					Header[] header;
					// Only the first header of each name is checked. The body is inflated when the
					// header is absent or says gzip in any case; any other declared value passes
					// the bytes through.
					header = response.getHeaders(ACCEPT_ENCODING);
					// 未声明压缩方式时按gzip解压
					if (header != null && header.length != 0
							&& !header[0].getValue().equalsIgnoreCase("gzip")) {
						outputbytes = inbytes;
					} else
						outputbytes = CompressUtility.inflateDataGZip(inbytes);

					// ** 未声明加密方式时解密 */
					header = response.getHeaders(ENCRYPTION_ENCODING);
					if (header == null || header.length == 0
							|| header[0].getValue().equalsIgnoreCase("encryption")) {
						encryptbytes = EncryptUtility.decrypt(outputbytes, encryptKey, encryptVector);
					} else
						encryptbytes = outputbytes;
					result = encryptbytes;
					Log.d(getClass().getName(),Thread.currentThread().getName() + ":doPost success!");
				}
			} else {
				Log.d(getClass().getName(),Thread.currentThread().getName()+ ":" + "doPost error! ErrorCode = " + String.valueOf(response.getStatusLine().getStatusCode()));
			}
			// abort releases the connection now that the body has been copied into memory.
			httpPost.abort();
			httpPost = null;
		} catch (Exception e) {
			// The log tag takes a method name from the second frame of the exception's stack
			// trace. On failure the connection manager is shut down and result keeps what it held,
			// normally null.
			Log.e(getClass().getName()+":"+e.getStackTrace()[1].getMethodName(),Thread.currentThread().getName() + ":"+ "doPost error with exceptions!",e);
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
				httpClient = null;
			}
		} finally {
			try {
				// outstream is still null when the request failed before a 200 response was read.
				if (outstream != null) {
					outstream.close();
				}

			} catch (Exception e) {
				Log.e(getClass().getName(), e.getMessage(), e);
			}
		}
		return result;
	}

	/**
	 * Posts a login EiInfo to loginService and returns the gunzipped response without decrypting
	 * it. Returns null on a compression failure, a non-200 status or any exception. Unlike doPost,
	 * it never encrypts and does not send the user token.
	 */
	public byte[] doLoginPost(EiInfo eiinfo) {
		String input;
		String parameter_compressdata = null;

		ByteArrayOutputStream outstream = null;

		byte[] result = null;
		byte[] inbytes = null;
		DefaultHttpClient httpClient = null;
		HttpResponse response = null;
		HttpPost httpPost = null;
		HttpHost proxyHost = null;

		byte[] inputbytes = null;
		byte[] outputbytes = null;
		byte[] compressedbytes = null;
		HttpEntity httpEntity;
		String postDataString = null;

		try {
			AbstractEiServiceAgent serviceAgent = AgentMap.getClazz().get(
					eiinfo.getClass().getName());
			// Only the compress flag is read here; its value also decides the Accept-Encoding
			// header below.
			parameter_compressdata = serviceAgent.isCompressdata(eiinfo);

			input = EiInfo2Json.toJsonString(eiinfo);
			inputbytes = input.getBytes("utf-8");

			// Compression runs only when the flag is exactly "gzip", case-sensitive, unlike the
			// case-insensitive checks on the response. Otherwise the body is Base64'd as it is.
			if (parameter_compressdata != null
					&& parameter_compressdata.equals("gzip")) {
				compressedbytes = CompressUtility.deflateDataGZip(inputbytes);
				if (compressedbytes == null) {
					Log.e(getClass().getName(), "压缩错误！");
					return null;
				}
			} else {
				compressedbytes = inputbytes;
			}
			postDataString = new String(Base64.encode(compressedbytes));
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			Map attr = eiinfo.getAttr();
			Iterator itor = attr.keySet().iterator();

			// Every attr entry becomes a form field through toString, so a null attr value throws
			// and the login returns null.
			while (itor.hasNext()) {
				String key = itor.next().toString();
				params.add(new BasicNameValuePair(key, attr.get(key).toString()));
			}
			// Defaults are added only for keys the attr lacks, so values the caller supplies take
			// precedence; parameter_userid and parameter_password default to null values.
			if (!attr.containsKey("parameter_userid")) {
				params.add(new BasicNameValuePair("parameter_userid", null));
			}
			if (!attr.containsKey("parameter_password")) {
				params.add(new BasicNameValuePair("parameter_password", null));
			}
			if (!attr.containsKey("appcode")) {
				params.add(new BasicNameValuePair("appcode",
						Constants.AGENT_APP_CODE));
			}
			if (!attr.containsKey("parameter_deviceid")) {
				params.add(new BasicNameValuePair("parameter_deviceid",
						Constants.DEVICE_ID));
			}
			if (!attr.containsKey("os")) {
				params.add(new BasicNameValuePair("os", "android"));
			}
			if (!attr.containsKey("osVersion")) {

				params.add(new BasicNameValuePair("osVersion",
						Build.VERSION.RELEASE));
			}
			if (!attr.containsKey("network")) {
				params.add(new BasicNameValuePair("network",
						Constants.NETWORK_TYPE));
			}
			if (!attr.containsKey("resolution1")) {
				params.add(new BasicNameValuePair("resolution1",
						Constants.WIDTH));
			}
			if (!attr.containsKey("resolution2")) {
				params.add(new BasicNameValuePair("resolution2",
						Constants.HEIGHT));
			}
			if (!attr.containsKey("parameter_clienttypeid")) {
				params.add(new BasicNameValuePair("parameter_clienttypeid",
						"android"));
			}
			if (!attr.containsKey("parameter_clienidtversion")) {
				params.add(new BasicNameValuePair("parameter_clienidtversion",
						Build.MODEL));
			}
			// parameter_postdata is appended without a containsKey check, so an attr entry of the
			// same name is sent as a second field.
			params.add(new BasicNameValuePair("parameter_postdata",
					postDataString));

			httpClient = new DefaultHttpClient();
			//设置SOCKET读取等待超时时间
			httpClient.getParams().setIntParameter(
					CoreConnectionPNames.SO_TIMEOUT, Constants.SOCKET_TIMEOUT);
			//设置连接超时
			httpClient.getParams().setIntParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, Constants.CONNECTION_TIMEOUT);
			// On CTWAP the client routes through a fixed HTTP proxy; apart from that, both
			// branches build the same request.
			if ( APNManager.isCTWAP ) {
				Log.v(TAG, "APNManager.isCTWAP 设置代理");
				proxyHost = new HttpHost("10.0.0.200", 80);
				httpClient.getParams().setParameter(
						ConnRoutePNames.DEFAULT_PROXY, proxyHost);
				httpPost = new HttpPost(loginService);

				httpEntity = new UrlEncodedFormEntity(params, "UTF-8");
				httpPost.setEntity(httpEntity);
				// The header is sent for any non-null flag, including a value other than "gzip",
				// in which case the body was left uncompressed.
				if (parameter_compressdata != null) {
					httpPost.addHeader(ACCEPT_ENCODING, parameter_compressdata);
				}

			} else {
				Log.v(TAG, "非CTWAP网络，使用原先的连接方式");
				httpPost = new HttpPost(loginService);

				httpEntity = new UrlEncodedFormEntity(params, "UTF-8");
				httpPost.setEntity(httpEntity);
				if (parameter_compressdata != null) {
					httpPost.addHeader(ACCEPT_ENCODING, parameter_compressdata);
				}

			}

			response = httpClient.execute(httpPost);

			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				outstream = new ByteArrayOutputStream();
				response.getEntity().writeTo(outstream);
				inbytes = outstream.toByteArray();

				// ** 按照压缩服务的方式解压，未声明压缩方式时按gzip解压 */

				Header[] header = response.getHeaders(ACCEPT_ENCODING);
				if (header != null && header.length != 0
						&& !header[0].getValue().equalsIgnoreCase("gzip")) {
					outputbytes = inbytes;
				} else
					outputbytes = CompressUtility.inflateDataGZip(inbytes);

				result = outputbytes;

				Log.d(getClass().getName(), Thread.currentThread().getName()
						+ ":" + "doLoginPost success!");
			} else {
				Log.d(getClass().getName(), Thread.currentThread().getName()
						+ ":" + "doLoginPost error! ErrorCode = "
						+ String.valueOf(response.getStatusLine()
								.getStatusCode()));
			}
			httpPost.abort();
			httpPost = null;
		} catch (Exception e) {
			Log.e(getClass().getName(), Thread.currentThread().getName() + ":"
					+ "doLoginPost error with exceptions!", e);
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
				httpClient = null;
			}
		} finally {
			try {
				if (outstream != null) {
					outstream.close();
				}

			} catch (Exception e) {
				Log.e(getClass().getName(), e.getMessage(), e);
			}
		}
		return result;
	}

}
