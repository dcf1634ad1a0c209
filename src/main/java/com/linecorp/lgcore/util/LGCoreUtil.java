/*
 * Process-wide configuration helper: a single eagerly created instance holds Properties loaded
 * from the app asset LGCore.properties, and other classes read settings through getProperty.
 * loadProperties must run before reads are useful; until then, or after a failed load, getProperty
 * returns the caller's default and setProperty does nothing. It also reads a key=value file from
 * external storage, checks app id, SDK version and permissions against the loaded properties, and
 * converts between JSON bodies, parameter maps and URL query strings.
 */
package com.linecorp.lgcore.util;

import android.content.res.AssetManager;
import android.os.Environment;

import com.linecorp.game.commons.android.Log;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.annotation.Nullable;

public class LGCoreUtil {
	private static final String TAG = "LGCoreUtil";

    private static LGCoreUtil sInstance = new LGCoreUtil();

    @Nullable
    private Properties properties = null;

    public static LGCoreUtil getInstance() {
        return sInstance;
    }

    private LGCoreUtil() {
    }
    
    /**
     * Any failure opening or parsing the asset resets properties to null instead of keeping a
     * partly loaded table, so later lookups fall back to defaults.
     */
    public void loadProperties(AssetManager assetManager) {
        try {
            InputStream inputStream = assetManager.open("LGCore.properties");
            this.properties = new Properties();
            this.properties.load(inputStream);
        } catch (Exception e) {
            e.printStackTrace(System.err);
            this.properties = null;
        }
    }

    /**
     * Returns dftValue unchanged when nothing is loaded; otherwise Properties.getProperty returns
     * dftValue for a missing key, so a non-null default always yields a non-null result.
     */
    public String getProperty(String key, String dftValue) {
    	String result = dftValue;
    	if (properties != null) {
    		result = properties.getProperty(key, dftValue);
    		Log.d(TAG, "Properties get. key:" + key + ", result:" + result);
    	}

    	return result;
    }

    public void setProperty(String key, String value) {
    	if (properties != null) {
    		properties.setProperty(key, value);
    		Log.d(TAG, "Properties set. key:" + key + ", value:" + value);
    	}
    }

	/**
	 * Reads <external storage>/linegame/LGConfig.properties when storage is mounted read-write or
	 * read-only, and never returns null: an unmounted card or a missing file gives an empty map,
	 * and a read error gives the entries stored so far.
	 */
	public Map<String,String> loadPreCondition() {
		Map<String, String> preConditionInfo = null;
		BufferedReader bufferedReader = null;
		String extStorageState = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(extStorageState)
		 || Environment.MEDIA_MOUNTED_READ_ONLY.equals(extStorageState)
		) {
			String baseDir = Environment.getExternalStorageDirectory().getAbsolutePath();
			String loadFilePath = baseDir + File.separator + "linegame" + File.separator + "LGConfig.properties";

		    try {
			   FileReader fr = new FileReader(loadFilePath);
			   StringBuffer sb = new StringBuffer();

			   preConditionInfo = new HashMap<String, String>();
			   bufferedReader = new BufferedReader(fr);
			   String strLine;
			   while ((strLine = bufferedReader.readLine()) != null) {
				   sb.append(strLine);

				   // Comment and blank lines are skipped before splitting, so they never reach the
				   // index lookups below.
				   if (strLine.startsWith("#") || (strLine.length() <= 0)) {
					   continue;
				   }

				   // Splits on every '=' and keeps only the first two pieces, so "url=a=b" stores
				   // url -> "a". A line with no '=' makes keyValue[1] throw, which the generic
				   // catch absorbs, ending the read with the entries stored so far.
				   String[] keyValue = strLine.split("=");
				   preConditionInfo.put(keyValue[0], keyValue[1]);
			   }

			   bufferedReader.close();
			   fr.close();

		    } catch (FileNotFoundException e) {
		    } catch (IOException e) {
		    } catch (Exception e) {
			}
		}

	    if (preConditionInfo == null) {
	    	preConditionInfo = new HashMap<String, String>();
	    }

