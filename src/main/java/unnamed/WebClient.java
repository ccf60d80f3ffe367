/*
 * Sends JSON-RPC calls and form posts over HTTP with Commons HttpClient, and downloads a URL to a
 * temp file. callJsonRpc builds a body with the method, params and a process-wide increasing id,
 * posts it through sendRequest, and returns the reply's result member or throws when an error
 * member is present. postForm posts fields and parses a query-string reply into an ordered map.
 * sendRequest owns timeouts, retries and connection release for both, and failures surface as
 * JsonRpcException or as undeclared checked exceptions via sneakyThrow.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.rmi.RemoteException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.RequestEntity;
import org.apache.commons.httpclient.methods.StringRequestEntity;
import org.apache.commons.httpclient.params.HttpMethodParams;
import org.apache.log4j.Logger;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class WebClient {
	private static final Logger LOG = Logger.getLogger(WebClient.class);
	
    /**
     * Execute a http request, and return the result.
     */
    public static Object callJsonRpc(final String url, 
            final String methodName, 
            final Object[] params,
            final int retryCount) {
        // Encode the body.
        String body = buildRequestBody(methodName, params);

        PostMethod method = new PostMethod(url);
        
        try {
			// UTF-8 is a charset every JVM must support, so this catch is not expected to run.
			method.setRequestEntity(new StringRequestEntity(body, "text/plain", "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("Failed to utf-8 decode, but why?", e);
		}

        String response = sendRequest(method, retryCount);
        
        JSONObject obj;
        try {
        	// A reply that is valid JSON but not an object, such as an array, fails the cast and
        	// is reported as malformed.
        	obj = (JSONObject) JSONValue.parse(response);
            LOG.debug("Parsed json object: " + obj);
        } catch (Throwable e) {
            throw new JsonRpcException("Malformed json response: " + e.getMessage() + " - \"" + response + "\"");
        }
        
        // A null parse result is treated as malformed too, so a null obj never reaches the lookups
        // below.
        if (obj == null) {
        	throw new JsonRpcException("Malformed json response: \"" + response + "\"");
        }
        
        // A non-null error member wins over result and is thrown as an undeclared RemoteException;
        // e.g. {"result":1,"error":"bad"} throws RemoteException("bad").
        if (obj.get("error") != null) {
        	throw sneakyThrow(new RemoteException(obj.get("error") + ""));
        }
        // A missing result member and a JSON null result both return null.
        return obj.get("result");
    }

    /**
     * Example: ("ping", {1}) gives {"method":"ping","params":[1],"id":N}, with member order not
     * fixed since JSONObject is a map; a null params array throws NullPointerException.
     */
    private static String buildRequestBody(final String methodName, final Object[] params) {
        JSONObject obj = new JSONObject();
        
        obj.put("method", methodName);
        
        JSONArray list = new JSONArray();
        for (Object param : params) {
        	list.add(param);
        }
        obj.put("params", list);
        
        obj.put("id", nextRequestId());
        
        return obj.toString();
    }
    
    /**
     * Starts at 1 and is shared by every call in the process; synchronized so concurrent calls get
     * distinct ids.
     */
    private static int requestCounter = 1;
    private synchronized static int nextRequestId() {
    	return requestCounter++;
    }

    private static String sendRequest(final PostMethod method, final int retryCount) {
        // The guard skips building the log text when debug logging is off.
        if (LOG.isDebugEnabled()) {
	        RequestEntity requestEntity = method.getRequestEntity();
	        if (requestEntity instanceof StringRequestEntity) {
				StringRequestEntity entity = (StringRequestEntity) requestEntity;
				LOG.debug("About to send " + entity.getContent());
	        } else {
	        	LOG.debug("About to send " + method.getRequestEntity().toString());
	        }
        }

        // Do the request, possibly retrying on failures.
        method.getParams().setParameter(HttpMethodParams.RETRY_HANDLER,
        		new DefaultHttpMethodRetryHandler(retryCount, true));
        // Both 5-second limits apply per attempt; the retry handler retries up to retryCount
        // times, even after the request was already sent.
        method.getParams().setParameter(HttpMethodParams.SO_TIMEOUT, 5000); // 5 sec read time
        
        // A new client per call, so no connection is reused between requests.
        HttpClient client = new HttpClient();
        client.getHttpConnectionManager().getParams().setConnectionTimeout(5000);

        try {
            // Do the actual call.
            int statusCode = client.executeMethod(method);
            LOG.debug("Got statusCode: " + statusCode);
            
            // Only 200 counts as success; any other status, including other 2xx codes, fails with
            // the status line as message.
            if (statusCode != HttpStatus.SC_OK) {
                throw new JsonRpcException(method.getStatusLine().toString());
            }
            
        	// The body is read here, before the finally block releases the connection.
        	String response = method.getResponseBodyAsString();
            LOG.debug("Response: " + response);

            return response;
        } catch (HttpException e) {
            throw new JsonRpcException(e.getMessage());
        } catch (IOException e) {
            throw new JsonRpcException(e.getMessage());
        } finally {
            // Release the connection.
            method.releaseConnection();
        }
    }

    /**
     * Every key and value must be a String, or the cast throws ClassCastException; fields are sent
     * form-encoded.
     */
    private static Map postForm(final String url, final Map data, final int retryCount) {
        PostMethod method = new PostMethod(url);
        
    	for (final Object key : data.keySet()) {
    		method.addParameter((String) key, (String) data.get(key));
    	}
        
        String response = sendRequest(method, retryCount);
        
        try {
        	// The reply is decoded with the charset the response declares.
        	return parseQueryString(response, method.getResponseCharSet());
        } catch (Exception e) {
        	throw new JsonRpcException("Malformed response data: " + e.getMessage() + " - " + response);
        }
    }
    
	/**
	 * Example: "a=1&b=x%20y" gives {a=1, b=x y} in that order. Each part needs exactly one '='
	 * with text after it: "a=", "a=b=c" and an empty text all throw. A repeated key keeps its
	 * first position but takes the last value.
	 */
	private static Map parseQueryString(final String text, final String encoding)
		throws UnsupportedEncodingException
	{
	    Map vars = new LinkedHashMap();
	    
	    for (final String part : text.split("&")) {
	        String[] keyValue = null;
	        keyValue = part.split("=");
	        if (keyValue.length!=2) {
	            throw new IllegalArgumentException("Not properly delimited data");
	        }
	        vars.put(URLDecoder.decode(keyValue[0], encoding), URLDecoder.decode(keyValue[1], encoding));
	    }
	    
	    return vars;
	}
    
    public static File downloadFile(final String url) {
        GetMethod method = new GetMethod(url);
        // Unlike sendRequest, retries are fixed at 2 and both timeouts at 10 seconds.
        method.getParams().setParameter(HttpMethodParams.RETRY_HANDLER, new DefaultHttpMethodRetryHandler(2, true));
        method.getParams().setParameter(HttpMethodParams.SO_TIMEOUT, 10000); // 10 sec read time
        
        HttpClient client = new HttpClient();
        client.getHttpConnectionManager().getParams().setConnectionTimeout(10000);

        FileOutputStream fo = null;
        InputStream in = null;
        try {
            int statusCode = client.executeMethod(method);
            
            if (statusCode != HttpStatus.SC_OK) {
            	throw new IOException("Got bad status from server: " + statusCode + " - " + method.getStatusLine().toString());
            }

            // Deleted when the JVM exits, so a caller that needs the data longer must copy it
            // elsewhere.
            File f = File.createTempFile("jep", ".tmp");
            f.deleteOnExit();
            
            fo = new FileOutputStream(f);
            in = method.getResponseBodyAsStream();
            byte[] buf = new byte[8192];
            // Copies in chunks of up to 8192 bytes until read returns -1 at end of stream.
            for (;;) {
            	int read = in.read(buf);
            	if (read == -1) {
            		break;
            	}
            	
            	fo.write(buf, 0, read);
            }
            
            return f;
        } catch (HttpException e) {
            // HttpException is rethrown as a plain IOException, undeclared, keeping only its
            // message.
            throw sneakyThrow(new IOException(e.getMessage()));
        } catch (IOException e) {
            throw sneakyThrow(e);
        } finally {
            // Release the connection.
            method.releaseConnection();
            // Close failures are ignored so they neither replace an exception already in flight
            // nor stop a finished file from being returned.
            try {
            	if (in != null) {
            		in.close();
            	}
            	if (fo != null) {
            		fo.close();
            	}
            } catch (IOException e) {
            }
		}
    }

    /**
     * Throws the given exception, checked or not, without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
