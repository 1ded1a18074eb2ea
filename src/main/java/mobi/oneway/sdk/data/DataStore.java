package mobi.oneway.sdk.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's lasting store, opened once the config starts.
 */
public class DataStore {
    private static SharedPreferences preferences;

    public static void init(Context context) {
        // Only the first context is used; later calls keep the store already open.
        if (preferences == null) {
            preferences = context.getSharedPreferences("OnewaySdkData", Context.MODE_PRIVATE);
        }
    }
}
