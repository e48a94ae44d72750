// Plain stand-in for the outside pay SDK: the product list.
package com.tencent.pay.models;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

/**
 * The product ids that can be purchased.
 */
public class a {
    private static a instance;

    public static synchronized a c(Context context) {
        if (instance == null) {
            instance = new a();
        }
        return instance;
    }

    public List<String> d() {
        return Arrays.asList("sub001", "sub002", "sub003");
    }
}
