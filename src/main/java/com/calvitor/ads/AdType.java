/*
 * Ad sources that AdProviderFactory can build a provider for.
 */
package com.calvitor.ads;

public enum AdType
{
    CENATIVE, APKM
}
