/*
 * Sends HTTP requests and returns each response body as one string, and pulls query parameters out
 * of URLs. WebRequest_Get and WebReqeust_Post use HttpURLConnection, while HttpClient_Post uses
 * the Apache DefaultHttpClient. All three reject an empty URL before connecting, compare the
 * status against 300 and throw on failure, and join response lines without line breaks.
 * GetUrlParaValue builds on GetParamterFromUrl. No instance state is kept, so each call opens and
 * releases its own connection.
 */
package com.priviren.xunlei_lib.tools;

import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpHelper {
    /**
     * Returns the body of a GET to url. An empty or null url throws before any connection is made.
     */
    public String WebRequest_Get(String url) throws Exception {
        if (TextUtils.isEmpty(url)) {
            throw new Exception("http请求前，检查出参数为空");
        }

        StringBuilder sb = new StringBuilder();
        try {
            URL httpUrl = new URL(url);
            InputStream inputStream = null;
            InputStreamReader reader = null;
            BufferedReader resultBuffer = null;
            try {
                HttpURLConnection httpRequest = (HttpURLConnection) httpUrl.openConnection();
                //使用GET来访问http服务器
                httpRequest.setRequestMethod("GET");
                httpRequest.setRequestProperty("Accept-Charset", "utf-8");
                httpRequest.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                httpRequest.connect();

                int resultCode = httpRequest.getResponseCode();
                // SC_MULTIPLE_CHOICES is 300, so any redirect, client error or server error status
                // throws here and the body is never read; for example, 404 yields "Response code
                // is:404".
                if (resultCode >= HttpStatus.SC_MULTIPLE_CHOICES) {
                    throw new Exception("HTTP Reqeust Failed! Response code is:" + resultCode);
                }
                inputStream = httpRequest.getInputStream();
                reader = new InputStreamReader(inputStream);
                resultBuffer = new BufferedReader(reader);
                String strLine;
                // readLine strips line terminators, so a body of "a\nb" comes back as "ab". The
                // reader decodes with the platform default charset, not with the Accept-Charset
                // value sent above.
                while ((strLine = resultBuffer.readLine()) != null) {
                    sb.append(strLine);
                }

            } finally {
                // Closing in finally releases the stream whether reading finished normally or
                // threw.
                if (inputStream != null) {
                    inputStream.close();
                }
                if (reader != null) {
                    reader.close();
                }
                if (resultBuffer != null) {
                    resultBuffer.close();
                }
            }
        } catch (IOException ex) {
            throw ex;
        }

        return sb.toString();
    }

    /**
     * Posts the name/value pairs as a UTF-8 URL-encoded form through a new DefaultHttpClient and
     * returns the response body as one string. A status of 300 or above throws.
     */
    public String HttpClient_Post(String url, List<NameValuePair> paramters) throws Exception {
        if (TextUtils.isEmpty(url)) {
            throw new Exception("http请求前，检查出参数为空");
        }

        StringBuilder sb = new StringBuilder();
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(url);

        InputStream inputStream = null;
        InputStreamReader reader = null;
        BufferedReader resultBuffer = null;
        try {
            HttpEntity requestEntity = new UrlEncodedFormEntity(paramters, "utf-8");
            httpPost.setEntity(requestEntity);

            HttpResponse response = httpClient.execute(httpPost);
            int resultCode = response.getStatusLine().getStatusCode();
            if (resultCode >= HttpStatus.SC_MULTIPLE_CHOICES) {
                throw new Exception("HTTP Reqeust Failed! Response code is:" + resultCode);
            }

            HttpEntity responseEntity = response.getEntity();
            // A response without an entity yields an empty string rather than an error.
            if (responseEntity != null) {
                inputStream = responseEntity.getContent();
                reader = new InputStreamReader(inputStream);
                resultBuffer = new BufferedReader(reader);
                String strLine;
                while ((strLine = resultBuffer.readLine()) != null) {
                    sb.append(strLine);
                }
            }
        } finally {
            try {
                if (httpClient != null) {
                    // Shutting down the connection manager releases this call's connections; since
                    // each call creates its own client, nothing is reused between calls.
                    httpClient.getConnectionManager().shutdown();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
                if (reader != null) {
                    reader.close();
                }
                if (resultBuffer != null) {
                    resultBuffer.close();
                }
            } catch (IOException ex) {
                throw ex;
            }
        }

        return sb.toString();
    }

    /**
     * Uploads the file at filePath as a multipart/form-data POST with one part named filepath,
     * typed application/x-bittorrent, and returns the response body. An empty url or filePath
     * throws IllegalArgumentException.
     */
    public String WebReqeust_Post(String url, String filePath) throws Exception {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(filePath)) {
            throw new IllegalArgumentException();
        }
        // A random UUID is the multipart boundary. The same value must appear in the Content-Type
        // header and in every delimiter written into the body.
        final String BOUNDARY = UUID.randomUUID().toString(); // 边界标识
        final String PREFIX = "--";
        final String LINE_END = "\r\n";

        StringBuilder sb = new StringBuilder();
        URL httpUrl = new URL(url);
        InputStream inputStream = null;
        OutputStream outputStream = null;
        DataOutputStream dos = null;
        InputStream inputStream_ret = null;
        InputStreamReader reader_ret = null;
        BufferedReader resultBuffer_ret = null;
        StringBuilder sb_ret = null;
        try {
            HttpURLConnection conn = (HttpURLConnection) httpUrl.openConnection();
            conn.setDoInput(true);// 允许输入
            conn.setDoOutput(true);// 允许输出
            conn.setUseCaches(false); // 不使用Cache
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset", "utf-8");
            conn.setRequestProperty("Content-Type", "multipart/form-data;"
                    + "boundary=" + BOUNDARY);
            // On API levels above 13 this replaces the Keep-Alive value set above, because
            // setRequestProperty overwrites an existing header of the same name.
            if (Build.VERSION.SDK != null && Build.VERSION.SDK_INT > 13) {
                conn.setRequestProperty("Connection", "close");
            }

            File file = new File(filePath);
            if (file == null) {
                throw new IllegalArgumentException();
            }


            outputStream = conn.getOutputStream();
            dos = new DataOutputStream(outputStream);

            // The part header is a "--" + boundary line, then the disposition and type lines, then
            // an empty line that separates the headers from the file bytes.
            sb.append(PREFIX);
            sb.append(BOUNDARY);
            sb.append(LINE_END);

            sb.append("Content-Disposition: form-data; name=\"filepath\"; filename=\""
                    + file.getName() + "\"" + LINE_END);
            sb.append("Content-Type: application/x-bittorrent;" + LINE_END);
            sb.append(LINE_END);

            // getBytes() encodes with the platform default charset, which also applies to the file
            // name in the disposition line.
            dos.write(sb.toString().getBytes());
            inputStream = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            // The file is copied in 8192-byte chunks. The loop stops when read returns zero or
            // less, which at end of file is -1.
            while ((len = inputStream.read(buffer)) > 0) {
                dos.write(buffer, 0, len);
            }

            inputStream.close();
            dos.write(LINE_END.getBytes());
            // The closing delimiter is the boundary with "--" on both sides, e.g.
            // "--<uuid>--\r\n", and it ends the multipart body.
            byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END)
                    .getBytes();

            dos.write(end_data);
            dos.flush();
            // Reading the status completes the request. Here only a status above 300 is thrown as
            // an exception.
            int responseCode = conn.getResponseCode();
            if (responseCode > HttpStatus.SC_MULTIPLE_CHOICES) {
                throw new Exception("HTTP Reqeust Failed! Response code is:" + responseCode);
            }
            // The file stream was already closed above, and clearing the reference keeps finally
            // from closing it again. If an exception happens before that close, the reference is
            // still set, so finally closes it.
            inputStream = null;

            inputStream_ret = conn.getInputStream();
            reader_ret = new InputStreamReader(inputStream_ret);
            resultBuffer_ret = new BufferedReader(reader_ret);
            sb_ret = new StringBuilder();
            String strLine;
            while ((strLine = resultBuffer_ret.readLine()) != null) {
                sb_ret.append(strLine);
            }
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (inputStream_ret != null) {
                    inputStream_ret.close();
                }
                if (reader_ret != null) {
                    reader_ret.close();
                }
                if (resultBuffer_ret != null) {
                    resultBuffer_ret.close();
                }
                if (dos != null) {
                    dos.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (Throwable ex) {
                throw ex;
            }
        }

        return sb_ret.toString();
    }

    public static Map<String, String> GetParamterFromUrl(String url) throws Exception {
        Map<String, String> keyValue = null;
        try {
            String[] tempUrl = url.split("[?]");
            if (tempUrl.length > 1) {
                String[] paraLst = tempUrl[1].split("[&]");
                keyValue = new HashMap<String, String>();
                for (String para : paraLst) {
                    String[] values = para.split("[=]");
                    if (values.length > 1) {
                        keyValue.put(values[0], values[1]);
                    }
                }
            }
        } catch (Exception ex) {
            throw ex;
        }

        return keyValue;
    }

    public static String GetUrlParaValue(String url, String key) throws Exception {
        String result = "";
        if (!TextUtils.isEmpty(url)) {
            try {
                Map<String, String> keyValue = GetParamterFromUrl(url);
                if (keyValue != null && keyValue.containsKey(key)) {
                    result = keyValue.get(key);
                }
            } catch (Exception e) {
                throw e;
            }
        }
        return result;
    }
}
