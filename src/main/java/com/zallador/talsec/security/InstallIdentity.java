/*
 * Keeps a per-install identity in the inherited preference store. A random UUID is created the
 * first time and read back on later constructions. A byte array is stored as Base64 text, and
 * device id lookups go to DeviceIdProvider.
 */
package com.zallador.talsec.security;

import android.content.Context;
import android.util.Base64;

import java.util.UUID;

public final class InstallIdentity extends TalsecStore {
    public final static String ID_KEY = StringDecoder.decryptHex("");
    public final static String FLAGS_KEY = StringDecoder.decryptHex(StringDecoder.xorDecrypt(""));
    public final String installId;
    public final DeviceIdProvider deviceIdProvider;



    public InstallIdentity(Context context) {
        super(context);

        // Only the first construction writes the UUID. Later ones reuse the stored value, so the
        // id stays stable across restarts.
        if(!hasKey(ID_KEY)){
            // key not found
            installId = UUID.randomUUID().toString();
            putValue(ID_KEY, installId);

        }
        else {
            // key is present
            installId = getValue(ID_KEY);
        }

        deviceIdProvider = new DeviceIdProvider(context);
    }

    public void saveBytes(byte[] data){
        // NO_WRAP keeps the encoded value on one line, and loadBytes decodes it with the same
        // flag.
        putValue(FLAGS_KEY, Base64.encodeToString(data, Base64.NO_WRAP));
    }

    public String getDeviceId(){
        return deviceIdProvider.getDeviceId();
    }

    public String getInstallId() {
        return installId;
    }

    public byte[] loadBytes(){
        if(!hasKey(FLAGS_KEY)){
            // key not found
            return new byte[2];
        }
        return Base64.decode(getValue(FLAGS_KEY), Base64.NO_WRAP);
    }

}
