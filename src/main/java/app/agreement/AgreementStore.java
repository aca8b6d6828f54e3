/*
 * Persists whether the user accepted the agreement, and under which version, in a private
 * SharedPreferences file. A single shared instance is created lazily from the application context
 * and cached in a static field. Acceptance writes a true flag together with a version string;
 * getStatus reads both back as a pair, with defaults when nothing has been written.
 */
package app.agreement;

import android.content.Context;
import android.content.SharedPreferences;

import kotlin.Pair;

/**
 * 协议状态存储类Java类
 */
public final class AgreementStore {
    public final Context context;
    public final SharedPreferences prefs;

    public AgreementStore(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences("agreement_prefs", Context.MODE_PRIVATE);
    }

    /**
     * Volatile, so a thread that reads it outside the lock sees a fully constructed store.
     */
    public static volatile AgreementStore instance = null;

    public static AgreementStore getInstance() {
        return instance;
    }

    public static void setInstance(AgreementStore instance) {
        AgreementStore.instance = instance;
    }

    public static final class Companion {
        public AgreementStore getInstance(Context context) {
            AgreementStore result = AgreementStore.getInstance();
            if (result == null) {
                // The second null check inside the lock stops two threads that both saw null from
                // each creating a store.
                synchronized (this) {
                    result = AgreementStore.getInstance();
                    if (result == null) {
                        // Uses the application context, so the cached store does not keep the
                        // activity that first requested it.
                        result = new AgreementStore(context.getApplicationContext());
                        AgreementStore.setInstance(result);
                    }
                }
            }
            return result;
        }
    }

    public static final Companion Companion = new Companion();

    public void saveAcceptance(String version) {
        // apply writes asynchronously, but later reads through the same prefs object already see
        // the new values.
        prefs.edit()
            .putBoolean("agreement_accepted", true)
            .putString("agreement_version", version)
            .apply();
    }

    public static void saveAcceptanceWithDefaults(AgreementStore store, String version, int mask, Object marker) {
        // 未指定版本时使用默认版本"1.0"
        store.saveAcceptance((mask & 1) != 0 ? "1.0" : version);
    }

    public Pair<Boolean, String> getStatus() {
        boolean isAccepted = prefs.getBoolean("agreement_accepted", false);
        // Before any acceptance, this yields false and "", so callers never receive a null
        // version.
        String version = prefs.getString("agreement_version", "");
        if (version == null) version = "";
        
        return new Pair<>(isAccepted, version);
    }
}
