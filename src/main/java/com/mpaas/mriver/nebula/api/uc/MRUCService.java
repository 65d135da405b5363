package com.mpaas.mriver.nebula.api.uc;

/** The UC web core service of the container: whether the core is set up and usable. */
public class MRUCService {
    public static volatile boolean ucReady = false;
}
