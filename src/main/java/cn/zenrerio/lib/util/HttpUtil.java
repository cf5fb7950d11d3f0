/*
 * Sends HTTP requests with Apache HttpClient, plus one HttpURLConnection path, and returns either
 * an HttpResult holding status code and body text or the raw HttpResponse. Every call builds a
 * fresh client, so no connections or cookies carry over between calls. Failures are caught,
 * printed and turned into null, or an empty string for the HttpURLConnection path. postRequest
 * alone signs its form: it adds time and language to the map from SystemInfoUtils, hashes sorted
 * request parameters plus fixed system fields and the app token through getAuthSign and MD5, and
 * sends the map as a JSON field named system. The FutureTask variants run the request on a new
 * thread but block the caller until it completes.
 */
package cn.zenrerio.lib.util;

import android.util.Log;

import cn.zenrerio.lib.domain.HttpResult;


import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

public class HttpUtil {

	private static final String TAG = HttpUtil.class.getName();
	private static final String CONTENT_TYPE_TEXT_JSON = "text/json";
	private static final String APPLICATION_JSON="application/json";
	/**
	 * A non-2xx status still yields an HttpResult carrying that code; only exceptions, such as a
	 * timeout after getHttpClient's 15 seconds, give null.
	 */
	public static HttpResult getRequset(String url) {
		
		Log.i(TAG, url);
		try {
			HttpClient client = getHttpClient();
			HttpGet get = new HttpGet(url);
			HttpResponse response = client.execute(get);
			HttpResult hr = new HttpResult();
			hr.setCode(response.getStatusLine().getStatusCode());
			// EntityUtils reads the whole body, using the charset from Content-Type or ISO-8859-1
			// when none is given.
			hr.setEntity(EntityUtils.toString(response.getEntity()));
			// Debug logging is gated on the short tag "HttpUtil", not on TAG, which holds the
			// fully qualified class name.
			if (Log.isLoggable("HttpUtil", Log.DEBUG)) {
				Log.d(TAG, "http 请求, code:" + hr.getCode() + ", entity:"
						+ hr.getEntity());
			}
			return hr;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static HttpResult postRequest(String url,Map<String, String> rawParams) {
		try {
			HttpClient client = getHttpClient();
			HttpPost httpPost = new HttpPost(url);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			if (rawParams != null) {
				// Each map entry becomes one form field; a null map sends no caller fields.
				for (String key : rawParams.keySet()) {
					params.add(new BasicNameValuePair(key, rawParams.get(key)));
				}
			}
			// time, language and sign are written into the map SystemInfoUtils returned; without
			// that map the request goes out unsigned and without the system field.
			Map<String, String> systemParams = SystemInfoUtils.getSystemParams();
			String apptoken = SystemInfoUtils.getAppToken();
			if(systemParams != null){
				// Seconds since the epoch, truncated: 12345678 ms gives "12345".
				final long time=new Date().getTime()/1000;
				String times = time+"";
				systemParams.put("time", times);
				systemParams.put("language", LocalUtils.getCurrentLanguage());
				// The sign is computed after time is stored because getAuthSign reads it; language
				// is stored too but is not part of the signed string.
				String sign = getAuthSign(rawParams, systemParams, apptoken);
				systemParams.put("sign", sign);
				Log.d("HttpUtil","sign----->"+sign);
				// The whole system map, including sign, travels as one JSON string in a form field
				// named system.
				params.add(new BasicNameValuePair("system", JsonUtils.objectToJson(systemParams)));
				if (Log.isLoggable("HttpUtil", Log.DEBUG))
					Log.d("HttpUtil","params toString----->"+params.toString());
				
			}
			
			httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse response = client.execute(httpPost);
			Log.d("HttpUtil","http Response=="+response.toString());
			HttpResult hr = new HttpResult();
			hr.setCode(response.getStatusLine().getStatusCode());
			hr.setEntity(EntityUtils.toString(response.getEntity()));
			
			return hr;
		} catch (Exception e) {
			Log.d("HttpUtil","http post exception --"+e.getMessage());
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 
	 * @description 上传文件，同时插入键值对参数
	 * 
	 * 
	 */
	public static HttpResult sendPostRequest(String url, String filePath, Map<String, String> rawParams) {
		// A missing file is only logged; opening it fails while the request is sent, and that
		// exception, like a null filePath, ends in null.
		try {

			HttpClient client = getHttpClient();
			HttpPost httpPost = new HttpPost(url);

			File f = new File(filePath);
			if (f.exists()) {
				Log.i("file", "存在:" + filePath);
			} else {
				Log.i("file", "不存在:" + filePath);
			}
			MultipartEntity reqEntity = new MultipartEntity(); 
			FileBody bin = new FileBody(f); 
			// The file goes in a part named "file", followed by one text part per map entry.
			reqEntity.addPart("file", bin);

			if(rawParams!=null){
				for (String key : rawParams.keySet()) {
					// The single-argument StringBody sends its text as text/plain in US-ASCII.
					StringBody body = new StringBody(rawParams.get(key));
					reqEntity.addPart(key, body);
				}
			}

			httpPost.setEntity(reqEntity);
			HttpResponse response = client.execute(httpPost);
			HttpResult hr = new HttpResult();
			hr.setCode(response.getStatusLine().getStatusCode());
			hr.setEntity(EntityUtils.toString(response.getEntity()));
			return hr;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Runs the GET on a new thread, but get() blocks the calling thread until it ends; an
	 * exception inside call() arrives as ExecutionException and yields null.
	 */
	public static HttpResult getRequsetWithFutureTask(final String url) {
		Log.i("httpUtil", url);
		FutureTask<HttpResult> futureTask = new FutureTask<HttpResult>(new Callable<HttpResult>() {

			@Override
			public HttpResult call() throws Exception {

				HttpClient client = getHttpClient();
				HttpGet get = new HttpGet(url);
				HttpResponse response = client.execute(get);
				HttpResult hr = new HttpResult();
				hr.setCode(response.getStatusLine().getStatusCode());
				hr.setEntity(EntityUtils.toString(response.getEntity()));
				return hr;
			}
		});
		new Thread(futureTask).start();

		try {
			return futureTask.get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Sends the map as a plain UTF-8 form, without the system field and signature that postRequest
	 * adds; the caller blocks on get() as in the GET variant.
	 */
	public static HttpResult postRequestWithFutureTask(final String url,final Map<String, String> rawParams) {
		Log.i("httpUtil", url);

		FutureTask<HttpResult> futureTask = new FutureTask<HttpResult>(new Callable<HttpResult>() {

			@Override
			public HttpResult call() throws Exception {

				HttpClient client = getHttpClient();
				HttpPost httpPost = new HttpPost(url);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				if (rawParams != null) {
					for (String key : rawParams.keySet()) {
						params.add(new BasicNameValuePair(key, rawParams.get(key)));
					}
				}
				httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
				HttpResponse response = client.execute(httpPost);
				HttpResult hr = new HttpResult();
				hr.setCode(response.getStatusLine().getStatusCode());
				hr.setEntity(EntityUtils.toString(response.getEntity()));
				return hr;
			}
		});

		new Thread(futureTask).start();

		try {
			return futureTask.get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Builds the same multipart request as sendPostRequest: a "file" part plus one text part per
	 * entry, with failures, including an unreadable file, giving null.
	 */
	public static HttpResult uploadFile(String url, String filePath, Map<String, String> rawParams) {
		try {

			HttpClient client = getHttpClient();
			HttpPost httpPost = new HttpPost(url);

			File f = new File(filePath);
			if (f.exists()) {
				Log.i("file", "存在:" + filePath);
			} else {
				Log.i("file", "不存在:" + filePath);
			}
			MultipartEntity reqEntity = new MultipartEntity();

			FileBody bin = new FileBody(f);
			reqEntity.addPart("file", bin);

			if (rawParams != null) {
				for (String key : rawParams.keySet()) {
					StringBody body = new StringBody(rawParams.get(key));
					reqEntity.addPart(key, body);
				}
			}

			httpPost.setEntity(reqEntity);
			HttpResponse response = client.execute(httpPost);
			HttpResult hr = new HttpResult();

			int httpStatusCode = response.getStatusLine().getStatusCode();
			String entity = EntityUtils.toString(response.getEntity());
			hr.setCode(httpStatusCode);
			hr.setEntity(entity);

			return hr;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * Serves the GET, form and multipart helpers that return HttpResult: a new client per call
	 * with 15-second connect and read timeouts.
	 */
	private static HttpClient getHttpClient() {

		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 15000);
		HttpConnectionParams.setSoTimeout(httpParams, 15000);
		HttpClient client = new DefaultHttpClient(httpParams);
		return client;
	}
	/**
	 * 使用httpClient请求
	 * @param url 请求路径
	 * @param headers headers
	 * @param entity post Entity
	 * @return HttpResponse
	 */
	public static HttpResponse httpPost2(String url, Map<String, String> headers, String entity) {
		// Uses a client with no timeouts set in this code; the caller gets the live response and
		// must read or release its entity.
		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpPost post = new HttpPost(url);
			
			if (headers != null) {
				for (String key : headers.keySet()) {
					post.addHeader(key, headers.get(key));
				}
			}
			
			// An empty or null entity sends the POST without a body.
			if (StringUtils.isNotEmpty(entity)) {
				post.setEntity(new StringEntity(entity, "UTF-8"));
			}			
			
			return httpClient.execute(post);
		} catch (Exception e){
			Log.i(TAG, "错误信息:" + e.getMessage());
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * 使用httpClient请求
	 * @param url 请求路径
	 * @param headers headers
	 * @param entity post Entity
	 * @return HttpResponse
	 */
	public static HttpResponse httpPost(String url, Map<String, String> headers, String entity) {

		try {
	        // Unlike httpPost2, this client has 5-second connect and read timeouts and an explicit
	        // registry: plain sockets on port 80 for http and the default SSL factory on port 443
	        // for https.
	        SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();  
	  
	        HttpParams httpParams = new BasicHttpParams();
	        HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
	        HttpConnectionParams.setSoTimeout(httpParams, 5000);				
	        
	        SchemeRegistry schemeReg = new SchemeRegistry();
	        schemeReg.register(new Scheme("http", PlainSocketFactory
	                .getSocketFactory(), 80));
	        schemeReg.register(new Scheme("https", sf, 443));
	        
			ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(httpParams,schemeReg); 
			HttpClient httpClient = new DefaultHttpClient(manager,httpParams);
			HttpPost post = new HttpPost(url);
			
			if (headers != null) {
				for (String key : headers.keySet()) {
					post.addHeader(key, headers.get(key));
				}
			}
			
			if (StringUtils.isNotEmpty(entity)) {
				post.setEntity(new StringEntity(entity, "UTF-8"));
			}			
			
			return httpClient.execute(post);
		} catch (Exception e){
			Log.i(TAG, "错误信息:" + e.getMessage());
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Builds a registry mapping http to plain sockets on port 80 and https to an SSL factory with
	 * the browser-compatible hostname verifier on port 443; any exception yields null.
	 */
	public static SchemeRegistry getSchemeRegistry(){
		try {
			KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
	        trustStore.load(null, null);
	  
	        SSLSocketFactory sf = new SSLSocketFactory((KeyStore) null);  
	        sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);  
			HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
			HttpConnectionParams.setSoTimeout(httpParams, 5000);					
			HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(httpParams, HTTP.UTF_8);
			SchemeRegistry schemeReg = new SchemeRegistry();
			schemeReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			schemeReg.register(new Scheme("https", sf, 443));
			return schemeReg;
		} catch (Exception e) {
			return null;
		}		
	}
	
	
	
	/**
	 * 使用httpClient get 请求
	 * @param url 请求路径
	 * @param headers headers
	 * @return HttpResponse 返回的结果
	 */
	public static HttpResponse httpGet(String url, Map<String, String> headers){

		// Headers are added as given; any failure yields null, which getByteDataByUrl checks for.
		try {			
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet get = new HttpGet(url);
			if (headers != null) {
				for (String key : headers.keySet()) {
					get.addHeader(key, headers.get(key));
				}
			}
			return httpClient.execute(get);
		} catch (Exception e){
			Log.i(TAG, "错误信息:" + e.getMessage());
			e.printStackTrace();
			return null;
		}			
	}

	/**
	 * post提交json格式的字符串
	 * @param URL
	 * @param json
	 * @return
	 */
	public static String httpRequestWithPost(String URL, String json){
		// Starts empty, so a failed request returns "" rather than null, and a failure mid-read
		// returns the lines read so far.
		String responseStr = "";
		URL url = null;
		HttpURLConnection conn = null;
		PrintWriter pw = null;
		BufferedReader br = null;
		try {
			url = new URL(URL);              //创建URL对象
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			conn.setRequestMethod("POST");      //设置请求方法为"POST"，默认是GET
			conn.setDoOutput(true);
			conn.setDoInput(true);
			pw = new PrintWriter(conn.getOutputStream());
			pw.print(json);
			pw.flush();
			// getInputStream throws for status 400 and above, which ends in the catch; the reader
			// uses the platform default charset.
			br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			String tempLine = null;
			while ((tempLine = br.readLine()) != null) {
				// Lines are joined without separators, so a body "a\nb" comes back as "ab".
				responseStr += tempLine;
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (pw != null) {
				pw.close();
			}
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		return responseStr;
	}

	/**
	 * post请求json格式的数据
	 * @param url
	 * @param json
	 * @return
     */
	public static HttpResult httpPostWithJSON(String url, String json){
		// A null json makes StringEntity throw, which ends in null; non-2xx statuses still return
		// an HttpResult.
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(url);
			httpPost.addHeader(HTTP.CONTENT_TYPE, APPLICATION_JSON+"; charset=utf-8");
			StringEntity se = new StringEntity(json, HTTP.UTF_8);
			httpPost.setEntity(se);
			HttpResponse response = httpClient.execute(httpPost);
			int httpStatusCode  = response.getStatusLine().getStatusCode();
			String entity = EntityUtils.toString(response.getEntity());

			HttpResult hr = new HttpResult();
			hr.setCode(httpStatusCode);
			hr.setEntity(entity);

			return hr;
		} catch (Exception e){
			e.printStackTrace();
			return null;
		}

	}
	
	/*
	 * 生成签名
	 * @param params 请求参数
	 * @param systemParams 系统参数
	 * @param appToken appToken
	 * @return 参数拼接后的字符串
	 */
	private static String getAuthSign(Map<String, String> rawParams, Map<String, String> systemParams, String appToken) {
		// Builds "key:value," for each request key in String order, then time, apptype,
		// appversion, appkey and apptoken, and hashes it; e.g. {b=2, a=1} with time 100 gives
		// "a:1,b:2,time:100,apptype:...".
		StringBuilder paramBuilder = new StringBuilder();
		List<String> paramKeys = new ArrayList<String>(rawParams == null ? Collections.<String>emptySet() : rawParams.keySet());
		Collections.sort(paramKeys, new Comparator() { // 排序

			@Override
			public int compare(Object o1, Object o2) {
				return o1.toString().compareTo(o2.toString());
			}
		});		
		// Keys iterate in natural String order, uppercase before lowercase, so the sign does not
		// depend on the map's own iteration order.
		Set<String> sortSet = new TreeSet<String>(paramKeys); // 利用set排序
		for(String key : sortSet) {
		  // A null value here, or a missing system entry below, is appended as the text "null".
		  paramBuilder.append(key).append(":").append(rawParams.get(key)).append(",");
		}		
		paramBuilder.append("time").append(":").append(systemParams.get("time")).append(",");
		paramBuilder.append("apptype").append(":").append(systemParams.get("apptype")).append(",");
		paramBuilder.append("appversion").append(":").append(systemParams.get("appversion")).append(",");
		paramBuilder.append("appkey").append(":").append(systemParams.get("appkey")).append(",");
		// apptoken is last and has no trailing comma, so the signed string never ends with one.
		paramBuilder.append("apptoken").append(":").append(appToken);
		final String sign = MD5(paramBuilder.toString());
		
		return sign;
	}

	
	/**
	 * Returns the MD5 digest of str's bytes in the platform default charset as 32 lowercase hex
	 * digits, or null if the algorithm is unavailable.
	 */
	private static String MD5(String str) {
		char[] hexDigits = new char[] { '0', '1', '2', '3', '4', '5', '6', '7',
				'8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
		try {
			byte[] strTemp = str.getBytes();
			java.security.MessageDigest messageDigest = java.security.MessageDigest
					.getInstance("MD5");
			messageDigest.update(strTemp);
			byte[] md = messageDigest.digest();
			int j = md.length;
			char str2[] = new char[j * 2];
			int k = 0;
			for (int i = 0; i < j; i++) {
				byte byte0 = md[i];
				// The byte widens with sign extension and the mask keeps only the high nibble:
				// byte 0xAB (-85) gives 'a' here and 'b' on the next line.
				str2[k++] = hexDigits[byte0 >>> 4 & 0xf];
				str2[k++] = hexDigits[byte0 & 0xf];
			}
			return new String(str2);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	/**
	 * Sends the map as a JSON object body and returns an HttpResult only for status 200; other
	 * statuses are logged and give null, as do I/O failures.
	 */
	public static HttpResult thirdpartyPostRequest(String url, Map<String, String> rawParams) throws JSONException {
        HttpPost httpPost = new HttpPost(url);
		org.json.JSONObject jsonobject = new org.json.JSONObject();
		// json格式传输
		if (rawParams != null) {
			try {
				for (String key : rawParams.keySet()) {
					jsonobject.put(key, rawParams.get(key));
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		StringEntity entity = null;
		try {
			entity = new StringEntity(jsonobject.toString(), "utf-8");
		} catch (java.nio.charset.UnsupportedCharsetException e1) {
			e1.printStackTrace();
		}
		if (entity != null) {
			entity.setContentEncoding("UTF-8");
			// The entity's content type becomes the request's Content-Type header when sent.
			entity.setContentType("application/json");
		}
		httpPost.setEntity(entity);
		HttpClient httpClient = new DefaultHttpClient();
        HttpResponse httpResponse = null;
        try {
            httpResponse = httpClient.execute(httpPost);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (httpResponse != null) {
            if (httpResponse.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
                try {
                    HttpResult hr = new HttpResult();
                    hr.setCode(httpResponse.getStatusLine().getStatusCode());
                    hr.setEntity(EntityUtils.toString(httpResponse.getEntity()));
                    return hr;
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            } else {
                Log.e("打印数据","HttpPost方式请求失败" + httpResponse.getStatusLine().getStatusCode());
                return null;
            }
        }
        return null;
	}

    /**
     * Fetches through httpGet with no headers and returns the raw body bytes only for status 200;
     * a null response, another status or a read failure gives null.
     */
    public static byte[] getByteDataByUrl(String url){
        try{
            HttpResponse httpResponse=httpGet(url, null);
            if (httpResponse == null) {
                Log.d("getByteDataByUrl", "httpResponse is null");
                return null;
            }
            int responseCode = httpResponse.getStatusLine().getStatusCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                Log.d("getByteDataByUrl", "statusCode =" + responseCode);
                return null;
            }
            byte[] entityData = EntityUtils.toByteArray(httpResponse.getEntity());
            return entityData;
        }catch(Exception e){
           Log.d("getByteDataByUrl","Exception,msg="+e.getMessage());
        }

        return null;
    }
    
}
