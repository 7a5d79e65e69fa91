/*
 * Sends one encrypted CDN configuration query and logs the reply. queryCdn builds a CdnRequest
 * from the session's access token and CdnConfig's path list, serializes it to JSON, encrypts it
 * with the shared AesCipher and hex-encodes it as the body. The callback reverses those steps on
 * the reply and parses the result into CdnResponse. Nothing is returned or stored, so the outcome
 * shows up only in the log.
 */
package com.quadatra.voice.lib.cdn;

import com.quadatra.voice.lib.cdn.crypto.AesCipher;
import com.quadatra.voice.lib.cdn.crypto.HexCodec;
import com.quadatra.voice.lib.cdn.model.CdnRequest;
import com.quadatra.voice.lib.cdn.model.CdnResponse;
import com.quadatra.voice.lib.common.AppSession;
import com.lib.commonlib.http.OkHttpClientImpl;
import com.lib.commonlib.utils.DataJsonTranslation;
import com.lib.commonlib.utils.MLog;
import com.network.okhttp.Call;
import com.network.okhttp.Callback;
import com.network.okhttp.Response;

import java.io.IOException;

public class CdnQuery {

    /**
     * Volatile so a thread that sees a non-null reference also sees the fully built object, which
     * the double-checked locking in getInstance relies on.
     */
    private static volatile CdnQuery instance = null;
    private OkHttpClientImpl httpClient = new OkHttpClientImpl();

    public static CdnQuery getInstance() {
        if (instance == null) {
            synchronized (CdnQuery.class) {
                // Checked again under the lock so that two threads passing the first check cannot
                // each create an instance.
                if (instance == null) {
                    instance = new CdnQuery();
                }
            }
        }

        return instance;
    }

    private CdnQuery() {

    }

    public void queryCdn() {
        CdnRequest request = CdnRequest.create(AppSession.getInstance().getAccessToken(), "", CdnConfig.fallbackPaths);
        try {
            byte[] body = AesCipher.getInstance().encrypt(DataJsonTranslation.objectToJson(request));
            String hexBody = HexCodec.toHex(body);

            // The call runs asynchronously, so queryCdn returns before any reply arrives and all
            // handling of the result happens in the callback.
            httpClient.enqueue(CdnConfig.getQueryUrl(), hexBody, new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                    MLog.e("queryCdn error " + e);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        String result = response.body().string();
                        MLog.i("queryCdn res : " + result);

                        byte[] data = null;
                        String jsonStr = null;
                        try {
                            // The reply body is expected as hex text of AES ciphertext, mirroring
                            // the request encoding; on any decode failure the method returns, so
                            // no partial data is parsed.
                            data = AesCipher.getInstance().decrypt(HexCodec.fromHex(result));
                        } catch (Exception e) {
                            e.printStackTrace();
                            MLog.e("queryCdn decode error " + e);
                            return;
                        }

                        // UTF-8 matches the charset AesCipher.encrypt uses, so text round-trips
                        // through the same encoding on both sides.
                        jsonStr = new String(data, "utf-8");
                        CdnResponse rep = (CdnResponse) DataJsonTranslation.jsonToObject(jsonStr, CdnResponse.class);

                        MLog.i("" + jsonStr);
                        MLog.i("CdnResp res : " + DataJsonTranslation.objectToJson(rep));

                    } else {
                        MLog.i("queryCdn not success");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            MLog.e("queryCdn Exception error " + e);
        }

    }

}
