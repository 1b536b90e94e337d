/*
 * Base response handler that turns a raw JSON body into an object of the subclass's type argument
 * with Gson, returning null for failed responses so that onFailure receives no parsed body.
 */
package com.selravia.graborders.networkUtils;

import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import java.lang.reflect.ParameterizedType;

import org.apache.http.Header;

public abstract class CustomHttpResponseHandler<T> extends BaseJsonHttpResponseHandler<T>
{

        /**
         * Read from the direct generic superclass, so a subclass must extend this class with a
         * concrete type argument, as in an anonymous new CustomHttpResponseHandler<Foo>(){}.
         */
        private Class<T> persistentClass = (Class<T>) ((ParameterizedType) getClass()
                .getGenericSuperclass()).getActualTypeArguments()[0];

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonResponse, T errorResponse) {

        }

        @Override
        protected T parseResponse(String rawJsonData, boolean isFailure) {
            T errorResponse = null;

                if (!isFailure)
                    errorResponse = new Gson().fromJson(rawJsonData, persistentClass);

            return errorResponse;
        }


}
