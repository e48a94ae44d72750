// Plain stand-in for the outside ad SDK: one ad entry.
package com.tencent.ads.models;

/**
 * One ad entry, as kept in AdSdk's retry list.
 */
public class c_2 {
}