	    return preConditionInfo;
	}

    /**
     * Dereferences properties without a null check, so loadProperties must have succeeded first,
     * and appId and sdkVersion must be non-null. Returns true only when both match the loaded
     * appId and sdkVersion and the listed permissions pass; network state is logged but does not
     * change the result.
     */
    public boolean checkPreCondition(String appId, String sdkVersion) {
    	boolean result = false;

    	if (appId.equals(this.properties.get("appId"))) {
    		Log.d(TAG, "AppId is correct. AppId:" + appId);

    		if (sdkVersion.equals(this.properties.get("sdkVersion"))) {
    			Log.d(TAG, "SdkVersion is correct. AppVersion:" + sdkVersion);

    			List<String> permissions = new ArrayList<String>();
    			permissions.add(android.Manifest.permission.INTERNET);
    			permissions.add(android.Manifest.permission.GET_TASKS);
    			permissions.add(android.Manifest.permission.READ_PHONE_STATE);
    			permissions.add(android.Manifest.permission.ACCESS_NETWORK_STATE);
    			permissions.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    			if (LGResourceUtil.checkPermissions(permissions)) {
    				Log.d(TAG, "Permissions are correct.");

    				Log.d(TAG, "NetworkOpName:" + LGNetworkUtil.getNetworkOperatorName()
    					   + ", SimOp:" + LGNetworkUtil.getSimOperator());

    				if (LGNetworkUtil.isNetworkConnected()) {
    					Log.d(TAG, "Network is connected. " + LGNetworkUtil.getLocal4IpAddress());

    					if (LGNetworkUtil.isWifiConnected()) {
        					Log.d(TAG, "wifi is connected. ip:" + LGNetworkUtil.getLocal4IpAddress());
    					} else {
        					Log.d(TAG, "wifi is not connected.");
    					}
    				} else {
    					Log.e(TAG, "Network is not connected!! But, LGCore will support the off-line play soon.");
    				}

    				result = true;

    			} else {
    				Log.d(TAG, "Permissions setting does not correct.");
    			}
    		} else {
    			Log.d(TAG, "INPUT ("+appId+" -[v"+sdkVersion+"]), Config ("+properties.get("appId")
    							+" -AppVersion [v"+LGResourceUtil.getAppVersion()+"], -SDKVersion [v"+properties.get("sdkVersion")+"]");
        	}
    	} else {
    		Log.d(TAG, "INPUT ("+appId+", v"+sdkVersion+"), ConfigFile ("+properties.get("appId")+", v"+properties.get("sdkVersion")+")");
    	}

    	return result;
    }

    /**
     * Expects a JSON object whose values are primitives, e.g. {"a":1,"b":"x"} gives {a="1",
     * b="x"}; a top-level array fails the cast and a nested object fails getAsString.
     */
    public HashMap<String,String> parseBodyStr(String json) {
    	JsonParser parser = new JsonParser();
    	JsonObject object = (JsonObject)parser.parse(json);
    	Set<Map.Entry<String,JsonElement>> set = object.entrySet();
    	Iterator<Map.Entry<String,JsonElement>> iterator = set.iterator();
    	HashMap<String, String> map = new HashMap<String, String>();
    	while(iterator.hasNext()) {
    		Map.Entry<String,JsonElement> entry = iterator.next();
    		String key = entry.getKey();
    		JsonElement jElem = entry.getValue();
    		map.put(key, jElem.getAsString());
    	}
    	return map;
    }

	/**
	 * Joins entries as key=value with '&' in the map's iteration order; only values are
	 * URL-encoded, keys are appended raw. For {q="a b"} the result is "q=a+b", a null value gives
	 * "q=", and a null map gives the empty string.
	 */
	public String makeParamString(Map<String, String> paramMap) {
		StringBuffer paramString = new StringBuffer();
		if(paramMap == null) {
			return "";
		}
		boolean firstParam = true;
		for (Map.Entry<String, String> entry : paramMap.entrySet()) {
			if (firstParam) {
				firstParam = false;
			} else {
				paramString.append('&');
			}

			paramString.append(entry.getKey());

			paramString.append('=');
			if (entry.getValue() == null) {
				paramString.append(getUrlEncodedString(""));
			} else {
				paramString.append(getUrlEncodedString(entry.getValue()));
			}
		}
		return paramString.toString();
	}

	/**
	 * On an encoding failure the input is logged and returned unencoded; every Java platform must
	 * support UTF-8, so that path is not expected.
	 */
	public String getUrlEncodedString(String value) {
        try {
            value = URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, e.toString(), e);
    	}

        return value;
    }
}
