/*
 * Reads the shared athena id through the content resolver, from the first column of the first row,
 * and closes the cursor on every path. A null cursor or an empty result both give "".
 */
package app.config;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Client of the device's data service, which shares one athena id between apps: it reads the
 * first column of the service's athena_id row; "" while the service or its id is missing.
 */
class AthenaIdClient {

  static final Uri ATHENA_ID_URI =
      Uri.parse("content://com.transsion.dataservice.provider/athena_id");

  private final Context context;

  private AthenaIdClient(Context context) {
    this.context = context;
  }

  static AthenaIdClient get(Context context) {
    return new AthenaIdClient(context);
  }

  String getAthenaId() {
    Cursor cursor = context.getContentResolver().query(ATHENA_ID_URI, null, null, null, null);
    if (cursor == null) {
      return "";
    }
    try {
      // Column 0 is read by position, so the provider's column name does not matter.
      return cursor.moveToFirst() ? cursor.getString(0) : "";
    } finally {
      cursor.close();
    }
  }
}
