/*
 * Reads phone rows from the contacts provider's phone data table and wraps each row as an
 * unselected PhoneDto. The constructor's context supplies the content resolver. Both methods query
 * only the number and display name columns, with no filter and no sort order, so rows come back in
 * the provider's default order. Each call scans the cursor to the end, closes it, and returns a
 * new list.
 */
package com.qualevik.app.FitHere.utils.contactsutil;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

public class PhoneUtil {

    /**
     * Set once in the constructor to the phone data URI and queried by both methods.
     */
    private Uri phoneUri = null;

    public static final String NUM = ContactsContract.CommonDataKinds.Phone.NUMBER;
    public static final String NAME = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME;
    private Context context;

    public PhoneUtil(Context context) {
        phoneUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        this.context = context;
    }

    /**
     * 获取所有电话
     */
    public List<PhoneDto> getPhone() {
        List<PhoneDto> arrayList = new ArrayList<PhoneDto>();
        Cursor phoneCursor = context.getContentResolver().query(phoneUri,
                new String[]{NUM, NAME}, null, null, null);
        // A contact with several numbers yields one row per number, and so one entry per number,
        // each repeating the same name.
        while (phoneCursor.moveToNext()) {
            arrayList.add(new PhoneDto(phoneCursor.getString(phoneCursor
                    .getColumnIndex(NAME)), phoneCursor.getString(phoneCursor
                    .getColumnIndex(NUM)), false));
        }
        phoneCursor.close();
        return arrayList;
    }

    /**
     * 获取所有电话，除去字节数超过21的名字
     */
    public List<PhoneDto> getPhonesList() {
        // Runs the same query as getPhone; only the name filter below differs.
        List<PhoneDto> arrayList = new ArrayList<PhoneDto>();
        Cursor phoneCursor = context.getContentResolver().query(phoneUri,
                new String[]{NUM, NAME}, null, null, null);
        while (phoneCursor.moveToNext()) {
            // getBytes uses the platform charset, UTF-8 on Android. Seven Chinese characters are
            // 21 bytes and are kept; eight are 24 and are dropped. Twenty-one ASCII letters are
            // kept.
            // A row without a name is left out.
            String name = phoneCursor.getString(phoneCursor.getColumnIndex(NAME));
            if (name != null && name.getBytes().length <= 21) {
                arrayList.add(new PhoneDto(phoneCursor.getString(phoneCursor
                        .getColumnIndex(NAME)), phoneCursor.getString(phoneCursor
                        .getColumnIndex(NUM)), false));
            }
        }
        phoneCursor.close();
        return arrayList;
    }
}
