/*
 * Builds the two parts of a parameterised selection: the argument values in order, and a run of
 * "?" placeholders of a chosen length.
 */
package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * desc :  query args
 */
public class QueryArgs {
    public static String[] buildSelectionArgs(int mediaType, String bucketId,ArrayList<String>mimeTypes) {
        ArrayList<String> selectionArgs = new ArrayList<>();
        selectionArgs.add(String.valueOf(mediaType));
        // A bucket id of "-1" or an empty one adds no argument. The array then holds the media
        // type, the bucket id if present, and every MIME type, in that order.
        if (!"-1".equals(bucketId)
                && !TextUtils.isEmpty(bucketId)) {
            selectionArgs.add(bucketId);
        }
        if(mimeTypes!=null) {
            selectionArgs.addAll(mimeTypes);
        }
        String[] result = new String[selectionArgs.size()];
        System.arraycopy(selectionArgs.toArray(), 0, result, 0, result.length);
        return result;
    }

    public static String buildPlaceholders(int i) {
        StringBuilder builder = new StringBuilder();
        builder.append("?");
        // For example, i = 3 gives "?,?,?", while any i below 2, including 0, still gives a single
        // "?".
        for(int j =0;j<i-1;j++){
            builder.append(",");
            builder.append("?");
        }
        return builder.toString();
    }
}
