package android.support.v4.media.session

import android.content.Context
import android.content.Intent
import fonts.FontMetadataLoader

/** Stands in for the support library's lookup of the device's emoji font provider. */
class a_2(val loader: FontMetadataLoader) {

    companion object {
        fun q(context: Context): a_2? {
            val provider = context.packageManager
                .queryIntentContentProviders(Intent("androidx.content.action.LOAD_EMOJI_FONT"), 0)
                .firstOrNull() ?: return null
            return a_2(FontMetadataLoader(context, provider.providerInfo.authority))
        }
    }
}
