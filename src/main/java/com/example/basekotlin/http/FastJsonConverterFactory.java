/*
 * Plugs fastjson into Retrofit for both directions: request objects become UTF-8 JSON bodies, and
 * responses are read as an envelope with code, msg and data fields. Code 200 yields data parsed
 * into the requested type, or the Integer 200 when there is no data. Codes 401 and 408 post a
 * REFRESH_LOGIN or JUMP_LOGIN event on the default EventBus and yield null, and any other code
 * throws with the envelope's msg. A String return type skips the envelope and gets the raw body.
 */
package com.example.basekotlin.http;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.blankj.utilcode.util.LogUtils;
import com.example.basekotlin.Flag;
import com.example.basekotlin.utils.BaseEventData;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * <p>Describe:FastJSON转换工厂</p>
 */

public class FastJsonConverterFactory extends Converter.Factory {
    private FastJsonConverterFactory() {
    }

    /**
     * 创建本类实例
     */
    public static FastJsonConverterFactory create() {
        return new FastJsonConverterFactory();
    }

    /**
     * fastJson配置
     */
    private ParserConfig mParserConfig = ParserConfig.getGlobalInstance();
    private int featureValues = JSON.DEFAULT_PARSER_FEATURE;

    //处理响应体
    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Each converter shares the factory's parser config and feature mask; no Feature values
        // are passed, so its features array is empty rather than null.
        return new FastJsonResponseBodyConverter<>(type, mParserConfig, featureValues);
    }
    //处理请求体
    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // serializeConfig is never assigned, so it is null here and the request converter falls to
        // the features-only branch.
        return new FastJsonRequestBodyConverter<>(serializeConfig, serializerFeatures);
    }

    /**
     * 数据解析
     */
    class FastJsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
        private final Feature[] EMPTY_FEATURES = new Feature[0];
        private Type mType;
        private ParserConfig config;
        private int featureValues;
        private Feature[] features;

        FastJsonResponseBodyConverter(Type type, ParserConfig config, int featureValues, Feature... features) {
            this.mType = type;
            this.config = config;
            this.featureValues = featureValues;
            this.features = features;
        }

        @Override
        public T convert(ResponseBody responseBody) {
            T result = null;
            try {
                // Compared by identity, so only a declared String type takes this branch and gets
                // the raw body with no logging or status check.
                if (mType == String.class) {//针对 String 特殊处理
                    return (T) responseBody.string();
                } else {
                    String json = responseBody.string();
                    LogUtils.e(json);
                    if (!TextUtils.isEmpty(json)) {
                        // The first pass reads only code and msg, so the status can be checked
                        // before the data's shape matters.
                        HttpCodeMsgData httpCodeMsgData = JSON.parseObject(json, HttpCodeMsgData.class);
                        if (httpCodeMsgData.code == 200) {
                            // A plain substring test: "data" anywhere in the body, even inside
                            // msg, enters this branch; if the envelope then lacks a data field,
                            // getData() is null and 200 is returned.
                            if (json.contains("data")) {
                                HttpResponseData httpResponseData = JSON.parseObject(json, HttpResponseData.class);
                                if (httpResponseData.getData() != null) {
                                    //将data字段再次解析为目标类型
                                    result = JSON.parseObject(httpResponseData.getData().toString(),
                                            mType, config, featureValues,
                                            features == null ? EMPTY_FEATURES : features);
                                } else {
                                    //无data内容时返回状态码
                                    result = (T) Integer.valueOf(200);
                                }
                            } else {
                                result = (T) Integer.valueOf(200);
                            }
                        } else if (httpCodeMsgData.code == 401) {
                            // No exception here: the event is posted and result stays null, so the
                            // caller receives null.
                            EventBus.getDefault().post(new BaseEventData<>(Flag.Event.REFRESH_LOGIN));
                        } else if(httpCodeMsgData.code== 408){
                            EventBus.getDefault().post(new BaseEventData<>(Flag.Event.JUMP_LOGIN));
                        } else {
                            // Any other code, for example 500, becomes a RuntimeException carrying
                            // the server's msg; the finally block still closes the body first.
                            throw new RuntimeException(httpCodeMsgData.msg);
                        }
                    } else {
                        // An empty body is treated as a server failure.
                        throw new RuntimeException("请求服务器异常");
                    }
                }
            } catch (IOException e) {
                // Read failures are rethrown unchecked with only their message, not the original
                // exception as cause.
                throw new RuntimeException(e.getMessage());
            } finally {
                // Runs on every path, including the early String return and all throws, so the
                // body is released each time.
                responseBody.close();
            }
            return result;
        }
    }
    /**
     * 数据转请求体
     */
    final class FastJsonRequestBodyConverter<T> implements Converter<T, RequestBody> {
        private final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");
        private SerializeConfig serializeConfig;
        private SerializerFeature[] serializerFeatures;

        FastJsonRequestBodyConverter(SerializeConfig serializeConfig, SerializerFeature... features) {
            this.serializeConfig = serializeConfig;
            this.serializerFeatures = features;
        }

        @Override
        public RequestBody convert(T value) throws IOException {
            byte[] bytes = null;
            // Picks the toJSONBytes overload by which of config and features are non-null; from
            // this factory the config is null and three features are set, so the features-only
            // call runs.
            if (serializeConfig != null) {
                if (serializerFeatures != null) {
                    bytes = JSON.toJSONBytes(value, serializeConfig, serializerFeatures);
                } else {
                    bytes = JSON.toJSONBytes(value, serializeConfig);
                }
            } else {
                if (serializerFeatures != null) {
                    bytes = JSON.toJSONBytes(value, serializerFeatures);
                } else {
                    bytes = JSON.toJSONBytes(value);
                }
            }
            return RequestBody.create(MEDIA_TYPE, bytes);
        }
    }

    private SerializeConfig serializeConfig;
    /**
     * Null lists are written as [], transient fields are skipped, and repeated references are
     * written out in full instead of as $ref paths.
     */
    private SerializerFeature[] serializerFeatures = {SerializerFeature.WriteNullListAsEmpty, SerializerFeature.SkipTransientField, SerializerFeature.DisableCircularReferenceDetect};
}
