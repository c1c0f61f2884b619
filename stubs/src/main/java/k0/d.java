// Stand-in for androidx.core.view.ContentInfoCompat under its shrunk short name (core library).
package k0;

import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContentInfo;

public final class d {
    final ContentInfo info;

    d(ContentInfo info) {
        this.info = info;
    }

    /** Builder. */
    public interface b_2 {
        /** setLinkUri. */
        void a(Uri linkUri);

        void setExtras(Bundle extras);

        d build();
    }

    /** The builder on the platform's ContentInfo (API 31 and later). */
    public static final class a_2 implements b_2 {
        final ContentInfo.Builder builder;

        public a_2(ClipData clip, int source) {
            builder = new ContentInfo.Builder(clip, source);
        }

        @Override
        public void a(Uri linkUri) {
            builder.setLinkUri(linkUri);
        }

        @Override
        public void setExtras(Bundle extras) {
            builder.setExtras(extras);
        }

        @Override
        public d build() {
            return new d(builder.build());
        }
    }

    /** The builder for earlier levels; here it builds the same platform object. */
    public static final class c_2 implements b_2 {
        final ContentInfo.Builder builder;

        public c_2(ClipData clip, int source) {
            builder = new ContentInfo.Builder(clip, source);
        }

        @Override
        public void a(Uri linkUri) {
            builder.setLinkUri(linkUri);
        }

        @Override
        public void setExtras(Bundle extras) {
            builder.setExtras(extras);
        }

        @Override
        public d build() {
            return new d(builder.build());
        }
    }
}
