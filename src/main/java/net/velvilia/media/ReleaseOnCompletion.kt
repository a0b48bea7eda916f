/*
 * Releases a finished MediaPlayer on completion, then hands the released player to the callback.
 */
package net.velvilia.media

import android.media.MediaPlayer

internal class ReleaseOnCompletion

constructor(private val function: (MediaPlayer)->Unit) : MediaPlayer.OnCompletionListener {
    override fun onCompletion(mp: MediaPlayer) {
        mp.release()
        function(mp)
    }
}
