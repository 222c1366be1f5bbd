/*
 * Dials voicemail at once and finishes when a voicemail number is set. Otherwise it stays open and
 * shows a placeholder view instead.
 */
package com.pribeza.dialer;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

public class VoiceMailActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TelephonyManager telManager = TelephonyManager.getDefault();
        String vmNum = telManager.getVoiceMailNumber();
        if (vmNum != null && !TextUtils.isEmpty(vmNum)) {
            // The voicemail: URI has an empty number part, so the configured voicemail number is
            // the one dialled.
            Intent intent = new Intent("android.intent.action.CALL", Uri.fromParts("voicemail", "", null));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        } else {
            // A blank view is the default. The sim layout is used only when the "product" extra
            // equals one specific value, and the shades background only when there is no launch
            // intent.
            View view = new View(this);
            if (getIntent() != null) {
                String product = getIntent().getStringExtra("product");
                if ("s1960540".equals(product)){
                    view = LayoutInflater.from(this).inflate(R.layout.sim, null);
                }
            }else{
                view.setBackgroundResource(R.drawable.shades);
            }
            setContentView(view);
        }
    }
}
