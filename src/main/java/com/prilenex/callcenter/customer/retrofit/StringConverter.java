/*
 * A Retrofit converter that reads every answer body into one String, decoded with the charset
 * named in its content type or UTF-8 when none is given. Outgoing objects are sent as their
 * String.valueOf text.
 */
package com.prilenex.callcenter.customer.retrofit;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;

import retrofit.converter.ConversionException;
import retrofit.converter.Converter;
import retrofit.mime.MimeUtil;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;
import retrofit.mime.TypedString;

/**
 * Hands IApi's answers over as the plain body text (the screens parse the JSON themselves), and
 * sends String bodies as they are.
 */
public class StringConverter implements Converter {

    /**
     * Used when the body has no content type or its content type names no charset.
     */
    private static final String DEFAULT_CHARSET = "UTF-8";

    @Override
    public Object fromBody(TypedInput body, Type type) throws ConversionException {
        String charset = DEFAULT_CHARSET;
        if (body.mimeType() != null) {
            // Reads the charset parameter of the content type, for example "application/json;
            // charset=GBK" gives GBK.
            charset = MimeUtil.parseCharset(body.mimeType(), DEFAULT_CHARSET);
        }
        InputStream in = null;
        try {
            in = body.in();
            // Copies the stream in 4096-byte chunks so that a body of any length is read in full
            // before decoding.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // The requested type is never checked, so the result is a String even when a caller
            // asks for another type.
            return out.toString(charset);
        } catch (UnsupportedEncodingException e) {
            // An unknown charset name in the content type ends up here.
            throw new ConversionException(e);
        } catch (IOException e) {
            throw new ConversionException(e);
        } finally {
            // Null when body.in() itself failed, so there is no stream to close.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    @Override
    public TypedOutput toBody(Object object) {
        // A null object is sent as the four letters "null".
        return new TypedString(String.valueOf(object));
    }
}
