/*
 * Holds an Android Context for the emoji font loading task.
 */
package text

import android.content.Context

class EmojiConfig(val context: Context)
