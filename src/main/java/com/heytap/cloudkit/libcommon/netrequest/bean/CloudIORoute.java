/*
 * Holds an I/O route made of a list of addresses plus two payload strings. Each field starts as an
 * empty list or empty string, so the getters return non-null values unless a setter or the
 * deserializer stores null. toString prints only the address list, under the label CloudUserRoute.
 */
package com.heytap.cloudkit.libcommon.netrequest.bean;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

@Keep
public class CloudIORoute {
    private List<String> address = new ArrayList<>();

    private String payloadData = "";

    private String payloadDek = "";

    public CloudIORoute() {
    }

    @Override
    public String toString() {
        return "CloudUserRoute{" +
                "address=" + address +
                '}';
    }

    public List<String> getAddress() {
        return address;
    }

    public String getPayloadData() {
        return payloadData;
    }

    public String getPayloadDek() {
        return payloadDek;
    }

    public void setAddress(List<String> address) {
        this.address = address;
    }

    public void setPayloadData(String payloadData) {
        this.payloadData = payloadData;
    }

    public void setPayloadDek(String payloadDek) {
        this.payloadDek = payloadDek;
    }
}
