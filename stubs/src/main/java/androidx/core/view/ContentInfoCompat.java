// Stand-in for androidx.core.view.ContentInfoCompat (core library).
package androidx.core.view;

import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContentInfo;

public final class ContentInfoCompat {
    final ContentInfo info;

    ContentInfoCompat(ContentInfo info) {
        this.info = info;
    }

    /** Builder. */
    public interface BuilderCompat {
        void setLinkUri(Uri linkUri);

        void setExtras(Bundle extras);

        ContentInfoCompat build();
    }

    /** The builder on the platform's ContentInfo (API 31 and later). */
    public static final class BuilderCompat31Impl implements BuilderCompat {
        final ContentInfo.Builder builder;

        public BuilderCompat31Impl(ClipData clip, int source) {
            builder = new ContentInfo.Builder(clip, source);
        }

        @Override
        public void setLinkUri(Uri linkUri) {
            builder.setLinkUri(linkUri);
        }

        @Override
        public void setExtras(Bundle extras) {
            builder.setExtras(extras);
        }

        @Override
        public ContentInfoCompat build() {
            return new ContentInfoCompat(builder.build());
        }
    }

    /** The builder for earlier levels; here it builds the same platform object. */
    public static final class BuilderCompatImpl implements BuilderCompat {
        final ContentInfo.Builder builder;

        public BuilderCompatImpl(ClipData clip, int source) {
            builder = new ContentInfo.Builder(clip, source);
        }

        @Override
        public void setLinkUri(Uri linkUri) {
            builder.setLinkUri(linkUri);
        }

        @Override
        public void setExtras(Bundle extras) {
            builder.setExtras(extras);
        }

        @Override
        public ContentInfoCompat build() {
            return new ContentInfoCompat(builder.build());
        }
    }
}
