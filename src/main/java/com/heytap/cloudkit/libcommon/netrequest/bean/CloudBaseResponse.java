/*
 * Generic response envelope that Gson fills from the server reply: a status code, an error
 * message, a typed payload, a retry delay and an mgc string, all public and kept from code
 * shrinking by @Keep.
 */
package com.heytap.cloudkit.libcommon.netrequest.bean;

import androidx.annotation.Keep;

@Keep
public class CloudBaseResponse<T> {
    public int code;

    public String errmsg;

    public T data;

    public long delayRetryTime;

    public String mgc;

    @Override
    public String toString() {
        return "CloudBaseResponse{" +
                "code=" + code +
                ", errmsg='" + errmsg + '\'' +
                ", data='" + (data != null ? data.toString() : data) + "'" +
                ", delayRetryTime=" + delayRetryTime +
                ", mgc='" + mgc + "'" +
                '}';
    }
}
