// Stand-in for androidx.core.content.FileProvider (core library): hands out content:// URIs for app
// files and opens them for the app that receives the URI.
package androidx.core.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;

public class FileProvider extends ContentProvider {

    /** The path strategy for an authority: maps files to URIs. */
    public static final class PathStrategy {
        final String authority;

        PathStrategy(String authority) {
            this.authority = authority;
        }

        /** getUriForFile. */
        public Uri b(File file) {
            return new Uri.Builder().scheme("content").authority(authority)
                    .encodedPath(Uri.encode(file.getAbsolutePath(), "/")).build();
        }

        File file(Uri uri) {
            return new File(uri.getPath());
        }
    }

    /** getPathStrategy. */
    public static PathStrategy a(Context context, String authority) {
        return new PathStrategy(authority);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        String name = uri.getLastPathSegment();
        int dot = name == null ? -1 : name.lastIndexOf('.');
        if (dot >= 0) {
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1));
            if (mime != null) {
                return mime;
            }
        }
        return "application/octet-stream";
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(new PathStrategy(uri.getAuthority()).file(uri),
                ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("No external inserts");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return new PathStrategy(uri.getAuthority()).file(uri).delete() ? 1 : 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No external updates");
    }
}
