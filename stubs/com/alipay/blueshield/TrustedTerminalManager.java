// Stand-in for the trusted-terminal SDK's entry (the SDK is not served by a registry): one manager
// per terminal key, which hands out its modules; the modules hold no keys.
package com.alipay.blueshield;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class TrustedTerminalManager {

    private static final Map<String, TrustedTerminalManager> MANAGERS = new HashMap<>();

    private final Context context;
    private final String terminalKey;
    private final Modules modules = new Modules();

    private TrustedTerminalManager(Context context, String terminalKey) {
        this.context = context;
        this.terminalKey = terminalKey;
    }

    /** The manager of this terminal key, made on first use. */
    public static synchronized TrustedTerminalManager getInstance(Context context, String terminalKey) {
        TrustedTerminalManager manager = MANAGERS.get(terminalKey);
        if (manager == null) {
            manager = new TrustedTerminalManager(context == null ? null : context.getApplicationContext(), terminalKey);
            MANAGERS.put(terminalKey, manager);
        }
        return manager;
    }

    /** The module of the given type; null for a type this SDK has no module of. */
    public <T> T getModule(Class<T> type) {
        return type != null && type.isInstance(modules) ? type.cast(modules) : null;
    }

    private static final class Modules implements IStaticCryptoModule, ISafeSignatureModule {
    }
}
