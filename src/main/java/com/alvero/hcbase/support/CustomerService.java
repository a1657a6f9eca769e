/*
 * Opens the user's mail app on a new mail to the support address with a preset subject, or shows a
 * short toast when no app can take it.
 */
package com.alvero.hcbase.support;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.alvero.hcbase.R;

/**
 * Customer service: a mail to the support address.
 */
public class CustomerService {

    public static void open(Context context) {
        // ACTION_SENDTO with a mailto: URI is answered only by apps that handle mail.
        Intent intent = new Intent(Intent.ACTION_SENDTO,
                Uri.parse("mailto:" + context.getString(R.string.customer_service_email)));
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.customer_service_subject));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.customer_service_no_mail, Toast.LENGTH_SHORT).show();
        }
    }
}
