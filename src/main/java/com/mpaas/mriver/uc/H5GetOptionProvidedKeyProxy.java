package com.mpaas.mriver.uc;

/** Registered with RVProxy by a host that hands the UC core its provided keys. */
public interface H5GetOptionProvidedKeyProxy {
    String[] getOptionProvidedKey();
}
