/*
 * Tracks pending web requests in a static map from random integer ids to RequestContext records.
 * Each record holds the URL, data type, caller and the caller's own context object.
 * makeRequestContext registers a request and returns its id, and the transport later reports to
 * RequestComplete or RequestError with that id. Those methods look up the record, pass the outcome
 * to the stored source along with its context, and then drop the entry. Download bodies are saved
 * to a file, while other bodies are parsed as JSON from their bytes.
 */
package com.belnovio.android.net.util;

import android.content.Context;

import com.belnovio.android.util.Utility;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Random;

public class BaseWebApi implements AsyncRequest
{
    public static final int REQUEST_ERROR = 1000;
    public static final int REQUEST_FROMCACHE = 1001;
    public static final int REQUEST_TIMEOPUT = 1002;
    public static final int REQUEST_RETRY = 1003;
    private static Context _context = null;
    private static Random _random = new Random();
    /**
     * Shared by every instance and static method; after clear empties it, any late completion or
     * error for a dropped id is ignored.
     */
    protected static final HashMap<Integer, RequestContext> _contextMap = new HashMap<Integer, BaseWebApi.RequestContext>();

    protected static class RequestContext
    {
        private String _url;
        private WebDataType _type;
        private AsyncRequest _source;
        private Object _context;
        private HashMap<String, Object> _values;
        private long _requestTime = System.currentTimeMillis();

        public RequestContext(String url, WebDataType type, AsyncRequest source, Object context)
        {
            _url = url;
            _type = type;
            _source = source;
            _context = context;
        }

        public long getRequestTime()
        {
            return _requestTime;
        }

        public String getUrl()
        {
            return _url;
        }

        public WebDataType getType()
        {
            return _type;
        }

        public AsyncRequest getSource()
        {
            return _source;
        }

        public Object getContext()
        {
            return _context;
        }

        /**
         * Returns null both for a missing key and for a key mapped to null; the map is created on
         * the first setValue.
         */
        public Object getValue(String key)
        {
            if (_values == null || !_values.containsKey(key))
                return null;
            return _values.get(key);
        }

        public void setValue(String key, Object value)
        {
            if (_values == null)
                _values = new HashMap<String, Object>();
            _values.put(key, value);
        }
    }

    public BaseWebApi()
    {
    }

    public static void clear()
    {
        _contextMap.clear();
    }

    public static void postData(String url, byte[] data, AsyncRequest source, int errorTitleResouseId)
    {
        // When Utility.checkRealNetwork reports no network, the source gets RequestError with the
        // resource id passed in the id position.
        if (!Utility.checkRealNetwork()) {
            if (source != null)
                source.RequestError(errorTitleResouseId, 0, null);
        }
    }

    public static Integer makeRequestContext(String url, WebDataType type, AsyncRequest source, Object context)
    {
        Integer resultId = 0;
        // Draws random ints until one is not already in the map, so pending ids are unique; zero
        // and negative ids are possible.
        do
        {
            resultId = _random.nextInt();
        } while (_contextMap.containsKey(resultId));

        RequestContext requestContext = new RequestContext(url, type, source, context);
        _contextMap.put(resultId, requestContext);
        return resultId;
    }

    public static String bytesToString(byte[] bytes)
    {
        String result = null;
        if (bytes != null)
        {
            try
            {
                // Uses the platform default charset; an OutOfMemoryError while building the string
                // returns null instead of propagating.
                result = new String(bytes, 0, bytes.length);
            }
            catch (OutOfMemoryError e)
            {
                result = null;
                System.gc();
            }
        }
        return result;
    }

    public static String bytesToString(byte[] bytes, String encoding)
    {
        String result = null;
        if (bytes != null)
        {
            try
            {
                result = new String(bytes, 0, bytes.length, encoding);
            }
            catch (UnsupportedEncodingException e)
            {
                // An unknown encoding name is logged and yields null.
                e.printStackTrace();
                result = null;
            }
            catch (OutOfMemoryError e)
            {
                result = null;
                System.gc();
            }
        }
        return result;
    }

    public void RequestComplete(Object id, Object stream)
    {
        if (_contextMap.containsKey(id))
        {
            RequestContext requestContext = _contextMap.get(id);
            if (requestContext != null)
            {
                AsyncRequest source = requestContext.getSource();
                WebDataType type = requestContext.getType();
                Object result = null;
                try
                {
                    // A DOWNLOAD request needs a "filePath" value on its context; without one the
                    // source receives a null result and no file is written.
                    if (type == WebDataType.DOWNLOAD)
                    {
                        String filePath = (String)requestContext.getValue("filePath");
                        if (!Utility.stringIsEmpty(filePath))
                        {
                            Utility.saveFile(filePath, (byte[])stream);
                            result = filePath;
                        }
                        else
                            result = null;
                    }
                    else
                    {
                        // Any type other than DOWNLOAD is decoded in the default charset and
                        // parsed by JsonParser.
                        result = JsonParser.parse(bytesToString((byte[])stream));
                    }
                    // The source is skipped when it is this object, so a self-registered instance
                    // is not called back into itself. The caller receives its own context object,
                    // not the id.
                    if (source != null && source != this)
                        source.RequestComplete(requestContext.getContext(), result);
                }
                catch (Exception e)
                {
                    // A failed cast, save or parse reaches here, and so does an exception thrown
                    // by the source's own RequestComplete. Each is reported to the source with
                    // status 0 and an empty message.
                    if (source != null && source != this)
                        source.RequestError(requestContext.getContext(), 0, "");
                }
                // The entry is removed after either outcome, so a second report for the same id is
                // ignored.
                _contextMap.remove(id);
            }
        }
    }

    public void RequestError(Object id, int statusCode, String errorMsg)
    {
        if (_contextMap.containsKey(id))
        {
            RequestContext requestContext = _contextMap.get(id);
            if (requestContext != null)
            {
                AsyncRequest source = requestContext.getSource();
                if (source == null)
                    _contextMap.remove(id);
                else
                {
                	source.RequestError(requestContext.getContext(), statusCode, errorMsg);
                    _contextMap.remove(id);
                }
            }
        }
    }
}
